/*
 * Stores each clan's chest as a serialized inventory in the Chests table, one row per clan tag,
 * and shows it to players as a 54-slot inventory. openChest reads a row through getChestData and
 * decodes it. saveChest encodes inventory contents and writes the row, and changeChestTag moves a
 * row by decoding, deleting and saving it. The activeChest map from player name to clan tag lets
 * only one player view a given clan's chest at a time. openChest refuses a tag already in the map
 * and records the opener, and removeFromGUIBlocker drops that entry again.
 */
package me.ulrich.chestclan.api;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;

import me.ulrich.chestclan.ChestClan;
import me.ulrich.chestclan.b.ChestRecord;
import me.ulrich.chestclan.c.Database;
import me.ulrich.chestclan.e.DatabaseManager;
import me.ulrich.chestclan.e.ItemSerializer;
import me.ulrich.chestclan.e.Message;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ChestClanAPI {
	
	/**
	 * addToGUIBlocker never adds a player already present or a tag already held by someone else,
	 * so each tag appears at most once.
	 */
	private HashMap<String, String> activeChest = new HashMap<>();
	
	public static ChestClanAPI getInstance() {
		// Null until UClans has been hooked, since the API object is only created then.
		return ChestClan.getCore().getApi();
	}
	
	public boolean hasChest(String clanTag) {
		try {
			PreparedStatement q = DatabaseManager.getInstance().getDatabases().get("Chests").getConnection().prepareStatement("SELECT * FROM `Chests` WHERE `clantag` = ? LIMIT 1;");
			q.setString(1, clanTag);
	        ResultSet rs = q.executeQuery();
	        if (rs.next()) {
	        	DatabaseManager.getInstance().closeResources(q, rs);
	        	return true;
	        }
	        DatabaseManager.getInstance().closeResources(q, rs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public ChestRecord getChestData(String clanTag) {
		try {
			PreparedStatement q = DatabaseManager.getInstance().getDatabases().get("Chests").getConnection().prepareStatement("SELECT * FROM `Chests` WHERE `clantag` = ? LIMIT 1;");
			q.setString(1, clanTag);
	        ResultSet rs = q.executeQuery();
	        if (rs.next()) {
	        	ChestRecord record = new ChestRecord(rs.getString("clantag"), rs.getString("change_date"), rs.getString("chest"));
	        	DatabaseManager.getInstance().closeResources(q, rs);
	        	return record;
	        }
	        DatabaseManager.getInstance().closeResources(q, rs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returned when no row matches or when the query throws.
		return null;
	}
	
	public void openChest(Player p, String clanTag) {
		try {
			if (ChestClan.getCore().isHooked()) {
				if (isOpenedGUIBlocker(clanTag)) {
					p.sendMessage(Message.ALREADY_USING_CHEST.format(null));
					return;
				}
				closeInv(p);
				String name = Message.CHEST_NAME.format(Arrays.asList("%clan_tag%;" + clanTag));
				// Titles over 32 characters are cut to 30 and given two dots, so a 40-character
				// title becomes 32 characters long.
				if (name.length() > 32) {
					name = name.substring(0, 30) + "..";
				}
				Inventory inv = Bukkit.getServer().createInventory(p, 54, name);
				
				ChestRecord r = getChestData(clanTag);
				if (r != null) {
					try {
						// If decoding fails, the stack trace is printed and the chest opens empty.
						inv.setContents(ItemSerializer.decodeInventory(r.getChest()).getContents());
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				
				// The tag is recorded before the inventory opens, so a second player asking for
				// the same clan is refused by the check above.
				addToGUIBlocker(p, clanTag);
				p.openInventory(inv);
			} else {
				p.sendMessage(Message.UCLANS_REQUIRED.format(null));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			p.sendMessage(Message.ERROR_TO_OPEN.format(null));
		}
	}
	
	public void saveChest(Inventory inv, String clanTag) {
		ItemStack[] items = inv.getContents();
		// Milliseconds are cut down to whole seconds, so 5999 ms is stored as 5.
		long currentDate = System.currentTimeMillis() / 1000;
		String chest = ItemSerializer.encodeItems(items);
		try {
			String tb = "Chests";
			Database s = DatabaseManager.getInstance().getDatabases().get(tb);
			s.update(true, "INSERT OR REPLACE INTO `" + tb + "` (`clantag`, `change_date`, `chest`) VALUES ('" + escapeSql(clanTag) + "', '" + String.valueOf(currentDate) + "', '" + escapeSql(chest) + "');");
			s.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteChest(String clanTag) {
		// When no row exists, no delete statement is sent.
		if (hasChest(clanTag)) {
			try {
				String tb = "Chests";
				Database s = DatabaseManager.getInstance().getDatabases().get(tb);
				s.update(true, "DELETE FROM `" + tb + "` WHERE `clantag` = '" + escapeSql(clanTag) + "'");
				s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void changeChestTag(String newClanTag, String oldClanTag) {
		try {
			ChestRecord r = getChestData(oldClanTag);
			if (r != null) {
				// Decoded before the delete, so a decode failure leaves the old row.
				Inventory inv = ItemSerializer.decodeInventory(r.getChest());
				deleteChest(oldClanTag);
				// The new row gets the current time as change_date, not the old row's value.
				saveChest(inv, newClanTag);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void closeAllInv() {
		try {
			// An exception for any player stops the loop and is ignored.
			for (Player p : Bukkit.getOnlinePlayers()) {
	        	closeInv(p);
	        }
		} catch (Exception e) {}
	}

	public void closeInv(Player p) {
    	try {
    		if (p.getOpenInventory() != null) {
    			p.closeInventory();
    		}
    	} catch (Exception e) {}
	}
	
	public boolean isOpenedGUIBlocker(String clanTag) {
    	if (getActiveChest().containsValue(clanTag)) {
			return true;
    	}
    	return false;
    }

    public void addToGUIBlocker(Player p, String clanTag) {
    	if (!getActiveChest().containsKey(p.getName()) && !getActiveChest().containsValue(clanTag)) {
    		getActiveChest().put(p.getName(), clanTag);
    	}
    }

    public void removeFromGUIBlocker(Player p) {
    	if (getActiveChest().containsKey(p.getName())) {
    		getActiveChest().remove(p.getName());
    	}
    }

    public boolean invalidClick(Player p, InventoryClickEvent event) {
    	if (getActiveChest().containsKey(p.getName())) {
    		// Slot -999 is Bukkit's slot for a click outside the window. Those clicks and clicks
    		// on an empty slot are the only ones reported as false, and only for a player with an
    		// open clan chest. Every other click returns true, including any by a player without
    		// one.
    		if (event.getSlot() == -999 || event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
    			return false;
    		}
    	}
    	return true;
    }

	public HashMap<String, String> getActiveChest() {
		return activeChest;
	}

	public void setActiveChest(HashMap<String, String> activeChest) {
		this.activeChest = activeChest;
	}

	// Doubles single quotes so the value stays inside its quoted SQL literal
	private static String escapeSql(String value) {
		// A null value becomes the text null before the quotes are doubled.
		return String.valueOf(value).replace("'", "''");
	}

}
