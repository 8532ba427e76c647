// Paper API stand-in.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);

    public Entity(Location location) { this.location = location.clone(); }

    public Location getLocation() { return location.clone(); }
    /**
     * Always succeeds and returns nothing; Bukkit's teleport returns false when the move is
     * refused.
     */
    public void teleport(Location location) { this.location = location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public void remove() { getWorld().getEntities().remove(this); }
    public boolean isValid() { return getWorld().getEntities().contains(this); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public UUID getUniqueId() { return uniqueId; }
    public List<Entity> getNearbyEntities(double x, double y, double z) { List<Entity> found = location.getNearbyEntities(x, y, z); found.remove(this); return found; }
}
