// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, SPIDER, CREEPER, SLIME, PHANTOM
}
