// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import org.bukkit.Chunk;
import org.bukkit.entity.Entity;
import org.bukkit.event.world.ChunkUnloadEvent;

/** Keeps its entities while it is unloaded: they stay in the world's list. */
public class HostChunk implements Chunk {
    boolean loaded;
    private final Host host;
    private final HostWorld world;
    private final int x;
    private final int z;

    HostChunk(Host host, HostWorld world, int x, int z) {
        this.host = host;
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public HostWorld getWorld() {
        return world;
    }

    @Override
    public Entity[] getEntities() {
        return world.entities.stream().filter(entity -> entity.isIn(x, z)).toArray(Entity[]::new);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public boolean unload(boolean save) {
        if (loaded) {
            loaded = false;
            host.fire(new ChunkUnloadEvent(this));
        }
        return true;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }
}
