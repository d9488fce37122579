// Stand-in for the Bukkit API: what an inventory is created for.
package org.bukkit.inventory;

public interface InventoryHolder {
}
