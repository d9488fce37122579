/*
 * Reacts to a clan being deleted by closing each online member's open chest view, then removing
 * the clan's stored chest, keyed by its color-stripped tag, if one exists.
 */
package me.ulrich.chestclan.listerns;

import java.util.List;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.clans.events.ClanDeleteEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanDisbandListern implements Listener {

    @EventHandler
    public void onClanDisband(ClanDeleteEvent e) {
        String owner = e.getClan().getTagNoColor();

        // member loop, first: closing a view saves the chest, which the delete below removes
        List<String> members = e.getClan().getMembers();
        for (String member : members) {
            try{
                // getPlayer returns null for an offline member, and the resulting exception is
                // swallowed so the loop moves on to the next member.
                if (Bukkit.getPlayer(member).isOnline()) {
                    ChestClanAPI.getInstance().closeInv(Bukkit.getPlayer(member));
                }
            } catch (Exception ignored) {

            }
        }
        if (ChestClanAPI.getInstance().hasChest(owner)) {
            ChestClanAPI.getInstance().deleteChest(owner);
        }
    }
}
