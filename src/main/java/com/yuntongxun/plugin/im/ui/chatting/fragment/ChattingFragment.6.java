package com.yuntongxun.plugin.im.ui.chatting.fragment;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.common.common.utils.LaunchTimer;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RXNotificationMgr;
import com.yuntongxun.plugin.im.common.utils.DataUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.kpswitch.util.KPSwitchConflictUtil;
import com.yuntongxun.plugin.im.kpswitch.util.KeyboardUtil;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.ChattingMoreBtnBarHelper;
import com.yuntongxun.plugin.im.ui.chatting.dialog.BottomSheetDialog;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.okhttp.common.JsonUtil;
import java.io.InvalidClassException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 聊天界面Fragment
 */
public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter> implements
		AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener, IChattingView,GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener,MessagePageAble, SensorController.OnSensorCallbackListener,
		ChattingListAdapter.OnChattingMsgListener, IMChattingHelper.OnDownLoadListener, ChattingReEditeClickListener {

	
	/**
	 * Static, so every instance shares one value, and each call to initActivityState overwrites
	 * it.
	 */
	private static String mRecipients;
	
	private SensorController mSensorController;
	
	private ChattingListAdapter mChattingAdapter;


	public CCPChattingFooter2 mChattingFooter;

	ChattingMoreBtnBarHelper mMoreHelper;
	
	/** 会话列表 */
	private RXMessageListView mListView;
	
	private RXPullDownView mPullDownView;
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
	
	private long mOnSensorEventTime;
	/** 会话ID*/
	private long mThread = -1L;
	/** 通知的时间*/
	private ECTimerHandler mUpdateNotify;
	private boolean isViewMode = false;
	/** 未读消息条数*/
	private int mNewsCount = 0;
	private boolean isJoinGroup;
	private boolean isGroupDismiss;
	private boolean isGroupTransfer;
	private PopupWindow mPopupWindow;
	private TextView mLayoutMaskText;
	private View mMsgLayoutMask;
	private boolean isExistMeet;

	private BottomSheetDialog mBottomSheetDialog;

	private boolean inputText;

	private boolean mHandlerDelChar;

	private boolean isFileTransfer;// 是否为文件传输会话
	private int mHistoryCount; // 会话未读条数

	private String device_name;//设备名称

	private String mUsername;

	private String locateMsgId;

	private String confId;

	private InnerOnSendMessageListener mInnerOnSendMessageListener;

	private void initActivityState() {
		Intent intent = getActivity().getIntent();
		isFileTransfer = intent.getBooleanExtra("is_file_transfer", false);
		mRecipients = intent.getStringExtra("recipients");
		mUsername = intent.getStringExtra("contact_user");
		// -1 is the marker for an unread count that was not supplied.
		mHistoryCount = intent.getIntExtra("conversation_unReadCount", -1);
		device_name = intent.getStringExtra("is_on_line");
		locateMsgId = intent.getStringExtra("locate_msg_id");
		isShowSearchChatResult = intent.getBooleanExtra("show_search_chat_content_result", false);
		// Calling equals on the constant keeps this line from throwing when recipients is null,
		// because the empty check comes after it.
		isGroupTransfer = "zcgroup_helper".equals(mRecipients);
		if(TextUtils.isEmpty(mRecipients)) {
			ToastUtil.showMessage(R.string.im_contact_account_does_not_exist);
			markFinish(true);
			finish();
			return;
		}

		// A chat whose recipient is the user's own id is closed at once.
		if(mRecipients.equals(AppMgr.getUserId())) {
			markFinish(true);
			finish();
			return;
		}
		LogUtil.d("RongXin.ChattingFragment", "begin chatting recipients " + mRecipients);
		// File transfer chats look up a fixed key instead of the recipient.
		mThread = DBRXConversationTools.getInstance().getThreadId(isFileTransfer ? "~ytxfa" : mRecipients);
	}



	public ChattingListAdapter getChattingAdapter() {
		return mChattingAdapter;
	}

	public CCPChattingFooter2 getChattingFooter() {
		return mChattingFooter;
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			View firstView = mListView.getChildAt(mListView.getFirstVisiblePosition());
			if(firstView != null && firstView.getTop() == 0) {
				LogUtil.d("RongXin.ChattingFragment", "doLoadingView auto pull");
				mPullDownView.forceTopLoadData(true);
			}
			// -1 means no unread count was passed in. Once the adapter holds at least that many
			// items, the history view action runs.
			if(mChattingAdapter != null && mHistoryCount != -1) {
				if(mChattingAdapter.getCount() >= mHistoryCount) {
					onHistoryViewClick();
				}
			}
			// List notifications are held back while the list scrolls; messages that arrived
			// during the scroll are shown once it is idle.
			getChattingAdapter().forbidNotify(false);
			if (getChattingAdapter().isReceviceMessage()) {
				getChattingAdapter().notifyChange();
			}
		}else {
			getChattingAdapter().forbidNotify(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero means a held back key acts once. Open layers close in a fixed
		// order: bottom panel, bottom sheet, search, then more mode. Only when none is open is the
		// screen marked to finish.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LogUtil.d("RongXin.ChattingFragment", "keycode back , chatfooter mode: " + mChattingFooter.getMode());

			if(!mChattingFooter.isButtomPanelNotVisibility()){
				hideBottom();
				return true;
			}

			if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
				mBottomSheetDialog.dismiss();
				return true;
			}

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(mMoreHelper != null && mMoreHelper.isChattingMoreMode()) {
					if(isEnterSearchMode()) {
						exitSearchMode();
						mMoreHelper.quitSearch();
						return true;
					}
					mMoreHelper.exitChattingMoreMode();
					return true;
				}
			}
			markFinish(true);
		} else if((KeyEvent.KEYCODE_DEL == keyCode)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mHandlerDelChar = mChattingFooter.getCharAtCursor() == '\u2005';
			}
			if (event.getAction() == KeyEvent.ACTION_UP && mHandlerDelChar) {
				mHandlerDelChar = false;
				int selector = mChattingFooter.getSelectionStart();
				String lastText = mChattingFooter.getLastText().substring(0, selector);
				int index = lastText.lastIndexOf('@');
				// A negative index means there is no '@' before the cursor, and the text is left
				// unchanged.
				if(index < lastText.length() && index >= 0) {
					delAtSomeBody(lastText.substring(index , selector));
					mChattingFooter.setLastText(lastText.substring(0, index) + mChattingFooter.getLastText().substring(selector));
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	private void delAtSomeBody (String name) {
		if (TextUtils.isEmpty(name)) {
			return ;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// View mode means the last item is not on screen; only then can the new message mask stay
		// visible.
		if(firstVisibleItem + visibleItemCount != totalItemCount) {
			isViewMode = true;
		}else {
			isViewMode = false;
		}

		if(mPullDownView != null) {
			if (!mChattingAdapter.isTop()){
				mPullDownView.setIsTopShowAll(false);
			}else {
				mPullDownView.setIsTopShowAll(true);
			}
		}

		if(!isViewMode) {
			hideMsgLayoutMask();
		}
	}

	public boolean isViewMode() {
		return isViewMode;
	}
	@Override
	public void onStop() {
		super.onStop();
		if (mChattingFooter.mChattingMode != 2) {
			KPSwitchConflictUtil.setKeyboardState(true);
		}
		onPrepareStop();
		// Removes the listeners added in onStart, so both stay paired.
		if(isPeerChat()) {
			GroupMemberService.removeListener(this);
			GroupService.removeListener(this);
		}
		if(mUpdateNotify != null) {
			mUpdateNotify.stopTimer();
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		if(isPeerChat()) {
			if(isJoinGroup) {
				GroupService.syncGroupInfo(mRecipients);
			}
			GroupMemberService.addListener(this);
			GroupService.addListener(this);
			getMeetInfo(getRecipients());
		}
		if(mUpdateNotify != null) {
			// The notify timer fires every 5000 ms while started; onStop stops it.
			mUpdateNotify.startTimer(5 * 1000L);
		}
	}

	private void getMeetInfo(String recipients) {
		if (TextUtil.isEmpty(recipients)) {
			return;
		}
		// When this query returns true, no meeting request is sent.
		isGroupDismiss = IMPluginManager.getManager().queryIsHasGroupByGroupId(recipients);
		if (isGroupDismiss) {
			return;
		}
		IMRequestUtils.getMeetInfo(RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN, recipients, new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// A response with no body hides header item 2 and reads no fields.
				if (response.body() == null) {
					hideHeader(false, 2);
					return;
				}
				String statusCode = response.body().get("statusCode").getAsString();
				if (response.isSuccessful() && "000000".equals(statusCode)) {
					JsonArray members = response.body().get("members").getAsJsonArray();
					confId = response.body().get("confId").getAsString();
					isExistMeet = true;
					StringBuilder sb = new StringBuilder();
					// At most two names are joined: the loop stops after index 1 or after the last
					// member, so "、" only falls between names. For example, A, B, C gives "A、B",
					// and A alone gives "A". An empty array leaves the builder empty, so the
					// waiting text is shown instead.
					for (int i = 0; i < members.size(); i++) {
						JsonObject jsonObject = members.get(i).getAsJsonObject();
						String userName = jsonObject.get("userName").getAsString();
						sb.append(userName);
						if (i == 1 || i == members.size() - 1) {
							break;
						}
						sb.append("、");
					}

					if (!TextUtil.isEmpty(sb)) {
						add_Or_remove_HeaderItem(true,getString(R.string.im_group_conf_hint, sb),R.drawable.im_c_tel,2,"");
					}else {
						add_Or_remove_HeaderItem(true,getString(R.string.waiting_for_people_to_join),R.drawable.im_c_tel,2,"");
					}
					//小窗口模式不显示会议入口
					if(RXConfig.isVoipSmallWindows){
						hideHeader(false, 2);
					}
				}else {
					hideHeader(false,2);
				}
				// This check runs whether or not the request succeeded, and only clears the
				// meeting flag.
				if (statusCode.equals("590122")) {
					isExistMeet = false;
				}

			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// On failure the result is only logged; the header and isExistMeet keep their
				// previous state.
				Log.e("TAG", "onFailure: ");
			}
		});

	}

	private boolean isShowSearchChatResult;


	private void onPrepareStop() {
		LogUtil.d("RongXin.ChattingFragment", "onPrepareStop ");
		// Locks on the class because mRecipients is static and shared; the draft is stored under
		// the current recipient together with any quoted message.
		synchronized (ChattingFragment.class) {
			RXMessage referenceMessage = mChattingFooter.getChattingFooterBar().getReferenceMessage();
			String chattingText = mChattingFooter.getEditText();
			DBRXConversationTools.getInstance().saveConversationDraft(mRecipients, DataUtil.getQuoteUserData(referenceMessage, chattingText));
		}
	}



	public String getRecipients() {
		return mRecipients;
	}

	@Override
	public void done(String msg, boolean success, String filePath) {
		if(mChattingAdapter != null) {
			mChattingAdapter.notifyDataProgress(msg, success, filePath);
		}
	}

	@Override
	public void onProgress(String msg, long total, long progress) {
		if(mChattingAdapter != null) {
			mChattingAdapter.notifyDataProgress(msg, total, progress);
		}
	}
	
	/**
	 * 重新编辑
	 */
	@Override
	public void chattingReEditeClick(RXMessage message) {
		// 会话编辑
		UserData userData = UserData.getInstance();
		userData.setUserData(message.getUserData());
		// Messages without a "re_edit" entry cannot be re-edited.
		if (userData.mUserDataMap.isEmpty() || !userData.containsKey("re_edit")) {
			return;
		}

		String new_edite = null;
		// The current input comes first and the re-edited text is appended. The total must stay
		// below 1024 characters: 1000 existing plus 30 new gives 1030, so the input is left as it
		// was. Mentions are applied before this length check, so they stay set even when the text
		// is rejected.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.clearSpans();
		builder.append(mChattingFooter.getEditText());
		String jsonString = userData.getResultJson(message.getUserData(), "re_edit");
		Map<?, ?> map = JsonUtil.parseJsonToMap(jsonString);
		new_edite = (String) map.get("reedit");
		// 过滤个人名片
		if(new_edite.contains(getString(R.string.app_panel_personcard))){
			ToastUtil.showMessage(R.string.im_personal_business_card_cannot_be_re_edited);
			return;
		}
		String ayString = (String) map.get("at");
		if (!TextUtil.isEmpty(ayString)) {
			mChattingFooter.setAtSomeone(ayString.split(","));
		}

		if (!TextUtil.isEmpty(new_edite)) {
			builder.append(new_edite);
			if (builder.toString().length() >= 1024) {
				ToastUtil.showMessage(R.string.im_length_exceeds_the_maximum_limit);
				return;
			}
			mChattingFooter.setEditText(builder.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LaunchTimer.endRecord(" start onResume");
		IMChattingHelper.getInstance().setOnSendMessageListener(mInnerOnSendMessageListener);
		IMChattingHelper.getInstance().setOnDownLoadListener(this);
		setBackGround(mListView);
		setChattingSessionRead();
		if(mChattingAdapter != null) {
			mChattingAdapter.setShowGroupMemberDisplayName(isPeerChat() && DBRXUserSettingTools.getInstance().checkIsShowNickName(mRecipients));
			mChattingAdapter.setUsername(mRecipients);
			mChattingAdapter.onResume();
		}
		DBRXUserSettingTools.getInstance().clearAtSession(mRecipients);
		try {
			ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_AT, "", true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
		setChattingContactId(mRecipients);
		RXNotificationMgr.onUpdateMsgUnreadCounts(RongXinApplicationContext.getContext());
		RXNotificationMgr.forceCancelNotification();
		setScreenEnable(true);
		if(mSensorController != null) {
			LogUtil.d("RongXin.ChattingFragment", "onResume setSensorCallBack");
			mSensorController.registerSensorCallback(this);
		}
		mOnSensorEventTime = BackwardSupportUtil.currentTicks();
		LaunchTimer.endRecord(" end onResume");

	}

	@Override
	public void onPause() {
		super.onPause();
		// The NONE state is sent as its ordinal in string form.
		mPresenter.handleSendUserStateMessage(ChattingPresenter.ImUserState.NONE.ordinal() + "",mRecipients);
		inputText = false;

		mChattingAdapter.onPause();
		// Set to null after detaching so that a second pause does not detach it again.
		if(mOnGlobalLayoutListener != null) {
			KeyboardUtil.detach(getActivity(), mOnGlobalLayoutListener);
			mOnGlobalLayoutListener = null;
		}
		LogUtil.e("RongXin.ChattingFragment", "ChattingFragment onPause ");
		stopPlayVoice();
		// The stored contact id is set in onResume and cleared here, so it holds a value only
		// while this chat is resumed.
		setChattingContactId("");
		if(mSensorController != null) {
			LogUtil.d("RongXin.ChattingFragment", "onPause removeSensorCallBack");
			setScreenEnable(true);
			mSensorController.removeSensorCallback();
		}
		
	}
	
	
	private void setChattingContactId(String contactId){
		try {
			ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, contactId, true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}
	}
	
	
	private void checkPreviewImage(String path , String content){
		if(TextUtils.isEmpty(path)) {
			return;
		}
		// The preview flag works once: it is set back to false before the image is sent, so each
		// time it is set only one image goes out.
		Boolean isPreview = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED.getId(), (Boolean) ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED.getDefaultValue());
		if(isPreview) { 
            try {
				ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_PREVIEW_SELECTED, Boolean.FALSE, true);
				mPresenter.handleSendImageMessage(mRecipients, path, content,getChattingFooter().getChattingFooterBar().isBurnMode(),isFileTransfer , false);
			} catch (InvalidClassException e) {
				e.printStackTrace();
			}
		}
	}

	public void showMsgLayoutMask() {
		// The first display resets the count to 0, so the first label reads 1. The y offset is the
		// footer height plus the virtual bar height plus 15.
		if (isViewMode && !mMsgLayoutMask.isShown()) {
			mMsgLayoutMask.setVisibility(View.VISIBLE);
			int[] location = new int[2];
			int x = location[0];
			int y = mChattingFooter.getHeight() + DemoUtils.getVirtualBarHeigh(getActivity()) + 15;
			mChattingFooter.getLocationOnScreen(location);
			mPopupWindow.showAtLocation(mChattingFooter, Gravity.BOTTOM | Gravity.RIGHT, x, y);
			mNewsCount = 0;
		}
		mNewsCount++;
		mLayoutMaskText.setText(String.format(getString(R.string.chatting_new_msg_tip), mNewsCount));
		// Outside view mode the mask is hidden again right away, and its count is reset.
		if (!isViewMode) {
			hideMsgLayoutMask();
		}
	}
	private void hideMsgLayoutMask() {
		if (mMsgLayoutMask != null && mMsgLayoutMask.isShown()) {
			mMsgLayoutMask.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			mNewsCount = 0;
		}
	}

}
