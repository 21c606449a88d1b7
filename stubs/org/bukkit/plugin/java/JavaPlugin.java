// Stand-in for the Bukkit API's JavaPlugin: the plugin's server, logger, the commands of its
// plugin.yml and the config.yml of its data folder, backed by the bundled one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File configFile;
    private Map<String, Object> description;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration configuration;

    /** Called by the server that loads the plugin, before onEnable. */
    public final void init(Server server, File dataFolder, Map<String, Object> description) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        this.description = description;
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger((String) description.get("name"));
    }

    public PluginCommand getCommand(String name) {
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        // Matches the name exactly against the plugin.yml keys, whereas Bukkit lowercases it and
        // also accepts aliases.
        return declared.containsKey(name) ? commands.computeIfAbsent(name, key -> new PluginCommand()) : null;
    }

    public FileConfiguration getConfig() {
        if (configuration == null) {
            reloadConfig();
        }
        return configuration;
    }

    public void reloadConfig() {
        try {
            // Malformed YAML throws here, whereas Bukkit logs it and carries on with the defaults
            // alone.
            configuration = new FileConfiguration(configFile, getClass().getClassLoader().getResourceAsStream("config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        configFile.getParentFile().mkdirs();
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            // Bukkit logs a failed save rather than throwing.
            throw new UncheckedIOException(e);
        }
    }
}
