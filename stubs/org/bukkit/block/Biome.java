// Stand-in for Bukkit's Biome. The stand-in overworld takes the first five in turn.
package org.bukkit.block;

public enum Biome {
    PLAINS, FROZEN_RIVER, DESERT, BADLANDS, MUSHROOM_FIELDS, NETHER_WASTES, THE_END
}
