/*
 * When a player is kicked from a clan and is online, closes their open chest view; an offline
 * player gives a null lookup whose exception is swallowed.
 */
package me.ulrich.chestclan.d;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.clans.events.ClanKickEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanKickListener implements Listener {

    @EventHandler
    public void onClanKick(ClanKickEvent e){
        try{
            if(Bukkit.getPlayer(e.getClanplayer()).isOnline()){
                ChestClanAPI.getInstance().closeInv(Bukkit.getPlayer(e.getClanplayer()));
            }
        } catch (Exception ignored){

        }
    }
}
