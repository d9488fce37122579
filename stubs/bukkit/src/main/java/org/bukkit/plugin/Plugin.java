// Stand-in for the Bukkit API: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

    PluginDescriptionFile getDescription();

    File getDataFolder();

    boolean isEnabled();
}
