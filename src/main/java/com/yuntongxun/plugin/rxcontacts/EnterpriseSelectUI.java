/*
 * Runs an employee picker over the enterprise hierarchy, either returning one pick at once or
 * collecting many as chips in a search field. onCreate reads the intent extras into the selection
 * state and wires the back and confirm buttons, then initView binds the chip view and the preset
 * picks become chips. List clicks pass through onEmployeeClick, which checks status, friendship,
 * chat rights and the limit before toggling. Chip removal goes through onContactDeselect, and both
 * paths keep mAlreadySelects, the chips and the confirm label in step. The picks go back
 * comma-joined in the "Select_Conv_User" extra.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.base.RXMultiSelectContactView;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseChartActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 企业联系人列表界面
 */
public class EnterpriseSelectUI extends EnterpriseChartActivity implements RXMultiSelectContactView.OnSearchTextChangeListener, RXMultiSelectContactView.OnContactDeselectListener,
        RXMultiSelectContactView.OnContactLoadAvatarListener, RXMultiSelectContactView.OnSearchTextFocusChangeListener {

    private static final String TAG = "RongXin.EnterpriseSelectUI";
    /**
     * When false, onCreate skips the preset-selection extras and the back and confirm buttons.
     */
    private boolean mSelectType = true;
    private boolean multiSelect = false;
    private boolean needResult;
    private boolean filtrateMobile = false;
    private int listType;
    private RXMultiSelectContactView mSelectView;
    /**
     * Group type 0 pins the user's own id as a chip that cannot be removed, and it makes the
     * always-selected entries count against the limit.
     */
    private int groupType = 1;
    /**
     * Type 1 requires chat level rights for each pick, and type 2 also accepts recent conversation
     * partners and ignores clicks on the user's own id. Other values skip the rights check.
     */
    private int type = 0;
    private View mShadowView;

    @Override
    protected String initActionBarTitle() {
        return getString(R.string.ytx_select_enterprise);
    }

    /**
     * Entries in mAlwaysSelects are fixed and never toggled by a click. mAlreadySelects holds the
     * current picks, keyed by mobile number or account the same way as onEmployeeClick.
     */
    private List<String> mAlwaysSelects = null;
    private List<String> mAlreadySelects = new LinkedList<String>();

    private int maxLimit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getIntent().getIntExtra("list_attr", -1);
        mSelectType = getIntent().getBooleanExtra("enterprise_select_type", true);
        needResult = getIntent().getBooleanExtra("enterprise_select_need_result", false);
        multiSelect = getIntent().getBooleanExtra("enterprise_multi_select", false);
        filtrateMobile = getIntent().getBooleanExtra("enterprise_select_mobile", false);

        if (mSelectType) {
            if (isMultiSelect()) {
                String contact = getIntent().getStringExtra("already_select_contact");
                // A null or empty "already_select_contact" gives an empty list, while "a,b" gives
                // [a, b], and each entry becomes a chip at the end of onCreate.
                if (BackwardSupportUtil.isNullOrNil(contact)) {
                    mAlreadySelects = new LinkedList<String>();
                } else {
                    String[] mSelectContact = contact.split(",");
                    mAlreadySelects = BackwardSupportUtil.stringsToList(mSelectContact);
                }
                maxLimit = getIntent().getIntExtra("max_limit_num", 0);
                // groupType and type are read only for multi-select, so single-select keeps the
                // defaults 1 and 0 and never runs the rights check.
                groupType = getIntent().getIntExtra("groupType", 1);
                type = getIntent().getIntExtra("flag_type", 0);
            } else {
                mAlreadySelects = new LinkedList<String>();
            }
            String contact = getIntent().getStringExtra("always_select_contact");
            mAlwaysSelects = new ArrayList<String>();
            if (!BackwardSupportUtil.isNullOrNil(contact)) {
                List<String> mSelectContact = BackwardSupportUtil.stringtoList(contact, ",");
                mAlwaysSelects.addAll(mSelectContact);
            }
            if (isMultiSelect()) {

                // Back first lets the hierarchy fragment step up one level. Only at the top does
                // it finish with RESULT_OK and the current picks, so leaving this way still
                // delivers the selection, but without "Do_Action_Next".
                setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (mHierarchyFragment != null && mHierarchyFragment.enterGoBack()) {
                            return true;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("Select_Conv_User", BackwardSupportUtil.listToString(mAlreadySelects, ","));
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                    }
                });

                // Confirm returns the same joined list plus "Do_Action_Next" set to true, which
                // lets the caller tell confirm apart from back.
                setActionMenuItem(1, getString(R.string.app_ok),
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                Intent intent = new Intent();
                                intent.putExtra("Select_Conv_User", BackwardSupportUtil.listToString(mAlreadySelects, ","));
                                intent.putExtra("Do_Action_Next", true);
                                setResult(RESULT_OK, intent);
                                finish();
                                return true;
                            }
                        }, ActionMenuItem.ActionType.BUTTON);
                setSingleActionMenuItemEnabled(1, true);
                initSureButton();
            }
        }

        // initView must run before the chips are bound, because bindFixUserView is called on the
        // mSelectView that it looks up.
        initView();
        if (groupType == 0) {
            mSelectView.bindFixUserView(AppMgr.getUserId(), false);
        }
        for(String accountId:mAlreadySelects){
            mSelectView.bindFixUserView(accountId, false);
        }

    }


    private void initView() {
        mSelectView = (RXMultiSelectContactView) findViewById(R.id.ytx_multi_select_et);

        if (mSelectView != null) {
            mShadowView = findViewById(R.id.ytx_line);
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setOnSearchTextChangeListener(this);
            mSelectView.setOnContactDeselectListener(this);
            mSelectView.setOnContactLoadAvatarListener(this);
        }
    }

    /**
     * Label examples: with TYPE_ENSURE_NO_TEXT_LIMIT in list_attr, three picks show as "OK(3)" and
     * none as plain "OK". Otherwise the label shows count and limit, such as "OK(3/50)", where 50
     * is used when "max_limit_num" is absent.
     */
    private void initSureButton() {
        if (isMultiSelect()) {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.app_ok));

            if (SelectFlag.isContain(listType, SelectFlag.TYPE_ENSURE_NO_TEXT_LIMIT)) {
                builder.append(mAlreadySelects.size() > 0 ?
                        String.format("(%s)", mAlreadySelects.size()) : "");
                setActionMenuText(1, builder.toString());
            } else {
                int maxCount = getIntent().getIntExtra("max_limit_num", 50);
                builder.append(String.format("(%s/%s)", groupType == 0 ? mAlreadySelects.size() : mAlreadySelects.size(), maxCount));
                setActionMenuText(1, builder.toString());
            }
        }
    }

    /**
     * 是否只获取手机号码
     */
    public boolean isFiltrateMobile() {
        return filtrateMobile;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    @Override
    public void onScrollStateChanged() {
        super.onScrollStateChanged();
        clearViewFocus();
    }


    @Override
    public void clearSearch() {
        super.clearSearch();
        if (mSelectView != null) {
            mSelectView.clearText();
        }
        clearViewFocus();
    }


    @Override
    public boolean isSelectMode() {

        return true;
    }

    @Override
    public boolean onEmployeeClick(RXEmployee employee) {
        if (employee == null) {
            return false;
        }
        // The same key rule is used by dealWithContactClick, isAlreadySelect and the chips, so a
        // mobile-number picker stores numbers, not accounts.
        String account = isFiltrateMobile() ? employee.getMtel() : employee.getAccount();
        LogUtil.d(TAG, "ClickUser= " + account);
        if (isMultiSelect()) {
            // Status "4" and status "3" are rejected with their own messages before any other
            // check runs.
            if ("4".equals(employee.getUserStatus())) {
                ToastUtil.showMessage(R.string.ytx_account_all_ready_freeze);
                return false;
            }
            if ("3".equals(employee.getUserStatus())) {
                ToastUtil.showMessage(R.string.chatting_already_departure);
                return false;
            }
            // Level "10" employees can be picked only if they are already in the local friend
            // table.
            if ("10".equals(employee.getLevel()) && !DBRXFriendTools.getInstance().isFriendExit(employee.getAccount())) {
                ToastUtil.showMessage(R.string.ytx_please_first_add_friends);
                return false;
            }
            // The rights lookup combines the user's level, the employee's person level and "chat",
            // keyed by the employee's level joined to the logged-in account.
            Boolean containUserLv = RXContactHelper.getInstance().isContainLv(DemoUtils.getLvKey(
                    AppMgr.getMyLevel(), employee.getPersonLevel(), "chat"), employee.getPersonLevel() + "&&" + AppMgr.getLoginedAccount(), employee.getAccount());
            // A null recent-conversation list counts as not recent.
            Boolean isContainRecent = null == EnterpriseManager.getEnterpriseCallBack()
                    .getRecentConversation() ? false : EnterpriseManager.getEnterpriseCallBack()
                    .getRecentConversation().contains(employee.getAccount());
            // For type 1 a pick needs level rights, and for type 2 either rights or a recent
            // conversation will do. For example, with type 2, no rights but a recent chat, the
            // pick is allowed.
            if ((!containUserLv && type == 1)
                    || ((!isContainRecent && type == 2)
                    && !containUserLv)) {
                ToastUtil.showMessage(R.string.no_chat_lv);
                return false;
            }
            // With group type 0 the always-selected entries use up part of the limit, so a limit
            // of 10 with 2 fixed entries leaves 8 picks. A key that is already selected passes
            // even at the limit, so it can still be removed.
            int maxLimitNum = getIntent().getIntExtra("max_limit_num", Integer.MAX_VALUE);
            maxLimitNum = groupType == 0 ? maxLimitNum - mAlwaysSelects.size() : maxLimitNum;
            if (mAlreadySelects.size() + 1 > maxLimitNum && !mAlreadySelects.contains(account)) {
                ToastUtil.showMessage(R.string.comm_reach_upper_limit_person);
                return true;
            }

            // Fixed entries and, for type 2, the user's own id are left unchanged, but the menu
            // and list still refresh below.
            if (!mAlwaysSelects.contains(account) && !(type == 2 && account.equals(AppMgr.getUserId()))) {
                clearInput();
                // Removal happens here, so dealWithContactClick is reached only for keys not yet
                // picked and always adds them.
                if (mAlreadySelects.contains(account)) {
                    mSelectView.addOrRemoveFixedUser(account);
                    mAlreadySelects.remove(account);
                } else {
                    dealWithContactClick(employee);
                }
            }
            ensureActionMenu();
            notifyDataSetChanged();
            notifyDataSelectChanged();
            return true;
        } else if (needResult) {
            Intent intent = new Intent();
            intent.putExtra("Select_Conv_User", account);
            setResult(RESULT_OK, intent);
            hideSoftKeyboard();
            finish();
        }
        return false;
    }

    /**
     * This toggles a selection. The chip and the list entry share one key: the phone number when
     * selecting by mobile, else the account.
     */
    private void dealWithContactClick(RXEmployee contact) {
        if (contact == null) {
            return;
        }
        String account = isFiltrateMobile() ? contact.getMtel() : contact.getAccount();
        // Fixed entries are only logged, and nothing changes.
        if (mAlwaysSelects.contains(account)) {
            LogUtil.v(TAG, "dealWithContactClick account always select .");
        } else {
            // The chip is toggled together with the list entry, so chip and list stay paired for
            // the same key.
            mSelectView.addOrRemoveFixedUser(account);
            // 如果已经被选中联系人，那么从已选中联系人列表中删除
            if (mAlreadySelects.contains(account)) {
                mAlreadySelects.remove(account);
            } else {
                mAlreadySelects.add(account);
            }
            notifyDataSelectChanged();
        }
    }

    public final void clearViewFocus() {
        if (mSelectView != null && mSelectView.hasFocus()) {
            mSelectView.clearFocus();
        }

    }

    @Override
    public void onScrolling(boolean isScrolling) {
        super.onScrolling(isScrolling);
    }

    @Override
    protected boolean initActionBarMenu() {
        return false;
    }

    @Override
    public boolean isAlreadySelect(String account) {
        if (account != null) {
            return mAlreadySelects.contains(account);
        }
        return super.isAlreadySelect(null);
    }

    @Override
    public boolean isAlwaysSelect(String account) {
        if (account != null) {
            return mAlwaysSelects.contains(account);
        }
        return super.isAlwaysSelect(account);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_enterprise_chart_layout;
    }

    @Override
    public void onContactDeselect(String account) {
        // With group type 0 the user's own chip cannot be removed.
        if (groupType == 0 && account.equals(AppMgr.getUserId())) {
            return;
        }
        mAlreadySelects.remove(account);
        // The chip is removed without animation, then the list, the selection listeners and the
        // confirm label are refreshed.
        mSelectView.removeFixUserNoAnimation(account);
        notifyDataSetChanged();
        notifyDataSelectChanged();

        ensureActionMenu();
    }

    /**
     * Unlike initSureButton, this also turns the confirm button off when there are no picks and
     * back on when there is at least one.
     */
    private void ensureActionMenu() {

        if (SelectFlag.isContain(listType, SelectFlag.TYPE_ENSURE_NO_TEXT_LIMIT)) {
            if (mAlreadySelects.size() > 0) {
                setActionMenuText(1, getString(R.string.app_ok) + "(" + mAlreadySelects.size() + ")");
                setSingleActionMenuItemEnabled(1, true);
            } else {
                setActionMenuText(1, getString(R.string.app_ok));
                setSingleActionMenuItemEnabled(1, false);
            }
        } else {

            int maxCount = getIntent().getIntExtra("max_limit_num", 50);
            String mResult = getString(R.string.app_ok) +
                    "(" + (groupType == 0 ? mAlreadySelects.size() : mAlreadySelects.size())+ "/" + maxCount + ")";
            setActionMenuText(1, mResult);
            if (mAlreadySelects.size() > 0) {
                setSingleActionMenuItemEnabled(1, true);
            } else {
                setSingleActionMenuItemEnabled(1, false);
            }
        }
    }

    /**
     * 清除输入框的文本
     */
    public void clearInput() {
        // The field is cleared only when it holds text, so a click made after searching shows the
        // whole list again.
        if (mSelectView != null && !BackwardSupportUtil.isNullOrNil(mSelectView.getSearchContent())) {
            mSelectView.mEditText.setText("");
        }
    }

    @Override
    public void onSearchTextChange(String searchWord) {
        // Each change to the search text runs a new search on the parent list.
        doSearchAction(searchWord);
    }

    @Override
    public void onSearchTextFocusChange(boolean hasFocus) {
    }

    @Override
    public void onContactLoadAvatar(String account, ImageView defaultAvatar) {
        // Peer-chat ids get a chatroom photo from the enterprise callback, and all other ids load
        // through RXPhotoGlideHelper.
        if (BackwardSupportUtil.isNullOrNil(account)) {
            return;
        }
        if (BackwardSupportUtil.isPeerChat(account)) {
            EnterpriseManager.getEnterpriseCallBack().initChatroomPhoto(this, account, defaultAvatar);
            return;
        }
        RXPhotoGlideHelper.display(this, account, defaultAvatar);
    }

    @Override
    public void onContactAvatarClicked(String account) {
        // Tapping a chip's avatar removes that pick, just as deselecting it does.
        onContactDeselect(account);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
