// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>();

    private GameRule() {
    }
}
