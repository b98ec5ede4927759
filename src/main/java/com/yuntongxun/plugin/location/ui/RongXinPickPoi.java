package com.yuntongxun.plugin.location.ui;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * The pin fixed at the map center in pick mode; it hops (mPointTranslate) when the map stops on
 * a new center.
 */
public class RongXinPickPoi extends ImageView {

    public Animation mPointTranslate;

    private double mLatitude;
    private double mLongitude;

    public RongXinPickPoi(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER);
        float hop = 12 * context.getResources().getDisplayMetrics().density;
        mPointTranslate = new TranslateAnimation(0, 0, 0, -hop);
        mPointTranslate.setDuration(200);
        mPointTranslate.setRepeatCount(1);
        mPointTranslate.setRepeatMode(Animation.REVERSE);
    }

    /** The pin picture; its tip stands on the map center. */
    public void setLocationArrow(int resId) {
        setImageResource(resId);
        if (getDrawable() != null) {
            setPadding(0, 0, 0, getDrawable().getIntrinsicHeight());
        }
    }

    public void setNewMapCenter(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

}
