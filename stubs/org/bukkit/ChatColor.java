// Stand-in for the Bukkit API's ChatColor: the colour codes that the plugin uses.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), GOLD('6'), BOLD('l');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote("" + altColorChar) + "(?=[0-9a-fk-orA-FK-OR])", "" + COLOR_CHAR);
    }
}
