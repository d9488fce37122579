// Stand-in for the clans plug-in: access to its colour helpers.
package me.ulrich.clans.packets;

public class PacketManager {

    private static final PacketManager INSTANCE = new PacketManager();

    private final Strings strings = new Strings();

    public static PacketManager getInstance() {
        return INSTANCE;
    }

    public Strings getStrings() {
        return strings;
    }

    public Strings getColorManager() {
        return strings;
    }
}
