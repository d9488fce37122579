// Stand-in for the clans plug-in: adds and removes colour codes.
package me.ulrich.clans.packets;

import org.bukkit.ChatColor;

public class Strings {

    /** The text without "&x" or section-sign colour and format codes. */
    public String removeColor(String text) {
        return text.replaceAll("(?i)[&\u00a7][0-9a-fk-or]", "");
    }

    public String addColor(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
