/*
 * Builds a chest menu for three performance config keys: view-distance and unload-delay are
 * changed through a numeric selector, and reduce-entity-ticks is toggled in place. onCommand only
 * checks that the sender is a player before opening the main menu. handleInventoryClick receives
 * the clicked display name and dispatches on it. playerMenuStates holds the key being edited, so
 * clicks are read as steps while an entry exists. After each step the selector is reopened, so
 * several steps can be made in a row, each clamped to that key's range and saved.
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

public class ServerImproveCommand implements CommandExecutor {
    private final ChunkMaster plugin;
    /**
     * Key being edited by each player; openNumberSelector sets it, openPerformanceMenu removes it,
     * and its presence switches handleInventoryClick into step mode.
     */
    private final Map<UUID, String> playerMenuStates = new HashMap<>();

    public ServerImproveCommand(ChunkMaster plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This command has no permission check of its own; only the player check guards it.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
            return true;
        }

        openPerformanceMenu(player);
        return true;
    }

    private void openPerformanceMenu(Player player) {
        // Reset menu state when opening main menu
        playerMenuStates.remove(player.getUniqueId());
        
        // Three rows; the three options sit at 11, 13 and 15, on the middle row.
        Inventory gui = Bukkit.createInventory(null, 27, ChatColor.GOLD + "Server Performance Options");

        // View Distance option
        ItemStack viewDistance = createGuiItem(Material.SPYGLASS,
            ChatColor.YELLOW + "View Distance",
            ChatColor.WHITE + "Current: " + plugin.getConfig().getInt("view-distance") + " chunks",
            ChatColor.GRAY + "Click to adjust",
            ChatColor.GRAY + "Lower = Better performance"
        );

        // Entity Ticking option
        ItemStack entityTicking = createGuiItem(Material.ZOMBIE_HEAD,
            ChatColor.YELLOW + "Entity Optimization",
            ChatColor.WHITE + "Status: " + (plugin.getConfig().getBoolean("reduce-entity-ticks") ? "Enabled" : "Disabled"),
            ChatColor.GRAY + "Click to adjust tick rate",
            ChatColor.GRAY + "Reduces entity updates in unused chunks"
        );

        // Chunk Unload Time option
        ItemStack chunkUnload = createGuiItem(Material.GRASS_BLOCK,
            ChatColor.YELLOW + "Chunk Unloading",
            ChatColor.WHITE + "Delay: " + plugin.getConfig().getInt("unload-delay") + "s",
            ChatColor.GRAY + "Click to adjust delay",
            ChatColor.GRAY + "Time before unused chunks unload"
        );

        gui.setItem(11, viewDistance);
        gui.setItem(13, entityTicking);
        gui.setItem(15, chunkUnload);

        player.openInventory(gui);
    }

    /**
     * Public, and it stores the key before opening, so a caller outside the click path also puts
     * the player into step mode; the raw key appears in the title, e.g. "Select Value -
     * view-distance".
     */
    public void openNumberSelector(Player player, String setting) {
        playerMenuStates.put(player.getUniqueId(), setting);
        Inventory gui = Bukkit.createInventory(null, 54, ChatColor.GOLD + "Select Value - " + setting);

        // Increase buttons
        addNumberOption(gui, Material.LIME_CONCRETE, "+24", 10);
        addNumberOption(gui, Material.LIME_CONCRETE, "+12", 11);
        addNumberOption(gui, Material.LIME_CONCRETE, "+6", 12);
        addNumberOption(gui, Material.LIME_CONCRETE, "+3", 13);
        addNumberOption(gui, Material.LIME_CONCRETE, "+1", 14);

        // Display current value
        int currentValue = getCurrentValue(setting);
        ItemStack currentItem = createGuiItem(Material.PAPER,
            ChatColor.YELLOW + "Current Value: " + currentValue,
            ChatColor.GRAY + "Click numbers to adjust"
        );
        gui.setItem(22, currentItem);

        // Decrease buttons
        addNumberOption(gui, Material.RED_CONCRETE, "-1", 32);
        addNumberOption(gui, Material.RED_CONCRETE, "-3", 33);
        addNumberOption(gui, Material.RED_CONCRETE, "-6", 34);
        addNumberOption(gui, Material.RED_CONCRETE, "-12", 35);
        addNumberOption(gui, Material.RED_CONCRETE, "-24", 36);

        // Back button
        ItemStack backButton = createGuiItem(Material.BARRIER,
            ChatColor.RED + "Back to Menu",
            ChatColor.GRAY + "Return to main menu"
        );
        gui.setItem(49, backButton);

        player.openInventory(gui);
    }

    private void addNumberOption(Inventory gui, Material material, String value, int slot) {
        ItemStack item = createGuiItem(material,
            ChatColor.YELLOW + value,
            ChatColor.GRAY + "Click to adjust value"
        );
        gui.setItem(slot, item);
    }

    /**
     * Defaults of 8 and 300 apply only here, while the main menu reads the keys without defaults;
     * any other key yields 0.
     */
    private int getCurrentValue(String setting) {
        switch (setting) {
            case "view-distance":
                return plugin.getConfig().getInt("view-distance", 8);
            case "unload-delay":
                return plugin.getConfig().getInt("unload-delay", 300);
            default:
                return 0;
        }
    }

    /**
     * Returns without changes when no setting is stored or the text isn't a signed integer;
     * otherwise it adds the step, clamps, saves and refreshes the selector.
     */
    private void handleNumberSelection(Player player, String value) {
        String setting = playerMenuStates.get(player.getUniqueId());
        if (setting == null) return;

        int change;
        try {
            // parseInt accepts the leading plus sign, so "+24" parses to 24.
            change = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Not an adjustment button (e.g. the current value display)
            return;
        }
        int currentValue = getCurrentValue(setting);
        int newValue = currentValue + change;

        // Apply limits
        switch (setting) {
            // View distance 14 + 6 = 20 clamps to 16, and 5 - 3 = 2 clamps to 4.
            case "view-distance":
                newValue = Math.max(4, Math.min(16, newValue));
                break;
            // Unload delay 300 - 24 = 276 stays within 60..900, and 890 + 24 = 914 clamps to 900;
            // keys without a case here are stored unclamped.
            case "unload-delay":
                newValue = Math.max(60, Math.min(900, newValue));
                break;
        }

        // Update config
        plugin.getConfig().set(setting, newValue);
        plugin.saveConfig();

        // Reports the raw config key; the refreshed selector then shows the new value.
        player.sendMessage(ChatColor.GREEN + setting + " set to: " + newValue);
        
        // Refresh the number selector with new value
        openNumberSelector(player, setting);
    }

    public void handleInventoryClick(Player player, String itemName) {
        // A clicked item may have no display name, so null is rejected before any substring test.
        if (itemName == null) return;

        if (itemName.contains("Back to Menu")) {
            openPerformanceMenu(player);
            return;
        }

        // Check if we're in setting value mode
        if (playerMenuStates.containsKey(player.getUniqueId())) {
            // Parse the number adjustment
            if (itemName.startsWith(ChatColor.YELLOW.toString())) {
                // Only yellow-prefixed names are parsed; this includes "Current Value: 8", which
                // fails parseInt and is swallowed in handleNumberSelection.
                String value = itemName.replace(ChatColor.YELLOW.toString(), "");
                handleNumberSelection(player, value);
            }
            // Every other click is consumed while a setting is stored, so main-menu names are
            // ignored in the selector.
            return;
        }

        // Handle main menu clicks
        if (itemName.contains("View Distance")) {
            openNumberSelector(player, "view-distance");
        } else if (itemName.contains("Chunk Unloading")) {
            openNumberSelector(player, "unload-delay");
        } else if (itemName.contains("Entity Optimization")) {
            // getBoolean yields false for an absent key, so the first click enables the option and
            // saves it.
            boolean current = plugin.getConfig().getBoolean("reduce-entity-ticks");
            plugin.getConfig().set("reduce-entity-ticks", !current);
            plugin.saveConfig();
            
            player.sendMessage(ChatColor.GREEN + "Entity optimization " + (!current ? "enabled" : "disabled"));
            openPerformanceMenu(player);
        }
    }

    /**
     * Wraps one item with a display name and a fixed-size lore list built from the varargs.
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
