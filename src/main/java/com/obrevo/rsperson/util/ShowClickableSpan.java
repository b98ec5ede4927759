/*
 * A clickable text span, drawn in the app theme colour, that opens an in-app web page when its
 * text mentions a user agreement or privacy.
 */
package com.obrevo.rsperson.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obrevo.rsperson.R;

import java.util.HashMap;

import org.xutils.x;

public class ShowClickableSpan extends ClickableSpan {
    String string;
    Context context;

    public ShowClickableSpan(String str, Context context) {
        this.string = str;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so this span sets only the colour and adds no underline.
        ds.setColor(x.app().getResources().getColor(R.color.appTheme));
    }

    //实现该方法用于响应点击事件
    @Override
    public void onClick(View widget) {
        // Text containing neither word does nothing when clicked. Both matches open the same page,
        // whose base comes from the rsperson.server system property or a fixed default. The
        // context is cast to Activity, so it must be one.
        if (string != null) {
            if (string.contains("用户")) {
                HashMap<String, String> headerMap = new HashMap<>();

                headerMap.put("hasHeader", "1");

                WebUtil.jumpUrl((Activity) context, (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://legal.example") + "/person_protocol.html", null, true);
            } else if (string.contains("隐私")) {
                HashMap<String, String> headerMap = new HashMap<>();

                headerMap.put("hasHeader", "1");

                WebUtil.jumpUrl((Activity) context, (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://legal.example") + "/person_protocol.html", null, true);
            }
        }
    }
}
