// Stand-in for the vendor's renamed zxing-android-embedded (not served): holds the served DecoratedBarcodeView
// (camera preview, viewfinder and status text) and hands every call on to it.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class YTXDecoratedBarcodeView extends FrameLayout {

    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }

    private final DecoratedBarcodeView scanner;

    public YTXDecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public YTXDecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanner = new DecoratedBarcodeView(context);
        addView(scanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    DecoratedBarcodeView getScanner() {
        return scanner;
    }

    public YTXBarcodeView getBarcodeView() {
        BarcodeView view = scanner.getBarcodeView();
        return view == null ? null : new YTXBarcodeView(view);
    }

    public void setTorchListener(final TorchListener listener) {
        scanner.setTorchListener(listener == null ? null : new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                listener.onTorchOn();
            }

            @Override
            public void onTorchOff() {
                listener.onTorchOff();
            }
        });
    }

    public void setTorchOn() {
        scanner.setTorchOn();
    }

    public void setTorchOff() {
        scanner.setTorchOff();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scanner.onKeyDown(keyCode, event);
    }
}
