// Paper API stand-in.
package org.bukkit.inventory.meta;

import java.util.*;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private PersistentDataContainer data = new PersistentDataContainer();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private EnumMap<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);

    public Component displayName() { return displayName; }
    public void displayName(Component displayName) { this.displayName = displayName; }
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lore) { this.lore = List.copyOf(lore); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public void addItemFlags(ItemFlag... added) { flags.addAll(Arrays.asList(added)); }
    public boolean hasItemFlag(ItemFlag flag) { return flags.contains(flag); }
    /**
     * Flag ignored and nothing returned; Bukkit refuses an out-of-range level when the flag is
     * false and returns whether the enchantment was added.
     */
    public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) { enchants.put(enchantment, level); }
    public boolean hasEnchant(Enchantment enchantment) { return enchants.containsKey(enchantment); }
    public int getEnchantLevel(Enchantment enchantment) { return enchants.getOrDefault(enchantment, 0); }

    @Override public ItemMeta clone() {
        try { ItemMeta copy = (ItemMeta) super.clone(); copy.data = (PersistentDataContainer) data.clone(); copy.flags = flags.clone(); copy.enchants = enchants.clone(); return copy; }
        catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
}
