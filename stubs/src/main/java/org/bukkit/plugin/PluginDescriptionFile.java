// Stand-in for Bukkit's PluginDescriptionFile: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        // Nothing is checked here; Bukkit throws InvalidDescriptionException when name, version or
        // main is missing.
        Map<String, Object> map = new Yaml().load(stream);
        name = (String) map.get("name");
        version = String.valueOf(map.get("version"));
        main = (String) map.get("main");
        commands = (Map<String, Map<String, Object>>) map.get("commands");
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
