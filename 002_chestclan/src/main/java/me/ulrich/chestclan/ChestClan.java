/*
 * Bukkit plugin class that loads the config files on enable. It then checks that UClans is enabled
 * and recent enough before it creates the storage manager, config access and API objects,
 * registers the uchestclan command and five listeners, and opens storage. If any check fails, the
 * plugin disables itself, and Bukkit then calls onDisable. The static instance, set first, is what
 * the rest of the plugin reaches through getCore().
 */
package me.ulrich.chestclan;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.chestclan.commands.admin.UChestClanCommand;
import me.ulrich.chestclan.d.ChestCommandListener;
import me.ulrich.chestclan.d.ClanDeleteListener;
import me.ulrich.chestclan.d.ClanKickListener;
import me.ulrich.chestclan.d.ClanModtagListener;
import me.ulrich.chestclan.d.InventoryCloseListener;
import me.ulrich.chestclan.e.ConfigFile;
import me.ulrich.chestclan.e.CoreAccess;
import me.ulrich.chestclan.e.DatabaseManager;
import me.ulrich.chestclan.e.VersionComparator;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Storage, the command and the listeners are wired up only when UClans is
 * enabled at or above the version in getRequiredUClansVersion().
 */
public class ChestClan extends JavaPlugin {
	
	/**
	 * Set at the start of onEnable, so getCore() returns null before that point.
	 */
	private static ChestClan instance;
	
	private String prefix = "[ChestClan-Addon] ";
	
	/**
	 * Set to true only after the version check passes, and openChest refuses to open chests while
	 * it is false.
	 */
	private boolean hooked = false;
	
	private ChestClanAPI api;
	
	private CoreAccess configManager;
	
	private DatabaseManager database;
	
	/**
	 * Compared only once, in onEnable, so changing it later through the setter does not affect the
	 * hook.
	 */
	private String requiredUClansVersion = "2.2.8";
	
	@Override
	public void onEnable() {
		System.out.println("========================================");
		// Stored before anything else, so every later step of onEnable that reaches the plugin
		// through getCore() gets this instance.
		setCore(this);
		
		ConfigFile.loadAll();
		
		if (Bukkit.getPluginManager().isPluginEnabled("UClans")) {
			VersionComparator vc = new VersionComparator(Bukkit.getPluginManager().getPlugin("UClans").getDescription().getVersion());
			// The else branch treats a negative result as "older than getRequiredUClansVersion()", so
			// zero or more means the installed UClans is new enough.
			if (vc.compareVersion(new VersionComparator(getRequiredUClansVersion())) >= 0) {
				setHooked(true);
				System.out.println(getPrefix() + "Hook: UClans");
				// The manager, config access and API exist before the command and listeners are
				// registered, and storage is opened only after all of them.
				setDatabase(new DatabaseManager());
				setConfigManager(new CoreAccess());
				setApi(new ChestClanAPI());
				getCommand("uchestclan").setExecutor(new UChestClanCommand());
				Bukkit.getPluginManager().registerEvents(new ClanModtagListener(), this);
				Bukkit.getPluginManager().registerEvents(new ClanDeleteListener(), this);
				Bukkit.getPluginManager().registerEvents(new ClanKickListener(), this);
				Bukkit.getPluginManager().registerEvents(new InventoryCloseListener(), this);
				Bukkit.getPluginManager().registerEvents(new ChestCommandListener(), this);
				// If storage cannot be set up, the plugin disables itself. The API has already
				// been set by then, so onDisable still closes inventories and database
				// connections.
				if (DatabaseManager.getInstance().setupStorage()) {
					System.out.println("========================================");
				} else {
					System.out.println("Error when enabling the plugin because it depends on the connection!");
					System.out.println("========================================");
					Bukkit.getPluginManager().disablePlugin(this);
				}
			} else {
				System.out.println(getPrefix() + "This plugin requires Ultimate Clans in version " + getRequiredUClansVersion() + " or higher.");
				Bukkit.getPluginManager().disablePlugin(this);
			}
		} else {
			System.out.println(getPrefix() + "This is an addon plugin and depends on Ulimate Clans to work!");
			Bukkit.getPluginManager().disablePlugin(this);
		}
	}
	
	@Override
	public void onDisable() {
		// Without a hooked UClans nothing was created, so there is nothing to close.
		if (getApi() == null) {
			return;
		}
		// Open inventories are closed first, then the database connections.
		ChestClanAPI.getInstance().closeAllInv();
		getDatabase().closeAll();
	}

	public boolean isHooked() {
		return hooked;
	}

	public void setHooked(boolean hooked) {
		this.hooked = hooked;
	}

	public static ChestClan getCore() {
		return instance;
	}

	public static void setCore(ChestClan instance) {
		ChestClan.instance = instance;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public ChestClanAPI getApi() {
		return api;
	}

	public void setApi(ChestClanAPI api) {
		this.api = api;
	}

	public CoreAccess getConfigManager() {
		return configManager;
	}

	public void setConfigManager(CoreAccess configManager) {
		this.configManager = configManager;
	}

	public DatabaseManager getDatabase() {
		return database;
	}

	public void setDatabase(DatabaseManager database) {
		this.database = database;
	}

	public String getRequiredUClansVersion() {
		return requiredUClansVersion;
	}

	public void setRequiredUClansVersion(String requiredUClansVersion) {
		this.requiredUClansVersion = requiredUClansVersion;
	}

}
