// Stand-in for the Bukkit API and a Minecraft server that runs the plugin of plugin.yml at 20 ticks a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    public static Path dataFolder;
    private static final Map<String, Player> players = new HashMap<>();
    private static final List<Listener> listeners = new ArrayList<>();
    private static final Map<Runnable, Long> tasks = new HashMap<>();
    private static long tick;

    public static PluginManager getPluginManager() {
        // The plugin argument is ignored and all listeners share one list; Bukkit ties each
        // registration to its plugin.
        return (listener, plugin) -> listeners.add(listener);
    }

    public static void broadcastMessage(String message) {
        // Prints once to the console only; Bukkit's broadcastMessage also sends the message to
        // every online player.
        System.out.println(message);
    }

    public static Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public static void later(Runnable task, long ticks) {
        tasks.put(task, tick + ticks);
    }

    private static Location at(String[] words, int i) {
        return new Location(Double.parseDouble(words[i]), Double.parseDouble(words[i + 1]), Double.parseDouble(words[i + 2]));
    }

    private static void fire(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
            }
        }
    }

    // One console line; false when it stops the server
    private static boolean run(JavaPlugin plugin, Map<?, ?> commands, String[] words) throws Exception {
        Player player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            case "join" -> players.put(words[1], new Player(words[1]));
            case "setblock" -> Block.world.put(at(words, 1).getBlock(), Material.valueOf(words[4]));
            case "move" -> {
                Location to = at(words, 2);
                fire(new PlayerMoveEvent(player, player.location, to));
                player.location = to;
            }
            case "jump" -> {
                PlayerToggleFlightEvent jump = new PlayerToggleFlightEvent(player);
                fire(jump);
                System.out.println(words[1] + (jump.isCancelled() ? " jump cancelled" : " jumped"));
            }
            default -> {
                // The result of onCommand is dropped; Bukkit sends the plugin.yml usage text when
                // it returns false.
                if (!commands.containsKey(words[0])) System.out.println("Unknown command: " + words[0]);
                else plugin.onCommand(System.out::println, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        List.of(players, tasks, Block.world).forEach(Map::clear);
        listeners.clear();
        Map<String, Object> yml = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        dataFolder = Path.of("plugins", (String) yml.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.onEnable();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (;; tick++, Thread.sleep(50)) {
            for (Runnable task : List.copyOf(tasks.keySet())) {
                if (tasks.get(task) <= tick && tasks.remove(task) != null) task.run();
            }
            while (console.ready()) {
                if (!run(plugin, (Map<?, ?>) yml.get("commands"), console.readLine().trim().split("\\s+"))) return;
            }
        }
    }
}
