/*
 * Checks the plugin's chunk handling in the test host. Each test starts the plugin through
 * ServerTest with Steve joined at spawn as op. It then loads, unloads or moves, and asserts on the
 * tracked-chunk count, the loaded chunks, entity ages, the random tick speed or where a fast flyer
 * ends up.
 */
package com.veltetra.chunkmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

/** Jobs 9 to 12: chunk load and unload, moves and fast flight, and the cleanup task. */
class ChunkTest extends ServerTest {
    Location at(double x, double z, float yaw) {
        return new Location(host.world, x, 64, z, yaw, 0);
    }

    /**
     * Returns Object, so assertEquals boxes the int literal and the stats value must be an Integer
     * to match.
     */
    Object managedChunks() {
        return ChunkMaster.getInstance().getChunkManager().getStats().get("managed_chunks");
    }

    @Test
    void aFarChunkLoadKeepsTheEntityLimitAgesEntitiesAndSetsTheTickSpeed() throws Exception {
        startWithSteve();
        host.spawn(EntityType.ZOMBIE, at(400, 400, 0), 60);
        Entity[] kept = host.world.getChunkAt(25, 25).getEntities();
        // 60 zombies were spawned but 50 are kept, the default entity limit per chunk.
        assertEquals(50, kept.length);
        assertTrue(Arrays.stream(kept).allMatch(zombie -> zombie.getTicksLived() == 20), "aged by mob-ai-rate");
        // Chunk (25, 25) is far from Steve, so 10 is expected: half the rate of 20 that a near
        // load gives.
        assertEquals(10, host.world.getGameRuleValue(GameRule.RANDOM_TICK_SPEED), "half of block-tick-rate when far");

        host.world.getChunkAt(1, 1);
        assertEquals(20, host.world.getGameRuleValue(GameRule.RANDOM_TICK_SPEED), "block-tick-rate when near");
    }

    @Test
    void anUnloadedChunkIsNoLongerTracked() throws Exception {
        startWithSteve();
        host.world.getChunkAt(30, 30);
        assertEquals(2, managedChunks());
        host.world.getChunkAt(30, 30).unload(true);
        host.dispatch(host.console, "chunkmaster stats");
        assertTrue(said(host.consoleMessages).contains("Managed Chunks: 1"));
    }

    @Test
    void aMoveIntoAnotherChunkTracksTheChunksWithinViewDistance() throws Exception {
        startWithSteve();
        host.move(steve, at(20, 0, 0));
        // x = 20 lies in chunk 1, and 17 * 17 = 289 is the square of radius 8 around it, radius 8
        // being the default view distance.
        assertEquals(17 * 17, managedChunks());
        // Chunk 1 + 8 = 9 is the last one loaded along x, and 10 is the first one past it.
        assertTrue(host.world.isChunkLoaded(9, 8) && !host.world.isChunkLoaded(10, 8));
    }

    @Test
    void fastFlightTowardsUnloadedChunksIsSentBackAndWarnedOnce() throws Exception {
        startWithSteve("view-distance: 0");
        steve.flying = true;
        host.move(steve, at(20, 0, 270));
        assertEquals(host.world.getSpawnLocation().toString(), steve.getLocation().toString(), "no safe place yet");

        for (int x = 1; x <= 3; x++) {
            host.world.getChunkAt(x, 0);
        }
        host.move(steve, at(5, 0, 270));
        host.move(steve, at(6, 0, 90));
        host.move(steve, at(-20, 0, 90));
        // x -20 lies in unloaded chunk -2, so Steve is sent back to (6, 0), where the last
        // accepted move ended.
        assertEquals(at(6, 0, 90).toString(), steve.getLocation().toString(), "back to the last safe place");
        // Two moves were rejected, the first towards x 20 and this one, yet only one warning is
        // sent.
        assertEquals(1, steve.messages.stream().filter(message -> message.contains("Slow down!")).count());

        host.move(steve, at(7, 0, 270));
        host.move(steve, at(20, 0, 270));
        assertEquals(20, steve.getLocation().getX(), "the chunks ahead are loaded");
        // The limit applies only to flight in survival: the walking and creative moves reach
        // unloaded chunks 5 (90 >> 4) and 11 (180 >> 4).
        steve.flying = false;
        host.move(steve, at(90, 0, 270));
        assertEquals(90, steve.getLocation().getX(), "walking");
        steve.flying = true;
        steve.gameMode = GameMode.CREATIVE;
        host.move(steve, at(180, 0, 270));
        assertEquals(180, steve.getLocation().getX(), "creative");
    }

    @Test
    void cleanupUnloadsIdleChunksFarFromPlayers() throws Exception {
        startWithSteve("unload-delay: 0");
        host.world.getChunkAt(30, 30);
        Thread.sleep(5);
        host.tick(1199);
        assertTrue(host.world.isChunkLoaded(30, 30));
        // 1199 ticks keep the chunk loaded and the 1200th unloads it, so the cleanup is expected
        // to run every 1200 ticks.
        host.tick(1);
        assertFalse(host.world.isChunkLoaded(30, 30));
        assertTrue(host.world.isChunkLoaded(0, 0), "the chunk near the player stays");
        assertEquals(1, managedChunks());
    }
}
