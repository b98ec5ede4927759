// Stand-in for the vendor's renamed zxing-android-embedded (not served): a handle on the served BarcodeView.
package com.journeyapps.barcodescanner;

public class YTXBarcodeView {

    private final BarcodeView view;

    YTXBarcodeView(BarcodeView view) {
        this.view = view;
    }

    public void setFramingRectSize(YTXSize size) {
        view.setFramingRectSize(size);
    }
}
