/*
 * On every inventory close, saves the inventory as the clan chest when the player is listed in
 * ChestClanAPI's active-chest map under a tag, then drops the player from the GUI blocker.
 */
package me.ulrich.chestclan.d;

import me.ulrich.chestclan.api.ChestClanAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InventoryCloseListener implements Listener {

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e){
        Player player = (Player)e.getPlayer();
        if(ChestClanAPI.getInstance().getActiveChest().containsKey(player.getName())){
            String tag = ChestClanAPI.getInstance().getActiveChest().get(player.getName());

            ChestClanAPI.getInstance().saveChest(e.getInventory(), tag);
        }
        ChestClanAPI.getInstance().removeFromGUIBlocker(player);
    }
}
