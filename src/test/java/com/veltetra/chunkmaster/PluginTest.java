/*
 * Checks the plugin's start and stop and its /chunkmaster command in the test host. Enabling
 * copies the bundled config.yml unchanged and lets each of the five commands open its menu, and
 * stopping the host clears the tracked chunks. The command gives help, statistics and reload, and
 * refuses players without rights.
 */
package com.veltetra.chunkmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.HostPlayer;

/** Jobs 1 and 2: enable and disable, and /chunkmaster. */
class PluginTest extends ServerTest {
    @Test
    void enableWritesConfigAndRegistersCommandsAndDisableShutsDown() throws Exception {
        ChunkMaster plugin = start();
        Path config = host.getDataFolder().toPath().resolve("config.yml");
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(config));

        steve = host.join("Steve", true);
        // Steve's join loads the spawn chunk, which the chunk listener is expected to track as the
        // only one.
        assertEquals(1, plugin.getChunkManager().getStats().get("managed_chunks"), "the chunk listener tracks the spawn chunk");
        host.dispatch(steve, "/chunkmaster");
        assertTrue(said(steve.messages).contains("=== ChunkMaster Commands ==="));
        for (String[] command : new String[][] {{"serverimprove", "Server Performance Options"},
            {"fpsimprove", "Personal Performance Settings"}, {"fullserver", "Full Server Control"},
            {"memory", "Memory Management"}, {"serversettings", "Advanced Server Settings"}}) {
            host.dispatch(steve, "/" + command[0]);
            assertTrue(menu(steve).startsWith(command[1]), command[0]);
        }

        host.stop();
        assertEquals(0, plugin.getChunkManager().getStats().get("managed_chunks"));
        // Set to null so that ServerTest's @AfterEach does not stop the host a second time.
        host = null;
    }

    @Test
    void chunkmasterShowsHelpStatsAndReloadsOnlyForAdmins() throws Exception {
        ChunkMaster plugin = start();
        host.dispatch(host.console, "chunkmaster stats");
        assertEquals("=== ChunkMaster Statistics ===\nManaged Chunks: 0\nView Distance: 8\nUnload Delay: 300s",
            said(host.consoleMessages));

        steve = host.join("Steve", true);
        // An unknown subcommand gets the help text.
        host.dispatch(steve, "/chunkmaster whatever");
        assertEquals("=== ChunkMaster Commands ===\n/chunkmaster stats - Show performance statistics\n"
            + "/chunkmaster reload - Reload configuration", said(steve.messages));

        Path config = host.getDataFolder().toPath().resolve("config.yml");
        // The file on disk is edited, so the value 12 can only come from reload reading it again.
        Files.writeString(config, Files.readString(config).replace("view-distance: 8", "view-distance: 12"));
        host.dispatch(steve, "/chunkmaster reload");
        assertTrue(said(steve.messages).endsWith("Configuration reloaded successfully!"));
        assertEquals(12, plugin.getConfig().getInt("view-distance"));

        HostPlayer alex = host.join("Alex", false);
        host.dispatch(alex, "/chunkmaster stats");
        // Alex is not op, and the exact list shows that the red colour code is kept and nothing
        // else is sent.
        assertEquals(java.util.List.of("§cYou don't have permission to use this command."), alex.messages);
    }
}
