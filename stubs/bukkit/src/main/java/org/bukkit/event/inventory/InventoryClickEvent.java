// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final HumanEntity whoClicked;
    private final ItemStack currentItem;
    private final boolean rightClick;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, HumanEntity whoClicked, ItemStack currentItem, boolean rightClick) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
        this.rightClick = rightClick;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    /**
     * Any click that is not a right click counts as left here, while in Bukkit a middle or
     * number-key click is neither.
     */
    public boolean isLeftClick() {
        return !rightClick;
    }

    public boolean isRightClick() {
        return rightClick;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
