// Stand-in for the Minecraft server's Bukkit API: a player in the world.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;

public class Player {
    private final String name;
    private final World world;
    private final GameMode gameMode;
    private Location location;
    private boolean online = true;

    public Player(String name, World world, Location location, GameMode gameMode) {
        this.name = name;
        this.world = world;
        this.location = location;
        this.gameMode = gameMode;
    }

    /**
     * The offline-mode UUID for the name, so a player who rejoins under the same name gets the
     * same id.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
