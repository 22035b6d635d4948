// Stand-in for Bukkit's static entry point, written for this plug-in's stand-in server.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    /** The loaded world of that name, or null. */
    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
