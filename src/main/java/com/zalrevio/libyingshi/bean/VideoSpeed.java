/*
 * Lists the playback speeds slowest first, each tying the label shown in the speed dialog to the
 * camera SDK's playback rate handed to the player and to the icon shown for the chosen speed.
 */
package com.zalrevio.libyingshi.bean;

import com.zalrevio.libyingshi.R;
import com.videogo.openapi.EZConstants;

/**
 * Playback speeds in the order of the speed dialog: names()[i], get(i) and index() agree.
 */
public enum VideoSpeed {
    /**
     * The order of the constants matters: index() is the ordinal, so moving a constant changes
     * which dialog row selects it.
     */
    X1("1X", EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1, R.drawable.ys_speed_1x),
    X2("2X", EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2, R.drawable.ys_speed_2x),
    X4("4X", EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4, R.drawable.ys_speed_4x),
    X8("8X", EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8, R.drawable.ys_speed_8x),
    X16("16X", EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16, R.drawable.ys_speed_16x);

    public final String label;
    public final EZConstants.EZPlaybackRate playbackRate;
    public final int iconResId;

    VideoSpeed(String label, EZConstants.EZPlaybackRate playbackRate, int iconResId) {
        this.label = label;
        this.playbackRate = playbackRate;
        this.iconResId = iconResId;
    }

    /**
     * Builds a new array on each call, e.g. {"1X", "2X", "4X", "8X", "16X"}.
     */
    public static String[] names() {
        VideoSpeed[] all = values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            names[i] = all[i].label;
        }
        return names;
    }

    /**
     * get(2) is X4; an index outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public static VideoSpeed get(int index) {
        return values()[index];
    }

    public int index() {
        return ordinal();
    }
}
