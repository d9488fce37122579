// Stand-in for the Bukkit API: an online player of the stand-in server, with the permissions
// granted on the console, a world and at most one open inventory.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Player extends CommandSender implements InventoryHolder {

    private final Set<String> permissions = new HashSet<>();
    private World world = new World("world");
    private Inventory open;

    public Player(String name) {
        super(name);
    }

    @Override
    public boolean hasPermission(String node) {
        // Only nodes added here count; Bukkit also grants ops and plugin.yml defaults.
        return permissions.contains(node);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getName()) == this;
    }

    /** The inventory this player has open, or null. */
    public Inventory getOpenInventory() {
        return open;
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
        System.out.println(getName() + " opens " + inventory.getTitle());
    }

    public void closeInventory() {
        if (open == null) {
            return;
        }
        Inventory closed = open;
        open = null;
        System.out.println(getName() + " closes " + closed.getTitle());
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }
}
