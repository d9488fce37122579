/*
 * Message catalogue in which each constant pairs a config path with a default text. Both are
 * looked up in the FileConfiguration given to setFile, with & color codes translated. msg also
 * replaces %tag% with the clan plugin's tag and applies placeholder pairs supplied by the caller.
 */
package me.ulrich.chestclan.manager;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public enum Lang {


    ALREADY_USING_CHEST("already using chest","%tag% &cThere is already someone using the clan chest"),
    UCLANS_REQUIRED("uclans required", "%tag% &cThis plugin requires Ultimate Clans to work!"),

    CHEST_NAME("chest name", "&4Chest of %clan_tag%"),

    ERROR_TO_OPEN("error to open", "%tag% &cOcorreu um erro ao abrir!"),
	
	;


    private String path;
    private String def;
    /**
     * Shared by all constants and null until setFile is called, so toString and msg need setFile
     * to run first.
     */
    private static FileConfiguration LANG;

    Lang(String path, String def) {
        this.path = path;
        this.def = def;
    }

    public static void setFile(FileConfiguration config) {
        LANG = config;
    }

    public String getDefault() {
        return this.def;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public String toString() {
        return ChatColor.translateAlternateColorCodes('&', LANG.getString(this.path, this.def));
    }

    public String msg(List<String> args){
        String value = ChatColor.translateAlternateColorCodes('&', LANG.getString(this.path, this.def));
        value = value.replace("%tag%", me.ulrich.clans.manager.Lang.TAG.msg(null));
        if(args == null){
            return value;
        }
        if(args.size() == 0){
            return value;
        }

        // each arg is "placeholder;replacement"
        for(String arg : args){
            if(arg == null || arg.isEmpty()){
                continue;
            }
            // Each non-empty arg needs a ';'. For example, "%clan_tag%;Red" on CHEST_NAME's
            // default gives "Chest of Red" after the &4 color code. An arg without ';' has no
            // index 1 and throws. Replacements are inserted after color translation, so any &
            // codes in them stay literal.
            String[] splited = arg.split(";");

            value = value.replace(splited[0], splited[1]);
        }
        return value;
    }


}
