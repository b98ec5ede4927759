package com.yuntongxun.plugin.common.entity.event;

/**
 * EventBus event with the progress (0-100) of the update package download.
 */
public class UpdatePercentEvent {

    private final int percent;

    public UpdatePercentEvent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
