// Paper server stand-in: the start.
package org.bukkit;

import java.nio.file.Files;
import java.util.List;

import net.kyori.adventure.text.TextComponent;

import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class Start {
    public static void main(String[] args) throws Exception {
        Server server = new Server(Files.createTempDirectory("plugins").toFile());
        World world = server.getWorld();
        // A floor and a wall.
        for (int x = -9; x < 10; x++) for (int z = -9; z < 32; z++) for (int y = -1; y < (z < 30 ? 0 : 4); y++) world.getBlockAt(x, y, z).setType(Material.STONE);
        server.enable();
        Player player = new Player(new Location(world, 0.5, 0, 0.5));
        LivingEntity target = new LivingEntity(new Location(world, 0.5, 0, 10.5));
        world.getEntities().addAll(List.of(player, target));
        server.dispatchCommand(player, "tidebreaker");
        System.out.println("The player received: " + ((TextComponent) player.getInventory().getItemInMainHand().getItemMeta().displayName()).content());
        double before = target.getHealth();
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
        while (!server.getTasks().isEmpty()) server.tick();
        System.out.println("Target health: " + before + " before, " + target.getHealth() + " after");
        System.out.println("Left in the world: " + world.getEntities().stream().map(e -> e.getClass().getSimpleName()).toList());
        server.disable();
    }
}
