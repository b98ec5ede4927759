/*
 * Lets the user pick broadcast recipients from a scope list fetched from the server, then opens
 * the chat screen that creates the broadcast group. On start it builds a session id, stores it as
 * a preference, and gets or creates a local conversation whose id is passed on. The Next handler
 * saves each picked entry under that session id. If the user leaves without reaching the chat
 * screen, onDestroy removes the saved entries, the preference and the conversation, so isCreate
 * must be set before finishing. The header row also works as a select-all toggle.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DeviceUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBean;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBSelectBroadBeanTools;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 先选择人再选择消息创建广播消息群的界面
 */
public class SelectBroadCastActivity extends RongXinCompatActivity {
    private static final String TAG = "Rongxin.BroadCastSelectActivity";
    private RecyclerView select_rec;
    private SelectBroadAdapter selectBroadAdapter;
    private String im_broadcast_name_title;
    private Button im_next_btn; // 下一步或开始（创建）按钮
    private View select_item_root;
    private CheckBox select_cb;
    private TextView select_tv;
    private TextView select_fenlei_tv;
    private TextView select_duixiang_tv;
    private TextView select_emptyTips;// 空白提示
    /**
     * Local id of the conversation created in initView; it is -1 only until then and is handed to
     * the chat screen.
     */
    private long groupId = -1;
    /**
     * Set in startSingChat; while it is false at destroy, everything stored under uuid is rolled
     * back.
     */
    private boolean isCreate = false;
    /**
     * State of the header select-all toggle: the next tap selects every row when this is false and
     * clears all rows when it is true.
     */
    private boolean hasSelectAll = false;

    /**
     * Session key for the saved selections, the broadcast preference and the conversation; every
     * later store and delete in this class uses it.
     */
    private String uuid;// 传输生成广播群标识

