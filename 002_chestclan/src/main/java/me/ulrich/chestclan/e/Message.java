/*
 * Defines the plugin's chat messages, each with a key into lang.yml and a default text.
 * ConfigFile.loadAll supplies the loaded language, which must be set before any message is read;
 * file text wins over the default, & colour codes are translated, and format also fills in %tag%
 * and caller replacements.
 */
package me.ulrich.chestclan.e;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public enum Message {

    TAG("tag", "&6&lChestClan &7&lAddon &8>>"),
    ALREADY_USING_CHEST("already using chest", "%tag% &cThere is already someone using the clan chest"),
    UCLANS_REQUIRED("uclans required","%tag% &cThis plugin requires Ultimate Clans to work!"),
    CHEST_NAME("chest name", "&4Chest of %clan_tag%"),
    ERROR_TO_OPEN("error to open","%tag% &cThere was an error opening!"),
    PERMISSION_DENY("permission deny", "%tag% &cYou do not have permissions for this"),
    HEADER_UCHESTCLAN_COMMAND("header uchestclan_command","&6&lChestClan &d&lAdmin Commands:"),
    PLAYER_DONT_HAVE_CLAN("player dont have clan", "%tag% &cYou need a clan"),
    CLAN_NOT_FOUND("clan not found", "%tag% &cThis clan does not exist."),
    DISABLED_WORLD_COMMAND("disabled world command", "%tag% &cIt seems that this is turned off in this world!"),
    COMMAND_BY_PLAYER("command by player","%tag% &cThis command must be used by a player"),
    ADMIN_OPENED_CLANCHEST("admin opened clanchest","%tag% &cThe Chest was opened by an administrator"),;


    private String key;
    private String defaultValue;
    /**
     * Shared by all constants; null until setLanguage runs.
     */
    private static FileConfiguration language;

    Message(String key, String defaultValue){
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static void setLanguage(FileConfiguration config){
        language = config;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString(){
        return ChatColor.translateAlternateColorCodes('&', (language.getString(key, defaultValue)));
    }

    /**
     * Each entry holds a search and a replacement joined by ';': ["%clan_tag%;ABC"] turns the
     * default CHEST_NAME text into "Chest of ABC" in dark red. Null or empty entries are skipped,
     * and a null or empty list returns the coloured text unchanged.
     */
    public String format(List<String> replaces){
        // %tag% is replaced after colour translation with TAG's own translated text.
        String build =  ChatColor.translateAlternateColorCodes('&',(language.getString(key, defaultValue))).replace("%tag%", TAG.toString());
        if(replaces == null){
            return build;
        } else if(replaces.size() == 0){
            return build;
        }

        for(String tag : replaces){
            if(tag == null || tag.isEmpty()){
                continue;
            }
            String[] replace = tag.split(";");
            build = build.replace(replace[0], replace[1]);
        }
        return build;
    }
}
