// Paper server stand-in: loads the plug-in that plugin.yml names and ticks one world.
package org.bukkit;

import java.io.File;
import java.util.*;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Server {
    private final File pluginsFolder;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<NamespacedKey, ShapedRecipe> recipes = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private JavaPlugin plugin;

    public Server(File pluginsFolder) { this.pluginsFolder = pluginsFolder; }

    public JavaPlugin enable() throws ReflectiveOperationException {
        plugin = (JavaPlugin) Class.forName(JavaPlugin.loadDescription().getString("main", null)).getConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, plugin.getName()));
        plugin.onEnable();
        return plugin;
    }

    public void disable() { plugin.onDisable(); }
    public World getWorld() { return world; }
    public PluginManager getPluginManager() { return pluginManager; }
    public void addRecipe(ShapedRecipe recipe) { recipes.put(recipe.getKey(), recipe); }
    public ShapedRecipe getRecipe(NamespacedKey key) { return recipes.get(key); }
    public List<BukkitRunnable> getTasks() { return tasks; }

    /**
     * Splits on single spaces and returns nothing; a Paper server returns false and tells the
     * sender when the command is unknown.
     */
    public void dispatchCommand(CommandSender sender, String line) { String[] words = line.split(" "); plugin.getCommand(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)); }

    // Every task runs once (a task may cancel itself), then each entity moves by its velocity once.
    public void tick() { new ArrayList<>(tasks).forEach(BukkitRunnable::run); for (Entity e : world.getEntities()) { e.teleport(e.getLocation().add(e.getVelocity())); e.setVelocity(new Vector(0, 0, 0)); } }
}
