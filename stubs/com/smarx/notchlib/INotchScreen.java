// Stand-in for NotchScreenTool (not served): the notch answer.
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects = new ArrayList<>();
    }
}
