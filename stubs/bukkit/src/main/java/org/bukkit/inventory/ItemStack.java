// Stand-in for the Bukkit API: an amount of one material; serializable for the object streams.
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;

public class ItemStack implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " x " + amount;
    }
}
