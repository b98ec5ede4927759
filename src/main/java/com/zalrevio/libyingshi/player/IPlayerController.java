package com.zalrevio.libyingshi.player;

/**
 * A control panel of the player; bound to the container (to keep the controls shown while used)
 * and to the player it drives.
 */
public interface IPlayerController {
    void bindViews(PlayerContainer playerContainer, PlayerView playerView);
}
