/*
 * Tells players on join that the flight they had on when they quit was lost. Both handlers share a
 * per-player YAML file named after the player: quit turns WithFly off and records ExitedWithFly,
 * and join clears that flag and sends the notice.
 */
package br.velvora.events;

import br.velvora.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EnterAndQuitEvent implements Listener {


    @EventHandler
    public void ExitEventVerifier(PlayerQuitEvent e) {
        File file = new File("plugins" + File.separator + "velvoRa" + File.separator + "Players" + File.separator + e.getPlayer().getName() + ".yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Set only when the fly was on as they quit, so the next join reports the lost flight once.
        if (config.getBoolean("WithFly")) config.set("ExitedWithFly", true);
        // WithFly is written false on each quit, whether or not it was set.
        config.set("WithFly", false);
        try {
            config.save(file);
        } catch (IOException ex) {
            // On a failed save only the console is told, so neither flag change is stored.
            Bukkit.getConsoleSender().sendMessage("ERRO");
        }
        }

    @EventHandler
    public void EnterEventVerifier(PlayerJoinEvent e){
        File file = new File("plugins" + File.separator + "velvoRa" + File.separator + "Players" + File.separator + e.getPlayer().getName() + ".yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        if (config.getBoolean("ExitedWithFly")){
            // Cleared before messaging, so the notice is sent once per lost flight when the save
            // succeeds.
            config.set("ExitedWithFly", false);
            try {
                config.save(file);
            }catch(IOException ex){
                Bukkit.getConsoleSender().sendMessage("ERRO");
            }
            // Any other language value sends nothing, though the flag is already cleared.
            if (Main.fileConfig.getString("language").equals("en-US")) {
                e.getPlayer().sendMessage("§eYou left with the fly on and lost it.");
            }else if (Main.fileConfig.getString("language").equals("pt-BR")) {
                e.getPlayer().sendMessage("§eVocê saiu com o fly ligado e o perdeu.");
            }
        }
    }
}
