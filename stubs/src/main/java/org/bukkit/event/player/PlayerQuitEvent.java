// Stand-in for Bukkit's PlayerQuitEvent: fired by the stand-in host when a player quits.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent {
    private final Player player;

    public PlayerQuitEvent(Player player) {
        this.player = player;
    }

    public final Player getPlayer() {
        return player;
    }
}
