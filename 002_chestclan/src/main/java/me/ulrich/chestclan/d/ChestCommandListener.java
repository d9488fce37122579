/*
 * Intercepts the typed command /clan chest before the server dispatches it, cancels it, and after
 * checks on world, permission and clan membership opens the player's clan chest through
 * ChestClanAPI a few ticks later.
 */
package me.ulrich.chestclan.d;

import me.ulrich.chestclan.ChestClan;
import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.chestclan.e.ConfigFile;
import me.ulrich.chestclan.e.Message;
import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ChestCommandListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent e) {
        String command = e.getMessage();
        // Split on single spaces, so "/clan chest" gives ["/clan", "chest"]; both words match
        // case-insensitively and any further words are ignored.
        String[] args = command.split(" ");

        if(args.length >= 2){

            if(args[0].equalsIgnoreCase("/clan")){
                if(args[1].equalsIgnoreCase("chest")){
                    // Cancelled before any check, so the command is never dispatched even when the
                    // player is refused below.
                    e.setCancelled(true);
                    if(e.getPlayer() instanceof Player){
                        Player player = e.getPlayer();

                        // Players in a world listed under Config.disabled_command_worlds are
                        // refused first, then players without chest.player, then players without a
                        // clan; each refusal sends its message and stops.
                        if(ConfigFile.getMainConfig().getStringList("Config.disabled_command_worlds") != null){
                            if(ConfigFile.getMainConfig().getStringList("Config.disabled_command_worlds").contains(player.getWorld().getName())){
                                player.sendMessage(Message.DISABLED_WORLD_COMMAND.format(null));
                                return;
                            }
                        }
                        if(!player.hasPermission("chest.player")){
                            player.sendMessage(Message.PERMISSION_DENY.format(null));
                            return;
                        }
                        if(!PlayerAPI.getInstance().hasClan(player.getName())){
                            player.sendMessage(Message.PLAYER_DONT_HAVE_CLAN.format(null));
                            return;
                        }
                        // The chest opens on the main thread 3 ticks later, keyed by the clan tag
                        // stripped of colour codes.
                        new BukkitRunnable(){

                            @Override
                            public void run() {
                                ChestClanAPI.getInstance().openChest(player, ClanAPI.getInstance().getClan(PlayerAPI.getInstance().getClanID(player.getName())).getTagNoColor());
                            }
                        }.runTaskLater(ChestClan.getCore(), 3L);
                    }
                }
            }
        }
    }
}
