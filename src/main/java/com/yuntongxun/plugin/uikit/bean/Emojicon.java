/*
 * Wraps the text of one Unicode emoji, built only through the two factory methods.
 */
package com.yuntongxun.plugin.uikit.bean;

/**
 * One Unicode emoji (its text).
 */
public class Emojicon {

    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // toChars gives two chars for a code point above 0xFFFF, so the text may be a surrogate
        // pair.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public String getEmoji() {
        return emoji;
    }
}
