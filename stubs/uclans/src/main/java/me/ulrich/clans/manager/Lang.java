// Stand-in for the clans plug-in: its message texts; TAG starts the add-ons' messages.
package me.ulrich.clans.manager;

import java.util.List;

import org.bukkit.ChatColor;

public enum Lang {

    TAG("&8[&6Clans&8]");

    private final String text;

    Lang(String text) {
        this.text = text;
    }

    /** The coloured text; no message of this stand-in has placeholders for args. */
    public String msg(List<String> args) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
