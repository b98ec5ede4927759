package com.zalrevio.libyingshi.player;

/**
 * What the control panels ask of the screen that hosts the player.
 */
public interface IControllerCallback {
    void onPlayerClose();

    void onToggleScreenOrientation(boolean toLandscape);

    void onBottomControllerClose();

    void onRequestPermissions(int requestCode, String[] permissions);
}
