// Paper API stand-in.
package org.bukkit;

import java.util.*;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.*;

public class World {
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block()); }
    public List<Entity> getEntities() { return entities; }

    // The entity joins the world once set up.
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> setup) { T entity = type.cast(new ItemDisplay(location)); setup.accept(entity); entities.add(entity); return entity; }

    /**
     * Shows nothing; Paper sends the particles to nearby players.
     */
    public void spawnParticle(Particle particle, Location location, int count) {}
}
