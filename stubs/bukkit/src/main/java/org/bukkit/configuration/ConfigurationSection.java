// Stand-in for the Bukkit API: a section of a configuration, read for its keys.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

    /** The section's own keys in file order; deep is not used by the plug-ins. */
    Set<String> getKeys(boolean deep);
}
