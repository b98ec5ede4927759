/*
 * Contact picker screen that lists employees and lets the user pick one or several, depending on
 * bit flags in the "list_attr" intent extra. dealWithBundle reads the intent into the
 * already-selected and always-selected account sets, and onCreate then draws those accounts as
 * chips in mSelectView and sets up the finish menu. Row taps go through onContactClick, which
 * checks status, friendship, chat level and the selection limit before toggling an account in
 * mAlreadySelects. Header entries open other pickers with request code 4, whose result replaces
 * the whole selection, or code 0, whose single result goes to handleSelect. handleSelect ends the
 * flow by returning a "Select_Conv_User" result, calling handle, or starting a new chat room
 * through the enterprise callback.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.adapter.RXSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.common.IEnterpriseCallBack;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ArrayLists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 多选联系人，选择通讯录好友.
 */
public class SelectContactUI extends RXBaseSelectContactUI implements OnSelectBindListener {
    
    private static final String TAG = "RongXin.SelectContactUI";

    /**
     * When true, level "10" contacts can be picked even if they are not in the friend table; only
     * onContactClick reads it.
     */
    public boolean isCanCelLimit;

    /**
     * 联系人之外的入口项.
     */
    private TextView mMobileEntrance;

    /**
     * 组织架构入口项.
     */
    private TextView mEnterpriseEntrance;

    /**
     * Group card entry, created lazily in onListViewBindAdapterBefore when TYPE_GROUP_ENTRANCE is
     * set.
     */
    private TextView mGroupEntrance;

    /**
     * Official account entry, created lazily when TYPE_BRAND_SERVICE_ENTRANCE is set.
     */
    private TextView mServiceEntrance;
    /**
     * Bit flags from "list_attr" (-1 when absent), tested with SelectFlag.isContain; they decide
     * multi-select, phone-number keys, result mode and which header entries appear.
     */
    protected int listType;
    /** 默认为0 */
    public static final String FLAG_TYPE = "flag_type";
    /** 默认为1 */
    public static final String FLAG_GROUP_TYPE = "flag_group_type";
    /**
     * From FLAG_TYPE. With 1 a contact is blocked whenever the chat-level check fails; with 2 only
     * when that check fails and the contact is not in the recent conversation list, and the user's
     * own id cannot be toggled.
     */
    private int type = 0;
    /**
     * From FLAG_GROUP_TYPE, default 1. With 0 the selection is seeded from the always-select list
     * and the limit shrinks by its size; with 2 the user's own id is preselected; with 0 or 2 that
     * id cannot be deselected.
     */
    private int groupType = 1;
    /**
     * 已经选择的人.
     */
    private HashSet<String> mAlreadySelects;
    /**
     * 不可取消的人.
     */
    private HashSet<String> mAlwaysSelects;

    /**
     * 标题.
     */
    private String title;
    /**
     * Read from the "sub_title" extra and shown as the action bar subtitle only when non-empty.
     */
    private String subTitle;
    public static final String TITLE = "title";
    /**
     * 多选的话里面有一些人是不可取消的.
     */
    public static final String ALWAYS_SELECT_CONTACT = "always_select_contact";
    /**
     * 已经选择的联系人.
     */
    public static final String ALREADY_SELECT_CONTACT = "already_select_contact";
 
    /** limit num for select. */
    public static final String LIMIT_COUNT = "max_limit_num";
    /** show tips when reach limit.*/
    public static final String LIMIT_TIPS = "too_many_member_tip_string";
 

    /**
     * Expects dealWithBundle to have run before the code after super.onCreate, since
     * mAlreadySelects is only created there and is iterated below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BackwardSupportUtil.isNullOrNil(subTitle)) {
            setActionBarSubTitle(subTitle);
        }
        // The finish item uses id 1, the id every later setActionMenuText call targets; in
        // single-select mode there is no finish item and a tap completes directly.
        if (isMultiSelectAction()) {
            // 显示确定按钮.
            setActionMenuItem(1, getString(R.string.app_finish), new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Closes the screen only when handleSelect reports the selection handled; in
                    // the new-chat path it returns false and the async callback closes the screen
                    // later.
                    if (onActionMenuClick()) {
                        SelectContactUI.super.goBack();
                    }
                    return true;
                }
            }, ActionMenuItem.ActionType.TEXT);
            // Sets the initial label and enabled state, e.g. "(2/50)" with two preselected
            // accounts and no LIMIT_COUNT extra.
            ensureActionMenu();
        }

        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                goBack();
                return true;
            }
        });
        /**
         * 一开始就选中的成员.
         */
        Iterator<String> iterator = mAlreadySelects.iterator();
        // Draws a chip for each preselected account, without animation.
        while (iterator.hasNext()) {
            mSelectView.bindFixUserView(iterator.next(), false);
        }

