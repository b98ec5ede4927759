/*
 * Shows a conversation's shared history in two tabs, files and images/videos. Each tab is a
 * fragment created on demand with the conversation id taken from the launching intent under
 * EXTRA_TALKER. A static reference holds the latest instance, and creating a new one finishes the
 * previous one. The pager cannot be swiped, so pages change only through the tab strip. Also holds
 * a list fragment that shows an image when empty and opens a member's avatar action on tap, and an
 * ArrayAdapter that lists ECReadMessageMember entries by avatar and nickname.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.ecsdk.ECReadMessageMember;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.view.CCPCustomViewPager;
import com.yuntongxun.plugin.common.ui.BaseFragment;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileHistoryActivity extends ECSuperActivity {

    private ReadListPagerAdapter mReadListPagerAdapter;
    private TabLayout mTabLayout;
    private CCPCustomViewPager mCustomViewPager;
    private String[] TITLES;

    private String talker;
    private String sessionName;

    List<ECReadMessageMember> readList = new ArrayList<ECReadMessageMember>();
    List<ECReadMessageMember> unReadList = new ArrayList<ECReadMessageMember>();

    /**
     * Points at the most recent instance so onCreate can finish an earlier one before replacing
     * it.
     */
    public static FileHistoryActivity memberListActivity;
    public static final String EXTRA_TALKER = "extra_talker";

    private boolean isGroup = false;
    public static final String EXTRA_IS_GROUP = "extra_is_group";
    public static final String EXTRA_NAME = "extra_name";

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(memberListActivity != null){
            LogUtil.i(LogUtil.getLogUtilsTag(FileHistoryActivity.class), "finish last ReadMemberListActivity");
            memberListActivity.finish();
        }
        memberListActivity = this;

        initView();
        initActivityState(savedInstanceState);

        setActionBarTitle(R.string.app_panel_file);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_file_history;
    }

    private void initView() {
        talker = getIntent().getStringExtra(EXTRA_TALKER);
        sessionName = getIntent().getStringExtra(EXTRA_NAME);
        isGroup = getIntent().getBooleanExtra(EXTRA_IS_GROUP, false);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mCustomViewPager = (CCPCustomViewPager) findViewById(R.id.contact_detail_pager);
        // Keeps one page on each side alive, so with two tabs neither page is destroyed when the
        // other is shown.
        mCustomViewPager.setOffscreenPageLimit(1);
        // Swiping is turned off, so only the tabs switch pages.
        mCustomViewPager.setSlideEnabled(false);
        // Tab order matters: index 0 is the file list and index 1 the image and video grid,
        // matching the positions in getTabView.
        TITLES = new String[]{getString(R.string.ytx_group_file), getString(R.string.ytx_group_image_video)};
        mReadListPagerAdapter = new ReadListPagerAdapter(this, mCustomViewPager, TITLES);
        mCustomViewPager.setAdapter(mReadListPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles. The next two calls
        // fill the tabs again from the same adapter and route tab taps to the pager.
        mTabLayout.setupWithViewPager(mCustomViewPager);
        mTabLayout.setTabsFromPagerAdapter(mReadListPagerAdapter);
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mCustomViewPager));
    }

    private void initActivityState(Bundle savedInstanceState) {
    }

    /**
     * Supplies the pages from TITLES. The page count is the title count, so any further title
     * would fall into the image and video branch of getTabView.
     */
    private class ReadListPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = new String[0];
        /**
         * Fragments already built, keyed by position, so getItem hands back the same instance for
         * a position instead of building a new one.
         */
        private final HashMap<Integer, Fragment> mTabViewCache = new HashMap<Integer, Fragment>();
        private final ViewPager mViewPager;
        private FragmentActivity context;

        public ReadListPagerAdapter(FragmentActivity context, ViewPager viewPager, String[] titles) {
            super(context.getSupportFragmentManager());
            this.context = context;
            this.mViewPager = viewPager;
            this.mViewPager.setAdapter(this);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return getTabView(position);
        }

        /**
         * Both pages get only the talker argument. Position 0 builds FileHistoryListFragment and
         * every other position builds VideoHistoryGridFragment. Both are cast to BaseFragment, so
         * both classes must extend it.
         */
        private Fragment getTabView(int position) {
            if (mTabViewCache.containsKey(position)) {
                return mTabViewCache.get(position);
            }
            Bundle args = new Bundle();
            args.putString(EXTRA_TALKER, talker);
            BaseFragment baseFragment = null;
            if (position == 0) {
                baseFragment = (BaseFragment) Fragment.instantiate(FileHistoryActivity.this,  FileHistoryListFragment.class.getName(), args);
            } else {
                baseFragment = (BaseFragment) Fragment.instantiate(FileHistoryActivity.this,  VideoHistoryGridFragment.class.getName(), args);
            }
            mTabViewCache.put(position, baseFragment);
            return baseFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    public static class ReadListFragment extends ListFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Arguments must be set before the fragment is attached. A missing key reads as 0,
            // which leaves the empty view with no image.
            int emptyIcon = getArguments().getInt("emptyIcon");
            ListView listView = getListView();
            // An ImageView added to the list's parent serves as the empty view, so the list shows
            // it in place of rows when the adapter has none.
            ImageView emptyView = new ImageView(getActivity());
            emptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if (emptyIcon > 0) {
                emptyView.setImageResource(emptyIcon);
            }
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);

        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            try {
                // Items are expected to be ECReadMessageMember. A wrong type or a null item
                // throws, and the catch only prints the trace, so the tap does nothing.
                ECReadMessageMember iSelectItem = (ECReadMessageMember) l.getAdapter().getItem(position);
                IMPluginHelper.initAvatarClickListener(getActivity(), iSelectItem.getAccount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Lists ECReadMessageMember entries by avatar and nickname from IMPluginHelper. It is an inner
     * class, so it needs an enclosing FileHistoryActivity instance.
     */
    public class EnterpriseContactApapter extends ArrayAdapter<ECReadMessageMember> {
        private static final String TAG = "EnterpriseContactApapter";
        private Context mContext;

        private final LayoutInflater mInflater;

        public EnterpriseContactApapter(Context context) {
            // The resource id is 0 because getView inflates its own rows instead of using
            // ArrayAdapter's default.
            super(context, 0);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<ECReadMessageMember> member) {
            // Notification is off while clearing, so the clear alone does not redraw. It is turned
            // back on before the adds, so each add notifies. A null or empty list leaves the adapter
            // empty and notifies once.
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);
            if (member != null) {
                for (ECReadMessageMember m : member) {
                    add(m);
                }
            }
            if (member == null || member.isEmpty()) {
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when none is recycled or the recycled view lacks a holder
            // tag; otherwise the tagged holder is reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.mobile_contact_list_item, parent, false);
                holder = new ViewHolder();
                holder.mAvatar = convertView.findViewById(R.id.avatar_iv);
                holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.pemission = (TextView) convertView.findViewById(R.id.pemission);
                holder.account = (TextView) convertView.findViewById(R.id.account);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.contactitem_select_cb);
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ECReadMessageMember member = getItem(position);
            // Permission and checkbox are hidden on each bind, while the account and catalog views
            // are left as the layout gives them. A null item leaves the recycled row's old content
            // in place.
            if (member != null) {
                IMPluginHelper.initAvatarBindCallBack(mContext, holder.mAvatar, member.getAccount());
                holder.name_tv.setText(IMPluginHelper.initNickName(mContext, member.getAccount()));
                holder.pemission.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mAvatar;
            TextView name_tv;
            TextView pemission;
            TextView account;
            CheckBox checkBox;
            TextView tvCatalog;
        }


        public void release() {}
    }
}
