/*
 * Handles the admin command uchestclan and its reload, openchest and help subcommands. Each
 * subcommand matches its name ignoring case, or an exact entry in its configured alias list.
 * Senders without chestclan.admin are refused first, and every path returns true. openchest closes
 * the clan chest for whoever is viewing it, then opens it for the admin three server ticks later
 * through ChestClanAPI.openChest.
 */
package me.ulrich.chestclan.commands.admin;

import java.util.HashMap;
import java.util.Map;

import me.ulrich.chestclan.ChestClan;
import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.chestclan.e.ConfigFile;
import me.ulrich.chestclan.e.Message;
import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.packets.PacketManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class UChestClanCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!sender.hasPermission("chestclan.admin")) {
			sender.sendMessage(Message.PERMISSION_DENY.format(null));
			return true;
		}
		if (args.length == 0) {
			// Dispatching the help subcommand runs this method again, including the permission
			// check.
			Bukkit.dispatchCommand(sender, "uchestclan help");
		} else if (args[0].equalsIgnoreCase("reload") || ConfigFile.getMainConfig().getStringList("Commands.uchestclan.reload.aliases").contains(args[0])) {
			if (args.length != 1) {
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan.reload.usage")));
				return true;
			}
			try {
				// Both files are reloaded before the language is set again from the lang file. Any
				// exception in these steps sends the error message instead of the success message.
				ConfigFile.getConfigs().get("config").reload();
				ConfigFile.getConfigs().get("lang").reload();
				Message.setLanguage(ConfigFile.getLangConfig());
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan.reload.success")));
			} catch (Exception e) {
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan.reload.error")));
			}
		} else if (args[0].equalsIgnoreCase("openchest") || ConfigFile.getMainConfig().getStringList("Commands.uchestclan.openchest.aliases").contains(args[0])) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(Message.COMMAND_BY_PLAYER.format(null));
				return true;
			}
			Player player = (Player) sender;
			if (args.length != 2) {
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan.openchest.usage")));
				return true;
			}
			String clanTag = null;
			try {
				// Colour codes are stripped from the given tag. An exception leaves the tag null,
				// and the sender gets the usage message.
				clanTag = PacketManager.getInstance().getStrings().removeColor(args[1]);
			} catch (Exception e) {}
			if (clanTag == null) {
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan.openchest.usage")));
				return true;
			} else if (ClanAPI.getInstance().getClanByTag(clanTag) < 1) {
				sender.sendMessage(Message.CLAN_NOT_FOUND.format(null));
				return true;
			}
			try {
				if (ChestClanAPI.getInstance().isOpenedGUIBlocker(clanTag)) {
					// A copy, since each close removes its entry from the active chests.
					for (Map.Entry<String, String> s : new HashMap<>(ChestClanAPI.getInstance().getActiveChest()).entrySet()) {
            		    if (s.getValue().equals(clanTag)) {
            		    	try {
	            		    	Player p = Bukkit.getPlayer(s.getKey());
	            		    	// An exception for one viewer, such as a name with no online
	            		    	// player, is ignored so the remaining viewers are still closed.
	            		    	if (p.isOnline()) {
		            		    	p.closeInventory();
		            		    	p.sendMessage(Message.ADMIN_OPENED_CLANCHEST.format(null));
	            		    	}
            		    	} catch (Exception e) {}
            		    }
            		}
				}
				new BukkitRunnable() {
     	        	@Override
     	        	public void run() {
						// The tag is looked up again from args[1] when the task runs, and the
						// clan's uncoloured tag is the one opened.
						ChestClanAPI.getInstance().openChest(player, ClanAPI.getInstance().getClan(ClanAPI.getInstance().getClanByTag(PacketManager.getInstance().getStrings().removeColor(args[1]))).getTagNoColor());
     	       		}
				}.runTaskLater(ChestClan.getCore(), 3);
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan.openchest.success")));
			} catch (Exception e) {
				e.printStackTrace();
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan.openchest.error")));
				return true;
			}
		} else if (args[0].equalsIgnoreCase("help") || ConfigFile.getMainConfig().getStringList("Commands.uchestclan.help.aliases").contains(args[0])) {
			if (args.length != 1) {
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan.help.usage")));
				return true;
			}
			sender.sendMessage(Message.HEADER_UCHESTCLAN_COMMAND.format(null));
			// Each direct key under Commands.uchestclan prints its show line, so the key reload
			// prints Commands.uchestclan.reload.show.
			for (String commands : ConfigFile.getMainConfig().getConfigurationSection("Commands.uchestclan").getKeys(false)) {
				sender.sendMessage(ConfigFile.translate(ConfigFile.getMainConfig().getString("Commands.uchestclan." + commands + ".show")));
			}
		} else {
			Bukkit.dispatchCommand(sender, "uchestclan help");
		}
		return true;
	}

}
