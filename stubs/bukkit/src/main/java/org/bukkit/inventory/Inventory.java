// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;

public interface Inventory {
    void setItem(int index, ItemStack item);

    InventoryHolder getHolder();

    List<HumanEntity> getViewers();
}