    @Override
    public int getLayoutId() {
        return R.layout.activity_broad_cast_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("选择接受人");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Title from the previous screen, passed unchanged to the chat screen.
            im_broadcast_name_title = bundle.getString("broad_cast_title");

        }
        initView();
        // Runs after initView so the adapter and empty-tip view exist when the callback fills or
        // hides them.
        getRsBroadcastScopeList();
    }

    private void initView() {
        uuid = "samplecorp_" + DeviceUtils.getUUID();

        AppMgr.savePreference(ECPreferenceSettings.SID_BROADCAST, uuid);

        // Gets or creates the local conversation for this id; its row id becomes groupId.
        RXConversation rxConversation = DBRXConversationTools.getInstance().getOrCreateSessionId(uuid);
        groupId = rxConversation.getId();

        // The included header row is restyled as a column header: the checkbox is hidden, three
        // labels are shown in white on blue, and the first label acts as the select-all button.
        select_item_root = findViewById(R.id.select_item_root);

        select_cb = (CheckBox) findViewById(R.id.select_cb);
        select_cb.setVisibility(View.GONE);
        select_emptyTips = (TextView) findViewById(R.id.select_emptyTips);
        select_emptyTips.setVisibility(View.GONE);
        select_tv = (TextView) findViewById(R.id.select_tv);
        select_fenlei_tv = (TextView) findViewById(R.id.select_fenlei_tv);
        select_duixiang_tv = (TextView) findViewById(R.id.select_duixiang_tv);
        select_item_root.setBackgroundColor(Color.parseColor("#4194E7"));
        select_tv.setVisibility(View.VISIBLE);
        select_fenlei_tv.setVisibility(View.VISIBLE);
        select_duixiang_tv.setVisibility(View.VISIBLE);
        select_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
        select_fenlei_tv.setTextColor(ContextCompat.getColor(this, R.color.white));
        select_duixiang_tv.setTextColor(ContextCompat.getColor(this, R.color.white));

        select_tv.setText("全选");
        select_fenlei_tv.setText("分类");
        select_duixiang_tv.setText("对象");

        select_rec = (RecyclerView) findViewById(R.id.select_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        select_rec.setLayoutManager(layoutManager);//这里用线性显示 类似于listview
        selectBroadAdapter = new SelectBroadAdapter(this);//new出adapter
        select_rec.setAdapter(selectBroadAdapter);


        im_next_btn = (Button) findViewById(R.id.im_select_next_btn);
        im_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's selection map is keyed by list position; only its values are used
                // here.
                HashMap<Integer, SelectBroadBean> selectBroadBeanHashMap = selectBroadAdapter.getSelectBroadBeanHashMap();

                ArrayList<String> userAccounts = new ArrayList<>();
                ArrayList<Integer> departIds = new ArrayList<>();

                boolean isAll = false;
                if (selectBroadBeanHashMap != null && selectBroadBeanHashMap.size() > 0) {
                    Set<Integer> integers = selectBroadBeanHashMap.keySet();
                    for (Integer i : integers) {
                        SelectBroadBean selectBroadBean = selectBroadBeanHashMap.get(i);
                        if (selectBroadBean != null) {
                            // Type 0 marks the whole scope and copies its authorizer name into the
                            // receiver name, 1 a department whose receiver id is parsed as an
                            // integer, and 2 a single user account; any other type is only saved.
                            int authorizerType = selectBroadBean.getAuthorizerType();
                            switch (authorizerType) {
                                case 0:
                                    isAll = true;
                                    selectBroadBean.setReceiverNmae(selectBroadBean.getAuthorizerName());
                                    break;
                                case 1:
                                    departIds.add(Integer.valueOf(selectBroadBean.getReceiverId()));
                                    break;
                                case 2:
                                    userAccounts.add(selectBroadBean.getReceiverId());
                                    break;
                            }
                        }
                        // Each picked entry is stored under uuid before the conflict check, so a
                        // rejected choice has to be deleted again below.
                        selectBroadBean.setSid(uuid);
                        DBSelectBroadBeanTools.getInstance().insert(selectBroadBean, true);
                    }

                    // The whole scope cannot be combined with departments or users: picking types
                    // 0 and 2, for example, shows the hint, deletes the rows just saved and stays
                    // on this screen.
                    if (isAll && (userAccounts.size() > 0 || departIds.size() > 0)) {
                        ConfToasty.success("选择了所有人，则不用选择其他员工或部门");
                        DBSelectBroadBeanTools.getInstance().deleteBySessionID(uuid);
                    } else {
                        startSingChat(SelectBroadCastActivity.this, im_broadcast_name_title, userAccounts, departIds, isAll);
                    }
                } else {
                    ConfToasty.success("请选择接受人");
                }
            }
        });

        select_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Integer, SelectBroadBean> selectBroadBeanHashMap = selectBroadAdapter.getSelectBroadBeanHashMap();
                List<SelectBroadBean> selectBroadBeanList = selectBroadAdapter.getSelectBroadBeanList();

                if (selectBroadBeanHashMap != null && selectBroadBeanList != null) {
                    int size = selectBroadBeanList.size();
                    // The first tap maps each list position to its bean, so a 3-row list gives
                    // keys 0, 1 and 2; the second tap empties the map.
                    if (!hasSelectAll) {
                        hasSelectAll = true;
                        selectBroadBeanHashMap.clear();
                        for (int i = 0; i < size; i++) {
                            if (selectBroadBeanHashMap != null) {
                                selectBroadBeanHashMap.put(i, selectBroadBeanList.get(i));
                            }
                        }
                    } else {
                        hasSelectAll = false;
                        selectBroadBeanHashMap.clear();
                    }

                    // The adapter is redrawn only when there are rows to show as checked or
                    // unchecked.
                    if (selectBroadBeanList != null && selectBroadBeanList.size() > 0) {
                        selectBroadAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void getRsBroadcastScopeList() {
        // The dialog is dismissed on both the result and the failure path.
        showPostingDialog();
        IMRequestUtils.getRsBroadcastScopeList(AppMgr.getUserId(), new SimpleCallBack<List<SelectBroadBean>>() {


            @Override
            public void onGetResult(ResponseHead head, List<SelectBroadBean> selectBroadBeanList) {
                dismissDialog();
                // Only status 000000 with a non-empty list shows the list; any other status, an
                // empty or null list, or a failed request shows the empty tip instead.
                if ("000000".equals(head.getStatusCode())) {
                    if (selectBroadAdapter != null && selectBroadBeanList != null && selectBroadBeanList.size() > 0) {
                        isEmpty(false);
                        selectBroadAdapter.setData(selectBroadBeanList);
                    } else {
                        isEmpty(true);
                    }
                } else {
                    isEmpty(true);
                }
            }

            @Override
            protected void onFail(Throwable e) {
                dismissDialog();
                isEmpty(true);
            }
        });
    }

    private void isEmpty(boolean isEmpty) {
        if (isEmpty) {
            select_emptyTips.setVisibility(View.VISIBLE);
            select_rec.setVisibility(View.GONE);
        } else {
            select_emptyTips.setVisibility(View.GONE);
            select_rec.setVisibility(View.VISIBLE);
        }
    }

    /**
     * sessionID carries the broadcast title. isCreate is set before the new screen starts, so the
     * onDestroy triggered by finish keeps the saved entries, the preference and the conversation.
     */
    public void startSingChat(Activity activity, String sessionID, ArrayList<String> userAccounts, ArrayList<Integer> departIds, boolean isAll) {
        try {
            isCreate = true;
            Intent intent = new Intent(activity, NewChattingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();

            b.putString("broad_cast_title", sessionID);
            b.putLong("broad_cast_groupid", groupId);
            // Empty lists are left out of the bundle, so the receiver must treat a missing key as
            // no entries; the isAll flag is always written.
            if (userAccounts != null && userAccounts.size() > 0) {
                b.putStringArrayList("broad_cast_BROAD_CAST_userAccounts", userAccounts);
            }

            if (departIds != null && departIds.size() > 0) {
                b.putIntegerArrayList("broad_cast_departIds", departIds);
            }
            b.putBoolean("broad_cast_isAll", isAll);

            intent.putExtras(b);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            // A failure to start the chat screen is only logged, and the user stays here.
            LogUtil.e("BroadCastMsgCreatActivity", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Rollback runs first; then the collections the adapter returns, its selection map and
        // list, are emptied.
        deleteIfNotCreateBroadCast();

        if (selectBroadAdapter != null) {
            HashMap<Integer, SelectBroadBean> selectBroadBeanHashMap = selectBroadAdapter.getSelectBroadBeanHashMap();
            List<SelectBroadBean> selectBroadBeanList = selectBroadAdapter.getSelectBroadBeanList();
            if (selectBroadBeanHashMap != null) {
                selectBroadBeanHashMap.clear();
            }
            if (selectBroadBeanList != null) {
                selectBroadBeanList.clear();
            }
        }
    }

    private void deleteIfNotCreateBroadCast() {
        if (!isCreate) { // 如果没有创建成功，但是有选中的人  则删除
            // Removes the rows saved under uuid, blanks the broadcast preference and deletes the
            // conversation made in initView, undoing what initView and the Next button stored.
            List<SelectBroadBean> selectBroadBeans = DBSelectBroadBeanTools.getInstance().getSelectBroadBean(uuid);
            if (selectBroadBeans != null && selectBroadBeans.size() > 0) {
                DBSelectBroadBeanTools.getInstance().delete(selectBroadBeans);
            }

            AppMgr.savePreference(ECPreferenceSettings.SID_BROADCAST, "");

            RXConversation rxConversation1 = DBRXConversationTools.getInstance().queryConversionBySessionId(uuid);
            if (rxConversation1 != null) {
                DBRXConversationTools.getInstance().delete(rxConversation1);
            }
        }
    }
}
