/*
 * Shows a screen telling the user that the account is also signed in on another device, whose name
 * must arrive in the "deviceName" intent extra. onCreate starts two async queries in initData
 * (push mute state over REST and the online device list from ECDevice), then binds the views in
 * initView. The is_mute_on flag drives the mute dialog text, both icons and the saved notify
 * preference. isMoreDevice decides which logout options the bottom popup offers. Choosing an
 * option sends a CMD message to the user's own id, broadcasts a logout action and closes the
 * activity.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.CCPPopupWindow;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;

import java.io.InvalidClassException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiLoginActivity extends SuperPresenterActivity {

    /**
     * 多端登录提示
     */
    private TextView multiLoginInfoTv;

    /**
     * 设备名称
     */
    private String deviceName;
    private TextView logoutBtn;

    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Rows of the logout popup, looked up once when changeIcon first builds it.
     */
    private TextView textView_pc,textView_web,textView_all,textView_tip;
    private CCPPopupWindow mPopupWindow;
    /**
     * Set only when ECDevice reports more than one online device; it is never reset to false.
     */
    private boolean isMoreDevice = false;
    /**
     * Mirrors the server mute state; false until getMuteState succeeds.
     */
    private boolean is_mute_on;
    private TranslateAnimation animation;
    private ImageView set_mute_iv;
    private ImageView pc_login_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty device name finishes the activity before initData and initView run,
        // so no view is bound and no request is sent.
        deviceName = getIntent().getStringExtra("deviceName");
        if(TextUtils.isEmpty(deviceName)){
            finish();
            return;
        }

        hideActionBar();

        // The callbacks started here write to set_mute_iv and pc_login_iv, which initView assigns,
        // so this relies on the responses arriving after initView has run.
        initData();
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_multi_login;
    }

    private void initData() {
        // 查询是否静默推送
        IMRequestUtils.getMuteState(RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Only a successful response with statusCode "000000" is used; a failure leaves
                // is_mute_on false. State "1" means muted, so "1" stores SETTINGS_MUTE_SHOW_NOTIFY
                // as false, and any other value or null stores true.
                if(response.isSuccessful() && response.body().get("statusCode").equals("000000")){
                    String state = response.body().getString("state");
                    is_mute_on = state != null && state.equals("1");
                    set_mute_iv.setBackgroundResource(is_mute_on? R.drawable.mute_on_btn:R.drawable.set_mute_off_btn);
                    pc_login_iv.setImageResource(is_mute_on? R.drawable.ytx_pc_login_mute_large_icon:R.drawable.ytx_pc_login_large_icon);
                    updateSettingState(ECPreferenceSettings.SETTINGS_MUTE_SHOW_NOTIFY, !is_mute_on);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
        ECDevice.getOnlineMultiDevice(new ECDevice.OnGetOnlineMultiDeviceListener() {
            @Override
            public void onGetOnlineMultiDevice(ECError error, ECMultiDeviceState... ecMultiDeviceStates) {
                // Only errorCode 200 is accepted. For example, two returned states set
                // isMoreDevice, while one state leaves it false.
                if(error.errorCode == 200){
                    // 多于一个设备在线时显示PC&Web选项
                    if(ecMultiDeviceStates.length>1){
                        isMoreDevice = true;
                    }
                }
            }
        });


    }

    private void initView() {
        multiLoginInfoTv = (TextView) findViewById(R.id.multiLoginInfoTv);

        multiLoginInfoTv.setText(getString(R.string.ytx_multi_login_info, deviceName));

        set_mute_iv = (ImageView) findViewById(R.id.set_mute_iv);
        pc_login_iv = (ImageView) findViewById(R.id.pc_login_iv);
        logoutBtn = (TextView) findViewById(R.id.logoutBtn);
        logoutBtn.setText(getString(R.string.ytx_multi_logout, deviceName));
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device name doubles as the device type that decides which popup rows are
                // visible.
                changeIcon(deviceName);
            }
        });

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.send_file_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMPluginManager.getManager().startSingChat(MultiLoginActivity.this, "~ytxfa", true);
            }
        });


        set_mute_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMuteDialog();
            }
        });
    }

    /**
     * Builds a confirm dialog whose message, button text and button colour all follow the current
     * is_mute_on value.
     */
    private void selectMuteDialog() {
        RXAlertDialog rxAlertDialog = new RXAlertDialog.Builder(MultiLoginActivity.this)
                .setMessage(is_mute_on? R.string.mute_on_tip: R.string.mute_off_tip)
                .setPositiveButton(is_mute_on? R.string.mute_on_notice: R.string.mute_off_notice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the current is_mute_on value, and the local flag flips only after
                        // a "000000" reply, so a failed request leaves the UI and preference
                        // unchanged.
                        IMRequestUtils.setMuteState(RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN,
                                is_mute_on,new Callback<JSONObject>() {

                                    @Override
                                    public void onResponse(Call<JSONObject> call,
                                                           Response<JSONObject> response) {
                                        if (response.isSuccessful()
                                                && response.body().get("statusCode")
                                                .equals("000000")) {
                                            // After the flip, the icons and the inverse notify
                                            // preference are updated together, then the
                                            // multi-device-state broadcast is sent.
                                            is_mute_on = !is_mute_on;
                                            set_mute_iv.setBackgroundResource(is_mute_on? R.drawable.mute_on_btn:R.drawable.set_mute_off_btn);
                                            pc_login_iv.setImageResource(is_mute_on? R.drawable.ytx_pc_login_mute_large_icon:R.drawable.ytx_pc_login_large_icon);
                                            updateSettingState(ECPreferenceSettings.SETTINGS_MUTE_SHOW_NOTIFY, !is_mute_on);
                                            RongXinApplicationContext
                                                    .sendBroadcast(new Intent(
                                                            "com.yuntongxun.action.intent.ACTION_MULTI_DEVICE_STATE"));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JSONObject> call, Throwable t) {

                                    }

                                });
                    }
                }).setPositiveColor(is_mute_on? Color.BLACK:getResources().getColor(R.color.ytx_color_normal))
                .setNegativeButton(R.string.app_cancel,null)
                .create();
        if (rxAlertDialog == null) {
            return;
        }
        // The dialog is registered with RXDialogMgr for this activity before it is shown.
        RXDialogMgr.putDialog(MultiLoginActivity.this, rxAlertDialog);
        rxAlertDialog.show();
    }


    /**
     * pc端退出登录
     *
     * @param deviceType
     */
    private void logoutPCDevice(String deviceType) {

        // The command goes to the current user's own id as both session and recipient. Its user
        // data carries sMsgType "20", online "0" and the deviceType code: "33" from the Web row,
        // "20" from the PC row, "20|33" from the combined row.
        final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.CMD);
        msg.setSessionId(AppMgr.getUserId());
        msg.setTo(AppMgr.getUserId());
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("sMsgType", "20");
            object.put("online", "0");
            object.put("deviceType",deviceType);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        msg.setUserData(object.toString());
        ECCmdMessageBody body = new ECCmdMessageBody("Log out");
        // Offline push and hint are on, while sync and save are off, for this command body.
        body.setIsOfflinePush(true);
        body.setIsSyncMsg(false);
        body.setIsSave(false);
        body.setIsHint(true);

        msg.setBody(body);
        IMChattingHelper.getInstance().sendRXMessage(msg, true, false);

        // After sending, the logout action is broadcast, the popup is dismissed if it is showing,
        // and the activity finishes, so each option is used at most once per screen.
        RongXinApplicationContext
                .sendBroadcast(new Intent("com.yuntongxun.action.intent.ACTION_MULTI_LOGIN_OUT"));

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        finish();
    }

    /**
     * 弹出注销登陆按钮框
     */
    private void changeIcon(String deviceType) {
        // The popup is built only on the first call and reused afterwards, so its labels and
        // visibility keep the isMoreDevice and deviceType values from that moment. If the device
        // list arrives after the first open, the popup keeps its single-device layout.
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.popupwindow_logout, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 点击空白处时，隐藏掉pop窗口
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            // A background drawable, focus and outside-touchable together let a tap outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 从底部滑入的动画
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);

            textView_web = (TextView) popupView.findViewById(R.id.tv_web_logout);
            textView_pc = (TextView) popupView.findViewById(R.id.tv_pc_logout);
            textView_all = (TextView) popupView.findViewById(R.id.tv_more_logout);
            textView_tip = (TextView) popupView.findViewById(R.id.tip_tv);

            // With several devices the generic labels "PC" and "Web" are used; otherwise every
            // label shows the device name.
            textView_tip.setText(getString(R.string.ytx_device_tip, isMoreDevice? "PC" : deviceType, isMoreDevice? "PC" : deviceType));
            textView_web.setText(getString(R.string.ytx_device_logout,isMoreDevice? "Web":deviceType));
            // The Web row appears for several devices or a "Web" or "H5" name, and the PC row
            // appears for "Windows" or "Mac". For example, a single device named "Mac" shows only
            // the PC row labelled "Mac", and a name matching neither leaves only the cancel row.
            textView_web.setVisibility(isMoreDevice||deviceType.equals("Web")||deviceType.equals("H5") ? View.VISIBLE : View.GONE);
            textView_web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutPCDevice("33");
                }
            });
            textView_pc.setVisibility(isMoreDevice||deviceType.equals("Windows")||deviceType.equals("Mac") ? View.VISIBLE : View.GONE);
            textView_pc.setText(getString(R.string.ytx_device_logout,isMoreDevice? "PC":deviceType));
            textView_pc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutPCDevice("20");
                }
            });
            textView_all.setText(getString(R.string.ytx_device_logout, "PC&Web"));
            // The combined PC&Web row appears only when several devices are online.
            textView_all.setVisibility(isMoreDevice ? View.VISIBLE : View.GONE);
            textView_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutPCDevice("20|33");
                }
            });
            popupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        // A popup that is already showing is dismissed first, so a repeated click re-shows it at
        // the bottom and replays the slide.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // It is anchored to the root view at bottom centre, and the slide is applied to the
        // content view.
        popupWindow.showAtLocation(logoutBtn.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);

    }


    /**
     * 更新到Preferences
     */
    public void updateSettingState(ECPreferenceSettings settings, Object obj) {
        try {
            ECPreferences.savePreference(settings, obj, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }

    }

    private void showLogoutDialog(){
    }

    @Override
    protected boolean isEnableSwipe() {
        // Swipe-to-close is turned off for this screen.
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is provided for this activity.
        return null;
    }
}
