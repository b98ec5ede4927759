/*
 * Lists the administrators of one group and lets the viewer remove or add them. The activity reads
 * the group id from its intent. Its inner cursor adapter then queries the manager rows from the
 * local member table and draws each one with a remove button. A tapped remove button reports its
 * row position back through OnRemoveManagerClickListener, which opens a confirm dialog and calls
 * the remote removal service. The footer row opens the picker for adding managers. After either
 * change a member sync is requested, and the list re-queries the database whenever a group-sync
 * broadcast arrives.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.contact.NewGroupMangerUI;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

/**
 * 群主设置群管理员
 *
 */
public class GroupManagerActivity extends ECSuperActivity implements OnRemoveManagerClickListener {

    /**
     * Intent keys this screen reads; the footer click reuses the same literal strings when it
     * launches the picker.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    private GroupManagerAdapter mAdapter;
    private String mGroupId;
    private String mGroupName;
    private ListView lvManagerList;
    private View footerView;
    /**
     * Only passed on to the picker screen; nothing else in this class reads it.
     */
    private boolean group_manger_type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_manager;
    }

    /**
     * The only broadcast action this screen subscribes to, and the only one onHandleReceiver
     * reacts to.
     */
    protected String[] getReceiverAction() {
        return new String[]{"com.yuntongxun.rongxin.ACTION_SYNC_GROUP"};

    }

    @Override
    public void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        if (!(null == intent || TextUtils.isEmpty(intent.getAction()))) {
            if ("com.yuntongxun.rongxin.ACTION_SYNC_GROUP".equals(intent.getAction()) ) {
                if(mAdapter != null){
                    // Re-runs the manager query and swaps in the new cursor, so rows written by
                    // the latest sync appear.
                    mAdapter.notifyChange();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.str_group_admin_tip));
        // Must run before initView, because the adapter is built with mGroupId.
        initIntentData();
        initView();

    }

    private void initIntentData() {
        mGroupId = getIntent().getStringExtra(GroupManagerActivity.EXTRA_GROUP_ID);
        mGroupName = getIntent().getStringExtra(GroupManagerActivity.EXTRA_GROUP_NAME);
        group_manger_type = getIntent().getBooleanExtra(GroupManagerActivity.EXTRA_GROUP_TYPE,false);
        // Without a group id there is no list to query, so the screen is closed.
        if (TextUtil.isEmpty(mGroupId)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Releases the cursor the adapter holds from its last query.
            mAdapter.closeCursor();
        }
    }

    private void initView() {
        lvManagerList = (ListView) findViewById(R.id.lv_manager_list);
        footerView = LayoutInflater.from(this).inflate(R.layout.view_add_manager_footer, null);
        mAdapter = new GroupManagerAdapter(this, mGroupId, this);
        lvManagerList.setAdapter(mAdapter);
        lvManagerList.addFooterView(footerView);
        // Runs the first query so the list is filled as soon as the screen opens.
        mAdapter.notifyChange();
        footerView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupManagerActivity.this, NewGroupMangerUI.class);
                intent.putExtra("extra_group_id", mGroupId);
                intent.putExtra("extra_group_name", mGroupName);
                intent.putExtra("extra_group_type", group_manger_type);
                // Request code 42 is matched in onActivityResult to sync members when the picker
                // returns.
                startActivityForResult(intent,42);
            }
        });
    }


    @Override
    public void onRemove(int itemPosition) {
        // Drops a click that arrives after the list became empty; the position is the adapter row
        // captured in getView.
        if (mAdapter != null && mAdapter.getCount() > 0){
            RXGroupMember groupMember = mAdapter.getItem(itemPosition);
            if(groupMember != null){
                showRemoveManagerDialog(groupMember.getVoipAccount());
            }
        }
    }

    /**
     * 取消群管理员
     * @param account
     */
    private void showRemoveManagerDialog(final String account){

        // The name in the prompt comes from the local member table, not from the list row.
        String name =  DBRXGroupMemberTools.getInstance().queryECGroupMemberDisplayNameByAccount(mGroupId,account);
        new RXAlertDialog.Builder(this).setMessage(String.format(getResources().getString(R.string.im_group_manager_delete_tips),name))
                .setPositiveButton(R.string.dialog_btn_confim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupService.removeGroupManger(mGroupId, account, new GroupService.GroupOptionCallback() {
                            @Override
                            public void onComplete(String groupId) {
                                Toast.makeText(GroupManagerActivity.this,R.string.str_remove_manager_success,Toast.LENGTH_SHORT).show();
                                // Success does not touch the adapter directly; it requests a
                                // member sync, and the list re-queries when a group-sync broadcast
                                // reaches onHandleReceiver.
                                GroupMemberService.synsGroupMember(mGroupId);
                            }

                            @Override
                            public void onError(ECError error) {
                                Toast.makeText(GroupManagerActivity.this,R.string.str_remove_fail,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消按钮
            }
        }).create().show();
    }


    /*
        * (non-Javadoc)
        * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
        */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Trace: for request 42, a null data intent returns here whatever the result code, while
        // any non-null data falls through to the sync, even with RESULT_CANCELED. For any other
        // request code a non-OK result returns, and an OK result reaches the end without doing
        // anything.
        if (requestCode == 42 ) {
            // 直接返回
            if (null == data) {
                return;
            }
        } else {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
        }

        if (requestCode == 42) {
            GroupMemberService.synsGroupMember(mGroupId);
        }

    }

    /**
     * Cursor-backed adapter over one group's manager rows; it keeps its own copy of the group id
     * and the listener that receives remove clicks.
     */
    private class GroupManagerAdapter extends CCPListAdapter<RXGroupMember> {
        private String mGroupId;
        private OnRemoveManagerClickListener mOnRemoveManagerClickListener;
        public GroupManagerAdapter(Context context, String groupId,OnRemoveManagerClickListener onRemoveManagerClickListener) {
            super(context, new RXGroupMember());
            mGroupId = groupId;
            mOnRemoveManagerClickListener = onRemoveManagerClickListener;
        }

        @Override
        protected void notifyChange(String upmark, boolean start) {}
        @Override
        protected void notifyChange() {
            // Queries with an empty string and 0 as its further arguments; each call swaps in a
            // fresh cursor and then redraws.
            setCursor(DBRXGroupMemberTools.getInstance().queryAllManager(mGroupId,"",0));
            super.notifyDataSetChanged();
        }

        @Override
        protected void initCursor() {
            // The base class asks for its first cursor here, and this reuses the same manager
            // query.
            notifyChange();
        }

        @Override
        protected RXGroupMember getItem(RXGroupMember t, Cursor cursor) {
            // Refills the passed object when one is given, otherwise creates a new one.
            t = null == t ? new RXGroupMember() : t;
            t.setBelong(mGroupId);
            // Column positions are fixed by the manager query: 0 account, 1 employee name, 2
            // avatar url, 3 avatar md5, 4 sex, 5 role, 6 display candidate, 7 level, 8 mtel, 9
            // dnm, 10 up.
            t.setVoipAccount(cursor.getString(0));
            String voipDisplay = cursor.getString(6);
            t.setEmployeeName(cursor.getString(1));
            // Example: account "1001" with column 6 empty or "1001". If column 1 is "Ann" the name
            // becomes "Ann", and if column 1 is empty it stays empty. Only when column 1 also
            // equals "1001" is the no-name string used.
            if(TextUtils.isEmpty(voipDisplay) || voipDisplay.equals(t.getVoipAccount())){
                voipDisplay = TextUtil.isEmpty(cursor.getString(1)) || !cursor.getString(1).equals(t.getVoipAccount()) ?
                        cursor.getString(1) :
                        getString(R.string.comm_no_name);
            }
            t.setDisplayName(voipDisplay);
            t.setAvaterUrl(cursor.getString(2));
            t.setAvaterMd5(cursor.getString(3));
            t.setSex(cursor.getInt(4));
            t.setRole(cursor.getInt(5));
            t.setLevel(cursor.getString(7));
            t.setMtel(cursor.getString(8));
            t.setDnm(cursor.getString(9));
            t.setUp(cursor.getString(10));
            return t;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A recycled view without a holder tag is inflated again, so the cast in the else
            // branch never sees null.
            if(convertView == null || convertView.getTag() == null){
                convertView = View.inflate(mContext, R.layout.ytx_group_members_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar);
                viewHolder.name_tv = (EmojiconTextView) convertView.findViewById(R.id.ytx_name);
                viewHolder.department_tv = (TextView) convertView.findViewById(R.id.tv_department);
                viewHolder.duty_tv = (TextView) convertView.findViewById(R.id.tv_duty);
                viewHolder.btn_remove = (Button) convertView.findViewById(R.id.btn_remove);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final RXGroupMember member = getItem(position);
            if(member != null){
                // Overwrites the name computed in getItem with the employee name, so the row shows
                // column 1.
                member.setDisplayName(member.getEmployeeName());
                viewHolder.name_tv.setText(member.getDisplayName());
                viewHolder.department_tv.setText(TextUtil.isEmpty(member.getDnm()) ? "" : member.getDnm());
                // The duty text gets a separator prefix so it reads after the department on one
                // line; empty values show nothing.
                viewHolder.duty_tv.setText(TextUtil.isEmpty(member.getUp()) ? "" : " | "+member.getUp());
                GlideHelper.display(mContext, member.getAvaterUrl(), member.getAvaterMd5(), member.getEmployeeName(), member.getVoipAccount(), viewHolder.mAvatar);
                viewHolder.btn_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnRemoveManagerClickListener != null){
                            // Captures this row's position; the activity turns it back into a
                            // member through getItem.
                            mOnRemoveManagerClickListener.onRemove(position);
                        }
                    }
                });
            }
            return convertView;
        }
        /**
         * Caches the row's child views in the view tag so recycled rows skip findViewById.
         */
        class ViewHolder{
            ImageView mAvatar;
            EmojiconTextView name_tv;
            TextView department_tv;
            TextView duty_tv;
            Button btn_remove;
        }
    }
}
