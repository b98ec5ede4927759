/*
 * Process-wide singleton that decodes QR codes from images and routes the decoded text.
 * startScanQRCode does the Glide loading, copying and decoding on an io thread and delivers
 * results or errors to the listener on the main thread. startQRCodeResult opens web addresses in
 * the in-app web view and passes group-join and login codes to the registered GroupQRCodeListener.
 * Any other text it shows in ZXingPromptActivity. The group listener lives in the singleton, so it
 * stays until setOnGroupQRcodeListener replaces it.
 */
package com.yuntongxun.plugin.zxing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Result;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.view.webview.RongXinWebViewUI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class ZXingHelper {

    /**
     * Volatile so that a thread passing the unlocked null check never sees a partly constructed
     * instance.
     */
    private static volatile ZXingHelper instance;

    private GroupQRCodeListener onGroupQRListener;

    /**
     * The outer check avoids locking once the instance exists, and the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static ZXingHelper getInstance() {
        if (instance == null) {
            synchronized (ZXingHelper.class) {
                if (instance == null) {
                    instance = new ZXingHelper();
                }
            }
        }
        return instance;
    }

    private ZXingHelper() {
    }

    /**
     * On an io thread, loads the image through Glide, copies it into the image folder, decodes the
     * QR code and deletes the copy. If Glide yields no file, nothing is emitted and the listener
     * gets no result; if the load is interrupted or fails, the listener gets the error.
     */
    public void startScanQRCode(final Context context, final String url, final OnScanQRCodeListener listener) {
        Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> emitter) throws Exception {
                try {
                    if (listener != null) {
                        // Called before loading starts and on the io thread, not the main thread.
                        listener.onScanStart();
                    }
                    // get blocks this io thread until Glide finishes; load failures arrive as
                    // ExecutionException and interruptions as InterruptedException.
                    File glideFile = Glide.with(context)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    if (glideFile != null && glideFile.exists()) {
                        String fileName = System.currentTimeMillis() + "";
                        String saveFile = FileAccessor.getImagePathName().getAbsolutePath() + "/" + fileName + ".jpg";
                        // copyFile writes into the same folder, name and extension that saveFile
                        // was built from, so readQRImage reads exactly the copy; the two must
                        // change together.
                        FileUtils.copyFile(FileAccessor.getImagePathName().getAbsolutePath(), fileName, ".jpg",
                                FileUtils.readFlieToByte(glideFile.getAbsolutePath(), 0, FileUtils.decodeFileLength(glideFile.getAbsolutePath())));

                        Result result = ZXingQRUtil.readQRImage(saveFile);
                        // The copy is removed after decoding and before the result is emitted.
                        FileAccessor.deleteFile(saveFile);
                        emitter.onNext(result);
                    }
                } catch (InterruptedException e) {
                    emitter.onError(e);
                } catch (ExecutionException e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result result) {
                if (listener != null) {
                    listener.onScanResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(e.getLocalizedMessage());
                e.printStackTrace();
                if (listener != null) {
                    listener.onScanError(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Checks the text in a fixed order: an http or https address opens the web view, then text
     * containing "joinGroup", then text containing "rx-qrcode-login", and anything else goes to
     * the prompt screen. Because of this order, an address that contains "joinGroup" still opens
     * the web view.
     */
    public void startQRCodeResult(Context context, Result result) {
        if (result == null) {
            return;
        }
        String text = result.getText();
        if ((!TextUtils.isEmpty(text) && text.startsWith("http://")) || text.startsWith("https://")) {
            //跳转网页扫码程序
            LogUtil.e("zxing", "startQRCodeResult");
            Intent intent = new Intent(context, RongXinWebViewUI.class);
            // The raw text is passed as the page address, with an empty title and subtitle.
            intent.putExtra("com.yuntongxun.rongxin_rawUrl", text);
            intent.putExtra("com.yuntongxun.rongxin_title", "");
            intent.putExtra("com.yuntongxun.rongxin_sub_title", "");
            intent.putExtra("extra_support_favorite", true);
            context.startActivity(intent);
        } else if (text.contains("joinGroup")) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                // The "data" field holds Base64 of a second JSON object; a missing field, bad
                // Base64 or bad JSON throws, is caught below, and the scan ends with no further
                // action.
                String data = jsonObject.getString("data");
                String dataStr = new String(Base64.decode(data));
                JSONObject object = new JSONObject(dataStr);

                if (object.has("groupId")) {
                    String groupId = object.getString("groupId");
                    // The group id goes in the user slot and the full scanned text in the message
                    // slot.
                    onGroupQRListener.onQRCodeCheckListener(context, groupId, text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (text.contains("rx-qrcode-login")) {
            //扫码登陆
            try {
                JSONObject jsonObject = new JSONObject(text);
                if (jsonObject.has("uuid")) {
                    String uuid = jsonObject.getString("uuid");
                    // getString throws when "device" is missing, so a code with a uuid but no
                    // device ends in the catch.
                    String device = jsonObject.getString("device");
                    onGroupQRListener.onQRCodeLoginListener(context, text, uuid, device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Intent intent = new Intent(context, ZXingPromptActivity.class);
            // The same decoded text is shown unchanged on the prompt screen.
            intent.putExtra("zxing_result", result.getText().toString());
            context.startActivity(intent);
        }
    }

    public void setOnGroupQRcodeListener(GroupQRCodeListener listener) {
        onGroupQRListener = listener;
    }

    public GroupQRCodeListener getOnGroupQRListener() {
        return onGroupQRListener;
    }

}
