// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit;

import org.bukkit.entity.Entity;

public interface Chunk {
    World getWorld();

    Entity[] getEntities();

    int getX();

    int getZ();

    boolean unload(boolean save);

    boolean isLoaded();
}
