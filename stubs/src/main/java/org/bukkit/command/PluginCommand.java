// Stand-in for Bukkit's PluginCommand: a command from plugin.yml, run by its executor.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage == null ? "/" + name : usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** As in Bukkit, an executor that returns false has the usage sent to the sender. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success) {
            // Bukkit would replace <command> with the label.
            sender.sendMessage(usage);
        }
        return success;
    }
}
