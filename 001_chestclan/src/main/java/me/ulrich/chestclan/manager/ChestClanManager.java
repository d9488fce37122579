/*
 * Gives static access to the ChestClanManager held by the plugin core.
 */
package me.ulrich.chestclan.manager;

import me.ulrich.chestclan.ChestClan;

public class ChestClanManager {

    public static ChestClanManager getInstance() {
        return ChestClan.getCore().getChestClanManager();
    }
}
