/*
 * Turns taps on chat-list rows into actions for each message type. onClick reads the ViewHolderTag
 * attached to the tapped view and takes its RXMessage. It then switches on the tag type to open
 * files, play voice, launch image or video previews, show dialogs or start other activities. The
 * host T supplies the current activity, the list view and the adapter. Voice playback keeps its
 * state in the MediaPlayTools singleton's mVoicePosition and mVoiceMsgid, which are read back to
 * stop a row and reset when playback ends, and playNext chains unread received voice messages
 * through completion listeners. Image previews set a static ImagePreViewMgr listener before the
 * gallery starts, so the gallery can ask getImageEntry where the image area sits on screen.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr.ImageEntry;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.kpswitch.util.KPSwitchConflictUtil;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareData;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.approve.ApproveWebUI;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.group.GroupLinkShareActivity;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.history.MessageHistoryActivity;
import com.yuntongxun.plugin.im.ui.multi.MultiMessageInfoActivity;
import com.yuntongxun.plugin.location.ui.LocationPlugin;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表元素点击处理。
 */
public class ChattingListClickListener<T extends MessagePageAble> implements View.OnClickListener {

    private static final String TAG = LogUtil.getLogUtilsTag(ChattingListClickListener.class);

    /**
     * Host page. Every navigation, dialog and adapter refresh goes through its getCurrentActivity,
     * getBaseAdapter or getListView, so it must still be attached when clicks arrive.
     */
    private T mContext;
    /**
     * Set on each voice click and read only later, inside the completion callback, to decide
     * whether playback continues with playNext. Because it is a field, the value at completion
     * time is whatever the most recent voice click set.
     */
    private boolean needPlayNextVoice = false;
    /**
     * Debounce timestamp shared by the transfer branch and the video-call branch. A click in
     * either branch within 1000 ms of the last accepted one is ignored. For example, a transfer
     * tap at t=0 blocks a video-call tap at t=800. It starts at 0, so the first click always
     * passes.
     */
    private long lastClickTime = 0;

    /**
     * Keeps only the host page; the directory argument is not stored.
     */
    public ChattingListClickListener(T fragment, String encryptDataDir) {
        mContext = fragment;
    }
    /**
     * When true and RXConfig.SEND_FILE_ENCREYPYTE is on, file clicks take the encrypted preview
     * path and skip both the read report and the normal file handling.
     */
    private boolean offlineRead = false;
    public void setOfflineRead(boolean offlineRead) {
        this.offlineRead = offlineRead;
    }

