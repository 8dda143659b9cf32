/*
 * Protects the plugin's chest menus from clicks, drags and hopper-style item moves, and routes
 * clicks to the matching handler. Menus are recognised only by their exact view titles, including
 * the colour prefix. Clicks are cancelled before anything else, so items never move even when the
 * clicker lacks permission or the item has no meta. Server option, full-control and memory menus
 * go to the executors registered for the serverimprove, fullserver and memory commands, while
 * personal settings toggle per-player values in the player settings manager. A title is both
 * protected and handled only when it appears in isCustomGui and in the dispatch in
 * onInventoryClick.
 */
package com.veltetra.chunkmaster.listeners;

import com.veltetra.chunkmaster.ChunkMaster;
import com.veltetra.chunkmaster.commands.FullServerCommand;
import com.veltetra.chunkmaster.commands.MemoryCommand;
import com.veltetra.chunkmaster.commands.ServerImproveCommand;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;

public class GuiListener implements Listener {
    private final ChunkMaster plugin;

    public GuiListener(ChunkMaster plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        
        if (!isCustomGui(title)) {
            return;
        }
        
        // Cancelling first keeps the item in place whatever happens below, including for clickers
        // that are not players.
        event.setCancelled(true);
        
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        
        // Without chunkmaster.use a player can still act in any menu whose title contains Personal
        // Performance Settings; every other menu stops here with a message.
        if (!player.hasPermission("chunkmaster.use") && !title.contains("Personal Performance Settings")) {
            player.sendMessage(ChatColor.RED + "You don't have permission to modify these settings!");
            return;
        }
        
        // Empty slots and items without meta have no display name to match, so the click is
        // ignored.
        if (event.getCurrentItem() == null || !event.getCurrentItem().hasItemMeta()) return;
        String itemName = event.getCurrentItem().getItemMeta().getDisplayName();

        // This branch is tested first and uses contains, so any title containing Select Value goes
        // to the server options handler before the exact-title branches below are tried.
        if (title.contains("Server Performance Options") || title.contains("Select Value")) {
            // The serverimprove command must be registered, and its executor must be a
            // ServerImproveCommand; otherwise this line throws.
            ServerImproveCommand command = (ServerImproveCommand) plugin.getCommand("serverimprove").getExecutor();
            command.handleInventoryClick(player, itemName);
        } 
        else if (title.equals(ChatColor.GOLD + "Personal Performance Settings")) {
            handlePersonalPerformanceClick(player, itemName, event);
        }
        else if (title.equals(ChatColor.DARK_RED + "Full Server Control")) {
            FullServerCommand command = (FullServerCommand) plugin.getCommand("fullserver").getExecutor();
            // Unlike the other handlers, this one receives the clicked item and whether it was a
            // right click instead of the display name.
            command.handleInventoryClick(player, event.getCurrentItem(), event.isRightClick());
        }
        else if (title.equals(ChatColor.GOLD + "Memory Management") || title.startsWith(ChatColor.GOLD + "Adjust ")) {
            MemoryCommand command = (MemoryCommand) plugin.getCommand("memory").getExecutor();
            command.handleInventoryClick(player, itemName);
        }
    }

    private void handleFullServerClick(Player player, String itemName, InventoryClickEvent event) {
        if (!player.hasPermission("chunkmaster.admin")) {
            player.sendMessage(ChatColor.RED + "You don't have permission to modify server settings!");
            return;
        }
    
        if (itemName.contains("Entity Limit")) {
            int currentLimit = plugin.getConfig().getInt("max-entities-per-chunk", 50);
            if (event.isLeftClick() && currentLimit > 10) {
                plugin.getConfig().set("max-entities-per-chunk", currentLimit - 5);
                player.sendMessage(ChatColor.GREEN + "Entity limit reduced to " + (currentLimit - 5));
            } else if (event.isRightClick() && currentLimit < 100) {
                plugin.getConfig().set("max-entities-per-chunk", currentLimit + 5);
                player.sendMessage(ChatColor.GREEN + "Entity limit increased to " + (currentLimit + 5));
            }
        }
        else if (itemName.contains("Global Mob Spawning")) {
            boolean current = plugin.getConfig().getBoolean("enable-mob-spawning", true);
            plugin.getConfig().set("enable-mob-spawning", !current);
            player.sendMessage(ChatColor.GREEN + "Mob spawning " + (!current ? "enabled" : "disabled"));
        }
        
        // Saves on every click in this menu, even when no item matched. ChunkManager reads the
        // limit again on each chunk load.
        plugin.saveConfig();
    }

