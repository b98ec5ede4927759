package com.yuntongxun.plugin.emoji;

import java.io.File;

/**
 * Hears a tap on a cloud emoji (personal or package); the file is the downloaded picture.
 */
public interface OnEmojiCloudClickListener {
    void onEmojiCloudClick(File file);
}
