/*
 * Bukkit plugin entry point: on enable it stores itself in a static field, writes the default
 * config file if none exists yet, builds the chunk and player-settings managers, registers two
 * listeners and binds six command names to their executors. Each executor and listener gets this
 * plugin so it can reach the managers and the config through the getters. On disable it asks the
 * chunk manager to shut down.
 */
package com.veltetra.chunkmaster;

import com.veltetra.chunkmaster.commands.ChunkMasterCommand;
import com.veltetra.chunkmaster.commands.FpsImproveCommand;
import com.veltetra.chunkmaster.commands.FullServerCommand;
import com.veltetra.chunkmaster.commands.MemoryCommand;
import com.veltetra.chunkmaster.commands.ServerImproveCommand;
import com.veltetra.chunkmaster.commands.ServerSettingsCommand;
import com.veltetra.chunkmaster.listeners.ChunkListener;
import com.veltetra.chunkmaster.listeners.GuiListener;
import com.veltetra.chunkmaster.managers.ChunkManager;
import com.veltetra.chunkmaster.managers.PlayerSettingsManager;

import org.bukkit.plugin.java.JavaPlugin;

public class ChunkMaster extends JavaPlugin {
    /**
     * Set in onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static ChunkMaster instance;
    private ChunkManager chunkManager;
    private PlayerSettingsManager playerSettingsManager;

    @Override
    public void onEnable() {
        // Assigned before the managers and listeners are built, so any of them calling getInstance
        // while being constructed gets this plugin rather than null.
        instance = this;

        // Save default config
        saveDefaultConfig();

        // Initialize managers
        this.chunkManager = new ChunkManager(this);
        this.playerSettingsManager = new PlayerSettingsManager();

        // Register listeners
        getServer().getPluginManager().registerEvents(new ChunkListener(this), this);
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);

        // Register commands
        getCommand("chunkmaster").setExecutor(new ChunkMasterCommand(this));
        getCommand("serverimprove").setExecutor(new ServerImproveCommand(this));
        getCommand("fpsimprove").setExecutor(new FpsImproveCommand(this));
        getCommand("fullserver").setExecutor(new FullServerCommand(this));
        getCommand("memory").setExecutor(new MemoryCommand(this));
        getCommand("serversettings").setExecutor(new ServerSettingsCommand(this));

        getLogger().info("ChunkMaster has been enabled!");
    }

    @Override
    public void onDisable() {
        // Cleanup
        if (chunkManager != null) {
            chunkManager.shutdown();
        }
        getLogger().info("ChunkMaster has been disabled!");
    }

    public static ChunkMaster getInstance() {
        return instance;
    }

    public ChunkManager getChunkManager() {
        return chunkManager;
    }

    public PlayerSettingsManager getPlayerSettingsManager() {
        return playerSettingsManager;
    }
}
