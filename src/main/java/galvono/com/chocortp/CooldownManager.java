/*
 * Tracks a per-player teleport deadline in epoch seconds. onCooldown is the entry point: a
 * player's first call records a deadline and passes, later calls are refused until that deadline
 * passes, and then a new, longer deadline is set.
 */
package galvono.com.chocortp;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

public class CooldownManager {

    private final HashMap<UUID, Integer> cooldown;
    /**
     * Holds each player's deadline as the epoch second at which the cooldown ends.
     */
    private final HashMap<UUID, Long> timeStamp;



    public CooldownManager() {
        cooldown = new HashMap<>();
        timeStamp = new HashMap<>();
    }

    public void putCooldown(UUID playerID, Integer seconds){
        cooldown.put(playerID,seconds);
        timeStamp.put(playerID, seconds + getCurrentTime());
    }

    public void setCooldown(UUID playerID, Integer seconds){
        cooldown.replace(playerID,seconds);
        timeStamp.replace(playerID, seconds+getCurrentTime());
    }

    public boolean containsPlayer(UUID playerID){
        return cooldown.containsKey(playerID);
    }

    public Integer getCooldownTime(UUID playerID){
        return cooldown.get(playerID);
    }

    public long getTimeLeft(UUID playerID){
        // timeStamp.get must find the player, or unboxing null throws; the result is clamped so
        // that an expired deadline reads as 0.
        long timeLeft = timeStamp.get(playerID) - getCurrentTime();
        if(timeLeft <=0){
            return 0;
        }
        return timeLeft;
    }


    public boolean isCooldown(UUID playerID){
        long timeLeft = timeStamp.get(playerID) - getCurrentTime();
        if(timeLeft <=0){
            return false;
        }
        return true;    
    }


    public boolean onCooldown(Player player, int cooldownSeconds, int cooldownIncrement) {
        UUID playerID = player.getUniqueId();
        // Players with the bypass permission are neither checked nor recorded.
        if (player.hasPermission("rtp.cooldown.bypass")) {
            return false;
        }
        if(!containsPlayer(playerID)){
            putCooldown(playerID, cooldownSeconds);
            return false;
        }
        if(isCooldown(playerID)) {
            return true;
        }

          // The restart adds the increment to the base only once, so it does not keep growing.
          // Example: with tpcooldown 60 and increment 30, a first use at second 1000 sets 1060; a
          // try at 1030 is refused with 30 left; a use at 1070 passes and sets 1160.
          setCooldown(playerID, cooldownSeconds + cooldownIncrement);
          return false;
    }

    public long getCurrentTime(){
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }


}
