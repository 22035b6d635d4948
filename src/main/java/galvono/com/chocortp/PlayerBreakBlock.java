package galvono.com.chocortp;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerBreakBlock {
    private Player player;
    private JavaPlugin plugin;
    /**
     * True once the last fired break event was cancelled. It starts true before any event
     * has run.
     */
    boolean cancelled = true;
    private Location location;

    PlayerBreakBlock(JavaPlugin plugin, Player player,Location location) {
        this.plugin = plugin;
        this.player = player;
        this.location = location;
    }

    void setNotCancelled(){
        cancelled = false;
    }
    void setCancelled(){
        cancelled = true;
    }

    void setLocation(Location location){
        this.location = location;
    }

    boolean getCancelled(){
        return cancelled;
    }

    // fires a break event for the block and records whether it was cancelled
    void breakBlock() {

        // The event is fired on the main thread on the next tick. cancelled only changes then, so
        // getCancelled called right after breakBlock still returns the earlier value.
        new BukkitRunnable() {
            @Override
            public void run() {
                BlockBreakEvent blockBreakEvent = new BlockBreakEvent(location.getBlock(), player);
                Bukkit.getServer().getPluginManager().callEvent(blockBreakEvent);
                if(blockBreakEvent.isCancelled()) {
                    send(player,"cant break block");
                    setCancelled();
                }else{
                    setNotCancelled();
                }

            }

        }.runTask(plugin);



    }


    public void send(Player player, String message) {
        String colored = ChatColor.translateAlternateColorCodes('&', message);
        player.sendRawMessage(colored);
    }
}
