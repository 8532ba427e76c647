// Paper API stand-in.
package org.bukkit.inventory.meta;

import java.util.*;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public Map<Enchantment, Integer> getStoredEnchants() { return stored; }
    /**
     * Flag ignored; Bukkit refuses an out-of-range level when it is false.
     */
    public void addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) { stored.put(enchantment, level); }

    @Override public EnchantmentStorageMeta clone() { EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone(); copy.stored = new LinkedHashMap<>(stored); return copy; }
}
