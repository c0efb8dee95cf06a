// Stand-in for the Minecraft server's Bukkit API: some of the particle types a world can show.
package org.bukkit;

public enum Particle {
    CLOUD, CRIT, END_ROD, FIREWORK, FLAME, HAPPY_VILLAGER, HEART, NOTE, PORTAL, SMOKE
}
