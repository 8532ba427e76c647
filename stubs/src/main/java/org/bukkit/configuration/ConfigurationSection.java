// Paper API stand-in.
package org.bukkit.configuration;

import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.yaml.snakeyaml.Yaml;

public class ConfigurationSection {
    private final Map<?, ?> map;

    private ConfigurationSection(Map<?, ?> map) { this.map = map; }

    /**
     * Any read or parse failure throws IllegalStateException here, whereas Bukkit's
     * YamlConfiguration.loadConfiguration logs it and returns an empty configuration.
     */
    public static ConfigurationSection load(Callable<InputStream> source) { try (InputStream in = source.call()) { return new ConfigurationSection(new Yaml().load(in)); } catch (Exception e) { throw new IllegalStateException(e); } }
    private Object get(String path) { Object value = map; for (String key : path.split("\\.")) value = value instanceof Map<?, ?> m ? m.get(key) : null; return value; }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof Map<?, ?> m ? new ConfigurationSection(m) : null; }
}
