/*
 * Finds a random teleport target in a world: getRandomLocation draws x and z in a band on either
 * side of zero and takes the surface height, or in the nether scans down for a floor. searchWorld
 * and searchBiome redraw points until isUnsafe passes, and throw after MAX_ATTEMPTS. A returned
 * location is the ground block itself; setCenterLocation then lifts it to where the player will
 * stand. Each of these calls reads blocks, so they must run on the server main thread.
 */
package galvono.com.chocortp;

import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.plugin.java.JavaPlugin;

public class SearchLocation {
    JavaPlugin plugin;
    /** A search throws after this many points, so a biome or ground absent in the band can't hold the server. */
    static final int MAX_ATTEMPTS = 100;

    SearchLocation(ChocoTeleport plugin) {
        this.plugin = plugin;
    }

    /**
     * A point passes when its block is solid, the two blocks above it are air, and it lies inside
     * the border circle.
     */
    boolean isUnsafe(Location location){
        if(notSolidGround(location)) {
            return true;
        }
        if (notAir(location)) {
            return true;
        }
        return isOutsideWorldBorder(location);
    }

    boolean isUnsafe(Location location,Biome biome){
        if(notBiome(biome,location)) {
            return true;
        }
        return isUnsafe(location);
    }

    boolean notSolidGround(Location location){
        return !location.getBlock().getType().isSolid();
    }


    public Location getRandomLocation(World world,int range, int min){
        int x = generateRandomNumber(range,min);
        int z = generateRandomNumber(range,min);
        // This is the surface block; in the nether that would be the roof, so the nether branch
        // replaces it.
        int y = world.getHighestBlockYAt(x, z);
        if(world.getEnvironment() == World.Environment.NETHER){
            y = getNetherY(world,x,z);
        }
        return new Location(world, x, y, z);
    }

    public int getNetherY(World world, int x, int z){
        int y = 100;
        log("nether downward search");
        Location loc = new Location(world,x,y,z);
        // Moves down from y 100 to the first block that is solid with air in the two blocks above
        // it; if none is found, the loop stops at y 29 and returns that y for isUnsafe to judge.
        while(notAir(loc) || notSolidGround(loc)){
            y--;
            loc = new Location(world,x,y,z);
            // give up below y 30
            if(y < 30){
                break;
            }
        }
        log("safe nether Y: "+y);
        return y;
    }


    public boolean notAir(Location location){
        // feet and head are the two blocks the player will occupy, one and two above the ground
        // block.
        Block feet = location.getBlock().getRelative(BlockFace.UP);
        Block head = feet.getRelative(BlockFace.UP);
        return !feet.getType().equals(Material.AIR) || !head.getType().equals(Material.AIR);
    }


    /**
     * add changes this Location and returns it. Example: a ground block at (1200, 64, -3000)
     * becomes (1200.5, 65, -2999.5).
     */
    public Location setCenterLocation(Location location){
        // center on the block and move one block up, above the ground block
        return location.add(.5,1,.5);
    }



    /**
     * Retries with fresh random points until one is safe, MAX_ATTEMPTS points at most.
     */
    public Location searchWorld(World world,Location location,int range,int min){
        // i counts the points checked, starting with the one passed in; the throw comes when the
        // 100th point is also unsafe, after 99 fresh draws.
        int i = 1;
         while (isUnsafe(location)){
             if(i == MAX_ATTEMPTS){
                 throw new IllegalStateException("no safe location in " + i + " attempts");
             }
             location = getRandomLocation(world,range,min);
             i++;
             log("world attempt: "+i);
        }
        return location;
    }


    public Location searchBiome(World world,Location location,int range,int min,Biome biome){
        int i = 1;
        // The biome is tested before ground, air and border, with the same attempt limit as
        // searchWorld.
        while(isUnsafe(location,biome)){
            if(i == MAX_ATTEMPTS){
                throw new IllegalStateException("no safe location in " + biome + " in " + i + " attempts");
            }
            i++;
            location = getRandomLocation(world,range,min);
            log("biome attempt: "+i);
        }
        return location;
    }

    public boolean notBiome(Biome biome, Location location){
        if(location.getBlock().getBiome() != biome){
            log(location.getBlock().getBiome().name());
            log("wrong biome");
            return true;
        }
        return false;
    }


    public int generateRandomNumber(int range, int min){
        // nextInt(range) gives 0 to range-1; with range 4000 and min 1000 this is 1000 to 4999
        // before the sign is applied.
        int randomNumber = ThreadLocalRandom.current().nextInt(range) + min;
        return getRandomSign(randomNumber);
    }

    public boolean isOutsideWorldBorder(Location location){
        WorldBorder border = location.getWorld().getWorldBorder();
        // The border is treated as a circle of radius half its size, so points in the corners of
        // the square border count as outside. With size 10000, the radius 5000 is squared to
        // 25,000,000 and compared against the squared distance, which avoids a square root.
        double radius = border.getSize() / 2;
        Location center = border.getCenter();
        // the border's centre is at y 0; only the horizontal distance counts
        center.setY(location.getY());
        radius = radius * radius;
        // A point at (3000, 4000) from the centre has a squared distance of 25,000,000 and counts
        // as outside, since the test is >=.
        if(center.distanceSquared(location) >= radius) {
            log("outsideborder");
            return true;
        }
        return false;
    }

    public int getRandomSign(int number){
        // nextInt(2) gives 0 or 1, so each sign comes up half the time.
        int rand = ThreadLocalRandom.current().nextInt(2);
        if(rand == 1){return number * -1;
        }
        return number;
    }

    public void log(String message){
        // The debug flag is read from the config on each call, so a reload switches logging on or
        // off at once.
        if(plugin.getConfig().getBoolean("debug")){
            Bukkit.getServer().getLogger().log(Level.INFO, message);
        }
    }
}
