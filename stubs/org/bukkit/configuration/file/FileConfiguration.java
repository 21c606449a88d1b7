// Stand-in for the Bukkit API's FileConfiguration: a YAML file's values under dotted paths, each
// missing one read from the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfiguration(File file, InputStream defaults) throws IOException {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                flatten("", new Yaml().load(in), values);
            }
        }
        try (defaults) {
            flatten("", new Yaml().load(defaults), this.defaults);
        }
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public int getInt(String path) {
        // A present value that is not a number gives 0 here, whereas Bukkit falls back to the
        // default's number.
        return values.getOrDefault(path, defaults.get(path)) instanceof Number number ? number.intValue() : 0;
    }

    public double getDouble(String path) {
        return values.getOrDefault(path, defaults.get(path)) instanceof Number number ? number.doubleValue() : 0;
    }

    public void set(String path, Object value) {
        // Stores a null value, where Bukkit's set removes the path.
        values.put(path, value);
    }

    /** Writes the values, and with copyDefaults the defaults that they lack. */
    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
        Map<String, Object> tree = new LinkedHashMap<>();
        values.forEach((path, value) -> {
            Map<String, Object> section = tree;
            String[] keys = path.split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
            }
            section.put(keys[keys.length - 1], value);
        });
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml().dump(tree, writer);
        }
    }

    private static void flatten(String prefix, Map<?, ?> tree, Map<String, Object> into) {
        if (tree != null) {
            tree.forEach((key, value) -> {
                if (value instanceof Map<?, ?> section) {
                    flatten(prefix + key + ".", section, into);
                } else {
                    into.put(prefix + key, value);
                }
            });
        }
    }
}
