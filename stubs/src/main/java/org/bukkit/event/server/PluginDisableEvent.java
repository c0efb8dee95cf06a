// Stand-in for the Minecraft server's Bukkit API: a plug-in is being disabled.
package org.bukkit.event.server;

/**
 * Names no plug-in; Bukkit's has getPlugin.
 */
public class PluginDisableEvent {
}
