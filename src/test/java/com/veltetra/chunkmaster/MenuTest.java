/*
 * Drives the plugin's chest menus as a player would: a command opens a menu, click presses slots
 * in order, and each test reads the outcome from the rendered menu text, the players' messages and
 * the saved config.yml. The tests check the steps and bounds of each setting, that FPS toggles
 * stay per player and that broadcasts go out only when asked. They also check that the five
 * commands' menus cancel drags and keep their items, while plain inventories are left alone.
 */
package com.veltetra.chunkmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.HostInventory;
import standin.HostPlayer;

/** Jobs 3 to 8: the menus, their rules and their protection. */
class MenuTest extends ServerTest {
    /**
     * right picks a right click, which the full-server menu takes as raising a value; a left click
     * lowers it.
     */
    void click(int slot, boolean right) {
        host.click(steve, slot, right);
    }

    /**
     * Left-clicks in order, and each click lands in whatever menu the click before it opened.
     */
    void click(int... slots) {
        for (int slot : slots) {
            click(slot, false);
        }
    }

    @Test
    void serverImproveAdjustsViewDistanceAndUnloadDelayWithinBoundsAndTogglesEntityOptimization() throws Exception {
        startWithSteve();
        host.dispatch(steve, "/serverimprove");
        click(11);
        assertTrue(menu(steve).startsWith("Select Value - view-distance"));
        // From the default 8, two +12 presses stop at the top of 16.
        click(11, 11);
        assertTrue(savedConfig().contains("view-distance: 16"), "+12 twice from 8 stops at 16");
        // 16 - 24 = -8 is raised to the floor of 4.
        click(36);
        assertTrue(menu(steve).contains("Current Value: 4"), "-24 stops at 4");
        click(49);
        assertTrue(menu(steve).contains("View Distance | Current: 4 chunks"));
        // Slot 15 opens the unload-delay picker, and slot 10 takes the default 300 to 324.
        click(15, 10);
        assertTrue(savedConfig().contains("unload-delay: 324"));
        click(36, 36, 36, 36, 36, 36, 36, 36, 36, 36, 36);
        assertTrue(savedConfig().contains("unload-delay: 60"), "the delay stops at 60");
        // Slot 49 goes back, then slot 13 turns reduce-entity-ticks from its default true to
        // false.
        click(49, 13);
        assertTrue(savedConfig().contains("reduce-entity-ticks: false"));
        assertTrue(menu(steve).contains("Entity Optimization | Status: Disabled"));
    }

    @Test
    void fpsImproveTogglesThePlayersOwnSettingsShownWhenReopened() throws Exception {
        startWithSteve();
        HostPlayer alex = host.join("Alex", false);
        host.dispatch(steve, "/fpsimprove");
        click(10, 11, 12, 19, 20, 21, 22, 23, 24);
        assertTrue(said(steve.messages).contains("Zombie visibility disabled"));
        host.dispatch(steve, "/fpsimprove");
        // Splitting on the status text counts the disabled entries, and all nine clicked toggles
        // must show as disabled after reopening.
        assertEquals(9, menu(steve).split("Status: Disabled").length - 1, menu(steve));
        assertTrue(menu(steve).contains("Toggle Zombie | Click to show Zombie"));
        host.dispatch(alex, "/fpsimprove");
        assertFalse(menu(alex).contains("Disabled"), "another player's settings stay as they were");
    }

    @Test
    void fullServerChangesSettingsByClickSideAndBroadcastsOnlyWhenAsked() throws Exception {
        startWithSteve();
        HostPlayer alex = host.join("Alex", false);
        host.dispatch(steve, "/fullserver");
        // Slot 19 holds the entity limit, and a left click takes the default 50 to 45.
        click(19, false);
        assertTrue(savedConfig().contains("max-entities-per-chunk: 45"), "a left click lowers the limit by 5");
        host.spawn(EntityType.ZOMBIE, new Location(host.world, 400, 64, 400, 0, 0), 60);
        assertEquals(45, host.world.getChunkAt(25, 25).getEntities().length, "the new limit applies at once");
        click(19, true);
        // The block tick rate is already at its top of 20, so the right click leaves it there.
        click(25, true);
        assertTrue(savedConfig().contains("block-tick-rate: 20"), "the tick rate stops at 20");
        click(25, false);
        assertTrue(menu(steve).contains("Entity Limit per Chunk | Current: 50"));
        assertTrue(menu(steve).contains("Block Tick Rate | Current: 19"));
        assertTrue(menu(steve).contains("Performance Monitor | Memory Usage: "));
        assertTrue(alex.messages.isEmpty(), "no broadcast unless asked");

        // Slot 4 asks for broadcasts, then slots 21 and 23 turn off mob spawning and physics
        // optimization, and each change reaches Alex with Steve's name.
        click(4, 21, 23);
        assertTrue(savedConfig().contains("enable-mob-spawning: false"));
        assertTrue(savedConfig().contains("physics-optimization: false"));
        assertEquals("[Server] Steve has mob spawning disabled\n[Server] Steve has physics optimization disabled",
            said(alex.messages));
    }

    @Test
    void fullServerKeepsEntityLimitAndTickRateWithinBounds() throws Exception {
        startWithSteve("max-entities-per-chunk: 100", "block-tick-rate: 1");
        host.dispatch(steve, "/fullserver");
        click(19, true);
        click(25, false);
        assertTrue(savedConfig().contains("max-entities-per-chunk: 100"));
        assertTrue(savedConfig().contains("block-tick-rate: 1"));
    }

