// Paper API stand-in.
package org.bukkit;

import java.util.*;

import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public World getWorld() { return world; }
    // Everything faces +z.
    public Vector getDirection() { return new Vector(0, 0, 1); }
    public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }
    public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
    public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    @Override public Location clone() { return new Location(world, x, y, z); }
    /**
     * Compares coordinates only; Bukkit throws when the two locations are in different worlds.
     */
    public double distance(Location other) { return toVector().subtract(other.toVector()).length(); }
    public Vector toVector() { return new Vector(x, y, z); }
    public Block getBlock() { return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    // A living entity is 1.8 blocks tall from its feet; any other is a point.
    public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : world.getEntities()) {
            Vector o = e.getLocation().toVector().subtract(toVector());
            double height = e instanceof LivingEntity ? 1.8 : 0;
            if (Math.abs(o.getX()) <= dx && Math.abs(o.getZ()) <= dz && o.getY() <= dy && o.getY() + height >= -dy) found.add(e);
        }
        return found;
    }
    public List<Player> getNearbyPlayers(double r) { return getNearbyEntities(r, r, r).stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }
}
