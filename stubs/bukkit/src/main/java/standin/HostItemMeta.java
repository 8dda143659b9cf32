// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public class HostItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore = List.of();

    public HostItemMeta copy() {
        HostItemMeta copy = new HostItemMeta();
        copy.displayName = displayName;
        copy.lore = lore;
        return copy;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    public List<String> getLore() {
        return lore;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = List.copyOf(lore);
    }
}
