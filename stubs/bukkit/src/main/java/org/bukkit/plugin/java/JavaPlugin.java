// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

import standin.Host;

/** Made by the host that is loading the plugin, which gives it its data folder and commands. */
public abstract class JavaPlugin implements Plugin {
    private final Host host = Host.current;
    private final File configFile = new File(host.getDataFolder(), "config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save " + configFile, e);
        }
    }

    /**
     * Unlike Bukkit, this reload takes no defaults from the jar's config.yml, so keys missing from
     * the data-folder file stay unset.
     */
    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            if (configFile.exists()) {
                config.load(configFile);
            }
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not load " + configFile, e);
        }
    }

    public Server getServer() {
        return host;
    }

    public Logger getLogger() {
        // This is a plain named logger, without the plugin-name prefix that Bukkit's PluginLogger
        // adds to each record.
        return Logger.getLogger(host.getPluginName());
    }

    public PluginCommand getCommand(String name) {
        return host.getCommand(name);
    }
}
