// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Keeps, in order, the messages sent to him. */
public class HostPlayer extends HostEntity implements Player {
    public final List<String> messages = new ArrayList<>();
    /** Given or withheld here, as a permissions plugin would; the rest follow plugin.yml's defaults. */
    public final Map<String, Boolean> permissions = new HashMap<>();
    public boolean op;
    public boolean flying;
    public GameMode gameMode = GameMode.SURVIVAL;
    private HostView view;

    HostPlayer(Host host, String name, Location location) {
        super(host, name, location);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        host.out.accept(getName() + ": " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, host.permits(op, permission));
    }

    @Override
    public boolean teleport(Location target) {
        super.teleport(target);
        host.out.accept(getName() + " is now at " + location);
        return true;
    }

    @Override
    public HostView getOpenInventory() {
        return view;
    }

    @Override
    public HostView openInventory(Inventory inventory) {
        HostInventory opened = (HostInventory) inventory;
        opened.getViewers().add(this);
        view = new HostView(opened);
        host.out.accept(getName() + " opened " + ChatColor.stripColor(opened.getTitle()) + opened.describe());
        return view;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public boolean isGliding() {
        return false;
    }
}
