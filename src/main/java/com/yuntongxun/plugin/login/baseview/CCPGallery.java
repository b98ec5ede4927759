/*
 * Gallery subclass passing each of the three standard constructors straight through, so it can be
 * built in code or inflated from a layout. The deprecation warnings that come from extending
 * Gallery are suppressed.
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The paging gallery of the "what's new" pages.
 */
@SuppressWarnings("deprecation")
public class CCPGallery extends Gallery {

    public CCPGallery(Context context) {
        super(context);
    }

    public CCPGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
