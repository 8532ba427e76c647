// Paper API stand-in.
package org.bukkit.persistence;

import java.util.HashMap;

import org.bukkit.NamespacedKey;

/**
 * Stores values unconverted, ignoring type, unlike Paper's serializing container.
 */
public class PersistentDataContainer extends HashMap<NamespacedKey, Object> {
    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) { put(key, value); }
    public <T> T getOrDefault(NamespacedKey key, PersistentDataType<T> type, T def) { return has(key, type) ? type.type().cast(get(key)) : def; }
    public boolean has(NamespacedKey key, PersistentDataType<?> type) { return type.type().isInstance(get(key)); }
}
