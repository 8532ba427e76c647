/*
 * Adds a throwable anchor weapon to a Bukkit/Paper server: a netherite pickaxe marked with a
 * persistent tag is crafted from a configurable recipe or given by command, and right-clicking it
 * launches an anchor entity trailed by a chain of item displays. Each cast runs as a per-player
 * repeating task kept in a map. The task moves the anchor, applies area damage on impact, and then
 * either knocks targets back and reels the anchor in, or pulls the hooked target or the player
 * together. Shift-right-click switches between these two modes. Item tags hold the mode and
 * cooldown, an anvil hook limits which book enchantments apply, and config sets range, cooldown,
 * mining and recipe.
 */
package org.brinera.tidebreaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;

public final class Tidebreaker extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Marker key that makes any item count as a Tidebreaker, whatever its material or name.
     */
    private final NamespacedKey itemKey = new NamespacedKey(this, "tidebreaker");
    /**
     * Mode stored on the item: 0 is shockwave, 1 is grapple, and a missing value reads as 0.
     */
    private final NamespacedKey modeKey = new NamespacedKey(this, "mode");
    /**
     * Absolute time in epoch milliseconds before which the item cannot be cast again.
     */
    private final NamespacedKey cooldownKey = new NamespacedKey(this, "cooldown");
    /**
     * At most one live anchor task per player; a task's cancel() removes its own entry here.
     */
    private final Map<UUID, BukkitRunnable> activeProjectiles = new HashMap<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
        if (getCommand("tidebreaker") != null) getCommand("tidebreaker").setExecutor(this);
        registerRecipe();
    }

    @Override
    public void onDisable() {
        // cancel() removes the task from the map, so iterate over a copy
        new ArrayList<>(activeProjectiles.values()).forEach(BukkitRunnable::cancel);
    }

    /**
     * Registers the recipe only when a "recipe" section exists; without it no recipe is added, and
     * the per-slot defaults below apply only to keys missing inside an existing section.
     */
    private void registerRecipe() {
        ItemStack item = getTidebreakerItem();
        ShapedRecipe recipe = new ShapedRecipe(itemKey, item);
        ConfigurationSection section = getConfig().getConfigurationSection("recipe");
        if (section == null) return;

        recipe.shape("abc", "def", "ghi");
        setRecipeIngredient(recipe, 'a', section.getString("row-1.left", "CHAIN"));
        setRecipeIngredient(recipe, 'b', section.getString("row-1.middle", "NETHERITE_INGOT"));
        setRecipeIngredient(recipe, 'c', section.getString("row-1.right", "HEAVY_CORE"));
        setRecipeIngredient(recipe, 'd', section.getString("row-2.left", "AIR"));
        setRecipeIngredient(recipe, 'e', section.getString("row-2.middle", "STICK"));
        setRecipeIngredient(recipe, 'f', section.getString("row-2.right", "NETHERITE_INGOT"));
        setRecipeIngredient(recipe, 'g', section.getString("row-3.left", "NETHERITE_BLOCK"));
        setRecipeIngredient(recipe, 'h', section.getString("row-3.middle", "AIR"));
        setRecipeIngredient(recipe, 'i', section.getString("row-3.right", "CHAIN"));
        getServer().addRecipe(recipe);
    }

    /**
     * Material names are upper-cased before lookup, so "chain" works. AIR leaves the slot empty,
     * and an unknown name logs a warning and leaves that slot's character without an ingredient.
     */
    private void setRecipeIngredient(ShapedRecipe recipe, char key, String materialName) {
        try {
            Material mat = Material.valueOf(materialName.toUpperCase());
            if (mat != Material.AIR) recipe.setIngredient(key, mat);
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid material '" + materialName + "' found in config.yml for recipe slot " + key);
        }
    }

    /**
     * Builds a fresh item each call. The byte tag is what isTidebreaker checks, so the display
     * name and lore are decoration only.
     */
    public ItemStack getTidebreakerItem() {
        ItemStack item = new ItemStack(Material.NETHERITE_PICKAXE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Tidebreaker").color(NamedTextColor.AQUA).decoration(TextDecoration.BOLD, false).decoration(TextDecoration.ITALIC, false));
        
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("▸ Right Click » Cast Anchor").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text("▸ Shift + Right Click » Switch Mode").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        meta.lore(lore);
        
        meta.getPersistentDataContainer().set(itemKey, PersistentDataType.BYTE, (byte) 1);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
        
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Mining with the item is allowed unless config sets can-mine to false.
        if (isTidebreaker(event.getPlayer().getInventory().getItemInMainHand()) && !getConfig().getBoolean("can-mine", true)) event.setCancelled(true);
    }

    /**
     * Only reacts to a Tidebreaker in the first anvil slot with an enchanted book in the second.
     * Otherwise, or when no allowed enchantment gets through, the anvil result is left unchanged.
     */
    @EventHandler
    public void onAnvilPrepare(PrepareAnvilEvent event) {
        ItemStack base = event.getInventory().getItem(0), secondary = event.getInventory().getItem(1);
        if (base == null || !isTidebreaker(base) || secondary == null || secondary.getType() != Material.ENCHANTED_BOOK) return;
        EnchantmentStorageMeta bookMeta = (EnchantmentStorageMeta) secondary.getItemMeta();
        ItemStack result = base.clone();
        ItemMeta resultMeta = result.getItemMeta();
        boolean changed = false;
        List<Enchantment> allowed = Arrays.asList(Enchantment.SHARPNESS, Enchantment.BANE_OF_ARTHROPODS, Enchantment.SMITE, Enchantment.FIRE_ASPECT, Enchantment.SWEEPING_EDGE, Enchantment.KNOCKBACK, Enchantment.LOOTING, Enchantment.UNBREAKING, Enchantment.MENDING);
        for (Map.Entry<Enchantment, Integer> entry : bookMeta.getStoredEnchants().entrySet()) {
            Enchantment ench = entry.getKey();
            if (allowed.contains(ench)) {
                // Only one of Sharpness, Smite and Bane of Arthropods may be on the result.
                // resultMeta is updated inside the loop, so if a book holds two of them, the first
                // one iterated wins.
                if (isDamageEnchant(ench) && hasConflictingEnchant(resultMeta, ench)) continue;
                // Ignoring level limits lets the book's level overwrite any existing level, even
                // beyond the normal maximum.
                resultMeta.addEnchant(ench, entry.getValue(), true);
                changed = true;
            }
        }
        if (changed) { result.setItemMeta(resultMeta); event.setResult(result); }
    }

    private boolean isDamageEnchant(Enchantment e) { return e.equals(Enchantment.SHARPNESS) || e.equals(Enchantment.SMITE) || e.equals(Enchantment.BANE_OF_ARTHROPODS); }
    private boolean hasConflictingEnchant(ItemMeta meta, Enchantment incoming) {
        if (incoming.equals(Enchantment.SHARPNESS)) return meta.hasEnchant(Enchantment.SMITE) || meta.hasEnchant(Enchantment.BANE_OF_ARTHROPODS);
        if (incoming.equals(Enchantment.SMITE)) return meta.hasEnchant(Enchantment.SHARPNESS) || meta.hasEnchant(Enchantment.BANE_OF_ARTHROPODS);
        if (incoming.equals(Enchantment.BANE_OF_ARTHROPODS)) return meta.hasEnchant(Enchantment.SHARPNESS) || meta.hasEnchant(Enchantment.SMITE);
        return false;
    }

    /**
     * Cancelling removes the player's anchor and chain entities and the map entry, so nothing is
     * left in the world after logout.
     */
    @EventHandler public void onQuit(PlayerQuitEvent e) { UUID uuid = e.getPlayer().getUniqueId(); if (activeProjectiles.containsKey(uuid)) activeProjectiles.get(uuid).cancel(); }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        if (item == null || !isTidebreaker(item)) return;

        // The sneaking check must come before the plain right-click branch, because both match the
        // same actions.
        if (player.isSneaking() && (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            event.setCancelled(true); toggleMode(player, item); return;
        }
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            event.setCancelled(true);
            ItemMeta meta = item.getItemMeta();
            // Config cooldown is in seconds and becomes milliseconds; for example the default 1.0
            // gives 1000, so a cast at time T blocks further casts until T + 1000.
            long now = System.currentTimeMillis(), cooldownTime = (long) (getConfig().getDouble("cooldown", 1.0) * 1000), cooldown = meta.getPersistentDataContainer().getOrDefault(cooldownKey, PersistentDataType.LONG, 0L);
            if (now < cooldown) return;
            // The cooldown lives on the item rather than the player, so a second Tidebreaker has
            // its own timer. The meta must be written back for the new value to persist.
            meta.getPersistentDataContainer().set(cooldownKey, PersistentDataType.LONG, now + cooldownTime);
            item.setItemMeta(meta);
            launchAnchor(player, item, event.getHand());
        }
    }

    private void toggleMode(Player player, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        int mode = meta.getPersistentDataContainer().getOrDefault(modeKey, PersistentDataType.INTEGER, 0);
        // Flips 0 to 1 and 1 to 0; any other stored value becomes 0.
        int newMode = (mode == 0) ? 1 : 0;
        meta.getPersistentDataContainer().set(modeKey, PersistentDataType.INTEGER, newMode);
        item.setItemMeta(meta);
        player.sendActionBar(Component.text(newMode == 0 ? "§bShockwave Mode" : "§3Grapple Mode"));
        player.playSound(player.getLocation(), Sound.BLOCK_IRON_TRAPDOOR_OPEN, 1f, 1.8f);
    }

    private void launchAnchor(Player player, ItemStack item, EquipmentSlot hand) {
        UUID uuid = player.getUniqueId();
        // A new cast replaces the player's current anchor instead of running alongside it.
        if (activeProjectiles.containsKey(uuid)) activeProjectiles.get(uuid).cancel();
        int mode = item.getItemMeta().getPersistentDataContainer().getOrDefault(modeKey, PersistentDataType.INTEGER, 0);
        double maxDistance = (mode == 0) ? getConfig().getDouble("ranges.shockwave", 50.0) : getConfig().getDouble("ranges.grapple", 200.0);
        
        Vector shootDir = player.getEyeLocation().getDirection().normalize();
        // Yaw and pitch are taken once at launch, so the anchor and chain links keep this
        // orientation for the whole flight, even when the chain later points elsewhere.
        float yaw = (float) Math.atan2(shootDir.getX(), shootDir.getZ());
        float pitch = (float) Math.atan2(shootDir.getY(), Math.sqrt(shootDir.getX() * shootDir.getX() + shootDir.getZ() * shootDir.getZ()));
        
        // The anchor model gets an extra 90 degrees about X on top of the chain's rotation.
        Quaternionf lockedRotAnchor = new Quaternionf().rotateY(yaw).rotateX(-pitch + (float)Math.toRadians(90));
        Quaternionf lockedRotChain = new Quaternionf().rotateY(yaw).rotateX(-pitch);
        
        ItemDisplay anchor = player.getWorld().spawn(player.getEyeLocation(), ItemDisplay.class, d -> {
            d.setItemStack(new ItemStack(Material.NETHERITE_PICKAXE));
            Transformation t = d.getTransformation(); t.getScale().set(1.8f); t.getLeftRotation().set(lockedRotAnchor);
            d.setTransformation(t);
        });

        player.playSound(player.getLocation(), Sound.BLOCK_CHAIN_PLACE, 1.2f, 1.1f);

        BukkitRunnable task = new BukkitRunnable() {
            private final List<ItemDisplay> chainParts = new ArrayList<>();
            private boolean impact = false, returning = false;
            private Entity hooked = null;
            // 1.5 blocks per sub-step and three sub-steps per tick give up to 4.5 blocks per tick,
            // so the default 50-block shockwave range is reached in about 12 ticks.
            private final Vector velocity = shootDir.clone().multiply(1.5);

            @Override
            public void run() {
                // Checks the hand used for the cast on every tick; switching away from the item,
                // or logging off, ends the cast.
                ItemStack current = (hand == EquipmentSlot.HAND) ? player.getInventory().getItemInMainHand() : player.getInventory().getItemInOffHand();
                if (!player.isOnline() || !isTidebreaker(current)) { stop(); return; }
                // The chain starts slightly below eye level and is re-measured every tick as the
                // player moves.
                Location start = player.getEyeLocation().subtract(0, 0.4, 0);
                
                if (!impact && !returning) {
                    // Several small steps per tick keep the anchor from skipping over thin blocks
                    // or entities at its speed.
                    for (int i = 0; i < 3; i++) {
                        Location next = anchor.getLocation().add(velocity);
                        if (next.getBlock().getType().isSolid()) {
                            // In shockwave mode the anchor turns back right after impact. In
                            // grapple mode it stays put until the pull logic below ends the task.
                            impact = true; triggerImpact(next, mode, player, current); if (mode == 0) returning = true;
                            anchor.teleport(next); break;
                        }
                        anchor.teleport(next);
                        for (Entity e : anchor.getNearbyEntities(1.2, 1.2, 1.2)) {
                            if (e instanceof LivingEntity && !e.equals(player)) {
                                // Only the first living entity near the anchor, other than the
                                // caster, is hooked; the area damage in triggerImpact still
                                // reaches all entities around it.
                                impact = true; hooked = e; triggerImpact(e.getLocation(), mode, player, current); if (mode == 0) returning = true; break;
                            }
                        }
                        if (impact) break;
                    }
                    // Past the range limit without a hit, the anchor turns back in either mode.
                    if (start.distance(anchor.getLocation()) > maxDistance) returning = true;
                }
                if (impact && mode == 1) {
                    if (hooked != null) {
                        if (!hooked.isValid()) { stop(); return; }
                        Vector toPlayer = player.getLocation().toVector().subtract(hooked.getLocation().toVector());
                        // The pull ends once the target is within 2.5 blocks. Otherwise it is
                        // flung at speed 3.2 each tick, and the anchor follows it.
                        if (toPlayer.length() < 2.5) { stop(); return; }
                        hooked.setVelocity(toPlayer.normalize().multiply(3.2));
                        anchor.teleport(hooked.getLocation().add(0, 0.5, 0));
                    } else {
                        Vector toAnchor = anchor.getLocation().toVector().subtract(player.getLocation().toVector());
                        // Pulls the player at 1.8 toward the anchor, nudged 0.4 along their look
                        // direction.
                        Vector pVel = toAnchor.normalize().multiply(1.8).add(player.getLocation().getDirection().multiply(0.4));
                        // Looks one tick's motion ahead; a solid block there ends the grapple with
                        // a sound instead of pushing the player into it.
                        if (player.getLocation().add(pVel).getBlock().getType().isSolid()) { player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1f, 0.5f); stop(); return; }
                        player.setVelocity(pVel);
                        if (player.getLocation().distance(anchor.getLocation()) < 3.2) { stop(); return; }
                    }
                }
                if (returning) {
                    Vector back = start.toVector().subtract(anchor.getLocation().toVector());
                    // Steps of 3.5 per tick with a stop radius of 3.0 keep the anchor from
                    // overshooting the player back and forth.
                    if (back.length() < 3.0) { stop(); return; }
                    anchor.teleport(anchor.getLocation().add(back.normalize().multiply(3.5)));
                }
                renderChain(start, anchor.getLocation(), chainParts, lockedRotChain);
            }

            // Every exit path goes through cancel(), so entity cleanup and map removal happen once
            // in one place.
            private void stop() { cancel(); }
            // Besides stopping the timer, removes this task's map entry, the anchor entity and all
            // current chain links.
            @Override public void cancel() { super.cancel(); activeProjectiles.remove(uuid); if (anchor != null) anchor.remove(); chainParts.forEach(Entity::remove); chainParts.clear(); }
        };
        // Runs every tick. It is stored only after scheduling, and the old task, if any, was
        // already cancelled above.
        task.runTaskTimer(this, 0L, 1L);
        activeProjectiles.put(uuid, task);
    }

    /**
     * Removes and respawns every link each tick rather than moving them. Links are spaced 0.45
     * apart starting 0.5 from the start; for a distance of 2 that gives links at 0.5, 0.95, 1.4
     * and 1.85. With a distance at or below 0.5, no links are made.
     */
    private void renderChain(Location start, Location end, List<ItemDisplay> parts, Quaternionf rot) {
        parts.forEach(Entity::remove); parts.clear();
        double dist = start.distance(end);
        Vector vec = end.toVector().subtract(start.toVector()).normalize();
        for (double i = 0.5; i < dist; i += .45) {
            Location p = start.clone().add(vec.clone().multiply(i));
            parts.add(p.getWorld().spawn(p, ItemDisplay.class, d -> {
                // Full block and sky brightness keeps the links visible in dark places.
                d.setItemStack(new ItemStack(Material.IRON_CHAIN)); Transformation t = d.getTransformation(); t.getScale().set(0.5f); t.getLeftRotation().set(rot); d.setTransformation(t); d.setBrightness(new Display.Brightness(15, 15));
            }));
        }
    }

    /**
     * Applies to both modes: the sounds reach players within 60 blocks, and damage hits living
     * entities in a 7 by 5 by 7 half-size box around the impact, caster excluded.
     */
    private void triggerImpact(Location loc, int mode, Player p, ItemStack weapon) {
        for (Player online : loc.getNearbyPlayers(60)) { online.playSound(loc, Sound.ENTITY_WARDEN_ATTACK_IMPACT, 1.5f, 1.4f); online.playSound(loc, Sound.ITEM_MACE_SMASH_GROUND_HEAVY, 1.5f, 0.8f); }
        loc.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, loc, 1);
        // Base 8 plus 1.25 per Sharpness level; for example Sharpness V gives 8 + 6.25 = 14.25.
        double damage = 8.0 + (weapon.getEnchantmentLevel(Enchantment.SHARPNESS) * 1.25);
        // 80 ticks of fire per Fire Aspect level, so level 2 sets 160 ticks.
        int fireTicks = weapon.getEnchantmentLevel(Enchantment.FIRE_ASPECT) * 80;
        for (Entity e : loc.getNearbyEntities(7, 5, 7)) {
            if (e instanceof LivingEntity && !e.equals(p)) {
                LivingEntity le = (LivingEntity) e;
                le.damage(damage, p);
                if (fireTicks > 0) le.setFireTicks(fireTicks);
                if (mode == 0) {
                    Vector launch = e.getLocation().toVector().subtract(loc.toVector());
                    // An entity standing at the impact point would give a zero vector, so it is
                    // launched straight up instead.
                    if (launch.length() < 0.1) launch = new Vector(0, 1, 0);
                    // Horizontal push of about 2.2 away from the impact, with the vertical speed
                    // then forced to 0.55.
                    e.setVelocity(launch.normalize().multiply(2.2).setY(0.55));
                }
            }
        }
    }

    /**
     * Identity rests only on the marker tag, so renamed or re-enchanted copies still count.
     */
    private boolean isTidebreaker(ItemStack item) { return item != null && item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(itemKey, PersistentDataType.BYTE); }
    /**
     * Any player running the command receives a new item, and non-player senders get false.
     */
    @Override public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { if (cmd.getName().equalsIgnoreCase("tidebreaker") && sender instanceof Player p) { p.getInventory().addItem(getTidebreakerItem()); return true; } return false; }
}
