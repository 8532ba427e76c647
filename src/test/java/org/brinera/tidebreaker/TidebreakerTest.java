/*
 * Checks the Tidebreaker plug-in end to end on a simulated server. Each enable call builds a fresh
 * plugins folder with an optional config.yml, a new server, world and player, then runs
 * /tidebreaker so the player holds the item; the fields point at the newest of these. Tests fire
 * events through the plugin manager and advance time with server.tick, then assert on item data,
 * recipes, health, positions, sounds and the task list. A throw is watched through the ItemDisplay
 * entities in the world and counts as over when no scheduled task is left.
 */
package org.brinera.tidebreaker;

import static org.bukkit.Material.*;
import static org.bukkit.enchantments.Enchantment.*;
import static org.bukkit.event.block.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;

import net.kyori.adventure.text.*;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.*;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TidebreakerTest {
    static final NamespacedKey ITEM = new NamespacedKey("tidebreaker", "tidebreaker");
    @TempDir Path dir;
    Path plugins;
    Server server;
    World world;
    Tidebreaker plugin;
    Player player;

    // A server with this config.yml (null: the shipped one); a player at the origin, facing +z, ran /tidebreaker.
    void enable(String config) throws Exception {
        // A new folder per call, because one test may enable several times with different configs.
        plugins = Files.createTempDirectory(dir, "plugins");
        // Written before enabling, into plugins/Tidebreaker, so the plug-in reads it instead of
        // the shipped file.
        if (config != null) Files.writeString(Files.createDirectories(plugins.resolve("Tidebreaker")).resolve("config.yml"), config);
        server = new Server(plugins.toFile());
        world = server.getWorld();
        plugin = (Tidebreaker) server.enable();
        // Location.getDirection here always returns +z, so every throw runs along z from this
        // block centre.
        player = spawn(new Player(new Location(world, 0.5, 0, 0.5)));
        server.dispatchCommand(player, "tidebreaker");
    }

    <T extends Entity> T spawn(T entity) { world.getEntities().add(entity); return entity; }
    LivingEntity target(double x, double z) { return spawn(new LivingEntity(new Location(world, x, 0, z))); }
    ItemStack held() { return player.getInventory().getItemInMainHand(); }
    String text(Component component) { return ((TextComponent) component).content(); }
    <T> T call(T event) { server.getPluginManager().callEvent(event); return event; }
    PlayerInteractEvent click(Action action) { return call(new PlayerInteractEvent(player, action, EquipmentSlot.HAND)); }
    /**
     * At most 100 ticks, then fails if a task remains, so a throw that never ends fails the test
     * instead of hanging it.
     */
    void tickUntilBack() { for (int i = 0; i < 100 && !server.getTasks().isEmpty(); i++) server.tick(); assertTrue(server.getTasks().isEmpty()); }
    // The anchor, then its chain.
    List<Entity> displays() { return world.getEntities().stream().filter(e -> e instanceof ItemDisplay).toList(); }
    void assertAt(double x, double y, double z, Entity entity) { assertEquals(0, new Location(world, x, y, z).distance(entity.getLocation()), 0.01); }

    /**
     * Renamed and enchanted, each enchantment at the one given level; tests using it still expect
     * it to act as the item.
     */
    ItemStack tidebreaker(int level, Enchantment... enchantments) {
        ItemStack item = plugin.getTidebreakerItem();
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Renamed"));
        for (Enchantment e : enchantments) meta.addEnchant(e, level, true);
        item.setItemMeta(meta);
        return item;
    }

    @Test
    void enableLoadsThePlugInAndItsRecipeFromTheConfig() throws Exception {
        enable(null);
        // With no config given, the shipped config.yml is expected to be written out.
        assertTrue(Files.exists(plugins.resolve("Tidebreaker/config.yml")));
        assertSame(plugin, plugin.getCommand("tidebreaker").getExecutor());
        assertTrue(server.getPluginManager().getListeners().contains(plugin));
        ShapedRecipe recipe = server.getRecipe(ITEM);
        // The recipe's result must carry the byte marker under the same key as the recipe.
        assertTrue(recipe.getResult().getItemMeta().getPersistentDataContainer().has(ITEM, PersistentDataType.BYTE));
        assertArrayEquals(new String[] {"abc", "def", "ghi"}, recipe.getShape());
        // Letters d and h have no ingredient, so those grid cells stay empty.
        assertEquals(Map.of('a', IRON_CHAIN, 'b', NETHERITE_INGOT, 'c', HEAVY_CORE, 'e', STICK, 'f', NETHERITE_INGOT, 'g', NETHERITE_BLOCK, 'i', IRON_CHAIN), recipe.getIngredientMap());

        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger("Tidebreaker");
        // The filter returns what add returns, which is true, so records still get logged while
        // their messages are kept.
        logger.setFilter(record -> logged.add(record.getMessage()));
        enable("recipe:\n  row-1:\n    middle: NOT_A_MATERIAL\n");
        logger.setFilter(null);
        // Row 1's middle cell is letter b in the abc row.
        assertTrue(logged.contains("Invalid material 'NOT_A_MATERIAL' found in config.yml for recipe slot b"));
        Map<Character, Material> ingredients = server.getRecipe(ITEM).getIngredientMap();
        // Slot c keeps its shipped HEAVY_CORE, so a partial recipe section is expected to fall
        // back on the defaults slot by slot.
        assertTrue(!ingredients.containsKey('b') && ingredients.get('c') == HEAVY_CORE);

        enable("can-mine: true\n");
        assertNull(server.getRecipe(ITEM));
    }

    @Test
    void commandGivesPlayersTheItemAndTheConsoleItsUsage() throws Exception {
        enable(null);
        ItemMeta meta = held().getItemMeta();
        assertEquals(List.of(NETHERITE_PICKAXE, "Tidebreaker", NamedTextColor.AQUA), List.of(held().getType(), text(meta.displayName()), meta.displayName().color()));
        assertEquals(List.of("▸ Right Click » Cast Anchor", "▸ Shift + Right Click » Switch Mode"), meta.lore().stream().map(this::text).toList());
        assertTrue(meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES) && meta.hasItemFlag(ItemFlag.HIDE_UNBREAKABLE));
        assertEquals((byte) 1, meta.getPersistentDataContainer().getOrDefault(ITEM, PersistentDataType.BYTE, (byte) 0));

        List<String> console = new ArrayList<>();
        // Command.execute sends the usage when the executor returns false, so the plug-in is
        // expected to refuse a non-player sender.
        server.dispatchCommand(console::add, "tidebreaker");
        assertEquals(List.of("/tidebreaker"), console);
    }

    @Test
    void miningSwitchCancelsBreakingWithTheItemInHand() throws Exception {
        enable("can-mine: false\n");
        assertTrue(call(new BlockBreakEvent(player)).isCancelled());
        player.getInventory().setItemInMainHand(new ItemStack(STICK));
        assertFalse(call(new BlockBreakEvent(player)).isCancelled());
        // A new server and player with the shipped config, where breaking with the item goes
        // ahead.
        enable(null);
        assertFalse(call(new BlockBreakEvent(player)).isCancelled());
    }

    /**
     * Base in slot 0, a book storing each enchantment at the given level in slot 1; null means no
     * listener set a result.
     */
    ItemStack anvil(ItemStack base, int level, Enchantment... bookEnchantments) {
        ItemStack book = new ItemStack(ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        for (Enchantment e : bookEnchantments) meta.addStoredEnchant(e, level, true);
        book.setItemMeta(meta);
        Inventory anvil = new Inventory(3);
        anvil.setItem(0, base); anvil.setItem(1, book);
        return call(new PrepareAnvilEvent(anvil)).getResult();
    }

    @Test
    void anvilPutsTheBooksAllowedEnchantmentsOnTheItem() throws Exception {
        enable(null);
        // Expected: sharpness and unbreaking take the book's 7, even below the item's 9; smite,
        // stored after sharpness in the book's order, and efficiency stay 0.
        ItemMeta result = anvil(tidebreaker(9, UNBREAKING), 7, SHARPNESS, SMITE, UNBREAKING, EFFICIENCY).getItemMeta();
        assertEquals(List.of(7, 0, 7, 0), List.of(result.getEnchantLevel(SHARPNESS), result.getEnchantLevel(SMITE), result.getEnchantLevel(UNBREAKING), result.getEnchantLevel(EFFICIENCY)));
        // Against the item's bane of arthropods, sharpness is dropped and looting is added at 2.
        result = anvil(tidebreaker(1, BANE_OF_ARTHROPODS), 2, SHARPNESS, LOOTING).getItemMeta();
        assertEquals(List.of(0, 2), List.of(result.getEnchantLevel(SHARPNESS), result.getEnchantLevel(LOOTING)));
        // A book whose enchantments are all refused gives no result, and a pickaxe without the
        // marker gets none.
        assertNull(anvil(plugin.getTidebreakerItem(), 5, EFFICIENCY));
        assertNull(anvil(new ItemStack(NETHERITE_PICKAXE), 5, SHARPNESS));
    }

    int mode() { return held().getItemMeta().getPersistentDataContainer().getOrDefault(new NamespacedKey("tidebreaker", "mode"), PersistentDataType.INTEGER, -1); }

    @Test
    void sneakClickSwitchesModeAndThrowsNothing() throws Exception {
        enable(null);
        player.setSneaking(true);
        click(RIGHT_CLICK_AIR);
        assertEquals("§3Grapple Mode", text(player.getActionBar()));
        assertEquals(1, mode());
        click(RIGHT_CLICK_BLOCK);
        assertEquals("§bShockwave Mode", text(player.getActionBar()));
        assertEquals(0, mode());
        // Only the two switch sounds and no chain-place sound, so neither click threw.
        assertEquals(List.of(Sound.BLOCK_IRON_TRAPDOOR_OPEN, Sound.BLOCK_IRON_TRAPDOOR_OPEN), player.getHeardSounds());
    }

    @Test
    void shockwaveHitsEveryLivingEntityNearTheImpactThenComesBack() throws Exception {
        // Zero cooldown lets the second throw start as soon as the first has ended.
        enable("cooldown: 0\nranges:\n  shockwave: 20\n");
        LivingEntity beyond = target(0.5, 29);
        click(RIGHT_CLICK_AIR);
        for (int i = 0; i < 5; i++) server.tick();
        // On its fifth tick it passes 20 blocks (22.5 out), turns and steps 3.5 back.
        assertEquals(19, displays().get(0).getLocation().distance(player.getEyeLocation()), 0.01);
        tickUntilBack();
        assertEquals(20.0, beyond.getHealth());

        player.getInventory().setItemInMainHand(tidebreaker(2, SHARPNESS, FIRE_ASPECT));
        LivingEntity target = target(0.5, 10.5), bystander = target(3.5, 10.5), far = target(10.5, 10.5);
        click(RIGHT_CLICK_AIR);
        server.tick();
        assertEquals(10, displays().size()); // the anchor 4.5 blocks out, and 9 chain segments 0.45 apart
        server.tick();
        // Target and bystander, 3 blocks to the side, each lose 10.5; the one 10 blocks off and
        // the thrower keep 20.
        assertEquals(List.of(9.5, 9.5, 20.0, 20.0), List.of(target.getHealth(), bystander.getHealth(), far.getHealth(), player.getHealth()));
        assertEquals(160, bystander.getFireTicks());
        // Server.tick moves entities by their velocity right after the tasks, so this tick's
        // knockback already shows: the target on the throw line only rises 0.55, while the
        // bystander also moves 2.2 along +x, from 3.5 to 5.7.
        assertAt(0.5, 0.55, 10.5, target);
        assertAt(5.7, 0.55, 10.5, bystander);
        tickUntilBack();
        assertTrue(displays().isEmpty());
    }

    @Test
    void cooldownBlocksASecondThrowUntilItHasPassed() throws Exception {
        enable("cooldown: 0.3\n");
        click(RIGHT_CLICK_AIR);
        click(RIGHT_CLICK_AIR);
        assertEquals(1, Collections.frequency(player.getHeardSounds(), Sound.BLOCK_CHAIN_PLACE));
        // The cooldown runs on wall-clock time, as no tick passes between clicks; 350 ms is past
        // 0.3 seconds.
        Thread.sleep(350);
        click(RIGHT_CLICK_AIR);
        assertEquals(2, Collections.frequency(player.getHeardSounds(), Sound.BLOCK_CHAIN_PLACE));
    }

    @Test
    void grapplePullsTheHookedEntityOrThePlayer() throws Exception {
        enable("cooldown: 0\n");
        // Sneak-click selects grapple mode; sneaking is then dropped so the next click throws.
        player.setSneaking(true);
        click(RIGHT_CLICK_AIR);
        player.setSneaking(false);
        LivingEntity target = target(0.5, 10.5);
        click(RIGHT_CLICK_AIR);
        tickUntilBack();
        // Three pulls: z 10.5 to 7.3, to 4.1 (still 3.6 from the player's z 0.5), then to 0.9.
        assertAt(0.5, 0, 0.9, target); // pulled 3.2 a tick until within 2.5
        target.remove();

        // The anchor stops in a wall at z 20; the player gets within 3.2 blocks before the wall is in the way.
        for (int y = 0; y < 2; y++) for (int z = 20; z < 22; z++) world.getBlockAt(0, y, z).setType(STONE);
        player.teleport(new Location(world, 0.5, 0, 2));
        click(RIGHT_CLICK_AIR);
        tickUntilBack();
        // Measured from the player's feet to a point on the wall face, 1.62 up.
        assertTrue(player.getLocation().distance(new Location(world, 0.5, 1.62, 20)) < 3.2);
        assertFalse(player.getHeardSounds().contains(Sound.ENTITY_ITEM_BREAK));

        // A low block under the anchor's path stops the player.
        player.teleport(new Location(world, 0.5, 0, 0.5));
        for (int z = 8; z < 10; z++) world.getBlockAt(0, 0, z).setType(STONE);
        click(RIGHT_CLICK_AIR);
        tickUntilBack();
        assertTrue(player.getHeardSounds().contains(Sound.ENTITY_ITEM_BREAK));
        assertTrue(player.getLocation().toVector().getZ() < 8);
    }

    @Test
    void quittingDisablingRethrowingOrLettingGoEndsTheThrow() throws Exception {
        enable("cooldown: 0\n");
        // A quit, a rethrow allowed by the zero cooldown, an emptied hand plus a tick, and a
        // disable.
        List<Runnable> endings = List.of(() -> call(new PlayerQuitEvent(player)), () -> click(RIGHT_CLICK_AIR), () -> {
            player.getInventory().setItemInMainHand(null);
            server.tick();
        }, server::disable);
        for (Runnable ending : endings) {
            // Refilled each round, since the third ending empties the hand.
            player.getInventory().setItemInMainHand(plugin.getTidebreakerItem());
            click(RIGHT_CLICK_AIR);
            server.tick();
            List<Entity> flying = displays();
            ending.run();
            // More than one display means the chain was out; none of them may stay in the world.
            assertTrue(flying.size() > 1 && flying.stream().noneMatch(Entity::isValid));
        }
        assertTrue(server.getTasks().isEmpty());
    }
}
