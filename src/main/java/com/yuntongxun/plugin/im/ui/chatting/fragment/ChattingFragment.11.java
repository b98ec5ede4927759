package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.emoji.EmojiconEditText;
import com.yuntongxun.plugin.emoji.OnEmojiCloudClickListener;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfo;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXImgInfoTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.kpswitch.util.KPSwitchConflictUtil;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.anim.EmojiRainFrameLayout;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.SendRichPhotoActivity;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooterBar;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.uikit.view.EmojiGrid;

import java.io.File;
import java.util.List;

/**
 * Chat screen for one conversation: wires the input footer, attachment panel, emoji input and
 * image sending to ChattingPresenter, always addressing mRecipients.
 */
public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter> implements AbsListView.OnScrollListener,
        GroupMemberService.OnSynsGroupMemberListener, IChattingView, GroupService.Callback,
        ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble, SensorController.OnSensorCallbackListener,
        ChattingListAdapter.OnChattingMsgListener, IMChattingHelper.OnDownLoadListener, ChattingReEditeClickListener {
    /**
     * Static, so every instance of this fragment shares one recipient; the value set last is the
     * one all of them send to.
     */
    private static String mRecipients;
    public CCPChattingFooter2 mChattingFooter;
    private ChattingListAdapter mChattingAdapter;
    private EmojiRainFrameLayout mEmojiRain;
    private EmojiconEditText ed_input;
    private boolean inputText;
    private boolean isFileTransfer;
    private boolean isExistMeet;

    private OnChattingAttachListener mAttachListener;

    class onEmojiItemClick implements EmojiGrid.OnEmojiItemClickListener {

        @Override
        public void onEmojiItemClick(int groupPosition, String name) {
            CCPChattingFooter2.input(ed_input, name);
        }

        @Override
        public void onEmojiDelClick() {
            EmojiconEditText editText = ed_input;
            // Without an input connection there is nothing to forward the key to, so the delete is
            // dropped.
            if (editText == null || editText.getInputConnection() == null) return;
            // A DOWN followed by an UP of KEYCODE_DEL makes the editor handle one full backspace
            // press, removing one character or emoji span.
            KeyEvent delEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            editText.getInputConnection().sendKeyEvent(delEvent);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
            editText.getInputConnection().sendKeyEvent(upEvent);
        }
    }

    public class OnChattingFooterImpl implements CCPChattingFooterBar.OnChattingFooterListener {
        Activity mActivity;

        MediaPlayTools instance;

        public OnChattingFooterImpl(Activity activity) {
            this.mActivity = activity;
            this.instance = MediaPlayTools.getInstance();
        }

        @Override
        public void onResume() {
        }

        @Override
        public void release() {
            // Drops the activity reference so this listener no longer holds the activity after
            // release.
            this.mActivity = null;
        }

        @Override
        public void OnSendTextMessageRequest(CharSequence charSequence, RXMessage refMsg) {
            // Null, empty and whitespace-only text are all rejected; e.g. "   " trims to length 0.
            if (charSequence == null || charSequence.toString().trim().length() <= 0) {
                canotSendEmptyMessage();
            } else {
                LogUtil.d("RongXin.ChattingFragment", "OnSendTextMessageRequest text:" + charSequence);
                if (charSequence.toString().contains(getString(R.string.im_merry_christmas))) {
                    //发送包含圣诞祝福的文字时，出现emoji下落效果。
                    int[] drawables = {R.drawable.emoji_1_3, R.drawable.emoji_2_3, R.drawable.emoji_3_3,
                            R.drawable.emoji_4_3, R.drawable.emoji_5_3};
                    // Rain settings: 10 per drop, 5000 ms total, each emoji falls for 2000 ms, a
                    // new drop every 500 ms.
                    mEmojiRain.addEmoji(drawables);
                    mEmojiRain.setPer(10);
                    mEmojiRain.setDuration(5 * 1000);
                    mEmojiRain.setDropDuration(2 * 1000);
                    mEmojiRain.setDropFrequency(500);
                    mEmojiRain.startDropping();
                }

                // A WRITE user-state message, sent as its ordinal in string form, goes out before
                // the text itself.
                mPresenter.handleSendUserStateMessage(String.valueOf(ChattingPresenter.ImUserState.WRITE.ordinal()), mRecipients);
                inputText = false;
                // No referenced message means plain text; otherwise the text is sent as a quote of
                // refMsg.
                if (refMsg == null) {
                    mPresenter.handleSendTextMessage(charSequence, mRecipients,
                            getChattingFooter().getChattingFooterBar().isBurnMode(),
                            isFileTransfer, mChattingFooter.getAtSomeBodyArray());
                } else {
                    mPresenter.handleSendQuoteMessage(getActivity(), charSequence, mRecipients,
                            getChattingFooter().getChattingFooterBar().isBurnMode(),
                            isFileTransfer, mChattingFooter.getAtSomeBodyArray(), refMsg);
                }

                // Mentions are cleared only after they have been passed to the send call above.
                mChattingFooter.clearSomeBody();
                scrollListViewToLast();
            }
        }

        @Override
        public void OnSendCustomEmojiRequest(int emojiType, String emojiCode) {
        }

        @Override
        public void OnEmojiDelRequest() {
        }

        @Override
        public void OnInEditMode() {
        }

        @Override
        public void OnUpdateTextOutBoxRequest(CharSequence source) {
        }

        @Override
        public void onPause() {
            // Any voice clip that is playing stops when the footer pauses.
            stopPlayVoice();
        }

        @Override
        public void chattingCameraBtnClick(ImageButton btn) {

        }

        @Override
        public void chattingPicBtnClick(ImageButton btn) {
        }

        @Override
        public void onChattingAttachClick(boolean checked) {
            RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(mRecipients);
            setting.setBurnAutoDeleteMode(checked);
            // An empty username means no row is stored for this recipient yet, so it is inserted
            // under mRecipients; otherwise the existing row is updated.
            if (TextUtil.isEmpty(setting.getUsername())) {
                setting.setUsername(mRecipients);
                DBRXUserSettingTools.getInstance().insert(setting);
            } else {
                DBRXUserSettingTools.getInstance().update(setting);
            }
        }

        @Override
        public void onChattingVoiceClick(boolean checked) {
            mChattingFooter.showSmileIcon(true);
            // 2: voice mode, 1: text mode
            if (mChattingFooter.mChattingMode != 2) {
                mChattingFooter.switchChattingMode(2);
                KPSwitchConflictUtil.setKeyboardState(true);
            } else {
                mChattingFooter.switchChattingMode(1);
            }
        }

        @Override
        public void onChattingEnlargeClick(ImageView v) {
            showBottomEnlargeInput(v);
        }

    }

    private class OnEmojiCloudClickImpl implements OnEmojiCloudClickListener {

        @Override
        public void onEmojiCloudClick(File emoji) {

            if (mPresenter != null) {
                // A cloud emoji is sent as an ordinary image path, never in burn mode and never as
                // an original image.
                mPresenter.handleSendImageMessage(mRecipients, emoji.getAbsolutePath(), null, false, isFileTransfer, false);
            }

        }
    }

    private class OnOnChattingPanelImpl implements CCPChattingFooter2.OnChattingPanelClickListener {
        private void hideBottomPanel() {
            mChattingFooter.hideBottomPanel();
        }

        @Override
        public void OnTakingPictureRequest() {
            if (IMPluginManager.getManager().isCalling()) {
                return;
            }
        }

        @Override
        public void OnSelectImageReuqest() {
            hideBottomPanel();
            handleSelectImageIntent();
        }

        @Override
        public void OnSelectFileRequest() {
            hideBottomPanel();
            handleSelectFileIntent();
        }

        @Override
        public void OnSelectLocationRequest() {
            hideBottomPanel();
            handleLocation();
        }

        @Override
        public void OnSendRichText() {
            hideBottomPanel();
            Intent mIntent = new Intent(getActivity(), SendRichPhotoActivity.class);
            // The extra key "reciever" and request code 9 must match what SendRichPhotoActivity
            // reads and what the result handler checks.
            mIntent.putExtra("reciever", mRecipients);
            startActivityForResult(mIntent, 9);
        }

        @Override
        public void OnChangeBurnMode() {
            getChattingFooter().switc2BurnhMode(true);
            // Entering burn mode drops any quoted message reference, so a quote is never sent as a
            // burn message.
            getChattingFooter().getChattingFooterBar().clearReferenceInfo();
        }

        @Override
        public void OnSelectPhotoRequest() {
            // During a video VoIP call or a video meeting the request is ignored and the panel
            // stays open.
            if (IMPluginManager.getManager().isVideoVoIPCalling() ||
                    IMPluginManager.getManager().isVideoMetting()) {
                return;
            }
            hideBottomPanel();
            handleTakingPictureIntent();
        }

        @Override
        public void OnBurnImageRequest() {
            // The photo source menu is offered only while burn mode is on; otherwise this request
            // does nothing.
            if (mChattingFooter.getChattingFooterBar().isBurnMode()) {
                RXContentMenuHelper helper = new RXContentMenuHelper(getActivity());
                helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                    @Override
                    public void OnCreateActionMenu(ActionMenu menu) {
                        // Item ids 1 and 2 must stay in step with the cases in the selection
                        // switch below.
                        menu.add(1, R.string.take_photo_with_camera);
                        menu.add(2, R.string.select_photo_from_album);
                    }
                });

                helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                    @Override
                    public void OnActionMenuSelected(MenuItem item, int position) {
                        switch (item.getItemId()) {
                            case 1:
                                OnSelectPhotoRequest();
                                break;
                            case 2:
                                OnSelectImageReuqest();
                                break;
                            default:
                                break;
                        }
                    }
                });
                helper.show();
            }
        }

        @Override
        public void onLocationShareClickRequest() {
            hideBottomPanel();
            handleLocation(getContext(), isPeerChat());
        }

        @Override
        public boolean onPanleItemClick(int index, int mContentId, String title) {
            // With a meeting already running, the group-call entry is consumed here with a toast,
            // and the panel stays open.
            if (isExistMeet && title.equals(getString(R.string.app_panel_group_call))) {
                ToastUtil.showMessage(getString(R.string.group_calls_already_exist));
                return true;
            }
            hideBottomPanel();
            // Returns false when no attach listener is set, leaving the click unhandled.
            return mAttachListener != null && mAttachListener.onPanelItemClick(index, mContentId, title);
        }
    }

    /**
     * Sends each picked image URI as an image message after fixing its rotation, applying the size
     * limit and building its stored image info.
     */
    public class ImageDispose implements Runnable {

        List<Uri> mPaths;

        public ImageDispose(List<Uri> paths) {
            this.mPaths = paths;
        }

        @Override
        public void run() {
            LogUtil.d("RongXin.ChattingFragment", "ImageDispose run, paths size: %d, thread: %s", mPaths == null ? 0 : mPaths.size(), Thread.currentThread().getName());
            // A null or empty list returns before scrolling and before the local-photo flag is
            // reset.
            if (mPaths == null || mPaths.size() == 0) {
                return;
            }

            for (Uri uri : mPaths) {
                if (uri == null || TextUtil.isEmpty(uri.getPath())) {
                    continue;
                }

                LogUtil.d("RongXin.ChattingFragment", "ImageDispose echo image path:%s", uri.getPath());
                // 对生成的临时图片进行旋转角度值的判断,如果存在进行缓存图片的角度值对齐处理
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    continue;
                }

                // A non-zero rotation rewrites the file in place with the corrected bitmap, so the
                // size check below reads the rewritten file.
                if (DemoUtils.getBitmapDegrees(uri.getPath()) != 0) {
                    DemoUtils.saveBmpToPath(DemoUtils.degreeBitmap(BitmapFactory.decodeFile(uri.getPath()),
                            DemoUtils.getBitmapDegrees(uri.getPath())), file.getAbsolutePath());
                }

                // Limit is 15 * 1024 * 1024 = 15,728,640 bytes; a larger file shows a toast and
                // only that image is skipped, the rest still go out.
                File cutFileForPath = new File(uri.getPath());
                //判断发送原图是否大于15M
                if (cutFileForPath.length() > 15 * 1024 * 1024) {
                    ToastUtil.showMessage(R.string.im_origin_img_limit_15);
                    continue;
                }
                String path = cutFileForPath.getAbsolutePath();
                RXImgInfo imgInfo = null;
                // The ".gif" suffix check is case-sensitive, so "photo.GIF" goes through the
                // non-GIF path.
                if (path.endsWith(".gif")) {
                    imgInfo = DBRXImgInfoTools.getInstance().createGIFImgInfo(path);
                } else {
                    imgInfo = DBRXImgInfoTools.getInstance().createImgInfo(path);
                }

                // Images with no info or no big-image name are skipped without a message.
                if (imgInfo == null) {
                    continue;
                }

                String bigImgPath = imgInfo.getBigImgPath();
                if (TextUtil.isEmpty(bigImgPath)) {
                    continue;
                }

                // The sent path is the image directory, "/", then the stored big-image name.
                StringBuilder sb = new StringBuilder();
                sb.append(FileAccessor.getImagePathName());
                sb.append("/");
                sb.append(bigImgPath);

                // Burn mode is treated as off when the footer bar is missing.
                boolean isBurnMode = getChattingFooter().getChattingFooterBar() != null && getChattingFooter().getChattingFooterBar().isBurnMode();
                if (mPresenter != null) {
                    // A null original flag counts as not original.
                    boolean isOriginalImg = imgInfo.getOriginalImg() == null ? false : imgInfo.getOriginalImg();
                    mPresenter.handleSendImageMessage(mRecipients, sb.toString(), null, isBurnMode, isFileTransfer, isOriginalImg);
                }
            }

            // Runs once after the loop, even when every image was skipped, and the local-photo
            // flag is reset in that case too.
            scrollListViewToLast();
            //根据标记从相册选中的图片后,置空标记.
            if (ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false)) {
                ECPreferences.getSharedPreferencesEditor().putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false).commit();
            }
        }

    }


    private class InnerOnSendMessageListener implements IMChattingHelper.OnSendMessageListener {

        @Override
        public void onProgress(String msgId, long count, long total) {
            // Progress and speed updates are dropped while there is no adapter.
            if (mChattingAdapter != null) {
                mChattingAdapter.notifyDataProgress(msgId, count, total);
            }
        }

        @Override
        public void onUpdateSpeed(String callid, long speed) {
            if (mChattingAdapter != null) {
                mChattingAdapter.notifyDataSpeed(callid, speed);
            }
        }
    }

}
