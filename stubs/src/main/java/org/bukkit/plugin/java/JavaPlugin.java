// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Path file = Bukkit.dataFolder.resolve("config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    private static <T> T io(Callable<T> job) {
        try {
            return job.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Copies the plugin's config.yml unless it is there
    public void saveDefaultConfig() {
        if (!Files.exists(file)) io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), Files.createDirectories(file.getParent()).resolve("config.yml")));
    }

    public FileConfiguration getConfig() {
        // A missing config.yml throws IllegalStateException here; Bukkit instead gives a
        // configuration backed by the jar's defaults.
        if (config == null) config = new FileConfiguration(io(() -> new Yaml().load(Files.readString(file))));
        return config;
    }

    public void saveConfig() {
        io(() -> Files.writeString(file, new Yaml().dump(getConfig().values())));
    }
}
