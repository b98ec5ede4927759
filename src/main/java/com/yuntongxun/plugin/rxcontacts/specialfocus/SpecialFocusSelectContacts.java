/*
 * Reuses the shared contact-selection screen to pick one colleague to follow. It puts its list
 * mode on the intent before the base class starts. It then checks the first picked account against
 * the local employee table, the already-followed accounts passed in by the launcher, and the
 * logged-in user. After a confirmation dialog, it returns the account with result code 43 and
 * closes.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.HFContactSelectUI;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.SelectFlag;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.ArrayList;
import java.util.List;

public class SpecialFocusSelectContacts extends HFContactSelectUI {

    public final static String TAG = "RongXin.ShareLinkSelectContacts";
    /**
     * Intent extra key carrying the chosen account back to the launching screen.
     */
    public static final String SPECIAL_FOCUS_ACCOUNT = "special_focus_account";
    /**
     * Intent extra key for the accounts that are already followed.
     */
    public static final String EXTRA_HAS_ADDED_EMPLOYEE = "extra_has_added_employee";
    private ArrayList<String> hasAddEmployee = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras are written to the launching intent before super.onCreate runs, so they are
        // already there when the base class starts.
        getIntent().putExtra("list_attr", SelectFlag.TYPE_ENTERPRISE_ENTRANCE);
        getIntent().putExtra("from_type", 1);
        // The launcher's list of followed accounts, used below to reject duplicates.
        hasAddEmployee = getIntent().getStringArrayListExtra(EXTRA_HAS_ADDED_EMPLOYEE);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean handle(Context context, List<String> memberList) {
        // An empty selection returns true at once. Otherwise only the first selected account is
        // handled, and false is returned.
        if (memberList == null || memberList.size() == 0) {
            return true;
        }
        handle(memberList.get(0));
        return false;
    }


    public void handle(final String account) {
        // The account is looked up in the local employee table, and the stored account is used
        // from here on. Empty input, or an account missing from the table, is logged and dropped.
        RXEmployee dbEmployee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
        final String avatarUseName = null != dbEmployee ? dbEmployee.getAccount() : null;
        if (TextUtil.isEmpty(account) || TextUtil.isEmpty(avatarUseName)) {
            LogUtil.e(TAG, "avatarUseName is null or nil show dialog fail ");
            return;
        }

        // 过滤已添加的同事
        if (hasAddEmployee.contains(avatarUseName)) {
            ToastUtil.showMessage(getString(R.string.ytx_has_follow));
            return;
        }

        // 不能关注自己
        if (AppMgr.getUserId().equals(avatarUseName)) {
            ToastUtil.showMessage(getString(R.string.ytx_can_not_follow_yourself));
            return;
        }

        String textMessage = getString(R.string.ytx_sure_follow);
        RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_remind), textMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        Intent intent = new Intent();
                        intent.putExtra(SPECIAL_FOCUS_ACCOUNT, avatarUseName);
                        // Result code 43 with the account extra is what
                        // SFContactListActivity.onActivityResult reads to add the follow.
                        setResult(43, intent);
                        finish();
                    }
                }, null);
        if (null != dialog) {
            dialog.show();
        }
    }
}
