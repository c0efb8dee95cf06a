// Stand-in for the Minecraft server's Bukkit API: who sends a command and reads the answer.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
