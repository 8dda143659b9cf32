// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.HostItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private HostItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** A copy: changes reach the item through setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta == null ? new HostItemMeta() : meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((HostItemMeta) itemMeta).copy();
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public Material getType() {
        return type;
    }
}
