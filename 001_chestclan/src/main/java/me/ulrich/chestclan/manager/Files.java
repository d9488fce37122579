package me.ulrich.chestclan.manager;

import java.io.File;
import java.io.IOException;

import me.ulrich.chestclan.ChestClan;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Files {

    /**
     * Makes lang.yml in the data folder, adds each Lang default that it lacks, and hands it to Lang.
     */
    public static void setupFiles() {
        File file = new File(ChestClan.getCore().getDataFolder(), "lang.yml");
        FileConfiguration lang = YamlConfiguration.loadConfiguration(file);
        for (Lang item : Lang.values()) {
            // Only absent paths get defaults, so texts edited in lang.yml are kept.
            if (lang.getString(item.getPath()) == null) {
                lang.set(item.getPath(), item.getDefault());
            }
        }
        try {
            lang.save(file);
        } catch (IOException e) {
            System.out.println(ChestClan.getCore().getTag() + "Could not save lang.yml!");
        }
        Lang.setFile(lang);
    }
}
