// Stand-in for the Minecraft server's Bukkit API: the kinds of entity a world can spawn.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND
}
