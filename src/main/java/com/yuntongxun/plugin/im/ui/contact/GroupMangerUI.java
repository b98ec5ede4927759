/*
 * Shows a group's members other than the current user and lets the user pick one, either to hand
 * over group ownership or to add as a manager. Members are read through DBRXGroupMemberTools
 * cursors into a MangerSomerAdapter, and the rows are refreshed on search input, on group-member
 * sync callbacks and on first load. A row click keeps at most one account in the selection set.
 * The activity and its adapter share that set: the adapter draws check marks from it, and the
 * "finish" menu item is enabled only while it is non-empty. Pressing that item calls GroupService
 * (updateGroupRole or addGroupManger) and, on success, returns RESULT_OK and finishes.
 */
package com.yuntongxun.plugin.im.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.PingYinFormat;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.base.AlphabetScrollBar;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Registers itself as a GroupMemberService sync listener only between onStart and onStop, so sync
 * callbacks arrive only while the screen is visible.
 */
public class GroupMangerUI extends ECSuperActivity implements GroupMemberService.OnSynsGroupMemberListener {

    private static final String TAG = "RongXin.AtSomeoneUI";
    private MangerSomerAdapter mAdapter;
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    private String mGroupId;
    private String mGroupName;
    /**
     * The same HashSet instance is handed to the adapter in initView, so both read one selection;
     * the click handler keeps it at zero or one entry.
     */
    private HashSet<String> mAlreadySelects;
    /**
     * Set to true here and not reassigned in this class, so setGroupMemberAll takes the cursor's
     * column 1 name for every row.
     */
    private boolean load_username = true;
    private ListView mListView;

    /**
     * Read from EXTRA_GROUP_TYPE. It picks the title, which rows may be selected and whether
     * finishing transfers ownership (true) or adds managers (false).
     */
    private boolean group_manger_type = false;// true管理员

    /**
     * Maps a first letter to the list index where that letter starts; filled by setAlphaIndex and
     * read by getPosition.
     */
    private HashMap<String, Integer> mFirstLetters;
    /**
     * Indexed by list position plus one, holding the letter that starts at that position; sized in
     * initAlphaData.
     */
    private String[] mLetterPos;

