// Stand-in for Bukkit's BlockBreakEvent. No other plug-in listens on the stand-in server, so
// nothing cancels it.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {
    public BlockBreakEvent(Block block, Player player) {
    }

    public boolean isCancelled() {
        return false;
    }
}
