// Stand-in for a Bukkit server: loads the plug-ins named on the command line, keeps the players,
// runs commands, events and delayed tasks, and reads one console line at a time (see README.md).
// It has no network, no worlds and no ticks; it only lets the plug-ins' code run.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Server {

    private record Task(Plugin plugin, Runnable runnable, long delay) {
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender("CONSOLE") {
        @Override
        public boolean hasPermission(String node) {
            return true;
        }
    };

    /** A server whose plug-ins keep their data under folder/plugins. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Loads each plug-in location (a jar or a classes folder) and enables them in that order. */
    public void start(List<File> locations) throws Exception {
        pluginManager.loadPlugins(locations, new File(folder, "plugins"));
        pluginManager.enablePlugins();
        runTasks();
    }

    public void stop() {
        pluginManager.disablePlugins();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * The holder is ignored and the size is not checked, whereas Bukkit's createInventory throws
     * IllegalArgumentException for a size that is not a multiple of 9.
     */
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(size, title);
    }

    /**
     * No multiple-of-9 check here either, so any count read by fromBase64 becomes the size.
     */
    public Inventory createInventory(InventoryHolder holder, int size) {
        return new Inventory(size, "Chest");
    }

    /** Runs "label args..." for the sender, without the preprocess event. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = pluginManager.getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return false;
        }
        try {
            return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            System.out.println("Unhandled exception executing /" + commandLine);
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /**
     * Bukkit's scheduler waits the delay in server ticks; here the delay never makes a task wait
     * and only sets the order of the queue.
     */
    public void runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        tasks.add(new Task(plugin, runnable, delay));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }

    /** Queued tasks run after the current input line, the shortest delay first. */
    private void runTasks() {
        while (!tasks.isEmpty()) {
            Task next = Collections.min(tasks, Comparator.comparingLong(Task::delay));
            tasks.remove(next);
            try {
                next.runnable().run();
            } catch (Throwable e) {
                System.out.println("A task of " + next.plugin().getDescription().getName() + " failed");
                e.printStackTrace();
            }
        }
    }

    /** Carries out one console line, as listed in README.md; "stop" is left to the caller. */
    public void line(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].startsWith("/")) {
                dispatchCommand(console, line.trim().substring(1));
            } else if (words[0].equals("put") && words.length == 5) {
                Inventory open = player(words[1]).getOpenInventory();
                if (open == null) {
                    System.out.println(words[1] + " has no inventory open");
                } else {
                    open.setItem(Integer.parseInt(words[2]), new ItemStack(Material.valueOf(words[3].toUpperCase()), Integer.parseInt(words[4])));
                }
            } else if (words[0].equals("close") && words.length == 2) {
                player(words[1]).closeInventory();
            } else if (words[0].equals("show") && words.length == 2) {
                show(player(words[1]));
            } else if (words[0].equals("perm") && words.length == 3) {
                player(words[1]).addPermission(words[2]);
            } else if (words[0].equals("world") && words.length == 3) {
                player(words[1]).setWorld(new World(words[2]));
            } else if (words[0].equals("quit") && words.length == 2) {
                player(words[1]).closeInventory();
                players.remove(words[1]);
            } else if (words.length >= 2) {
                Player player = player(words[0]);
                String text = line.trim().substring(words[0].length()).trim();
                if (text.startsWith("/")) {
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) {
                        dispatchCommand(player, event.getMessage().substring(1));
                    }
                } else {
                    System.out.println("<" + player.getName() + "> " + text);
                }
            } else if (!words[0].isEmpty()) {
                System.out.println("Not understood: " + line + " (README.md lists the console lines)");
            }
        } catch (RuntimeException e) {
            System.out.println("Not done: " + line + " (" + e + ")");
        }
        runTasks();
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    private static void show(Player player) {
        Inventory open = player.getOpenInventory();
        if (open == null) {
            System.out.println(player.getName() + " has no inventory open");
            return;
        }
        System.out.println(player.getName() + " has " + open.getTitle() + " open, " + open.getSize() + " slots");
        for (int slot = 0; slot < open.getSize(); slot++) {
            if (open.getItem(slot) != null) {
                System.out.println("  " + slot + ": " + open.getItem(slot));
            }
        }
    }

    /** java -jar server.jar plugin.jar...: run in the folder that gets plugins/. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        List<File> locations = new ArrayList<>();
        for (String arg : args) {
            locations.add(new File(arg));
        }
        server.start(locations);
        System.out.println("Server ready: type the lines that README.md lists; stop ends.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.line(line);
        }
        server.stop();
    }
}
