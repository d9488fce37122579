// Stand-in for the Bukkit API: a configuration read and written by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration {

    protected Map<Object, Object> root = new LinkedHashMap<>();

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    /** The list's entries as strings; empty, never null, where no list is set. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                list.add(String.valueOf(value));
            }
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        if (get(path) instanceof Map<?, ?> section) {
            return deep -> {
                LinkedHashSet<String> keys = new LinkedHashSet<>();
                section.keySet().forEach(key -> keys.add(String.valueOf(key)));
                return keys;
            };
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<Object, Object> node = root;
        // A value on the way that is not a map throws ClassCastException here, where Bukkit
        // replaces it with a new section; a null value is stored as an entry, where Bukkit removes
        // the key.
        for (int i = 0; i < keys.length - 1; i++) {
            node = (Map<Object, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        node.put(keys[keys.length - 1], value);
    }

    public abstract void save(File file) throws IOException;
}
