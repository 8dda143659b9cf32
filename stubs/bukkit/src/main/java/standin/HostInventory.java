// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class HostInventory implements Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public HostInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public String getTitle() {
        return title;
    }

    /** Each filled slot's number, name and lore, one line each, colour codes stripped. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                HostItemMeta meta = (HostItemMeta) items[slot].getItemMeta();
                text.append(String.format("%n  %2d %s", slot, ChatColor.stripColor(meta.getDisplayName())));
                meta.getLore().forEach(line -> text.append(" | ").append(ChatColor.stripColor(line)));
            }
        }
        return text.toString();
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }
}
