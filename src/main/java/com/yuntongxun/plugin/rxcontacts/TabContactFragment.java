/*
 * Shows the contacts tab: a header row with entry counts (groups, enterprise, official accounts,
 * mobile contacts, special focus, new-friend requests), then an alphabetical friend list with
 * letter rows, a letter scroll bar and online or offline labels. initView builds the list once the
 * activity exists. onResume, pull-to-refresh and the registered broadcasts each re-read the counts
 * and may rebuild the adapter. ContactAdapter merges the friend cursor with letter rows by keeping
 * two maps between letters and adapter positions. The fragment and the adapter share one
 * account-to-online map that updateOnline fills from the SDK callback.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.common.ui.base.AlphabetScrollBar;
import com.yuntongxun.plugin.common.ui.base.VerticalScrollBar;
import com.yuntongxun.plugin.common.ui.tools.ListViewUtils;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.contact.ContactEntranceView;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendValMessageTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ArrayLists;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab fragment for the contact list; it handles taps on list rows and letter touches from the
 * alphabet scroll bar.
 */
public class TabContactFragment extends UITabFragment
        implements AdapterView.OnItemClickListener, VerticalScrollBar.OnLettersTouchListener {

    private final static String TAG = "RongXin.TabContactFragment";

    /**
     * Header holding the search box and the entry counts; it is created once and kept across
     * initView calls, so counts set on it persist.
     */
    private ContactEntranceView mEntranceView;
    private RXPullDownView mPullDownView;
    private ListView mListView;
    private ContactAdapter mContactAdapter;
    private TextView mEmptyView;
    private AlphabetScrollBar mScrollBar;
    private View mLoadingView;
    private View mSearchView;
    /**
     * Maps an account to "1" (online) or "0" (offline). The same instance is handed to the
     * adapter, so refilling it in updateOnline changes what getView shows.
     */
    private HashMap<String, String> isOnline;

    private Animation mFadedInAnimation;
    private Animation mFadedOutAnimation;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must exist before the receivers are registered, because handleReceiver writes
        // into mEntranceView and the adapter.
        initView();
        registerReceiver(new String[]{
                "com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT",
                "com.yuntongxun.rongxin.ACTION_SYNC_GROUP",
                "com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT",
                "com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT",
                CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS,
                "com.yuntongxun.rongxin.intent.ACCOUT_INIT_CONTACTS",
                "com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE",
                "com.yuntonxun.ecdemo.ACTION_GROUP_DEL"
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Counts are re-read on every resume. updateMobileContactCount runs after
        // updateMobileContact, so its value, or the empty text when the cache count is zero, is
        // what stays in the header.
        updateGroupCount();
        updateEnterpriseCount();
        updateOfficialAccountCount();
        updateMobileContact();
        updateMobileContactCount();
        updateSFContactCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {

        // Detach the adapter and header left from a previous initialization
        if (mListView != null) {
            mListView.setAdapter(null);
            if (mEntranceView != null) {
                mListView.removeHeaderView(mEntranceView);
            }
        }

        // A fresh online map pairs with the fresh adapter built below; states from before this
        // call are dropped until updateOnline runs again.
        isOnline = new HashMap<>();
        mListView = (ListView) findViewById(R.id.ytx_list);
        mPullDownView = (RXPullDownView) findViewById(R.id.pull_down_view);
        mPullDownView.setTopViewVisibility(true);
        // Pull-to-refresh is enabled only at the top; the two scroll listeners below tell the
        // pull-down view when the list has reached either end.
        mPullDownView.setIsTopShowAll(false);
        mPullDownView.setIsBottomShowAll(true);
        mPullDownView.setOnStartTopRefreshListener(mOnRefreshAdapterDataListener);
        mPullDownView.setOnViewScrollTopListener(mOnListViewTopListener);
        mPullDownView.setOnViewScrollBottomListener(mOnListViewBottomListener);


        mEmptyView = (TextView) findViewById(R.id.ytx_empty_tv);
        mScrollBar = (AlphabetScrollBar) findViewById(R.id.ytx_scroll_bar);
        mLoadingView = findViewById(R.id.loading_tips_area);
        if (mContactAdapter != null) {
            // Closes the previous adapter's cursor before it is replaced, so only one adapter
            // holds an open cursor.
            mContactAdapter.finish();
        }
        mContactAdapter = new ContactAdapter(getActivity(), isOnline);

        if (mEntranceView == null) {
            mEntranceView = new ContactEntranceView(getActivity());
        }

        mSearchView = mEntranceView.findViewById(R.id.ytx_search_holder);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search holder's on-screen top is passed to the search screen as rectTop,
                // with no transition animation, together with FROM 2 and the current search mode.
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                ARouter.getInstance().build("/plugin_search/SearchUI")
                        .withInt("FROM", 2)
                        .withInt("rectTop", rect.top)
                        .withInt("searchMode", AppMgr.getSearchMode())
                        .withTransition(0, 0)
                        .navigation();
            }
        });

        // The header is added before setAdapter, so adapter positions are shifted by
        // getHeaderViewsCount in onItemClick and onLetter.
        mListView.addHeaderView(mEntranceView);
        mListView.setAdapter(mContactAdapter);
        mListView.setOnItemClickListener(this);
        mLoadingView.setVisibility(View.GONE);
        mScrollBar.setOnLettersTouchListener(this);
    }

    /**
     * Get view id from xml
     *
     * @return xml id
     */
    @Override
    public int getLayoutId() {
        return R.layout.ytx_tab_contact;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Online states are requested each time the tab becomes visible, before the base class
        // handles the flag.
        if (isVisibleToUser) {
            updateOnline();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private RXPullDownView.OnStartTopRefreshListener mOnRefreshAdapterDataListener = new RXPullDownView.
            OnStartTopRefreshListener() {

        @Override
        public boolean startTopRefresh() {
            // Returning true while the activity is missing or finishing ends the gesture without
            // touching views that may be gone.
            if (getActivity() == null || getActivity().isFinishing()) {
                return true;
            }

            updateGroupCount();
            updateEnterpriseCount();
            updateOfficialAccountCount();
            updateMobileContact();
            updateMobileContactCount();
            updateSFContactCount();
            // All the updates above run synchronously, so the pull-down view is told to stop
            // loading only once every count has been set.
            mPullDownView.forceTopLoadData(false);
            return true;
        }
    };


    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Three group actions (sync, status change, delete) lead to the same group count refresh;
        // each other action refreshes only the part it concerns.
        if ("com.yuntongxun.rongxin.ACTION_SYNC_GROUP".equals(intent.getAction())
                || "com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE"
                .equals(intent.getAction())
                || "com.yuntonxun.ecdemo.ACTION_GROUP_DEL"
                .equals(intent.getAction())) {
            LogUtil.d(TAG, "handleReceiver  com.yuntongxun.rongxin.ACTION_SYNC_GROUP");
            updateGroupCount();
        } else if ("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT".equals(intent.getAction())) {
            // A friend list change updates the unread new-friend count and rebuilds the adapter's
            // merged cursor and letter rows.
            updateContactRemindState();
            if (mContactAdapter != null) {
                mContactAdapter.notifyChange();
            }
        } else if ("com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT".equals(intent.getAction())) {
            updateOfficialAccountCount();
        } else if ("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT".equals(intent.getAction())) {
            String userData = intent.getStringExtra("userData");
            // userData is a JSON message of attention changes. The intents that SpecialSyncMessage
            // sends carry no userData extra, so when they come back here only the count is
            // refreshed.
            if (!TextUtil.isEmpty(userData)) {
                SpecialSyncMessage(userData);
            }
            updateSFContactCount();
        } else if (CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())) {
            dismissDialog();
            if (mContactAdapter != null) {
                mContactAdapter.notifyChange();
            }
            updateEnterpriseCount();
        } else if ("com.yuntongxun.rongxin.intent.ACCOUT_INIT_CONTACTS".equals(intent.getAction())) {
            updateMobileContactCount();
        }

    }


    /**
     * Applies one special focus message such as {"type":"0","attentionAccounts":["a","b"]}: type
     * "0" inserts each account as a focus contact, and any other type deletes each one. A single
     * type covers the whole array. A missing key throws JSONException, which is printed; accounts
     * handled before the failure stay applied.
     */
    private void SpecialSyncMessage(String userData) {
        try {
            JSONObject jsono = new JSONObject(userData);
            JSONArray mArray = jsono.getJSONArray("attentionAccounts");
            for (int i = 0; i < mArray.length(); i++) {
                String account = mArray.getString(i);
                String type = jsono.getString("type");
                if ("0".equals(type)) {
                    RXSpecialFocusContact sfcontacts = new RXSpecialFocusContact(account);
                    DBSpecialFocusContactTools.getInstance().insert(sfcontacts, true);
                    // A focus-changed broadcast is sent once per account, so an array of three
                    // accounts triggers three count refreshes.
                    RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT"));
                } else {
                    DBSpecialFocusContactTools.getInstance().deleteSingleSpecialFocusContacts(account);
                    RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void updateMobileContact() {
        ArrayList mobileLists = ContactsCache.getInstance().getContacts();
        // The scroll bar letters come from the distinct section heads of the friend table, and the
        // bar hides when that table yields none.
        String[] allHeads = DBRXFriendTools.getInstance().getShowHeadDistinct();
        mScrollBar.setLetters(allHeads);
        setAlphabetScrollBarEnabled(!(allHeads.length == 0));
        // With no cached mobile contacts the header text is left unchanged here;
        // updateMobileContactCount clears it.
        if (getActivity() == null || mobileLists == null || mobileLists.size() == 0) {
            return;
        }
        final int mobileCount = mobileLists.size();
        mEntranceView.setMobileFriendCount(getActivity().getString(R.string.enterprise_count, mobileCount));
    }

    private void updateOnline() {
        // Collects every friend account so that one SDK request returns the state of all of them.
        List<RXEmployee> contacts = DBRXFriendTools.getInstance().getFriendList();
        final String[] onlines = new String[contacts.size()];
        if ((contacts != null) && (contacts.size() > 0)) {
            for (int i = 0; i < contacts.size(); i++) {
                onlines[i] = contacts.get(i).getAccount();
            }
        }
        ECDevice.getUsersState(onlines, new ECDevice.OnGetUsersStateListener() {
            @Override
            public void onGetUsersState(ECError error, ECUserState... userStates) {
                LogUtil.i(TAG, "initUserState " + error.errorCode);
                // Only errorCode 200 replaces the map; on any other code the previous states
                // remain and the list is not rebuilt.
                if (error.errorCode == 200) {
                    isOnline.clear();
                    for (int j = 0; j < userStates.length; j++) {
                        if (userStates[j].isOnline()) {
                            // Stored as strings; getView reads "1" as online and treats any other
                            // value or a missing account as offline.
                            isOnline.put(userStates[j].getUserId(), "1");
                        } else {
                            isOnline.put(userStates[j].getUserId(), "0");
                        }
                    }
                    // The adapter is released in onDestroy while the request may still be pending
                    if (mContactAdapter != null) {
                        mContactAdapter.notifyChange();
                    }
                }
            }
        });
    }

    private void updateGroupCount() {

        // Without an enterprise callback the group count is left as it is.
        if (EnterpriseManager.getEnterpriseCallBack() == null) {
            return;
        }
        long count = EnterpriseManager.getEnterpriseCallBack().getGroupCount();
        // Zero or a negative count clears the label instead of showing a number.
        if (count <= 0) {
            mEntranceView.setMyGroupCount("");
            return;
        }

        mEntranceView.setMyGroupCount(getActivity().getString(R.string.enterprise_count, count));
    }

    private void updateEnterpriseCount() {
        // In big address book mode the enterprise count is never set. A count of 0 leaves whatever
        // text was already shown.
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            DBRXEmployeeTools dbrxEmployeeTools = DBRXEmployeeTools.getInstance();
            final long count = dbrxEmployeeTools.getCount();
            if (count != 0) {
                mEntranceView.setEnterpriseCount(getActivity().getString(R.string.enterprise_count, count));
            }
        }
    }

    private void updateOfficialAccountCount() {
        if (EnterpriseManager.getEnterpriseCallBack() == null) {
            return;
        }
        long officialCount = EnterpriseManager.getEnterpriseCallBack().getOfficialAccountCount();
        // Unlike the group count, an official account count of 0 is still shown as a number.
        mEntranceView.setOfficialAccountCount(getActivity().getString(R.string.enterprise_count, officialCount));
    }

    public void updateSFContactCount() {
        int specialFocusCount = DBSpecialFocusContactTools.getInstance().getSFCount();
        // A positive count is formatted with the shared count string; zero clears the label.
        if (specialFocusCount > 0) {
            mEntranceView.setSpecialFocusCount(getActivity().getString(R.string.enterprise_count, specialFocusCount));
        } else {
            mEntranceView.setSpecialFocusCount("");
        }
    }

    private void updateContactRemindState() {
        DBRXFriendValMessageTools dbrxFriendValMessageTools = DBRXFriendValMessageTools.getInstance();
        // The unread count of friend validation messages is passed to the header as a number
        // rather than as formatted text.
        final int state = dbrxFriendValMessageTools.getAllUnreadCount();
        mEntranceView.setNewFriendValMessageCount(state);
    }


    private void updateMobileContactCount() {
        // Uses the cache's count rather than the list size, and clears the label when the count is
        // 0 or less.
        int count = ContactsCache.getInstance().getContactCount();
        if (count > 0) {
            mEntranceView.setMobileFriendCount(getActivity().getString(R.string.enterprise_count, count));
        } else {
            mEntranceView.setMobileFriendCount("");
        }
    }

    @Override
    public void onTabFragmentClick() {
        LogUtil.v(TAG, "request to top");
        if (mListView == null) {
            return;
        }
        // Tapping the already selected tab scrolls the list back to its first row.
        ListViewUtils.requestListViewToTop(mListView);
    }


    /**
     * Shows or hides the letter bar with a 200 ms fade.
     */
    public void setAlphabetScrollBarEnabled(boolean visible) {
        if (mScrollBar == null) {
            return;
        }
        // Both animations are loaded on first use and reused, so later calls only start them.
        if (mFadedInAnimation == null) {
            mFadedInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ytx_faded_in);
            mFadedInAnimation.setDuration(200);
        }

        if (mFadedOutAnimation == null) {
            mFadedOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.faded_out);
            mFadedOutAnimation.setDuration(200);
        }
        if (!visible) {
            // The fade runs only when the visibility actually changes, so repeated calls with the
            // same flag do nothing visible.
            if (mScrollBar.getVisibility() != View.GONE) {
                mScrollBar.setVisibility(View.GONE);
                mScrollBar.startAnimation(mFadedOutAnimation);
            }
        } else {
            if (mScrollBar.getVisibility() != View.VISIBLE) {
                mScrollBar.setVisibility(View.VISIBLE);
                mScrollBar.startAnimation(mFadedInAnimation);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onReleaseTabUI() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the header rows, so tapping the header itself returns here and never
        // reaches the adapter.
        final int headerViewsCount = mListView.getHeaderViewsCount();
        if (position < headerViewsCount) {
            return;
        }
        final int mPosition = position - headerViewsCount;
        if (mContactAdapter != null && mContactAdapter.getItem(mPosition) != null) {
            // Letter rows are plain strings and are ignored; only contact rows open a detail
            // screen.
            if (!(mContactAdapter.getItem(mPosition) instanceof RXEmployee)) {
                LogUtil.d(TAG, "onItemClick label click. ");
                return;
            } else {
                RXEmployee rxEmployee = (RXEmployee) mContactAdapter.getItem(mPosition);
                if (rxEmployee == null) {
                    ToastUtil.showMessage(R.string.contact_none);
                    return;
                }
                // Opening the contact's details goes through EnterpriseManager's permission check.
                EnterpriseManager.doViewContactDetailByPermission(getContext(), rxEmployee);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed here; updateOnline's callback checks for null because it may arrive
        // after this point.
        if (mContactAdapter != null) {
            mContactAdapter.finish();
            mContactAdapter = null;
        }
        mPullDownView = null;
    }


    @Override
    public void onLetter(String letter) {
        if (mContactAdapter != null) {
            final int selectPosition = mContactAdapter.getAlphabetIndex(letter, mListView);
            // getAlphabetIndex returns 0 for the "!" entry, so the list jumps to the very top,
            // including the header.
            if (selectPosition == 0) {
                mListView.setSelection(0);
            } else if (selectPosition > 0) {
                // A positive result is an adapter position plus the header count, placed flush
                // with the top of the list. A result of -1 means the letter has no section.
                mListView.setSelectionFromTop(selectPosition, 0);
            } else {
                LogUtil.i(TAG, "Select unkown head selectPosition=" + selectPosition + " | header=" + letter);
            }
        }
    }

    /**
     * Interleaves letter rows with rows of one merged cursor. Letter rows occupy the adapter
     * positions stored in mLetters, and every other position maps to a cursor row. The mapping
     * stays valid only until the next notifyChange, which rebuilds both the cursor and the maps.
     */
    private static class ContactAdapter extends BaseAdapter {

        private static final String TAG = "RongXin.ContactAdapter";

        private Context mContext;
        private Cursor mCursor;
        /**
         * Letter to adapter position, without header rows; read by getAlphabetIndex.
         */
        private HashMap<String, Integer> headerPosMap;
        /**
         * Adapter position to letter. getCount adds its size and getItem uses its keys to tell
         * letter rows from contact rows.
         */
        private SparseArray<String> mLetters;
        /**
         * getItem returns the special focus label for this position. notifyChange resets it to
         * Integer.MAX_VALUE.
         */
        private int mSpecialIndex = Integer.MAX_VALUE;
        private HashMap<String, String> isOnline;

        ContactAdapter(Context context, HashMap isOnline) {
            mContext = context;
            headerPosMap = null;
            mLetters = null;
            this.isOnline = isOnline;
            // Builds the cursor and letter tables right away, so the list has rows as soon as
            // setAdapter is called.
            notifyChange();
        }

        /**
         * Closes the cursor and drops the context and letter tables. Called from onDestroy and
         * before initView replaces the adapter, after which this adapter is no longer used.
         */
        public void finish() {
            LogUtil.i(TAG, "finish!");
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            mContext = null;
            headerPosMap = null;
            mLetters = null;
        }

        /**
         * Rebuilds everything: it clears both letter maps, closes the old cursor, loads a new one
         * and recomputes letter positions, then notifies the list. An empty source cursor is
         * closed and mCursor stays null, so the list shows no rows.
         */
        void notifyChange() {
            if (headerPosMap != null) {
                headerPosMap.clear();
            } else {
                headerPosMap = new HashMap<>();
            }
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            if (mLetters != null) {
                mLetters.clear();
            } else {
                mLetters = new SparseArray<>();
            }
            mSpecialIndex = Integer.MAX_VALUE;
            LogUtil.d(TAG, "headerPosMap= " + headerPosMap.toString() + "");
            Cursor contactsCursor;
            ArrayLists<Cursor> mCursors = new ArrayLists<>();

            if (RXConfig.isShowRecentContacts) {
                // The recent contacts setting chooses the row source. getItem reads rows with the
                // matching setter, so these two branches must change together.
                contactsCursor = EnterpriseManager.getEnterpriseCallBack().getRecentCursor(false, true);
            } else {
                contactsCursor = DBRXFriendTools.getInstance().getFriendContacts();
            }

            if (contactsCursor != null && contactsCursor.getCount() > 0) {
                mCursors.add(contactsCursor);
                final String[] headers = DBRXFriendTools.getInstance().getShowHeadDistinct();
                final int[] positions = DBRXFriendTools.getInstance().getSectionIndexByShowHead();
                if (headers != null && positions != null && positions.length > 0 && headers.length > 0) {
                    // positions[i] is taken as the cursor row where section i starts. Each earlier
                    // letter row pushes later rows down by one, so letter i lands at positions[i]
                    // + i; mCursors.size() - 1 is 0 here. Example: positions {0, 3} with heads A
                    // and B put A at 0 and B at 4, and cursor rows 0 to 2 at positions 1 to 3.
                    int positionLocation = 0;
                    for (int i = 0; i < positions.length; i++) {
                        setAlphabetIndex(positions[i] + positionLocation + mCursors.size() - 1, headers[i]);
                        positionLocation++;
                    }
                }
            } else if (contactsCursor != null) {
                contactsCursor.close();
            }


            if (mCursors.size() > 0) {
                // The merge holds the single friend cursor, and closing mCursor later closes that
                // cursor as well.
                mCursor = new MergeCursor(mCursors.toArray(new Cursor[mCursors.size()]));
            }

            notifyDataSetChanged();
        }

        private void setAlphabetIndex(int position, String letter) {
            LogUtil.v(TAG, "setAlphabetIndex position " + position + " | letter " + letter);
            headerPosMap.put(letter, position);
            mLetters.put(position, letter);
        }


        /**
         * Returns an adapter position plus the list's header count, 0 for "!", or -1 for an
         * unknown letter or an empty map.
         */
        int getAlphabetIndex(String header, ListView mListView) {
            if (header.equals("!")) {
                return 0;
            }
            if (headerPosMap != null && headerPosMap.size() > 0 && headerPosMap.containsKey(header)) {
                return headerPosMap.get(header) + mListView.getHeaderViewsCount();
            }
            return -1;
        }


        @Override
        public int getCount() {
            // Total rows equal the cursor rows plus one row per letter. For the example above with
            // four contacts that is 4 + 2 = 6.
            int result = 0;
            if (mCursor != null) {
                result += mCursor.getCount();
            }
            result += mLetters.size();
            return result;
        }

        /**
         * Returns the special focus label, a letter String, a new RXEmployee read from the cursor,
         * or null when the cursor cannot move to the computed row.
         */
        @Override
        public Object getItem(int position) {
            Object result = null;
            if (position == mSpecialIndex) {
                result = mContext.getString(R.string.special_focus);
            } else if (mLetters.indexOfKey(position) >= 0) {
                result = mLetters.get(position);
            } else {
                // Count the letter rows up to this position to find the cursor row
                int offset = 0;
                int lSize;
                // Walks from position down to 0, counting letter keys; the offset bound stops the
                // walk once every letter has been counted. With letters at 0 and 4, position 5
                // gives offset 2 and cursor row 3, and position 2 gives offset 1 and cursor row 1.
                for (lSize = position; lSize >= 0 && offset <= mLetters.size(); lSize--) {
                    if (mLetters.indexOfKey(lSize) >= 0) {
                        offset++;
                    }
                }
                lSize = position - offset;
                if (mCursor.moveToPosition(lSize)) {
                    LogUtil.i(TAG, "create contact item position=" + position + "| index= " + lSize);
                    // A new employee object is built on every call, so getView and onItemClick
                    // each read the row again from the cursor.
                    result = new RXEmployee();
                    if (RXConfig.isShowRecentContacts) {
                        ((RXEmployee) result).setRecentCursor(mCursor, 0);
                    } else {
                        ((RXEmployee) result).setCursor(mCursor, 1);
                    }
                    ((RXEmployee) result).setDepartmentName(
                            mCursor.getString(mCursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName)));

                } else {
                    LogUtil.i(TAG, "create contact item error: position=" + position + "| index= " + lSize);
                }
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because rows have no stable key across rebuilds.
            return position;
        }

        static class ViewHolder {
            View rootView;
            ImageView mAvatar;
            public TextView name_tv;
            TextView post;
            TextView account;
            TextView mLetterView;
            TextView isOnline;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views without a holder tag are inflated anew; any other recycled view reuses its
            // holder, so every field it shows must be set again below.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(mContext, R.layout.ytx_contact_list_item, null);
                holder = new ViewHolder();
                holder.rootView = convertView.findViewById(R.id.ytx_content);
                holder.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar_iv);
                holder.name_tv = (TextView) convertView.findViewById(R.id.ytx_name_tv);
                holder.post = (TextView) convertView.findViewById(R.id.ytx_tips);
                holder.account = (TextView) convertView.findViewById(R.id.ytx_desc);
                holder.mLetterView = (TextView) convertView.findViewById(R.id.ytx_catalog);
                holder.isOnline = (TextView) convertView.findViewById(R.id.ytx_online);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Object item = getItem(position);
            if (item instanceof String) {
                String letter = (String) item;
                holder.mLetterView.setText(letter);
                // Letter rows reuse the contact layout with the content hidden and only the
                // catalog letter shown.
                holder.rootView.setVisibility(View.GONE);
                holder.mLetterView.setVisibility(View.VISIBLE);
                holder.account.setVisibility(View.GONE);
                holder.post.setVisibility(View.GONE);
            } else if (item instanceof RXEmployee) {
                holder.rootView.setVisibility(View.VISIBLE);
                holder.mLetterView.setVisibility(View.GONE);
                holder.post.setVisibility(View.VISIBLE);
                final RXEmployee rxEmployee = (RXEmployee) item;
                RXPhotoGlideHelper.display(mContext, rxEmployee.getUrl(), rxEmployee.getMd5(), rxEmployee.getUnm(),
                        rxEmployee.getAccount(), holder.mAvatar);
                holder.name_tv.setText(rxEmployee.getUnm());
                if (!BackwardSupportUtil.isNullOrNil(rxEmployee.getUp())) {
                    holder.post.setText("(" + rxEmployee.getUp() + ")");
                }

                // With user state display on, the online label replaces the department line; with
                // it off, the department shows and the label is hidden.
                holder.account.setVisibility(RXConfig.SHOW_USER_STATE ? View.GONE : View.VISIBLE);

                holder.account.setText(rxEmployee.getDepartmentName());
                // This overwrites the post text set above, so the row ends up with " | " followed
                // by the position, or with nothing when the position is empty.
                holder.post.setText(TextUtil.isEmpty(rxEmployee.getUp()) ? "" : " | " + rxEmployee.getUp());
                holder.isOnline.setVisibility(RXConfig.SHOW_USER_STATE ? View.VISIBLE : View.GONE);
                // Accounts missing from the shared map, for example before updateOnline's callback
                // arrives, are labelled offline.
                holder.isOnline.setText(isOnline.get(rxEmployee.getAccount()) != null && isOnline.get(rxEmployee.getAccount()).
                        equals("1") ? mContext.getString(R.string.on_line) : mContext.getString(R.string.off_line));
            }
            return convertView;
        }
    }


    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {

        @Override
        public boolean isViewTop() {
            // Returns true only when the child at the first visible position starts exactly at the
            // list's top edge; without such a child, refresh at the top is refused.
            View firstView = mListView.getChildAt(mListView.getFirstVisiblePosition());
            if (firstView == null) {
                return false;
            }
            return 0 == firstView.getTop();
        }
    };

    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {

        @Override
        public boolean isViewBottom() {
            // Both checks must hold: the last child fits inside the list, and it is the adapter's
            // last row. Because a header was added, getAdapter returns the header-wrapping
            // adapter, whose count includes the header.
            View lastView = mListView.getChildAt(mListView.getChildCount() - 1);
            if (lastView == null) {
                return false;
            }
            return (lastView.getBottom() <= mListView.getHeight())
                    && (mListView.getLastVisiblePosition() ==
                    mListView.getAdapter().getCount() - 1);
        }
    };

}
