// Stand-in for the clans plug-in: which clan a player belongs to.
package me.ulrich.clans.api;

import java.util.Map;

import me.ulrich.clans.Clan;

public class PlayerAPI {

    private static final PlayerAPI INSTANCE = new PlayerAPI();

    public static PlayerAPI getInstance() {
        return INSTANCE;
    }

    public boolean hasClan(String name) {
        return getClanID(name) > 0;
    }

    /** The id of the player's clan, or 0. */
    public int getClanID(String name) {
        for (Map.Entry<Integer, Clan> entry : ClanAPI.getInstance().getClans().entrySet()) {
            if (entry.getValue().getMembers().contains(name)) {
                return entry.getKey();
            }
        }
        return 0;
    }
}
