// Stand-in for the Minecraft server's Bukkit API: a task that the server's scheduler runs on later ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long ticksLeft;
    private long period;
    private boolean cancelled;

    public void runTask(JavaPlugin plugin) {
        runTaskTimer(plugin, 0L, 0L);
    }

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0L);
    }

    /**
     * Scheduling twice is not refused here; Bukkit throws IllegalStateException.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.ticksLeft = Math.max(1L, delay);
        this.period = period;
        plugin.getServer().schedule(this);
    }

    public void cancel() {
        cancelled = true;
    }

    // Called by the server once a tick: runs the task when it is due; false once it will not run again
    public boolean tick() {
        if (!cancelled && --ticksLeft == 0) {
            run();
            ticksLeft = period;
            return period > 0 && !cancelled;
        }
        return !cancelled;
    }
}
