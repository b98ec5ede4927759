package com.brivatia.sunlogin.view;

/**
 * Two-finger swipes seen by DoubleFingerSwipe: the distance the fingers' centre moved since they
 * came down (up / left positive) and the centre's current position.
 */
public interface DoubleFingerSwipeListener {
    void onDoubleFingerSwipeVertical(double distance, int centerX, int centerY);

    void onDoubleFingerSwipeLand(double distance, int centerX, int centerY);
}
