/*
 * Recognizes a two-finger swipe from MotionEvents and reports it to a DoubleFingerSwipeListener as
 * vertical or horizontal movement of the fingers' midpoint. ACTION_POINTER_2_DOWN records each
 * finger's start point, the spacing between the fingers and a ±15 px tolerance window for that
 * spacing. Each ACTION_MOVE then compares the current positions against those start values.
 * isSwipeing is set whenever a callback fires and cleared on ACTION_UP, so callers can poll it
 * while a gesture is in progress. setIntercept(true) makes onTouchEvent consume events without
 * tracking them.
 */
package com.brivatia.sunlogin.view;

import android.view.MotionEvent;

/**
 * 双指滑动判断
 *
 */
public class DoubleFingerSwipe {
    private DoubleFingerSwipeListener listener;
    private double fristx1, fristx2, fristy1, fristy2, movex1, movex2, movey1, movey2, moveXavg, moveYavg, fristXavg,
            fristYavg;
    /**
     * min/maxDisX and min/maxDisY bound the finger spacing on each axis; disX and disY hold the
     * spacing measured on the previous ACTION_MOVE.
     */
    private double fristDisX, fristDisY, maxDisY = 0, minDisY = 0, maxDisX = 0, minDisX = 0, disX, disY;
    private boolean intercept, isSwipeing;

    public DoubleFingerSwipe(DoubleFingerSwipeListener listener) {
        this.listener = listener;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }


    /**
     * Returns true in every branch, including ignored and intercepted events, so each event is
     * reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // 非双指触控忽略 (the last finger's ACTION_UP still ends the swipe)
        if (event.getPointerCount() != 2 && event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        // 是否需要拦截滑动事件
        if (intercept) return true;
        // getAction() keeps the pointer index bits, which lets the ACTION_POINTER_2_DOWN case
        // match only the second finger going down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_2_DOWN :
                // 第二个手指按下 获取各手指第一次触控时的坐标
                fristx1 = event.getX(0);
                fristx2 = event.getX(1);
                fristy1 = event.getY(0);
                fristy2 = event.getY(1);
                // 计算各手指第一次触控时位置的偏移量
                fristDisX = fristx1 - fristx2;
                // 动态增加一个误差范围
                minDisX = fristDisX - 15;
                // Example: x1=300 and x2=100 give fristDisX=200, so a vertical swipe accepts a
                // horizontal spacing of 185..215.
                maxDisX = fristDisX + 15;
                // 计算两个手指第一次触控时的中心点的坐标
                fristXavg = (fristx1 + fristx2) / 2;
                // 计算各手指第一次触控时位置的偏移量
                fristDisY = fristy1 - fristy2;
                // 动态增加一个误差范围
                minDisY = fristDisY - 15;
                maxDisY = fristDisY + 15;
                // 计算两个手指第一次触控时的中心点的坐标
                fristYavg = (fristy1 + fristy2 ) / 2;
                break;
            case MotionEvent.ACTION_MOVE:
                movex1 = event.getX(0);
                movex2 = event.getX(1);
                movey1 = event.getY(0);
                movey2 = event.getY(1);
                // 判断双指是否有在X轴或Y轴上滑动
                boolean bX = Math.abs(movex1 - fristx1) >= 50 || Math.abs(movey1 - fristy1) >= 50
                        || Math.abs(movex2 - fristx2) >= 50 || Math.abs(movey2 - fristy2) >= 50;
                // 判断双指是否是在Y轴方向同向滑动
                boolean bY = disX > minDisX && disX < maxDisX && Math.abs(movey1 - fristy1 - (movey2 - fristy2)) < 20
                        && (movey1 - fristy1) * (movey2 - fristy2) > 0;
                // 判断双指是否是在X轴方向同向滑动
                boolean bX1 = disY > minDisY && disY < maxDisY && Math.abs(movex1 - fristx1 - (movex2 - fristx2)) < 20
                        && (movex1 - fristx1) * (movex2 - fristx2) > 0;
                // 计算两个手指中心点在Y轴上的移动量
                moveYavg = fristYavg - (event.getY(0) + event.getY(1)) / 2;
                // 获取第一个手指和第二个手指的偏移量
                disX = event.getX(0) - event.getX(1);
                // 判断是否在Y轴方向有滑动
                if (bX && bY) {
                    // disX is refreshed only after bY was computed, so bY checks the spacing from
                    // the previous move (0 before the first one). Example: fingers moving down 60
                    // and 55 px pass the 50 px threshold, differ by 5 (<20) and have a positive
                    // product, giving moveYavg = -57.5. The cast applies before halving, so
                    // 300.7+100.6 becomes 401, then 200.
                    listener.onDoubleFingerSwipeVertical(moveYavg, (int) (event.getX(0) + event.getX(1)) / 2, (int) (event.getY(0)+event.getY(1))/2);
                    isSwipeing = true;
                }
                moveXavg = fristXavg - (event.getX(0) + event.getX(1)) / 2;
                disY = event.getY(0) - event.getY(1);
                // Mirrors the vertical check with X and Y swapped, and moveXavg is positive when
                // the midpoint moves left; both callbacks can fire on one event when the fingers
                // move together diagonally.
                if (bX && bX1) {
                    listener.onDoubleFingerSwipeLand(moveXavg, (int) (event.getX(0) + event.getX(1)) / 2, (int) (event.getY(0) + event.getY(1)) / 2);
                    isSwipeing = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP clears the flag, which is why the pointer-count check lets it
                // through with a single finger down.
                isSwipeing = false;
                break;
        }
        return true;
    }

    /**
     * 判断是否有滑动事件
     *
     */
    public boolean isSwipeing() {
        return isSwipeing;
    }

}
