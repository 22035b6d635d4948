// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** Hands this task to the server's main thread. */
    public void runTask(JavaPlugin plugin) {
        Bukkit.getServer().runTask(this);
    }
}
