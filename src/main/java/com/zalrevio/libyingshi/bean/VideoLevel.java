package com.zalrevio.libyingshi.bean;

/**
 * Picture quality of a live view, lowest first; level is the camera cloud's number for it.
 */
public enum VideoLevel {
    FLUENT("流畅", 0), BALANCED("均衡", 1), HD("高清", 2), SUPER_CLEAR("超清", 3);

    public final String label;
    public final int level;

    VideoLevel(String label, int level) {
        this.label = label;
        this.level = level;
    }
}
