// Stand-in for Bukkit's JavaPlugin: a plugin's main class, set up by the stand-in host.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private boolean enabled;

    /** Called by the stand-in host where Bukkit's plugin loader sets a plugin up. */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        dataFolder = new File("plugins", description.getName());
        description.getCommands().forEach((name, entry) ->
                commands.put(name, new PluginCommand(name, entry == null ? null : (String) entry.get("usage"))));
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public void saveResource(String name, boolean replace) {
        File out = new File(dataFolder, name);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            if (replace || !out.exists()) {
                // Unlike Bukkit's saveResource, nothing here makes the data folder or reports a
                // missing resource; Bukkit creates the parent folders, throws
                // IllegalArgumentException for an unknown resource and logs a warning when the
                // file exists and replace is false.
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public final Server getServer() {
        return server;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final Logger getLogger() {
        return Logger.getLogger(description.getName());
    }
}
