/*
 * Finds web URLs in the view's current text with Linkify. Each resulting URLSpan is replaced by a
 * ClickableSpan that opens that URL through WebOpenHelper. The span text is then set back on the
 * view with LinkMovementMethod so the spans receive taps.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;

/**
 * Makes the links in a text view open in the app's web view.
 */
public class RongXInUtils {

    public static void setUrlClickAction(final Context context, TextView textView) {
        CharSequence text = textView.getText();
        if (TextUtil.isEmpty(text)) {
            return;
        }
        SpannableString span = new SpannableString(text);
        // addLinks returns false when no URL is found, and the view is then left untouched.
        if (!Linkify.addLinks(span, Linkify.WEB_URLS)) {
            return;
        }
        for (URLSpan urlSpan : span.getSpans(0, span.length(), URLSpan.class)) {
            final String url = urlSpan.getURL();
            // Start and end are read before removeSpan, because a removed span no longer reports
            // its range.
            int start = span.getSpanStart(urlSpan);
            int end = span.getSpanEnd(urlSpan);
            // Removing the URLSpan stops its default click handling from running alongside the
            // custom one.
            span.removeSpan(urlSpan);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebOpenHelper.startOpenUrl(context, url);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span, TextView.BufferType.SPANNABLE);
        // Without a LinkMovementMethod the spans never receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
