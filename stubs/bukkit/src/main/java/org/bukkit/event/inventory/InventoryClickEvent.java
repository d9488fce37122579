// Stand-in for the Bukkit API: a click in an inventory. The stand-in server fires none; the type
// exists because ChestClanAPI.invalidClick takes one.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final int slot;
    private final ItemStack currentItem;

    public InventoryClickEvent(int slot, ItemStack currentItem) {
        this.slot = slot;
        this.currentItem = currentItem;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }
}
