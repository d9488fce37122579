/*
 * When a player is kicked from a clan, closes that player's chest view if they are online; an
 * offline player gives null from getPlayer, and that exception is ignored.
 */
package me.ulrich.chestclan.listerns;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.clans.events.ClanKickEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanLeaveListern implements Listener {

    @EventHandler
    public void onClanKick(ClanKickEvent e) {
        try{

            if (Bukkit.getPlayer(e.getClanplayer()).isOnline()) {
                ChestClanAPI.getInstance().closeInv(Bukkit.getPlayer(e.getClanplayer()));
            }

        } catch (Exception ignored){

        }
    }
}
