// Stand-in for the Bukkit API: a player's own inventory. Players of the stand-in server have
// none, so nothing creates one; the type exists because ItemSerializer takes one.
package org.bukkit.inventory;

public abstract class PlayerInventory extends Inventory {

    protected PlayerInventory(int size, String title) {
        super(size, title);
    }

    public abstract ItemStack[] getArmorContents();
}
