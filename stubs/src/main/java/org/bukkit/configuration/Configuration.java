// Stand-in for Bukkit's Configuration: the type that holds a configuration's defaults.
package org.bukkit.configuration;

public interface Configuration {
}
