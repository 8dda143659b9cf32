// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.world.ChunkLoadEvent;

/** One chunk object per x, z; game rules; every entity, wherever its chunk is loaded or not. */
public class HostWorld implements World {
    final List<HostEntity> entities = new ArrayList<>();
    private final Host host;
    private final Map<List<Integer>, HostChunk> chunks = new HashMap<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    private final Location spawn = new Location(this, 0, 64, 0, 0, 0);

    HostWorld(Host host) {
        this.host = host;
    }

    @Override
    public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
        gameRules.put(rule, newValue);
        return true;
    }

    public Object getGameRuleValue(GameRule<?> rule) {
        return gameRules.get(rule);
    }

    @Override
    public HostChunk getChunkAt(int x, int z) {
        HostChunk chunk = chunks.computeIfAbsent(List.of(x, z), key -> new HostChunk(host, this, x, z));
        if (!chunk.loaded) {
            chunk.loaded = true;
            host.fire(new ChunkLoadEvent(chunk));
        }
        return chunk;
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        HostChunk chunk = chunks.get(List.of(x, z));
        return chunk != null && chunk.loaded;
    }

    public long loadedChunks() {
        return chunks.values().stream().filter(chunk -> chunk.loaded).count();
    }

    @Override
    public Location getSpawnLocation() {
        return spawn.clone();
    }
}
