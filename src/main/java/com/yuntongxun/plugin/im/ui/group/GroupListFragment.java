/*
 * Shows the locally stored groups in a pull-to-refresh list and lets the user search them by group
 * fields or by a member's name or phone. GroupService keeps the local data in step: onStart
 * registers this fragment and starts a sync, a pull-down starts another, and its callbacks or two
 * broadcasts end the refresh and requery the adapter's cursor. GroupAdapter serves rows from a
 * DBECGroupTools cursor unless a search has produced results, which then take precedence. A tap
 * returns the group as an activity result, passes it to the host activity's callback, or opens the
 * group chat.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.DynamicTimeFormat;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 群聊列表
 */
public class GroupListFragment extends CCPFragment implements GroupService.Callback {

    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    /**
     * Set from the launching intent; when true a tap finishes the activity with the chosen group
     * instead of opening a chat.
     */
    private boolean mNeedResult = false;
    private GroupAdapter mGroupAdapter;

    private ListView mListView;
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.groups_activity;
    }

    /**
     * Toggles between the list and the empty view; assigned in onActivityCreated, so
     * doSearchTextChange and showSearchResult must not run before that.
     */
    private isShowGroupListFragment isShowGroupListFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mNeedResult = intent.getBooleanExtra("com.yuntongxun.rongxin_needResult", false);
        }
        // Detaching the old adapter first means a re-created view never keeps a stale adapter on a
        // reused list.
        if (mListView != null) {
            mListView.setAdapter(null);
        }
        mListView = (ListView) findViewById(R.id.group_list);
        WaterMark highWaterMark = WaterMarkUtils.getHighWaterMark(getContext(), getResources().getColor(R.color.water_mark_low_bg),
                getResources().getColor(R.color.water_mark_low_content),
                (int) getResources().getDimension(R.dimen.size_big),
                (int) getResources().getDimension(R.dimen.watermark_hor_padding),
                (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        if (highWaterMark != null) {
            mListView.setBackground(highWaterMark.getBitmapDrawable());
        }
        // Hidden at start; only a search with no hits makes it visible, through
        // isShowGroupListFragment.
        emptyView = findViewById(R.id.rl_empty);
        emptyView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(onItemClickListener);
        mGroupAdapter = new GroupAdapter(getActivity());
        mListView.setAdapter(mGroupAdapter);
        findViewById(R.id.loading_tips_area).setVisibility(View.GONE);
        // Both actions are handled in handleReceiver, which ends any refresh and reloads the
        // cursor.
        registerReceiver(new String[]{"com.yuntonxun.ecdemo.ACTION_GROUP_DEL", "com.yuntongxun.rongxin.ACTION_SYNC_GROUP"});
        isShowGroupListFragment = new isShowGroupListFragment() {
            @Override
            public void onListViewIsShow(boolean isShow) {
                mListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            }
        };
        mRefreshLayout = (RefreshLayout) findViewById(R.id.pull_down_view);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        if (Locale.getDefault() == Locale.CHINA) {
            mClassicsHeader.setTimeFormat(new SimpleDateFormat(getString(R.string.im_last_update_time), Locale.CHINA));
        }
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat(getString(R.string.app_last_update_time), getActivity()));
        // Content is blocked while a sync runs, and load-more is off because the list is one full
        // cursor, not paged. The refresh only ends when onSyncGroup, onSyncGroupInfo, onGroupDel
        // or onError calls finishRefresh.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull can fire after the host has started finishing; then no sync is started.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                GroupService.syncGroup();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listener registration is paired with removal in onStop, so GroupService callbacks, which
        // touch mRefreshLayout and the adapter, only arrive while the fragment is started.
        GroupService.addListener(this);
        GroupService.syncGroup();
    }

    @Override
    public void onStop() {
        super.onStop();
        GroupService.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter observes message and group tables only between onResume and onPause; the
        // explicit notifyChange picks up any change made while it was not observing.
        DBECMessageTools.getInstance().registerObserver(mGroupAdapter);
        DBECGroupTools.getInstance().registerObserver(mGroupAdapter);
        mGroupAdapter.notifyChange();
    }

    @Override
    public void onPause() {
        super.onPause();
        DBECMessageTools.getInstance().unregisterObserver(mGroupAdapter);
        DBECGroupTools.getInstance().unregisterObserver(mGroupAdapter);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        String action = intent.getAction();
        if ("com.yuntongxun.rongxin.ACTION_SYNC_GROUP".equals(action)
                || "com.yuntonxun.ecdemo.ACTION_GROUP_DEL".equals(action)) {
            onSyncGroup();
        }
    }

    /**
     * 搜索关键字变化
     *
     * @param sequence
     */
    public void doSearchTextChange(CharSequence sequence) {
        // An empty keyword leaves search mode: the list is shown again, the keyword and results
        // are dropped so getCount and getItem fall back to the cursor, and the cursor is
        // requeried.
        if (BackwardSupportUtil.isNullOrNil(sequence.toString())) {
            isShowGroupListFragment.onListViewIsShow(true);
            mGroupAdapter.clean();
            mGroupAdapter.notifyChange();
        } else {
            // Any non-empty text runs a full search synchronously on the caller's thread.
            mGroupAdapter.showSearchResult(sequence.toString());
        }
    }

    /**
     * 检索群聊方法
     *
     * @param keyword                 检索关键字
     * @param needSearchGroupMembers  是否全量搜索群成员
     * @return List<DemoGroup> 检索后的群组结果集合
     */
    private static List<DemoGroup> searchGroup(String keyword, boolean needSearchGroupMembers) {
        // Matches groups by their own fields first, then tops up with groups matched through a
        // member. With needSearchGroupMembers false the group query is passed 4 and members are
        // searched only when at most 3 groups matched, filling up to 4 in all: 2 group hits give
        // limit 4 - 2 = 2, so at most 2 member hits follow. With true, -1 is passed to both
        // queries.
        List<DemoGroup> result = new ArrayList<>();
        //匹配群组
        DBECGroupTools instance = DBECGroupTools.getInstance();
        Cursor cursor = instance.getSearchResult(keyword, needSearchGroupMembers ? -1 : 4);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DemoGroup demoGroup = new DemoGroup();
                demoGroup.setGroupId(cursor.getString(cursor.getColumnIndex(ECGroupDao.Properties.GroupId.columnName)));
                demoGroup.setName(cursor.getString(cursor.getColumnIndex(ECGroupDao.Properties.Name.columnName)));
                demoGroup.setCount(cursor.getInt(cursor.getColumnIndex(ECGroupDao.Properties.Count.columnName)));
                // The joined column is stored as an int; only 1 counts as joined.
                demoGroup.setJoin(cursor.getInt(cursor.getColumnIndex(ECGroupDao.Properties.Joined.columnName)) == 1);
                result.add(demoGroup);
            }
        }
        // Closed whether or not it had rows, so an empty result does not leak the cursor.
        if (cursor != null) {
            cursor.close();
        }
        if (needSearchGroupMembers || result.size() <= 3) {
            int limit = -1;
            if (!needSearchGroupMembers) {
                limit = 4 - result.size();
            }
            result.addAll(searchGroupMember(result, keyword, limit));
        }
        return result;
    }

    /**
     * Walks every local group and keeps those with a member other than the user matching the
     * keyword, skipping groups already in result. A limit of 0 or less means no cap; otherwise the
     * loop stops once the list holds limit groups. Only the first matching member row of each
     * group is used for the description.
     */
    private static List<DemoGroup> searchGroupMember(List<DemoGroup> result, String keyword, int limit) {

        List<DemoGroup> groups = new ArrayList<>();
        // Percent and underscore are prefixed with "/" before the keyword reaches the member
        // query.
        if (keyword.contains("%") || keyword.contains("_")) {
            keyword = keyword.replace("%", "/%").replace("_", "/_");
        }
        List<RXGroup> allGroups = DBECGroupTools.getInstance().getAllECGroup();
        Iterator<RXGroup> iterator = allGroups.iterator();
        while (iterator.hasNext()) {
            RXGroup rxGroup = iterator.next();
            if (limit <= 0 || groups.size() < limit) {
                // Duplicates are found through DemoGroup.contains/equals on an object built from
                // only the group id, so a group matched by name is not listed twice.
                if (result.contains(new DemoGroup(rxGroup.getGroupId())))
                    continue;
                String description = "";
                Cursor cursor = DBRXGroupMemberTools.getInstance().getGroupMembersByCursorExceptSelf(rxGroup.getGroupId(), keyword);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                    String userName = cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Unm.columnName));
                    String phone = cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Mtel.columnName));
                    // The description defaults to the member's name; if the name does not contain
                    // the keyword but the phone does, the phone is appended, e.g. keyword "138"
                    // with name "sales" and phone "13800" gives "sales(13800)".
                    description = userName;
                    if (TextUtils.isEmpty(userName) || !userName.contains(keyword)) {

                        if (!TextUtils.isEmpty(phone) && phone.contains(keyword)) {
                            description = userName + "(" + phone + ")";
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                // Groups with no matching member leave description empty and are dropped.
                if (!TextUtils.isEmpty(description)) {
                    DemoGroup demoGroup = new DemoGroup();
                    demoGroup.setGroupId(rxGroup.getGroupId());
                    demoGroup.setName(rxGroup.getName());
                    demoGroup.setCount(rxGroup.getCount());
                    demoGroup.setDescription(description);
                    // Member matches are always marked joined, which lets a tap on them open the
                    // chat.
                    demoGroup.setJoin(true);
                    groups.add(demoGroup);
                }
            } else {
                break;
            }
        }
        return groups;
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mGroupAdapter == null) {
                return;
            }

            // getItem follows the adapter's current mode, so position refers to the search list
            // while a search is showing.
            DemoGroup group = mGroupAdapter.getItem(position);
            if (mNeedResult) {
                Intent intent = new Intent();
                intent.putExtra("com.yuntongxun.rongxin_groups", group);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else if (getActivity().getClass().getName().equals("com.yuntongxun.rongxin.ui.contact.TransferMsgSelectContacts")
                    && callback != null) {
                callback.onListItemClick(group);
            } else {

                // Groups the user has not joined do nothing on tap in the default mode.
                if (group.isJoin()) {
                    IMChattingHelper.getInstance()
                            .startConversationActivity(getActivity(), group.getGroupId(), group.getName());
                }
            }
        }
    };

    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {
        @Override
        public boolean isViewBottom() {
            // At the bottom only when the last attached child ends within the list height and the
            // last visible position is the adapter's final row.
            View lastChild = mListView.getChildAt(mListView.getChildCount() - 1);
            if (lastChild == null) {
                return false;
            } else {
                return lastChild.getBottom() <= mListView.getHeight()
                        && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
            }
        }
    };
    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {
        @Override
        public boolean isViewTop() {
            View firstChild = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return firstChild != null && firstChild.getTop() == 0;
        }
    };

    @Override
    public void onSyncGroup() {
        // Ends the pull-down spinner and requeries the group cursor, which also reports the new
        // count to the host callback.
        mRefreshLayout.finishRefresh();
        mGroupAdapter.notifyChange();
    }

    @Override
    public void onSyncGroupInfo(String groupId) {
        // Only the spinner is stopped here; the cursor is not requeried for a single group's info
        // update.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onGroupDel(String groupId) {
        onSyncGroup();
    }

    @Override
    public void onError(ECError error) {
        mRefreshLayout.finishRefresh();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Set in onAttach only when the host implements the interface; receives row taps in forwarding
     * mode and the row count after each requery.
     */
    OnClickInGroupListFragment callback;
    public interface isShowGroupListFragment {
        void onListViewIsShow(boolean isShow);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnClickInGroupListFragment) {
            callback = (OnClickInGroupListFragment) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroupAdapter != null) {
            // The adapter's cursor outlives the view and is closed only here.
            mGroupAdapter.closeCursor();
        }
    }

    private class GroupAdapter extends CCPListAdapter<DemoGroup> {
        int padding;

        GroupAdapter(Context context) {
            // The empty DemoGroup is only passed to the base constructor; getItem(DemoGroup,
            // Cursor) always builds a fresh object per row.
            super(context, new DemoGroup());
            Resources resources = context.getResources();
            padding = resources.getDimensionPixelSize(R.dimen.OneDPPadding);
        }

        private void showSuperGroupIcon(ImageView view, boolean show) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        class ViewHolder {
            ImageView mAvatarView;
            TextView group_name;
            TextView join_state;
            TextView groupCountTv;
            ImageView super_group_iv;
            TextView description_tv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled view without a ViewHolder tag is treated as new and re-inflated.
            if (convertView == null || convertView.getTag() == null) {

                convertView = View.inflate(mContext, R.layout.ytx_group_item, null);

                holder = new ViewHolder();
                holder.mAvatarView = convertView.findViewById(R.id.groupitem_avatar_iv);
                holder.group_name = convertView.findViewById(R.id.group_name);
                holder.join_state = convertView.findViewById(R.id.join_state);

                holder.groupCountTv = convertView.findViewById(R.id.groupCountTv);
                holder.description_tv = convertView.findViewById(R.id.description_tv);
                holder.super_group_iv = convertView.findViewById(R.id.super_group_item_iv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            boolean isSuper = false;
            DemoGroup item = null;
            String groupId = "";
            // Same test as getItem and getCount: an empty or missing search list means cursor
            // mode, where the join badge is set and the description is hidden.
            if (resultEntries == null || resultEntries.size() == 0) {
                item = getItem(position);
                if (item != null) {
                    groupId = item.getGroupId();
                    RongXinPortraitureUtils.initRongxinPortraiture(GroupListFragment.this.getActivity(), holder.mAvatarView, item.getGroupId());
                    holder.mAvatarView.setPadding(0, 0, 0, 0);
                    holder.group_name.setText(setHighLight(TextUtils.isEmpty(item.getName()) ? item.getGroupId() : item.getName()));
                    holder.groupCountTv.setText("(" + item.getCount() + ")");
                    holder.join_state.setVisibility(item.isJoin() ? View.VISIBLE : View.GONE);
                    holder.description_tv.setVisibility(View.GONE);

                }
            } else {
                // Search mode shows the matching member after the ytx_contain_member prefix and
                // highlights the keyword in it as well as in the name.
                item = resultEntries.get(position);
                if (item != null) {
                    groupId = item.getGroupId();
                    RongXinPortraitureUtils.initRongxinPortraiture(GroupListFragment.this.getActivity(), holder.mAvatarView, item.getGroupId());
                    holder.mAvatarView.setPadding(0, 0, 0, 0);
                    holder.group_name.setText(setHighLight(TextUtils.isEmpty(item.getName()) ? item.getGroupId() : item.getName()));
                    holder.groupCountTv.setText("(" + item.getCount() + ")");
                    if (TextUtils.isEmpty(item.getDescription())) {
                        holder.description_tv.setVisibility(View.GONE);
                    } else {
                        holder.description_tv.setText(setHighLight(GroupListFragment.this.getActivity().getString(R.string.ytx_contain_member) + item.getDescription()));
                        holder.description_tv.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Looked up per row from the group id; with a null item the id stays empty.
            isSuper = DBECGroupTools.getInstance().isSuperGroup(groupId);
            if (!isSuper) {
                holder.group_name.setTextColor(ContextCompat.getColor(mContext, R.color.base_text_dark_color));
            } else {
                holder.group_name.setTextColor(ContextCompat.getColor(mContext, R.color.im_super_group_text_color));
            }
            showSuperGroupIcon(holder.super_group_iv, isSuper);
            return convertView;
        }

        /**
         * Colours only the first occurrence of the keyword; with no keyword or no match the text
         * is returned unstyled.
         */
        private SpannableStringBuilder setHighLight(String text) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(text);
            // The keyword is reset by clean(), so nothing is highlighted after the search text
            // is cleared.
            if (keyword == null) {
                return builder;
            }

            if (!text.contains(keyword)) {
                return builder;
            }
            int start = text.indexOf(keyword);
            int end = start + keyword.length();
            builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.ytx_color)), start,
                    end, 33);
            return builder;
        }

        /**
         * The last searched text, used for highlighting; null outside search mode.
         */
        private String keyword;
        /**
         * Search rows; when non-null and non-empty they replace the cursor rows in getItem,
         * getCount and getView.
         */
        private List<DemoGroup> resultEntries;
        /**
         * Holds the last searchGroup result, copied into resultEntries.
         */
        List<DemoGroup> groupEntryList;

        @Override
        public DemoGroup getItem(int position) {
            if (resultEntries == null || resultEntries.size() == 0) {
                return super.getItem(position);
            }
            return resultEntries.get(position);
        }

        @Override
        public int getCount() {
            if (resultEntries == null || resultEntries.size() == 0) {
                return super.getCount();
            }
            return resultEntries.size();
        }

        public void clean() {
            keyword = null;
            if (resultEntries != null) {
                resultEntries.clear();
            }
        }


        /**
         * Both arguments are ignored: every call requeries the full group cursor.
         */
        public void notifyChange() {
            notifyChange("", false);
        }

        @Override
        public void notifyChange(String s, boolean z) {
            setCursor(DBECGroupTools.getInstance().getGroupCursor());
            if (GroupListFragment.this.callback != null) {
                // Reports getCount, which during an active search is the number of search rows,
                // not the number of groups.
                GroupListFragment.this.callback.onGroupCount(getCount());
            }
            super.notifyDataSetChanged();
        }

        @Override
        public void initCursor() {
            notifyChange();
        }

        @Override
        public DemoGroup getItem(DemoGroup dest, Cursor cursor) {
            DemoGroup group = new DemoGroup();
            group.setCursor(cursor);
            return group;
        }


        /**
         * Always searches members fully. The list is made visible only when something matched;
         * with no hits resultEntries stays empty, so the adapter falls back to the cursor while
         * the empty view is shown instead of the list.
         */
        public void showSearchResult(String keyword) {
            this.keyword = keyword;
            if (resultEntries == null) {
                resultEntries = new ArrayList<>();
            }
            resultEntries.clear();
            groupEntryList = searchGroup(keyword, true);
            if (groupEntryList != null && groupEntryList.size() > 0) {
                resultEntries.addAll(this.groupEntryList);
                isShowGroupListFragment.onListViewIsShow(true);
            } else {
                isShowGroupListFragment.onListViewIsShow(false);
            }
            super.notifyDataSetChanged();
        }
    }
}