        // Only the selection view gets the user's own id here; mAlreadySelects is not changed, so
        // it is not counted in the label.
        if (groupType == 0) {
            mSelectView.addOrRemoveFixedUser(AppMgr.getUserId());
        }

    }

    /**
     * Submits every account in mAlreadySelects; HashSet iteration order, not tap order, decides
     * the order of the list.
     */
    private boolean onActionMenuClick() {
        return handleSelect(BackwardSupportUtil.stringsToList(mAlreadySelects.toArray(new String[] {}))); 
    }

    public void goBack() {
        super.goBack();
    }

    /**
     * Both sets are created fresh on each call, so any earlier contents are dropped.
     */
    @Override
    protected void dealWithBundle() {
        super.dealWithBundle();
        mAlwaysSelects = new HashSet<String>();
        mAlreadySelects = new HashSet<String>();
        
        title = getIntent().getStringExtra(TITLE);
        subTitle = getIntent().getStringExtra("sub_title");

        listType = getIntent().getIntExtra("list_attr", -1);

        groupType = getIntent().getIntExtra(FLAG_GROUP_TYPE, 1);
        // groupType 2 preselects the user's own id; onContactDeselect then refuses to remove it.
        if (groupType == 2) {
            mAlreadySelects.add(AppMgr.getUserId());
        }

        type = getIntent().getIntExtra(FLAG_TYPE, 0);
        // 获取已经选择的联系人.
        String alwaysSelectContact = getIntent().getStringExtra(ALWAYS_SELECT_CONTACT);
        // Accounts arrive as one comma-separated string.
        if (!BackwardSupportUtil.isNullOrNil(alwaysSelectContact)) {
            mAlwaysSelects.addAll(BackwardSupportUtil.stringtoList(alwaysSelectContact, ","));
        }
        String alreadySelectContact = getIntent().getStringExtra(ALREADY_SELECT_CONTACT);
        // With groupType 0 the selection is seeded from the always-select list and
        // ALREADY_SELECT_CONTACT is ignored. Example: always "a,b" and already "c" give {a,b} for
        // 0, {c} for 1 and {own id, c} for 2.
        if (groupType == 0) {
            if (!BackwardSupportUtil.isNullOrNil(alwaysSelectContact)) mAlreadySelects.addAll(BackwardSupportUtil.stringtoList(alwaysSelectContact, ","));
        } else {
            if (!BackwardSupportUtil.isNullOrNil(alreadySelectContact)) mAlreadySelects.addAll(BackwardSupportUtil.stringtoList(alreadySelectContact, ","));
        }
        // With TYPE_SELF the user's own key is locked; in phone-number mode that key is the mobile
        // number, matching what getAccount returns in that mode.
        if (SelectFlag.isContain(listType, SelectFlag.TYPE_SELF)) {
            if (!SelectFlag.isContain(listType, SelectFlag.TYPE_SELECT_MOBILE)) {
                mAlwaysSelects.add(AppMgr.getUserId());
            } else {
                mAlwaysSelects.add(AppMgr.getMobile());
            }
        }
 
    }

    @Override
    public RXNormalAdapter initAdapter() {
        // The adapter gets the multi-select mode and whether TYPE_FOCUS_FRIEND is set.
        return new AlphabetContactAdapter(this, isMultiSelectAction(), SelectFlag.isContain(listType, SelectFlag.TYPE_FOCUS_FRIEND));
    }

    @Override
    public RXSearchAdapter initSearchAdapter() {
        return new RXSearchContactAdapter(this, isMultiSelectAction());
    }

    /**
     * Falls back to the select_contacts string when no TITLE extra was given or it is empty.
     */
    @Override
    public String onBindTitle() {
        if (BackwardSupportUtil.isNullOrNil(title)) {
            return getString(R.string.select_contacts);
        }
        return title;
    }

 

    /**
     * Only multi-select rows with an employee are answered from mAlreadySelects, using the same
     * key as getAccount; other rows go to the base class.
     */
    @Override
    public boolean isAlreadySelect(BaseContactDataItem item) {
        if (item != null && item.isMultiSelect && item.employee != null) {
            return mAlreadySelects.contains(getAccount(item));
        }
        return super.isAlreadySelect(item);
    }

    /**
     * Unlike isAlreadySelect this does not require a multi-select row, only an employee.
     */
    @Override
    public boolean isAlwaysSelect(BaseContactDataItem item) {
        if (item != null && item.employee != null) {
            return mAlwaysSelects.contains(getAccount(item));
        }
        return super.isAlwaysSelect(item);
    }

    /**
     * Removes an account from the set, its chip and the list, then refreshes the label;
     * account.equals is called first, so a null account throws.
     */
    @Override
    public void onContactDeselect(String account) {
        if (account.equals(AppMgr.getUserId()) && groupType == 0) {
            return;
        }

        if (account.equals(AppMgr.getUserId()) && groupType == 2) {
            return;
        }

        super.onContactDeselect(account);
        mAlreadySelects.remove(account);
        mSelectView.removeFixUserNoAnimation(account);
        getSelectContactAdapter().notifyDataSetChanged();
        ensureActionMenu();

    }
    
    /**
     * 转换成已选择群成员的结果.
     */
    private ArrayList<String> toAlreadySelectContact(boolean existMultiMember, boolean isGroup) {
        ArrayList<String> s = new ArrayLists<String>();
        Iterator<String> iterator = mAlreadySelects.iterator();
        while (iterator.hasNext()) {
            String account = iterator.next();
            if (BackwardSupportUtil.isNullOrNil(account)) {
                continue;
            }
            if (existMultiMember) {
                if (isGroup && account.toUpperCase().startsWith("G")) {
                    s.add(account);
                } else {
                    s.add(account);
                }
            } else {
                s.add(account);
            }
        }
        return s;
    }
    
    /**
     * 转换成不可取消的联系人的结果.
     */
    private ArrayList<String> toAlwaysSelectContact() {
        ArrayList<String> s = new ArrayLists<String>();
        Iterator<String> iterator = mAlwaysSelects.iterator();
        while (iterator.hasNext()) {
            String account = iterator.next();
            if (BackwardSupportUtil.isNullOrNil(account)) {
                continue;
            }
            s.add(account);
        }
        return s;
    }

    /**
     * The finish item is disabled while nothing is selected. With TYPE_ENSURE_NO_TEXT_LIMIT three
     * picks show "(3)"; otherwise they show "(3/9)" with LIMIT_COUNT 9, or "(3/50)" when the extra
     * is missing.
     */
    private void ensureActionMenu() {
        if (SelectFlag.isContain(listType, SelectFlag.TYPE_ENSURE_NO_TEXT_LIMIT)) {
            if (mAlreadySelects.size() > 0) {
                setActionMenuText(1, getString(R.string.app_finish) + "(" + mAlreadySelects.size() + ")");
                setSingleActionMenuItemEnabled(1, true);
            } else {
                setActionMenuText(1, getString(R.string.app_finish));
                setSingleActionMenuItemEnabled(1, false);
            }
            return;
        }

        int limit = getIntent().getIntExtra(LIMIT_COUNT, 50);
        setActionMenuText(1, getString(R.string.app_finish) + "(" + mAlreadySelects.size() + "/" + limit + ")");
        if (mAlreadySelects.size() > 0) {
            setSingleActionMenuItemEnabled(1, true);
        } else {
            setSingleActionMenuItemEnabled(1, false);
        }
    }

    /**
     * Adds or removes an employee after repeating the status and chat-level checks of
     * onContactClick; it refreshes only the search list, and its caller refreshes the rest.
     */
    private void dealWithContactClick(RXEmployee user) {
        if (user == null) {
            return;
        }

        String status = user.getUserStatus();
        // Status is compared on the literal side, so a null status passes both checks.
        if ("4".equals(status)) {
            ToastUtil.showMessage(R.string.ytx_account_all_ready_freeze);
            return;
        }

        if ("3".equals(status)) {
            ToastUtil.showMessage(R.string.chatting_already_departure);
            return;
        }

        String myLv = AppMgr.getMyLevel();
        // containDmTask is the result of RXContactHelper.isContainLv for a key built from both
        // levels and "chat", plus the target's level joined to the logged-in account with "&&".
        String key = DemoUtils.getLvKey(myLv, user.getPersonLevel(), "chat");
        Boolean containDmTask = RXContactHelper.getInstance().isContainLv(key, (user.getPersonLevel() + "&&" + AppMgr.getLoginedAccount()), user.getAccount());
        // isContain stays true when the callback gives no recent-conversation list, so type 2 is
        // then never blocked here.
        Boolean isContain = true;
        if (null != EnterpriseManager.getEnterpriseCallBack().getRecentConversation()) {
            isContain = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(user.getAccount());
        }
        if (!isContain && type == 2 && !containDmTask) {
            ToastUtil.showMessage(R.string.no_chat_lv);
            return;
        }
        if (!containDmTask && type == 1) {
            ToastUtil.showMessage(R.string.no_chat_lv);
            return;
        }
        String account;
        // Phone-number mode keys by mobile number, the same rule as getAccount.
        if (filterMobile()) {
            account = user.getMtel();
        } else {
            account = user.getAccount();
        }
        // Locked accounts and, for type 2, the user's own id are left untouched, with only a log
        // line.
        if (mAlwaysSelects.contains(account) || ((type == 2) && account.equals(AppMgr.getUserId()))) {
            LogUtil.v(TAG, "dealWithContactClick account always select .");
            return;
        }
        mSelectView.addOrRemoveFixedUser(account);
        if (mAlreadySelects.contains(account)) {
            mAlreadySelects.remove(account);
        } else {
            mAlreadySelects.add(account);
        }
        mSearchAdapter.notifyDataSetChanged();

    }

    /**
     * List positions include header entries, so the header count is subtracted; with two headers
     * position 2 maps to item 0, and positions 0 and 1 are only logged here.
     */
    @Override
    public void onContactClick(int position) {
        super.onContactClick(position);
        int contactPos = 0;
        contactPos = position - mListView.getHeaderViewsCount();
        if (contactPos < 0) {
            LogUtil.i(TAG, "offsetPosition is Smaller than 0, offsetPosition= " + contactPos + " | position=" + position);
        } else {
            BaseContactDataItem dataItem = super.getSelectContactAdapter().getContactItem(contactPos);
            if (dataItem == null || dataItem.employee == null) {
                return;
            }
            // The friend lookup always uses the employee account, even in phone-number mode.
            Boolean isExit = DBRXFriendTools.getInstance().isFriendExit(dataItem.employee.getAccount());

            String account = getAccount(dataItem);

            LogUtil.d(TAG, "ClickUser= " + account);

            String status = dataItem.employee.getUserStatus();
            if ("4".equals(status)) {
                ToastUtil.showMessage(R.string.ytx_account_all_ready_freeze);
                return;
            }

            if ("3".equals(status)) {
                ToastUtil.showMessage(R.string.chatting_already_departure);
                return;
            }

            // Level "10" contacts need an existing friend entry unless isCanCelLimit is set.
            if ("10".equals(dataItem.employee.getLevel())) {
                if (!isCanCelLimit && !isExit) {
                    ToastUtil.showMessage(R.string.ytx_please_first_add_friends);
                    return;
                }
            }

            String myLv = AppMgr.getMyLevel();
            String key = DemoUtils.getLvKey(myLv, dataItem.employee.getPersonLevel(), "chat");
            Boolean containDmTask = RXContactHelper.getInstance().isContainLv(key, (dataItem.employee.getPersonLevel() + "&&" + AppMgr.getLoginedAccount()), dataItem.employee.getAccount());
            Boolean isContain = true;
            if (null != EnterpriseManager.getEnterpriseCallBack().getRecentConversation()) {
                isContain = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(dataItem.employee.getAccount());
            }
            if (!isContain && type == 2 && !containDmTask) {
                ToastUtil.showMessage(R.string.no_chat_lv);
                return;
            }
            if (!containDmTask && type == 1) {
                ToastUtil.showMessage(R.string.no_chat_lv);
                return;
            }

            // 是否可以多选
            if (isMultiSelectAction()) {
                // The limit defaults to Integer.MAX_VALUE here. For groupType 0 the locked
                // accounts take seats: LIMIT_COUNT 9 with 2 locked leaves 7.
                int maxLimit = getIntent().getIntExtra(LIMIT_COUNT, Integer.MAX_VALUE);
                if (groupType == 0) {
                    maxLimit = maxLimit - mAlwaysSelects.size();
                }

                // Blocks only new picks: with maxLimit 7 and 7 selected, tapping an unselected
                // contact shows the limit toast, while tapping a selected one still removes it.
                if (mAlreadySelects.size() + 1 > maxLimit && !mAlreadySelects.contains(account)) {
                    ToastUtil.showMessage(R.string.comm_reach_upper_limit_person);
                    return;
                }

                // Locked accounts fall through unchanged; selected ones are removed here directly,
                // and unselected ones go through dealWithContactClick, which rechecks and adds
                // them.
                if (!mAlwaysSelects.contains(account)) {
                    clearInput();
                    if (mAlreadySelects.contains(account)) {
                        mSelectView.addOrRemoveFixedUser(account);
                        mAlreadySelects.remove(account);
                    } else {
                        dealWithContactClick(dataItem.employee);
                    }
                }

                // Label, chip input and both lists are refreshed after every multi-select tap,
                // even when nothing changed.
                ensureActionMenu();
                mSelectView.clearText();
                mNormalAdapter.notifyDataSetChanged();
                mSearchAdapter.notifyDataSetChanged();

            } else {
                // Single-select submits the employee account, not getAccount, so phone-number mode
                // still sends the account id.
                if (!handleSelect(BackwardSupportUtil.stringsToList(new String[] { dataItem.employee.getAccount() }))) {
                    return;
                }
            }
        }

    }
    /**
     * Key for a row: the mobile number in phone-number mode, the account otherwise; a null item
     * gives null, and the item's employee must be non-null.
     */
    private String getAccount(BaseContactDataItem dataItem) {
        if (dataItem == null) {
            return null;
        }
        String account = null;
        if (filterMobile()) {
            account = dataItem.employee.getMtel();
        } else {
            account = dataItem.employee.getAccount();
        }
        return account;
    }

    /**
     * Completes a selection and returns whether the screen may close; a null or empty list returns
     * false at once.
     */
    private boolean handleSelect(List<String> selectUser) {
        if (selectUser == null || selectUser.size() <= 0) {
            return false;
        }
        // This path runs only when a subclass makes isRetransmitAction return true. The message
        // names at most three contacts: five picks give "A, B, C, ..." using the separator string,
        // and three give "A, B, C".
        if (isRetransmitAction() ) {
            // 是否是转发逻辑，那么是否需要处理一些转发的提醒、拦截
            String msg = null;
            if (selectUser.size() == 1) {
                msg = getString(R.string.ytx_transmit_sure, RXContactHelper.getInstance().getRXEmployee(selectUser.get(0)));
            } else if (selectUser.size() > 1) {
                String separator = getString(R.string.ytx_pause_separator);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectUser.size(); i++) {
                    // 最多截取前三个
                    if (i == 3) {
                        sb.append("...");
                        break;
                    }
                    sb.append(RXContactHelper.getInstance().getRXEmployee(selectUser.get(i)));
                    if (i < selectUser.size() - 1) {
                        sb.append(separator);
                    }
                }
                msg = getString(R.string.ytx_transmit_sure,sb.toString());
            }
            
            // mHandled is set before the dialog is shown, so this path returns true without
            // waiting for a button.
            mHandled = true;
            RXDialogMgr.showDialog(this, null, msg, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            return mHandled;
        } else if (!((selectUser.size() > 1 || !BackwardSupportUtil.isPeerChat(selectUser.get(0))) && SelectFlag.isContain(listType, SelectFlag.TYPE_NEW_CHAT))) {
            // With TYPE_SELECT_NEED_RESULT the accounts are joined with commas into
            // "Select_Conv_User" and the activity finishes; otherwise handle decides whether to go
            // back.
            if (SelectFlag.isContain(listType, SelectFlag.TYPE_SELECT_NEED_RESULT)) {
                LogUtil.i(TAG, "return the result");
                Intent intent = new Intent();
                intent.putExtra("Select_Conv_User", BackwardSupportUtil.listToString(selectUser, ","));
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
            boolean isHandle = handle(SelectContactUI.this, selectUser);
            if (isHandle) {
                super.goBack();
            }
            return isHandle;
        } else {
            // Room creation is asynchronous: false is returned so callers keep the screen open,
            // and done() closes it only after a non-empty result, leaving it open on an empty one.
            EnterpriseManager.getEnterpriseCallBack().onStartNewChatroomAction(this, selectUser,new IEnterpriseCallBack.OnStartNewChatroomCallback() {
                
                @Override
                public void onPrepare() {
                    showPostingDialog();
                }
                
                @Override
                public void done(Context context, String result) {
                    dismissDialog();
                    if (BackwardSupportUtil.isNullOrNil(result)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Select_Conv_User", result);
                    setResult(RESULT_OK, intent);
                    goBack();
                    
                }
            });
            return false;
        }

    }

    /**
     * Return value of the retransmit path in handleSelect.
     */
    private boolean mHandled;
    /**
     * Each header entry is created at most once, for the flags present, and later calls only
     * change its visibility; the order of these blocks is the order of the headers, which shifts
     * row positions in onContactClick.
     */
    @Override
    public void onListViewBindAdapterBefore(ListView listView, int visibility) {
        super.onListViewBindAdapterBefore(listView, visibility);
    
        // 手机通讯录或按手机号筛选
        if (SelectFlag.isContain(listType, 36)) {
            if (mMobileEntrance == null) {
                mMobileEntrance = addHeaderView(listView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(SelectContactUI.this, "com.yuntongxun.plugin.rxcontacts.MobileSelectUI");
                        intent.putExtra("mobile_select_type",true);
                        intent.putExtra("mobile_select_need_result", finishNeedResult());
                        if (isMultiSelectAction()) {
                            intent.putExtra("mobile_multi_select", true);
                            intent.putExtra(ALREADY_SELECT_CONTACT, BackwardSupportUtil.listToString(toAlreadySelectContact(true,
                                    false), ","));
                            intent.putExtra(ALWAYS_SELECT_CONTACT, BackwardSupportUtil.listToString(toAlwaysSelectContact(), ","));
                            intent.putExtra(LIMIT_COUNT, getIntent().getIntExtra(LIMIT_COUNT, 9));
                            intent.putExtra("list_attr", getIntent().getIntExtra("list_attr", -1));
                            if (getIntent().hasExtra(LIMIT_TIPS)) {
                                intent.putExtra(LIMIT_TIPS, getIntent().getStringExtra(LIMIT_TIPS));
                            }
                            startActivityForResult(intent, 4);
                        }else {
                            startActivityForResult(intent, 0);
                        }
                    }
                }, getString(R.string.find_friends_by_other));
            }
            mMobileEntrance.setVisibility(visibility);

        }

        if (SelectFlag.isContain(listType, SelectFlag.TYPE_ENTERPRISE_ENTRANCE)) {
            if (mEnterpriseEntrance == null) {
                long employeeCount = DBRXEmployeeTools.getInstance().getCount();
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("enterprise_select_type",true);
                        intent.putExtra("enterprise_select_need_result", true);
                        intent.putExtra(FLAG_TYPE, type);
                        // The target picker class depends on the platform check; both get the same
                        // extras.
                        if (RXConfig.isRongXinPlatform()) {
                            intent.setClassName(SelectContactUI.this, "com.yuntongxun.rongxin.lite.ui.contact.FixedSelectContactUI");
                        }else {
                            intent.setClassName(SelectContactUI.this, "com.yuntongxun.plugin.rxcontacts.EnterpriseSelectUI");
                        }
                        // Multi-select forwards groupType and phone-number mode as well, along
                        // with the selection, locked accounts and limit, and expects the full new
                        // selection back with code 4.
                        if (isMultiSelectAction()) {
                            intent.putExtra("enterprise_multi_select", true);
                            intent.putExtra("enterprise_select_mobile", filterMobile());
                            intent.putExtra("groupType", groupType);
                            intent.putExtra(ALREADY_SELECT_CONTACT, BackwardSupportUtil.listToString(toAlreadySelectContact(true,
                                    false), ","));
                            intent.putExtra(ALWAYS_SELECT_CONTACT, BackwardSupportUtil.listToString(toAlwaysSelectContact(), ","));
                            intent.putExtra(LIMIT_COUNT, getIntent().getIntExtra(LIMIT_COUNT, 9));
                            if (getIntent().hasExtra(LIMIT_TIPS)) {
                                intent.putExtra(LIMIT_TIPS, getIntent().getStringExtra(LIMIT_TIPS));
                            }
                            intent.putExtra("list_attr", getIntent().getIntExtra("list_attr", -1));
                            startActivityForResult(intent, 4);
                        }else {
                            startActivityForResult(intent, 0);
                        }

                    }
                };

                if (RXConfig.isRongXin() && employeeCount > 0) {
                    boolean bigAddressBook = RXConfig.BIG_ADDRESS_BOOK;
                }

                mEnterpriseEntrance = addHeaderViewForContact(listView, listener, getString(R.string.ytx_entrance_select_enterprise));
            }
            mEnterpriseEntrance.setVisibility(visibility);

        }
        if (SelectFlag.isContain(listType, SelectFlag.TYPE_GROUP_ENTRANCE)) {
            if (mGroupEntrance == null) {
                mGroupEntrance = addHeaderView(listView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(SelectContactUI.this, "com.yuntongxun.plugin.im.ui.group.GroupCardSelectUI");
                        intent.putExtra("group_select_type",true);
                        intent.putExtra("group_select_need_result", true);
                        // The group picker runs multi-select only when TYPE_MULTI_GROUP is also
                        // set; locked accounts are not forwarded to it.
                        if (isMultiSelectAction() && SelectFlag.isContain(listType, SelectFlag.TYPE_MULTI_GROUP)) {
                            intent.putExtra("group_multi_select", true);
                            intent.putExtra(ALREADY_SELECT_CONTACT, BackwardSupportUtil.listToString(toAlreadySelectContact(true,
                                    true), ","));
                            intent.putExtra(LIMIT_COUNT, getIntent().getIntExtra(LIMIT_COUNT, 9));

                            if (getIntent().hasExtra(LIMIT_TIPS)) {
                                intent.putExtra(LIMIT_TIPS, getIntent().getStringExtra(LIMIT_TIPS));
                            }
                            intent.putExtra("list_attr", getIntent().getIntExtra("list_attr", -1));
                            startActivityForResult(intent, 4);
                        }else {
                            startActivityForResult(intent, 0);
                        }

                    }
                }, SelectFlag.isContain(listType, SelectFlag.TYPE_MULTI_GROUP) 
                        ? getString(R.string.ytx_group_select_multi) : getString(R.string.ytx_entrance_select_group));
            }
            mGroupEntrance.setVisibility(visibility);

        }
        // Official accounts are always picked singly, with request code 0.
        if (SelectFlag.isContain(listType, SelectFlag.TYPE_BRAND_SERVICE_ENTRANCE)) {
            if (mServiceEntrance == null) {
                mServiceEntrance = addHeaderView(listView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClassName(SelectContactUI.this, "com.yuntongxun.plugin.officialaccount.ui.OfficialAccountListActivity");
                        intent.putExtra("isInSelectMode", true);
                        startActivityForResult(intent, 0);

                    }
                }, getString(R.string.ytx_offical_account_name));
            }
            mServiceEntrance.setVisibility(visibility);

        }

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "requestCode=" + requestCode + " | resultCode=" + resultCode);
		// Cancelled or failed child pickers leave the selection unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

        // 返回企业选人、群组卡片、手机通讯录选人回调
        if (requestCode == 4) {
            String selects = data.getStringExtra("Select_Conv_User");
            Iterator<String> iterator = mAlreadySelects.iterator();
            while (iterator.hasNext()) {
                mSelectView.removeFixUserNoAnimation(iterator.next());
            }

            mAlreadySelects.clear();
            if (!BackwardSupportUtil.isNullOrNil(selects)) {
                mAlreadySelects.addAll(BackwardSupportUtil.stringsToList(selects.split(",")));
            }

            iterator = mAlreadySelects.iterator();
            while (iterator.hasNext()) {
                mSelectView.bindFixUserView(iterator.next(), false);
            }
            ensureActionMenu();
            super.getSelectContactAdapter().notifyDataSetChanged();
            return;
        }
		switch (requestCode) {
		case 0:
			
			// Code 0: a non-empty value is submitted as one list element without splitting on
			// commas; an empty one clears the whole selection and the chips.
			String selectUser = data.getStringExtra("Select_Conv_User");
			if (!BackwardSupportUtil.isNullOrNil(selectUser)) {
			    handleSelect(BackwardSupportUtil.stringsToList(new String[]{selectUser})); 
			}else {
			    mSelectView.removeAllUsers();
			    mAlreadySelects.clear();
			    if (isMultiSelectAction()) {
			        ensureActionMenu();
			    }
			    super.getSelectContactAdapter().notifyDataSetChanged();
			    mSearchAdapter.notifyDataSetChanged();
			}
			break;
			default:
				
				break;
		}
	}

    @Override
    public void onContactAvatarClicked(String account) {
        super.onContactAvatarClicked(account);
    }

    /**
     * 添加的入口
     */
    private TextView addHeaderView(ListView listView, View.OnClickListener listener, String name) {
        View header = LayoutInflater.from(this).inflate(R.layout.ytx_header_label_layout, null);
        header.setOnClickListener(listener);
        TextView view = (TextView) header.findViewById(R.id.ytx_label_name);
        view.setText(name);
        listView.addHeaderView(header);
        return view;
    }

    /**
     * Same as addHeaderView but with the contact-style header layout, used for the enterprise
     * entry.
     */
    private TextView addHeaderViewForContact(ListView listView, View.OnClickListener listener, String name) {
        View header = LayoutInflater.from(this).inflate(R.layout.ytx_header_label_layout_contact, null);
        header.setOnClickListener(listener);
        TextView view = (TextView) header.findViewById(R.id.ytx_label_name);
        view.setText(name);
        listView.addHeaderView(header);
        return view;
    }

    /***********************************************展示控制，可以由子类继承***********************************************/

    protected boolean showMobileContacts() {
        // Display hooks that subclasses can override; each reads a single flag from listType.
        return SelectFlag.isContain(listType, SelectFlag.TYPE_MOBILE_ENTRANCE);
    }

    protected boolean showGroupEntrance() {
        return SelectFlag.isContain(listType, SelectFlag.TYPE_GROUP_ENTRANCE);
    }

    protected boolean showServiceEntrance() {
        return SelectFlag.isContain(listType, SelectFlag.TYPE_BRAND_SERVICE_ENTRANCE);
    }

    protected boolean isMultiSelectAction() {
        // Multi-select mode drives the finish menu, both adapters, the tap flow and what the
        // header entries forward.
        return SelectFlag.isContain(listType, SelectFlag.TYPE_SELECT_MULTI);
    }

    private boolean filterMobile() {
        return SelectFlag.isContain(listType, SelectFlag.TYPE_SELECT_MOBILE);
    }

    public boolean isRetransmitAction() {
        // A subclass returning true makes handleSelect show the forward confirmation dialog.
        return false;
    }

	/**
	 * Accepts every selection by default, so handleSelect goes back; subclasses override it to act
	 * on the chosen accounts.
	 */
	protected boolean handle(Context contex, List<String> selectUser) {
		return true;
	}

    @Override
    public boolean hasSearchView() {
         return false;
    }

    @Override
    protected boolean isNeedFooter() {
        return true;
    }
    
    /**
     * Passed to the mobile picker so it knows whether to hand back a result.
     */
    public boolean finishNeedResult() {
        if (SelectFlag.isContain(listType, SelectFlag.TYPE_SELECT_NEED_RESULT)) {
            return true;
        }
        return false;
    }
}
