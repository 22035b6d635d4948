// Stand-in for Bukkit's Material: the block kinds that the stand-in server's worlds are made of.
package org.bukkit;

public enum Material {
    AIR, WATER, GRASS_BLOCK, NETHERRACK, BEDROCK, END_STONE;

    /** Whether a player can stand on it. */
    public boolean isSolid() {
        return this != AIR && this != WATER;
    }
}
