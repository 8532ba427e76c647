// Paper API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;

/**
 * init supplies the server and data folder that getServer, saveDefaultConfig and getConfig need.
 */
public abstract class JavaPlugin {
    private final ConfigurationSection description = loadDescription();
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private ConfigurationSection config;

    public static ConfigurationSection loadDescription() { return ConfigurationSection.load(() -> JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")); }

    public void init(Server server, File dataFolder) { this.server = server; this.dataFolder = dataFolder; }
    public void onEnable() {}
    public void onDisable() {}
    public String getName() { return description.getString("name", null); }
    public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getLogger(getName()); }

    // Only a command that plugin.yml lists exists.
    public Command getCommand(String name) {
        ConfigurationSection entry = description.getConfigurationSection("commands." + name);
        return entry == null ? null : commands.computeIfAbsent(name, n -> new Command(n, entry.getString("usage", "/" + n)));
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try { dataFolder.mkdirs(); Files.copy(getClass().getClassLoader().getResourceAsStream("config.yml"), file.toPath()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * Reads only the data folder's file, without Bukkit's fallback to defaults from the jar's
     * config.yml.
     */
    public ConfigurationSection getConfig() { if (config == null) config = ConfigurationSection.load(() -> new FileInputStream(new File(dataFolder, "config.yml"))); return config; }
}
