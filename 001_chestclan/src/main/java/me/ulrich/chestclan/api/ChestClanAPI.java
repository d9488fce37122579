/*
 * Keeps each clan's shared 54-slot chest in the SQLite table Chests as a Base64 string keyed by
 * clan tag, and opens it as a Bukkit inventory. openChest reads the row through getChestData,
 * decodes it with Serialize and records the viewer in activeChest. saveChest encodes an inventory
 * and writes the row with the current time in seconds. activeChest maps player name to clan tag
 * and lets only one player at a time hold a given clan's chest. deleteChest removes a row, and
 * changeChestTag moves a row under a new tag.
 */
package me.ulrich.chestclan.api;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import me.ulrich.chestclan.ChestClan;
import me.ulrich.chestclan.database.SQLiteDatabase;
import me.ulrich.chestclan.manager.DatabaseManager;
import me.ulrich.chestclan.manager.Lang;
import me.ulrich.chestclan.manager.Serialize;
import me.ulrich.chestclan.packets.ChestData;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ChestClanAPI {


	// Lista de usersChest que guarda pelo nome de usuario o clan tag
	private HashMap<String, String> activeChest;

	public ChestClanAPI()
	{
		this.activeChest = new HashMap<>();
	}

	/**
	 * Returns the instance held by the plugin, which stays null unless onEnable found UClans.
	 */
	public static ChestClanAPI getInstance()
	{
		return ChestClan.getCore().getChestClanAPI();
	}

	// escapa aspas simples para uso dentro de literal SQL
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// check se clan tem chest
	public boolean hasChest(String clanTag) {
		// Returns false both when no row exists and when the query throws.
		try {
			// An equality test, so a tag matches only itself, letter case and _ or % included.
			PreparedStatement prepare = DatabaseManager.getInstance().getSqLiteDatabases().get("Chests").getSQLConnection().prepareStatement("SELECT * FROM `Chests` WHERE `clantag` = ? LIMIT 1;");
			prepare.setString(1, clanTag);
			ResultSet result = prepare.executeQuery();
			if (result.next()) {

				DatabaseManager.getInstance().close(prepare, result);
				return true;
			}
			DatabaseManager.getInstance().close(prepare, result);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	// pega dados do chest
	public ChestData getChestData(String clanTag) {
		try {
			PreparedStatement prepare = DatabaseManager.getInstance().getSqLiteDatabases().get("Chests").getSQLConnection().prepareStatement("SELECT * FROM `Chests` WHERE `clantag` = ? LIMIT 1;");
			prepare.setString(1, clanTag);
			ResultSet result = prepare.executeQuery();
			// Returns null when the clan has no row or the query fails; openChest then shows an
			// empty chest and changeChestTag does nothing.
			if (result.next()) {
				ChestData data = new ChestData(result.getString("clantag"), result.getString("change_date"), result.getString("chest"));
				DatabaseManager.getInstance().close(prepare, result);
				return data;
			}
			DatabaseManager.getInstance().close(prepare, result);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// open chest
	public void openChest(Player player, String clanTag)
	{
		try {
			
			if (!ChestClan.getCore().isUclans()) {
				player.sendMessage(Lang.UCLANS_REQUIRED.msg(null));
				return;
			}
			// Refuses while any player holds this clan's chest, so a second player cannot open it
			// while the first has it.
			if(isOpenedGUIBlocker(clanTag)) {
				player.sendMessage(Lang.ALREADY_USING_CHEST.msg(null));
				return;
			}
			
			closeInv(player);
			
			String inv_name = Lang.CHEST_NAME.msg(Arrays.asList("%clan_tag%;" + clanTag));
			// Titles over 32 characters are cut to 30 plus two dots, so a 40-character title
			// becomes 32 characters.
			if (inv_name.length() > 32) {
				inv_name = inv_name.substring(0, 30);
				inv_name = inv_name + "..";
			}
			
			// 54 slots is six rows, the size of a double chest.
			Inventory newinv = Bukkit.getServer().createInventory(player, 54, inv_name);

			ChestData chestData = getChestData(clanTag);

			if (chestData != null)
			{
				try
				{
					// A decode failure is only printed, so the player then gets an empty chest.
					Inventory inventario = Serialize.fromBase64(chestData.getChest());
					newinv.setContents(inventario.getContents());
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// adiciomando no gui blocker
			addToGUIBlocker(player, clanTag);
			// The lock is taken before the window opens, so another player's openChest already
			// sees it.
			player.openInventory(newinv);
		} catch (Exception e)
		{
			// Any exception on the way is turned into a message to the player, with no stack
			// trace.
			player.sendMessage(Lang.ERROR_TO_OPEN.msg(null));
		}
	}

	// save chest
	public void saveChest(Inventory inv, String clanTag) {
		ItemStack[] contents = inv.getContents();

		// Seconds since the epoch, e.g. 1500 ms becomes 1.
		long agora = System.currentTimeMillis() / 1000;

		String serialized = Serialize.itemStackArrayToBase64(contents);
	    try
	    {
	    		String table = "Chests";
	          	SQLiteDatabase tb = DatabaseManager.getInstance().getSqLiteDatabases().get(table);
	            // INSERT OR REPLACE lets the same call create or overwrite the clan's row.
	            // Immediate is true so the write finishes before the connection is closed below.
	            tb.update(true, "INSERT OR REPLACE INTO `" + table + "` (`clantag`, `change_date`, `chest`) VALUES ('" + escapeSql(clanTag) + "', '" + String.valueOf(agora) + "', '" + escapeSql(serialized) + "');");
	            // The next update finds the connection closed and reopens it through initialize.
	            tb.closeConnection();
	    }
	    catch (SQLException e)
	    {
	        e.printStackTrace();
	    }
	}


	// delete chest do banco de dados
	public void deleteChest(String owner) {
		// Nothing runs when the clan has no row.
		if (hasChest(owner)) {
		    try
		    {
		    		String table = "Chests";
		    		SQLiteDatabase tb = DatabaseManager.getInstance().getSqLiteDatabases().get(table);
		            tb.update(true, "DELETE FROM `" + table + "` WHERE `clantag` = '" + escapeSql(owner) + "'");
		            tb.closeConnection();
		    }
		    catch (SQLException e)
		    {
		        e.printStackTrace();
		    }
		}
	}

	// muda clantag no sql
	public void changeChestTag(String newtag, String oldtag) {
		try {
			ChestData old = getChestData(oldtag);
			if (old != null) {
				// Decode before the delete: if decoding fails, the old row stays.
				Inventory inv = Serialize.fromBase64(old.getChest());
				deleteChest(oldtag);
				// The moved row gets a fresh change_date instead of the old one.
				saveChest(inv, newtag);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// fecha o inv de todos os jogadores online
	public void closeAllInv() {
		try
		{
			// Each online player's open view is closed, whatever it shows; any exception ends the
			// loop silently.
			Collection<? extends Player> onlines = Bukkit.getOnlinePlayers();
			for (Player player : onlines)
			{
				closeInv(player);
			}
		} catch (Exception e)
		{
		}
	}
	
	public void closeInv( Player player)
	{
		try
		{
			if (player.getOpenInventory() != null)
			{
				player.closeInventory();
			}
		} catch (Exception e)
		{
		}
	}
	
	
	public boolean isOpenedGUIBlocker(String clanTag) {
		// Checks values, so this scans every entry in activeChest.
		if (this.getActiveChest().containsValue(clanTag)) {
			return true;
		}
		return false;
	}

	public void addToGUIBlocker(Player player, String clanTag) {
		// Nothing is added if the player already holds a chest or the clan's chest is taken, so an
		// existing entry is never overwritten.
		if (!this.getActiveChest().containsKey(player.getName()) && !this.getActiveChest().containsValue(clanTag)) {
			this.getActiveChest().put(player.getName(), clanTag);
		}
	}

	public void removeFromGUIBlocker(Player player) {
		if (this.getActiveChest().containsKey(player.getName())) {
			this.getActiveChest().remove(player.getName());
		}
	}

	/**
	 * Returns false only for a player in activeChest who clicks outside the window (slot -999 in
	 * Bukkit) or on an empty or air slot. Every other click, and every click by a player not in
	 * activeChest, returns true.
	 */
	public boolean invalidClick(Player player, InventoryClickEvent event) {
		if (this.getActiveChest().containsKey(player.getName())) {
			int slot = event.getSlot();
			if (slot == -999 || event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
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

}
