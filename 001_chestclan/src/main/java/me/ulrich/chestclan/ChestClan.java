/*
 * Bukkit plugin entry point that works only as an add-on to the UClans plugin. On enable it stores
 * itself in a static field so other classes can reach the single instance through getCore, and it
 * sets up files. When UClans is enabled, it then builds the database manager, the chest manager
 * and the API, registers four listeners and connects the database. It disables itself if UClans or
 * the connection is missing. On disable it closes open inventories and the databases.
 */
package me.ulrich.chestclan;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.chestclan.listerns.ClanDisbandListern;
import me.ulrich.chestclan.listerns.ClanLeaveListern;
import me.ulrich.chestclan.listerns.ClanModtagListern;
import me.ulrich.chestclan.listerns.GuiListern;
import me.ulrich.chestclan.manager.ChestClanManager;
import me.ulrich.chestclan.manager.DatabaseManager;
import me.ulrich.chestclan.manager.Files;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ChestClan extends JavaPlugin {


	/**
	 * Static handle that onEnable sets first; ChestClanAPI.getInstance reads through it, so that
	 * lookup fails before enable.
	 */
	private static ChestClan Core;
	/**
	 * Prefix put before console messages, including the query error message in SQLiteDatabase.
	 */
	private String tag ="[UChestClan] ";
	private boolean uclans = false;
	private ChestClanAPI chestClanAPI;
	private ChestClanManager chestClanManager;
	private DatabaseManager databasemanager;

	@Override
	public void onEnable() {
		System.out.println("========================================");
		setCore(this);
		Files.setupFiles();
		// The managers and the API are only created on this path, so without UClans the API getter
		// stays null, which onDisable checks.
		if (Bukkit.getPluginManager().isPluginEnabled("UClans")) {
			setUclans(true);
			
			System.out.println(getTag() + "Hook: UClans");
			setDatabasemanager(new DatabaseManager());
			setChestClanManager(new ChestClanManager());
			setChestClanAPI(new ChestClanAPI());

			Bukkit.getPluginManager().registerEvents(new ClanModtagListern(), this);
			Bukkit.getPluginManager().registerEvents(new ClanDisbandListern(), this);
			Bukkit.getPluginManager().registerEvents(new ClanLeaveListern(), this);
			Bukkit.getPluginManager().registerEvents(new GuiListern(), this);
			// The listeners are already registered when the connection is tried. On failure,
			// disablePlugin makes Bukkit call onDisable, which closes inventories and databases
			// because the API exists by then.
			boolean connected = DatabaseManager.getInstance().conectDatabase();
			if(!connected) {
				System.out.println("Error when enabling the plugin because it depends on the connection!");
				System.out.println("========================================");
			    Bukkit.getPluginManager().disablePlugin(this);
			} else {
				System.out.println("========================================");
			}
		}else {
			System.out.println(getTag()+ "This is an addon plugin and depends on Ulimate Clans to work!");
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}

	@Override
	public void onDisable() {
		// Without UClans nothing was created, so there is nothing to close.
		if (getChestClanAPI() == null) {
			return;
		}
		ChestClanAPI.getInstance().closeAllInv();
		getDatabasemanager().disconnectDatabases();
	}

	public boolean isUclans()
	{
		return uclans;
	}

	public void setUclans(boolean uclans)
	{
		this.uclans = uclans;
	}

	public static ChestClan getCore() {
		return Core;
	}

	public static void setCore(ChestClan core) {
		Core = core;
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public ChestClanAPI getChestClanAPI()
	{
		return chestClanAPI;
	}

	public void setChestClanAPI(ChestClanAPI chestClanAPI)
	{
		this.chestClanAPI = chestClanAPI;
	}

	public ChestClanManager getChestClanManager()
	{
		return chestClanManager;
	}

	public void setChestClanManager(ChestClanManager chestClanManager)
	{
		this.chestClanManager = chestClanManager;
	}
	
	public DatabaseManager getDatabasemanager() {
		return databasemanager;
	}

	public void setDatabasemanager(DatabaseManager databasemanager) {
		this.databasemanager = databasemanager;
	}
	
}
