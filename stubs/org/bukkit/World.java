// Stand-in for Bukkit's World: its blocks and biomes come from rules of x, y and z, nothing is
// stored, so any thread may read it.
package org.bukkit;

import org.bukkit.block.Biome;

public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    /** Gives what lies at x, y and z. */
    public interface Rule<T> {
        T at(int x, int y, int z);
    }

    private final String name;
    private final Environment environment;
    private final Rule<Material> blocks;
    private final Rule<Biome> biomes;
    /** Centred on 0, 0 with a server's default size. */
    private final WorldBorder border = new WorldBorder(new Location(this, 0, 0, 0), 59999968);

    public World(String name, Environment environment, Rule<Material> blocks, Rule<Biome> biomes) {
        this.name = name;
        this.environment = environment;
        this.blocks = blocks;
        this.biomes = biomes;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public Material getType(int x, int y, int z) {
        return blocks.at(x, y, z);
    }

    public Biome getBiome(int x, int y, int z) {
        return biomes.at(x, y, z);
    }

    /** The y of the highest block that is not air, from y 255 down; 0 over the void. */
    public int getHighestBlockYAt(int x, int z) {
        int y = 255;
        while (y > 0 && getType(x, y, z) == Material.AIR) {
            y--;
        }
        return y;
    }
}
