/*
 * Holds per-player boolean settings and sets of hidden mob type names in memory, both keyed by
 * player UUID. Settings default to true and mobs to visible until changed, and clearPlayerSettings
 * drops both for a player.
 */
package com.veltetra.chunkmaster.managers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PlayerSettingsManager {
    /**
     * Inner maps are created on first write; reads for unknown players use a throwaway empty map
     * and store nothing.
     */
    private final Map<UUID, Map<String, Boolean>> playerSettings;
    private final Map<UUID, Set<String>> hiddenMobTypes;

    public PlayerSettingsManager() {
        this.playerSettings = new HashMap<>();
        this.hiddenMobTypes = new HashMap<>();
    }

    public void setPlayerSetting(Player player, String setting, boolean value) {
        UUID playerId = player.getUniqueId();
        playerSettings.computeIfAbsent(playerId, k -> new HashMap<>())
                     .put(setting, value);
    }

    public boolean getPlayerSetting(Player player, String setting) {
        return playerSettings.getOrDefault(player.getUniqueId(), new HashMap<>())
                           .getOrDefault(setting, true);
    }

    /**
     * Flips membership in the hidden set; names are matched exactly, so callers must use the same
     * case here and in isMobVisible.
     */
    public void toggleMobVisibility(Player player, String mobType) {
        UUID playerId = player.getUniqueId();
        Set<String> hiddenMobs = hiddenMobTypes.computeIfAbsent(playerId, k -> new HashSet<>());
        
        if (hiddenMobs.contains(mobType)) {
            hiddenMobs.remove(mobType);
        } else {
            hiddenMobs.add(mobType);
        }
    }

    public boolean isMobVisible(Player player, String mobType) {
        return !hiddenMobTypes.getOrDefault(player.getUniqueId(), new HashSet<>())
                             .contains(mobType);
    }

    public Set<String> getHiddenMobs(Player player) {
        // Returns a copy, so callers cannot change the stored set through it.
        return new HashSet<>(hiddenMobTypes.getOrDefault(player.getUniqueId(), new HashSet<>()));
    }

    public void clearPlayerSettings(Player player) {
        UUID playerId = player.getUniqueId();
        playerSettings.remove(playerId);
        hiddenMobTypes.remove(playerId);
    }
}
