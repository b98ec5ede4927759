/*
 * Collects a reason from the user and passes an upgrade request for the group named in the extras
 * to SuperGroupPresenter, then reacts to the answer through the SuperGroupView callbacks. onCreate
 * reads the group id and name, shows the name and wires the apply button. apply checks the reason,
 * works out a department id from the current user's employee record, and disables the button
 * before it calls the presenter. success closes the screen, and failure turns the button back on
 * so the user can try again.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.presentercore.presenter.SuperGroupPresenter;
import com.yuntongxun.plugin.im.presentercore.view.SuperGroupView;

/**
 * Applies for upgrading a group (extras groupId, groupName) to a super group: the owner gives a
 * reason and the request goes to the PBS server (group/management/addGroup), where an
 * administrator approves it; the answer arrives later as a large-group verification message.
 */
public class SuperGroupActivity extends SuperPresenterActivity<SuperGroupView, SuperGroupPresenter>
        implements SuperGroupView {

    /**
     * Both come from the extras. They stay null when the activity starts without extras; the name
     * label is then empty and null ids reach the presenter.
     */
    private String mGroupId;
    private String mGroupName;
    private EditText mReasonEt;
    private Button mApplyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mGroupId = extras.getString("groupId");
            mGroupName = extras.getString("groupName");
        }
        setActionBarTitle(getString(R.string.ytx_super_group_title));
        TextView nameTv = (TextView) findViewById(R.id.super_group_name_tv);
        nameTv.setText(mGroupName);
        mReasonEt = (EditText) findViewById(R.id.super_group_reason_et);
        mApplyBtn = (Button) findViewById(R.id.super_group_apply_btn);
        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    private void apply() {
        // Trimming makes a reason of only spaces count as empty. Such a reason gets the hint
        // toast, and no request is sent.
        String reason = mReasonEt.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.showMessage(R.string.ytx_super_group_reason_hint);
            return;
        }
        String account = AppMgr.getUserId();
        // deptId stays 0 when there is no employee record, its udid is empty, or the udid is not a
        // decimal integer. For example, "1024" gives 1024, while "A12" falls back to 0.
        int deptId = 0;
        RXEmployee self = IMPluginManager.getManager().queryEmployeeByAccount(account);
        if (self != null && !TextUtils.isEmpty(self.getUdid())) {
            try {
                deptId = Integer.parseInt(self.getUdid());
            } catch (NumberFormatException ignored) {
            }
        }
        // Disabling the button first stops a second tap from sending a duplicate request while one
        // is pending. Only failure turns it back on, because success finishes the activity.
        mApplyBtn.setEnabled(false);
        mPresenter.addGroup(account, AppMgr.getUserName(), deptId, mGroupId, mGroupName, reason);
    }

    @Override
    public void success() {
        ToastUtil.showMessage(R.string.ytx_super_group_applied);
        finish();
    }

    @Override
    public void failure(String reason) {
        mApplyBtn.setEnabled(true);
        // A reason from the presenter is shown as it is; a null or empty one falls back to the
        // generic failure text.
        ToastUtil.showMessage(TextUtils.isEmpty(reason) ? getString(R.string.ytx_super_group_failed) : reason);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_super_group;
    }

    @Override
    public SuperGroupPresenter getPresenter() {
        // Created on the first call and kept in mPresenter, so later calls return the same
        // instance.
        if (mPresenter == null) {
            mPresenter = new SuperGroupPresenter();
        }
        return mPresenter;
    }
}
