// Paper API stand-in.
package org.bukkit.event.block;

import org.bukkit.entity.Player;

public class BlockBreakEvent {
    private final Player player;
    private boolean cancelled;

    /**
     * Takes no block, unlike Bukkit's BlockBreakEvent(Block, Player).
     */
    public BlockBreakEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    public boolean isCancelled() { return cancelled; }
}
