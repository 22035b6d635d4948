// Stand-in for Bukkit's Player: a player of the stand-in server who holds the permissions given
// to it, prints and keeps each message it is sent, and prints where each teleport puts it.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final UUID id = UUID.randomUUID();
    private final Set<String> permissions;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private Location location;

    public Player(String... permissions) {
        this.permissions = Set.of(permissions);
    }

    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions.contains(name);
    }

    public Location getLocation() {
        return location;
    }

    /** Prints the world, x y z, and the block under the player with its biome. */
    public boolean teleport(Location location) {
        this.location = location;
        Block ground = location.getBlock().getRelative(BlockFace.DOWN);
        System.out.println(location.getWorld().getName() + " " + location.getX() + " " + location.getY()
                + " " + location.getZ() + " on " + ground.getType() + " in " + ground.getBiome());
        return true;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void sendRawMessage(String message) {
        messages.add(message);
        System.out.println(message);
    }
}
