// Paper API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    public ItemDisplay(Location location) { super(location); }

    /**
     * Ignored; Paper shows this item.
     */
    public void setItemStack(ItemStack itemStack) {}
}
