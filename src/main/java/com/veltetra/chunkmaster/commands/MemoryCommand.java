/*
 * Builds an admin-only chest menu that shows JVM heap figures, requests garbage collection,
 * toggles a per-player broadcast flag and steps three cache-size config values. onCommand checks
 * permission and sender type, then opens the main menu. handleInventoryClick is fed the clicked
 * item's display name and dispatches on substrings. playerMenuStates links the two menu screens:
 * openNumberSelector stores the config key being edited, and openMemoryMenu clears it, so whether
 * a click is read as a numeric step or as a main-menu button depends on which screen was opened
 * last.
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

public class MemoryCommand implements CommandExecutor {
    private final ChunkMaster plugin;
    /**
     * Per-player broadcast flag held only in memory; a missing entry reads as false through
     * getOrDefault, and the first toggle writes true.
     */
    private final Map<UUID, Boolean> broadcastPreferences = new HashMap<>();
    /**
     * Config key of the adjust menu a player has open; while an entry exists, handleInventoryClick
     * treats every click except Back as a numeric step.
     */
    private final Map<UUID, String> playerMenuStates = new HashMap<>();

    public MemoryCommand(ChunkMaster plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check runs before the sender-type check, so a console sender without the
        // node gets the permission message rather than the players-only message.
        if (!sender.hasPermission("chunkmaster.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        openMemoryMenu(player);
        // Every branch returns true, so Bukkit never prints the command's usage text.
        return true;
    }

    /**
     * Every return to the main menu passes through here, which is what ends numeric-step mode for
     * the player.
     */
    private void openMemoryMenu(Player player) {
        // Reset menu state when opening main menu
        playerMenuStates.remove(player.getUniqueId());

        // Six rows of nine slots with no holder; the title is the only thing that marks this
        // inventory as this menu.
        Inventory gui = Bukkit.createInventory(null, 54, ChatColor.GOLD + "Memory Management");

        // Get memory statistics
        Runtime runtime = Runtime.getRuntime();
        // Integer division truncates to whole mebibytes, e.g. 1,610,612,736 bytes / 1024 / 1024 =
        // 1536MB.
        long maxMemory = runtime.maxMemory() / 1024 / 1024;
        long allocatedMemory = runtime.totalMemory() / 1024 / 1024;
        long freeMemory = runtime.freeMemory() / 1024 / 1024;
        // Used is measured against the heap currently committed (totalMemory), not against the
        // maximum, so it can be far below Max.
        long usedMemory = allocatedMemory - freeMemory;

        // Memory status item
        ItemStack memoryUsage = createGuiItem(Material.REDSTONE_BLOCK,
            ChatColor.YELLOW + "Current Memory Usage",
            ChatColor.WHITE + "Used: " + usedMemory + "MB",
            ChatColor.WHITE + "Free: " + freeMemory + "MB",
            ChatColor.WHITE + "Total: " + allocatedMemory + "MB",
            ChatColor.WHITE + "Max: " + maxMemory + "MB"
        );

        // Cleanup button
        ItemStack cleanupButton = createGuiItem(Material.DIAMOND_BLOCK,
            ChatColor.GREEN + "Clean Memory",
            ChatColor.GRAY + "Click to force garbage collection",
            ChatColor.GRAY + "This may cause brief lag"
        );

        // Broadcast toggle
        ItemStack broadcastToggle = createGuiItem(
            broadcastPreferences.getOrDefault(player.getUniqueId(), false) ? Material.GOLD_BLOCK : Material.IRON_BLOCK,
            ChatColor.YELLOW + "Broadcast Changes",
            ChatColor.WHITE + "Status: " + (broadcastPreferences.getOrDefault(player.getUniqueId(), false) ? "Enabled" : "Disabled"),
            ChatColor.GRAY + "Click to toggle broadcasting",
            ChatColor.GRAY + "memory management actions"
        );

        // Cache controls
        ItemStack worldCache = createGuiItem(Material.GRASS_BLOCK,
            ChatColor.YELLOW + "World Cache",
            ChatColor.WHITE + "Current: " + plugin.getConfig().getInt("world-cache-size", 256) + "MB",
            ChatColor.GRAY + "Click to adjust"
        );

        // The menu shows defaults of 256, 128 and 512 when keys are absent, while adjustCacheSize
        // and handleNumberSelection read the same keys with getInt(setting) and no default.
        ItemStack entityCache = createGuiItem(Material.ZOMBIE_HEAD,
            ChatColor.YELLOW + "Entity Cache",
            ChatColor.WHITE + "Current: " + plugin.getConfig().getInt("entity-cache-size", 128) + "MB",
            ChatColor.GRAY + "Click to adjust"
        );

        ItemStack chunkCache = createGuiItem(Material.MAP,
            ChatColor.YELLOW + "Chunk Cache",
            ChatColor.WHITE + "Current: " + plugin.getConfig().getInt("chunk-cache-size", 512) + "MB",
            ChatColor.GRAY + "Click to adjust"
        );

        // Add items to GUI
        gui.setItem(10, memoryUsage);
        // Slots 10, 12 and 14 are on the second row; the cache buttons at 28, 30 and 32 sit two
        // rows lower.
        gui.setItem(12, cleanupButton);
        gui.setItem(14, broadcastToggle);
        gui.setItem(28, worldCache);
        gui.setItem(30, entityCache);
        gui.setItem(32, chunkCache);

        player.openInventory(gui);
    }

    /**
     * Order matters: Back is tested first, then numeric mode, and only then the main-menu names,
     * so a stored setting keeps adjust-menu clicks from reaching the main buttons.
     */
    public void handleInventoryClick(Player player, String itemName) {
        if (itemName.contains("Back to Menu")) {
            openMemoryMenu(player);
            return;
        }

        // In an Adjust menu, the yellow +/- buttons change the setting it is for
        String setting = playerMenuStates.get(player.getUniqueId());
        if (setting != null) {
            try {
                // Strips the yellow colour code and parses the rest; parseInt accepts a leading
                // plus, so "+256" gives 256 and "-64" gives -64, while "Current Value: 512MB"
                // throws and is ignored.
                handleNumberSelection(player, setting, Integer.parseInt(itemName.replace(ChatColor.YELLOW.toString(), "")));
            } catch (NumberFormatException e) {
                // Not an adjustment button (e.g. the current value display)
            }
            return;
        }

        if (itemName.contains("Clean Memory")) {
            // Force garbage collection
            System.gc();
            player.sendMessage(ChatColor.GREEN + "✔ Memory cleanup initiated!");
            if (broadcastPreferences.getOrDefault(player.getUniqueId(), false)) {
                Bukkit.broadcastMessage(ChatColor.YELLOW + "[Server] " + ChatColor.GREEN + player.getName() + " initiated a memory cleanup");
            }
            // Reopening rebuilds the menu, so the usage item shows figures read after the
            // collection request.
            openMemoryMenu(player);
        } else if (itemName.contains("Broadcast Changes")) {
            // With no stored entry the flag reads false, so the first click enables broadcasting.
            boolean newState = !broadcastPreferences.getOrDefault(player.getUniqueId(), false);
            broadcastPreferences.put(player.getUniqueId(), newState);
            player.sendMessage(ChatColor.GREEN + "Broadcasting " + (newState ? "enabled" : "disabled") + " for memory actions");
            openMemoryMenu(player);
        } else if (itemName.contains("World Cache")) {
            adjustCacheSize(player, "world-cache-size", "World Cache");
        } else if (itemName.contains("Entity Cache")) {
            adjustCacheSize(player, "entity-cache-size", "Entity Cache");
        } else if (itemName.contains("Chunk Cache")) {
            adjustCacheSize(player, "chunk-cache-size", "Chunk Cache");
        }
    }

    /**
     * Reports the stored value in chat, then opens the selector whose title is built from
     * displayName.
     */
    private void adjustCacheSize(Player player, String setting, String displayName) {
        int currentValue = plugin.getConfig().getInt(setting);
        player.sendMessage(ChatColor.YELLOW + "Current " + displayName + ": " + currentValue + "MB");
        
        // Create inventory for number selection
        openNumberSelector(player, setting, displayName);
    }

    /**
     * Applies one step and returns to the main menu, which clears the stored setting, so each
     * adjustment takes one trip into the adjust menu.
     */
    private void handleNumberSelection(Player player, String setting, int change) {
        int currentValue = plugin.getConfig().getInt(setting);
        // Clamps to 16..1024, e.g. 1000 + 256 = 1256 becomes 1024 and 32 - 64 = -32 becomes 16;
        // getInt with no default yields 0 for an absent key, so 0 + 64 stores 64.
        int newValue = Math.max(16, Math.min(1024, currentValue + change));
        
        // Update config
        plugin.getConfig().set(setting, newValue);
        // The config file is written on every step, not batched.
        plugin.saveConfig();
        
        // The message and broadcast show the raw config key, such as chunk-cache-size, rather than
        // the display name.
        String message = ChatColor.GREEN + setting + " adjusted to: " + newValue + "MB";
        player.sendMessage(message);
        
        if (broadcastPreferences.getOrDefault(player.getUniqueId(), false)) {
            Bukkit.broadcastMessage(ChatColor.YELLOW + "[Server] " + ChatColor.GREEN + player.getName() + " adjusted " + setting + " to " + newValue + "MB");
        }
        
        // Return to memory menu
        openMemoryMenu(player);
    }

    private void openNumberSelector(Player player, String setting, String displayName) {
        // The key is stored before the inventory opens, so the next click already maps to this
        // setting.
        playerMenuStates.put(player.getUniqueId(), setting);
        Inventory gui = Bukkit.createInventory(null, 54, ChatColor.GOLD + "Adjust " + displayName);

        // Increase buttons
        addNumberOption(gui, Material.LIME_CONCRETE, "+256", 10);
        addNumberOption(gui, Material.LIME_CONCRETE, "+128", 11);
        addNumberOption(gui, Material.LIME_CONCRETE, "+64", 12);
        addNumberOption(gui, Material.LIME_CONCRETE, "+32", 13);
        addNumberOption(gui, Material.LIME_CONCRETE, "+16", 14);

        // Display current value
        int currentValue = plugin.getConfig().getInt(setting);
        ItemStack currentItem = createGuiItem(Material.PAPER,
            ChatColor.YELLOW + "Current Value: " + currentValue + "MB",
            ChatColor.GRAY + "Click numbers to adjust",
            ChatColor.WHITE + "Min: 16MB, Max: 1024MB"
        );
        // Slot 22 centres the value display on the third row; its name starts with yellow, so it
        // reaches the parse in handleInventoryClick and is dropped by the catch.
        gui.setItem(22, currentItem);

        // Decrease buttons
        addNumberOption(gui, Material.RED_CONCRETE, "-16", 32);
        addNumberOption(gui, Material.RED_CONCRETE, "-32", 33);
        addNumberOption(gui, Material.RED_CONCRETE, "-64", 34);
        addNumberOption(gui, Material.RED_CONCRETE, "-128", 35);
        addNumberOption(gui, Material.RED_CONCRETE, "-256", 36);

        // Back button
        ItemStack backButton = createGuiItem(Material.BARRIER,
            ChatColor.RED + "Back to Menu",
            ChatColor.GRAY + "Return to memory menu"
        );
        // Slot 49 is the centre of the bottom row.
        gui.setItem(49, backButton);

        player.openInventory(gui);
    }

    /**
     * Each button's name is yellow followed by the signed step, the exact form
     * handleInventoryClick strips and parses.
     */
    private void addNumberOption(Inventory gui, Material material, String value, int slot) {
        ItemStack item = createGuiItem(material,
            ChatColor.YELLOW + value,
            ChatColor.GRAY + "Click to adjust value"
        );
        gui.setItem(slot, item);
    }

    /**
     * Wraps one item with a display name and the varargs lore as a fixed-size list; the other two
     * command classes use the same helper.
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
