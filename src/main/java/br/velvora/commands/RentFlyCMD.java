/*
 * Sells timed flight to players through /rentfly, with one executor instance serving every player.
 * A per-player YAML file holds the WithFly flag, which blocks a second rental while one is
 * running. A successful rental checks and charges the Vault balance, enables flight, and starts a
 * one-second countdown that warns five seconds before the end. It also schedules an end task after
 * fly-time seconds that disables flight and clears the flag. Fly time and the price text are read
 * once, when the executor is constructed.
 */
package br.velvora.commands;

import br.velvora.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class RentFlyCMD implements CommandExecutor {
    /**
     * Id of the most recent countdown task; each rental by any player overwrites it.
     */
    int task;
    /**
     * Captured at construction, so a config reload does not change the duration or the price shown
     * in messages. The balance check and the withdrawal read price-to-fly live instead.
     */
    int timeRemaining = Main.fileConfig.getInt("fly-time");
    double price = Main.fileConfig.getDouble("price-to-fly");
    String time = Integer.toString(timeRemaining);
    String priceS = Double.toString(price);

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {
        if(!(sender instanceof Player)){
            return true;
        }

        Player p = (Player) sender;


        // The path is relative to the server's working directory. A missing file loads as empty,
        // so WithFly reads false.
        File file = new File("plugins" + File.separator + "velvoRa" + File.separator + "Players" + File.separator + p.getName() + ".yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        // Returning false makes Bukkit print the command's usage text. This happens for holders of
        // paytofly.ignore when ignore-system-with-op is true or they are op.
        if(p.hasPermission("paytofly.ignore") && (Main.fileConfig.getBoolean("ignore-system-with-op") == true || p.isOp())) return false;
        if(p.hasPermission("paytofly.use")){
            if(cmd.getName().equalsIgnoreCase("rentfly")){
                // Blocks a second rental until the end task clears the flag.
                if (config.getBoolean("WithFly")) {
                    p.sendMessage(Main.messagesConfig.getString("fly-already-active").replace("&", "§"));
                    return true;
                }
                // Both conditions must hold. With balance 50 and price 100, or with use-money
                // false, the player gets the insufficient-money message.
                if (Main.economy.getBalance(p.getName()) >= Main.fileConfig.getDouble("price-to-fly") && Main.fileConfig.getBoolean("use-money")) {


                        // Saved before flight is granted, so a repeated command during the rental
                        // hits the WithFly check.
                        config.set("WithFly", true);
                        try {
                            config.save(file);
                        } catch (IOException error) {
                            error.printStackTrace();
                        }

                        if(Main.fileConfig.getBoolean("show-title-in-screen")){
                            p.sendTitle(Main.messagesConfig.getString("first-title").replace("&", "§"),
                                    Main.messagesConfig.getString("second-title").replace("&", "§"));
                        }
                        if(Main.fileConfig.getBoolean("play-sound")){
                            p.playSound(p.getLocation(), Sound.LEVEL_UP, 1,1);
                        }

                        // Color codes are converted first, then the placeholders. The literal
                        // backslash-n sequence becomes a real newline, which the English text
                        // written by Main relies on.
                        p.sendMessage(Main.messagesConfig.getString("fly-activated-message")
                                .replace("&", "§")
                                .replace("{time}", time)
                                .replace("{price}", priceS)
                                .replace("\\n", "\n"));
                        p.setAllowFlight(true);

                        // Without withdraw-player the balance is still checked, but nothing is
                        // charged.
                        if(Main.fileConfig.getBoolean("withdraw-player")){
                            Main.economy.withdrawPlayer(p.getName(), Main.fileConfig.getDouble("price-to-fly"));

                            p.sendMessage("\n" + Main.messagesConfig.getString("withdraw-message")
                                    .replace("{price}", priceS)
                                    .replace("&", "§"));
                        }


                        // Counts seconds and warns the player five seconds before the fly ends
                        task = new BukkitRunnable() {
                            // Counts completed one-second runs; the timer starts at once and
                            // repeats every 20 ticks. With fly-time 30, the run at second 25 sees
                            // ticks 25, sends the warning and cancels, five seconds before the end
                            // task fires. With fly-time under 5 the limit is negative, and the
                            // first run cancels without warning.
                            int ticks;

                            @Override
                            public void run() {
                                    if (ticks == timeRemaining - 5 && Main.fileConfig.getBoolean("warn-fly-ending")) {
                                        p.sendMessage(Main.messagesConfig.getString("fly-ending").replace("&", "§"));
                                        cancel();
                                    } else if (ticks >= timeRemaining - 5) {
                                        cancel();
                                    } else {
                                    ticks++;
                                    }

                            }
                        }.runTaskTimerAsynchronously(Main.plugin, 0L, 20L).getTaskId();

                        // Runs when the rental ends. It re-reads the player file, so the save
                        // writes the file's current contents with only WithFly changed.
                        Runnable ru = new Runnable() {

                            @Override
                            public void run() {
                                p.sendMessage(Main.messagesConfig.getString("fly-is-over").replace("&", "§"));
                                p.setAllowFlight(false);
                                if(Main.fileConfig.getBoolean("play-sound-in-over")){
                                    p.playSound(p.getLocation(), Sound.ITEM_BREAK, 1, 1);
                                }
                                FileConfiguration current = YamlConfiguration.loadConfiguration(file);
                                current.set("WithFly", false);
                                try {
                                    current.save(file);
                                } catch (IOException error) {
                                    error.printStackTrace();
                                }
                            }
                        };

                    // fly-time is in seconds; runTaskLater converts it to ticks.
                    runTaskLater(timeRemaining, ru);


                } else {
                    p.sendMessage(Main.messagesConfig.getString("insufficient-money").replace("&", "§"));
                }
            }

        } else {
            p.sendMessage(Main.messagesConfig.getString("without-permission").replace("&", "§"));
        }
    return true;
    }

    /**
     * Waits seconds × 20 ticks off the main thread, so 30 seconds becomes 600 ticks. It then
     * passes the runnable to runTask, so the runnable itself runs on the main server thread.
     */
    public void runTaskLater(long seconds, Runnable runnable){
        Bukkit.getServer().getScheduler().runTaskLaterAsynchronously(Main.plugin, () -> Bukkit.getServer().getScheduler().runTask(Main.plugin, runnable), seconds * 20);
    }
}
