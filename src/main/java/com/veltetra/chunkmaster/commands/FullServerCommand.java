/*
 * Gives admins a 54-slot menu of server-wide settings kept in the plugin config: an entity limit
 * per chunk, mob spawning, physics optimization and a block tick rate. It also offers a per-admin
 * broadcast toggle and a memory readout. handleInventoryClick finds the clicked item by a
 * substring of its display name, changes the matching config value, saves the config and reopens
 * the menu so the shown values refresh. Broadcast preferences live only in this object's map, so
 * clicks must reach the same instance for the toggle to take effect, and the preferences are lost
 * with it.
 */
package com.veltetra.chunkmaster.commands;

import com.veltetra.chunkmaster.ChunkMaster;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FullServerCommand implements CommandExecutor {
    private final ChunkMaster plugin;
    /**
     * Keyed by player UUID. A player without an entry counts as not broadcasting, and no entry is
     * ever removed.
     */
    private final Map<UUID, Boolean> broadcastPreferences = new HashMap<>();

    public FullServerCommand(ChunkMaster plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check runs before the player check, so a sender without the permission
        // gets this error even if it is not a player.
        if (!sender.hasPermission("chunkmaster.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        openFullServerMenu(player);
        return true;
    }

    private void openFullServerMenu(Player player) {
        Inventory gui = Bukkit.createInventory(null, 54, 
            ChatColor.DARK_RED + "Full Server Control");

        // Broadcast Settings
        boolean broadcasting = broadcastPreferences.getOrDefault(player.getUniqueId(), false);
        ItemStack broadcastToggle = createGuiItem(
            broadcasting ? Material.GOLD_BLOCK : Material.IRON_BLOCK,
            ChatColor.YELLOW + "Broadcast Changes",
            ChatColor.WHITE + "Status: " + (broadcasting ? "Enabled" : "Disabled"),
            ChatColor.GRAY + "Click to toggle announcements",
            ChatColor.GRAY + "for server changes"
        );

        // Entity Management
        ItemStack entityLimit = createGuiItem(Material.SPAWNER,
            ChatColor.YELLOW + "Entity Limit per Chunk",
            ChatColor.WHITE + "Current: " + plugin.getConfig().getInt("max-entities-per-chunk", 50),
            ChatColor.GRAY + "Left-click to decrease",
            ChatColor.GRAY + "Right-click to increase",
            ChatColor.GRAY + "Valid range: 10-100"
        );

        ItemStack mobSpawning = createGuiItem(Material.ZOMBIE_SPAWN_EGG,
            ChatColor.YELLOW + "Global Mob Spawning",
            ChatColor.WHITE + "Status: " + 
                (plugin.getConfig().getBoolean("enable-mob-spawning", true) ? "Enabled" : "Disabled"),
            ChatColor.GRAY + "Click to toggle"
        );

        ItemStack physicsOptimization = createGuiItem(Material.BEDROCK,
            ChatColor.YELLOW + "Physics Optimization",
            ChatColor.WHITE + "Status: " + 
                (plugin.getConfig().getBoolean("physics-optimization", true) ? "Enabled" : "Disabled"),
            ChatColor.GRAY + "Click to toggle"
        );

        ItemStack blockTicking = createGuiItem(Material.GRASS_BLOCK,
            ChatColor.YELLOW + "Block Tick Rate",
            ChatColor.WHITE + "Current: " + plugin.getConfig().getInt("block-tick-rate", 20),
            ChatColor.GRAY + "Left-click to decrease",
            ChatColor.GRAY + "Right-click to increase"
        );

        // Performance Monitor
        Runtime runtime = Runtime.getRuntime();
        ItemStack performanceMonitor = createGuiItem(Material.CLOCK,
            ChatColor.YELLOW + "Performance Monitor",
            ChatColor.WHITE + "Memory Usage: " + 
                ((runtime.totalMemory() - runtime.freeMemory()) / 1048576) + "MB",
            ChatColor.GRAY + "Click for detailed stats"
        );

        // Arrange items in inventory
        gui.setItem(4, broadcastToggle);
        gui.setItem(19, entityLimit);
        gui.setItem(21, mobSpawning);
        gui.setItem(23, physicsOptimization);
        gui.setItem(25, blockTicking);
        gui.setItem(40, performanceMonitor);

        player.openInventory(gui);
    }

    /**
     * Items without meta are ignored. Matching uses contains on the display name, which still
     * carries its color codes, so only the plain text substrings matter. A named item that matches
     * no branch still causes a config save and a menu refresh.
     */
    public void handleInventoryClick(Player player, ItemStack clickedItem, boolean rightClick) {
        if (clickedItem == null || !clickedItem.hasItemMeta()) return;

        String itemName = clickedItem.getItemMeta().getDisplayName();
        boolean broadcasting = broadcastPreferences.getOrDefault(player.getUniqueId(), false);

        if (itemName.contains("Broadcast Changes")) {
            // Flips the stored value. A player's first click, with no entry yet, turns broadcasts
            // on.
            broadcastPreferences.put(player.getUniqueId(), !broadcasting);
            player.sendMessage(ChatColor.GREEN + "Server change broadcasts " + 
                (!broadcasting ? "enabled" : "disabled"));
            openFullServerMenu(player); // Refresh GUI
            // Returns before saveConfig because this preference is not stored in the config.
            return;
        }

        // Handle server settings changes
        if (itemName.contains("Entity Limit")) {
            int current = plugin.getConfig().getInt("max-entities-per-chunk", 50);
            // A right click raises the value by 5, capped at 100, and a left click lowers it by 5,
            // down to 10: 50 becomes 55 or 45, 98 becomes 100.
            int newValue = rightClick ? Math.min(100, current + 5) : Math.max(10, current - 5);
            plugin.getConfig().set("max-entities-per-chunk", newValue);
            broadcastChange(player, "Entity limit " + (rightClick ? "increased" : "reduced") + " to " + newValue);
        } else if (itemName.contains("Global Mob Spawning")) {
            boolean current = plugin.getConfig().getBoolean("enable-mob-spawning", true);
            plugin.getConfig().set("enable-mob-spawning", !current);
            // The message reports the new state, which is the negation of the value just read.
            broadcastChange(player, "Mob spawning " + (!current ? "enabled" : "disabled"));
        } else if (itemName.contains("Physics Optimization")) {
            boolean current = plugin.getConfig().getBoolean("physics-optimization", true);
            plugin.getConfig().set("physics-optimization", !current);
            broadcastChange(player, "Physics optimization " + (!current ? "enabled" : "disabled"));
        } else if (itemName.contains("Block Tick Rate")) {
            int current = plugin.getConfig().getInt("block-tick-rate", 20);
            // A right click raises the value by 1, capped at 20, and a left click lowers it, down to 1.
            int newValue = rightClick ? Math.min(20, current + 1) : Math.max(1, current - 1);
            plugin.getConfig().set("block-tick-rate", newValue);
            broadcastChange(player, "Block tick rate set to " + newValue);
        }

        // Writes the in-memory config to disk, so the change persists and survives a later
        // "/chunkmaster reload".
        plugin.saveConfig();
        openFullServerMenu(player); // Refresh GUI
    }

    /**
     * The acting player is always told. The server-wide announcement goes out only when that
     * player has broadcasts on, with the change lower-cased, so "Entity limit increased to 55"
     * becomes "has entity limit increased to 55".
     */
    private void broadcastChange(Player player, String change) {
        player.sendMessage(ChatColor.GREEN + "✔ " + change);

        if (broadcastPreferences.getOrDefault(player.getUniqueId(), false)) {
            Bukkit.broadcastMessage(ChatColor.YELLOW + "[Server] " + 
                ChatColor.GREEN + player.getName() + ChatColor.GRAY + " has " + 
                change.toLowerCase());
        }
    }

    private ItemStack createGuiItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
