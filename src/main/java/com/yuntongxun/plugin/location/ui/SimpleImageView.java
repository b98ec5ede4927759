/*
 * ImageView with only the attribute-set constructor, so it can be created from XML layouts but not
 * from code with just a Context.
 */
package com.yuntongxun.plugin.location.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleImageView extends ImageView {

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
