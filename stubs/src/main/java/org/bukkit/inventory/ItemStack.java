// Paper API stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.*;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    public boolean hasItemMeta() { return meta != null; }
    /**
     * Never null here; Bukkit gives null for air.
     */
    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new ItemMeta(); }
    public void setItemMeta(ItemMeta meta) { this.meta = meta.clone(); }
    public int getEnchantmentLevel(Enchantment enchantment) { return meta == null ? 0 : meta.getEnchantLevel(enchantment); }

    // The stored meta is never changed in place.
    @Override public ItemStack clone() { ItemStack copy = new ItemStack(type); copy.meta = meta; return copy; }
}
