/*
 * Header view for the moment feed that inflates a layout with the profile avatar, name, signature
 * and a new-message banner. It fills them either from the logged-in client's info or from an
 * employee record: refreshUserInfo picks the source and hands it to refreshData, while
 * refreshClientInfo reads the client info directly. Both store the last loaded photo URL as a tag
 * on the avatar so the same image is not loaded again. The banner stays hidden until
 * refreshMomentMessage gets a positive count, and tapping it calls the optional
 * OnOpenPushMessageListener.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.helper.ImHelperUtil;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

public class CircleCoverView extends LinearLayout {
    public ImageView avatar;
    public TextView nameTv;
    public ImageView pushAvatar;
    public TextView pushMessageCount;
    public View pushMessageLayout;
    public TextView signatureTv;
    /**
     * Set only by the two constructors that take a type; defaults to 0.
     */
    private int type = 0;
    private Context mContext;
    /**
     * May be null; the banner click handler checks for that before calling it.
     */
    private OnOpenPushMessageListener onOpenPushMessageListener;

    /**
     * The delegated constructor has already inflated the layout, so initView runs with this
     * listener still null; the listener is read only when the banner is tapped, so assigning it
     * afterwards still takes effect.
     */
    public CircleCoverView(Context context, int type, OnOpenPushMessageListener onOpenPushMessageListener) {
        this(context, (AttributeSet) null);
        this.type = type;
        this.onOpenPushMessageListener = onOpenPushMessageListener;
    }

    public CircleCoverView(Context context, int type) {
        this(context, (AttributeSet) null);
        this.type = type;
    }

    public CircleCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so each instance inflates the layout and finds its children
     * once; defStyle is -1 when this is reached through the two-argument constructor.
     */
    public CircleCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * init View
     */
    private void initView() {
        // Attaches the inflated header to this layout, so the findViewById calls below search it.
        LayoutInflater.from(mContext).inflate(R.layout.ytx_moment_header_layout, this, true);

        avatar = findViewById(R.id.ytx_moment_photo);
        nameTv = findViewById(R.id.ytx_profile_name);
        pushMessageLayout = findViewById(R.id.ytx_moment_msg_ll);
        pushAvatar = findViewById(R.id.ytx_msg_photo);
        pushMessageCount = findViewById(R.id.ytx_msg_tips);
        signatureTv = findViewById(R.id.ytx_signature_tv);
        pushMessageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onOpenPushMessageListener != null) {
                    onOpenPushMessageListener.openPushMessage();
                }
            }
        });
        // A zero count takes the hiding branch, so the null message is never read.
        refreshMomentMessage(0, null);

    }

    /**
     * refresh Moment Message
     *
     * @param pushMsgCount
     * @param momentMessage the latest Moment Message.
     */
    public void refreshMomentMessage(int pushMsgCount, MomentMessage momentMessage) {
        // Zero or negative counts hide the banner; a positive count requires a non-null
        // momentMessage, because its fields are read without a check.
        if (pushMsgCount <= 0) {
            pushMessageLayout.setVisibility(View.GONE);
        } else {
            pushMessageLayout.setVisibility(View.VISIBLE);
            pushMessageCount.setText(mContext.getString(R.string.ytx_new_moment_message, pushMsgCount));

            String photourl = momentMessage.getPhotoUrl();
            ImHelperUtil.getInstance().onDisplay(mContext, photourl, momentMessage.getPhotoMD5(), momentMessage.getUserName(), momentMessage.getAccount(), pushAvatar);
            // Records the URL just loaded, keyed by the banner photo's id.
            pushAvatar.setTag(R.id.ytx_msg_photo, photourl);

            // Every refresh with a positive count also broadcasts the circle-news intent action
            // through the application context.
            RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_PUSH_CIRCLE_NEWS");
        }
    }

    /**
     * refresh name and avatar of the current user
     */
    public void refreshClientInfo() {
        RXClientInfo clientInfo = UserManager.getClientInfo(false);
        // When no client info is available, nothing in the header changes.
        if (clientInfo != null) {
            nameTv.setText(clientInfo.getUsername());

            String photourl = clientInfo.getPhotourl();
            String md5 = clientInfo.getPhotomd5();
            // A missing URL or MD5 falls back to a default drawable built from the name and
            // account, sized 36 dp converted to pixels.
            if (BackwardSupportUtil.isNullOrNil(photourl) || BackwardSupportUtil.isNullOrNil(md5)) {
                avatar.setImageDrawable(GlideHelper.getDefaultDrawable(BackwardSupportUtil.nullAsNil(clientInfo.getUsername()), clientInfo.getAccount(), BackwardSupportUtil.fromDPToPix(mContext, 36)));
            } else {
                String tag = (String) avatar.getTag(R.id.ytx_moment_photo);
                // The tag holds the last loaded URL; if it equals the current one, the image load
                // is skipped.
                if (!photourl.equals(tag)) {
                    // getUrl strips a trailing _thum, so the full image is requested while the tag
                    // keeps the URL as given.
                    ImHelperUtil.getInstance().onDisplay(mContext, getUrl(photourl), md5, clientInfo.getUsername(), clientInfo.getAccount(), avatar);
                    avatar.setTag(R.id.ytx_moment_photo, photourl);
                }
            }
            // Tapping the avatar opens the posts activity for the current app user.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MomentManager.startPosActivity(mContext, AppMgr.getUserId(), AppMgr.getPluginUser().getUserName());
                }
            });
        }
    }


    /**
     * refresh name, avatar and signature of the given user
     */
    public void refreshUserInfo(String clientInfoId) {

        // First looks the id up as an employee account or mobile number.
        RXEmployee data = ImHelperUtil.getInstance().queryEmployeeByAccountOrMTel(clientInfoId);

        RXClientInfo clientInfo = UserManager.getClientInfo(false);
        // For the current user's own id, the lookup is replaced by a record built from the local
        // client info, so the header shows the user's own profile.
        if (!TextUtil.isEmpty(clientInfoId) && clientInfoId.equals(AppMgr.getUserId()) && clientInfo != null) {
            data = new RXEmployee();

            data.setAccount(clientInfo.getAccount());
            data.setMd5(clientInfo.getPhotomd5());
            data.setUrl(clientInfo.getPhotourl());
            data.setUnm(clientInfo.getUsername());
            data.setSign(clientInfo.getSignature());

        }
        // data can still be null here, in which case refreshData changes nothing.
        refreshData(data);
    }

    /**
     * Shows the record's name, avatar and signature, and makes the avatar open that contact's
     * detail; a null record leaves the view as it was.
     */
    public void refreshData(final RXEmployee data) {
        if (data != null) {
            nameTv.setText(data.getUnm());
            String photourl = data.getUrl();
            String md5 = data.getMd5();
            if (BackwardSupportUtil.isNullOrNil(photourl) || BackwardSupportUtil.isNullOrNil(md5)) {
                // The default drawable uses the name just set on nameTv.
                avatar.setImageDrawable(GlideHelper.getDefaultDrawable(BackwardSupportUtil.nullAsNil(nameTv.getText().toString()), data.getAccount(), BackwardSupportUtil.fromDPToPix(mContext, 36)));
            } else {
                String tag = (String) avatar.getTag(R.id.ytx_moment_photo);
                if (!photourl.equals(tag)) {
                    ImHelperUtil.getInstance().onDisplay(mContext, photourl, md5, nameTv.getText().toString(), data.getAccount(), avatar);
                    avatar.setTag(R.id.ytx_moment_photo, photourl);
                }
            }

            String signiture;
            // An empty signature is replaced by the not-yet-filled-in text; signatureTv is hidden
            // only when the chosen text is empty.
            if (TextUtils.isEmpty(data.getSign())) {
                signiture = mContext.getString(R.string.comm_not_yet_filled_in);
            } else {
                signiture = data.getSign();
            }
            signatureTv.setVisibility(TextUtil.isEmpty(signiture) ? GONE : VISIBLE);
            signatureTv.setText(signiture);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImHelperUtil.getInstance().doViewContactDetail(mContext, data);

                }
            });
        }
    }



    /**
     * Example: "a/b.jpg_thum" loses its last 5 characters and becomes "a/b.jpg"; other URLs come
     * back unchanged, and null or empty input gives null.
     */
    private String getUrl(String urlStr) {
        if (BackwardSupportUtil.isNullOrNil(urlStr)) {
            return null;
        }
        return urlStr.endsWith("_thum") ? urlStr.substring(0, urlStr.length() - 5) : urlStr;
    }

    /**
     * Implemented by the host to react to a tap on the new-message banner.
     */
    public interface OnOpenPushMessageListener {
        void openPushMessage();
    }


}
