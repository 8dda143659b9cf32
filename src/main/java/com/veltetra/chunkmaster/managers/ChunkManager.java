/*
 * Tracks when each chunk was last loaded or passed near a moving player, and applies per-chunk
 * tuning. On load it ages entities far from players, trims entities above the limit and sets the
 * world's random tick speed. On each chunk change of a player it touches every chunk in a square
 * around the new chunk. A repeating task unloads tracked chunks idle longer than the unload delay
 * when no player is near, and unload events drop chunks from the map; nearness throughout uses
 * isNearPlayer.
 */
package com.veltetra.chunkmaster.managers;

import com.veltetra.chunkmaster.ChunkMaster;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Chunk;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ChunkManager {
    private final ChunkMaster plugin;
    private final Map<Chunk, Long> lastAccessTime;
    private final int unloadDelay;
    private final int viewDistance;
    private final boolean reduceEntityTicks;
    private final int maxEntitiesPerChunk;
    private final boolean physicsOptimization;
    private final int blockTickRate;
    private final int mobAiRate;

    public ChunkManager(ChunkMaster plugin) {
        this.plugin = plugin;
        this.lastAccessTime = new ConcurrentHashMap<>();
        // In seconds; the cleanup task multiplies by 1000 to compare with millisecond timestamps.
        this.unloadDelay = plugin.getConfig().getInt("unload-delay", 300);
        this.viewDistance = plugin.getConfig().getInt("view-distance", 8);
        this.reduceEntityTicks = plugin.getConfig().getBoolean("reduce-entity-ticks", true);
        this.maxEntitiesPerChunk = plugin.getConfig().getInt("max-entities-per-chunk", 50);
        this.physicsOptimization = plugin.getConfig().getBoolean("physics-optimization", true);
        this.blockTickRate = plugin.getConfig().getInt("block-tick-rate", 20);
        this.mobAiRate = plugin.getConfig().getInt("mob-ai-rate", 20);
        // These settings are read once above, so later config changes do not reach this instance;
        // only the entity limit is read again on each chunk load.
        startCleanupTask();
    }

    public void handleChunkLoad(Chunk chunk) {
        // Millisecond timestamp that the cleanup task measures against unloadDelay.
        lastAccessTime.put(chunk, System.currentTimeMillis());
        
        if (reduceEntityTicks) {
            optimizeEntities(chunk);
        }
        
        // Apply entity limit
        enforceEntityLimit(chunk);
        
        // Optimize physics if enabled
        if (physicsOptimization) {
            optimizePhysics(chunk);
        }
    }

    private void optimizePhysics(Chunk chunk) {
        // RANDOM_TICK_SPEED is a world game rule, so each call changes it for the whole world and
        // the last chunk processed decides the value; with blockTickRate 20 a far chunk sets 10,
        // and with 1 the max keeps it at 1.
        if (!isNearPlayer(chunk)) {
            // Reduce physics updates for chunks far from players
            chunk.getWorld().setGameRule(org.bukkit.GameRule.RANDOM_TICK_SPEED, 
                Math.max(1, blockTickRate / 2));
        } else {
            chunk.getWorld().setGameRule(org.bukkit.GameRule.RANDOM_TICK_SPEED, blockTickRate);
        }
    }

    private void enforceEntityLimit(Chunk chunk) {
        // Read on each load, so a limit changed in the Full Server Control menu applies at once.
        int limit = plugin.getConfig().getInt("max-entities-per-chunk", 50);
        if (chunk.getEntities().length > limit) {
            // Keeps the first limit entities in array order. Players past that point are spared,
            // so the count can stay above the limit.
            java.util.Arrays.stream(chunk.getEntities())
                          .skip(limit)
                          .forEach(entity -> {
                              if (!(entity instanceof Player)) {
                                  entity.remove();
                              }
                          });
        }
    }
    
    public void handleChunkUnload(Chunk chunk) {
        // Drops the entry so the cleanup task no longer considers this chunk.
        lastAccessTime.remove(chunk);
    }

    public void handlePlayerMove(Player player, Chunk newChunk) {
        // Pre-load nearby chunks
        for (int x = -viewDistance; x <= viewDistance; x++) {
            for (int z = -viewDistance; z <= viewDistance; z++) {
                Chunk chunk = player.getWorld().getChunkAt(newChunk.getX() + x, newChunk.getZ() + z);
                lastAccessTime.put(chunk, System.currentTimeMillis());
                if (physicsOptimization) {
                    optimizePhysics(chunk);
                }
            }
        }
    }

    private void optimizeEntities(Chunk chunk) {
        java.util.Arrays.stream(chunk.getEntities())
                       .forEach(entity -> {
                           if (!isNearPlayer(entity.getLocation().getChunk())) {
                               // Adds mobAiRate, 20 by default, to the lived-ticks count of each
                               // entity outside every player's range on each load of its chunk;
                               // entities near a player are untouched.
                               entity.setTicksLived(entity.getTicksLived() + mobAiRate);
                           }
                       });
    }

    /**
     * Square range in chunk coordinates: in the same world, within viewDistance on both X and Z.
     */
    private boolean isNearPlayer(Chunk chunk) {
        // With viewDistance 8, a player in chunk (0, 0) covers chunks (-8, -8) to (8, 8), a 17 by
        // 17 square; players in other worlds never count.
        return plugin.getServer().getOnlinePlayers().stream()
                .anyMatch(player -> 
                    player.getWorld().equals(chunk.getWorld()) &&
                    Math.abs(player.getLocation().getChunk().getX() - chunk.getX()) <= viewDistance &&
                    Math.abs(player.getLocation().getChunk().getZ() - chunk.getZ()) <= viewDistance
                );
    }

    private void startCleanupTask() {
        // Runs on the main thread every 1200 ticks, starting after 1200, which is one minute at 20
        // ticks per second.
        new BukkitRunnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                java.util.Iterator<Map.Entry<Chunk, Long>> iterator = lastAccessTime.entrySet().iterator();
                
                while (iterator.hasNext()) {
                    Map.Entry<Chunk, Long> entry = iterator.next();
                    // With the default of 300 an entry must be idle for more than 300000 ms, which
                    // is five minutes.
                    if (currentTime - entry.getValue() > unloadDelay * 1000L) {
                        Chunk chunk = entry.getKey();
                        // Idle chunks that are still near a player keep their old timestamp and
                        // are checked again on the next run.
                        if (!isNearPlayer(chunk)) {
                            // unload(true) saves the chunk; the entry is then removed through the
                            // iterator, which the concurrent map allows during iteration.
                            chunk.unload(true);
                            iterator.remove();
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 1200L, 1200L); // Run every minute
    }

    public void shutdown() {
        // Empties the tracking map, so the cleanup task finds nothing to unload afterwards.
        lastAccessTime.clear();
    }

    public Map<String, Object> getStats() {
        Map<String, Object> stats = new HashMap<>();
        stats.put("managed_chunks", lastAccessTime.size());
        stats.put("view_distance", viewDistance);
        stats.put("unload_delay", unloadDelay);
        // Reports the value read at construction, which can differ from the limit that
        // enforceEntityLimit reads from the config on each load.
        stats.put("max_entities_per_chunk", maxEntitiesPerChunk);
        stats.put("block_tick_rate", blockTickRate);
        stats.put("mob_ai_rate", mobAiRate);
        stats.put("physics_optimization", physicsOptimization);
        return stats;
    }
}
