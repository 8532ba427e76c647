// Paper API stand-in.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private double health = 20;
    private int fireTicks;

    public LivingEntity(Location location) { super(location); }

    /**
     * Raw subtraction; the game also applies armour and hurt immunity.
     */
    public void damage(double amount, Entity source) { health = Math.max(0, health - amount); }
    public double getHealth() { return health; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public int getFireTicks() { return fireTicks; }
    @Override public boolean isValid() { return super.isValid() && health > 0; }
}
