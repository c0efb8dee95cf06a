// Stand-in for the Minecraft server's Bukkit API: the world, which keeps its armour stands and prints its particles.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class World {
    private final PrintStream out;
    private final List<ArmorStand> entities = new ArrayList<>();

    public World(PrintStream out) {
        this.out = out;
    }

    /**
     * Spawns an ArmorStand whatever the type, unlike Bukkit.
     */
    public ArmorStand spawnEntity(Location location, EntityType type) {
        ArmorStand stand = new ArmorStand(this, location.clone());
        entities.add(stand);
        return stand;
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        out.println(count + " " + particle + " particles at " + location);
    }

    public List<ArmorStand> getEntities() {
        return entities;
    }
}
