package com.yuntongxun.plugin.common.entity.event;

/**
 * EventBus event asking a running conference to end (key code 1: the user logs out).
 */
public class ExitConfEvent {

    private final int keyCode;

    public ExitConfEvent(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
