// Paper API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.inventory.*;

public class PrepareAnvilEvent {
    private final Inventory inventory;
    /**
     * Starts null; Paper starts it at the game's own result.
     */
    private ItemStack result;

    public PrepareAnvilEvent(Inventory inventory) { this.inventory = inventory; }

    public Inventory getInventory() { return inventory; }
    public void setResult(ItemStack result) { this.result = result; }
    public ItemStack getResult() { return result; }
}
