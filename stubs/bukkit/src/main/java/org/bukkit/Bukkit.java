// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import standin.Host;
import standin.HostInventory;

public final class Bukkit {
    private Bukkit() {
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new HostInventory(owner, size, title);
    }

    public static int broadcastMessage(String message) {
        return Host.current.broadcast(message);
    }
}
