/*
 * Shows the people and groups picked for forwarding as two lists and lets the user drop entries
 * before confirming. The selection arrives as a sticky type-10 MessageNoticeEntity carrying a map;
 * onReceiveMessage splits its values into the person and group lists, which back the two adapters.
 * Removing a row deletes it from its list and from the shared map, posts a type-7 notice with the
 * removed entity and refreshes the count title. Confirming hands every map key to
 * ChattingImpl.setResult, posts notices of types 5, 15 and 11, and closes; an empty map just
 * closes.
 */
package com.obrevo.rsperson.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.ui.adapter.GroupSelectedInfoAdapter;
import com.obrevo.rsperson.ui.adapter.PersonSelectedInfoAdapter;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 已选择通讯录：显示已选择的通讯录人员和群组
 *
 */
@ContentView(R.layout.activity_transmit_selected_info)
public class TransmitSelectedInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the selected count, which is always taken from the map size rather than from either
     * list size.
     */
    @ViewInject(R.id.act_transmit_selected_info_tv_selected_count)
    private TextView mTVTitleInfo;
    @ViewInject(R.id.act_transmit_selected_info_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_transmit_selected_info_rv_person_list)
    private RecyclerView mRVPersonList;
    @ViewInject(R.id.act_transmit_selected_info_rv_group_list)
    private RecyclerView mRVGroupList;

    private PersonSelectedInfoAdapter mSelectedPersonInfoAdapter;
    private GroupSelectedInfoAdapter mSelectedGroupInfoAdapter;

    private List<RXOrganizationEntity> mSelectedPersonInfoList;
    private List<RXOrganizationEntity> mSelectedGroupInfoList;
    /**
     * Selection map taken from the type-10 notice; keys starting with "g" are groups, the rest
     * persons. It stays null until that notice arrives.
     */
    private Map<String, RXOrganizationEntity> mSelectedMapData;

    @ViewInject(R.id.act_transmit_selected_info_view_divide)
    private View mDivideView;

    @ViewInject(R.id.act_transmit_select_contact_tv_confirm_transmit)
    private TextView mConfirmTransmit;

    @Override
    protected void doInit() {
        // initList must run before initEventBus: registering delivers the sticky type-10 notice at
        // once, which fills these lists. The adapters are built afterwards around the already
        // filled lists, so at delivery time the handler finds them null.
        initUserData();
        initList();
        initEventBus();
        initListener();
        initSelectedPersonAdapter();
        initSelectedGroupAdapter();
    }

    private void initUserData() {
        // Without stored IM login data the user is logged out with an alert; doInit still goes on
        // with the remaining steps.
        if (SPUtil.getIMLoginData(this) == null) {
            LogOutUtil.logOutWithAlert(this);
        }
    }

    private void initListener() {
        mTVBack.setOnClickListener(this);
        mConfirmTransmit.setOnClickListener(this);
    }

    private void initList() {
        mSelectedPersonInfoList = new ArrayList<>();
        mSelectedGroupInfoList = new ArrayList<>();
    }

    private void initEventBus() {
        EventBus.getDefault().register(this);
    }

    private void initSelectedPersonAdapter() {
        mSelectedPersonInfoAdapter = new PersonSelectedInfoAdapter(R.layout.item_selected_person_info_layout, mSelectedPersonInfoList);
        mRVPersonList.setLayoutManager(new LinearLayoutManager(this));
        mRVPersonList.setAdapter(mSelectedPersonInfoAdapter);
        mRVPersonList.setNestedScrollingEnabled(false);

        mSelectedPersonInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The removal runs only when isFastDoubleClick() returns true.
                if (isFastDoubleClick()) {
                    // The type-7 notice carries the removed entity to other subscribers before
                    // local state changes.
                    MessageNoticeEntity eventSelectedInfo = new MessageNoticeEntity(7);
                    eventSelectedInfo.setData(mSelectedPersonInfoAdapter.getData().get(i));
                    EventBus.getDefault().post(eventSelectedInfo);

                    // The key is read at index i before the list entry at i is removed, so it
                    // still names the clicked item; map keys are looked up by the employee
                    // account.
                    mSelectedMapData.remove(mSelectedPersonInfoAdapter.getData().get(i).getEmployee().getAccount());
                    mSelectedPersonInfoList.remove(i);
                    mSelectedPersonInfoAdapter.notifyDataSetChanged();

                    // The divider is shown only while the person list has rows.
                    if (mSelectedPersonInfoList.size() > 0) {
                        mDivideView.setVisibility(View.VISIBLE);
                    } else {
                        mDivideView.setVisibility(View.GONE);
                    }

                    mTVTitleInfo.setText("已选择数量：" + mSelectedMapData.size());
                }
            }
        });
    }

    private void initSelectedGroupAdapter() {
        mSelectedGroupInfoAdapter = new GroupSelectedInfoAdapter(R.layout.item_selected_group_info_layout, mSelectedGroupInfoList);
        mRVGroupList.setLayoutManager(new LinearLayoutManager(this));
        mRVGroupList.setAdapter(mSelectedGroupInfoAdapter);
        mRVGroupList.setNestedScrollingEnabled(false);

        mSelectedGroupInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                if (isFastDoubleClick()) {
                    MessageNoticeEntity eventSelectedInfo = new MessageNoticeEntity(7);
                    eventSelectedInfo.setData(mSelectedGroupInfoAdapter.getData().get(i));
                    EventBus.getDefault().post(eventSelectedInfo);

                    // Group rows use the same employee-account lookup for their map key. The
                    // divider depends only on the person list, so this path leaves it as is.
                    mSelectedMapData.remove(mSelectedGroupInfoAdapter.getData().get(i).getEmployee().getAccount());
                    mSelectedGroupInfoList.remove(i);
                    mSelectedGroupInfoAdapter.notifyDataSetChanged();

                    mTVTitleInfo.setText("已选择数量：" + mSelectedMapData.size());
                }
            }
        });
    }

    /**
     * Sticky, so a type-10 notice posted before this activity registers is still delivered, on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoticeEntity noticeEntity) {
        // Notices of any other type are ignored.
        if (noticeEntity.getType() == 10) {
            // Unchecked cast: the data of a type-10 notice is taken to be this map.
            mSelectedMapData = (Map<String, RXOrganizationEntity>) noticeEntity.getData();

            // 以 "g" 开头的键为群组，其余为人员
            for (String s : mSelectedMapData.keySet()) {
                // Null keys are skipped. For example, keys "g12" and "u7" put the first value in
                // the group list and the second in the person list, and the title then reads 2.
                if (s != null) {
                    if (s.startsWith("g")) {
                        mSelectedGroupInfoList.add(mSelectedMapData.get(s));
                    } else {
                        mSelectedPersonInfoList.add(mSelectedMapData.get(s));
                    }
                }
            }

            // When this runs during register in doInit the adapters are still null; they pick up
            // the filled lists when they are built afterwards.
            if (mSelectedPersonInfoAdapter != null) {
                mSelectedPersonInfoAdapter.notifyDataSetChanged();
            }

            if (mSelectedGroupInfoAdapter != null) {
                mSelectedGroupInfoAdapter.notifyDataSetChanged();
            }

            if (mSelectedPersonInfoList.size() > 0) {
                mDivideView.setVisibility(View.VISIBLE);
            } else {
                mDivideView.setVisibility(View.GONE);
            }

            mTVTitleInfo.setText("已选择数量：" + mSelectedMapData.size());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops notices reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void doInitPresenter() {

    }

    @Override
    protected void doBusiness() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_transmit_selected_info_tv_back:
                finish();
                break;
            case R.id.act_transmit_select_contact_tv_confirm_transmit:
                confirmTransmit();
                break;
        }
    }

    /**
     * 点击确认转发的逻辑
     */
    private void confirmTransmit() {
        // An empty map skips the result callback and the notices and only closes the screen.
        if (mSelectedMapData.size() > 0) {
            List<String> mCallBackAccountList = new ArrayList<>();

            for (String s : mSelectedMapData.keySet()) {
                mCallBackAccountList.add(s);
            }

            // Every selected key, group or person, goes into the result array, in the order the
            // map iterates its keys.
            ChattingImpl.getInstance().setResult(mCallBackAccountList.toArray(new String[0]));

            if (mSelectedMapData.size() > 0) {
                ToastUtil.showNormal(TransmitSelectedInfoActivity.this, "转发成功");
            }

            // Posts types 5, 15 and 11 in that order, after the result is set and before the
            // screen closes.
            EventBus.getDefault().post(new MessageNoticeEntity(5));
            EventBus.getDefault().post(new MessageNoticeEntity(15));
            EventBus.getDefault().post(new MessageNoticeEntity(11));
            finish();
        } else {
            finish();
        }
    }
}
