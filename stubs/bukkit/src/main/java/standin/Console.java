// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

/** The server's console: starts the server in run/ with one player, Steve, and reads lines until stop. */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("run"));
        host.out = System.out::println;
        host.enable();
        HostPlayer steve = host.join("Steve", true);
        System.out.println("Steve joined at " + steve.getLocation() + ". Type stop to end.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            try {
                run(host, steve, line.trim(), words);
            } catch (RuntimeException e) {
                System.out.println("Could not run '" + line.trim() + "': " + e);
            }
        }
        host.stop();
    }

    private static void run(Host host, HostPlayer steve, String line, String[] words) {
        switch (line.startsWith("/") ? "/" : words[0]) {
            case "" -> { }
            case "/" -> host.dispatch(steve, line);
            case "click" -> host.click(steve, Integer.parseInt(words[1]), words.length > 2 && words[2].equals("right"));
            case "move" -> host.move(steve, new Location(host.world, Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                Double.parseDouble(words[3]), words.length > 4 ? Float.parseFloat(words[4]) : steve.getLocation().getYaw(), 0));
            case "fly" -> System.out.println("Steve is " + ((steve.flying = !steve.flying) ? "flying" : "not flying"));
            case "spawn" -> host.spawn(EntityType.valueOf(words[1].toUpperCase()), steve.getLocation(), Integer.parseInt(words[2]));
            case "tick" -> host.tick(Integer.parseInt(words[1]));
            case "op", "deop" -> System.out.println("Steve is " + ((steve.op = words[0].equals("op")) ? "op" : "not op"));
            case "look" -> look(host, steve);
            default -> host.dispatch(host.console, line);
        }
    }

    private static void look(Host host, HostPlayer steve) {
        var chunk = steve.getLocation().getChunk();
        System.out.println("Steve is at " + steve.getLocation() + " in chunk " + chunk.getX() + ", " + chunk.getZ()
            + "; " + host.world.loadedChunks() + " chunks loaded; random tick speed "
            + host.world.getGameRuleValue(org.bukkit.GameRule.RANDOM_TICK_SPEED));
        for (var entity : chunk.getEntities()) {
            System.out.println("  " + entity.getName() + ", ticks lived " + entity.getTicksLived());
        }
    }
}
