/*
 * On a clan tag change, closes each online member's chest view, then moves the stored chest from
 * the old color-stripped tag to the clan's new color-stripped tag.
 */
package me.ulrich.chestclan.listerns;

import java.util.List;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.clans.events.ClanModtagEvent;
import me.ulrich.clans.externs.Stones;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanModtagListern implements Listener {

    @EventHandler
    public void onClanModtag(ClanModtagEvent e) {
        // member loop
        List<String> members = e.getClan().getMembers();
        for (String member : members) {
            try{
                // An offline member yields null here, and the caught exception keeps the loop
                // going.
                if (Bukkit.getPlayer(member).isOnline()) {
                    ChestClanAPI.getInstance().closeInv(Bukkit.getPlayer(member));
                }
            } catch (Exception ignored){

            }
        }

        // Both the lookup and the rename use the old tag with color stripped; new tag comes first,
        // old second.
        if (ChestClanAPI.getInstance().hasChest(Stones.getStones().getStrings().removeColor(e.getOldtag()))) {
            // Views are closed before this point, so any save triggered by closing runs before the
            // row is renamed.
            ChestClanAPI.getInstance().changeChestTag(e.getClan().getTagNoColor(), Stones.getStones().getStrings().removeColor(e.getOldtag()));
        }
    }
}
