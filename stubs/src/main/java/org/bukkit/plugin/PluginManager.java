// Paper API stand-in.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Calls handlers in registration order, ignoring plugin, priority and cancellation, unlike Bukkit.
 */
public class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
    public List<Listener> getListeners() { return listeners; }

    public void callEvent(Object event) {
        for (Listener listener : listeners) for (Method m : listener.getClass().getMethods()) {
            if (!m.isAnnotationPresent(EventHandler.class) || !m.getParameterTypes()[0].isInstance(event)) continue;
            try { m.invoke(listener, event); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        }
    }
}
