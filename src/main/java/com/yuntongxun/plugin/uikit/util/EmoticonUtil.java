package com.yuntongxun.plugin.uikit.util;

import com.yuntongxun.plugin.uikit.bean.CCPEmoji;
import com.yuntongxun.plugin.uikit.bean.Emojicon;
import com.yuntongxun.plugin.uikit.bean.People;
import com.yuntongxun.pluginuikit.R;

import java.util.ArrayList;

/**
 * The emoji of the smiley panels, built from the Unicode table People.DATA by initEmoji().
 */
public class EmoticonUtil {

    private static final ArrayList<CCPEmoji> sEmojis = new ArrayList<>();

    public static synchronized void initEmoji() {
        if (!sEmojis.isEmpty()) {
            return;
        }
        for (Emojicon emojicon : People.DATA) {
            sEmojis.add(new CCPEmoji(R.drawable.ytx_emoji_default, emojicon.getEmoji(), emojicon.getEmoji()));
        }
    }

    public static int getEmojiSize() {
        return sEmojis.size();
    }

    /** The emoji list, built on first use. */
    public static synchronized ArrayList<CCPEmoji> getEmojis() {
        initEmoji();
        return new ArrayList<>(sEmojis);
    }
}
