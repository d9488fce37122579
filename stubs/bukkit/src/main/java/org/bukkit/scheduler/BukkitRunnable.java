// Stand-in for the Bukkit API: a task that the stand-in server runs after the current input line.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTaskLater(Plugin plugin, long delay) {
        // Returns no task; Bukkit also refuses a runnable already scheduled.
        Bukkit.getServer().runTaskLater(plugin, this, delay);
    }
}
