// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import org.bukkit.inventory.InventoryView;

public record HostView(HostInventory inventory) implements InventoryView {
    @Override
    public String getTitle() {
        return inventory.getTitle();
    }
}
