// Stand-in for Bukkit 1.8.8's Player: the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    boolean hasPermission(String name);

    boolean isOp();

    void sendTitle(String title, String subtitle);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Location getLocation();

    void setAllowFlight(boolean flight);
}
