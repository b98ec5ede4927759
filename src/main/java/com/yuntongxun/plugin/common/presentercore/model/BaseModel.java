package com.yuntongxun.plugin.common.presentercore.model;

/**
 * Marker of the models behind the presenters.
 */
public interface BaseModel {
}
