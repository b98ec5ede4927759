/*
 * Splash entry screen that routes to MainActivity when IM login data is stored, and otherwise into
 * the login flow. It stays open after starting the next screen and closes only on a type-24
 * EventBus notice, registered for in onCreate and dropped in onDestroy. It is also set as
 * GroupMemberService's IsHighRoleListener: isHighRole answers false, and isUserDefineMessage
 * recognises custom message payloads and, for four kinds, raises a system notification once more
 * than MIN_WAIT_SECOND whole seconds have passed since the last onResume. Closing the lead
 * fragment saves the load flag and routes much as startup does.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.ui.fragment.LeadFragment;
import com.obrevo.rsperson.util.ShowClickableSpan;
import com.obrevo.rsperson.util.JudgeDefineMessageUtil;
import com.obrevo.rsperson.util.LoginUtil;
import com.obrevo.rsperson.util.NotificationUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;

import org.apache.commons.lang3.RandomUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends FragmentActivity implements LeadFragment.NotifyActivityListener, GroupMemberService.IsHighRoleListener {
    private RelativeLayout mRLLead;
    private RelativeLayout mRLRoot;
    /**
     * Wall-clock time of the last onResume. It is 0 until then, which makes the wait check pass at
     * once, since the interval is then the full epoch time in seconds.
     */
    private long mStartWaitMills;
    private int mWaitSecond;
    /**
     * Notifications are held back until more than this many whole seconds have passed since
     * onResume.
     */
    private int MIN_WAIT_SECOND = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        initLoad();
        // Registered after initLoad, and the subscriber is not sticky, so only notices posted from
        // here on reach it.
        EventBus.getDefault().register(this);
        // 设置用户角色的接口实现类
        GroupMemberService.getInstance().setIsHighRoleListener(this);

        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initView() {
        mRLLead = (RelativeLayout) findViewById(R.id.act_welcome_rl_lead);
        mRLRoot = (RelativeLayout) findViewById(R.id.act_welcome_rl_root);
    }

    private void clearFullFlag() {
        getWindow().setBackgroundDrawableResource(R.color.white);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initLoad() {
        SPUtil.getLoadFlag(this);
        // The splash image is set as the root background before routing.
        mRLRoot.setBackgroundResource(R.mipmap.splash1);

        // Stored IM login data leads straight to MainActivity; otherwise LoginUtil gets this
        // context through getInstance and then jumps to its default second login.
        if (SPUtil.getIMLoginData(this) != null) {
            nextStep();
        } else {
            LoginUtil.getInstance(this);
            LoginUtil.jumpDefaultSecondLogin(this);
        }
    }

    @Override
    public void finish() {
        // Closing this screen plays no exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Called by LeadFragment when it closes. The load flag is saved first; routing then matches
     * initLoad, except that without login data LoginActivity is opened directly.
     */
    @Override
    public void onCloseLeadFragment() {
        SPUtil.saveLoadFlag(this);
        if (SPUtil.getIMLoginData(this) != null) {
            nextStep();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Starts MainActivity with no transition; this activity is not finished here and waits for the
     * type-24 notice.
     */
    private void nextStep() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity messageNotice) {
        // Only type 24 closes the splash; every other type is ignored.
        switch (messageNotice.getType()) {
            case 24:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showUserProtocol() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_user_private_protocol, null);
        SpannableString spannableStringProtocol = new SpannableString("《用户安全政策》");
        ShowClickableSpan showClickableSpan = new ShowClickableSpan("《用户安全政策》", this);
        spannableStringProtocol.setSpan(showClickableSpan, 0, spannableStringProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = ((TextView) contentView.findViewById(R.id.user_private_protocol_tv_content));
        textView.setText("为了更好的保障您的个人权益，请您在使用我们的产品前，认真仔细阅读");
        textView.append(spannableStringProtocol);
        textView.append("中的全部内容，同意并接受全部条款后，开始使用我们的产品和服务。");
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        new MaterialDialog.Builder(this)
                .title("用户安全政策")
                .titleColor(Color.parseColor("#2a2a2a"))
                .titleGravity(GravityEnum.CENTER)
                .customView(contentView, true)
                .positiveText("同意")
                .positiveColorRes(R.color.appTheme)
                .backgroundColorRes(R.color.white)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .negativeText("不同意，退出")
                .negativeColorRes(R.color.color_878787)
                .onPositive((dialog, which) -> {
                    try {
                        dialog.dismiss();
                        SPUtil.saveLoadFlag(this);
                        if (SPUtil.getIMLoginData(this) != null) {
                            nextStep();
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .onNegative((dialog, which) -> {
                    // 结束应用
                    System.exit(0);
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the notification wait window each time the screen returns to the foreground.
        mStartWaitMills = System.currentTimeMillis();
    }

    @Override
    public boolean isUserDefineMessage(RXMessage rxMessage) {
        if (rxMessage == null) return false;
        String userData = rxMessage.getUserData();

        if (JudgeDefineMessageUtil.isLoginConfirmMessage(userData)) {
            return true;
        }

        if (JudgeDefineMessageUtil.isUnReadInfoSynchronizationMessage(userData)) {
            return true;
        }

        if (JudgeDefineMessageUtil.isRefreshToDoMessage(userData)) {
            return true;
        }

        if (JudgeDefineMessageUtil.isMYMessage(userData)) {
            sendNotification(userData);
            return true;
        }

        if (JudgeDefineMessageUtil.isFWMessage(userData)) {
            sendNotification(userData);
            return true;
        }

        if (JudgeDefineMessageUtil.isDKFMessage(userData)) {
            sendNotification(userData);
            return true;
        }

        if (JudgeDefineMessageUtil.isSZSJMessage(userData)) {
            sendNotification(userData);
            return true;
        }

        if (JudgeDefineMessageUtil.isSelfDefinedInfo(userData)) {
            return true;
        }

        return false;
    }

    public void sendNotification(String userData) {
        // Nothing is shown inside the wait window, for an empty payload or one without "msgType",
        // or when msgTitle or msgContent cannot be read from it.
        if (isCanSendNotification()) {
            if (!TextUtils.isEmpty(userData) && userData.contains("msgType")) {
                String title = UserData.getInstance().getValuetByKey(userData, "msgTitle");
                String content = UserData.getInstance().getValuetByKey(userData, "msgContent");
                // The current time in milliseconds, as text, is what NotificationUtil receives as
                // its time.
                String time = String.valueOf(System.currentTimeMillis());

                if (title != null && content != null) {
                    // RandomUtils.nextInt excludes its upper bound, so the request code falls in 0
                    // to 8.
                    int requestCode = RandomUtils.nextInt(0,9);
                    NotificationUtil notificationUtil = new NotificationUtil(this, requestCode, time, R.mipmap.ic_launcher, title, content);
                    Intent intent = new Intent(this, OnlineInfoActivity.class);
                    intent.putExtra("userData", userData);
                    // Tapping the notification opens OnlineInfoActivity with the raw payload under
                    // "userData"; CLEAR_TOP closes any activities above an existing
                    // OnlineInfoActivity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationUtil.notified(intent);
                }
            }
        }
    }

    private boolean isCanSendNotification() {
        // Integer division truncates. Resumed at 1,000 ms, a message at 11,999 ms gives 10 and is
        // held back; one at 12,000 ms gives 11 and is sent.
        long interval = (System.currentTimeMillis() - mStartWaitMills) / 1000;
        return interval > MIN_WAIT_SECOND;
    }

    @Override
    public boolean isHighRole(String account) {
        return false;
    }
}
