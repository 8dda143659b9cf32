/*
 * Handles the admin command. Senders without the admin permission get an error, and no argument or
 * an unknown one prints the help. "stats" prints three values from the chunk manager's stats map,
 * and "reload" rereads the config from disk.
 */
package com.veltetra.chunkmaster.commands;

import com.veltetra.chunkmaster.ChunkMaster;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ChunkMasterCommand implements CommandExecutor {
    private final ChunkMaster plugin;
    
    public ChunkMasterCommand(ChunkMaster plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before the arguments are looked at, so even the help text is withheld from
        // senders without the permission.
        if (!sender.hasPermission("chunkmaster.admin")) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            // Every path returns true, which stops Bukkit from also printing the command's usage
            // text.
            return true;
        }
        
        if (args.length == 0) {
            showHelp(sender);
            return true;
        }
        
        // Lower-casing makes the subcommand case-insensitive, so "STATS" and "Stats" both show the
        // statistics.
        switch (args[0].toLowerCase()) {
            case "stats":
                showStats(sender);
                break;
            case "reload":
                // Replaces the in-memory config with the file's contents, so any value set in
                // memory but not yet saved is discarded.
                plugin.reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "Configuration reloaded successfully!");
                break;
            default:
                showHelp(sender);
                break;
        }
        
        return true;
    }
    
    private void showHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== ChunkMaster Commands ===");
        sender.sendMessage(ChatColor.YELLOW + "/chunkmaster stats " + ChatColor.WHITE + "- Show performance statistics");
        sender.sendMessage(ChatColor.YELLOW + "/chunkmaster reload " + ChatColor.WHITE + "- Reload configuration");
    }
    
    private void showStats(CommandSender sender) {
        // A key missing from the map prints as the text "null", because string concatenation
        // renders a null value that way.
        Map<String, Object> stats = plugin.getChunkManager().getStats();
        
        sender.sendMessage(ChatColor.GOLD + "=== ChunkMaster Statistics ===");
        sender.sendMessage(ChatColor.YELLOW + "Managed Chunks: " + ChatColor.WHITE + stats.get("managed_chunks"));
        sender.sendMessage(ChatColor.YELLOW + "View Distance: " + ChatColor.WHITE + stats.get("view_distance"));
        sender.sendMessage(ChatColor.YELLOW + "Unload Delay: " + ChatColor.WHITE + stats.get("unload_delay") + "s");
    }
}
