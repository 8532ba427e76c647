// Paper API stand-in.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Ignores delay and period, unlike Bukkit.
 */
public abstract class BukkitRunnable implements Runnable {
    private Server server;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) { server = plugin.getServer(); server.getTasks().add(this); }
    public void cancel() { server.getTasks().remove(this); }
}
