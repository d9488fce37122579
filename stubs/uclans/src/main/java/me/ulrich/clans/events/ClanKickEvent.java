// Stand-in for the clans plug-in: a player was kicked from a clan.
package me.ulrich.clans.events;

import org.bukkit.event.Event;

public class ClanKickEvent extends Event {

    private final String clanplayer;

    public ClanKickEvent(String clanplayer) {
        this.clanplayer = clanplayer;
    }

    /** The kicked player's name. */
    public String getClanplayer() {
        return clanplayer;
    }
}
