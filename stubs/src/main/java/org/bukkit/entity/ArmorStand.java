// Stand-in for the Minecraft server's Bukkit API: an armour stand, which stays in its world until removed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class ArmorStand {
    private final World world;
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean gravity = true;
    private boolean visible = true;
    private boolean small;
    private boolean marker;

    public ArmorStand(World world, Location location) {
        this.world = world;
        this.location = location;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Always true here; Bukkit returns false for a removed entity or one carrying passengers.
     */
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void remove() {
        world.getEntities().remove(this);
    }

    @Override
    public String toString() {
        return "'" + customName + "' at " + location + (visible ? "" : " invisible") + (small ? " small" : "")
                + (marker ? " marker" : "") + (gravity ? "" : " no-gravity") + (customNameVisible ? " name-shown" : "");
    }
}
