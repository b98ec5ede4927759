// Stand-in for the vendor's renamed zxing-android-embedded (not served): the served CaptureManager over the view
// that YTXDecoratedBarcodeView holds.
package com.journeyapps.barcodescanner;

import android.app.Activity;

public class YTXCaptureManager extends CaptureManager {

    public YTXCaptureManager(Activity activity, YTXDecoratedBarcodeView barcodeView) {
        super(activity, barcodeView.getScanner());
    }
}
