// Stand-in for Bukkit 1.8.8's Sound enum: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    LEVEL_UP, ITEM_BREAK
}
