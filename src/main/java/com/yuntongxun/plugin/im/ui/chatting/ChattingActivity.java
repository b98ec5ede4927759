/*
 * Hosts a chat screen for one recipient and routes input panel actions to plugin listeners.
 * onCreate reads the recipient and the "is_file_transfer" flag from the intent extras, closes the
 * screen if the recipient is missing or equals the current user id, and otherwise attaches a
 * ChattingFragment to ccp_root_view with those extras as arguments. onGetPanelValue builds the
 * panel item list from built-in items plus plugin panels in IMPluginManager.panelList, filtered by
 * chat kind. onPanelItemClick finds the matching listener through getOnIMPanelClickListener and
 * either calls it directly or opens a contact picker with request code 26, whose result
 * onActivityResult hands back to the same listener. Key events and permission results are
 * forwarded to the fragment.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.SwipTranslucentMethodUtils;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.entity.event.ExitConfEvent;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPanel;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnIMPanelClickListener;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ChattingActivity extends AbsRongXinActivity implements ChattingFragment.OnChattingAttachListener {

	private static final String TAG = "RongXin.ChattingActivity";
	private String mRecipients;
	private ChattingFragment mChattingFragment;

	/**
	 * Static reference set in onCreate to the most recently created instance; nothing in this
	 * class resets it.
	 */
	public static ChattingActivity activity;

	/**
	 * When isPeerChat() is false, this flag limits listener lookup to FILE_TRANSFER panels.
	 */
	private boolean isFileTransfer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long start = System.currentTimeMillis();
		SwipTranslucentMethodUtils.convertActivityFromTranslucent(this);
		setContentView(R.layout.chattingui_activity_container);
		StatusBarCompat.setStatusBarColor(this, getResources()
				.getColor(R.color.action_bar_color));
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.WHITE));
		// Assigned before the extras checks, so even an instance that finishes right away replaces
		// the static reference.
		activity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			LogUtil.e(TAG, "bundle is null !!");
			finish();
			return;
		}

		mRecipients = bundle.getString("recipients");

		isFileTransfer = bundle.getBoolean("is_file_transfer", false);

		// A chat with the current user's own id is refused here, as is a missing recipient.
		if (mRecipients == null || AppMgr.getUserId().equals(mRecipients)) {
			finish();
			LogUtil.e(TAG, "recipients is null !!");
			return;
		}

		LogUtil.d(TAG, "begin chatting recipients:" + mRecipients);

		// After the activity is recreated, the fragment manager already holds the restored
		// fragment, so looking it up first and checking isAdded avoids adding a second copy.
		if (mChattingFragment == null) {
			mChattingFragment = (ChattingFragment) getSupportFragmentManager().findFragmentById(R.id.ccp_root_view);
		}
		if (mChattingFragment == null) {
			mChattingFragment = new ChattingFragment();
		}

		// The flag goes into the same bundle that becomes the fragment's arguments, but only on
		// the path where the fragment is newly added.
		bundle.putBoolean("from_chatting_activity", true);

		if (!mChattingFragment.isAdded()) {
			mChattingFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.ccp_root_view, mChattingFragment).commit();
		}
		LogUtil.d(TAG, "[ChanTest] time " + (System.currentTimeMillis() - start));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtil.d(TAG, "chatting ui dispatch key event :" + event);
		// The fragment gets the first chance at every key event, both down and up, through its
		// onKeyDown; returning true consumes the event before default handling.
		if (mChattingFragment != null && mChattingFragment.onKeyDown(event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean isPeerChat() {
		return BackwardSupportUtil.isPeerChat(mRecipients);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 26 matches the contact picker started in onPanelItemClick; the result
		// carries the picked ids and the panel name passed there. Only the group call panel also
		// receives mRecipients.
		if (requestCode == 26 && data != null) {
			String[] contactts = data.getStringArrayExtra("Select_Contact");
			String panelEventName = data.getStringExtra("panel_event_name");
			OnIMPanelClickListener panelItem = getOnIMPanelClickListener(panelEventName);
			if (panelItem == null) {
				return;
			}

			if (panelEventName.equals(getString(R.string.app_panel_group_call))) {
				panelItem.onGroupIMPanelClick(this, mRecipients, contactts);
			} else {
				panelItem.onIMPanelClick(this, contactts);
			}
		}
		// Red packet and transfer results are passed to RedPacketUtil with the current recipient,
		// whatever the data holds.
		if (requestCode == RedPacketUtil.REQUEST_CODE_SEND_MONEY) {
			RedPacketUtil.handleSendRedPacketMessage(this, data, mRecipients);
			return;
		} else if (requestCode == RedPacketUtil.REQUEST_CODE_SEND_TRANSFER) {
			RedPacketUtil.handleSendTransferMessage(this, data, mRecipients);
			return;
		}

	}

	@Override
	public boolean onPanelItemClick(int postion, int index, final String panelEventName) {
		OnIMPanelClickListener panelItem;
		if ((panelItem = getOnIMPanelClickListener(panelEventName)) == null) {
			return false;
		}

		// Under these conditions the wbss panel is invoked directly with the recipient, and the
		// picker is skipped.
		if (isPeerChat() && panelItem.onPanelSelectContacts(this) && getString(R.string.app_panel_wbss).equals(panelEventName)) {
			panelItem.onIMPanelClick(this, mRecipients);
			return false;
		}

		// The picker opens for group call in every case, and for talk room or video meeting only
		// when isPeerChat() is true and the listener's onPanelSelectContacts returns true.
		if ((isPeerChat() && panelItem.onPanelSelectContacts(this)
				&& (getString(R.string.app_talk_room).equals(panelEventName)
				|| getString(R.string.app_vedio_meeting).equals(panelEventName)))
				|| getString(R.string.app_panel_group_call).equals(panelEventName)) {
			int total = DBECGroupTools.getInstance().getECGroup(mRecipients).getCount();
			Intent intent = new Intent();
			intent.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.rongxin.lite.ui.contact.MultiTalkSelectContactUI");
			intent.putExtra("multi_group_id", mRecipients);
			intent.putExtra("panel_event_name", panelEventName);
			if (getString(R.string.app_panel_group_call).equals(panelEventName) || getString(R.string.app_vedio_meeting).equals(panelEventName)) {
				// For group call or video meeting, a member count of 5 gives a limit of 5, and a
				// count of 12 gives the listener's onPanelSelectLimit().
				intent.putExtra("multi_count_limit", total >= 9 ? panelItem.onPanelSelectLimit() : total);
			} else {
				// For talk room, a count of 5 gives 4, and a count of 10 gives
				// onPanelSelectLimit() minus 1.
				intent.putExtra("multi_count_limit", total < 8 ? (total - 1) : panelItem.onPanelSelectLimit() - 1);
			}
			startActivityForResult(intent, 26);
		} else {
			panelItem.onIMPanelClick(this, mRecipients);
		}
		// Every path reports false to the caller, including the picker path.
		return false;
	}

	/**
	 * Returns the listener of the first panel whose name matches and whose type fits the chat
	 * kind. When isPeerChat() is true, BOTH or GROUPCHAT panels match. When it is false with the
	 * file transfer flag set, only FILE_TRANSFER panels match; otherwise BOTH or SINGLECHAT panels
	 * match. The result is null when panelList is null or no panel matches.
	 */
	OnIMPanelClickListener getOnIMPanelClickListener(String name) {
		if (IMPluginManager.panelList == null) {
			return null;
		}
		for (IMPanel panel : IMPluginManager.panelList) {
			if (isPeerChat()) {
				if (panel.getPannelName().equals(name) && (panel.getPanelType() == IMPanel.PANELTYPE.BOTH || panel.getPanelType() == IMPanel.PANELTYPE.GROUPCHAT)) {
					return panel.getOnimPannelClicklistener();
				}
			} else {
				if (isFileTransfer) {
					if (panel.getPannelName().equals(name) && panel.getPanelType() == IMPanel.PANELTYPE.FILE_TRANSFER) {
						return panel.getOnimPannelClicklistener();
					}
				} else {
					if (panel.getPannelName().equals(name) && (panel.getPanelType() == IMPanel.PANELTYPE.BOTH || panel.getPanelType() == IMPanel.PANELTYPE.SINGLECHAT)) {
						return panel.getOnimPannelClicklistener();
					}
				}
			}
		}
		return null;
	}

	@Override
	public List<AppPanelControl.Item> onGetPanelValue(boolean isDocumentChatting) {

		ArrayList<AppPanelControl.Item> items = new ArrayList<>();

		if (isPeerChat()) {
			Collections.addAll(items, new AppPanelControl.Item(R.string.app_panel_file),
					new AppPanelControl.Item(R.string.app_panel_location),
					new AppPanelControl.Item(R.string.app_panel_richtext),
					new AppPanelControl.Item(R.string.comm_panel_loc_share));
			for (IMPanel panel : IMPluginManager.panelList) {
				if (panel.getPanelType() == IMPanel.PANELTYPE.BOTH
						|| panel.getPanelType() == IMPanel.PANELTYPE.GROUPCHAT) {
					AppPanelControl.Item itemValue = new AppPanelControl.Item(panel.getPannelName(), panel.getPannelIcon());
					// A panel index that is nonzero and below the current size inserts the item at
					// that position, shifting later items. For example, with 4 built-ins, index 2
					// lands before richtext, while index 0 or 4 appends. The list grows as panels
					// are added, so later panels can use larger indexes.
					if (panel.getIndex() != 0 && (panel.getIndex() < items.size())) {
						items.add(panel.getIndex(), itemValue);
					} else {
						items.add(itemValue);
					}
				}
			}
		} else {
			// Document chats and chats with the user's own id show only the file item plus
			// FILE_TRANSFER panels.
			if (isDocumentChatting || AppMgr.getUserId().equals(mRecipients)) {
				Collections.addAll(items, new AppPanelControl.Item(R.string.app_panel_file));
				for (IMPanel panel : IMPluginManager.panelList) {
					if (panel.getPanelType() == IMPanel.PANELTYPE.FILE_TRANSFER) {
						AppPanelControl.Item itemValue = new AppPanelControl.Item(panel.getPannelName(), panel.getPannelIcon());
						if (panel.getIndex() != 0 && (panel.getIndex() < items.size())) {
							items.add(panel.getIndex(), itemValue);
						} else {
							items.add(itemValue);
						}
					}
				}

			} else {
				Collections.addAll(items, new AppPanelControl.Item(R.string.app_panel_file),
						new AppPanelControl.Item(R.string.app_panel_location),
                        new AppPanelControl.Item(R.string.app_panel_burnmsg),
						new AppPanelControl.Item(R.string.app_panel_richtext),
						new AppPanelControl.Item(R.string.comm_panel_loc_share));
				for (IMPanel panel : IMPluginManager.panelList) {
					if (panel.getPanelType() == IMPanel.PANELTYPE.BOTH
							|| panel.getPanelType() == IMPanel.PANELTYPE.SINGLECHAT) {
						AppPanelControl.Item itemValue = new AppPanelControl.Item(panel.getPannelName(), panel.getPannelIcon());
						if (panel.getIndex() != 0 && (panel.getIndex() < items.size())) {
							items.add(panel.getIndex(), itemValue);
						} else {
							items.add(itemValue);
						}
					}
				}
			}
		}
		LogUtil.d(TAG, "[onGetPanelValue] listSize " + items.size());
		return items;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The fragment issues the permission requests through this activity, so results are passed
		// down to it.
		if (mChattingFragment != null) {
			mChattingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	/**
	 * Runs for each ExitConfEvent posted while this instance is registered with EventBus.
	 */
	@Subscribe
	public void onExitConfEvent(ExitConfEvent event) {
		sendExitConfBroadcastReceiver();
	}

	@Override
	public boolean useEventBus() {
		return true;
	}

}
