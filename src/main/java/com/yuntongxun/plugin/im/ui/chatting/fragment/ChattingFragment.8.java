package com.yuntongxun.plugin.im.ui.chatting.fragment;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.dialog.RXSunCodeDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.net.model.LocSLocationShareUserData;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.anim.EmojiRainFrameLayout;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.plugin.FileExplorerActivity;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.location.ui.LocationPlugin;
import com.yuntongxun.plugin.location.ui.RongXinProxyUI;
import com.yuntongxun.plugin.location.ui.googleMap.MapsActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 聊天主界面
 */
public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter>
        implements AbsListView.OnScrollListener,
        GroupMemberService.OnSynsGroupMemberListener,
        IChattingView, GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble, SensorController.OnSensorCallbackListener, ChattingListAdapter.OnChattingMsgListener, IMChattingHelper.OnDownLoadListener,
        ChattingReEditeClickListener {
    private ChattingListAdapter mChattingAdapter;
    private RXMessageListView mListView;
    private OnChattingAttachListener mAttachListener;
    private File mTmpFile;
    /**
     * -1 until a conversation thread is assigned; setChattingSessionRead passes it as is.
     */
    private long mThread = -1;
    /**
     * Static, so the current recipient is shared by every instance of this fragment.
     */
    private static String mRecipients;
    private String mUsername;
    public CCPChattingFooter2 mChattingFooter;
    private EmojiRainFrameLayout mEmojiRain;
    private boolean isFileTransfer;
    /**
     * Static flag, shared across instances; a location share of type 5 clears it.
     */
    public static boolean isClickLocationTxtRow;

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Every branch below switches on the action, so a null intent or an empty action stops
        // here.
        if (intent == null || TextUtil.isEmpty(intent.getAction())) {
            LogUtil.e("RongXin.ChattingFragment", " handleReceiver intent or action null " + intent);
            return;
        }
        LogUtil.d("RongXin.ChattingFragment", " handleReceiver " + intent.getAction());

        if ("com.yuntonxun.ecdemo.ACTION_GROUP_DEL".equals(intent.getAction()) && intent.hasExtra("group_id")) {
            String groupId = intent.getStringExtra("group_id");
            // Only a dismissal of the group shown here closes the chat; a null group id is
            // ignored.
            if (groupId == null || !groupId.equals(mRecipients)) {
                return;
            }
            hideHeader(false, 2);
            RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip), getString(R.string.group_is_dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The finish mark is set before finish() so the closing path sees it.
                    markFinish(true);
                    finish();
                }

            }, null);
            if (dialog != null) {
                dialog.show();
            }
        } else if (intent.getAction().equals("com.yuntongxun.action.intent.chatting_content_anim")) {

            // Five drawables, 10 per drop, 3000 ms total, each falling for 2000 ms, a new drop
            // every 400 ms.
            final int drawbles[] = {R.drawable.emoji_1_3, R.drawable.emoji_2_3, R.drawable.emoji_3_3, R.drawable.emoji_4_3, R.drawable.emoji_5_3};
            mEmojiRain.addEmoji(drawbles);
            mEmojiRain.setPer(10);
            mEmojiRain.setDuration(3000);
            mEmojiRain.setDropDuration(2000);
            mEmojiRain.setDropFrequency(400);
            mEmojiRain.startDropping();

        } else if (intent.getAction().equals("com.egfbank.imhengxin_update_redpacket")) {
            mChattingAdapter.notifyChange();
        } else if (intent.getAction().equals("com.yuntongxun.action.intent.action_message_revoke")) {
            String revokeMsgId = intent.getStringExtra("revokeMsgId");
            if (!TextUtil.isEmpty(revokeMsgId)) {
                // A revoke only matters here if a voice message is playing. Position -1 means no
                // row is tied to playback.
                if (MediaPlayTools.getInstance().isPlaying()) {
                    int position = MediaPlayTools.getInstance().mVoicePosition;
                    if (position != -1) {
                        RXMessage item = mChattingAdapter.getItem(position);
                        if (item != null && item.getMsgId() != null) {
                            // Playback pauses only when the playing row is the revoked message
                            // itself.
                            if (revokeMsgId.equals(item.getMsgId())) {
                                mChattingAdapter.palyPause();
                            }
                        }
                    }
                }
            }
        } else if ("com.yuntongxun.rongxin_chat_state".equals(intent.getAction())) {
            // Typing state is ignored when the feature is off or when isPeerChat() is true.
            if (!RXConfig.SHOW_CHAT_USER_STATE) {
                return;
            }
            if (isPeerChat()) {
                return;
            }
            String state = intent.getStringExtra("chat_state");
            String recipients = intent.getStringExtra("chat_state_from");
            // A null mRecipients accepts state from any sender.
            if (mRecipients != null && !mRecipients.equals(recipients)) {
                LogUtil.i("RongXin.ChattingFragment", "Is not a status message sent by the current chat object");
                return;
            }
            try {
                // The state extra carries an ImUserState ordinal as text. Non-numeric text throws
                // and is caught below, leaving the title unchanged. Any other value restores the
                // contact name.
                if (!TextUtils.isEmpty(state) && Integer.parseInt(state) == ChattingPresenter.ImUserState.WRITE.ordinal()) {
                    setActionBarTitle(getString(R.string.ytx_begin_inputted));
                } else if (!TextUtils.isEmpty(state) && Integer.parseInt(state) == ChattingPresenter.ImUserState.RECORD_VOICE.ordinal()) {
                    setActionBarTitle(getString(R.string.ytx_begin_recordings));
                } else {
                    setActionBarTitle(mUsername);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE".equals(intent.getAction())) {
            String recipients = intent.getStringExtra("groupId");

            if (mRecipients.equals(recipients))
                this.initEmployeeStatus();

        } else if ("com.yuntongxun.action.intent.ACTION_MSG_COUNT_NOTICE_SET_MUTE".equals(intent.getAction())) {
            int msgCount = intent.getIntExtra("msgCount", 0);
            if (RXConfig.MESSAGE_NOTICE_READ_COUNT) {
                // A zero count shows empty text rather than "0".
                setActionleft(msgCount == 0 ? "" : msgCount + "");
            }

        } else if (CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())) {

            Log.e("wang", "聊天界面收到通讯录下载成功广播");
            reInitEmployeeStatus();
            mChattingAdapter.notifyChange();

        } else if ("com.yuntongxun.laidian.intent.ACTION_INIT_EMEPLOYEE_INFO".equals(intent.getAction())) {
            Log.e("wang", "聊天界面收到员工信息请求成功广播");
            ChattingListAdapter adapter = this.mChattingAdapter;
            if (adapter != null)
                adapter.notifyChange();
        } else if ("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS".equals(intent.getAction())) {
            String groupId = intent.getStringExtra("groupId");
            if (!TextUtil.isEmpty(groupId)) {
                // A notice for this group refreshes its meeting info and syncs group info. Notices
                // for other groups skip this.
                if (groupId.equals(mRecipients)) {
                    getMeetInfo(mRecipients);
                    GroupService.syncGroupInfo(mRecipients);
                }
            }

            // With no group id, meeting info is refreshed for the current recipients.
            if (TextUtil.isEmpty(groupId)) {
                getMeetInfo(getRecipients());
            }

            // Both extras must be present. If one is unreadable, the defaults are not admin and
            // allowed to speak.
            if (intent.hasExtra("group_member_is_can_speak") && intent.hasExtra("member_is_administrator")) {
                boolean isAdmin = intent.getBooleanExtra("member_is_administrator", false);
                boolean isCanSpeak = intent.getBooleanExtra("group_member_is_can_speak", true);
                setTv_is_can_speak_hint(isCanSpeak, isAdmin);
            }

            if (intent.hasExtra("com.yuntongxun.im.KEY_GroupDeclared")) {
                String content = intent.getStringExtra("com.yuntongxun.im.KEY_GroupDeclared");
                // Example: "@" + everyone label + "\n" + notice tips + ":\n" + content.
                String groupNotice = "@" + getString(R.string.im_everyone) + "\n" + getString(R.string.str_group_notice_tips) + ":\n" + content;
                String single = intent.getStringExtra("select_conv_user");
                // With no target user the @ mention is cleared and the method returns, so the
                // notice is never sent.
                if (TextUtils.isEmpty(single)) {
                    mChattingFooter.setAtSomebody("");
                    LogUtil.d("RongXin.ChattingFragment", "@ [nobody]");
                    return;
                } else {
                    LogUtil.d("RongXin.ChattingFragment", "@ " + single);
                    // Under isPeerChat(), targeting the recipient itself shows the everyone label
                    // instead of a nickname.
                    if (isPeerChat() && mRecipients.equals(single)) {
                        mChattingFooter.setAtSomebody(getString(R.string.im_everyone));
                    } else {
                        mChattingFooter.setAtSomebody(IMPluginHelper.initNickName(getActivity(), single));
                    }
                    mChattingFooter.putSomebody(single);
                }

                if (mPresenter != null) {
                    // User state is reset to NONE before the notice text goes out with the
                    // collected @ targets.
                    mPresenter.handleSendUserStateMessage(String.valueOf(ChattingPresenter.ImUserState.NONE.ordinal()), mRecipients);
                    mPresenter.handleSendTextMessage(groupNotice, mRecipients, false, isFileTransfer, mChattingFooter.getAtSomeBodyArray());
                }
            }
        } else if ("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO".equals(intent.getAction())) {

            String contactName = intent.getStringExtra("contact_user");
            String recipients = intent.getStringExtra("recipients");
            // The title changes only for a non-empty name sent for this chat. The adapter is
            // refreshed either way.
            if (!TextUtil.isEmpty(contactName) && mRecipients.equals(recipients)) {
                mUsername = contactName;
                setActionBarTitle(mUsername);
            }
            ChattingListAdapter adapter = this.mChattingAdapter;
            if (adapter != null)
                adapter.notifyChange();

        } else if ("com.yuntongxun.action.intent.ACTION_SUN_FLOWER_CODE".equals(intent.getAction())) {

            String recipients = intent.getStringExtra("mRecipients");
            Intent sunCodeIntent = new Intent(getActivity(), RXSunCodeDialog.class);
            sunCodeIntent.putExtra("mRecipients", recipients);
            getActivity().startActivity(sunCodeIntent);

        } else if ("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE".equals(intent.getAction())) {

            String userJson = intent.getStringExtra("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE");
            // An unparsable or empty payload gives no bean and ends handling.
            LocSLocationShareUserData bean = JSON.parseObject(userJson, LocSLocationShareUserData.class);
            if (bean == null) {
                return;
            }
            String recipients = intent.getStringExtra("sessionId");
            // A null mRecipients accepts a share from any session.
            if (mRecipients == null || mRecipients.equals(recipients)) {
                int type = bean.getType();
                switch (type) {
                    // Type 1 fetches the location room and type 5 hides header 1. Types 2 to 4 and
                    // any other type do nothing.
                    case 1:
                        getLocationRoomByUser();
                        break;
                    case 2:
                    case 3:
                    case 4:
                        break;
                    case 5:
                        // Type 5 also clears the location row flag and redraws the list so rows
                        // drop that state.
                        hideHeader(false, 1);
                        isClickLocationTxtRow = false;
                        mChattingAdapter.notifyChange();
                        break;
                }

            }
        }
    }

    private static class SmoothScrollToPosition {

        static void setSelectionFromTop(final ListView lv, final int index,
                                        final int top, final boolean isSmooth) {
            if (lv == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelectionFromTop position " + index + " smooth " + isSmooth);
            // isSmooth is only logged; the jump is always immediate and the target row is also
            // marked checked.
            lv.setItemChecked(index, true);
            lv.setSelectionFromTop(index, top);
        }

        static void setSelection(final ListView lv, final int index, final boolean isSmooth) {
            if (lv == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelection position " + index + " smooth " + isSmooth);
            lv.setItemChecked(index, true);
            lv.setSelection(index);
        }

        static void smoothScrollToPosition(ListView listView, int position) {
            int first = listView.getFirstVisiblePosition();
            // Jumping far back to one of the first ten rows selects row 10 first, then the target.
            // For example, first visible 50 and target 3 gives 50 - 3 = 47 >= 10 with 3 < 10, so
            // the list selects 10, then 3.
            if (first - position >= 10 && position < 10) {
                listView.setSelection(10);
            }
            listView.setSelection(position);

            final ListView fListView = listView;
            final int fPos = position;
            // The smooth scroll is posted so it runs after the selection above has been laid out,
            // not in the same pass.
            fListView.post(new Runnable() {

                @Override
                public void run() {
                    fListView.smoothScrollToPosition(fPos);
                }
            });
        }
    }

    /**
     * 设置聊天界面、群组已读标记
     */
    private void setChattingSessionRead() {
        DBRXConversationTools.getInstance().setChattingSessionRead(mThread);
    }

    private static Method mFlingEndMethod;
    private static Field mFlingEndField;

    /**
     * Does nothing unless mFlingEndMethod is set. Any reflection error is swallowed, so a failed
     * fling stop never interrupts the scroll that follows.
     */
    public static void stopScroll(ListView listView) {
        if (mFlingEndMethod != null) {
            try {
                mFlingEndMethod.invoke(mFlingEndField.get(listView));
            } catch (Exception e) {
            }
        }
    }

    private void scrollListViewToLast() {
        if (mListView == null) {
            return;
        }
        stopScroll(mListView);
        // Count and last visible position are read when the runnable runs, 100 ms later, not when
        // it is posted.
        mListView.postDelayed(new Runnable() {
            public void run() {
                int lastVisiblePosition = mListView
                        .getLastVisiblePosition();
                int lastPosition = mListView.getCount() - 1;
                LogUtil.v("RongXin.ChattingFragment" + "ChattingFooterEventImpl",
                        "last visible/adapter=" + lastVisiblePosition + "/"
                                + lastPosition);
                // With more than one row the last row is pinned to the top edge (top 0). On an
                // empty list lastPosition is -1.
                if (mListView.getCount() > 1) {
                    SmoothScrollToPosition.setSelectionFromTop(mListView, lastPosition, 0, true);
                } else {
                    SmoothScrollToPosition.setSelection(mListView, lastPosition, true);
                }
            }
        }, 100);
    }

    private void handleSelectImageIntent() {
        if (EasyPermissionsEx.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder();
            if (RXConfig.SHOW_LOCAL_VIDEO) {
                // Videos are offered only outside burn mode. Pictures and videos are each limited
                // to 9; results return under request code 4.
                if (!mChattingFooter.getChattingFooterBar().isBurnMode()) {
                    builder.containVideo(true).limitVideo(9);
                }
            }
            builder.showCamera(false).showOriginal(true).limit(9).start(getActivity(), this, 4);
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleSDCard), 16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void handleTakingPictureIntent() {
        if (EasyPermissionsEx.hasPermissions(getContext(), PermissionActivity.needPermissionsJoin)) {
            if (CheckUtil.isCameraUseable()) {
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.yuntongxun.plugin_smallvideo.CameraActivity");
                // Burn mode starts the camera with a different button state flag.
                if (mChattingFooter.getChattingFooterBar().isBurnMode()) {
                    intent.putExtra("camera_button_state", 0x101);
                } else {
                    intent.putExtra("camera_button_state", 0x103);
                }
                startActivityForResult(intent, 5);
            } else {
                CheckUtil.setCameraPermission(getContext());
            }
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleCamera), 25, PermissionActivity.needPermissionsJoin);
        }
    }

    private void handleSelectFileIntent() {
        if (EasyPermissionsEx.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(getActivity(), FileExplorerActivity.class);
            startActivityForResult(intent, 42);
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleSDCard), 16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void handleSelectPhotoIntent() {
        if (EasyPermissionsEx.hasPermissions(getContext(), PermissionActivity.needPermissionsCamera)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without an app that handles image capture, only a toast is shown.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                // mTmpFile keeps the target file so the result for request code 3 can find the
                // captured photo.
                mTmpFile = PhotoPicker.createFile(getActivity().getApplicationContext());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(intent, 3);
            } else {
                Toast.makeText(getActivity().getApplicationContext(), R.string.picker_msg_no_camera, Toast.LENGTH_SHORT).show();
            }
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleCamera), 17, PermissionActivity.needPermissionsCamera);
        }
    }

    public void doResendMsgRetryTips(final RXMessage msg, int fail) {
        // 发送失败的消息，重新发送
        RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(),
                getString(R.string.chatting_resend_title),
                getString(R.string.chatting_resend_content),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Forward data is prepared for the message before it is resent.
                        ForwardHelper.getInstance().prepareMultiUserData(msg, isFileTransfer());
                        IMChattingHelper.getInstance().reSendECMessage(msg);
                    }
                }, null);
        if (dialog != null) {
            dialog.show();
        }
    }

    private void keepScreenOnState(boolean isOn) {
        if (mListView != null) {
            mListView.setKeepScreenOn(isOn);
        }
    }

    @Override
    public ChattingPresenter getPresenter() {
        // When no presenter exists yet, each call returns a new instance; none is stored here.
        if (mPresenter != null) {
            return mPresenter;
        }
        return new ChattingPresenter();
    }

    public void addItems(final AppPanelControl.Item... items) {
        mChattingFooter.addItems(items);
    }

    public void addItems(List<AppPanelControl.Item> mItems) {
        mChattingFooter.addItems(mItems);
        LogUtil.d("RongXin.ChattingFragment", "[addItems] " + mAttachListener);
    }

    private void handleLocation() {
        // From Android Q on, a separate location permission set is both checked and requested.
        if (EasyPermissionsEx.
                hasPermissions(getContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionActivity.needPermissionsLocationsQ : PermissionActivity.needPermissionsLocations)) {
            goToMap();
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleLocation), 21,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionActivity.needPermissionsLocationsQ : PermissionActivity.needPermissionsLocations);
        }
    }

    private void goToMap() {

        // The callback is static, so each map opening replaces the one left by an earlier chat.
        LocationPlugin.mOnLocationCallback = new LocationPlugin.OnLocationCallback() {
            @Override
            public void onUpdateMapShot(String fileId, final String savePath, final Bitmap bmp) {

                final String finId = fileId;
                // The map shot is written to the message store 500 ms later on the UI thread.
                ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("RongXin.ChattingFragment", " onMapScreenShot run " + finId);
                        DBECMessageTools.getInstance().updateLocationMapShot(finId, savePath, bmp);
                    }
                }, 500l);

            }
        };
        Intent intent = new Intent();
        // The isTaiWanVersion flag selects MapsActivity; otherwise RongXinProxyUI opens. Both
        // return under request code 17.
        if (RXConfig.isTaiWanVersion) {
            intent.setClass(getActivity(), MapsActivity.class);
        } else {
            intent.setClass(getActivity(), RongXinProxyUI.class);
        }
        startActivityForResult(intent, 17);
    }
}
