// Stand-in for Bukkit's Block: a position in a world, read through the world's rules.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public Biome getBiome() {
        return world.getBiome(x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return new Block(world, x, y + face.getModY(), z);
    }
}
