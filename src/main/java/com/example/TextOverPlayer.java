/*
 * Shows each player's chat lines as floating name tags on invisible marker armor stands above
 * their head, with an optional particle burst, all tuned from the plugin config. Chat events
 * arrive off the main thread, so every entity change is handed to the server scheduler.
 * displayChatMessage splits and colours the text, trims the player's stack, spawns one stand per
 * line and starts a per-tick task that keeps the stack over the player. Stands are tracked per
 * player UUID in one shared map, and timed removal, quit handling and shutdown all clear entries
 * from it. loadConfigValues must run before any event is handled, since the handlers read only the
 * cached fields.
 */
package com.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TextOverPlayer extends JavaPlugin implements Listener {

    private int maxLineLength;
    private int maxLines;
    private Particle particleType;
    private int particleCount;
    private boolean particleEnabled;
    private boolean chatLineEnabled;
    private int initialDisplayTime;
    private int additionalTimePerLine;
    private double heightOffset;
    private int maxMessages;
    private boolean globalChatEnabled;
    private String globalChatSymbol;
    /**
     * Per-player stacks of live stands, oldest at the head: new stands are appended and eviction
     * polls from the front. It is only touched from tasks run on the main thread.
     */
    private Map<UUID, LinkedList<ArmorStand>> playerArmorStands;

    @Override
    public void onEnable() {
        // Writing the bundled default config first means the keys read next exist on a fresh
        // install.
        saveDefaultConfig();
        loadConfigValues();
        // The map must exist before listeners are registered, because every handler and scheduled
        // task reads it.
        playerArmorStands = new HashMap<>();
        getServer().getPluginManager().registerEvents(this, this);

        // Register the command executor and tab completer
        getCommand("textoverplayer").setExecutor(new TextOverPlayerCommand(this));
        getCommand("textoverplayer").setTabCompleter(new TextOverPlayerCommand(this));
    }

    @Override
    public void onDisable() {
        // Removes every spawned stand so none stay in the world after the plugin stops.
        clearAllArmorStands();
    }

    /**
     * Copies config values into fields so handlers never read the config per event. Only the last
     * four keys carry a fallback in the call, and the rest take whatever the file or its bundled
     * defaults supply. Particle.valueOf throws IllegalArgumentException if particle-type names no
     * constant, e.g. lowercase "flame".
     */
    public void loadConfigValues() {
        FileConfiguration config = getConfig();

        maxLineLength = config.getInt("max-line-length");
        maxLines = config.getInt("max-lines");
        particleType = Particle.valueOf(config.getString("particle-type"));
        particleCount = config.getInt("particle-count");
        particleEnabled = config.getBoolean("particle-enabled");
        chatLineEnabled = config.getBoolean("chat-line-enabled");
        initialDisplayTime = config.getInt("initial-display-time");
        additionalTimePerLine = config.getInt("additional-time-per-line");
        heightOffset = config.getDouble("height-offset", 0.0);
        maxMessages = config.getInt("max-messages", 5);
        globalChatEnabled = config.getBoolean("global-chat-enabled", true);
        globalChatSymbol = config.getString("global-chat", "!");
    }

    public void reloadConfigValues() {
        // Re-reading the file must come first, otherwise the fields would be refilled from the
        // in-memory copy. The command class calls this after saving a changed value.
        reloadConfig();
        loadConfigValues();
    }

    /**
     * Runs on an async chat thread, so stand spawning is scheduled onto the main thread with
     * runTask, and displayParticles schedules its own task. Spectators get neither effect.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        String message = event.getMessage();

        // If global chat is enabled and the message begins with the global chat symbol, remove the symbol
        if (globalChatEnabled && message.startsWith(globalChatSymbol)) {
            // Only the displayed copy loses the symbol and the event's message is untouched. For
            // example, "!hello" with symbol "!" floats as "hello" while chat still carries
            // "!hello".
            message = message.substring(globalChatSymbol.length());
        }

        if (chatLineEnabled && player.getGameMode() != GameMode.SPECTATOR) {
            // The anonymous class needs an effectively final copy because message may have been
            // reassigned above.
            String finalMessage = message;
            new BukkitRunnable() {
                @Override
                public void run() {
                    displayChatMessage(player, finalMessage);
                }
            }.runTask(this);
        }

        if (particleEnabled && player.getGameMode() != GameMode.SPECTATOR) {
            displayParticles(player);
        }
    }

    /**
     * The cleanup runs in a later main-thread task, after the quit event returns.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        new BukkitRunnable() {
            @Override
            public void run() {
                removePlayerArmorStands(event.getPlayer().getUniqueId());
            }
        }.runTask(this);
    }

    /**
     * Must run on the main thread. It builds the lines, evicts the oldest stands, then schedules
     * one spawn task per line. The list is put in the map at once, and each stand is appended to
     * it when its task runs.
     */
    private void displayChatMessage(Player player, String message) {
        List<String> lines = splitMessageToLines(message);
        UUID playerId = player.getUniqueId();
        LinkedList<ArmorStand> armorStands = playerArmorStands.getOrDefault(playerId, new LinkedList<>());

        // Remove oldest armor stands while the count has reached the limit
        while (!armorStands.isEmpty() && armorStands.size() >= maxMessages) {
            ArmorStand oldStand = armorStands.poll();
            if (oldStand != null) {
                oldStand.remove();
            }
        }

        // 2.2 blocks above the player's feet plus the configured offset; each further line sits
        // 0.3 lower.
        Location baseLocation = player.getLocation().add(0, 2.2 + heightOffset, 0);

        // If there are existing armor stands, start from the last one
        if (!armorStands.isEmpty()) {
            baseLocation = armorStands.getLast().getLocation().subtract(0, 0.3, 0);
        }

        for (String line : lines) {
            Location finalBaseLocation = baseLocation;
            new BukkitRunnable() {
                @Override
                public void run() {
                    ArmorStand stand = (ArmorStand) player.getWorld().spawnEntity(finalBaseLocation, EntityType.ARMOR_STAND);
                    stand.setCustomName(ChatColor.translateAlternateColorCodes('&', translateHexColorCodes(line)));
                    stand.setCustomNameVisible(true);
                    stand.setGravity(false);
                    stand.setVisible(false);
                    stand.setSmall(true);
                    stand.setMarker(true);

                    armorStands.add(stand);

                    // Schedule removal of the ArmorStand after the display time plus additional time per line
                    removeArmorStandAfterDelay(stand, initialDisplayTime + additionalTimePerLine);
                }
            }.runTask(this);
            baseLocation = baseLocation.subtract(0, 0.3, 0);
        }

        // Store the updated list of ArmorStands
        playerArmorStands.put(playerId, armorStands);

        // Schedule task to keep ArmorStands following the player
        followPlayer(player, armorStands);
    }

    private void displayParticles(Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                player.getWorld().spawnParticle(particleType, player.getLocation(), particleCount);
            }
        }.runTask(this);
    }

    /**
     * Cuts the text into fixed-width chunks, e.g. maxLineLength 10 and 25 characters give 10, 10
     * and 5. Above maxLines, the list is cut and the last kept line becomes its first
     * maxLineLength-3 characters plus "...". With maxLines 2, that second line is 7 characters
     * plus the dots. A maxLineLength of 0 or less skips splitting.
     */
    private List<String> splitMessageToLines(String message) {
        List<String> lines = new ArrayList<>();
        while (maxLineLength > 0 && message.length() > maxLineLength) {
            lines.add(message.substring(0, maxLineLength));
            message = message.substring(maxLineLength);
        }
        lines.add(message);
        if (lines.size() > maxLines) {
            lines = lines.subList(0, maxLines);
            String lastLine = lines.get(maxLines - 1);
            lastLine = lastLine.substring(0, Math.max(0, maxLineLength - 3)) + "...";
            lines.set(maxLines - 1, lastLine);
        }
        return lines;
    }

    /**
     * Turns hex codes such as "&#ff8800" into the section-sign form "§x§f§f§8§8§0§0". It is
     * applied to the raw line before ordinary & codes are translated.
     */
    private String translateHexColorCodes(String message) {
        return Pattern.compile("&#([a-fA-F0-9]{6})").matcher(message).replaceAll(match -> "\u00A7x" + match.group(1).replaceAll(".", "\u00A7$0"));
    }

    /**
     * Every tick, stacks the stands from the top down: the first at 2.2 + 0.3×n + offset, each
     * next one 0.3 lower. Three stands with offset 0 sit at 3.1, 2.8 and 2.5. The task cancels
     * itself once the player is offline or the list is empty.
     */
    private void followPlayer(Player player, List<ArmorStand> armorStands) {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline() || armorStands.isEmpty()) {
                    cancel();
                    return;
                }

                Location loc = player.getLocation().add(0, 2.2 + 0.3 * armorStands.size() + heightOffset, 0);
                for (ArmorStand stand : armorStands) {
                    stand.teleport(loc);
                    loc = loc.subtract(0, 0.3, 0);
                }
            }
        }.runTaskTimer(this, 0L, 1L);
    }

    /**
     * Converts seconds to ticks at 20 per second, e.g. 5 + 2 seconds gives 140 ticks. The owner
     * isn't passed in, so the stand is removed from every player's list, and lists without it stay
     * unchanged.
     */
    private void removeArmorStandAfterDelay(ArmorStand stand, int delayInSeconds) {
        new BukkitRunnable() {
            @Override
            public void run() {
                stand.remove();
                playerArmorStands.values().forEach(armorStands -> armorStands.remove(stand));
            }
        }.runTaskLater(this, delayInSeconds * 20L);
    }

    private void removePlayerArmorStands(UUID playerId) {
        // Taking the entry out of the map first means later tasks find no list for this player.
        List<ArmorStand> armorStands = playerArmorStands.remove(playerId);
        if (armorStands != null) {
            for (ArmorStand stand : armorStands) {
                stand.remove();
            }
        }
    }

    /**
     * Fires for any plugin being disabled, not only this one, and each time clears every stand.
     */
    @EventHandler
    public void onPluginDisable(PluginDisableEvent event) {
        clearAllArmorStands();
    }

    /**
     * Entities go first; clearing the map alone would leave them standing in the world.
     */
    private void clearAllArmorStands() {
        for (List<ArmorStand> armorStands : playerArmorStands.values()) {
            for (ArmorStand stand : armorStands) {
                stand.remove();
            }
        }
        playerArmorStands.clear();
    }
}
