// Stand-in for the Bukkit API, its getters as record components.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Cannot be cancelled here, unlike Bukkit's.
 */
public record PlayerMoveEvent(Player getPlayer, Location getFrom, Location getTo) {
}
