/*
 * Builds and opens a 54-slot chest menu that shows a player their personal display settings. The
 * second row holds three rendering toggles, the third row holds one toggle per mob type from a
 * fixed list, and an info book sits in the bottom row. Each item's state is read from the player
 * settings manager when the menu opens and appears as an Enabled or Disabled line in its lore. The
 * menu is a snapshot, so it must be rebuilt to show any later change.
 */
package com.veltetra.chunkmaster.commands;

import com.veltetra.chunkmaster.ChunkMaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FpsImproveCommand implements CommandExecutor {
    private final ChunkMaster plugin;
    /**
     * The menu places these in consecutive slots starting at 19. The six entries fill slots 19 to
     * 24, and a ninth entry would spill past slot 26 into the fourth row.
     */
    private final List<EntityType> toggleableMobs = Arrays.asList(
        EntityType.ZOMBIE,
        EntityType.SKELETON,
        EntityType.SPIDER,
        EntityType.CREEPER,
        EntityType.SLIME,
        EntityType.PHANTOM
    );

    public FpsImproveCommand(ChunkMaster plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds player only when the sender is a Player, so the console and command
        // blocks get the error instead.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        openFpsMenu(player);
        return true;
    }

    private void openFpsMenu(Player player) {
        // With no holder the inventory belongs to nothing. Its 54 slots form six rows of nine, so
        // a slot index is row times 9 plus column, both counted from zero.
        Inventory gui = Bukkit.createInventory(null, 54, ChatColor.GOLD + "Personal Performance Settings");

        // Rendering Settings
        ItemStack renderDistance = createSettingItem(Material.SPYGLASS, "Render Distance", 
            plugin.getPlayerSettingsManager().getPlayerSetting(player, "low_render_distance"),
            "Toggle reduced render distance", "Reduces to 4 chunks", "Default is 8 chunks");

        ItemStack clouds = createSettingItem(Material.WHITE_WOOL, "Toggle Clouds",
            plugin.getPlayerSettingsManager().getPlayerSetting(player, "show_clouds"),
            "Toggle cloud rendering", "Affects only your view");

        ItemStack particles = createSettingItem(Material.BLAZE_POWDER, "Particle Effects",
            plugin.getPlayerSettingsManager().getPlayerSetting(player, "show_particles"),
            "Toggle particle effects", "Reduces visual clutter");

        // Add items to second row
        gui.setItem(10, renderDistance);
        gui.setItem(11, clouds);
        gui.setItem(12, particles);

        // Mob toggles (third row)
        int slot = 19; // Start of third row + 1
        for (EntityType mobType : toggleableMobs) {
            Material mobMaterial = getMobMaterial(mobType);
            // Visibility is looked up by the enum constant's name, such as "ZOMBIE".
            boolean isVisible = plugin.getPlayerSettingsManager()
                .isMobVisible(player, mobType.name());
            
            ItemStack mobItem = createSettingItem(mobMaterial, "Toggle " + formatMobName(mobType.name()),
                isVisible,
                "Click to " + (isVisible ? "hide" : "show") + " " + formatMobName(mobType.name()),
                "Affects only your view");
            
            gui.setItem(slot++, mobItem);
        }

        // Add info item
        ItemStack info = createGuiItem(Material.BOOK, ChatColor.YELLOW + "Performance Info",
            ChatColor.GRAY + "These settings only affect",
            ChatColor.GRAY + "your client-side view",
            ChatColor.GRAY + "Other players won't be affected",
            "",
            ChatColor.WHITE + "Click items to toggle settings");
        
        // Slot 49 is the middle column of the bottom row, since 5 × 9 + 4 = 49.
        gui.setItem(49, info);
        player.openInventory(gui);
    }

    /**
     * Produces an item with a yellow name and the given lore lines, followed by a blank line and a
     * green "Enabled" or red "Disabled" status line.
     */
    private ItemStack createSettingItem(Material material, String name, boolean enabled, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + name);
        
        // The lore is copied into an ArrayList because the list from Arrays.asList is fixed-size,
        // and the add calls below would throw UnsupportedOperationException on it.
        List<String> itemLore = new ArrayList<>(Arrays.asList(lore));
        itemLore.add("");
        itemLore.add(ChatColor.GRAY + "Status: " + 
            (enabled ? ChatColor.GREEN + "Enabled" : ChatColor.RED + "Disabled"));
        
        meta.setLore(itemLore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Unlike createSettingItem, this uses the name as given, so callers add their own color, and
     * it appends no status line.
     */
    private ItemStack createGuiItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Only the first letter stays upper case, so "PHANTOM" becomes "Phantom". An empty string
     * would throw StringIndexOutOfBoundsException.
     */
    private String formatMobName(String mobName) {
        return mobName.substring(0, 1).toUpperCase() + 
               mobName.substring(1).toLowerCase();
    }

    private Material getMobMaterial(EntityType type) {
        return switch (type) {
            case ZOMBIE -> Material.ZOMBIE_HEAD;
            case SKELETON -> Material.SKELETON_SKULL;
            case SPIDER -> Material.SPIDER_EYE;
            case CREEPER -> Material.CREEPER_HEAD;
            case SLIME -> Material.SLIME_BALL;
            case PHANTOM -> Material.PHANTOM_MEMBRANE;
            // Any type without its own case, such as one added to the list later, gets a bone
            // icon.
            default -> Material.BONE;
        };
    }
}
