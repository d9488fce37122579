/*
 * On every inventory close, saves the closed inventory as a clan chest if the player's name has an
 * entry in the API's active-chest map, using the tag stored there, and then always releases the
 * player from the GUI blocker.
 */
package me.ulrich.chestclan.listerns;

import me.ulrich.chestclan.api.ChestClanAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class GuiListern implements Listener {

    @EventHandler
    public void onGuiClosing(InventoryCloseEvent event) {
        // Getting the Player
        Player player = (Player) event.getPlayer();


        if(ChestClanAPI.getInstance().getActiveChest().containsKey(player.getName())){
            String tag = ChestClanAPI.getInstance().getActiveChest().get(player.getName());

            ChestClanAPI.getInstance().saveChest(event.getInventory(), tag);
        }

        ChestClanAPI.getInstance().removeFromGUIBlocker(player);

    }
}
