// Stand-in for the Bukkit API: loads, enables and disables the plug-ins, and passes events to
// their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
    }

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** All locations share one class loader; each plug-in reads its resources from its own. */
    public void loadPlugins(List<File> locations, File pluginsFolder) throws Exception {
        URL[] urls = new URL[locations.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = locations.get(i).toURI().toURL();
        }
        ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
        for (File location : locations) {
            plugins.add(JavaPlugin.load(location, loader, pluginsFolder));
        }
    }

    public void enablePlugins() {
        for (JavaPlugin plugin : plugins) {
            System.out.println("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (Throwable e) {
                System.out.println("Error occurred while enabling " + plugin.getDescription().getName());
                e.printStackTrace();
                disablePlugin(plugin);
            }
        }
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            disablePlugin(plugins.get(i));
        }
    }

    /** Runs onDisable once, then drops the plug-in's listeners and pending tasks. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        System.out.println("Disabling " + plugin.getDescription().getName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable e) {
            System.out.println("Error occurred while disabling " + plugin.getDescription().getName());
            e.printStackTrace();
        }
        handlers.removeIf(handler -> handler.plugin() == plugin);
        Bukkit.getServer().cancelTasks(plugin);
    }

    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /** The command of an enabled plug-in with this name or alias, or null. */
    public PluginCommand getPluginCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.isEnabled() ? plugin.getCommand(label) : null;
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    /**
     * Listeners are registered even for a plug-in that is not enabled, where Bukkit throws
     * IllegalPluginAccessException.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, where Bukkit also registers non-public @EventHandler
        // methods; a handler whose parameters do not fit is skipped silently, where Bukkit logs
        // it.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Every handler that takes this event runs, by priority; what one throws is printed. */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                System.out.println("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getDescription().getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
