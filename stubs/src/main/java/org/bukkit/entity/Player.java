// Paper API stand-in.
package org.bukkit.entity;

import java.util.*;

import net.kyori.adventure.text.Component;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends LivingEntity implements CommandSender {
    private final Inventory inventory = new Inventory(41);
    private final List<Sound> heardSounds = new ArrayList<>();
    private Component actionBar;
    private boolean sneaking;

    public Player(Location location) { super(location); }

    public Inventory getInventory() { return inventory; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public boolean isOnline() { return getWorld().getEntities().contains(this); }
    /**
     * Fixed at 1.62, even when sneaking, where the game lowers the eyes.
     */
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    public void sendActionBar(Component message) { actionBar = message; }
    public Component getActionBar() { return actionBar; }
    public void playSound(Location location, Sound sound, float volume, float pitch) { heardSounds.add(sound); }
    public List<Sound> getHeardSounds() { return heardSounds; }
    @Override public void sendMessage(String message) { System.out.println(message); }
}
