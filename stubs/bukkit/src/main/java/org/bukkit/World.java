// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit;

public interface World {
    <T> boolean setGameRule(GameRule<T> rule, T newValue);

    /** Loads the chunk when it is not loaded. */
    Chunk getChunkAt(int x, int z);

    boolean isChunkLoaded(int x, int z);

    Location getSpawnLocation();
}
