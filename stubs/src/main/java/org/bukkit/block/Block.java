// Stand-in for the Bukkit API.
package org.bukkit.block;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public record Block(int x, int y, int z) {
    /**
     * One static map is the only world; Bukkit blocks each belong to a World.
     */
    public static final Map<Block, Material> world = new HashMap<>();

    public Material getType() {
        return world.getOrDefault(this, Material.AIR);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(x + dx, y + dy, z + dz);
    }
}
