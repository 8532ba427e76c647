// Paper API stand-in.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.*;

public class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] shape;

    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result; }

    public ShapedRecipe shape(String... shape) { this.shape = shape; return this; }
    public ShapedRecipe setIngredient(char letter, Material material) { ingredients.put(letter, material); return this; }
    public NamespacedKey getKey() { return key; }
    public ItemStack getResult() { return result; }
    public String[] getShape() { return shape; }
    /**
     * Unset letters are absent; Bukkit maps them to null and returns item stacks.
     */
    public Map<Character, Material> getIngredientMap() { return ingredients; }
}