    @Test
    void memoryCleansBroadcastsAndAdjustsCachesWithinBounds() throws Exception {
        startWithSteve();
        HostPlayer alex = host.join("Alex", false);
        host.dispatch(steve, "/memory");
        assertTrue(menu(steve).contains("10 Current Memory Usage | Used: "));
        click(14, 12);
        assertTrue(said(steve.messages).contains("Memory cleanup initiated!"));
        assertEquals("[Server] Steve initiated a memory cleanup", said(alex.messages));

        click(32);
        assertTrue(menu(steve).startsWith("Adjust Chunk Cache"));
        // Each +256 press returns to the memory menu, so slot 32 reopens the picker: 512, 768,
        // 1024, and the third press stops at 1024.
        click(10, 32, 10, 32, 10);
        assertTrue(savedConfig().contains("chunk-cache-size: 1024"), "+256 three times from 512 stops at 1024");
        assertTrue(menu(steve).contains("32 Chunk Cache | Current: 1024MB"), "back in the memory menu");
        // Slot 30 opens the entity-cache picker, and 128 - 256 is raised to the floor of 16.
        click(30, 36);
        assertTrue(savedConfig().contains("entity-cache-size: 16"), "-256 from 128 stops at 16");
        // Slot 28 opens the world-cache picker, and slot 49 returns to the memory menu.
        click(28, 49);
        assertTrue(menu(steve).startsWith("Memory Management"));
        assertTrue(savedConfig().contains("world-cache-size: 256"));
    }

    @Test
    void serverSettingsShowsTheSettingsToOwnersOnly() throws Exception {
        startWithSteve();
        host.dispatch(steve, "/serversettings");
        String menu = menu(steve);
        for (String shown : new String[] {"Max Memory: ", "Thread Priority: 5", "GC Interval: 600s",
            "Chunk Compression: Enabled", "Auto-cleanup: 30 days", "Current: balanced", "Auto-save Interval: 300s",
            "Cleanup Interval: 3600s"}) {
            assertTrue(menu.contains(shown), shown);
        }
        HostPlayer alex = host.join("Alex", false);
        // Alex is not op, so he is refused and gets no menu; the console is refused because the
        // menu needs a player.
        host.dispatch(alex, "/serversettings");
        assertEquals("You don't have permission to use this command!", said(alex.messages));
        assertNull(alex.getOpenInventory());
        host.dispatch(host.console, "serversettings");
        assertEquals("This command can only be used by players!", said(host.consoleMessages));
    }

    /**
     * For the open menu, a drag must be cancelled and a click must leave the slot filled. The
     * inventory is taken before the click because the click may open another menu. The title names
     * the menu if an assertion fails.
     */
    void assertKeepsItems(int slot) {
        String title = menu(steve).lines().findFirst().get();
        assertTrue(host.fire(new InventoryDragEvent(steve.getOpenInventory())).isCancelled(), title);
        HostInventory menu = steve.getOpenInventory().inventory();
        click(slot);
        assertNotNull(menu.getItem(slot), title);
    }

    @Test
    void menusKeepTheirItemsAndServerChangesNeedTheUsePermission() throws Exception {
        startWithSteve();
        host.dispatch(steve, "/serverimprove");
        assertKeepsItems(11);
        // Slot 11 opened the view-distance picker, so slot 22 is checked in that picker.
        assertKeepsItems(22);
        host.dispatch(steve, "/fpsimprove");
        assertKeepsItems(10);
        host.dispatch(steve, "/fullserver");
        assertKeepsItems(19);
        host.dispatch(steve, "/memory");
        assertKeepsItems(28);
        assertKeepsItems(22);
        host.dispatch(steve, "/serversettings");
        assertKeepsItems(10);

        Inventory chest = Bukkit.createInventory(() -> null, 27, "Chest");
        Inventory hopper = Bukkit.createInventory(() -> null, 5, "Hopper");
        HostPlayer alex = host.join("Alex", false);
        alex.openInventory(chest);
        assertFalse(host.fire(new InventoryMoveItemEvent(chest, hopper)).isCancelled());
        chest.setItem(0, new ItemStack(Material.BONE));
        host.click(alex, 0, false);
        assertNull(((HostInventory) chest).getItem(0), "a click outside the menus takes the item");
        // Once Alex opens a menu, a move into the chest he was viewing is cancelled.
        host.dispatch(alex, "/fpsimprove");
        assertTrue(host.fire(new InventoryMoveItemEvent(hopper, chest)).isCancelled(), "a viewer of the chest has a menu open");

        // Without chunkmaster.use, Alex can still change his own FPS settings, but the server menu
        // refuses the change and reduce-entity-ticks stays true.
        alex.permissions.put("chunkmaster.use", false);
        host.click(alex, 11, false);
        assertTrue(said(alex.messages).endsWith("Cloud rendering disabled"));
        host.dispatch(alex, "/serverimprove");
        host.click(alex, 13, false);
        assertTrue(said(alex.messages).endsWith("You don't have permission to modify these settings!"));
        assertTrue(savedConfig().contains("reduce-entity-ticks: true"));
    }
}