    /**
     * Names gathered from each member cursor load; loads append to it, and it is replaced with a
     * new list only in initView and initAlphaData.
     */
    private ArrayList<String> listAllName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_groupmanger_ui;
    }

    private AlphabetScrollBar mLetterScrollBar;
    private SearchViewHelper mSearchViewHelper;
    private EditText mSearchView;
    /**
     * True while a non-empty search term is active; onSynsGroupMember skips refreshes in that
     * state so a sync does not replace the filtered results.
     */
    private boolean mSearching = false;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RXGroupMember item = mAdapter.getItem(position);
            // Any member other than the current user with a non-empty account may be picked when
            // choosing a new owner. In manager mode only rows whose role is 2 may be picked;
            // clicks on other rows change nothing but still update the menu state.
            if (!TextUtils.isEmpty(item.getVoipAccount())
                    && !AppMgr.getUserId().equals(item.getVoipAccount())
                    && group_manger_type) {
                // Clearing before the toggle makes the choice single-select: the set is empty, so
                // addAlreadySelect always adds, and clicking the already selected row leaves it
                // selected.
                mAlreadySelects.clear();
                addAlreadySelect(item.getVoipAccount());
                mAdapter.notifyChange();
            } else if (!TextUtils.isEmpty(item.getVoipAccount())
                    && !AppMgr.getUserId().equals(item.getVoipAccount())
                    && !group_manger_type
                    && item.getRole() == 2) {
                mAlreadySelects.clear();
                addAlreadySelect(item.getVoipAccount());
                mAdapter.notifyChange();
            }
            // onActionMenuClick returns true when nothing is selected, so the finish item is
            // enabled only once an account is chosen.
            setSingleActionMenuItemEnabled(1, !onActionMenuClick());
        }
    };

    /**
     * Toggles membership: a present account is removed and an absent one is added; the click
     * handler clears the set first, so there it only adds.
     */
    public void addAlreadySelect(String account) {
        if (mAlreadySelects.contains(account)) {
            mAlreadySelects.remove(account);
        } else {
            mAlreadySelects.add(account);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        mGroupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
        group_manger_type = getIntent().getBooleanExtra(EXTRA_GROUP_TYPE, false);
        // Without a group id there is nothing to query, so the activity finishes before any view
        // is built; mAdapter then stays null, which is why onDestroy checks it.
        if(TextUtil.isEmpty(mGroupId)) {
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the addListener in onStart so the service stops calling this activity once it is
        // hidden.
        GroupMemberService.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Releases the cursor the adapter currently holds; each refresh swaps in a new one
            // through setCursor.
            mAdapter.closeCursor();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is added before the sync starts, so a completion for this group reaches
        // onSynsGroupMember and reloads the rows.
        GroupMemberService.addListener(this);
        GroupMemberService.synsGroupMember(mGroupId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mSearchViewHelper != null) {
            // Collapses an open search view when the screen leaves the foreground.
            mSearchViewHelper.doCollapseActionView();
        }
    }

    private void initView() {
        // The title follows the mode: admin-select text when choosing an owner, manager-list text
        // otherwise.
        setActionBarTitle(getText(group_manger_type ? R.string.ytx_str_group_admin_select : R.string.ytx_str_group_manger_list));
        listAllName = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.chatroom_member_lv);
        WaterMark mark = WaterMarkUtils.getHighWaterMark(this,
                getResources().getColor(R.color.water_mark_low_bg),
                getResources().getColor(R.color.water_mark_low_content),
                (int) getResources().getDimension(R.dimen.size_big),
                (int) getResources().getDimension(R.dimen.watermark_hor_padding),
                (int) getResources().getDimension(R.dimen.watermark_ver_padding)
        );
        // The watermark helper may return null, in which case the list keeps its default
        // background.
        if (mark != null) {
            mListView.setBackground(mark.getBitmapDrawable());
        }
        mListView.setOnItemClickListener(onItemClickListener);
        mAlreadySelects = new HashSet<>();
        // Passes the activity's selection set by reference, so later click-handler changes are
        // visible when the adapter redraws rows.
        mAdapter = new MangerSomerAdapter(this, mGroupId, group_manger_type, mAlreadySelects);
        mListView.setAdapter(mAdapter);
        mSearchView = (EditText) findViewById(R.id.ytx_search_et);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAdapter == null) {
                    return;
                }
                // An untrimmed check: a query of only spaces still counts as searching here, while
                // the search-view callback below trims first.
                mSearching = !TextUtils.isEmpty(s.toString());
                if (!mSearching) {
                    mAdapter.notifyChange();
                } else {
                    mAdapter.notifyChange(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // 菜单
        setActionMenuItem(1, getString(R.string.app_finish), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Guards the click: with an empty selection nothing is sent, and returning true
                // consumes the event.
                if(onActionMenuClick()) {
                    return true;
                }

                if (group_manger_type) {
                    setGroupOwer();
                } else {
                    setGroupManger();
                }

                return true;
            }
        }, ActionMenuItem.ActionType.BUTTON);
        // Sets the initial state, which is disabled because the selection set was just created
        // empty.
        setSingleActionMenuItemEnabled(1, !onActionMenuClick());




        mSearchViewHelper = new SearchViewHelper();
        mSearchViewHelper.mOnSearchViewListener = new SearchViewHelper.OnSearchViewListener() {

            @Override
            public void startExpandSearchView() {

            }

            @Override
            public boolean startSearch(String key) {
                return false;
            }

            @Override
            public void startCollapseView() {
                // 此处通知刷新List...
                if(mAdapter != null) {
                    mAdapter.notifyChange();
                }
            }

            @Override
            public void onSearchTextChange(String searchText) {
                if (mAdapter == null) {
                    return;
                }
                // Whitespace-only text is treated as no search and reloads the full member list.
                mSearching = !TextUtils.isEmpty(searchText.trim());
                if (!mSearching) {
                    mAdapter.notifyChange();
                } else {
                    mAdapter.notifyChange(searchText);
                }
            }

            @Override
            public void onSearchClear() {

            }


        };

        addSearchMenu(mSearchViewHelper);
    }

    private void initLetterUIResourceRefs() {
        // Looks up the scroll bar lazily and only once, keeping the first reference found.
        if (mLetterScrollBar == null) {
            mLetterScrollBar = (AlphabetScrollBar) findViewById(R.id.ytx_scroll_bar);
        }
    }

    /**
     * Records where each new first letter begins. Requires initAlphaData first so mFirstLetters
     * and mLetterPos exist and mLetterPos has more slots than the list has names.
     */
    private void setAlphaIndex(ArrayList<String> list) {
        if (list == null) {
            return;
        }
        // Example: if three names map to first letters A, A, B, then index 0 differs from the " "
        // placeholder and stores A to 0 and mLetterPos[1]="A", index 1 is skipped, and index 2
        // stores B to 2 and mLetterPos[3]="B".
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                String currentStr = PingYinFormat.getPinYinFirstLetter(list.get(i));
                String previewStr = (i - 1) >= 0 ? PingYinFormat.getPinYinFirstLetter(list.get(i - 1)) : " ";
                LogUtil.e(TAG, previewStr + "previewStr" + currentStr + "currentStr" + list.get(i) + "entrys.get(i)");
                if (!previewStr.equals(currentStr)) {
                    String mapping = PingYinFormat.getPinYinFirstLetter(list.get(i));
                    mFirstLetters.put(mapping, i);
                    mLetterPos[i + 1] = mapping;
                }
            } else {
                // Stops at the first empty name, so letters for later names are not recorded.
                return;
            }
        }
    }

    /**
     * Walks the whole cursor to collect one name per member; an empty or null cursor adds nothing.
     */
    public void setGroupMemberAll(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // moveToNext advances this shared cursor, so after the loop it sits past the last row.
        while (cursor.moveToNext()) {
            String disPlayName = cursor.getString(6);
            String voipAccount = cursor.getString(0);
            // Column 1 is the user name and column 6 the display name. The other branch would fall
            // back to column 1 when column 6 is empty or equals the account in column 0.
            if (load_username) {
                disPlayName = cursor.getString(1);// 用户名
            } else {
                if (TextUtils.isEmpty(disPlayName) || disPlayName.equals(voipAccount)) {// 备注名
                    disPlayName = cursor.getString(1);
                }
            }
            listAllName.add(disPlayName);
        }
    }

    public void setGroupOwer() {
        // Only the first selected account is used; callers reach this only through the menu item,
        // which returns early when the selection is empty.
        final String account = toAlreadySelectContact().get(0);
        String name = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), account);
        String text = getString(R.string.ytx_str_group_choose_admin_confirm, name);
        final RXAlertDialog dialog = RXDialogMgr.showDialog(GroupMangerUI.this,
                getString(R.string.app_tip),
                text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {



                        // The progress dialog stays up until either callback dismisses it.
                        showPostingDialog(getResources().getString(R.string.im_changing_now), true);

                        // Runs only after the user confirms; the dialog's negative button is null.
                        GroupService.updateGroupRole(mGroupId, account, new GroupService.GroupOptionCallback() {
                            @Override
                            public void onComplete(String s) {
                                dismissDialog();
                                Toast.makeText(GroupMangerUI.this, getString(R.string.ytx_str_group_admin_transfer_success), Toast.LENGTH_SHORT).show();
                                Intent data = new Intent();
                                // An empty result intent; the caller learns only that the change
                                // succeeded.
                                GroupMangerUI.this.setResult(Activity.RESULT_OK, data);
                                GroupMangerUI.this.finish();
                            }

                            @Override
                            public void onError(ECError e) {
                                dismissDialog();
                                // On failure the screen stays open with the selection intact, so
                                // the user can retry.
                                Toast.makeText(GroupMangerUI.this, getString(R.string.ytx_str_group_admin_transfer_fail), Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                },
                null);
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setGroupManger() {
        // Sends every selected account, with no confirmation dialog and no progress dialog; on
        // error only a toast is shown and the screen stays open.
        GroupService.addGroupManger(mGroupId, toAlreadySelectContact(), new GroupService.GroupOptionCallback() {
            @Override
            public void onComplete(String result) {
                Toast.makeText(GroupMangerUI.this, getString(R.string.ytx_str_group_add_manger_success), Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                GroupMangerUI.this.setResult(Activity.RESULT_OK, data);
                GroupMangerUI.this.finish();
            }

            @Override
            public void onError(ECError error) {
                Toast.makeText(GroupMangerUI.this, getString(R.string.ytx_str_group_add_manger_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the selection into a new list, dropping accounts BackwardSupportUtil treats as null
     * or nil. Order follows HashSet iteration, which matters only when more than one account is
     * held.
     */
    private ArrayList<String> toAlreadySelectContact() {
        ArrayList<String> contactList = new ArrayList<String>();

        Iterator<String> iterator = mAlreadySelects.iterator();
        while (iterator.hasNext()) {
            String ecContact = iterator.next();
            if (BackwardSupportUtil.isNullOrNil(ecContact)) {
                continue;
            }
            contactList.add(ecContact);
        }
        return contactList;
    }

    /**
     * Resets the alphabet state for a list of size names and seeds the "↑" entry at index 0 so the
     * top marker always resolves.
     */
    private void initAlphaData(int size) {
        mFirstLetters = new HashMap<String, Integer>();
        listAllName = new ArrayList<>();
        // One extra slot because setAlphaIndex writes at index i + 1.
        mLetterPos = new String[size + 1];
        mFirstLetters.put("↑", 0);
    }

    /**
     * Scrolls to the start of the tapped letter. An index of 0 jumps to the top; a negative result
     * is only logged.
     */
    public void onLetter(String header) {
        int selectPosition = getPosition(header);
        if (selectPosition == 0) {
            mListView.setSelection(0);
        }
        if (selectPosition > 0) {
            mListView.setSelection(selectPosition);
        } else {
            LogUtil.i(TAG, "Select unkown head selectPosition=" + selectPosition + " | header=" + header);
        }
    }

    private int mLastPosition = 0;

    /**
     * Translates a section letter into a ListView position by adding the header count to the
     * stored index. Example: B stored at 2 with one header view gives 3.
     */
    public int getPosition(String mSection) {
        int position = mLastPosition;
        if (mFirstLetters != null) {
            if (mFirstLetters.get(mSection) != null) {
                int index = mFirstLetters.get(mSection);
                position = index + mListView.getHeaderViewsCount();
            } else {
                // Reached only when "↑" has no map entry; it then maps straight to position 0.
                if (mSection.equals("↑")) {
                    position = 0;
                }
            }
        }
        // An unknown letter leaves position at the previous value, so the list returns to the last
        // resolved spot.
        mLastPosition = position;
        return mLastPosition;
    }

    /**
     * Empty or null accounts are never treated as selected.
     */
    public boolean isAlreadySelect(String account) {
        if (!TextUtil.isEmpty(account)) {
            return mAlreadySelects.contains(account);
        }
        return false;
    }

    @Override
    public void onSynsGroupMember(String groupId) {
        // Ignores syncs during a search so the filtered rows are not replaced by the full list.
        if (mSearching) {
            return;
        }
        if (groupId == null) {
            return;
        }
        // Syncs for other groups are dropped; only this screen's group triggers a reload.
        if (!mGroupId.equals(groupId)) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyChange();
    }

    /**
     * Cursor-backed adapter that turns member rows into RXGroupMember objects and draws each with
     * its selection state.
     */
    public class MangerSomerAdapter extends CCPListAdapter<RXGroupMember> {
        /**
         * Holds the activity's set, not a copy.
         */
        private HashSet<String> mAlreadySelects;
        private String mGroupId;
        private boolean is_owner;

        public MangerSomerAdapter(Context context, String groupId, boolean is_owner, HashSet<String> alreadySelects) {
            super(context, new RXGroupMember());
            mGroupId = groupId;
            this.is_owner = is_owner;
            mAlreadySelects = alreadySelects;
        }

        @Override
        protected void notifyChange(String constraint, boolean notify) {
        }

        protected void notifyChange() {
            // Each refresh queries the database again, excluding the current user, then hands the
            // cursor both to the adapter and to setGroupMemberAll for the name list.
            Cursor cursor = DBRXGroupMemberTools.getInstance().getGroupMembersByCursorExceptSelf(mGroupId);
            setCursor(cursor);
            setGroupMemberAll(cursor);
            super.notifyDataSetChanged();
        }

        public void notifyChange(String constraint) {
            Cursor cursor = DBRXGroupMemberTools.getInstance().getGroupMembersByCursorExceptSelf(mGroupId, constraint);
            setCursor(cursor);
            setGroupMemberAll(cursor);
            super.notifyDataSetChanged();
        }

        @Override
        protected void initCursor() {
            // The initial load uses the same unfiltered query as a normal refresh.
            notifyChange();
        }

        @Override
        protected RXGroupMember getItem(RXGroupMember recycle, Cursor cursor) {
            if (recycle == null) {
                recycle = new RXGroupMember();
            }
            recycle.setBelong(mGroupId);
            recycle.setVoipAccount(cursor.getString(0));
            String dissplayname = cursor.getString(6);
            recycle.setEmployeeName(cursor.getString(1));
            // Column 6 is used as the display name only when it is set and differs from the
            // account. Otherwise column 1 is used, or the no-name string when column 1 equals the
            // account.
            if (!TextUtils.isEmpty(dissplayname)
                    && !dissplayname.equals(recycle.getVoipAccount())) {
                recycle.setDisplayName(dissplayname);
            } else {
                recycle.setDisplayName(!TextUtil.isEmpty(cursor.getString(1)) && cursor.getString(1).equals(recycle.getVoipAccount()) ? getString(R.string.comm_no_name) : cursor.getString(1));
            }
            recycle.setAvaterUrl(cursor.getString(2));
            recycle.setAvaterMd5(cursor.getString(3));
            recycle.setSex(cursor.getInt(4));
            recycle.setRole(cursor.getInt(5));
            recycle.setLevel(cursor.getString(7));
            recycle.setMtel(cursor.getString(8));
            recycle.setDnm(cursor.getString(9));
            return recycle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Reuses the holder stored in the tag; a recycled view without a tag is inflated
            // again.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.ytx_see_members_list_item, null);
                holder = new ViewHolder();
                holder.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar);
                holder.name_tv = (EmojiconTextView) convertView.findViewById(R.id.ytx_name);
                holder.department_tv = (TextView) convertView.findViewById(R.id.department_tv);
                holder.phone_tv = (TextView) convertView.findViewById(R.id.ytx_phone);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.ytx_select_cb);
                holder.select_iv = (ImageView) convertView.findViewById(R.id.ytx_select_iv);
                holder.role_tv = (TextView) convertView.findViewById(R.id.role_tv);
                convertView.setTag(holder);
            }
            RXGroupMember member = getItem(position);
            if (member != null) {
                // Replaces the display name from getItem with the employee name, so rows always
                // show column 1.
                member.setDisplayName(member.getEmployeeName());
                holder.name_tv.setText(member.getDisplayName());
                holder.phone_tv.setText(TextUtil.isEmpty(member.getMtel()) ? "" : member.getMtel());
                // Both the selection icon and the checkbox come from the shared set, so
                // notifyChange after a click redraws them.
                holder.select_iv.setVisibility(isAlreadySelect(member.getVoipAccount()) ? View.VISIBLE : View.GONE);
                holder.department_tv.setText(TextUtil.isEmpty(member.getDnm()) ? "" : " | " + member.getDnm());
                GlideHelper.display(mContext, member.getAvaterUrl(), member.getAvaterMd5(),
                        member.getEmployeeName(), member.getVoipAccount(),
                        holder.mAvatar);
                holder.checkBox.setChecked(isAlreadySelect(member.getVoipAccount()));

                // Role 1 gets the label text; every other role shows an empty label.
                holder.role_tv.setText(member.getRole() == 1 ? "管理员" : "");
            }
            return convertView;
        }

        class ViewHolder {
            TextView role_tv;
            ImageView select_iv;
            ImageView mAvatar;
            EmojiconTextView name_tv;
            TextView department_tv;
            TextView phone_tv;
            CheckBox checkBox;
        }
    }

    /**
     * Despite its name, this only reports whether the selection is empty; both the menu guard and
     * the enable checks depend on that meaning.
     */
    private boolean onActionMenuClick() {
        ArrayList<String> list = toAlreadySelectContact();
        return list.isEmpty();
    }
}
