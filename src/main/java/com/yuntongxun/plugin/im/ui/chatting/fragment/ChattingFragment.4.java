package com.yuntongxun.plugin.im.ui.chatting.fragment;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.ChattingMoreBtnBarHelper;
import com.yuntongxun.plugin.im.ui.chatting.ChattingSearchAdapter;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.RXMessageListView;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import java.util.List;

public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter>
			implements AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener, IChattingView
		   , GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble
		   , SensorController.OnSensorCallbackListener
			, ChattingListAdapter.OnChattingMsgListener, IMChattingHelper.OnDownLoadListener
			, ChattingReEditeClickListener {

	private long mThread = -1l;

	private RXMessageListView mListView;
	public CCPChattingFooter2 mChattingFooter;
	private ChattingListAdapter mChattingAdapter;
	/**
	 * Static, so all instances of this fragment share one recipient value.
	 */
	private static String mRecipients;
	public ListView mSearchListView;
	ChattingMoreBtnBarHelper mMoreHelper;
	private String mUsername;
	private RXPullDownView mPullDownView;
	private TextView mEmptyView;
	private View mSearchContentBg;

	private ImageView mBackgroundView;

	private boolean mEnterSearchMode;
	private boolean isFreeze; // 是否已冻结
	private boolean isDeparture; // 是否离职
	private boolean isCanChat;
	private boolean isFriend;
	private boolean isJoinGroup; //是否在群组内
	private RXEmployee employee;
	private boolean isGroupDismiss;
	private boolean isFileTransfer;
	private View mSearchContentView;
	public ChattingSearchAdapter mSearchAdapter;


	private static class SmoothScrollToPosition {

		/**
		 * skipFocus is only logged. The row is marked checked before it is placed y pixels from
		 * the top.
		 */
		static void setSelectionFromTop(ListView listView, int position, int y, boolean skipFocus) {
			if(listView == null) {
				return;
			}
			LogUtil.i("RongXin.ChattingFragment", "setSelectionFromTop position " + position + " smooth " + skipFocus);
			listView.setItemChecked(position, true);
			listView.setSelectionFromTop(position, y);
		}

		static void setSelection(ListView listView, int position, boolean skipFocus) {
			if(listView == null) {
				return;
			}
			LogUtil.i("RongXin.ChattingFragment", "setSelection position " + position + " smooth " + skipFocus);
			listView.setItemChecked(position, true);
			listView.setSelection(position);
		}

		static void smoothScrollToPosition(final ListView listView,final int position) {
			int firstPosition = listView.getFirstVisiblePosition();
			// Example: first visible row 50 and target 3 give a depth of 47, so row 10 is selected
			// first. Row 3 is then selected, and a smooth scroll to it is posted.
			int depath = firstPosition - position;
			if (depath >= 10 && position < 10) {
				listView.setSelection(10);
			}

			listView.setSelection(position);
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.smoothScrollToPosition(position);
				}
			});
		}
	}

	private void initEmployeeStatus() {

		String title = isFileTransfer ? getString(R.string.transfer_file_name) : mUsername;
		setActionBarTitle(title);

		// Employee checks run only for one-to-one chats off the RongXin platform. Group chats
		// query membership instead, and the file-transfer chat only sets the top bar.
		if (!RXConfig.isRongXinPlatform() && !isPeerChat() && !isFileTransfer) {
			LogUtil.e("ytx_debug", "进来的账号 = " + mRecipients);
			employee = IMPluginManager.getManager().queryEmployeeByAccount(mRecipients);
			isFriend = IMPluginManager.getManager().queryIsFriendByAccount(mRecipients);
			// Status "4" means frozen and "3" means departed. A null employee or status leaves
			// both false.
			isFreeze =  employee != null && employee.getUserStatus() != null && employee.getUserStatus().equals("4");
			isDeparture = employee != null && employee.getUserStatus() != null && employee.getUserStatus().equals("3");
			LogUtil.i("RongXin.ChattingFragment", "isFriend = " + isFriend + "  isFreeze =" + isFreeze + "  isDeparture =" + isDeparture);

			// 只有在成员等级已知时才重新计算聊天限制
			if (employee != null && employee.getLevel() != null) {
				// A chat is allowed when the peer's level is 10 on an inner account, or when the
				// account is outer and the peer is not a friend. A friend always gives false. For
				// example, level "10" with isOuter false and isFriend false gives true. A
				// non-numeric level makes parseInt throw NumberFormatException.
				isCanChat = employee != null && Integer.parseInt(employee.getLevel()) == 10 && !AppMgr.isOuter() && !isFriend ||
						employee != null && Integer.parseInt(employee.getLevel()) != 10 && AppMgr.isOuter() && !isFriend ||
						employee != null && Integer.parseInt(employee.getLevel()) == 10 && AppMgr.isOuter() && !isFriend;
			}

			getChattingFooter().getChattingFooterBar().setAccountStatus(isFreeze, isCanChat, isDeparture);

			initCustomTopBar();

			if (isFreeze) {
				ToastUtil.showMessage(R.string.chatting_already_isFreeze);
			} else if (isDeparture) {
				ToastUtil.showMessage(R.string.chatting_already_departure);
			}
		} else {
			if (isPeerChat()) {
				queryGroupInfo();
			} else if (isFileTransfer) {
				initCustomTopBar();
			}
		}
	}

	/**
	 * 获取群组成员，查看自己是否仍在群内以及群是否已解散
	 */
	private void queryGroupInfo() {
		ECGroupManager groupManager = GroupMemberService.getInstance().obtainGroupManager();
		if (groupManager == null) {
			groupManager = ECDevice.getECGroupManager();
		}
		if (groupManager != null) {
			groupManager.queryGroupMembers(mRecipients, new ECGroupManager.OnQueryGroupMembersListener() {
				@Override
				public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members) {
					// Every member before the current user marks the group as not joined. Finding
					// the user marks it joined, stores that member and stops the loop.
					for (ECGroupMember ecGroupMember : members) {
						if (!ecGroupMember.getVoipAccount().equals(AppMgr.getUserId())) {
							DBECGroupTools.getInstance().updateJoinStatus(mRecipients, false);
						} else {
							//更新群成员信息
							DBECGroupTools.getInstance().updateJoinStatus(mRecipients, true);
							RXGroupMember member = RXGroupMember.build(ecGroupMember);
							DBRXGroupMemberTools.getInstance().insert(member, true);
							onSyncGroupInfo(mRecipients);
							break;
						}
					}

					// The join flag is read back from IMPluginManager and written again, so this
					// value overrides whatever the loop wrote.
					isJoinGroup = IMPluginManager.getManager().queryIsJoinGroupByGroupId(mRecipients);
					DBECGroupTools.getInstance().updateJoinStatus(mRecipients, isJoinGroup);
					isGroupDismiss = IMPluginManager.getManager().queryIsHasGroupByGroupId(mRecipients);
					if (getChattingFooter() != null && getChattingFooter().getChattingFooterBar() != null) {
						getChattingFooter().getChattingFooterBar().setAccountStatus(isJoinGroup);
						getChattingFooter().getChattingFooterBar().setGroupDismiss(isGroupDismiss);
					}

					if (!isJoinGroup) {
						// Hides the first action menu item when the user is no longer in the
						// group.
						setSingleActionMenuItemVisibility(0, false);
					}
					initCustomTopBar();
				}
			});
		}
	}

	/**
	 * Repeats the employee checks from initEmployeeStatus without touching the title or top bar,
	 * and does nothing for group or file-transfer chats.
	 */
	private void reInitEmployeeStatus() {
		if (!RXConfig.isRongXinPlatform() && !isPeerChat() && !isFileTransfer) {
			LogUtil.e("ytx_debug", "进来的账号 = " + mRecipients);
			employee = IMPluginManager.getManager().queryEmployeeByAccount(mRecipients);
			isFriend = IMPluginManager.getManager().queryIsFriendByAccount(mRecipients);
			isFreeze =  employee != null && employee.getUserStatus() != null && employee.getUserStatus().equals("4");
			isDeparture = employee != null && employee.getUserStatus() != null && employee.getUserStatus().equals("3");
			LogUtil.i("RongXin.ChattingFragment", "isFriend = " + isFriend + "  isFreeze =" + isFreeze + "  isDeparture =" + isDeparture);

			if (employee != null && employee.getLevel() != null) {
				isCanChat = employee != null && Integer.parseInt(employee.getLevel()) == 10 && !AppMgr.isOuter() && !isFriend ||
							employee != null && Integer.parseInt(employee.getLevel()) != 10 && AppMgr.isOuter() && !isFriend ||
							employee != null && Integer.parseInt(employee.getLevel()) == 10 && AppMgr.isOuter() && !isFriend;
			}

			getChattingFooter().getChattingFooterBar().setAccountStatus(isFreeze, isCanChat, isDeparture);

			if (isFreeze) {
				ToastUtil.showMessage(R.string.chatting_already_isFreeze);
			} else if (isDeparture) {
				ToastUtil.showMessage(R.string.chatting_already_departure);
			}
		}
	}

	/**
	 * Returns the stub even after inflating it, and returns null when the id is not found.
	 */
	private ViewStub initViewStub(int viewStubId) {
		ViewStub stub = (ViewStub)findViewById(viewStubId);
		if(stub != null) {
			stub.inflate();
		}
		return stub;
	}

	public void switchFooter(boolean isShow) {
		if(mChattingFooter == null) {
			mChattingFooter = ((CCPChattingFooter2)findViewById(R.id.nav_footer));
		}
		mChattingFooter.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // In more mode the footer stays hidden whatever isShow asks for.
        if(mMoreHelper != null && mMoreHelper.isChattingMoreMode()) {
            mChattingFooter.setVisibility(View.GONE);
        }
	}

    public void enterSearch() {
        // The stub is inflated only on first entry. After that mSearchContentView is set and is
        // reused.
        boolean isEmpty = (mSearchContentView == null);
        LogUtil.v("RongXin.ChattingFragment", "enter edit search mode, search stub view is null ? " + isEmpty);
        if(isEmpty) {
            initViewStub(R.id.ytx_search_chat_content_ly);
        }
        mEnterSearchMode = true;
        mSearchContentView = (findViewById(R.id.ytx_search_content));
        mSearchContentView.setVisibility(View.VISIBLE);
        mSearchListView = (ListView)findViewById(R.id.ytx_search_chat_content_lv);
        mEmptyView = (TextView) findViewById(R.id.ytx_empty_search_result_tv);
        mSearchContentBg = findViewById(R.id.ytx_search_chat_content_bg);

        mListView.setFocusable(false);
        mListView.setFocusableInTouchMode(false);
        mEmptyView.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.VISIBLE);
				mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {
								RXMessage msg = mSearchAdapter.getItem(position);
                // Results without a positive sid are ignored. Search is closed before the
                // more-helper handles the click.
                if(msg == null || msg.getSid() <= 0) {
                    return;
                }
                exitSearch();
                if(mMoreHelper != null) {
                    mMoreHelper.performSearchModeClick(msg);
                }
                // Messages without a creation time are handed to the more-helper but are not
                // scrolled to.
                if(msg.getCreatedTime() <= 0) {
                    return;
                }


                // Disabling transcript mode stops the list from jumping to the bottom when
                // notifyChanged runs. That jump would undo the selection of the matched message.
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                mPullDownView.setIsTopShowAll(false);
                mPullDownView.setIsBottomShowAll(false);

                // The row is computed before the adapter refresh, then selected once the refresh
                // has run.
                final int selection = mChattingAdapter.getMessageCount(msg.getId(), false);
                mChattingAdapter.notifyChanged();
                mListView.clearFocus();
                mListView.requestFocusFromTouch();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("RongXin.ChattingFragment", "on search click, click position " + position + ", set selection " + selection);
                        SmoothScrollToPosition.setSelection(mListView, selection, false);
                    }
                });
            }
        });

        mSearchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        mSearchAdapter = new ChattingSearchAdapter(getActivity(), mThread);
        mSearchAdapter.setOnSearchResultListener(new ChattingSearchAdapter.OnSearchResultListener() {
            @Override
            public void onResult(int count) {
                dealWithSearch(count);
            }
        });
        mSearchListView.setAdapter(mSearchAdapter);
        // -1 shows the normal list with the search background before any result count arrives.
        dealWithSearch(-1);
    }

	/**
	 * A count above 0 shows results, 0 shows the empty text, and a negative count shows the chat
	 * list under the search background.
	 */
	public void dealWithSearch(int count) {
		if(count > 0) {
			mSearchListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mSearchContentBg.setVisibility(View.GONE);
		} else if(count == 0) {
			mSearchListView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mSearchContentBg.setVisibility(View.GONE);
		} else {
			mSearchListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mSearchContentBg.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Search views are null until enterSearch has run, so each one is checked.
	 */
	public void exitSearch() {
		mEnterSearchMode = false;
		if(mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
		if(mSearchContentView != null) {
			mSearchContentView.setVisibility(View.GONE);
		}
        if(mSearchContentBg != null) {
            mSearchContentBg.setVisibility(View.GONE);
        }

		if(mSearchListView != null) {
			mSearchListView.setVisibility(View.GONE);
		}
		if(mListView != null) {
			mListView.setVisibility(View.VISIBLE);
		}
		hideSoftKeyboard();
	}

    public final boolean isEnterSearchMode() {
        return mEnterSearchMode;
    }

	/**
	 * Menu items show only outside more mode. With no mMoreHelper, nothing changes.
	 */
	public void triggerActionMenu() {
		LogUtil.d("RongXin.ChattingFragment", "trigger title icon, in show mode");
		if (mMoreHelper != null) {
			if (!mMoreHelper.isChattingMoreMode()) {
                setAllActionBarMenuItemVisibility(true);
			} else {
                setAllActionBarMenuItemVisibility(false);
			}
		}
	}


	/**
	 * This only logs when the adapter is missing and changes nothing.
	 */
	private void initBackground() {
		if(mChattingAdapter == null) {
			LogUtil.e("RongXin.ChattingFragment", "initBackground, adapter is not initialized properly");
		}
	}

	/**
	 * Without an image background view, the colour goes on the chatting_bg_ll layout if one
	 * exists.
	 */
	private void setBackgroundColor(int color) {
		if(mBackgroundView == null) {
			View visibleView = findViewById(R.id.chatting_bg_ll);
			if(visibleView != null) {
				visibleView.setBackgroundColor(color);
			}
			return;
		}
		mBackgroundView.setImageDrawable(new ColorDrawable(color));
	}

	private int getChattingPureColor() {
		return getResources().getColor(R.color.ytx_chatting_bg_purecolor);
	}

	/**
	 * Nothing happens unless attention is needed. The adapter is attached on a posted run, and the
	 * selection then moves to the position equal to the item count, past the last row.
	 */
	private void onPrepareScrollToPosition(boolean isNeedAttention) {
		if(isNeedAttention) {
				if (mListView != null) {
					mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.setAdapter(mChattingAdapter);
							SmoothScrollToPosition.setSelection(mListView, mListView.getCount(), false);
						}
					});
				}

		}
	}
}
