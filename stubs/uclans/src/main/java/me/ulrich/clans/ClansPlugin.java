// Stand-in for the clans plug-in that ChestClan hooks: clans kept in memory, the /clan
// subcommands listed in README.md, and the API members that ChestClan calls.
package me.ulrich.clans;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.events.ClanDeleteEvent;
import me.ulrich.clans.events.ClanKickEvent;
import me.ulrich.clans.events.ClanModtagEvent;
import me.ulrich.clans.packets.PacketManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ClansPlugin extends JavaPlugin implements CommandExecutor {

    @Override
    public void onEnable() {
        ClanAPI.reset();
        getCommand("clan").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players use /clan.");
            return true;
        }
        ClanAPI clans = ClanAPI.getInstance();
        Clan clan = clans.getClan(PlayerAPI.getInstance().getClanID(player.getName()));
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        String arg = args.length > 1 ? args[1] : null;
        boolean needsArg = sub.equals("create") || sub.equals("join") || sub.equals("modtag") || sub.equals("kick");
        if (sub.isEmpty() || needsArg && arg == null) {
            player.sendMessage("Usage: /clan create TAG | join TAG | modtag NEWTAG | kick NAME | delete | chest");
        } else if (sub.equals("create") || sub.equals("join")) {
            int id = clans.getClanByTag(PacketManager.getInstance().getStrings().removeColor(arg));
            if (clan != null) {
                player.sendMessage("You are already in clan " + clan.getTagNoColor() + ".");
            } else if (sub.equals("join") && id < 1) {
                player.sendMessage("No clan has the tag " + arg + ".");
            } else if (sub.equals("create") && id > 0) {
                player.sendMessage("The tag " + arg + " is taken.");
            } else if (sub.equals("join")) {
                clans.getClan(id).getMembers().add(player.getName());
                player.sendMessage("You joined clan " + arg + ".");
            } else {
                clans.create(arg, player.getName());
                player.sendMessage("Clan " + arg + " created.");
            }
        } else if (clan == null) {
            player.sendMessage("You have no clan.");
        } else if (sub.equals("modtag")) {
            String oldtag = clan.getTag();
            clan.setTag(arg);
            player.sendMessage("Clan tag changed to " + arg + ".");
            Bukkit.getPluginManager().callEvent(new ClanModtagEvent(clan, oldtag));
        } else if (sub.equals("kick")) {
            if (arg.equals(player.getName()) || !clan.getMembers().remove(arg)) {
                player.sendMessage(arg + " is not a member you can kick.");
            } else {
                player.sendMessage(arg + " was kicked from the clan.");
                Bukkit.getPluginManager().callEvent(new ClanKickEvent(arg));
            }
        } else if (sub.equals("delete")) {
            Bukkit.getPluginManager().callEvent(new ClanDeleteEvent(clan));
            clans.remove(clan);
            player.sendMessage("Clan " + clan.getTagNoColor() + " deleted.");
        } else if (sub.equals("chest")) {
            openChest(player, clan.getTagNoColor());
        } else {
            player.sendMessage("Unknown subcommand " + sub + ".");
        }
        return true;
    }

    /** Opens the chest through the ChestClan plug-in's API, looked up by name. */
    private void openChest(Player player, String tag) {
        if (!Bukkit.getPluginManager().isPluginEnabled("ChestClan")) {
            player.sendMessage("Clan chests need the ChestClan plug-in, which is not loaded.");
            return;
        }
        try {
            ClassLoader loader = Bukkit.getPluginManager().getPlugin("ChestClan").getClass().getClassLoader();
            Class<?> api = Class.forName("me.ulrich.chestclan.api.ChestClanAPI", true, loader);
            api.getMethod("openChest", Player.class, String.class).invoke(api.getMethod("getInstance").invoke(null), player, tag);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            player.sendMessage("ChestClan could not open the chest.");
        }
    }
}
