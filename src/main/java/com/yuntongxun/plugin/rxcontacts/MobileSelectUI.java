/*
 * Lets the user pick phone numbers from the device contact list, on top of the parent list
 * activity. onCreate reads intent extras for the mode, the limit, the numbers already selected and
 * the numbers that are always selected. The select view and the list header come from initView,
 * which runs through the parent's header-binding callback. Row clicks go through onContactClick,
 * which checks the limit and then changes mAlreadySelects and the select view together.
 * Deselecting from the select view reverses both and refreshes the adapter and the OK label, which
 * returns the selection as one comma-joined string.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.rxcontacts.base.RXMultiSelectContactView;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ArrayLists;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactsCache;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileContactListActivity;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 通过本地通讯联系人选项卡入口
 */
public class MobileSelectUI extends MobileContactListActivity
        implements RXMultiSelectContactView.OnSearchTextChangeListener,
        RXMultiSelectContactView.OnContactDeselectListener,
        RXMultiSelectContactView.OnContactLoadAvatarListener ,
        RXMultiSelectContactView.OnSearchTextFocusChangeListener{

    /**
     * When the intent sets this false, onCreate reads no selections and adds no OK menu item, so
     * both lists stay empty.
     */
    private boolean mSelectType = true;
    private static final String TAG = "RongXin.MobileSelectUI";

    private boolean multiSelect = false;
    /**
     * Numbers that stay selected and that row clicks can never toggle; isAlwaysSelect reports them
     * to the list.
     */
    private List<String> mAlwaysSelects = new ArrayList<String>();
    /**
     * The current selection in the order it was clicked; the OK item joins it with commas to build
     * the result.
     */
    private List<String> mAlreadySelects = new LinkedList<String>();

    private RXMultiSelectContactView mSelectView;

    private View mShadowView;
    private View mPlaceHolderView;

    /**
     * Read only in multi-select mode. The label and limit checks re-read "max_limit_num" with
     * their own defaults (50, Integer.MAX_VALUE, 10), so a missing extra gives different limits in
     * different places.
     */
    private int maxLimit;

    /**
     * Bit flags tested with SelectFlag.isContain; -1 when the extra is absent.
     */
    private int listType ;

    @Override
    protected String initActionBarTitle() {
        return getString(R.string.ytx_select_friends_by_mobile);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重写界面显示选择端号码
        mSelectType = getIntent().getBooleanExtra("mobile_select_type", true);
        multiSelect = getIntent().getBooleanExtra("mobile_multi_select", false);
        listType = getIntent().getIntExtra("list_attr", -1);

        if (mSelectType) {
            // 选择联系人
            if (multiSelect) {
                String alSels = getIntent().getStringExtra("already_select_contact");
                if (!BackwardSupportUtil.isNullOrNil(alSels)) {
                    // Splits on commas, so "111,222" gives two preselected numbers.
                    mAlreadySelects = BackwardSupportUtil.stringsToList(alSels.split(","));
                } else {
                    mAlreadySelects = new LinkedList<String>();
                }
                maxLimit = getIntent().getIntExtra("max_limit_num", 0);
            } else {
                mAlreadySelects = new LinkedList<String>();
            }
            // 为保证总是选择Select
            String asSels = getIntent().getStringExtra("always_select_contact");
            mAlwaysSelects = new ArrayList<String>();
            if (!BackwardSupportUtil.isNullOrNil(asSels)) {
                List<String> tmpAs = BackwardSupportUtil.stringtoList(asSels, ",");
                mAlwaysSelects.addAll(tmpAs);
            }
            if (multiSelect) {
                setActionMenuItem(1, getString(R.string.app_ok), new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent data = new Intent();
                        // A selection of [111, 222] is returned as "111,222".
                        String alsel = BackwardSupportUtil.listToString(mAlreadySelects, ",");
                        data.putExtra("Select_Conv_User", alsel);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        return true;
                    }

                }, ActionMenuItem.ActionType.BUTTON);
                setSingleActionMenuItemEnabled(1, true);
                // Sets the starting label from the preselected count, for example "OK(2/50)".
                initSureButton();
            }
        }
        // Adds an item to the select view for each preselected number; mSelectView must already
        // have been assigned by initView before this loop runs.
        for (String u : mAlreadySelects) {
            mSelectView.bindFixUserView(u, false);
        }
    }

    @Override
    protected void onRemoveListViewHeaderView(ListView mListView) {
        super.onRemoveListViewHeaderView(mListView);
        // The placeholder exists only after initView has run, so there is nothing to remove before
        // then.
        if (mListView == null || mPlaceHolderView == null) return;
        mListView.removeHeaderView(mPlaceHolderView);
    }

    @Override
    protected void onBindListViewHeaderView(ListView mListView) {
        super.onBindListViewHeaderView(mListView);
        initView(mListView);
    }

    private void initView(ListView view) {
        mSelectView = (RXMultiSelectContactView) findViewById(R.id.ytx_multi_select_et);

        if (mSelectView != null) {
            mShadowView = (View) findViewById(R.id.ytx_line);
            // Measures with the screen size as an AT_MOST bound so getMeasuredHeight is valid
            // before layout; the placeholder height and getSearchViewMeasuredHeight both rely on
            // it.
            mSelectView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setOnSearchTextChangeListener(this);
            mSelectView.setOnContactDeselectListener(this);
            mSelectView.setOnContactLoadAvatarListener(this);
        }

        // Created only once and reused, so removing and re-adding the header keeps the same view.
        if (mPlaceHolderView == null) {
            mPlaceHolderView = new View(getActivity());
            // An invisible header row as tall as the select view, reserving that space at the top
            // of the list.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT,
                    mSelectView.getMeasuredHeight());
            mPlaceHolderView.setLayoutParams(params);
            mPlaceHolderView.setVisibility(View.INVISIBLE);
        }


        if (view != null) {
            view.addHeaderView(mPlaceHolderView);
        }
    }

    private void initSureButton() {
        if (multiSelect) {
            StringBuilder sbBtnText = new StringBuilder(getString(R.string.app_ok));
            if (SelectFlag.isContain(listType, SelectFlag.TYPE_ENSURE_NO_TEXT_LIMIT)) {
                // With this flag only the count is shown: 3 selected gives "OK(3)", and none gives
                // plain "OK".
                sbBtnText.append(mAlreadySelects.size() > 0 ? String.format("(%s)", mAlreadySelects.size()) : "");
                setActionMenuText(1, sbBtnText.toString());
            } else {
                // Otherwise shows count over maximum, for example "OK(3/50)", using 50 when the
                // extra is absent.
                int maxSelect = getIntent().getIntExtra("max_limit_num", 50);
                sbBtnText.append(String.format("(%s/%s)", mAlreadySelects.size(), maxSelect));
                setActionMenuText(1, sbBtnText.toString());

            }
        }
    }

    /**
     * Recomputes the OK label after each click or deselect and disables OK while nothing is
     * selected, while initSureButton never disables it.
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
            int maxSelect = getIntent().getIntExtra("max_limit_num", 50);
            setActionMenuText(1, getString(R.string.app_ok) + "(" + mAlreadySelects.size() + "/" + maxSelect + ")");

            if (mAlreadySelects.size() > 0) {
                setSingleActionMenuItemEnabled(1, true);
            } else {
                setSingleActionMenuItemEnabled(1, false);
            }
        }
    }


    /**
     * Toggles one number: always-selected numbers are ignored, the search text is cleared, and
     * then the select view and mAlreadySelects both flip so the two stay in step.
     */
    private void dealWithContactClick(MobileUser info) {
        if (info == null) {
            return;
        }
        String user = info.getMtel();
        if (mAlwaysSelects.contains(user)) {
            LogUtil.v(TAG, "dealWithContactClick account always select .");
            return;
        }
        clearInput();
        mSelectView.addOrRemoveFixedUser(info.getMtel());
        if (mAlreadySelects.contains(user)) {
            mAlreadySelects.remove(user);
        } else {
            mAlreadySelects.add(user);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Any scroll that is not idle, whether touch or fling, takes focus away from the select
        // view's search field.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            clearViewFocus();
        }
    }

    public final void clearViewFocus() {
        if (mSelectView != null && mSelectView.hasFocus()) {
            mSelectView.clearFocus();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        View firstChild = view.getChildAt(view.getFirstVisiblePosition());
        if (mSelectView != null) {
            // The shadow line shows whenever the child it looks up is missing or not flush with
            // the list's top edge.
            if (firstChild == null || firstChild.getTop() != 0) {
                // 如何监听不到 firstviiew的位置，则显示阴影
                mShadowView.setVisibility(View.VISIBLE);
            } else {
                mShadowView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onContactDeselect(String name) {
        mAlreadySelects.remove(name);
        mSelectView.removeFixUserNoAnimation(name);
        // Redraws the rows so their selection state matches the list after the number is removed.
        getAdapter().notifyDataSetChanged();
        ensureActionMenu();
    }

    @Override
    protected List<MobileUser> getUserContacts() {
        // 对号码集合进行拆分
        List<MobileUser> userContacts = super.getUserContacts();
        // Returns null rather than an empty list when there are no contacts.
        if (userContacts == null || userContacts.isEmpty()) return null;

        List<MobileUser> contactList = new ArrayLists<MobileUser>();
        // Expands each contact into one entry per phone number: a contact with two numbers becomes
        // two clones, each with its account set to one number. Contacts without numbers are
        // dropped.
        for (MobileUser user : userContacts) {
            if (user.getPhoneList() == null || user.getPhoneList().isEmpty()) continue;
            for (String phone : user.getPhoneList()) {
                MobileUser cloneUser = user.clone();
                cloneUser.setAccount(phone);
                cloneUser.addPhone(phone);
                contactList.add(cloneUser);
            }
        }
        return contactList;
    }

    public void clearInput() {
        if (mSelectView != null && !BackwardSupportUtil.isNullOrNil(mSelectView.getSearchContent())) {
            mSelectView.mEditText.setText("");
        }
    }

    @Override
    protected boolean onContactClick(MobileUser info) {
        if (info != null) {
            String user = info.getMtel();
            LogUtil.d(TAG, "ClickUser= " + user);
            // Once the count reaches the limit, a click can still deselect a number that is
            // already selected, but a new number brings up the tip dialog instead. With a limit of
            // 2 and two numbers selected, clicking a third shows the dialog. Always-selected
            // numbers do nothing.
            if (mAlreadySelects.size() >= getIntent().getIntExtra("max_limit_num", Integer.MAX_VALUE)) {
                if (!mAlwaysSelects.contains(user)) {
                    clearInput();
                    if (mAlreadySelects.contains(user)) {
                        mSelectView.addOrRemoveFixedUser(info.getMtel());
                        mAlreadySelects.remove(user);
                    } else {
                        String tooManyMemberTipStr = getIntent().getStringExtra("too_many_member_tip_string");
                        // A caller-supplied tip string overrides the default message, which is
                        // formatted with the limit (10 if absent).
                        String dialogText = BackwardSupportUtil.isNullOrNil(tooManyMemberTipStr) ?
                                getString(R.string.ytx_max_select_limit_tips, getIntent().getIntExtra("max_limit_num", 10))
                                : tooManyMemberTipStr;
                        RXDialogMgr.showDialog(MobileSelectUI.this, getString(R.string.app_remind), dialogText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                    }
                }
            } else {
                dealWithContactClick(info);
            }
            // Runs even when a click was refused, so the label always reflects the current count.
            ensureActionMenu();
            return true;
        }
        // Only a null contact reaches the parent's handler.
        return super.onContactClick(info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_mobile_select_ui;
    }

    @Override
    public boolean isSelectMode() {
        return true;
    }

    @Override
    public int getSearchViewMeasuredHeight() {
        // Returns 0 until initView has found the select view.
        return mSelectView != null ? mSelectView.getMeasuredHeight() : 0;
    }

    @Override
    protected boolean isAlreadySelect(String mobile) {
        if (mobile != null) return mAlreadySelects.contains(mobile);
        // A null number falls back to the parent's check.
        return super.isAlreadySelect(null);
    }

    @Override
    protected boolean isAlwaysSelect(String mobile) {
        if (mobile != null) return mAlwaysSelects.contains(mobile);
        return super.isAlwaysSelect(mobile);
    }

    @Override
    public void onSearchTextChange(String query) {
        onSearchQuery(query);
    }

    @Override
    public void onSearchTextFocusChange(boolean hasFocus) {

    }

    @Override
    public void onContactLoadAvatar(String id, ImageView view) {
        if (view == null) return;

        // The number is both the key and the default name. A cached contact with that number
        // supplies its name for the generated default avatar.
        String key = id;
        String name = null;
        ArrayLists<MobileUser> mobileList = ContactsCache.getInstance().getContacts();
        if (mobileList != null) {
            MobileUser info = mobileList.getValueByPhone(id);
            if (info != null && info.getUnm() != null) {
                name = info.getUnm();
            }
        }
        name = name == null ? key : name;
        view.setImageDrawable(GlideHelper.getDefaultDrawable(name, key));
    }

    @Override
    public void onContactAvatarClicked(String sfmt) {
        // Tapping an avatar in the select view deselects that number, exactly as the deselect
        // callback does.
        onContactDeselect(sfmt);
    }

}
