// Stand-in for the server API (org.bukkit), which no reachable registry serves; not in the plugin jar.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }
}
