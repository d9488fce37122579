// Stand-in for the Bukkit API: the item types that the plug-ins and the console name.
package org.bukkit;

public enum Material {
    /**
     * Only three of Bukkit's types.
     */
    AIR, STONE, DIAMOND
}
