// Stand-in for the clans plug-in: a clan's tag was changed.
package me.ulrich.clans.events;

import me.ulrich.clans.Clan;

import org.bukkit.event.Event;

public class ClanModtagEvent extends Event {

    private final Clan clan;
    private final String oldtag;

    public ClanModtagEvent(Clan clan, String oldtag) {
        this.clan = clan;
        this.oldtag = oldtag;
    }

    /** The clan, with its new tag. */
    public Clan getClan() {
        return clan;
    }

    /** The tag as it was typed, colour codes kept. */
    public String getOldtag() {
        return oldtag;
    }
}
