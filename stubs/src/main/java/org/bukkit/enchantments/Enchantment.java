// Paper API stand-in.
package org.bukkit.enchantments;

/**
 * An enum here, unlike Bukkit, where enchantments come from a registry.
 */
public enum Enchantment { SHARPNESS, BANE_OF_ARTHROPODS, SMITE, FIRE_ASPECT, SWEEPING_EDGE, KNOCKBACK, LOOTING, UNBREAKING, MENDING, EFFICIENCY }
