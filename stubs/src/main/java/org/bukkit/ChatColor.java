// Stand-in for the Minecraft server's Bukkit API: chat colour codes.
package org.bukkit;

public enum ChatColor {
    /**
     * Bukkit defines every colour.
     */
    RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
    }
}
