/*
 * Shows which members have and have not read a message, in two tabs filled by a server query that
 * returns one page at a time. The message comes from the "msg" intent extra. onCreate loads the
 * unread list, selecting a tab clears both lists and reloads that tab from page 1, and scrolling
 * past the bottom raises that tab's page counter and requests the next page. A successful response
 * appends to the list of the requested type, stores both totals, rebinds the adapter and writes
 * the counts into the tab titles. A failed page request lowers the counter again. Only one
 * instance is kept in memberListActivity, and a new one finishes the previous one.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusRequest.ResultBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息已读列表
 */
public class ReadMemberListActivity extends ECSuperActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that instance, so
     * destroying an older instance does not clear the newer one.
     */
    public static ReadMemberListActivity memberListActivity;
    /**
     * Filled from the application context when the class loads. Each instance starts its tabs
     * with these titles, and the count titles from a response are set on the tabs only.
     */
    private static String[] TITLES = {
            RongXinApplicationContext.getContext().getString(R.string.ytx_un_read),
            RongXinApplicationContext.getContext().getString(R.string.ytx_read)
    };
    /**
     * Sent to the server as the query type. The adapter also uses it: only READ_TYPE rows show a
     * time. Tab 0 is the unread tab and maps to UN_READ_TYPE, and tab 1 maps to READ_TYPE.
     */
    private static int READ_TYPE = 1;
    private static int UN_READ_TYPE = 2;
    private ListView listView;
    List<ResultBean> readList = new ArrayList<>();
    List<ResultBean> unReadList = new ArrayList<>();
    private RXMessage msg;
    private TabLayout mTabLayout;
    private EnterpriseContactApapter adapter;
    /**
     * Page counters start at 1 and count separately per tab. The counts hold the totals from the
     * last successful response; isViewBottom compares them with the list sizes to stop paging.
     */
    private int read_page = 1;
    private int un_read_page = 1;
    private int read_count = 0;
    private int un_read_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (memberListActivity != null) {
            LogUtil.i(LogUtil.getLogUtilsTag(ReadMemberListActivity.class), "finish last ReadMemberListActivity");
            memberListActivity.finish();
        }
        memberListActivity = this;
        initView();
        initActivityState(savedInstanceState);
        setActionBarTitle(R.string.msg_read_members);
        msg = getIntent().getParcelableExtra("msg");
        // The listener is attached after initView has added the tabs, so selecting the first tab
        // while the tabs are added does not trigger a query; the first load comes from the call
        // below instead.
        mTabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                readList.clear();
                unReadList.clear();
                read_page = 1;
                un_read_page = 1;
                // Both lists are cleared and both page counters reset, and the selected tab is
                // loaded again from page 1.
                queryMessageReadStatus(msg, tab.getPosition() == 0?UN_READ_TYPE:READ_TYPE, tab.getPosition() == 0?un_read_page:read_page);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if(msg!=null) {
            queryMessageReadStatus(msg, UN_READ_TYPE, read_page);
        }
    }

    /**
     * Picks the list from the currently selected tab, not from the type of the response that
     * triggered the refresh.
     */
    private void showMessageRead() {
        if (mTabLayout.getSelectedTabPosition() == 1){
            adapter.setData(readList,READ_TYPE);
        }else {
            adapter.setData(unReadList,UN_READ_TYPE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads host, app id and token from shared preferences, with an empty string when a key is
     * missing, and sends them with the message, type and page.
     */
    private void queryMessageReadStatus(RXMessage msg,int type,int page) {
        if(msg ==null){
            return;
        }
        String rest = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
        String appid = ECPreferences.getSharedPreferences().getString("config_appid", "");
        String apptoken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");

        IMRequestUtils.queryMessageReadStatus(msg.toMessage(),rest,appid,apptoken,type,page, new Callback<GetMessageReadStatusRequest>() {
            @Override
            public void onResponse(Call<GetMessageReadStatusRequest> call, Response<GetMessageReadStatusRequest> response) {
                // Only a non-null body with status code "000000" counts as success; any other
                // response leaves lists, counts and titles unchanged.
                if(response.body() != null&&response.body().getStatusCode().equals("000000")){
                    // The result goes to the list of the type that was requested.
                    if (type == READ_TYPE){
                        readList.addAll(response.body().getResult());
                    }else {
                        unReadList.addAll(response.body().getResult());
                    }
                    mPullDownView.forceBottomLoadData(false);
                    read_count = Integer.valueOf(response.body().getReadCount());
                    un_read_count = Integer.valueOf(response.body().getUnReadCount());
                    showMessageRead();
                    String[] titles = new String[]{
                            getResources().getString(R.string.msg_unread_count, response.body().getUnReadCount()),
                            getResources().getString(R.string.msg_read_count, response.body().getReadCount()),
                    };

                    mTabLayout.getTabAt(0).setText(titles[0]);
                    mTabLayout.getTabAt(1).setText(titles[1]);
                }
            }

            @Override
            public void onFailure(Call<GetMessageReadStatusRequest> call, Throwable t) {
                mPullDownView.forceBottomLoadData(false);
                // Rolls back only pages above 1, and only if the counter still equals the failed
                // page. For example, read_page 3 fails, becomes 2, and the next pull asks for page
                // 3 again; a counter already reset by a tab switch is left alone.
                if (page > 1) {
                    if (type == READ_TYPE) {
                        if (read_page == page) read_page--;
                    } else if (un_read_page == page) {
                        un_read_page--;
                    }
                }
            }
        });
    }


    /**
     * 加载子类layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_read_members;
    }

    private void initActivityState(Bundle paramBundle) {

    }

    @Override
    protected void onDestroy() {
        if (memberListActivity == this) {
            memberListActivity = null;
        }
        super.onDestroy();
    }

    private RXPullDownView mPullDownView;

    /**
     * The pull-down view hides its top and bottom indicators. It asks mOnListViewBottomListener
     * whether loading may start and calls mOnRefreshAdapterDataListener to load. Tabs are added in
     * TITLES order, so position 0 is unread and position 1 is read.
     */
    private void initView() {
        mTabLayout = this.findViewById(R.id.tabs);
        listView = findViewById(R.id.listview);

        adapter = new EnterpriseContactApapter(this);
        mPullDownView = (RXPullDownView) findViewById(R.id.chatting_pull_down_view);
        mPullDownView.setBottomViewVisibility(false);
        mPullDownView.setIsTopShowAll(true);
        mPullDownView.setTopViewVisibility(false);
        mPullDownView.setIsBottomShowAll(false);
        mPullDownView.setOnStartBottomRefreshListener(mOnRefreshAdapterDataListener);
        mPullDownView.setOnViewScrollBottomListener(mOnListViewBottomListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's user account is passed to IMPluginHelper, which handles the
                // avatar click for that user.
                ResultBean adapterItem = (ResultBean) parent.getAdapter().getItem(position);
                IMPluginHelper.initAvatarClickListener(ReadMemberListActivity.this.getActivity(),adapterItem.getUseracc());
            }
        });
        for (int i = 0; i < TITLES.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(TITLES[i]), i);
        }



    }

    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {
        @Override
        public boolean isViewBottom() {

            // With no child views the list is empty or not laid out, so no load starts.
            View lastView = listView.getChildAt(listView.getChildCount() - 1);
            if (lastView == null) {
                return false;
            }
            // && binds tighter than ||, so each tab is checked against its own list and total.
            // Before the first response both totals are 0, so any size is already "all loaded".
            // Example: un_read_count 25 with 20 unread rows allows another page, and 25 rows stops
            // it.
            if(mTabLayout.getSelectedTabPosition()==1&&readList.size()>= read_count||mTabLayout.getSelectedTabPosition()==0&&unReadList.size()>= un_read_count){
                return false;
            }

            // True only when the last adapter item is visible and its bottom lies within the list
            // height, so the user has reached the real end of the list.
            if (lastView.getBottom() <= listView.getHeight()
                    && listView.getLastVisiblePosition() == listView
                    .getAdapter().getCount() - 1) {
                return true;
            }
            return false;
        }
    };

    private RXPullDownView.OnStartBottomRefreshListener mOnRefreshAdapterDataListener = new RXPullDownView.OnStartBottomRefreshListener() {
        @Override
        public boolean startBottomRefresh() {
            // The selected tab's counter is raised before the query, so the requested page is the
            // next one; onFailure lowers it again if the request fails.
            if (mTabLayout.getSelectedTabPosition() == 0){
                un_read_page++;
            }else {
                read_page++;
            }

            queryMessageReadStatus(msg, mTabLayout.getSelectedTabPosition() == 0?UN_READ_TYPE:READ_TYPE,mTabLayout.getSelectedTabPosition() == 0?un_read_page:read_page);
            return false;
        }
    };

    /**
     * Posted to the tab layout so it runs after layout. It reads each tab view's private
     * "mTextView" field by reflection and makes the tab exactly as wide as its text, with padding
     * as the left and right margin.
     */
    public static void setTabWidth(TabLayout tabs, final int padding) {
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //通过反射拿到mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);

                        //设置tab的宽度为内容宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A width of 0 means the text is not laid out yet, so it is measured with
                        // (0, 0), which is an unspecified size, to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Array adapter over read-status results. type records which tab's list it holds, so getView
     * can show a read time only for read members.
     */
    public class EnterpriseContactApapter extends ArrayAdapter<ResultBean> {
        private static final String TAG = "EnterpriseContactApapter";
        private Context mContext;
        private final LayoutInflater mInflater;
        private int type;


        public EnterpriseContactApapter(Context context) {
            super(context, 0);
            this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The old rows are cleared with change notifications off. After notifications are turned
         * back on, each add notifies again, and showMessageRead sends one more notification after
         * setData. A null list leaves the adapter empty.
         */
        public void setData(List<ResultBean> data,int type) {
            this.type = type;
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);

            if (data == null) {
                return;
            }
            for (ResultBean id : data) {
                add(id);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view without a ViewHolder tag is inflated again instead of being reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.read_member_list_item,
                        parent, false);

                holder = new ViewHolder();
                holder.mAvatar = (ImageView) convertView
                        .findViewById(R.id.avatar_iv);
                holder.name_tv = (TextView) convertView
                        .findViewById(R.id.name_tv);
                holder.pemission = (TextView) convertView
                        .findViewById(R.id.pemission);
                holder.time_tv = (TextView) convertView
                        .findViewById(R.id.time_tv);
                holder.checkBox = convertView.findViewById(R.id.contactitem_select_cb);
                holder.tvCatalog = (TextView) convertView
                        .findViewById(R.id.contactitem_catalog);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResultBean res = getItem(position);
            if (res != null) {
                IMPluginHelper.initAvatarBindCallBack(mContext,holder.mAvatar,res.getUseracc());
                holder.name_tv.setText(IMPluginHelper.initNickName(mContext,res.getUseracc()));
                // The time string is parsed as a long and formatted by DateUtil.getReadTime. For
                // unread rows the time view is hidden, and the permission text and check box are
                // hidden for every row.
                if (res.getTime() != null && type == READ_TYPE) {
                    holder.time_tv.setText(DateUtil.getReadTime(mContext,Long.valueOf(res.getTime())));
                }
                holder.time_tv.setVisibility(type==READ_TYPE?View.VISIBLE:View.GONE);
                holder.pemission.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mAvatar;
            TextView name_tv;
            TextView time_tv;
            CheckBox checkBox;
            TextView pemission;
            TextView tvCatalog;
        }

        public void release() {
        }


    }
}
