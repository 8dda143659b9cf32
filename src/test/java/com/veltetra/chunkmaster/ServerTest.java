package com.veltetra.chunkmaster;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.HostPlayer;

/** Starts the stand-in server in a fresh folder and loads the plugin from plugin.yml, as a server does. */
abstract class ServerTest {
    @TempDir
    File folder;
    Host host;
    HostPlayer steve;

    /** Each "key: value" replaces that line of the default config.yml before the plugin is enabled. */
    ChunkMaster start(String... settings) throws Exception {
        host = new Host(folder);
        if (settings.length > 0) {
            String config = Files.readString(Path.of("src/main/resources/config.yml"));
            for (String setting : settings) {
                config = config.replaceFirst("(?m)^" + setting.split(":")[0] + ":.*$", setting);
            }
            Path file = folder.toPath().resolve("plugins/ChunkMaster/config.yml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        return (ChunkMaster) host.enable();
    }

    /** Starts as {@link #start} does, then Steve joins at spawn as an op. */
    void startWithSteve(String... settings) throws Exception {
        start(settings);
        steve = host.join("Steve", true);
    }

    @AfterEach
    void stop() {
        if (host != null) {
            host.stop();
        }
    }

    String savedConfig() throws java.io.IOException {
        return Files.readString(host.getDataFolder().toPath().resolve("config.yml"));
    }

    static String said(List<String> messages) {
        return messages.stream().map(ChatColor::stripColor).collect(Collectors.joining("\n"));
    }

    /** The open menu's title, then each filled slot's number, name and lore, colour codes stripped. */
    static String menu(HostPlayer player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle()) + player.getOpenInventory().inventory().describe();
    }
}
