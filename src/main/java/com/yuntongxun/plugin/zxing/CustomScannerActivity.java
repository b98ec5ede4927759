/*
 * QR scanning screen. onCreate sizes a square framing area, wires the torch and album buttons, and
 * starts camera decoding through the capture manager. That manager then receives the lifecycle,
 * state-saving and permission callbacks. An image picked from the album returns through
 * onActivityResult, and ZXingHelper decodes it off the main thread, reporting back to this
 * activity as its OnScanQRCodeListener. Decoded album text goes on to
 * ZXingHelper.startQRCodeResult, while empty results and errors show a toast.
 */
package com.yuntongxun.plugin.zxing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.YTXBarcodeView;
import com.journeyapps.barcodescanner.YTXCaptureManager;
import com.journeyapps.barcodescanner.YTXDecoratedBarcodeView;
import com.journeyapps.barcodescanner.YTXSize;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.gallery.PhotoPicker;

public class CustomScannerActivity extends ECSuperActivity implements YTXDecoratedBarcodeView.TorchListener, View.OnClickListener, OnScanQRCodeListener {
    /**
     * Sent with the photo picker request and matched in onActivityResult to recognise the
     * returning image.
     */
    public static final int REQUEST_CODE_LOAD_IMAGE = 4;

    private YTXCaptureManager capture;
    private YTXDecoratedBarcodeView barcodeScannerView;
    private ImageView switchFlashlightButton;
    private ImageView photoButton;
    /**
     * Counts torch button taps: an even count means the next tap turns the torch on, and an odd
     * count means it turns it off, so the first tap turns it on.
     */
    private int tapFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.main_zxing);

        barcodeScannerView = (YTXDecoratedBarcodeView)findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener(this);
        final YTXBarcodeView barcodeView = barcodeScannerView.getBarcodeView();
        if(barcodeView != null) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;     // 屏幕宽度（像素）
            // The frame side is three quarters of the smaller screen dimension; for a 1080 by 1920
            // screen that gives 810 by 810, and a non-positive size falls back to 320, giving 240.
            width = (width < metric.heightPixels ? width : metric.heightPixels);
            if(width <= 0) {
                width = 320;
            }
            int framSize = width * 3/4;
            YTXSize size = new YTXSize(framSize, framSize);
            barcodeView.setFramingRectSize(size);
        }

        switchFlashlightButton = (ImageView) findViewById(R.id.turn_light);
        photoButton = (ImageView) findViewById(R.id.turn_album);

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlash()) {
            switchFlashlightButton.setVisibility(View.GONE);
        }

        switchFlashlightButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);

        // 这里初始化摄像头...
        capture = new YTXCaptureManager(this, barcodeScannerView);
        // The manager is configured from the launching intent and any saved state before decode
        // starts scanning.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the capture manager so it can react to the camera permission it
        // requested.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and the default handling runs only when the view
        // does not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_captrue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data ends here.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
            // The picker returns the chosen image Uri under the "OUT_PUT" extra; only its path is
            // used, and it is passed on as the address Glide loads.
            Uri loadImageUri = data.getParcelableExtra("OUT_PUT");
            if (loadImageUri != null && !TextUtil.isEmpty(loadImageUri.getPath())) {
                ZXingHelper.getInstance().startScanQRCode(this, loadImageUri.getPath(), this);
            }
        }
    }

    /**
     * Check if the device's camera has a Flashlight.
     *
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void switchFlashlight() {
        if (tapFlag % 2 != 0) {
            barcodeScannerView.setTorchOff();
        } else {
            barcodeScannerView.setTorchOn();
        }
        tapFlag++;
    }

    /**
     * The icon follows the torch state the scanner view reports, not the tap count.
     */
    @Override
    public void onTorchOn() {
        switchFlashlightButton.setImageResource(R.drawable.ytx_turn_on_light);
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButton.setImageResource(R.drawable.ytx_turn_off_light);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.turn_light) {
            switchFlashlight();

        } else if (id == R.id.turn_album) {
            // Limits the picker to one image, with no camera entry, in its QR mode.
            PhotoPicker.builder().showCamera(false).isQRCode(true).limit(1).start(this, REQUEST_CODE_LOAD_IMAGE);

        }
    }

    /**
     * ZXingHelper calls this on its io thread, so the progress dialog is posted to the UI thread.
     */
    @Override
    public void onScanStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPostingDialog(R.string.ytx_zxing_decode_bitmap);
            }
        });
    }

    /**
     * Runs on the main thread; the dialog opened by onScanStart is dismissed first, and a result
     * with no text shows the decode error toast instead of being routed.
     */
    @Override
    public void onScanResult(Result result) {
        dismissDialog();
        if (result == null || TextUtil.isEmpty(result.getText())) {
            ToastUtil.showMessage(R.string.ytx_zxing_decode_error);
            return;
        }
        ZXingHelper.getInstance().startQRCodeResult(this, result);
    }

    @Override
    public void onScanError(Throwable e) {
        // a picture without a code ends here (the helper cannot pass a null result on)
        dismissDialog();
        ToastUtil.showMessage(R.string.ytx_zxing_decode_error);
    }
}
