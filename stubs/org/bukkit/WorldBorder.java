// Stand-in for Bukkit's WorldBorder: a square of the given size around its centre.
package org.bukkit;

public class WorldBorder {
    private final Location center;
    private double size;

    public WorldBorder(Location center, double size) {
        this.center = center;
        this.size = size;
    }

    /** A copy at y 0. */
    public Location getCenter() {
        return new Location(center.getWorld(), center.getX(), 0, center.getZ());
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
