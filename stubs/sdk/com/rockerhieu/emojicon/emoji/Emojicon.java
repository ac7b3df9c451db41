/*
 * Stand-in for the emojicon library's com.rockerhieu.emojicon.emoji.Emojicon (the library is not
 * served by any registry): one emoji character.
 */
package com.rockerhieu.emojicon.emoji;

public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
