// Stand-in for the clans plug-in: a clan is about to be deleted.
package me.ulrich.clans.events;

import me.ulrich.clans.Clan;

import org.bukkit.event.Event;

public class ClanDeleteEvent extends Event {

    private final Clan clan;

    public ClanDeleteEvent(Clan clan) {
        this.clan = clan;
    }

    public Clan getClan() {
        return clan;
    }
}
