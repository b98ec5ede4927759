// Stand-in for the vendor's renamed zxing-android-embedded (not served): the served Size.
package com.journeyapps.barcodescanner;

public class YTXSize extends Size {

    public YTXSize(int width, int height) {
        super(width, height);
    }
}
