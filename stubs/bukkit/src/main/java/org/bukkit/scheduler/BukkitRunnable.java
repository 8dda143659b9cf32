// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.Host;

public abstract class BukkitRunnable implements Runnable {
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return Host.current.schedule(this, delay, period);
    }
}
