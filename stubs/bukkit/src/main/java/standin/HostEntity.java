// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class HostEntity implements Entity {
    final Host host;
    Location location;
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    /**
     * Nothing here counts this up: Host.tick leaves it alone, while a real server raises it each
     * tick.
     */
    private int ticksLived;

    HostEntity(Host host, String name, Location location) {
        this.host = host;
        this.name = name;
        this.location = location;
    }

    boolean isIn(int chunkX, int chunkZ) {
        return (int) Math.floor(location.getX()) >> 4 == chunkX && (int) Math.floor(location.getZ()) >> 4 == chunkZ;
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean hasPermission(String permission) {
        return host.permits(false, permission);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public HostWorld getWorld() {
        return host.world;
    }

    @Override
    public void remove() {
        host.world.entities.remove(this);
    }

    @Override
    public int getTicksLived() {
        return ticksLived;
    }

    @Override
    public void setTicksLived(int value) {
        ticksLived = value;
    }

    @Override
    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }
}
