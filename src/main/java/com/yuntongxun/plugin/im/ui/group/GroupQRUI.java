/*
 * Shows a QR card for one group and lets the user save it or share it as an image. The group
 * arrives as a Parcelable ECGroup. Its QR content is a JSON wrapper whose data field is the Base64
 * of group details plus a join time flag. That flag is taken from the intent when present;
 * otherwise it is fetched from the server and the QR is drawn in the response callback. Saving and
 * both share options render the on-screen card layout into a stored bitmap, and the resulting path
 * goes either to a statically registered listener or to the forward flow.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.common.utils.CameraUtils;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareResponse;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.zxing.ZXingQRUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的群二维码名片
 *
 */
public class GroupQRUI extends ECSuperActivity {

    private static final String TAG = LogUtil.getLogUtilsTag(GroupQRUI.class);

    public static final String EXTRA_GROUP_ID = "extra_group_id";
    /**
     * onCreate reads the flag with the same literal key.
     */
    public static final String EXTRA_joinGroupTimeFlag = "extra_joingrouptimeflag";

    private ECGroup group;
    private ImageView qrImg;
    private TextView group_name;
    private ImageView group_qr_iv;
    private RelativeLayout qr_save_re;
    private RelativeLayout qr_share_re;
    /**
     * Path of the last saved card image; share actions read it right after saveCode sets it.
     */
    private String qr_save_path = "";
    private View popupView;
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    /**
     * Passed to the image saver: true from the save button, false from both share options.
     */
    private boolean isTip = false;
    private String mJoinGroupTimeFlag = "";
    private LinearLayout group_qr_card_ll;
    /**
     * Static, so one listener serves every instance and stays set after this activity closes. It
     * has to be registered through setOnGroupShareCodeListerner before the first share option is
     * used.
     */
    private static OnGroupShareCodeListerner onGroupShareCodeListerner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_qr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.qr_code));
        // Despite the key name, the extra holds the whole ECGroup parcel. A missing parcel closes
        // the screen, and the return skips the rest of the setup.
        group = getIntent().getParcelableExtra(EXTRA_GROUP_ID);
        if (group == null) {
            finish();
            return;
        }

        qrImg = (ImageView) findViewById(R.id.group_qr_img);
        group_name = (TextView) findViewById(R.id.group_name);
        group_qr_iv = (ImageView) findViewById(R.id.group_qr_iv);
        qr_save_re = (RelativeLayout) findViewById(R.id.group_qr_save_re);
        qr_share_re = (RelativeLayout) findViewById(R.id.group_qr_share_re);
        group_qr_card_ll = (LinearLayout) findViewById(R.id.group_qr_card_ll);

        group_name.setText(group.getName());

        RongXinPortraitureUtils.initRongxinPortraiture(this, group_qr_iv, group.getGroupId());

        qr_save_re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isTip = true;
                saveCode(isTip);
            }
        });

        qr_share_re.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeIcon();
            }
        });

        // An empty flag sends a request to the server, and the QR is drawn when the reply arrives.
        mJoinGroupTimeFlag = getIntent().getStringExtra("extra_joingrouptimeflag");
        if (TextUtil.isEmpty(mJoinGroupTimeFlag)) {
            getGroupLinkShare(group.getGroupId());
        } else {
            try {
                // The QR side is the screen width divided by 1.78 and truncated; a 1080-pixel
                // screen gives 606 pixels.
                int width = (int) (DemoUtils.getScreenWidth(this) / 1.78);
                // The group avatar is passed to the encoder along with the JSON text.
                Bitmap qrBitmap = ZXingQRUtil.encodeAsBitmap(buildString(), width, RongXinPortraitureUtils.getGroupAvatar(this,group.getGroupId()));
                qrImg.setImageBitmap(qrBitmap);
            } catch (WriterException e) {
                LogUtil.printErrStackTrace(TAG, e, "Exception");
            }
        }

    }

    /**
     * 从底部弹出分享方式选择窗口
     */
    private void changeIcon() {
        // The popup, its listeners and the slide animation are built once and reused on later
        // taps.
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.popupwindow_share_code, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores full window opacity whenever the popup closes.
                    lighton();
                }
            });
            // A background drawable together with focusable and outside-touchable lets a tap
            // outside, or back, dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Slides up from one full parent height below its resting place, over 200 ms with an
            // accelerating curve.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            popupView.findViewById(R.id.tvTakePhoto).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isTip = false;
                    // Saves first so that qr_save_path holds this card's image before the listener
                    // receives it.
                    saveCode(isTip);
                    onGroupShareCodeListerner.onGroupShareCode(GroupQRUI.this, qr_save_path);
                }
            });
            popupView.findViewById(R.id.tvSelectPhoto).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isTip = false;
                    saveCode(isTip);
                    // Wraps the saved image in a message and starts the forward flow with it.
                    ForwardHelper.getInstance().startForwardFromFavorite(GroupQRUI.this,RedPacketUtil.getInstance().CreateImageMessage(qr_save_path));
                }
            });
        }
        // An open popup is closed first, so the call below shows it fresh and replays the slide.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            lighton();
        }
        // Anchored at the bottom of the root view, at the full width set when the popup was built.
        popupWindow.showAtLocation(group_qr_card_ll.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);

    }

    private void lightoff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    private void lighton() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * 保存二维码
     *
     * @param isTip
     */

    private void saveCode(boolean isTip) {
        // Enabling and building the drawing cache renders the card, as currently laid out, into a
        // bitmap.
        group_qr_card_ll.setDrawingCacheEnabled(true);
        group_qr_card_ll.buildDrawingCache();
        // Copies the cache, because disabling the cache on the next line releases the cached
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(group_qr_card_ll.getDrawingCache());
        group_qr_card_ll.setDrawingCacheEnabled(false);
        // Stores whatever path the saver returns; the share actions use it as is.
        qr_save_path = CameraUtils.saveImageToLocal(bitmap, isTip);

    }

    public String buildString() {
        JSONObject jsonData = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonData.put("groupId", group.getGroupId());
            jsonData.put("owner", group.getOwner());
            // Each call stamps the current time, so the encoded content differs from call to call.
            jsonData.put("time", DateUtil.sFormatNowDate(new Date()));
            jsonData.put("count", group.getCount());
            jsonData.put("name", group.getName());
            jsonData.put("joinGroupTimeFlag", mJoinGroupTimeFlag);
            // The inviter is the current user id from AppMgr.
            jsonData.put("inviter", AppMgr.getUserId());
            // Base64 of the JSON text's bytes in the platform default charset; the outer object
            // holds only the url and this data field.
            String data = Base64.encode(jsonData.toString().getBytes());
            jsonObject.put("url", "joinGroup");
            jsonObject.put("data", data);
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.printErrStackTrace(TAG, e, "Exception");
        }
        // Reached only if a put fails, and the QR encoder then receives null.
        return null;
    }

    /**
     * 设置分享监听器
     *
     * @param listerner
     */
    public static void setOnGroupShareCodeListerner(OnGroupShareCodeListerner listerner) {
        // Replaces any earlier listener; the field is shared by all instances.
        onGroupShareCodeListerner = listerner;

    }

    private void getGroupLinkShare(String groupId) {
        IMRequestUtils.getGroupLinkShareAddr(groupId, new Callback<GroupLinkShareResponse>() {
            @Override
            public void onResponse(Call<GroupLinkShareResponse> call, Response<GroupLinkShareResponse> response) {
                // body() is null for a non-success reply, which leaves the flag as it was; the QR
                // is drawn either way.
                GroupLinkShareResponse groupLinkShareResponse = response.body();
                if (groupLinkShareResponse != null) {
                    mJoinGroupTimeFlag = groupLinkShareResponse.getJoinGroupTimeFlag();
                }
                try {
                    int width = (int) (DemoUtils.getScreenWidth(GroupQRUI.this) / 1.78);
                    Bitmap qrBitmap = ZXingQRUtil.encodeAsBitmap(buildString(), width, RongXinPortraitureUtils.getGroupAvatar(GroupQRUI.this,group.getGroupId()));
                    qrImg.setImageBitmap(qrBitmap);
                } catch (WriterException e) {
                    LogUtil.printErrStackTrace(TAG, e, "Exception");
                }
            }

            // On a network failure nothing is drawn, so the QR image stays empty.
            @Override
            public void onFailure(Call<GroupLinkShareResponse> call, Throwable t) {

            }
        });
    }
}
