/*
 * When a clan is deleted, closes the chest view of each online member and then deletes the clan's
 * stored chest, keyed by its tag without colour codes.
 */
package me.ulrich.chestclan.d;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.clans.events.ClanDeleteEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanDeleteListener implements Listener {

    @EventHandler
    public void onClanDelete(ClanDeleteEvent e){
        String tag = e.getClan().getTagNoColor();
        // Views are closed first: closing one saves the chest, which the delete below removes.
        for(String member : e.getClan().getMembers()){
            try{
                // Bukkit.getPlayer returns null for an offline name; the resulting exception is
                // swallowed and the loop moves on.
                if(Bukkit.getPlayer(member).isOnline()){
                    ChestClanAPI.getInstance().closeInv(Bukkit.getPlayer(member));
                }
            } catch (Exception ignored){

            }
        }
        if(ChestClanAPI.getInstance().hasChest(tag)){
            ChestClanAPI.getInstance().deleteChest(tag);
        }
    }
}
