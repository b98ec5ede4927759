/*
 * Keeps the local special-focus contact table in step with the server and passes its contents to
 * an attached ISFContactView. refreshSFContact replaces the whole table with the server's account
 * list, starts a separate user-info fetch that writes employee and department rows, saves the
 * returned sync time and then reloads. addSF and delSF change one account on the server and, on
 * the "000000" status, make the same single change locally. Every successful path ends with
 * loadSFContact, which reads the table and calls the view, followed by a broadcast of the init
 * action. hasAddEmployee is shared by loadSFContact and startSelectContact, so the selector gets
 * the list from the most recent load.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.SFContactResponse;
import com.yuntongxun.plugin.rxcontacts.specialfocus.SpecialFocusSelectContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Desciption:特别关注联系人
 */

public class SFPresenter extends BasePresenter<ISFContactView> {
    /**
     * Used only to read the toast strings in the add and delete callbacks.
     */
    private Context context;
    /*已添加的联系人*/
    private ArrayList<String> hasAddEmployee = new ArrayList<>();
    /*关注对方*/
    public static final String ADD_SPECIAL_FOCUS = "0";
    /*取消对方*/
    public static final String CANCEL_SPECIAL_FOCUS = "1";

    public SFPresenter(Context context) {
        this.context = context;
    }

    /**
     * 提供数据库数据
     */
    public void loadSFContact() {
        // Cleared before every query so that the list handed to the query, and later to the
        // contact selector, keeps no entries from an earlier load.
        hasAddEmployee.clear();
        List<RXEmployee> allSpecialFocusContacts = DBSpecialFocusContactTools.getInstance().getAllSpecialFocusContacts(hasAddEmployee);
        // mView comes from BasePresenter and is null when no view is attached; in that case the
        // loaded list is dropped.
        if (mView != null) {
            mView.onLoadSFContacts(allSpecialFocusContacts);
        }
    }

    /**
     * 获取服务器端数据
     */
    public void refreshSFContact() {
        EnterpriseRequestUtils.getSFContacts(new SimpleCallBack<SFContactResponse>() {
            @Override
            public void onGetResult(ResponseHead head, SFContactResponse result) {
                // Nothing in the table changes unless the status code is "000000" and a body is
                // present; the broadcast below is sent either way.
                if ("000000".equals(head.getStatusCode()) && result != null) {
                    List<String> accounts = result.getToAttentions();
                    List<RXSpecialFocusContact> sfContactList = new ArrayList<>();
                    // A null account list gives an empty list, so the delete-then-insert below
                    // leaves the table empty.
                    if (accounts != null) {
                        for (String account : accounts) {
                            sfContactList.add(new RXSpecialFocusContact(account));
                        }
                    }
                    // The user-info request is asynchronous, and loadSFContact at the end of this
                    // block does not wait for it, so employee details it writes can arrive after
                    // the view has been updated.
                    if (accounts != null && accounts.size() > 0) {
                        loadUserInfo(accounts);
                    }
                    // Delete first, then insert: the server list replaces the table as a whole, so
                    // accounts dropped on the server disappear locally. The sync time key that
                    // follows includes the user id, so each logged-in user keeps a separate sync
                    // point.
                    DBSpecialFocusContactTools.getInstance().deleteAll();
                    /*更新数据库*/
                    DBSpecialFocusContactTools.getInstance().insert(sfContactList, true);
                    /*更新同步点*/
                    ECPreferences.getSharedPreferencesEditor().putString(
                            "Special_Focus_Synctime_" + AppMgr.getUserId(),
                            result.getSynctime()).commit();
                    loadSFContact();
                }
                // Sent after every response, whatever its status, as long as the application
                // context exists.
                if (RongXinApplicationContext.getContext() != null) {
                    RongXinApplicationContext.sendBroadcast(new Intent(
                            "com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT"));
                }
            }
        });
    }

    /**
     * Fetches profile data for the given accounts and stores each returned entry as an employee
     * row plus a department row. The department's id is the employee's udid parsed as a long, and
     * its name is the employee's department name. Writing happens in the callback, after this
     * method has returned.
     */
    public void loadUserInfo(List<String> accountList) {
        UserRequestUtils.loadUserInfo(accountList, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList result) {
                if ("000000".equals(head.getStatusCode()) && result != null) {
                    List<RXVoipUserInfo> userInfoList = result.getVoipinfo();
                    if (userInfoList != null && !userInfoList.isEmpty()) {
                        for (RXVoipUserInfo userInfo : userInfoList) {
                            //初始化联系人信息
                            RXEmployee employee = new RXEmployee();
                            // The fresh employee is passed to toEmployee before insertion and is
                            // read again just below, so the department is built from whatever
                            // toEmployee set on it.
                            DBRXEmployeeTools.getInstance().insert(userInfo.toEmployee(employee), true);
                            RXDepartment department = new RXDepartment();
                            department.setDid(Long.parseLong(employee.getUdid()));
                            department.setDnm(employee.getDepartmentName());
                            DBRXDepartmentTools.getInstance().insert(department);
                        }
                    }
                }
            }
        });
    }

    /**
     * 添加特别关注
     */
    public void addSF(final String account) {
        // ADD_SPECIAL_FOCUS asks the server to follow the account. On the "000000" status the code
        // shows a toast with a duration argument of 1000, inserts the account into the local
        // table, reloads the view and sends the init broadcast. Any other status leaves local
        // state and the view untouched.
        EnterpriseRequestUtils.addOrDeleteSF(
                ADD_SPECIAL_FOCUS,
                account,
                new SimpleCallBack() {
                    @Override
                    public void onGetResult(ResponseHead head, Object result) {
                        if ("000000".equals(head.getStatusCode())) {

                            ToastUtil.showMessage(context.getString(R.string.ytx_follow_success), 1000);

                            RXSpecialFocusContact sfContact = new RXSpecialFocusContact(account);
                            DBSpecialFocusContactTools.getInstance().insert(sfContact, true);
                            loadSFContact();
                            RongXinApplicationContext.sendBroadcast(new Intent(
                                    "com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT"));
                        }
                    }
                }
        );
    }

    /**
     * 删除特别关注
     */
    public void delSF(final String account) {
        // Works like addSF but with CANCEL_SPECIAL_FOCUS. On success only that one account's row
        // is deleted locally; the whole list is not fetched again.
        EnterpriseRequestUtils.addOrDeleteSF(
                CANCEL_SPECIAL_FOCUS,
                account,
                new SimpleCallBack() {
                    @Override
                    public void onGetResult(ResponseHead head, Object result) {
                        if ("000000".equals(head.getStatusCode())) {
                            ToastUtil.showMessage(context.getString(R.string.ytx_unfollow_success), 1000);
                            DBSpecialFocusContactTools.getInstance().deleteSingleSpecialFocusContacts(account);
                            loadSFContact();
                            RongXinApplicationContext.sendBroadcast(new Intent(
                                    "com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT"));
                        }
                    }
                }
        );
    }

    /**
     * 联系人选择器
     */
    public void startSelectContact(Activity activity) {
        // The selector is started for a result with request code 42, which the calling activity's
        // onActivityResult has to match. hasAddEmployee is sent as the already-added list, so it
        // holds whatever the last loadSFContact left in it and is empty if that method has not
        // run.
        Intent i = new Intent(activity, SpecialFocusSelectContacts.class);
        i.putExtra("extra_select_type", 6);
        i.putExtra("extra_is_in_select", true);
        i.putExtra("extra_select_mode", 1);
        i.putStringArrayListExtra("extra_has_added_employee", hasAddEmployee);
        activity.startActivityForResult(i, 42);
    }
}
