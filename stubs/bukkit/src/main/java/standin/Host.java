// Stand-in server host: loads the plugin from its plugin.yml and drives it, as no reachable registry serves a server; not in the plugin jar.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/** The server: one world, its players, the plugin's commands, event handlers and scheduled tasks. */
public class Host implements Server, PluginManager {
    /** The running server, which Bukkit's static methods and a plugin being loaded reach. */
    public static Host current;

    public final HostWorld world = new HostWorld(this);
    public final List<HostPlayer> players = new ArrayList<>();
    public final List<String> consoleMessages = new ArrayList<>();
    /** Where what happens is shown; the console prints it, tests leave it silent. */
    public Consumer<String> out = line -> { };
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
            out.accept("[Console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private final File folder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private String pluginName;
    private JavaPlugin plugin;
    private long tick;

    public Host(File folder) {
        this.folder = folder;
        current = this;
    }

    /** Loads the plugin that plugin.yml on the class path names, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin enable() throws Exception {
        Map<String, Object> description;
        try (InputStream in = Host.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        pluginName = (String) description.get("name");
        ((Map<String, Object>) description.get("commands")).keySet()
            .forEach(name -> commands.put(name, new PluginCommand(name)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
            .forEach((name, permission) -> permissionDefaults.put(name, String.valueOf(permission.get("default"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
        tasks.clear();
    }

    public File getDataFolder() {
        return new File(folder, "plugins/" + pluginName);
    }

    public String getPluginName() {
        return pluginName;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** An undeclared permission counts as default op; the console has all. */
    boolean permits(boolean op, String permission) {
        // Only the defaults "true" and "false" are read as such; any other value, Bukkit's not-op
        // forms included, acts as op here.
        String def = permissionDefaults.getOrDefault(permission, "op");
        return def.equals("true") || op && !def.equals("false");
    }

    public HostPlayer join(String name, boolean op) {
        // No PlayerJoinEvent is fired here, unlike on a real server.
        HostPlayer player = new HostPlayer(this, name, world.getSpawnLocation());
        player.op = op;
        players.add(player);
        world.entities.add(player);
        player.getLocation().getChunk();
        return player;
    }

    /** Runs a command line, with or without its leading slash, for a player or the console. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // Unlike Bukkit, this does not test the command's own permission, knows no aliases, and
        // sends no usage message when onCommand returns false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Moves the player unless a handler cancelled the move or teleported him. */
    public void move(HostPlayer player, Location to) {
        Location from = player.getLocation();
        // Only the original target is used: a handler's setTo on the event is not applied here, as
        // it would be on a real server.
        if (!fire(new PlayerMoveEvent(player, from, to)).isCancelled() && player.getLocation() == from) {
            player.location = to;
        }
    }

    /** A click that no handler cancelled takes the item out of the slot. */
    public void click(HostPlayer player, int slot, boolean right) {
        HostView view = player.getOpenInventory();
        if (view == null) {
            out.accept(player.getName() + " has no open inventory");
            return;
        }
        var item = view.inventory().getItem(slot);
        if (!fire(new InventoryClickEvent(view, player, item, right)).isCancelled() && item != null) {
            view.inventory().setItem(slot, null);
            out.accept(player.getName() + " took the item out of slot " + slot);
        }
    }

    /** The entities appear at the location, then its chunk loads if it was not loaded. */
    public void spawn(EntityType type, Location at, int count) {
        for (int i = 0; i < count; i++) {
            world.entities.add(new HostEntity(this, type.name(), at));
        }
        at.getChunk();
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick++;
            for (int t = 0; t < tasks.size(); t++) {
                Task task = tasks.get(t);
                if (task.next <= tick) {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    public BukkitTask schedule(BukkitRunnable task, long delay, long period) {
        Task scheduled = new Task(task, tick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    public int broadcast(String message) {
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size() + 1;
    }

    public <T extends Event> T fire(T event) {
        // Handlers run in registration order, with no priorities and no ignoreCancelled. An
        // exception from one handler stops the rest and reaches the caller, whereas Bukkit logs it
        // and goes on.
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only methods declared in the listener's own class are found, not the public inherited
        // ones that Bukkit also finds.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<? extends HostPlayer> getOnlinePlayers() {
        return players;
    }

    private record Handler(Listener listener, Method method) {
    }

    /** A task run every period ticks from its first due tick. */
    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
