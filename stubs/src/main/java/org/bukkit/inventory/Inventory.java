// Paper API stand-in.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;

    public Inventory(int size) { items = new ItemStack[size]; }

    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    /**
     * Always slot 0, while Bukkit follows the selected hotbar slot.
     */
    public ItemStack getItemInMainHand() { return items[0]; }
    public void setItemInMainHand(ItemStack item) { items[0] = item; }
    public ItemStack getItemInOffHand() { return items[items.length - 1]; }
    public void addItem(ItemStack item) { for (int slot = 0; slot < items.length - 1; slot++) if (items[slot] == null) { items[slot] = item; return; } }
}
