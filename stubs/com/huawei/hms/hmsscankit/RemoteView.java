// Stand-in for Huawei Scan Kit's camera preview RemoteView (not served; a device): an empty view with no camera,
// so it never reports a code; the torch state is only kept.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {

    private boolean lightOn;
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightVisibleCallback;

    RemoteView(Activity activity) {
        super(activity);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        // Never called here; Scan Kit calls it to show or hide the torch button.
        lightVisibleCallback = callback;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        // Flips the flag only; unlike Scan Kit, no torch turns on.
        lightOn = !lightOn;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public static class Builder {
        private Activity activity;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity);
        }
    }
}
