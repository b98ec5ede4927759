package com.yuntongxun.plugin.im.ui.chatting.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.IMRedPacketManager;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.ChattingMoreBtnBarHelper;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter>
        implements AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener ,IChattingView
    , GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener
    , MessagePageAble
    , SensorController.OnSensorCallbackListener, ChattingListAdapter.OnChattingMsgListener ,IMChattingHelper.OnDownLoadListener
    , ChattingReEditeClickListener {

    private RXMessageListView mListView;

    private RXPullDownView mPullDownView;

    /**
     * Static, so shared by every instance. It is cleared when a picker returns without a usable
     * result.
     */
    public static boolean isFireMsg = false;

    public CCPChattingFooter2 mChattingFooter;

    /**
     * Page size for the first message load. onMsgInit resets it to 18 after a located-message
     * jump.
     */
    private int mDefaultLoadCount = 18;

    private boolean isJoinGroup;

    private ChattingListAdapter mChattingAdapter;

    private static String mRecipients;

    private File mTmpFile;

    ChattingMoreBtnBarHelper mMoreHelper;

    private String locateMsgId;

    private int locateMsgIndex;

    private ECHandlerHelper mHandlerLooper;

    private String mUsername;

    private boolean isFileTransfer;


    private static class SmoothScrollToPosition {
        /**
         * smoothListView is only logged. The jump is never animated.
         */
        static void setSelectionFromTop(ListView v, int position, int y,
                                        boolean smoothListView) {
            if (v == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelectionFromTop position " + position + " smooth " + smoothListView);
            v.setItemChecked(position, true);
            v.setSelectionFromTop(position, y);
        }

        static void setSelection(ListView v, int position, boolean smoothListView) {
            if (v == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelection position " + position + " smooth " + smoothListView);
            v.setItemChecked(position, true);
            v.setSelection(position);
        }

        static void smoothScrollToPosition(final ListView listView, int position) {
            // A target 10 or more rows above the first visible row, and itself within the first
            // 10, is first selected at row 10. The selection then moves to the target either way.
            if (listView.getFirstVisiblePosition() - position >= 10) {
                if(position < 10) {
                    listView.setSelection(10);
                }
            }

            listView.setSelection(position);

            final int temp = position;
            // The smooth scroll is posted so it runs after the list has laid out the new
            // selection.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(temp);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.d("RongXin.ChattingFragment", "onActivityResult: "
                + "requestCode=" + requestCode
                + ", resultCode=" + resultCode
                + ", data=" + intent);

        setSingleActionMenuItemEnabled(0, true);

        // For every request except 42 and 212, a result other than RESULT_OK or 9 ends here,
        // clearing the local-photo preference flag and isFireMsg. Requests 42 and 212 ignore the
        // result code and stop only when no intent came back.
        if (requestCode != 42 && requestCode != 212) {
            if(resultCode != Activity.RESULT_OK && resultCode != 9) {
                LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
                boolean isLocalPhoto = ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);
                if (isLocalPhoto) {
                    ECPreferences.getSharedPreferencesEditor().putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false).commit();
                }
                isFireMsg = false;
                return;
            }
        } else if (intent == null) {
            return;
        }

        // Request 6 closes this screen only when the returned intent carries the quit flag.
        if (requestCode == 6) {
            if (intent.getBooleanExtra("com.yuntongxun.rongxin_quit", false)) {
                markFinish(true);
                finish();
            }
            return;
        } else if(requestCode == 2) {
            if(intent == null) {
                return;
            }
            ArrayList<String> lists = intent.getStringArrayListExtra("picker_result");
            if(lists != null && !lists.isEmpty()) {
                final String path = lists.get(0);
                new File(path).exists();
            }
            return;
        } else if (intent != null && 42 == requestCode) {
            mPresenter.handleSendFileAttachMessage(this , intent);
            return;
        }

        // Requests 3, 4 and 3021 fall through to the image and camera handling below. Every other
        // code is handled inside this block and returns.
        if (requestCode != 3 && requestCode != 4 && requestCode != 3021) {
            if (requestCode == 212) {
                String selectUser = intent.getStringExtra("select_conv_user");
                if (TextUtils.isEmpty(selectUser)) {
                    // An empty pick clears the @ target, and nothing is inserted.
                    mChattingFooter.setAtSomebody("");
                    LogUtil.d("RongXin.ChattingFragment", "@ [nobody]");
                    return;
                }
                LogUtil.d("RongXin.ChattingFragment", "@ " + selectUser);
                // In a peer chat, picking the conversation's own recipient is shown as the
                // "everyone" label. The real id is still stored by putSomebody.
                if (isPeerChat() && mRecipients.equals(selectUser)) {
                    mChattingFooter.setAtSomebody(getString(R.string.im_everyone));
                } else {
                    mChattingFooter.setAtSomebody(IMPluginHelper.initNickName(getActivity(), selectUser));
                }
                mChattingFooter.putSomebody(selectUser);
                postSetAtSome(true);
                return;
            }

            if (requestCode == 17 && intent != null) {
                String title = intent.getStringExtra("com.yuntongxun.rongxin.location_addr");
                float lat = intent.getFloatExtra("com.yuntongxun.rongxin.location_lat", 0.f);
                float lng = intent.getFloatExtra("com.yuntongxun.rongxin.location_lng", 0.f);
                String imagePath = intent.getStringExtra("com.yuntongxun.rongxin.location_shot_map");
                mPresenter.handleSendLocationMessage(mRecipients, title ,lat , lng  , imagePath);
                return;
            }

            if (requestCode == 9 && intent != null) {
                String path = intent.getStringExtra("path");
                String content = intent.getStringExtra("content");
                if (!TextUtil.isEmpty(path)) {
                    checkPreviewImage(path, content);
                }
                return;
            }

            // Request 10 does not return here. None of the later checks match 10, so it ends at
            // the shared return.
            if (requestCode == 10 && intent != null) {
                mPresenter.handleVideoRecordSend(mRecipients, intent, isFileTransfer);
            }

            if (requestCode == 5 && intent != null) {
                int type = intent.getIntExtra("type", 0);
                if (0 == type) {
                    List<Uri> mSelectedImages = new ArrayList<>();
                    String fileUrl = intent.getStringExtra("file_url");
                    if (TextUtil.isEmpty(fileUrl)) {
                        ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                        return;
                    }
                    File file = new File(fileUrl);
                    if (!file.exists()) {
                        ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                        return;
                    }
                    mSelectedImages.add(Uri.fromFile(file));
                    // Without a handler the images are dropped without any message to the user.
                    if (mHandlerLooper != null) {
                        mHandlerLooper.postRunnOnThead(new ImageDispose(mSelectedImages));
                    }
                } else {
                    mPresenter.handleVideoRecordSend(mRecipients , intent , isFileTransfer);
                }
            }

            if(requestCode == 99 && intent != null) {
                IMRedPacketManager.getInstance().getOnIMRedPacketListener().onIMSendRedPacketMessage(getActivity(), intent, mRecipients,
                        getChattingFooter().getAtSomeBodyArray());
            }
            return;
        }

        if (requestCode == 4) {
            if (intent == null) {
                return;
            }
            List<Uri> mSelectedImages = intent.getParcelableArrayListExtra("OUT_PUT_IMAGES");
            if (mSelectedImages == null) {
                Uri uri = intent.getParcelableExtra("OUT_PUT");
                if (uri == null) {
                    return;
                }
                mSelectedImages = new ArrayList<>();
                mSelectedImages.add(uri);
            }

            // An empty selection still goes on to check for picked videos.
            if (!mSelectedImages.isEmpty() && mHandlerLooper != null) {
                mHandlerLooper.postRunnOnThead(new ImageDispose(mSelectedImages));
            }

            List<Uri> selectedVideo = intent.getParcelableArrayListExtra("OUT_PUT_VIDEOS");
            if(selectedVideo != null && !selectedVideo.isEmpty()) {
                // The same intent is reused for each video, so file_url is overwritten before each
                // send. The presenter must read it during the call.
                for(Uri uri : selectedVideo) {
                    intent.putExtra("file_url", uri.getPath());
                    mPresenter.handleVideoRecordSend(mRecipients, intent, isFileTransfer);
                }
            }
        } else if (requestCode == 3) {
            // The camera writes into mTmpFile. A missing file is reported as an abnormal picture.
            if (resultCode == Activity.RESULT_OK) {
                if (mTmpFile == null || !mTmpFile.exists()) {
                    ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                    return;
                }
                doPreviewPhoto(mTmpFile.getAbsolutePath());
            } else if (mTmpFile != null && mTmpFile.exists()) {
                mTmpFile.delete();
            }
        } else {
            if (intent == null) {
                return;
            }

            List<Uri> mSelectedImages = new ArrayList<>();
            final String dataInfo = intent.getStringExtra("data");
            if (TextUtil.isEmpty(dataInfo)) {
                ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                return;
            }

            File file = new File(dataInfo);
            if (!file.exists()) {
                ToastUtil.showMessage(R.string.ytx_abnormal_picture);
                return;
            }

            mSelectedImages.add(Uri.fromFile(file));
            if (mHandlerLooper != null) {
                mHandlerLooper.postRunnOnThead(new ImageDispose(mSelectedImages));
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 32:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    handleSystemCall();
                }
                break;
            case 21:
                // These requests proceed only when the first two entries of grantResults are both
                // granted.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    goToMap();
                }
                break;
            case 25:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    handleTakingPictureIntent();
                }
                break;
            case 33:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    goToLocationShareMap(getContext() , mRecipients , isPeerChat());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSyncGroupInfo(String groupId) {
        // Sync events for other conversations are ignored.
        if(groupId == null || !groupId.equals(mRecipients)) {
            return;
        }
        ECGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if(group != null) {
            setActionBarTitle(group.getName());
            // The member count shows as 0 until the user has joined the group.
            String supplyMemberCount = "(" + (isJoinGroup?group.getCount():0) + ")";
            setActionBarSupplementTitle(supplyMemberCount);
            mUsername = group.getName();
            group.getOwner();
            DBRXGroupMemberTools mGroupMemberTools = DBRXGroupMemberTools.getInstance();
            boolean isAdminCens = mGroupMemberTools.isAdministratorOfGroup(group.getGroupId(), AppMgr.getUserId());
            setTv_is_can_speak_hint(!group.isForbid(),isAdminCens);
        }
    }

    @Override
    public void onGroupDel(String groupId) {
        if(groupId == null || !groupId.equals(mRecipients)) {
            return;
        }
        markFinish(true);
        finish();
    }

    public CharSequence getUsername() {
        // While the title shows the typing hint, the stored conversation name is returned instead.
        if(getActionBarTitle().equals(getString(R.string.ytx_begin_inputted))){
            return mUsername;
        }
        return getActionBarTitle();
    }

    @Override
    public void onSyncUserState(String username) {
        if(!RXConfig.isChicTalkPlatform()) {
            setActionBarSubTitle(username);
        }
    }

    @Override
    public void moreActionComplete() {
        if(mMoreHelper != null) {
            mMoreHelper.exitChattingMoreMode();
        }
    }

    @Override
    public Context getCurrentContext() {
        return getContext();
    }

    @Override
    public void onMsgInit(final int count) {
        if(TextUtils.isEmpty(locateMsgId)) {
            onPrepareScrollToPosition(count <= mDefaultLoadCount);
        } else {
            // When jumping to a located message, the adapter is reattached after 500 ms and the
            // selection is counted back from the end of the loaded window. With 10 loaded and
            // locateMsgIndex 3 the position is 7. With 30 loaded only 18 are in the window, so the
            // position is 18 - 3 = 15.
            mListView.postDelayed(new Runnable() {
                public void run() {
                    if(!TextUtils.isEmpty(IMPluginManager.msgIdToDoList)){
                        mChattingAdapter.setStartAnimation(true);
                    }
                    mListView.setAdapter(mChattingAdapter);
                    if(!TextUtils.isEmpty(IMPluginManager.msgIdToDoList)){
                        mChattingAdapter.notifyDataSetChanged();
                    }
                    if(count <= mDefaultLoadCount) {
                        SmoothScrollToPosition.setSelection(mListView, count - locateMsgIndex, false);
                    } else {
                        SmoothScrollToPosition.setSelection(mListView, mDefaultLoadCount - locateMsgIndex, false);
                    }
                    // Puts the page size back to 18 in case it was enlarged to reach the located
                    // message.
                    mDefaultLoadCount = 18;
                }
            }, 500);
        }
        // Fewer rows than a page means the oldest history is already shown, so pull-down loading
        // is switched off.
        if(mPullDownView != null && count < mDefaultLoadCount) {
            mPullDownView.setIsTopShowAll(true);
            mPullDownView.setTopViewVisibility(false);
        }
    }

    @Override
    public void onMsgChange(int lastMsgIndex) {
        // Scrolls to the bottom only when the previous last row was visible, so a reader scrolled
        // up stays in place.
        if(mListView.getLastVisiblePosition() + 1 == lastMsgIndex) {
            onPrepareScrollToPosition(true);
        }
        if(mPullDownView != null && lastMsgIndex < mDefaultLoadCount) {
            mPullDownView.setIsTopShowAll(true);
            mPullDownView.setTopViewVisibility(false);
        }
    }

    private void postSetAtSome(boolean showKeyboard) {
        String atSome = mChattingFooter.getAtSomebody();
        if (!TextUtils.isEmpty(atSome)) {
            String oldString = mChattingFooter.getLastText();
            int position = mChattingFooter.getInsertPos();
            // Clamps the insert position to the text length, so substring cannot throw if the
            // cursor is stale.
            if (position > oldString.length())
                position = oldString.length();
            // The name is closed with U+2005 (four-per-em space). The cursor lands after it. With
            // text "hi", position 2 and "@Bob", the result is "hi@Bob" plus that space, and the
            // cursor goes to 2 + 1 + 4 = 7.
            String newText = oldString.substring(0, position)
                    + atSome
                    + "\u2005"
                    + oldString.substring(position,
                    oldString.length());
            int newPosition = position + 1
                    + atSome.length();
            mChattingFooter.setLastContent(newText);
            mChattingFooter.setLastText(newText, newPosition, false);
            // The last-content value is set only around setLastText and cleared right after.
            mChattingFooter.setLastContent(null);
            if(showKeyboard) {
                showSoftKeyboard();
            }
        }
    }

    private void canotSendEmptyMessage() {
        // Touching outside does not dismiss the dialog. Pressing OK clears the input box.
        RXAlertDialog alertDialog = RXDialogMgr.showDialog(getActivity(), R.string.app_tip,
                R.string.chatting_empty_message_cant_be_sent, R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChattingFooter.setEditTextNull();
                    }
                });
        if(alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

}
