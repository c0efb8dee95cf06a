/*
 * Handles the /textoverplayer command. Each subcommand checks its single argument, writes it into
 * the plugin config, saves the file and reloads the plugin's cached values. It then replies with a
 * template from the config's messages section, with the new value in its placeholder. Save must
 * come before reload because reloadConfigValues re-reads the file from disk, so a value set but
 * not saved would be lost. The same class supplies tab completion for subcommand names and for
 * particle and true/false arguments. Small parse checks gate each setter before any config write.
 */
package com.example;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Holds no state but the plugin reference, so the separate instances used as executor and tab
 * completer behave alike.
 */
public class TextOverPlayerCommand implements CommandExecutor, TabCompleter {
    private final TextOverPlayer plugin;

    public TextOverPlayerCommand(TextOverPlayer plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never prints the usage line from the plugin description and
     * every error is reported here instead. Subcommand names match case-insensitively.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer [reload|max-line-length|max-lines|initial-display-time|additional-time-per-line|particle-type|particle-count|particle-enabled|chat-line-enabled|height-offset|max-messages|global-chat|global-chat-enabled]");
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "reload" -> {
                plugin.reloadConfigValues();
                // The reply template is read from the config just reloaded, so edits to
                // messages.reload show in this same reply.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.reload")));
            }
            case "max-line-length" -> {
                // Requires exactly one value. Any int passes, and a value of 0 or less turns off
                // line splitting in the plugin.
                if (args.length == 2 && isInteger(args[1])) {
                    int newMaxLineLength = Integer.parseInt(args[1]);
                    plugin.getConfig().set("max-line-length", newMaxLineLength);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    // The placeholder gets the raw argument, so the reply shows the number as
                    // typed.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_max_line_length").replace("{length}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer max-line-length [number]");
                }
            }
            case "max-lines" -> {
                // Caps how many lines one message keeps; extra text is cut and the last kept line
                // ends in "...".
                if (args.length == 2 && isInteger(args[1])) {
                    int newMaxLines = Integer.parseInt(args[1]);
                    plugin.getConfig().set("max-lines", newMaxLines);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_max_lines").replace("{lines}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer max-lines [number]");
                }
            }
            case "initial-display-time" -> {
                // In seconds. The plugin adds additional-time-per-line to it and multiplies by 20
                // to get ticks.
                if (args.length == 2 && isInteger(args[1])) {
                    int newInitialDisplayTime = Integer.parseInt(args[1]);
                    plugin.getConfig().set("initial-display-time", newInitialDisplayTime);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_initial_display_time").replace("{time}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer initial-display-time [number]");
                }
            }
            case "additional-time-per-line" -> {
                if (args.length == 2 && isInteger(args[1])) {
                    int newAdditionalTimePerLine = Integer.parseInt(args[1]);
                    plugin.getConfig().set("additional-time-per-line", newAdditionalTimePerLine);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_additional_time_per_line").replace("{time}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer additional-time-per-line [number]");
                }
            }
            case "particle-type" -> {
                // Stored upper-cased so Particle.valueOf in loadConfigValues matches, e.g. "flame"
                // is saved as "FLAME".
                if (args.length == 2 && isParticle(args[1])) {
                    plugin.getConfig().set("particle-type", args[1].toUpperCase());
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_particle_type").replace("{type}", args[1].toUpperCase())));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer particle-type [type]");
                }
            }
            case "particle-count" -> {
                if (args.length == 2 && isInteger(args[1])) {
                    int newParticleCount = Integer.parseInt(args[1]);
                    plugin.getConfig().set("particle-count", newParticleCount);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_particle_count").replace("{count}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer particle-count [number]");
                }
            }
            case "particle-enabled" -> {
                // isBoolean and Boolean.parseBoolean both ignore case, so "TRUE" saves true while
                // the reply echoes the argument as typed.
                if (args.length == 2 && isBoolean(args[1])) {
                    plugin.getConfig().set("particle-enabled", Boolean.parseBoolean(args[1]));
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_particle_enabled").replace("{enabled}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer particle-enabled [true/false]");
                }
            }
            case "chat-line-enabled" -> {
                if (args.length == 2 && isBoolean(args[1])) {
                    plugin.getConfig().set("chat-line-enabled", Boolean.parseBoolean(args[1]));
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_chat_line_enabled").replace("{enabled}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer chat-line-enabled [true/false]");
                }
            }
            case "height-offset" -> {
                // Any string Double.parseDouble accepts passes, e.g. "-0.5" or "1e-1", and the
                // stack shifts by that many blocks.
                if (args.length == 2 && isDouble(args[1])) {
                    double newHeightOffset = Double.parseDouble(args[1]);
                    plugin.getConfig().set("height-offset", newHeightOffset);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_height_offset").replace("{height}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer height-offset [number]");
                }
            }
            case "max-messages" -> {
                // The plugin compares this with the count of stands, one per displayed line, so 5
                // allows five lines across all recent messages.
                if (args.length == 2 && isInteger(args[1])) {
                    int newMaxMessages = Integer.parseInt(args[1]);
                    plugin.getConfig().set("max-messages", newMaxMessages);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_max_messages").replace("{max}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer max-messages [number]");
                }
            }
            case "global-chat" -> {
                // Exactly one character, so "!!" is rejected. The plugin strips the symbol by
                // prefix match on chat.
                if (args.length == 2 && args[1].length() == 1) {
                    plugin.getConfig().set("global-chat", args[1]);
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_global_chat").replace("{char}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer global-chat [character]");
                }
            }
            case "global-chat-enabled" -> {
                // When false, symbol stripping stops and chat starting with the symbol floats
                // unchanged.
                if (args.length == 2 && isBoolean(args[1])) {
                    plugin.getConfig().set("global-chat-enabled", Boolean.parseBoolean(args[1]));
                    plugin.saveConfig();
                    plugin.reloadConfigValues();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages.set_global_chat_enabled").replace("{enabled}", args[1])));
                } else {
                    sender.sendMessage(ChatColor.RED + "Usage: /textoverplayer global-chat-enabled [true/false]");
                }
            }
            // Unknown names get the full list of subcommands.
            default -> sender.sendMessage(ChatColor.RED + "Unknown subcommand. Usage: /textoverplayer [reload|max-line-length|max-lines|initial-display-time|additional-time-per-line|particle-type|particle-count|particle-enabled|chat-line-enabled|height-offset|max-messages|global-chat|global-chat-enabled]");
        }
        return true;
    }

    /**
     * Completes the first argument by case-insensitive prefix over the subcommand names, and the
     * second only for particle types and true/false flags. Returning null elsewhere lets Bukkit
     * fall back to its default completion of online player names.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return Arrays.asList("reload", "max-line-length", "max-lines", "initial-display-time", "additional-time-per-line", "particle-type", "particle-count", "particle-enabled", "chat-line-enabled", "height-offset", "max-messages", "global-chat", "global-chat-enabled").stream()
                    .filter(a -> a.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "particle-type" -> {
                    // Enum names are uppercase, so the typed prefix is upper-cased first; "fla"
                    // matches "FLAME".
                    return Arrays.stream(Particle.values()).map(Enum::name).filter(p -> p.startsWith(args[1].toUpperCase())).collect(Collectors.toList());
                }
                case "particle-enabled", "chat-line-enabled", "global-chat-enabled" -> {
                    return Arrays.asList("true", "false").stream().filter(p -> p.startsWith(args[1].toLowerCase())).collect(Collectors.toList());
                }
            }
        }
        return null;
    }

    /**
     * Integer.parseInt rejects decimals such as "1.5" and values outside int range such as
     * "3000000000".
     */
    private boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Also accepts exponent forms, so "1e2" passes as 100.0.
     */
    private boolean isDouble(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for any name without a matching constant, and
     * the check is case-insensitive only through the upper-casing here.
     */
    private boolean isParticle(String s) {
        try {
            Particle.valueOf(s.toUpperCase());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Only the words true and false, in any case, pass; "yes" or "1" fail.
     */
    private boolean isBoolean(String s) {
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false");
    }
}
