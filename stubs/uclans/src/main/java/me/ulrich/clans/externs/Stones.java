// Stand-in for the clans plug-in: a second way to its colour helpers.
package me.ulrich.clans.externs;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.clans.packets.Strings;

public class Stones {

    private static final Stones STONES = new Stones();

    public static Stones getStones() {
        return STONES;
    }

    public Strings getStrings() {
        return PacketManager.getInstance().getStrings();
    }
}
