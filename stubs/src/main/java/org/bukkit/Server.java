// Stand-in for the Minecraft server: the Bukkit Server that loads the plug-in, with its world, players, events and
// scheduler, and a console that drives them (see README.md). Start it with: mvn -q compile exec:java
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bukkit's Server is an interface; this class also runs the console, players and scheduler itself.
 */
public class Server {
    private final PrintStream out;
    private final CommandSender console;
    private final World world;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final JavaPlugin plugin;

    // Loads the plug-in from plugin.yml into <folder>/plugins and enables it
    public Server(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        this.console = out::println;
        this.world = new World(out);
        // Loads just the one plug-in named by the plugin.yml on the classpath, where Bukkit scans
        // plug-in jars.
        this.plugin = JavaPlugin.load(this, new File(folder, "plugins"));
        plugin.onEnable();
        out.println(plugin.getName() + " enabled");
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("server"), System.out);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                server.dispatch(line);
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        server.stop();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    // Handles one console line
    public void dispatch(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "join" -> players.put(words[1], new Player(words[1], world, new Location(0, 64, 0),
                    words.length > 2 ? GameMode.valueOf(words[2].toUpperCase()) : GameMode.SURVIVAL));
            case "move" -> player(words[1]).teleport(new Location(Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "chat" -> {
                String message = line.trim().split(" +", 3)[2];
                out.println("<" + words[1] + "> " + message);
                // Fired at once on the console thread, whereas Bukkit usually fires this event off
                // the main thread.
                pluginManager.callEvent(new AsyncPlayerChatEvent(player(words[1]), message));
            }
            case "quit" -> {
                Player player = player(words[1]);
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.setOnline(false);
                players.remove(words[1]);
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    for (BukkitRunnable task : new ArrayList<>(tasks)) {
                        if (!task.tick()) {
                            tasks.remove(task);
                        }
                    }
                }
            }
            case "stands" -> printStands();
            case "tasks" -> out.println(tasks.size() + " tasks");
            case "stop" -> stop();
            case "" -> {
            }
            case "tab" -> {
                String[] parts = line.substring(line.indexOf('/') + 1).split(" ", -1);
                out.println(command(parts[0]).tabComplete(console, parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
            }
            default -> {
                if (!words[0].startsWith("/")) {
                    throw new IllegalArgumentException("unknown console line: " + line);
                }
                String label = words[0].substring(1);
                command(label).execute(console, label, Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }

    // Fires PluginDisableEvent, disables the plug-in and prints the stands left
    public void stop() throws ReflectiveOperationException {
        // The event carries no plug-in here, unlike Bukkit's PluginDisableEvent, which names the
        // one being disabled.
        pluginManager.callEvent(new PluginDisableEvent());
        plugin.onDisable();
        printStands();
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private PluginCommand command(String label) {
        PluginCommand command = plugin.getCommand(label);
        if (command == null) {
            throw new IllegalArgumentException("unknown command /" + label);
        }
        return command;
    }

    private void printStands() {
        out.println(world.getEntities().size() + " stands");
        for (ArmorStand stand : world.getEntities()) {
            out.println("  " + stand);
        }
    }
}
