/*
 * Shows the group described by a scanned QR result and lets the user ask to join it. onCreate
 * reads the "result" extra and decodes its "data" field into the group's id, member count and
 * name. It then starts a server query of the group's members, which refreshes the local member
 * cache and shows the live count. A tap on the join row hands the decoded JSON and group id to the
 * listener taken from ZXingHelper and disables the row until callBack() re-enables it. A receiver
 * for the group-sync broadcast is registered in onCreate and unregistered in onDestroy, and it
 * reloads the group avatar.
 */
package com.yuntongxun.plugin.im.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.zxing.GroupQRCodeListener;
import com.yuntongxun.plugin.zxing.R;
import com.yuntongxun.plugin.zxing.ZXingHelper;

import java.util.List;

import org.json.JSONObject;

public class ConfirmJoinGroupActivity extends ECSuperActivity{

    private ImageView ivGroup;
    private TextView tvGroupName;
    private TextView tvGroupCount;
    private RelativeLayout rlJoinGroup;
    private String result;
    /**
     * Holds the outer QR JSON only while parsing, then the decoded group JSON, which the join
     * click checks for "groupId" and passes on.
     */
    private JSONObject jsonObject;
    private String groupId = "";
    /**
     * Member count from the QR payload; shown when the server query fails or returns no members,
     * and right away when there is no group id.
     */
    private int groupCount ;
    private String groupName = "";
    private GroupQRCodeListener mOnGroupQRListener;
    private JoinBroadcastReceiver myBroadcastReceiver;


    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_joingroup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.fmt_join_group_title));
        // initIntentData must run before initView, because initView parses the result string it
        // stores.
        initIntentData();
        initView();
        // The join listener is read from ZXingHelper once per creation; a listener set later in
        // ZXingHelper is not picked up by this screen.
        setmOnGroupQRListener(ZXingHelper.getInstance().getOnGroupQRListener());

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.yuntongxun.rongxin.ACTION_SYNC_GROUP");
        myBroadcastReceiver = new JoinBroadcastReceiver();
        // Registered through the application context, so the matching unregister in onDestroy is
        // what stops the receiver outliving this screen.
        RongXinApplicationContext.registerReceiver(myBroadcastReceiver, myIntentFilter);

    }

    private void initIntentData() {
        result = getIntent().getStringExtra("result");
        // finish() does not stop onCreate, so initView still runs; parsing a null result throws
        // inside its try block and the defaults remain.
        if(result == null){
            finish();
        }
    }

    private void initView(){
        ivGroup = (ImageView) findViewById(R.id.group_qr_iv);
        tvGroupName = (TextView) findViewById(R.id.group_name);
        tvGroupCount = (TextView) findViewById(R.id.tv_group_count);
        rlJoinGroup = (RelativeLayout) findViewById(R.id.group_join);

        try {
            jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            // The QR payload carries the group info as Base64-encoded JSON
            byte[] originData = Base64.decode(data);
            String json = new String(originData);
            jsonObject = new  JSONObject(json);

            if(jsonObject != null && jsonObject.has("groupId")) {
                groupId = jsonObject.optString("groupId");
                // The member query starts as soon as the id is known, before the count and name
                // are read; its callback later sets the count text itself.
                synsGroupMember(groupId);
            }
            if(jsonObject!=null && jsonObject.has("count")){
                groupCount = jsonObject.optInt("count");
            }
            if(jsonObject !=null && jsonObject.has("name")){
                groupName = jsonObject.optString("name");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        tvGroupName.setText(groupName);
        // With a group id the count text waits for the member query; without one the QR count is
        // shown at once, 0 if the payload had no "count".
        if(TextUtils.isEmpty(groupId)){
            tvGroupCount.setText(getString(R.string.join_group_count_txt,""+groupCount));
        }

        rlJoinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (jsonObject != null && jsonObject.has("groupId")) {
                        if (mOnGroupQRListener != null) {
                            mOnGroupQRListener.onQRCodeListener(ConfirmJoinGroupActivity.this, jsonObject.toString(),groupId);
                            // Disabling the row stops repeated join requests while the listener
                            // works; callBack() makes it clickable again.
                            rlJoinGroup.setClickable(false);
                        }
                    }
            }
        });

    }

    public void setmOnGroupQRListener(GroupQRCodeListener mOnGroupQRListener) {
        this.mOnGroupQRListener = mOnGroupQRListener;
    }

    private class JoinBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any group-sync broadcast reloads the avatar for the current groupId, whichever group
            // the broadcast concerned.
            RongXinPortraitureUtils.initRongxinPortraiture(ConfirmJoinGroupActivity.this, ivGroup, groupId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RongXinApplicationContext.unregisterReceiver(myBroadcastReceiver);
    }

    public void synsGroupMember(final String groupId){
        ECGroupManager ecGroupManager = ECDevice.getECGroupManager();
        ecGroupManager.queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError ecError, List<ECGroupMember> members) {
                // 200 means success: for example a QR count of 5 and 7 returned members shows 7,
                // while an error or an empty list shows 5.
                if(ecError.errorCode == 200){
                    // Cached members are deleted before inserting the fresh list, so members no
                    // longer in the group do not remain in the local table.
                    DBRXGroupMemberTools.getInstance().del(groupId);
                    if(members!= null && !members.isEmpty()){
                        DBRXGroupMemberTools.getInstance().insertRX(members,true);
                        ECGroup ecGroup = new ECGroup();
                        ecGroup.setGroupId(groupId);
                        // The stored group record carries only the id and the count of returned
                        // members, not the name from the QR payload.
                        ecGroup.setCount(members.size());
                        RXGroup group = RXGroup.copyForm(ecGroup);
                        DBECGroupTools.getInstance().insert(group);
                        RongXinPortraitureUtils.initRongxinPortraiture(ConfirmJoinGroupActivity.this, ivGroup, groupId);
                        tvGroupCount.setText(getString(R.string.join_group_count_txt,""+members.size()));
                    }else {
                        tvGroupCount.setText(getString(R.string.join_group_count_txt,""+groupCount));

                    }
                }else {
                    tvGroupCount.setText(getString(R.string.join_group_count_txt,""+groupCount));

                }

            }
        });
    }

    /**
     * Called back by the join flow to re-enable the join row after the listener has handled a
     * request.
     */
    public void callBack(){
        rlJoinGroup.setClickable(true);
    }
}
