/*
 * Opens an owner-only six-row chest that summarises JVM heap figures and current config values for
 * CPU, disk, preset and background-task settings. onCommand checks the permission node, then the
 * sender type, then builds the inventory. Each item reports values in its lore; config reads fall
 * back to the defaults given inline when a key is absent. The class builds and opens the inventory
 * only and keeps no per-player state.
 */
package com.veltetra.chunkmaster.commands;

import com.veltetra.chunkmaster.ChunkMaster;

import java.util.Arrays;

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

public class ServerSettingsCommand implements CommandExecutor {
    private final ChunkMaster plugin;

    public ServerSettingsCommand(ChunkMaster plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission is checked first, so a console sender without the owner node gets the
        // permission message, not the players-only one.
        if (!sender.hasPermission("chunkmaster.owner")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        openServerSettings(player);
        return true;
    }

    private void openServerSettings(Player player) {
        // Fifty-four slots make six rows; the dark red title tells this menu apart from the other
        // command menus.
        Inventory gui = Bukkit.createInventory(null, 54, ChatColor.DARK_RED + "Advanced Server Settings");

        // RAM Management
        Runtime runtime = Runtime.getRuntime();
        // Each figure is truncated to whole mebibytes, e.g. 4,294,967,296 bytes / 1024 / 1024 =
        // 4096MB; no used figure is derived here.
        long maxMemory = runtime.maxMemory() / 1024 / 1024;
        long allocatedMemory = runtime.totalMemory() / 1024 / 1024;
        long freeMemory = runtime.freeMemory() / 1024 / 1024;
        
        ItemStack ramSettings = createGuiItem(Material.REDSTONE_BLOCK,
            ChatColor.YELLOW + "RAM Management",
            ChatColor.WHITE + "Max Memory: " + maxMemory + "MB",
            ChatColor.WHITE + "Allocated: " + allocatedMemory + "MB",
            ChatColor.WHITE + "Free: " + freeMemory + "MB",
            ChatColor.GRAY + "Click to adjust heap size"
        );

        // CPU Management
        ItemStack cpuSettings = createGuiItem(Material.CLOCK,
            ChatColor.YELLOW + "CPU Optimization",
            ChatColor.WHITE + "Thread Priority: " + plugin.getConfig().getInt("thread-priority", 5),
            ChatColor.WHITE + "GC Interval: " + plugin.getConfig().getInt("gc-interval", 600) + "s",
            ChatColor.GRAY + "Click to configure CPU settings"
        );

        // Disk Management
        ItemStack diskSettings = createGuiItem(Material.CHEST,
            ChatColor.YELLOW + "Disk Storage",
            ChatColor.WHITE + "Chunk Compression: " + (plugin.getConfig().getBoolean("compress-chunks", true) ? "Enabled" : "Disabled"),
            ChatColor.WHITE + "Auto-cleanup: " + plugin.getConfig().getInt("cleanup-days", 30) + " days",
            ChatColor.GRAY + "Click to manage storage settings"
        );

        // Performance Presets
        ItemStack presets = createGuiItem(Material.BEACON,
            ChatColor.YELLOW + "Performance Presets",
            ChatColor.WHITE + "Current: " + plugin.getConfig().getString("performance-preset", "balanced"),
            ChatColor.GRAY + "Click to switch between:",
            ChatColor.GRAY + "- Memory optimized",
            ChatColor.GRAY + "- CPU optimized",
            ChatColor.GRAY + "- Balanced"
        );

        // Background Tasks
        ItemStack backgroundTasks = createGuiItem(Material.HOPPER,
            ChatColor.YELLOW + "Background Tasks",
            ChatColor.WHITE + "Auto-save Interval: " + plugin.getConfig().getInt("autosave-interval", 300) + "s",
            ChatColor.WHITE + "Cleanup Interval: " + plugin.getConfig().getInt("cleanup-interval", 3600) + "s",
            ChatColor.GRAY + "Click to manage background processes"
        );

        // Four items across the second row at 10, 12, 14 and 16, and the fifth at 31, the centre
        // of the fourth row.
        gui.setItem(10, ramSettings);
        gui.setItem(12, cpuSettings);
        gui.setItem(14, diskSettings);
        gui.setItem(16, presets);
        gui.setItem(31, backgroundTasks);

        player.openInventory(gui);
    }

    /**
     * Builds one item with the given display name and the varargs lore as a fixed-size list.
     */
    private ItemStack createGuiItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
