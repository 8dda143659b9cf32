/*
 * Feeds chunk load and unload events to the plugin's chunk manager and watches flying or gliding
 * players in survival or adventure mode as they cross chunk borders. Each move first records the
 * destination as the player's safe location when its chunk and the three chunks ahead are loaded.
 * On a chunk change it then asks the manager to register the surrounding chunks and checks the
 * player's speed. A player moving faster than the threshold while any of the three chunks ahead is
 * unloaded is teleported to the last safe location, or to world spawn if there is none, and warned
 * at most once per cooldown.
 */
package com.veltetra.chunkmaster.listeners;

import com.veltetra.chunkmaster.ChunkMaster;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public class ChunkListener implements Listener {
    private final ChunkMaster plugin;
    /**
     * Millisecond time of the last warning shown to each player, read by sendWarning to throttle
     * messages.
     */
    private final HashMap<UUID, Long> lastWarningTime;
    private final HashMap<UUID, Location> lastSafeLocation;
    private static final long WARNING_COOLDOWN = 2000; // 2 seconds between warnings
    private static final double SPEED_THRESHOLD = 30.0; // Blocks per second

    public ChunkListener(ChunkMaster plugin) {
        this.plugin = plugin;
        this.lastWarningTime = new HashMap<>();
        this.lastSafeLocation = new HashMap<>();
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        plugin.getChunkManager().handleChunkLoad(event.getChunk());
    }

    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent event) {
        plugin.getChunkManager().handleChunkUnload(event.getChunk());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location to = event.getTo();
        Location from = event.getFrom();
        
        // Remember the last location where the chunks ahead were loaded
        if (to.getChunk().isLoaded() && areChunksAheadLoaded(player)) {
            // Cloned so the stored value is independent of the event's location object.
            lastSafeLocation.put(player.getUniqueId(), to.clone());
        }
        
        // Speed is only measured when crossing a chunk border, so fast movement within one chunk
        // is never checked.
        if (!from.getChunk().equals(to.getChunk())) {
            plugin.getChunkManager().handlePlayerMove(player, to.getChunk());
            
            // Only flying or gliding players in survival or adventure mode are checked
            if ((player.isFlying() || player.isGliding()) && 
                (player.getGameMode() == org.bukkit.GameMode.SURVIVAL || 
                 player.getGameMode() == org.bukkit.GameMode.ADVENTURE)) {
                
                double distance = from.distance(to);
                // Assumes one move event per tick: a 2-block step gives 40 blocks per second, over
                // the 30 threshold, while a 1.4-block step gives 28 and passes.
                double speed = distance * 20; // Convert to blocks per second
                
                boolean chunksLoaded = areChunksAheadLoaded(player);
                
                // Enforce our speed limit when chunks aren't loaded
                if (speed > SPEED_THRESHOLD && !chunksLoaded) {
                    // Falls back to the world spawn when this player has no recorded safe
                    // location.
                    Location safeLocation = lastSafeLocation.getOrDefault(
                        player.getUniqueId(),
                        player.getWorld().getSpawnLocation()
                    );
                    // The teleport happens on every violation; only the chat message is throttled.
                    player.teleport(safeLocation);
                    sendWarning(player);
                }
            }
        }
    }

    // Checks the three chunks ahead in the direction the player is facing
    private boolean areChunksAheadLoaded(Player player) {
        int viewDistance = plugin.getConfig().getInt("view-distance", 8);
        // Uses the player's own location rather than the event's destination.
        int playerChunkX = player.getLocation().getChunk().getX();
        int playerChunkZ = player.getLocation().getChunk().getZ();
        
        // Java's remainder keeps the sign, so a yaw of -90 stays -90 here and becomes 270 after
        // the next line, which selects the +X sector.
        double yaw = player.getLocation().getYaw() % 360;
        if (yaw < 0) yaw += 360;
        
        int xOffset = 0, zOffset = 0;
        // Splits the circle into four 90-degree sectors, each giving a single step along one axis:
        // yaw 0 faces +Z (south), 90 faces -X (west), 180 faces -Z (north) and 270 faces +X (east).
        if (yaw < 45 || yaw >= 315) {
            zOffset = 1;
        } else if (yaw < 135) {
            xOffset = -1;
        } else if (yaw < 225) {
            zOffset = -1;
        } else {
            xOffset = 1;
        }
        
        // Steps 1 to 3 chunks along the chosen axis: facing south from chunk (4, 7) checks (4, 8),
        // (4, 9) and (4, 10), and returns false at the first unloaded one.
        for (int i = 1; i <= 3; i++) {
            if (!player.getWorld().isChunkLoaded(
                playerChunkX + (xOffset * i), 
                playerChunkZ + (zOffset * i))) {
                return false;
            }
        }
        return true;
    }

    private void sendWarning(Player player) {
        long currentTime = System.currentTimeMillis();
        UUID playerUUID = player.getUniqueId();
        
        // The comparison is strict, so a second violation exactly 2000 ms later stays silent; a
        // player's first warning is always sent.
        if (!lastWarningTime.containsKey(playerUUID) || 
            currentTime - lastWarningTime.get(playerUUID) > WARNING_COOLDOWN) {
            player.sendMessage("");
            player.sendMessage(ChatColor.RED + "⚠ " + ChatColor.YELLOW + 
                             "Slow down! " + ChatColor.WHITE + 
                             "Chunks need time to load.");
            player.sendMessage(ChatColor.GRAY + "You've been teleported back to a safe location.");
            player.sendMessage("");
            lastWarningTime.put(playerUUID, currentTime);
        }
    }
}
