/*
 * Loads YAML files from the plugin data folder, copying the bundled resource of the same name when
 * a file is missing, and keeps them in a static registry under the keys config and lang. loadAll
 * must run before getMainConfig, getLangConfig or any Message text is used, since those read the
 * registry and the language it sets.
 */
package me.ulrich.chestclan.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import me.ulrich.chestclan.ChestClan;
import me.ulrich.clans.packets.PacketManager;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigFile {

    private Plugin plugin;
    private FileConfiguration config;
    private File file;
    private String name;

    public static HashMap<String, ConfigFile> configs = new HashMap<>();

    public static void loadAll(){
        configs.put("config", new ConfigFile("","config", "config", "yml"));
        configs.put("lang", new ConfigFile("","lang","lang","yml"));
        // Message reads its texts from the lang file, so the language is set only after that file
        // is registered.
        Message.setLanguage(getLangConfig());

    }

    public ConfigFile(String folder, String path, String resource, String extension){
        name = path;
        plugin = ChestClan.getCore();

        // folder is appended to the data folder path without a separator; with the empty string
        // used by loadAll, the file lands directly in the data folder as config.yml or lang.yml.
        file = new File(plugin.getDataFolder()+folder, path + "." + extension);


        // An existing file is never overwritten; a new one is created empty and then filled from
        // the bundled resource.
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();

                if (resource != null) {
                    copyResource(ChestClan.getCore().getResource(resource + "." + extension), file);
                }
            } catch (IOException e) {
                System.out.println("Could not create " + name + "." + extension + "!");
            }
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig(){
        return config;
    }

    public File getFile(){
        return file;
    }

    public void save(){
        try{
            config.save(file);

        }catch (IOException e){
            System.out.println("Could not save " + name + ".yml!");

        }
    }
    public void reload(){
        try {
            config = YamlConfiguration.loadConfiguration(file);
        }catch (Exception e){
            System.out.println("Could not reload " + name + ".yml!");
        }
    }


    /**
     * Copies the stream into the file in 1024-byte chunks until read returns zero or less; any
     * exception is printed and the copy stops.
     */
    public static void copyResource(InputStream is, File file) {
        try {

            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConfigFile getSelf(){
        return this;
    }


    /**
     * Replaces %tag% with the TAG message and colours the text through the clans plugin's colour
     * manager; if that throws, only & colour codes are translated.
     */
    public static String translate(String text){
        try{
            text = text.replace("%tag%", Message.TAG.format(null));
            return PacketManager.getInstance().getColorManager().addColor(text);
        }catch (Exception e){
            return ChatColor.translateAlternateColorCodes('&', text);
        }
    }

    public static HashMap<String, ConfigFile> getConfigs() {
        return configs;
    }
    public static FileConfiguration getLangConfig(){
        return getConfigs().get("lang").getConfig();
    }
    public static FileConfiguration getMainConfig(){
        return getConfigs().get("config").getConfig();
    }
}
