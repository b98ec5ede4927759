/*
 * Lists the IM groups saved in the local group table, each wrapped as an RXOrganizationEntity with
 * an RXEmployee whose account is the group id and whose unm is the group name. The "select_src"
 * extra fixes the screen's mode once in doInit, and onGroupClick branches on it. In multi-pick
 * mode mSelectedDataMap holds the picks by group id. That map can be replaced by the one in the
 * sticky type 8 event, after which every toggle here edits the shared map and also posts type 6 or
 * 7. loadGroups marks rows from the map, so picks survive a reload. Notices of type 2 or 5 close
 * the screen.
 */
package com.obrevo.rsperson.ui.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.ui.adapter.MyGroupAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.ToastUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * My groups. Without "select_src" a tap opens the group chat; "select_src" 1 forwards to the tapped
 * group; 2 picks groups into the forward selection (sticky type 8 hands over the selection map,
 * types 6/7 report each pick).
 */
@ContentView(R.layout.activity_my_group)
public class MyGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "select_src" extra; any other value, 0 by default, opens the group chat on
     * tap.
     */
    public static final int SRC_SINGLE = 1;
    public static final int SRC_MULTI = 2;

    @ViewInject(R.id.act_my_group_tv_back)
    private TextView mTVBack;
    @ViewInject(R.id.act_my_group_tv_title)
    private TextView mTVTitle;
    @ViewInject(R.id.act_my_group_ll_loading)
    private LoadingLayout mLoadingLayout;
    @ViewInject(R.id.act_my_group_rv_list)
    private RecyclerView mRVList;
    @ViewInject(R.id.act_my_group_tv_confirm)
    private TextView mTVConfirm;

    private MyGroupAdapter mAdapter;
    private int mSelectSrc;
    /**
     * Keyed by group id (the employee account), so a group is held at most once; the TreeMap keeps
     * the keys sorted.
     */
    private Map<String, RXOrganizationEntity> mSelectedDataMap = new TreeMap<>();

    @Override
    protected void doInitPresenter() {
    }

    @Override
    protected void doInit() {
        mSelectSrc = getIntent().getIntExtra("select_src", 0);
        mTVBack.setOnClickListener(this);
        mTVConfirm.setOnClickListener(this);
        // Only multi-pick shows the confirm button; its count text comes from refreshConfirm.
        mTVConfirm.setVisibility(mSelectSrc == SRC_MULTI ? View.VISIBLE : View.GONE);
        mTVTitle.setText(mSelectSrc == 0 ? "我的群组" : "选择群组");
        mAdapter = new MyGroupAdapter(R.layout.item_my_group_layout, new ArrayList<>());
        mAdapter.setCanCheck(mSelectSrc == SRC_MULTI);
        mRVList.setLayoutManager(new LinearLayoutManager(this));
        mRVList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> onGroupClick(mAdapter.getItem(position)));
        mLoadingLayout.setEmptyText("暂时还没有群组哦～");
        mLoadingLayout.setOnReloadListener(v -> loadGroups());
        // Registered after mAdapter exists, because the sticky type 8 event may be delivered
        // during register() and its handler walks the adapter's data.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void doBusiness() {
        loadGroups();
    }

    private void loadGroups() {
        // LoadingLayout status codes used here: 4 before reading, 2 on a read error, 1 for an
        // empty list, 0 when groups are shown.
        mLoadingLayout.setStatus(4);
        List<RXOrganizationEntity> groups = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DBECGroupTools.getInstance().getGroupCursor();
            // A null cursor gives an empty list, so the screen ends in the empty status.
            while (cursor != null && cursor.moveToNext()) {
                RXEmployee employee = new RXEmployee();
                employee.setAccount(cursor.getString(cursor.getColumnIndex(ECGroupDao.Properties.GroupId.columnName)));
                employee.setUnm(cursor.getString(cursor.getColumnIndex(ECGroupDao.Properties.Name.columnName)));
                RXOrganizationEntity group = new RXOrganizationEntity();
                group.setEmployee(employee);
                // Rows keep their check mark from the selection map, so a reload does not lose
                // picks.
                group.setSelected(mSelectedDataMap.containsKey(employee.getAccount()));
                groups.add(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an error the adapter keeps its old rows and only the status changes; the finally
            // block still closes the cursor.
            mLoadingLayout.setStatus(2);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mAdapter.setNewData(groups);
        mLoadingLayout.setStatus(groups.isEmpty() ? 1 : 0);
        refreshConfirm();
    }

    private void onGroupClick(RXOrganizationEntity group) {
        // The click is handled only when isFastDoubleClick() returns true.
        if (group == null || !isFastDoubleClick()) {
            return;
        }
        String groupId = group.getEmployee().getAccount();
        switch (mSelectSrc) {
            case SRC_SINGLE:
                ChattingImpl.setResult(groupId);
                // Type 5 also reaches this activity's own onReceiveNotice, which calls finish as
                // well.
                EventBus.getDefault().post(new MessageNoticeEntity(5));
                ToastUtil.showNormal(this, "转发成功");
                finish();
                break;
            case SRC_MULTI:
                group.setSelected(!group.isSelected());
                // Type 6 reports a new pick and type 7 a removed one; the group itself is attached
                // as data.
                MessageNoticeEntity entity = new MessageNoticeEntity(group.isSelected() ? 6 : 7);
                entity.setData(group);
                // When the map came from type 8, this put or remove changes that shared map
                // directly.
                if (group.isSelected()) {
                    mSelectedDataMap.put(groupId, group);
                } else {
                    mSelectedDataMap.remove(groupId);
                }
                EventBus.getDefault().post(entity);
                mAdapter.notifyDataSetChanged();
                refreshConfirm();
                break;
            default:
                IMPluginManager.getManager().startSingChat(this, groupId);
                break;
        }
    }

    private void refreshConfirm() {
        // Shows the number of picked groups, for example "确定(3)" after three picks.
        mTVConfirm.setText("确定(" + mSelectedDataMap.size() + ")");
    }

    @Override
    public void onClick(View v) {
        // Confirm only closes the screen; the picks have already been handed over through the
        // shared map and the type 6 and 7 events.
        if (v.getId() == R.id.act_my_group_tv_back || v.getId() == R.id.act_my_group_tv_confirm) {
            finish();
        }
    }

    /**
     * Sticky type 8: the forward screen's selection map (shared, so picks made here show there);
     * type 5 closes the forward screens.
     */
    @SuppressWarnings("unchecked")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity entity) {
        switch (entity.getType()) {
            case 8:
                // Removed once received, so a later registration, such as the next time this
                // screen opens, does not get the same map again.
                EventBus.getDefault().removeStickyEvent(entity);
                if (entity.getData() instanceof Map) {
                    // Only instanceof Map is checked; the key and value types are taken on trust
                    // by this unchecked cast.
                    mSelectedDataMap = (Map<String, RXOrganizationEntity>) entity.getData();
                    for (RXOrganizationEntity group : mAdapter.getData()) {
                        group.setSelected(mSelectedDataMap.containsKey(group.getEmployee().getAccount()));
                    }
                    mAdapter.notifyDataSetChanged();
                    refreshConfirm();
                }
                break;
            // Type 2 closes this screen in the same way as type 5.
            case 2:
            case 5:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in doInit, so no notices reach a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
