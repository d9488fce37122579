// Stand-in for the Bukkit API: the base of a plug-in's main class, set up from its plugin.yml by
// load().
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private PluginDescriptionFile description;
    private ClassLoader resources;
    private File dataFolder;
    private boolean enabled;
    private final List<PluginCommand> commands = new ArrayList<>();

    /** Reads location's plugin.yml and creates its main class through loader. */
    public static JavaPlugin load(File location, ClassLoader loader, File pluginsFolder) throws Exception {
        ClassLoader resources = new URLClassLoader(new URL[] {location.toURI().toURL()}, null);
        InputStream yml = resources.getResourceAsStream("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(location + " holds no plugin.yml");
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.description = description;
        plugin.resources = resources;
        plugin.dataFolder = new File(pluginsFolder, description.getName());
        for (String name : description.getCommands()) {
            plugin.commands.add(new PluginCommand(name, description.getAliases(name)));
        }
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Enabling runs onEnable, disabling onDisable; each only when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    /** A file of this plug-in's own jar or classes folder, or null. */
    public InputStream getResource(String name) {
        return resources.getResourceAsStream(name);
    }

    /** This plug-in's command with that name or alias, or null. */
    public PluginCommand getCommand(String label) {
        for (PluginCommand command : commands) {
            // A "plugin:command" label never matches here, unlike Bukkit's getCommand.
            if (command.getName().equalsIgnoreCase(label) || command.getAliases().contains(label.toLowerCase())) {
                return command;
            }
        }
        return null;
    }
}
