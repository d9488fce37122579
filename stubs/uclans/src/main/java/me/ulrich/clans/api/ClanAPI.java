// Stand-in for the clans plug-in: its clans by id, 1 and up.
package me.ulrich.clans.api;

import java.util.LinkedHashMap;
import java.util.Map;

import me.ulrich.clans.Clan;

public class ClanAPI {

    private static ClanAPI instance;

    private final Map<Integer, Clan> clans = new LinkedHashMap<>();
    private int nextId = 1;

    /** Starts with no clans; the plug-in calls it when it is enabled. */
    public static void reset() {
        instance = new ClanAPI();
    }

    public static ClanAPI getInstance() {
        return instance;
    }

    /** The id of the clan with this colourless tag, or 0. */
    public int getClanByTag(String tag) {
        for (Map.Entry<Integer, Clan> entry : clans.entrySet()) {
            if (entry.getValue().getTagNoColor().equals(tag)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    public Clan getClan(int id) {
        return clans.get(id);
    }

    Map<Integer, Clan> getClans() {
        return clans;
    }

    public void create(String tag, String leader) {
        clans.put(nextId++, new Clan(tag, leader));
    }

    public void remove(Clan clan) {
        clans.values().remove(clan);
    }
}