    @Override
    public void onClick(View view) {
        LogUtil.d("ChattingListClickListener onClick");
        // The adapter attaches this tag to clickable views; a view without one is ignored.
        ViewHolderTag viewHolderTag = (ViewHolderTag) view.getTag();
        if (viewHolderTag == null) {
            return;
        }

        LogUtil.d(TAG, " viewHolderTag " + viewHolderTag.toString());
        RXMessage iMessage = viewHolderTag.detail;
        // 阅后即焚消息，点击后标记已读
        if(iMessage.isBurnMessage() && iMessage.getMsgStatus() != ECMessage.MessageStatus.READ){
            IMChattingHelper.getInstance().readMessage(iMessage);
        }
        // Captured once before the switch and used inside the voice completion callback. The
        // callback therefore sees the type as it was at click time, even after the message is
        // switched to BurnMsg_OPEN.
        UserData.messagType mesType = iMessage.getMessageType();
        switch (viewHolderTag.type) {
            case ViewHolderTag.TagType.TAG_PREVIEW:
                contentClick(iMessage);
                break;
            case ViewHolderTag.TagType.TAG_VIEW_FILE:
                if(offlineRead && RXConfig.SEND_FILE_ENCREYPYTE) {
                    ECFileMessageBody fileBody = (ECFileMessageBody) iMessage.getBody();
                    FileHelper.getInstance().doViewFilePreviewIntent((AbsRongXinActivity) mContext.getCurrentActivity(), fileBody.getRemoteUrl(), iMessage.getUserData(), fileBody.getRemoteUrl());
                    break;

                }
                // Only received file messages report a read receipt before the file handling runs.
                if(iMessage.getDirection() == ECMessage.Direction.RECEIVE) {
                    IMChattingHelper.getInstance().readMessage(iMessage);
                }

                FileHelper.getInstance().handleClickFileMessage((AbsRongXinActivity) mContext.getCurrentActivity(), iMessage);
                break;
            case ViewHolderTag.TagType.TAG_VOICE:// 语音消息的单击事件
                // While a call is in progress, voice taps do nothing at all, so message playback
                // never competes with call audio.
                if (IMPluginManager.getManager().isCalling()) {
                    return;
                }

                // Auto-continue applies only when this message is received, not yet READ and not a
                // burn message. For example, tapping an already-read voice message plays just that
                // one.
                needPlayNextVoice = false;
                if (iMessage.getDirection() == ECMessage.Direction.RECEIVE && iMessage.getMsgStatus() != ECMessage.MessageStatus.READ) {
                    if (mesType != UserData.messagType.BurnMsg) {
                        needPlayNextVoice = true;
                    }
                }
                // The read report goes out on every voice click, whatever the direction. Marking
                // and persisting READ locally happens only for received messages not already READ.
                IMChattingHelper.getInstance().readMessage(iMessage);

                if(iMessage.getDirection() == ECMessage.Direction.RECEIVE && iMessage.getMsgStatus() != ECMessage.MessageStatus.READ) {
                    iMessage.setMsgStatus(ECMessage.MessageStatus.READ);
                    DBECMessageTools.getInstance().update(iMessage);
                }
                final MediaPlayTools instance = MediaPlayTools.getInstance();
                final BaseAdapter baseAdapter = mContext.getBaseAdapter();
                // On completion the callback clears the playing position and id, so no row is
                // treated as playing. It then marks a received burn voice as opened and deletes
                // it, continues to the next unread voice if needed, and refreshes the list.
                instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
                    @Override
                    public void OnVoicePlayCompletion() {
                        instance.mVoicePosition = -1;
                        instance.mVoiceMsgid = "";
                        //阅后即焚播放完自己删除
                        if (iMessage.getDirection() == ECMessage.Direction.RECEIVE && mesType == UserData.messagType.BurnMsg) {
                            iMessage.setMsgTypeEx(UserData.messagType.BurnMsg_OPEN.ordinal());
                            DBECMessageTools.getInstance().updateMessageType(iMessage);
                            IMChattingHelper.getInstance().deleteBurnMessage(iMessage);
                        }
                        if(needPlayNextVoice){
                            LogUtil.e(TAG,"needPlayNextVoice---->" + needPlayNextVoice);
                            playNext(baseAdapter,viewHolderTag.position, iMessage);
                        }
                        baseAdapter.notifyDataSetChanged();
                    }
                });
                LogUtil.d(TAG, "Voice Click isPlaying " + instance.isPlaying()
                        + " adapterVoicePos " + instance.mVoicePosition);
                // Current playback is stopped first, so the position check below works as a
                // toggle. Tapping the row that is playing stops it; tapping another row stops the
                // old one and starts the new one.
                if (instance.isPlaying()) {
                    instance.stop();
                }
                // Example: if mVoicePosition is 5, tapping row 5 stops playback and clears the
                // state, while tapping row 7 continues below and plays row 7.
                if (instance.mVoicePosition == viewHolderTag.position) {
                    //点击正在播放的list 就停放
                    instance.mVoicePosition = -1;
                    instance.mVoiceMsgid = "";
                    baseAdapter.notifyDataSetChanged();
                    break;
                }
                ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) viewHolderTag.detail.getBody();
                  
                // Plays from the local file path; isEarpiece passes the stored
                // SETTINGS_USE_HEAD_SET preference as the second argument.
                instance.playVoice(voiceBody.getLocalUrl(), isEarpiece());
                // Position and message id are recorded after playback starts. Each completion
                // callback, and a second tap on this row, reset them.
                instance.mVoicePosition = viewHolderTag.position;
                instance.mVoiceMsgid = iMessage.getMsgId();
                baseAdapter.notifyDataSetChanged();
                break;

            case ViewHolderTag.TagType.TAG_VIEW_PICTURE:
                if (iMessage == null) {
                    return;
                }
                // In the chat fragment, the bottom panel is hidden and the keyboard state is set
                // from whether the footer is in voice mode before the preview opens.
                if(mContext instanceof ChattingFragment){
                    ChattingFragment context=(ChattingFragment) mContext;
                    context.hideBottom();                    

                    KPSwitchConflictUtil.setKeyboardState(context.mChattingFooter.mChattingMode==CCPChattingFooter2.CHATTING_MODE_VOICE);
                }

                // The history screen passes the whole message to the gallery; other screens pass
                // only the message id.
                if (mContext.getCurrentActivity() instanceof MessageHistoryActivity) {
                    startChattingHistoryImageViewAction(mContext.getCurrentActivity(), view, iMessage);
                } else {
                    // For an opened burn image, a tap with one second or less left on
                    // CountDownManager's countdown for that id does nothing.
                    if (mesType == UserData.messagType.BurnMsg_OPEN &&
                            CountDownManager.getInstance().getSecond(iMessage.getMsgId()) <= 1) {
                        return;
                    }
                    startChattingImageViewAction2(mContext.getCurrentActivity(), view, iMessage.getMsgId());
                }

                break;
            case ViewHolderTag.TagType.TAG_RESEND_MSG:
                // Resend retry is only offered when the host is a ChattingFragment; other hosts
                // ignore the tap.
                if (mContext instanceof ChattingFragment) {
                    ChattingFragment chattingFragment = (ChattingFragment) mContext;
                    chattingFragment.doResendMsgRetryTips(iMessage, viewHolderTag.position);
                }
                break;
            case ViewHolderTag.TagType.TAG_IM_REDPACKET:
                if (mContext.getCurrentActivity() instanceof AbsRongXinActivity) {
                    RedPacketUtil.getInstance().openRedPacket((AbsRongXinActivity) mContext.getCurrentActivity(), iMessage);
                }
                break;
            case ViewHolderTag.TagType.TAG_GROUP_LINK_SHARE:
                String message = iMessage.getUserData();
                ECTextMessageBody ecTextMessageBody = (ECTextMessageBody) iMessage.getBody();
                // The user data carries a "UserData=" prefix, which is removed before JSON
                // parsing. The stripped string is also forwarded to the share screen as
                // extra_user_data.
                message = message.replace("UserData=", "");
                final GroupLinkShareData shareData = JSON.parseObject(message, GroupLinkShareData.class);
                if (shareData != null) {
                    DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(shareData.getGroupId(), AppMgr.getLoginedAccount());
                    DBECGroupTools.getInstance().isJoinGroup(shareData.getGroupId());
                    Intent intent = new Intent();
                    intent.setClass(mContext.getCurrentActivity(), GroupLinkShareActivity.class);
                    intent.putExtra("extra_user_data", message);
                    mContext.getCurrentActivity().startActivity(intent);
                }
                break;

            case ViewHolderTag.TagType.TAG_CONFSHARE://会议邀请
            {
                String userData = iMessage.getUserData();
                // Only sMsgType "35" navigates. confId is read by parsing the whole user data as
                // JSON; if the key is missing, the JSONException is printed and the tap does
                // nothing.
                String sMessgetype = UserData.getInstance().getValuetByKey(userData, "sMsgType");
                if (sMessgetype.equals("35")) {
                    try {
                        JSONObject jsonObject = new JSONObject(userData);
                        String confId = jsonObject.getString("confId");
                        // Opens the conference detail route by path with a zero transition
                        // animation, passing the conference id.
                        ARouter.getInstance()
                                .build("/plugin_conference/YHCConfDetailActivity")
                                .withString("newConfDetailActivity_conference_id", confId)
                                .withTransition(0, 0).navigation();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case ViewHolderTag.TagType.TAG_TYPE_LocationShareMsg:
                // Handled only while the static ChattingFragment.isClickLocationTxtRow flag is
                // set; whether the chat is one-to-one is passed along.
                if (ChattingFragment.isClickLocationTxtRow) {
                    ChattingFragment.handleLocation(mContext.getCurrentActivity(), mContext.isPeerChat());
                }
                break;

            case ViewHolderTag.TagType.TAG_APPLY_JOIN_GROUP:


                ECTextMessageBody ecTextMessageBody1 = (ECTextMessageBody) iMessage.getBody();
                final String content = ecTextMessageBody1 != null ? ecTextMessageBody1.getMessage() : "";
                // For a join request, the message's session id is used as the group id.
                final String groupId = iMessage.getSessionId();
                message = iMessage.getUserData();
                message = message.replace("UserData=", "");
                // Takes the text from the first '[' to the first ']' inclusive. For example,
                // 'x=[{"account":"a1"}]' yields '[{"account":"a1"}]'. Only the first element's
                // account is used; if parsing fails or the key is absent, account stays "0".
                String accountData = message.substring(message.indexOf("["), message.indexOf("]") + 1);
                String account = "0";
                try {
                    JSONArray accounts = new JSONArray(accountData);
                    if (accounts.length() > 0) {
                        JSONObject json = (JSONObject) accounts.get(0);
                        if (json.has("account")) {
                            account = json.getString("account");
                        }
                    }
                } catch (JSONException e) {
                }

                showApplyJoinGroupDialog(groupId, account, content);
                break;


            case ViewHolderTag.TagType.TAG_SHARE:
                if (iMessage.getBody() instanceof ECPreviewMessageBody) {
                    ECPreviewMessageBody previewBody = (ECPreviewMessageBody) iMessage.getBody();
                    // Online work files go to the registered message-click listener. Other
                    // previews open in the web helper with the preview URL and the remote URL.
                    if (FileTransferHelper.getInstance().isWorkOnlineFile(iMessage.getUserData())) {
                        IMPluginManager.getManager().getOnMessageClickListener().onWorkOnlineFileClick(previewBody.getUrl());
                    } else {
                        WebOpenHelper.startOpenUrl(mContext.getCurrentActivity(), previewBody.getUrl(), "", "", previewBody.getRemoteUrl());
                    }
                }
                break;

            case ViewHolderTag.TagType.TAG_SIGHT_VIDEO://视频
                if (iMessage.getBody() instanceof ECVideoMessageBody) {
                    IMChattingHelper.getInstance().readMessage(iMessage);
                    ECVideoMessageBody sightBody = (ECVideoMessageBody) iMessage.getBody();
                    if ((iMessage.getDirection() == ECMessage.Direction.RECEIVE
                            || iMessage.getDirection() == ECMessage.Direction.SEND)) {
                        // If the row's image view is hidden, the tap is ignored.
                        if (viewHolderTag.imageView != null && viewHolderTag.imageView.getVisibility() == View.GONE) {
                            return;
                        } else {
                            //判断视频是否下载
                            File file = new File(sightBody.getLocalUrl());
                            // The video counts as not available locally when the file is missing,
                            // empty, or its size differs from the body length. For example, a body
                            // length of 1000 with a 600-byte local file launches the player with
                            // the remote URL.
                            if (!file.exists() || file.length() == 0 || file.length() != sightBody.getLength()) {
                                Intent payintent = new Intent();
                                payintent.putExtra("com.yuntongxun.rongxin.msgId", iMessage.getMsgId());
                                if (sightBody.getLocalUrl() != null && sightBody.getLocalUrl().endsWith(".mp4") && file.exists() && file.length() == sightBody.getLength()) {
                                    payintent.putExtra("com.yuntongxun.rongxin.sightUrl", sightBody.getLocalUrl());
                                } else {
                                    payintent.putExtra("com.yuntongxun.rongxin.sightUrl", sightBody.getRemoteUrl());
                                }
                                payintent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.plugin.im.ui.sight.SightVideoPlayUI");
                                // When the local path is a non-mp4 "thumb_" file, that path is
                                // passed as the thumbnail path; the thumbnail URL is always added.
                                if (sightBody.getLocalUrl() != null && !sightBody.getLocalUrl().endsWith(".mp4") && sightBody.getLocalUrl().contains("thumb_")) {
                                    payintent.putExtra("com.yuntongxun.rongxin.sighThumbnailPath", sightBody.getLocalUrl());
                                }
                                payintent.putExtra("com.yuntongxun.rongxin.sighThumbnailUrl", sightBody.getThumbnailUrl());
                                ImagePreViewMgr.startPreViewAnimationActivity(mContext.getCurrentActivity(), view, payintent);
                                return;
                            }
                        }
                    }

                    // A video whose local file matches the expected length opens in the same
                    // gallery flow as images.
                    if (mContext.getCurrentActivity() instanceof MessageHistoryActivity) {
                        startChattingHistoryImageViewAction(mContext.getCurrentActivity(), view, iMessage);
                    } else {
                        startChattingImageViewAction2(mContext.getCurrentActivity(), view, iMessage.getMsgId());
                    }
                }
                break;
            case ViewHolderTag.TagType.TAG_IM_LOCATION:
                if (iMessage.getBody() instanceof ECLocationMessageBody) {
                    // A static callback is set before the map screen opens. Any map snapshot that
                    // screen reports is written to the database against its id, posted to the UI
                    // thread after a 500 ms delay.
                    LocationPlugin.mOnLocationCallback = new LocationPlugin.OnLocationCallback() {
                        @Override
                        public void onUpdateMapShot(final String id, final String address, final Bitmap bitmap) {
                            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d(TAG, " onMapScreenShot run " + id);
                                    DBECMessageTools.getInstance().updateLocationMapShot(id, address, bitmap);
                                }
                            }, 500);

                        }
                    };

                    ECLocationMessageBody locationMessage = (ECLocationMessageBody) iMessage.getBody();

                    Intent intent = new Intent();
                    intent.putExtra("com.yuntongxun.rongxin.location_lat", locationMessage.getLatitude());
                    intent.putExtra("com.yuntongxun.rongxin.location_lng", locationMessage.getLongitude());
                    intent.putExtra("com.yuntongxun.rongxin.location_addr", locationMessage.getTitle());

                    // The message id is passed only when the body has no local URL.
                    if (TextUtil.isEmpty(locationMessage.getLocalUrl())) {
                        intent.putExtra("com.yuntongxun.rongxin.location_msgId", iMessage.getMsgId());
                    }
                    // The map activity is chosen by comparing AppMgr.getMapFunction with
                    // RXConfig.TRADITIONAL_CHINESE.
                    if (AppMgr.getMapFunction().equals(RXConfig.TRADITIONAL_CHINESE)) {
                        intent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.plugin.location.ui.googleMap.MapsActivity");
                    } else {
                        intent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.plugin.location.ui.RongXinProxyUI");
                    }
                    mContext.getCurrentActivity().startActivity(intent);


                }
                break;


            case ViewHolderTag.TagType.TAG_IM_PERSONCARD:
                try {
                    String data = iMessage.getUserData();
                    // Data prefixed "customtype=300," holds Base64 text after the first comma,
                    // which is decoded with the platform default charset before JSON parsing. Any
                    // other data is parsed as it is.
                    if (data.startsWith("customtype=300,")) {
                        data = data.substring(data.indexOf(",") + 1, data.length());
                        byte[] decodedBytes = Base64.decode(data);
                        data = new String(decodedBytes);
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    final Intent intent = new Intent();
                    JSONObject cardJson = new JSONObject();
                    // The card JSON is the whole data when sMsgType is "13", otherwise the nested
                    // ShareCard object. If neither applies, the tap does nothing.
                    if (jsonObject.has("ShareCard") || UserData.getInstance().getValuetByKey(data, "sMsgType").equals("13")) {
                        if (UserData.getInstance().getValuetByKey(data, "sMsgType").equals("13")) {
                            cardJson = new JSONObject(data);
                        } else {
                            cardJson = jsonObject.getJSONObject("ShareCard");
                        }

                        // Type "1" opens the contact detail with an RXEmployee holding the
                        // account. If an onImBindViewListener is registered, that listener gets
                        // the account instead and no activity starts. Any other type opens the
                        // official-account screen by pn_id.
                        if (cardJson.getString("type").equals("1")) {
                            intent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI");
                            RXEmployee employee = new RXEmployee();
                            employee.setAccount(cardJson.getString("account"));
                            intent.putExtra("employee", employee);
                            if (IMPluginManager.getManager().onImBindViewListener != null) {
                                IMPluginManager.getManager().onImBindViewListener.OnAvatarClickListener(RongXinApplicationContext.getContext(), cardJson.getString("account"));
                                return;
                            }
                        } else {
                            intent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.plugin.officialaccount.ui.OfficialAccountInfoActivity");
                            intent.putExtra("official_id", cardJson.getString("pn_id"));
                        }
                        mContext.getCurrentActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ViewHolderTag.TagType.TAG_IM_TRANSFER:
                // Taps within 1000 ms of the last accepted transfer or video-call tap are dropped.
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                if (timeInMillis - lastClickTime > 1000) {
                    lastClickTime = timeInMillis;
                    RedPacketUtil.getInstance().openTransfer(mContext.getCurrentActivity(), iMessage);
                }
                break;
            case ViewHolderTag.TagType.TAG_IM_APPROVE:
                String userData = iMessage.getUserData();
                // APRV_ID is read only when IM_Mode is "APRV". Otherwise the id stays empty and
                // the URL ends with "/".
                String im_mode = UserData.getInstance().getResultByKey(userData, "IM_Mode");
                String aprvID = "";
                if (!TextUtils.isEmpty(im_mode) && im_mode.equals("APRV")) {
                    aprvID = UserData.getInstance().getResultByKey(userData, "APRV_ID");
                }
                final Intent intent = new Intent(mContext.getCurrentActivity(), ApproveWebUI.class);
                // Built from RXConfig.APPROVE_IP, AppMgr.getUserId, the plugin user's getPassMd5
                // value and the approval id, joined by fixed path segments.
                String url = "http://" + RXConfig.APPROVE_IP + "/public/checkUser/u/" + AppMgr.getUserId() + "/p/" + AppMgr.getPluginUser().getPassMd5() + "/" + aprvID;
                intent.putExtra("com.yuntongxun.rongxin_rawUrl", url);
                intent.putExtra("com.yuntongxun.rongxin_title", "请假");
                intent.putExtra("extra_id", aprvID);
                mContext.getCurrentActivity().startActivity(intent);
                break;
            case ViewHolderTag.TagType.TAG_IM_CALL_NOYIFY:
                if (iMessage.getMessageType() == UserData.messagType.WBSS_SHOWMSG) {
                    // A whiteboard message without co-work authorization shows a toast and stops
                    // there.
                    if (!AuthTagHelper.getInstance().isSupportCo()) {
                        ToastUtil.showMessage("您没有白板权限，请联系我们的工作人员");
                        return;
                    }
                    String wbss_userData = iMessage.getUserData();
                    if (IMPluginManager.getManager().getOnMessageClickListener() != null) {
                        IMPluginManager.getManager().getOnMessageClickListener().onWbssClick(wbss_userData);
                    }
                } else if (iMessage.getMessageType() == UserData.messagType.CALL_RECORD) {
                    String sessionId = iMessage.getSessionId();
                    // A call-record message with an empty session id is ignored; the session id is
                    // used as the call target.
                    if (TextUtils.isEmpty(sessionId)) {
                        return;
                    }
                    if (iMessage.isVoiceCallNotifyMessage()) {
                        // Voice calls start without the debounce; video calls share the
                        // lastClickTime debounce with transfers.
                        if (mContext != null) {
                            IMPluginManager.getManager().startVoiceCall(mContext.getCurrentActivity(), sessionId);
                        }
                    } else if (iMessage.isVideoCallNotifyMessage()) {
                        long nowMillis = Calendar.getInstance().getTimeInMillis();
                        if (mContext != null && nowMillis - lastClickTime > 1000) {
                            lastClickTime = nowMillis;
                            IMPluginManager.getManager().startVideoCall(mContext.getCurrentActivity(), sessionId);
                        }
                    }
                }
                break;
            case ViewHolderTag.TagType.TAG_IM_MULTI_MSG:
                // A read report goes out, then the whole message is passed as the MULTI_MESSAGE
                // extra.
                IMChattingHelper.getInstance().readMessage(iMessage);
                final Intent dintent = new Intent(mContext.getCurrentActivity(), MultiMessageInfoActivity.class);
                dintent.putExtra("MULTI_MESSAGE", iMessage);
                mContext.getCurrentActivity().startActivity(dintent);
                break;
            case ViewHolderTag.TagType.TAG_BURN_TEXT:

                // Tapping a received, unopened burn text marks it BurnMsg_OPEN, saves the type and
                // asks the helper to delete it. Sent burn texts are left unchanged.
                if (iMessage.getDirection() == ECMessage.Direction.RECEIVE && mesType == UserData.messagType.BurnMsg) {
                    iMessage.setMsgTypeEx(UserData.messagType.BurnMsg_OPEN.ordinal());
                    DBECMessageTools.getInstance().updateMessageType(iMessage);
                    IMChattingHelper.getInstance().deleteBurnMessage(iMessage);
                }
                break;

            case ViewHolderTag.TagType.TAG_LIVE_APPLY:
                handleLiveApplyClick(iMessage);
                break;
            case ViewHolderTag.TagType.TAG_URL_TXT:
                ECTextMessageBody body = (ECTextMessageBody) iMessage.getBody();
                String url1 = "";
                String userDatas = iMessage.getUserData();
                // sendState "0" takes the URL from the message text, and "1" takes it from the
                // "url" key. An empty result falls back to the message text.
                String state = UserData.getInstance().getTxtUrlResultByKey(userDatas, "sendState");
                if (state.equals("0")) {
                    url1 = body.getMessage();
                } else if (state.equals("1")) {
                    url1 = UserData.getInstance().getTxtUrlResultByKey(userDatas, "url");
                }
                if (TextUtil.isEmpty(url1)) {
                    url1 = body.getMessage();
                }
                if (!url1.startsWith("http://") && !url1.startsWith("https://")) {
                    url1 = "http://" + url1;
                }
                if (!TextUtils.isEmpty(url1)) {
                    if (url1.startsWith("http://") || url1.startsWith("https://")) {
                        WebOpenHelper.startOpenUrl(mContext.getCurrentActivity(), url1);
                    }
                }
                break;
        }
    }

    /**
     * Builds HTML text by removing the im_apply_joined_group phrase from the content, colouring
     * the rest blue and appending the phrase. For example, the content "X" followed by the phrase
     * shows "X" in blue followed by the phrase. If RXDialogMgr returns null, nothing is shown.
     * Refuse sends REJECT and agree sends AGREE for the given group and account; the default
     * button listener does nothing.
     */
    private void showApplyJoinGroupDialog(final String groupId, final String account, String content) {
        String findStr = mContext.getCurrentActivity().getString(R.string.im_apply_joined_group);
        String strBeforeFind = content.replace(findStr, "");
        String contentStr = "<font color=\"#2b92f2\">" + strBeforeFind + "</font>" + findStr;
        final RXAlertDialog dialog = RXDialogMgr.showDialog(mContext.getCurrentActivity(), mContext.getCurrentActivity().getString(R.string.app_tip), contentStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, null);
        if (dialog != null) {
            dialog.setNegativeButton(mContext.getCurrentActivity().getString(R.string.im_refuse_joined_group), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GroupService.replyRequestJoinGroup(groupId, ECAckType.REJECT, account);
                }
            }, true);
            dialog.setPositiveButton(mContext.getCurrentActivity().getString(R.string.im_agree_joined_group), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GroupService.replyRequestJoinGroup(groupId, ECAckType.AGREE, account);
                }
            }, true);
            dialog.show();
        }
    }

    /**
     * Reads the SETTINGS_USE_HEAD_SET preference, falling back to its declared default; playVoice
     * receives it as its second argument.
     */
    private boolean isEarpiece() {
        boolean isEarpiece = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(), (Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getDefaultValue());
        return isEarpiece;
    }

    /**
     * Maps the message_type value "1" to VOICE_MEETING and "2" to VIDEO_MEETING, and treats any
     * other value as an enum name. An unknown name leaves the type null. Only VIDEO_MEETING and
     * WBSS_SHOWMSG lead to an action; everything else, VOICE_MEETING included, does nothing.
     */
    private void contentClick(RXMessage message) {
        String userData = message.getUserData();
        String msgTypeStr = UserData.getInstance().getTxtUrlResultByKey(userData, "com.yuntongxun.rongxin.message_type");
        UserData.messagType type = null;
        if (!TextUtils.isEmpty(msgTypeStr)) {
            if (msgTypeStr.equals("1")) {
                type = UserData.messagType.VOICE_MEETING;
            } else if (msgTypeStr.equals("2")) {
                type = UserData.messagType.VIDEO_MEETING;
            } else {
                try {
                    type = UserData.messagType.valueOf(msgTypeStr);
                } catch (IllegalArgumentException e) {
                }
            }
        }
        if (type == UserData.messagType.VIDEO_MEETING) {
            Intent intent = new Intent();
            intent.setClassName(mContext.getCurrentActivity(), "com.yuntongxun.rongxin.ui.videomeeting.VideoMeetingActivity");
            String meetingId = UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.meeting_id");
            // The session id is sent as the meeting creator, together with the meeting id from the
            // user data.
            intent.putExtra("EXTRA_Meeting_creator", message.getSessionId());
            intent.putExtra("EXTRA_Meetingid", meetingId);
            mContext.getCurrentActivity().startActivity(intent);
        } else if (type == UserData.messagType.WBSS_SHOWMSG) {
            if (IMPluginManager.getManager().getOnMessageClickListener() != null) {
                IMPluginManager.getManager().getOnMessageClickListener().onWbssClick(userData);
            }
        }
    }


    /**
     * 启动看图
     */
    public void startChattingImageViewAction2(Activity activity, View view, String msgId) {
        // Replaces the static preview listener on every launch. The gallery resolves a message id
        // to its on-screen bounds through getImageEntry, while the lookup by position returns
        // null.
        ImagePreViewMgr.mOnPreviewImageListener = new ImagePreViewMgr.OnPreviewImageListener() {
            @Override
            public ImageEntry onPreviewImage(String mesId) {
                return getImageEntry(mesId);
            }

            @Override
            public ImageEntry onPreviewImage(int position) {
                return null;
            }
        };
        final Intent intent = new Intent(activity, ECImageGalleryPagerActivity2.class);
        intent.putExtra("message_id", msgId);
        ImagePreViewMgr.startPreViewAnimationActivity(activity, view, intent);
    }

    /**
     * Same as startChattingImageViewAction2, but passes the whole message as rx_message_info, for
     * screens such as message history.
     */
    public void startChattingHistoryImageViewAction(Activity activity, View view, RXMessage message) {
        ImagePreViewMgr.mOnPreviewImageListener = new ImagePreViewMgr.OnPreviewImageListener() {
            @Override
            public ImageEntry onPreviewImage(String mesId) {
                return getImageEntry(mesId);
            }

            @Override
            public ImageEntry onPreviewImage(int position) {
                return null;
            }
        };
        final Intent intent = new Intent(activity, ECImageGalleryPagerActivity2.class);
        intent.putExtra("rx_message_info", message);
        ImagePreViewMgr.startPreViewAnimationActivity(activity, view, intent);
    }

    /**
     * 通过消息ID获取可见列表项中图片区域的信息
     */
    private ImageEntry getImageEntry(String id) {
        // Looks only at rows now visible. For example, first visible position 10 with 6 children
        // scans items 10 to 15, and the header count is added when fetching the child view. Any
        // exception, or no match, gives an empty ImageEntry.
        try {
            ListView listView = mContext.getListView();
            if (listView != null) {
                int start = listView.getFirstVisiblePosition();
                int end = start + listView.getChildCount() - 1;
                for (int i = start; i <= end; ++i) {
                    RXMessage message = (RXMessage) mContext.getBaseAdapter().getItem(i);
                    if (message != null) {
                        String ackId = message.getMsgId();
                        if (id.equals(ackId)) {
                            View view = ImagePreViewMgr.getViewByPosition(listView.getHeaderViewsCount() + i, listView);
                            // The entry is built from the chatting_click_area child, so rows
                            // without that view are skipped.
                            if (view != null && view.findViewById(R.id.chatting_click_area) != null) {
                                return ImagePreViewMgr.buildImageEntry(view.findViewById(R.id.chatting_click_area));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return new ImageEntry();
    }


    private void handleLiveApplyClick(RXMessage message) {
        // Live-apply taps are forwarded only when a message-click listener is registered.
        if (IMPluginManager.getManager().getOnMessageClickListener() != null) {
            IMPluginManager.getManager().getOnMessageClickListener().onLiveClick((AbsRongXinActivity) mContext.getCurrentActivity(), message);
        }
    }

    /**
     * Scans the items after index. It stops at the first voice message already READ, and skips
     * non-voice items as well as unread voice messages that are sent or burn messages. It marks,
     * saves and plays the first unread received non-burn voice. For example, with index 3, a text
     * at 4 and an unread received voice at 5, it plays 5; when that ends, it continues from 5.
     */
    public void playNext(BaseAdapter mAdapter, int mVoicePosition, RXMessage iMessage) {
        final int index = mVoicePosition;
        final BaseAdapter mAdapter1 = mAdapter;
        final RXMessage iMessage1 = iMessage;
        int count = mAdapter1.getCount();
        // Nothing follows the last item, so the chain ends there.
        if (index >= count - 1) {
            return;
        }
        for (int i = index + 1; i < count; i++) {
            RXMessage message1 = (RXMessage) mAdapter1.getItem(i);
            if (message1.getType() == ECMessage.Type.VOICE) {
                if (message1.getMsgStatus() == ECMessage.MessageStatus.READ) {
                    break;
                } else {
                    UserData.messagType mesType = message1.getMessageType();
                    if (mesType != UserData.messagType.BurnMsg && message1.getDirection() != ECMessage.Direction.SEND) {
                        IMChattingHelper.getInstance().readMessage(message1);
                        message1.setMsgStatus(ECMessage.MessageStatus.READ);
                        DBECMessageTools.getInstance().update(message1);
                        final MediaPlayTools instance = MediaPlayTools.getInstance();
                        if (instance.isPlaying()) {
                            instance.stop();
                        }
                        final int playingIndex = i;
                        // Each chained clip's completion clears the playing state, refreshes the
                        // list and recurses from that clip's index, so playback runs until the
                        // scan finds no candidate.
                        instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
                            @Override
                            public void OnVoicePlayCompletion() {
                                instance.mVoicePosition = -1;
                                instance.mVoiceMsgid = "";
                                mAdapter1.notifyDataSetChanged();
                                playNext(mAdapter1, playingIndex, iMessage1);
                            }
                        });
                        ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) message1.getBody();
                        instance.playVoice(voiceBody.getLocalUrl(), isEarpiece());
                        // The playing position and message id are recorded so a second tap on this
                        // row stops it.
                        instance.mVoicePosition = i;
                        instance.mVoiceMsgid = message1.getMsgId();
                        mAdapter1.notifyDataSetChanged();
                        break;
                    }
                    continue;
                }
            }
        }
    }
}
