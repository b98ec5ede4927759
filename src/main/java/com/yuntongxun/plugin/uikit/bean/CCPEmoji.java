package com.yuntongxun.plugin.uikit.bean;

/**
 * An emoji of the smiley panel: the picture shown (drawable id), a description and the text
 * put into the input (the emoji itself).
 */
public class CCPEmoji {

    private final int id;
    private final String emojiDesc;
    private final String emojiName;

    public CCPEmoji(int id, String emojiDesc, String emojiName) {
        this.id = id;
        this.emojiDesc = emojiDesc;
        this.emojiName = emojiName;
    }

    public int getId() {
        return id;
    }

    public String getEmojiDesc() {
        return emojiDesc;
    }

    public String getEmojiName() {
        return emojiName;
    }
}
