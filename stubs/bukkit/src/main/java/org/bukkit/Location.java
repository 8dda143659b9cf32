// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Loads the chunk, as on a server. */
    public Chunk getChunk() {
        return world.getChunkAt((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    public double distance(Location other) {
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    @Override
    public String toString() {
        // Unlike Bukkit's toString, which also names the world and pitch, this prints only x, y, z
        // and yaw, and the tests compare these strings.
        return String.format("%.1f %.1f %.1f yaw %.0f", x, y, z, yaw);
    }
}
