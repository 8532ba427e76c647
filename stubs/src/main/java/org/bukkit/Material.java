// Paper API stand-in.
package org.bukkit;

/**
 * Lists only a handful of Bukkit's materials.
 */
public enum Material {
    AIR, STONE, NETHERITE_PICKAXE, NETHERITE_INGOT, NETHERITE_BLOCK, HEAVY_CORE, IRON_CHAIN, STICK, ENCHANTED_BOOK;

    public boolean isSolid() { return this == STONE || this == NETHERITE_BLOCK; }
}
