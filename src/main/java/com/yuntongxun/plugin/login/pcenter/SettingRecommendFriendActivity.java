/*
 * Shows a QR code for a download link and offers a share menu for the same link. URl is built once
 * per instance from the rsperson.server system property, or from a built-in host when that
 * property is unset, with /rx/app.apk appended. initView draws the code with createBitmap, which
 * places the launcher icon over the centre of a ZXing QR matrix. openSharePanel registers a
 * context menu on the tapped view. Each of its three items sets a share scene on WXShareUtils and
 * then shares the URL, text and icon.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.WXShareUtils;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;

import java.util.ArrayList;
import java.util.List;

public class SettingRecommendFriendActivity extends ECSuperActivity implements View.OnClickListener {

    /**
     * Read when the activity object is constructed, so a property set later has no effect on this
     * instance. Both the QR code and every share use this value.
     */
    String URl = (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "http://203.0.113.5:9999") + "/rx/app.apk";
    private RXContentMenuHelper mMenuHelper;
    private Button recommendFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_recommend_friend);
        initView();
    }

    private void initView() {
        try {
            // If encoding throws WriterException, the trace is printed and the image view keeps
            // whatever the layout gives it. The share button is still wired below.
            Bitmap bitmap = createBitmap(this, URl);
            ImageView erweima = (ImageView) findViewById(R.id.erweima);
            erweima.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        recommendFriend = (Button) findViewById(R.id.recommend_friend_button);
        recommendFriend.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommendfrind;
    }


    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.recommend_friend_button) {
            openSharePanel(view);

        }
    }


    @Override
    protected void onDestroy() {
        hideSoftKeyboard();
        super.onDestroy();
    }

    public void openSharePanel(final View view) {
        List<String> array = new ArrayList<>();
        array.add(getString(R.string.login_weichat));
        array.add(getString(R.string.login_circle_of_friends));
        array.add(getString(R.string.login_favorites));
        // The helper is created on the first tap and reused on later taps.
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this);
        }
        mMenuHelper.registerForContextMenu(view,
                new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                        // Item ids 1, 2 and 3 added here are the ids the switch below tests.
                        menu.add(0, 1, 0, getString(R.string.login_weichat));
                        menu.add(0, 2, 0, getString(R.string.login_circle_of_friends));
                        menu.add(0, 3, 0, getString(R.string.login_favorites));

                    }
                }, new ActionMenu.OnActionMenuItemSelectedListener() {
                    @Override
                    public void OnActionMenuSelected(final MenuItem item, final int position) {
                        // The launcher icon is decoded again on each selection and passed as the
                        // share thumbnail.
                        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), DemoUtils.getLauncherIcon(SettingRecommendFriendActivity.this));
                        switch (item.getItemId()) {
                            // Item 1 uses scene 0, item 2 scene 1 and item 3 scene 2. The URL and
                            // the sharepreference_body text, used as both title and description,
                            // are the same in every case.
                            case 1:
                                WXShareUtils.getInstance().setScene(0);
                                WXShareUtils.getInstance().shareWebPage(URl, getString(R.string.sharepreference_body), getString(R.string.sharepreference_body), logoBitmap);
                                break;
                            case 2:
                                WXShareUtils.getInstance().setScene(1);
                                WXShareUtils.getInstance().shareWebPage(URl, getString(R.string.sharepreference_body), getString(R.string.sharepreference_body), logoBitmap);
                                break;
                            case 3:
                                WXShareUtils.getInstance().setScene(2);
                                WXShareUtils.getInstance().shareWebPage(URl, getString(R.string.sharepreference_body), getString(R.string.sharepreference_body), logoBitmap);
                                break;

                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * 创建二维码图片
     * @param context 上下文
     * @param content 待转内容
     */
    public static Bitmap createBitmap(Context context, String content) throws WriterException {
        // Half the side of the square kept for the logo: the icon is scaled to 80 by 80 pixels
        // (Padding times 2), whatever its original size.
        int Padding = 40;
        Bitmap logo = ((BitmapDrawable) context.getResources().getDrawable(DemoUtils.getLauncherIcon(context))).getBitmap();
        Matrix matrix = new Matrix();

        matrix.setScale(Padding * 2 * 1.0f / logo.getWidth(), Padding * 2 * 1.0f / logo.getHeight());
        logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, false);
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap bmp = null;
        int WIDTH = 500;
        int HEIGHT = 500;
        // The matrix is requested at 500 by 500 pixels. Its actual size is read back below and
        // used for all indexing.
        BitMatrix bitmatrix = writer.encode(content, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
        int width = bitmatrix.getWidth();
        int height = bitmatrix.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The strict comparisons make the logo window run from x 211 to 289 for a 500-wide
                // matrix (halfW 250), which is 79 pixels. The logo column read is x - 210, so
                // columns 1 to 79 are drawn, and column 0 and row 0 of the scaled icon never
                // appear. QR modules under the window are dropped.
                if (x > halfW - Padding && x < halfW + Padding
                        && y > halfH - Padding && y < halfH + Padding) {
                    pixels[y * width + x] = logo.getPixel(x - halfW + Padding, y - halfH + Padding);
                } else {
                    // Unset modules are never written, so they keep the array's default 0. In
                    // ARGB_8888 that value is fully transparent, not white.
                    if (bitmatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }
        }
        bmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmp;
    }
}
