/*
 * Static access to the object the plugin core returns as its config manager.
 */
package me.ulrich.chestclan.e;

import me.ulrich.chestclan.ChestClan;

public class CoreAccess {

    public static CoreAccess getInstance(){
        return ChestClan.getCore().getConfigManager();
    }
}
