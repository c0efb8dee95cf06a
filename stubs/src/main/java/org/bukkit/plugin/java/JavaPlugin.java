// Stand-in for the Minecraft server's Bukkit API: the base class of a plug-in, which the server loads through its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private String name;
    private File configFile;
    private FileConfiguration config;

    // Reads plugin.yml from the classpath and creates the class that its "main" names, in plugins/<name>/
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(Server server, File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.configFile = new File(new File(pluginsFolder, plugin.name), "config.yml");
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            plugin.commands.put(command, new PluginCommand());
        }
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(bundled, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * No defaults are loaded from the bundled config.yml, unlike Bukkit, so keys missing from the
     * file read as each getter's fallback.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = FileConfiguration.load(configFile);
    }

    /**
     * A failed write throws UncheckedIOException here; Bukkit logs it instead.
     */
    public void saveConfig() {
        getConfig().save(configFile);
    }
}
