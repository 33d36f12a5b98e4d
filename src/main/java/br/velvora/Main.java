/*
 * Bootstraps the plugin. On load it asks the update endpoint for the newest version and reports
 * the result to the console. On enable it copies default YAML files into the data folder, loads
 * them into static fields, registers the two command executors and the join/quit listener, looks
 * up a Vault economy and publishes itself in plugin. Other classes read fileConfig,
 * messagesConfig, economy and plugin directly, so CreateYML must run before the executors are
 * built. It then rewrites messages.yml when the language setting changes, using the language-ok
 * flag to remember which set was last written.
 */
package br.velvora;

import br.velvora.commands.ReloadCMD;
import br.velvora.commands.RentFlyCMD;
import br.velvora.events.EnterAndQuitEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import net.milkbowl.vault.economy.Economy;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    /**
     * Static so command and listener classes can read the files and configurations without a
     * plugin reference; CreateYML sets them and the reload methods replace them.
     */
    public static File messagesFile;
    public static FileConfiguration messagesConfig;
    public static File configFile;
    public static FileConfiguration fileConfig;
    /**
     * Assigned only after all setup in onEnable; the executors use it at command time for
     * scheduling and reloads.
     */
    public static Main plugin;
    /**
     * Stays null when no Vault economy provider is registered.
     */
    public static Economy economy = null;


    @Override
    public void onEnable() {
        // Must come first, because RentFlyCMD's field initializers read fileConfig when
        // setupCommands constructs it.
        CreateYML();


        setupCommands();
        setupEvents();
        setupEconomy();


        plugin = this;



        new Metrics(this, 10392);



        // Portuguese messages are written when language is pt-BR and language-ok is false, and the
        // flag then turns true. English messages are written when language is en-US and the flag
        // is true, and it then turns false. With pt-BR and true, or en-US and false, nothing is
        // rewritten, so each switch writes messages.yml once.
        if (fileConfig.getString("language").equals("pt-BR") && fileConfig.getBoolean("language-ok") == false) {
            String fly_activated = "&aFly alugado com sucesso.\n" + "&ePreço: &f{price} coins\n" + "&eTempo: &f{time}s";
            String without_permission =  "&cVocê não tem permissão para executar este comando.";
            String insufficient_money = "&cVocê não tem dinheiro.";
            String withdraw_message = "&e{price} coins foram removidas da sua conta.";
            String fly_is_over = "&cSeu fly acabou, esperamos que tenha aproveitado :)";
            String fly_ending = "&eFaltam 5 segundos para o fly acabar.";
            String second_title = "&eAproveite seu fly.";

            messagesConfig.set("fly-activated-message", fly_activated);
            messagesConfig.set("without-permission", without_permission);
            messagesConfig.set("insufficient-money", insufficient_money);
            messagesConfig.set("withdraw-message", withdraw_message);
            messagesConfig.set("fly-is-over", fly_is_over);
            messagesConfig.set("fly-ending", fly_ending);
            messagesConfig.set("second-title", second_title);
            fileConfig.set("language-ok", true);
            try {
                fileConfig.save(configFile);
                messagesConfig.save(messagesFile);
            } catch (IOException error) {
                error.printStackTrace();
            }

        } else if (fileConfig.getString("language").equals("en-US") && fileConfig.getBoolean("language-ok") == true) {

            // The line breaks here are the literal two characters backslash and n; RentFlyCMD
            // turns that sequence into real newlines when it sends the message.
            String fly_activated = "Fly successfully leased.\\n" + "&ePrice: &f{price} coins\\n" + "&eTime: &f{time}s";
            String without_permission = "&cYou dont have permission to execute this command.";
            String insufficient_money = "&cYou dont have money.";
            String withdraw_message = "&e{price} coins have been removed from your account.";
            String fly_is_over = "&cYour fly is over, we hope you enjoyed it :)";
            String fly_ending = "&eThere are 5 seconds left for the fly to end.";
            String second_title = "&eEnjoy your fly.";
            messagesConfig.set("fly-activated-message", fly_activated);
            messagesConfig.set("without-permission", without_permission);
            messagesConfig.set("insufficient-money", insufficient_money);
            messagesConfig.set("withdraw-message", withdraw_message);
            messagesConfig.set("fly-is-over", fly_is_over);
            messagesConfig.set("fly-ending", fly_ending);
            messagesConfig.set("second-title", second_title);

            fileConfig.set("language-ok", false);
            try {
                fileConfig.save(configFile);
                messagesConfig.save(messagesFile);
            } catch (IOException error) {
                error.printStackTrace();
            }
        } else if (!fileConfig.getString("language").equals("pt-BR") && !fileConfig.getString("language").equals("en-US")) {
            fileConfig.set("language", "en-US");
            try {
                fileConfig.save(configFile);

            } catch (IOException error) {
                error.printStackTrace();
            }
        }



    }

    @Override
    public void onLoad() {
        // Network or read failures are swallowed, so startup continues without any version
        // message.
        try {

            // The current time in the query makes each request URL different, and the first line
            // of the response is taken as the newest version string.
            HttpsURLConnection con = (HttpsURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=89161&t=" + System.currentTimeMillis()).openConnection();
            String newestVersion;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                newestVersion = reader.readLine();
            }

            // Any case-insensitive mismatch with the plugin.yml version, older or newer, prints
            // the update notice.
            if(!this.getDescription().getVersion().equalsIgnoreCase(newestVersion)) {
                Bukkit.getConsoleSender().sendMessage("§c-------------------- velvoRa --------------------");
                Bukkit.getConsoleSender().sendMessage("§eAn update has been found, try to update as soon as possible.");
                Bukkit.getConsoleSender().sendMessage("§eActual version: " + this.getDescription().getVersion());
                Bukkit.getConsoleSender().sendMessage("§eNew version: " + newestVersion);
                Bukkit.getConsoleSender().sendMessage("§c-------------------- velvoRa --------------------");
            } else {
                Bukkit.getConsoleSender().sendMessage("§aThe plugin is up to date.");

            }

        } catch (IOException e) {
        }
    }

    @Override
    public void onDisable() {
    }

    /**
     * Creates the data folder if needed and copies the bundled messages.yml and configuration.yml
     * only when they are absent, so edited files survive restarts. It then loads both files into
     * the static fields.
     */
    private void CreateYML(){
        if(!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }


        messagesFile = new File(getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            saveResource("messages.yml", false);
        }

        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

        configFile = new File(getDataFolder(), "configuration.yml");
        if(!configFile.exists()) {
            saveResource("configuration.yml", false);
        }
        fileConfig = YamlConfiguration.loadConfiguration(configFile);


    }


    /**
     * Caches the registered Vault provider in economy; the result is true only when a provider was
     * found.
     */
    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = this.
                getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
            Bukkit.getConsoleSender().sendMessage("§cEconomy plugin found: " + economyProvider.getProvider());
        } else {
            Bukkit.getConsoleSender().sendMessage("§cEconomy plugin not found, the plugin will not work.");
        }
        return (economy != null);
    }
    private void setupCommands(){
        // Both names must be declared in plugin.yml, since getCommand returns null for unknown
        // names. /paytofly is handled by the reload executor.
        getCommand("rentfly").setExecutor(new RentFlyCMD());
        getCommand("paytofly").setExecutor(new ReloadCMD());
    }
    private void setupEvents(){
        getServer().getPluginManager().registerEvents(new EnterAndQuitEvent(), this);
    }


    /**
     * Re-reads configuration.yml into a new object, so anything still holding the old fileConfig
     * keeps stale values. The defaults it sets come from a second load of the same file.
     */
    public void reloadConfiguration() {
        if (configFile == null) {
            configFile = new File(getDataFolder(), "configuration.yml");
        }
        fileConfig = YamlConfiguration.loadConfiguration(configFile);

        if (fileConfig != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(configFile);
            fileConfig.setDefaults(defConfig);
        }
    }
    /**
     * Does the same as reloadConfiguration, but for messages.yml and messagesConfig.
     */
    public void reloadMessages() {
        if (messagesFile == null) {
            messagesFile = new File(getDataFolder(), "messages.yml");
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

        if (messagesConfig!= null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(messagesFile);
            messagesConfig.setDefaults(defConfig);
        }
    }
}
