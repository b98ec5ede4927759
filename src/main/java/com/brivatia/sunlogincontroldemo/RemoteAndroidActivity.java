/*
 * Shows the shared remote desktop plugin in a RemoteDesktopView. onCreate enables control, wires
 * and sizes the view, then registers this activity as listener. Drawing runs only between onResume
 * and onPause. Listener callbacks redraw on a new frame, resize on a display change, and close the
 * screen when the user is kicked; onDestroy unregisters and cancels the plugin.
 */
package com.brivatia.sunlogincontroldemo;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.view.RemoteDesktopView;

/**
 * The screen of a remote Android device: the connected desktop plugin drawn full screen in
 * Android mode, where touches on the picture are passed on as touches.
 */
public class RemoteAndroidActivity extends AppCompatActivity implements IRemoteDesktopListener {
    private RemoteDesktopJni mDesktopJni;
    private RemoteDesktopView mDesktopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same plugin instance the previous screen connected, not a new one.
        mDesktopJni = RemoteDesktopJni.getInstance();
        mDesktopJni.EnableControl(true);
        mDesktopView = new RemoteDesktopView(this);
        setContentView(mDesktopView);
        mDesktopView.setDesktopJni(mDesktopJni);
        mDesktopView.setAndroidMode(true);
        mDesktopView.setControl(true);
        // Starts from the display size known now; later changes arrive through onDisplayChanged.
        mDesktopView.updateDesktopRect(mDesktopJni.GetDisplaySizeWidth(), mDesktopJni.GetDisplaySizeHeight());
        // Registered last, so callbacks find the view already set up.
        mDesktopJni.addRemoteDesktopListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDesktopView.startDraw();
    }

    @Override
    protected void onPause() {
        mDesktopView.stopDraw();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before cancelling the plugin.
        mDesktopJni.removeRemoteDesktopListener(this);
        mDesktopJni.CancelPlugin();
        super.onDestroy();
    }

    @Override
    public void onEnumScreen(int count) {
    }

    @Override
    public void OnScreenResolutionListReceived() {
    }

    @Override
    public void onNewFrame(int frameIndex) {
        mDesktopView.invalidate();
    }

    @Override
    public int onSwitchScreenEvent(int switchId) {
        return 0;
    }

    @Override
    public int onDisplayChanged(int width, int height, int bpp) {
        // A zero or negative size is ignored and the last desktop rect is kept.
        if (width > 0 && height > 0) {
            mDesktopView.updateDesktopRect(width, height);
            mDesktopView.requestLayout();
        }
        return 0;
    }

    @Override
    public void onKickUser(int userId) {
        Toast.makeText(this, R.string.sunfl_close, Toast.LENGTH_SHORT).show();
        // finish leads to onDestroy, which cancels the plugin.
        finish();
    }
}
