/*
 * Shows text in a TextView, or hides the view with GONE when the text is null or empty.
 */
package com.yuntongxun.plugin.rxcontacts.select;

import android.view.View;
import android.widget.TextView;

public class LogicHelper {

    public static void setTextOrGone(String text, TextView tv) {
        if (text != null && text.length() > 0) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
