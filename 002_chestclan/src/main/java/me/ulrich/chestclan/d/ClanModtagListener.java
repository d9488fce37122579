/*
 * When a clan changes its tag, closes the chest view of each online member, then moves the stored
 * chest from the old tag to the new one, both compared without colour codes.
 */
package me.ulrich.chestclan.d;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.clans.events.ClanModtagEvent;
import me.ulrich.clans.packets.PacketManager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanModtagListener implements Listener {

    @EventHandler
    public void onClanModtag(ClanModtagEvent e){
        // Views close before the move so open chests are saved first; offline members, for whom
        // Bukkit.getPlayer returns null, are skipped through the swallowed exception.
        for(String member : e.getClan().getMembers()){
            try{
                if(Bukkit.getPlayer(member).isOnline()){
                    ChestClanAPI.getInstance().closeInv(Bukkit.getPlayer(member));
                }
            } catch (Exception ignored){

            }
        }
        if(ChestClanAPI.getInstance().hasChest(PacketManager.getInstance().getStrings().removeColor(e.getOldtag()))){
            // The old tag is stripped of colour codes so it matches the stored key.
            ChestClanAPI.getInstance().changeChestTag(e.getClan().getTagNoColor(), PacketManager.getInstance().getStrings().removeColor(e.getOldtag()));
        }
    }
}
