/*
 * Handles /paytofly. With no arguments it prints the usage line; with reload it re-reads both YAML
 * files through the plugin instance, but only when sent from the console.
 */
package br.velvora.commands;

import br.velvora.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCMD implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {
        if(cmd.getName().equalsIgnoreCase("paytofly")){
            if(args.length > 0){
                if (args[0].equalsIgnoreCase("reload")){
                    // Players are refused, and if language is neither en-US nor pt-BR they get no
                    // message at all.
                    if(sender instanceof Player){
                        if(Main.fileConfig.getString("language").equals("en-US")){
                            sender.sendMessage("§cFor security reasons this command can only be run on the console.");

                        } else if (Main.fileConfig.getString("language").equals("pt-BR")) {
                            sender.sendMessage("§cPor questões de segurança este comando só pode ser executado no console.");

                        }
                    } else {
                        try{
                            // Configuration is reloaded before messages, and any exception stops
                            // the sequence and reports failure on the console.
                            Main.plugin.reloadConfiguration();
                            Main.plugin.reloadMessages();

                            Bukkit.getConsoleSender().sendMessage("Successfully reloaded settings.");
                        } catch (Exception e){
                            Bukkit.getConsoleSender().sendMessage("The settings could not be reloaded.");

                        }
                    }

                }

            } else {
                sender.sendMessage("§a/paytofly reload");
            }

        }
        // Returning true in every case keeps Bukkit from printing the plugin.yml usage text.
        return true;
    }
}