    private void handlePersonalPerformanceClick(Player player, String itemName, InventoryClickEvent event) {
        // Branch order matters: Toggle Clouds also contains Toggle, so the specific items are
        // tested before the generic mob toggle takes every other name containing Toggle.
        if (itemName.contains("Render Distance")) {
            // Unset settings read as true, so a player's first click on an item turns that setting
            // off.
            boolean current = plugin.getPlayerSettingsManager().getPlayerSetting(player, "low_render_distance");
            plugin.getPlayerSettingsManager().setPlayerSetting(player, "low_render_distance", !current);
            player.sendMessage(ChatColor.GREEN + "Reduced render distance " + (!current ? "enabled" : "disabled"));
        }
        else if (itemName.contains("Toggle Clouds")) {
            boolean current = plugin.getPlayerSettingsManager().getPlayerSetting(player, "show_clouds");
            plugin.getPlayerSettingsManager().setPlayerSetting(player, "show_clouds", !current);
            player.sendMessage(ChatColor.GREEN + "Cloud rendering " + (!current ? "enabled" : "disabled"));
        }
        else if (itemName.contains("Particle Effects")) {
            boolean current = plugin.getPlayerSettingsManager().getPlayerSetting(player, "show_particles");
            plugin.getPlayerSettingsManager().setPlayerSetting(player, "show_particles", !current);
            player.sendMessage(ChatColor.GREEN + "Particle effects " + (!current ? "enabled" : "disabled"));
        }
        else if (itemName.contains("Toggle")) {
            // A coloured display name such as Toggle Zombie becomes Zombie and is stored and
            // checked as ZOMBIE; upper-casing in both calls keeps the toggle and the reported
            // state on the same key.
            String mobName = ChatColor.stripColor(itemName).replace("Toggle ", "").trim();
            plugin.getPlayerSettingsManager().toggleMobVisibility(player, mobName.toUpperCase());
            player.sendMessage(ChatColor.GREEN + mobName + " visibility " + 
                             (plugin.getPlayerSettingsManager().isMobVisible(player, mobName.toUpperCase()) ? "enabled" : "disabled"));
        }
    }

    private boolean isCustomGui(String title) {
        // Titles are compared with their colour codes, so the same text in another colour is not
        // treated as a plugin menu.
        return title.equals(ChatColor.GOLD + "Server Performance Options") ||
               title.equals(ChatColor.GOLD + "Personal Performance Settings") ||
               title.equals(ChatColor.DARK_RED + "Full Server Control") ||
               title.equals(ChatColor.GOLD + "Memory Management") ||
               title.startsWith(ChatColor.GOLD + "Adjust ") || // Memory cache submenus
               title.equals(ChatColor.DARK_RED + "Advanced Server Settings") ||
               title.contains("Select Value"); // For server options submenus
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (isCustomGui(event.getView().getTitle())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryMove(InventoryMoveItemEvent event) {
        // Moves involving an inventory without a holder are left alone.
        if (event.getSource().getHolder() == null || event.getDestination().getHolder() == null) {
            return;
        }
        
        // Only the first viewer's open view of each inventory is checked; an inventory with no
        // viewers yields an empty title, which matches none of the tests.
        if (isCustomGui(event.getSource().getViewers().isEmpty() ? "" : 
                       event.getSource().getViewers().get(0).getOpenInventory().getTitle()) ||
            isCustomGui(event.getDestination().getViewers().isEmpty() ? "" : 
                      event.getDestination().getViewers().get(0).getOpenInventory().getTitle())) {
            event.setCancelled(true);
        }
    }
}
