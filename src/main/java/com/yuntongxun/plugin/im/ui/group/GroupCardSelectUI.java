/*
 * Lets the user pick chat groups from the locally stored group list, either one at a time or as a
 * multi-selection of group ids. The ListView is backed by GroupCardSelectAdapter, which re-reads
 * the group cursor from DBECGroupTools on every refresh. A separate RecyclerView shows in-memory
 * name matches for the search text. Both lists and the confirm button read and toggle the shared
 * mAlreadySelect list of group ids. Intent extras set the mode, the selection limit and any
 * pre-selected ids. The selection goes back to the caller as one comma-joined string under
 * "Select_Conv_User".
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.view.SearchView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupCardSelectUI extends RongXinCompatActivity {

    private static final String TAG = "RongXin.GroupCardSelectUI";
    /**
     * 列表属性标记：确认按钮只显示已选数量，不显示上限
     */
    public static final int TYPE_ENSURE_NO_TEXT_LIMIT = 1 << 13;
    private ListView mListView;
    private GroupCardSelectAdapter mAdapter;
    private TextView mEmptyView;
    private boolean needResult;
    private boolean multiSelect = false;
    /**
     * Selected group ids in the order they were picked. Every click path adds, removes or reads
     * this list, and goBack joins it with commas for the result. It is never null once onCreate
     * has run.
     */
    private List<String> mAlreadySelect = null;
    private int maxLimit;

    /**
     * Rewrites and enables the confirm action item (id 1) from the current selection. It does
     * nothing outside multi-select mode, because the item is only created in that mode. The item
     * is disabled while nothing is selected.
     */
    private void initSureButton() {
        if (multiSelect) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.app_ok));
            // listType defaults to -1 when "list_attr" is absent, and -1 has every bit set, so -1
            // & (1 << 13) > 0 and the count-only label is used; with 2 selected the text is the OK
            // string plus "(2)".
            if (isContain(listType, TYPE_ENSURE_NO_TEXT_LIMIT)) {
                sb.append(mAlreadySelect.size() > 0 ? String.format("(%s)", mAlreadySelect.size()) : "");
                setActionMenuText(1, sb.toString());
                if (mAlreadySelect.size() > 0) {
                    setSingleActionMenuItemEnabled(1, true);
                } else {
                    setSingleActionMenuItemEnabled(1, false);
                }
            } else {
                // Shows the selection against the limit: with 2 selected and no "max_limit_num"
                // extra, this label reads "(2/9)".
                int limitNumber = getIntent().getIntExtra("max_limit_num", 9);
                sb.append(String.format("(%s/%s)", mAlreadySelect.size(), limitNumber));
                setActionMenuText(1, sb.toString());
                if (mAlreadySelect.size() > 0) {
                    setSingleActionMenuItemEnabled(1, true);
                } else {
                    setSingleActionMenuItemEnabled(1, false);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_select_group_ui;
    }

    /**
     * Bit flags from the "list_attr" extra, tested with isContain; only TYPE_ENSURE_NO_TEXT_LIMIT
     * is checked here.
     */
    private int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_select_group);
        // Applies only in single-select mode: when true, a tap returns the group id instead of
        // opening a chat.
        needResult = getIntent().getBooleanExtra("group_select_need_result", false);
        multiSelect = getIntent().getBooleanExtra("group_multi_select", false);
        listType = getIntent().getIntExtra("list_attr", -1);
        if (multiSelect) {
            // Pre-selected ids arrive as one comma-separated string, for example "g1,g2", which
            // becomes a two-element list. A null or empty value starts an empty selection.
            String invite = getIntent().getStringExtra("already_select_contact");
            if (BackwardSupportUtil.isNullOrNil(invite)) {
                mAlreadySelect = new LinkedList<String>();
            } else {
                String[] users = invite.split(",");
                mAlreadySelect = BackwardSupportUtil.stringsToList(users);
            }
            maxLimit = getIntent().getIntExtra("max_limit_num", 0);
        } else {
            mAlreadySelect = new LinkedList<String>();
        }
        // initView must run after mAlreadySelect is set, because the adapter's getView and the
        // click handlers read it.
        initView();
        if (multiSelect) {
                // The confirm item finishes through goBack(true), so the result carries
                // "Do_Action_Next". initSureButton then replaces the plain label and the enabled
                // state with the real count.
                setActionMenuItem(1, getString(R.string.app_ok), new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        goBack(true);
                        return true;
                    }
                }, ActionMenuItem.ActionType.BUTTON);
                setSingleActionMenuItemEnabled(1, true);
            initSureButton();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Releases the adapter's database cursor when the screen is destroyed.
            mAdapter.closeCursor();
        }
    }

    /**
     * Returns the current selection with RESULT_OK and closes the screen. An empty selection is
     * sent as whatever listToString gives for an empty list. doAction is true only from the
     * confirm button.
     */
    private void goBack(boolean doAction) {
        Intent data = new Intent();
        String toBeStrArr = BackwardSupportUtil.listToString(mAlreadySelect, ",");
        data.putExtra("Select_Conv_User", toBeStrArr);
        if (doAction) {
            data.putExtra("Do_Action_Next", true);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private SearchView mSearchView;
    private RecyclerView mRcSearch;

    /**
     * Wires the group ListView, its tap handling, the empty view, the navigation (back) action and
     * live search. It is called once from onCreate.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.ytx_list);
        mAdapter = new GroupCardSelectAdapter(this);
        mListView.setAdapter(mAdapter);
        mSearchView = (SearchView) findViewById(R.id.search_ll);
        mRcSearch = (RecyclerView) findViewById(R.id.rc_search_result_id);

        mRcSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DemoGroup contact = mAdapter.getItem(position);
                if (contact == null) {
                    LogUtil.v(TAG, "onItemClick contact null");
                    return;
                }

                if (multiSelect) {
                    // The limit comes from "max_limit_num"; if that extra is absent it falls back
                    // to Integer.MAX_VALUE, which means no limit. For example, with a limit of 3
                    // and three groups chosen, tapping a fourth shows the dialog and changes
                    // nothing.
                    if (mAlreadySelect.size() >= getIntent().getIntExtra("max_limit_num", Integer.MAX_VALUE)) {
                        if (!mAlreadySelect.contains(contact.getGroupId())) {
                            String toastStr = getIntent().getStringExtra("too_many_member_tip_string");
                            if (BackwardSupportUtil.isNullOrNil(toastStr)) {
                                toastStr = getString(R.string.ytx_max_select_limit_tips,getIntent().getIntExtra("max_limit_num", 10));
                            }
                            RXDialogMgr.showDialog(GroupCardSelectUI.this, getString(R.string.app_tip), toastStr,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    });
                            return;
                        } else {
                            // At the limit, tapping a group that is already selected still
                            // deselects it, so the user can free a slot.
                            mAlreadySelect.remove(contact.getGroupId());
                        }
                    } else {

                        if (mAlreadySelect.contains(contact.getGroupId())) {
                            mAlreadySelect.remove(contact.getGroupId());
                        } else {
                            mAlreadySelect.add(contact.getGroupId());
                        }
                    }
                    // Reloads the cursor so the checkboxes reflect the new selection, then updates
                    // the confirm label.
                    mAdapter.notifyChange();
                    GroupCardSelectUI.this.initSureButton();
                } else {
                    // Single-select with a result wanted: the list holds exactly this one id when
                    // goBack joins it.
                    if (needResult) {
                        mAlreadySelect.add(contact.getGroupId());
                        goBack(false);
                        return;
                    }
                    // 非多选模式下打开聊天界面
                    if (contact.isJoin()) {
                        IMChattingHelper.getInstance().startConversationActivity(GroupCardSelectUI.this.getActivity(), contact.getGroupId(), contact.getName());
                    }
                    // Without a result request, the screen always closes with RESULT_CANCELED,
                    // whether or not a chat was opened.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

        });

        mEmptyView = (TextView) findViewById(R.id.ytx_empty);
        // The empty hint depends on the adapter count at this point; later reloads do not change
        // it, but the search listener toggles it.
        if (mAdapter.getCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        // Back navigation returns RESULT_OK with the joined ids only when something is selected.
        // Otherwise no result is set before finish, and the caller gets the default cancelled
        // result. "Do_Action_Next" is never added here.
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent data = new Intent();
                if (mAlreadySelect.size() > 0) {
                    String toBeStrArr = BackwardSupportUtil.listToString(mAlreadySelect, ",");
                    data.putExtra("Select_Conv_User", toBeStrArr);
                    setResult(RESULT_OK, data);
                }
                finish();
                return true;
            }
        });

        mSearchView.setOnSearchTextChangeListener(new SearchView.OnSearchTextChangeListener() {
            @Override
            public void onSearchTextChange(CharSequence s, int start, int before, int count) {
                // Hides the empty hint first; it is shown again below only when a non-empty query
                // finds nothing.
                mEmptyView.setVisibility(View.GONE);
                if (TextUtil.isEmpty(s)){
                    mRcSearch.setVisibility(View.GONE);
                    return;
                }
                ArrayList<DemoGroup> members = new ArrayList<>();
                // Scans every row the list adapter currently holds and keeps a new DemoGroup built
                // from each row whose name matches.
                for (int i = 0;i<mAdapter.getCount();i++){
                    DemoGroup rxGroupMember = mAdapter.getItem(i);
                    String groupName = rxGroupMember.getName();
                    DemoGroup newMember = new DemoGroup(rxGroupMember);
                    // This is a case-sensitive substring match, so "Dev" matches "DevTeam" but not
                    // "devteam". Groups with a null name never match.
                    if (groupName != null && groupName.contains(s)){
                        members.add(newMember);
                    }
                }
                // The search adapter and its click listener are created on the first non-empty
                // query; later queries only swap its data.
                if (searchAdapter == null) {
                    searchAdapter = new SearchAdapter(members);
                    mRcSearch.setAdapter(searchAdapter);
                    searchAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, DemoGroup member) {
                            GroupCardSelectUI.this.onItemClick(position, member);
                        }
                    });
                } else {
                    searchAdapter.setNewData(members);
                }
                if (members.size()>0){
                    mRcSearch.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mRcSearch.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles taps in the search results by toggling the group id in the shared selection. Unlike
     * the main list, it does not check the selection limit or branch on multi-select. Both lists
     * are then refreshed so their checkboxes agree, and the confirm button is updated.
     */
    public void onItemClick(int position, DemoGroup member) {
        if (searchAdapter == null) {
            return;
        }
        if (member == null) {
            return;
        }

        if (mAlreadySelect.contains(member.getGroupId())) {
            mAlreadySelect.remove(member.getGroupId());
        } else {
            mAlreadySelect.add(member.getGroupId());
        }
        searchAdapter.notifyDataSetChanged();
        mAdapter.notifyChange();
        GroupCardSelectUI.this.initSureButton();
    }

    private SearchAdapter searchAdapter;


    /**
     * Tests whether any bit of flag is set in ctlFlag: isContain(8192 | 1, 8192) is true, and
     * isContain(0, 8192) is false.
     */
    public static boolean isContain(int ctlFlag,int flag){
        return (ctlFlag&flag) >0;
    }

    /**
     * Cursor-backed adapter over the stored groups. Rows are DemoGroup objects filled from the
     * cursor by getItem(DemoGroup, Cursor).
     */
    private class GroupCardSelectAdapter extends CCPListAdapter<DemoGroup> {

        GroupCardSelectAdapter(Context ctx) {
            super(ctx, new DemoGroup());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A convertView with no ViewHolder tag is treated like a new row and inflated again.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(mContext, R.layout.ytx_group_list_item, null);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView
                        .findViewById(R.id.ytx_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.ytx_name);
                holder.count = (TextView) convertView.findViewById(R.id.ytx_group_count);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.ytx_select_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DemoGroup group = getItem(position);

            if (null != group) {

                RongXinPortraitureUtils.initRongxinPortraiture(GroupCardSelectUI.this, holder.avatar, group.getGroupId());

                // An empty group name falls back to the group id, so a row always shows some
                // label.
                holder.name.setText(TextUtils.isEmpty(group.getName()) ? group.getGroupId() : group.getName());
                holder.count.setText("(" + group.getCount() + ")");
                // Checkboxes are shown and ticked from mAlreadySelect only in multi-select mode.
                if (multiSelect) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(mAlreadySelect.contains(group.getGroupId()));
                }
            }

            return convertView;
        }

        public void notifyChange() {
            notifyChange("", false);
        }

        @Override
        public void notifyChange(String filter, boolean IGNORECASE) {
            // The filter and case flag are ignored; each refresh loads the full group cursor again
            // from the database.
            setCursor(DBECGroupTools.getInstance().getGroupCursor());
            super.notifyDataSetChanged();
        }

        @Override
        public void initCursor() {
            notifyChange();
        }

        @Override
        public DemoGroup getItem(DemoGroup item, Cursor cursor) {
            if (item == null) {
                item = new DemoGroup();
            }
            item.setCursor(cursor);
            return item;
        }

        class ViewHolder {
            ImageView avatar;
            TextView name;
            TextView count;
            CheckBox checkBox;
        }
    }

    public class SearchAdapter extends
            RecyclerView.Adapter<SearchAdapter.ViewHolder> {
        /**
         * Matches from the current query; setNewData replaces the whole list instead of appending
         * to it.
         */
        private ArrayList<DemoGroup> ecGroupMembers;
        private OnItemClickListener listenser;

        public SearchAdapter(ArrayList<DemoGroup> ecGroupMembers) {
            this.ecGroupMembers = ecGroupMembers;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listenser = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupCardSelectUI.this.getActivity()).inflate(
                    R.layout.ytx_group_list_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * A null list becomes empty, so getItemCount never dereferences null.
         */
        public void setNewData(ArrayList<DemoGroup> members) {
            if (members == null) {
                members = new ArrayList<>();
            }
            ecGroupMembers = members;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final DemoGroup member = ecGroupMembers.get(position);
            if (member != null) {
                RongXinPortraitureUtils.initRongxinPortraiture(GroupCardSelectUI.this, holder.avatar, member.getGroupId());

                holder.name.setText(TextUtils.isEmpty(member.getName()) ? member.getGroupId() : member.getName());
                holder.count.setText("("+member.getCount()+")");
                if (multiSelect) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(mAlreadySelect.contains(member.getGroupId()));
                }
            }
            // Taps go to the listener set by setOnItemClickListener, which the activity registers
            // right after it creates this adapter.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenser.onItemClick(position, member);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ecGroupMembers.size();
        }

        /**
         * Ids are the row positions, so they change whenever the data is replaced.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatar;
            private TextView name;
            private TextView count;
            private CheckBox checkBox;

            public ViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView
                        .findViewById(R.id.ytx_avatar);
                name = (TextView) itemView.findViewById(R.id.ytx_name);
                count = (TextView) itemView.findViewById(R.id.ytx_group_count);
                checkBox = (CheckBox) itemView.findViewById(R.id.ytx_select_cb);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DemoGroup member);
    }
}
