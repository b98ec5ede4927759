package com.yuntongxun.plugin.common.entity.event;

/**
 * EventBus event with the progress (0-100) of the update package download.
 */
public class UpdatePercentEvent {

    private final long percent;

    public UpdatePercentEvent(long percent) {
        this.percent = percent;
    }

    public long getPercent() {
        return percent;
    }
}
