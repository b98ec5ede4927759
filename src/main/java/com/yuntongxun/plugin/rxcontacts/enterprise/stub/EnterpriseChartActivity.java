/*
 * Runs the organization chart screen: it hosts one hierarchy fragment in a container, forwards
 * search text to it, and lets the user create a group for the whole enterprise or for one
 * department. onCreate reads the intent extras, sets the title, may add a one-click creation
 * button, and shows the hierarchy fragment. The fragment reports the selected department through
 * onDepartmentSelected, and createGroup uses that id to choose between the enterprise and
 * department dialogs before calling the server. Each resume sends a broadcast asking for the
 * organization data to be refreshed. The selection callbacks answer as a plain, non-selecting
 * browser.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.RongXinFragment;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.BaseEnterpriseFragment;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.EnterpriseHierarchyFragment;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.SEHierarchyFragment;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.SearchContactFragment;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 说明组织架构与选人页面
 */
public class EnterpriseChartActivity extends SuperPresenterActivity
        implements OnEnterpriseAttachListener {

    private static final String TAG = "RongXin.EnterpriseChartActivity";
    /**
     * Passed to the search helper as its expand state when the menu is built, and set back to true
     * when the helper handles a key press.
     */
    private boolean mCollapse = true;
    private EditText searchEditext;

    /**
     * Created lazily by showNormalFragment. The search listeners are installed before it exists,
     * so every method that forwards to it checks it for null first.
     */
    protected BaseEnterpriseFragment mHierarchyFragment;
    protected SearchContactFragment mSearchFragment;
    private SearchViewHelper mSearchViewHelper;
    /**
     * Zero means no department has been reported, and group creation then targets the whole
     * enterprise.
     */
    private int departmentId = 0;
    /**
     * Chooses the service variant of both the hierarchy fragment and the title.
     */
    private boolean isServiceContact;


    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; the screen works with its fragments and EnterpriseRequestUtils
        // directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarShadowVisibility(false);
        // Overridable hook; its return value is ignored here.
        initActionBarMenu();
        initSearchView();

        // This extra only decides whether the creation button appears; isSelectMode() below still
        // answers false.
        boolean selectMode = getIntent().getBooleanExtra("enterprise_select_type", false);

        isServiceContact = getIntent().getBooleanExtra("isServiceContact", false);
        // This must come after isServiceContact is read, because the title depends on it.
        setActionBarTitle(initActionBarTitle());
        // The creation button is added only when the screen is not in select mode and group
        // building is enabled in RXConfig.
        if (!selectMode && RXConfig.BUILD_GROUP) {
            setActionMenuItem(0, getString(R.string.comm_one_click_creation), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    createGroup();
                    return true;
                }
            }, ActionMenuItem.ActionType.BUTTON);
        }

        showNormalFragment(true);

        // The navigation button first steps the hierarchy back one department and closes the
        // screen only when there is nothing left to step back.
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                backToPreviousDepartment();
                return true;
            }
        });

    }

    private void initSearchView() {
        searchEditext = (EditText) findViewById(R.id.ytx_search_et);
        searchEditext.clearFocus();

        // Focus on the search box expands the fragment's search view, and losing focus collapses
        // it again.
        searchEditext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (mHierarchyFragment != null) {
                        mHierarchyFragment.startExpandSearchView();
                    }
                } else {
                    if (mHierarchyFragment != null) {
                        mHierarchyFragment.startCollapseView();
                    }
                }
            }
        });

        searchEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = searchEditext.getText().toString();
                // With BIG_ADDRESS_BOOK every edit searches at once; otherwise searching waits for
                // the keyboard's search action below.
                if (RXConfig.BIG_ADDRESS_BOOK) {
                    doSearchAction(key);
                }
            }
        });

        searchEditext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (EditorInfo.IME_ACTION_SEARCH == i) {

                    String key = textView.getText().toString();

                    // An empty key is rejected with a toast and the action is consumed.
                    if (TextUtils.isEmpty(key)) {
                        ToastUtil.showMessage(R.string.comm_search_content_cannot_be_empty);
                        return true;
                    }

                    // In live search mode the search has already run on each edit, so only the
                    // other mode searches here.
                    if (!RXConfig.BIG_ADDRESS_BOOK) {
                        doSearchAction(key);
                        return true;
                    }
                }

                // Returning false lets the platform handle the editor action by default, including
                // search actions when live search is on.
                return false;
            }
        });
    }


    /**
     * enterGoBack returning false means the fragment did not step back, so the keyboard is hidden
     * and the activity finishes. With no fragment, nothing happens.
     */
    private void backToPreviousDepartment() {
        if (mHierarchyFragment != null && !mHierarchyFragment.enterGoBack()) {
            this.hideSoftKeyboard();
            this.finish();
        }
    }

    @Override
    public boolean isSelectMode() {
        // Answers false, so search rows never show their selection checkbox.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen requests fresh data each time.
        updateEnterprese();
    }

    /**
     * 更新组织架构通知
     *
     */
    private void updateEnterprese() {
        Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
        Uri data = Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true");
        intent.setData(data);
        // Limiting the broadcast to this app's package keeps it from reaching receivers in other
        // apps.
        intent.setPackage(getActivity().getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Overridable; service contacts get their own title, otherwise the enterprise title is used.
     * It is also called again to restore the title after a search.
     */
    protected String initActionBarTitle() {

        if (isServiceContact) {
            return getString(R.string.service_enterprise_architecture);
        }

        if (DBRXEmployeeTools.getInstance().getCount() > 0)
            return getString(R.string.enterprise_architecture);
        else
            return getString(R.string.enterprise_architecture);
    }

    protected boolean initActionBarMenu() {
        return false;
    }

    @Override
    public void onScrollStateChanged() {
        // Scrolling the list hides the soft keyboard.
        hideSoftKeyboard();
    }

    @Override
    public void onScrolling(boolean fling) {
    }

    @Override
    public void clearSearch() {
        // Only the keyboard is hidden; the search text is left as it is.
        hideSoftKeyboard();
    }

    /**
     * The keyword and result count are ignored; only the title is reset.
     */
    @Override
    public void onSearchEnd(String keywork, int count) {
        // 显示组织架构
        setActionBarTitle(initActionBarTitle());
    }

    @Override
    public void onDepartmentSelected(int depId) {
        // Stored for createGroup; the fragment calls this as the user moves through departments.
        departmentId = depId;
    }

    @Override
    public boolean onEmployeeClick(RXEmployee employee) {
        // False leaves the tap unhandled by this screen.
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // menu
        if (mSearchViewHelper != null && mSearchViewHelper.onKeyDown(keyCode, event)) {
            // The search helper gets the first chance at the key: if it handles it, the search
            // collapses and an empty search resets the fragment's filter. Only then does the
            // fragment get the key, and last the default handling.
            mSearchViewHelper.setSearchExpand(mCollapse = true);
            doSearchAction("");
            return true;
        }

        if (mHierarchyFragment != null && mHierarchyFragment.onKeyDown(keyCode, event)) {
            LogUtil.d(TAG, "jorstin onKeyDown ignore");
            return true;
        }

        LogUtil.d(TAG, "jorstin super.onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Search always goes to the hierarchy fragment; the separate search fragment is not involved.
     */
    protected void doSearchAction(String key) {
        if (mHierarchyFragment != null) {
            // 开始搜索操作
            mHierarchyFragment.onSearchTextChange(key);
        }
    }


    /**
     * True shows the hierarchy fragment and false the search fragment. Each is created once and
     * reused, so the service or enterprise variant is fixed by isServiceContact on first creation.
     */
    protected void showNormalFragment(boolean mode) {
        if (mode) {
            if (mHierarchyFragment == null) {
                if (isServiceContact) {
                    mHierarchyFragment = SEHierarchyFragment.newInstance(0);
                }else{
                    mHierarchyFragment = EnterpriseHierarchyFragment.newInstance(0);
                }

            }
            commitFragment(mHierarchyFragment);
        } else {
            if (mSearchFragment == null)
                mSearchFragment = new SearchContactFragment();
            commitFragment(mSearchFragment);
        }

    }

    /**
     * A fragment that is already added and visible is left alone, and an added but hidden one is
     * only shown. Any other fragment replaces whatever is in the container.
     */
    private void commitFragment(RongXinFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            if (fragment.isShowing()) {
                return;
            }
            transaction.show(fragment);
            transaction.commit();
        } else {
            transaction.replace(R.id.ytx_hierarchy_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_enterprise_chart_layout;
    }

    /**
     * Refreshes the hierarchy fragment's data, if it exists.
     */
    protected void notifyDataSetChanged() {
        if (mHierarchyFragment != null) {
            mHierarchyFragment.notifyChange();
        }
    }

    /**
     * Refreshes the hierarchy fragment's search state, if it exists.
     */
    protected void notifyDataSelectChanged() {
        if (mHierarchyFragment != null) {
            mHierarchyFragment.notifySearchChange();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops search focus when the screen pauses.
        if (mSearchViewHelper != null)
            mSearchViewHelper.clearFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mSearchViewHelper != null) {
            // The stored expand state must be applied before the helper builds its menu items.
            mSearchViewHelper.setSearchExpand(mCollapse);
            mSearchViewHelper.onCreateOptionsMenu(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mSearchViewHelper != null)
            mSearchViewHelper.onPrepareOptionsMenu(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean isFiltrateMobile() {
        return false;
    }

    @Override
    public boolean isAlreadySelect(String account) {
        return false;
    }

    @Override
    public boolean isAlwaysSelect(String account) {
        return false;
    }


    /**
     * Department 0 means the whole enterprise, which goes straight to a recursive create. Any
     * other id first confirms the department and then asks about sub-departments.
     */
    private void createGroup() {
        if (departmentId == 0) {
            createEnterpriseGroup();
        } else {
            createDepartmentGroup();
        }

    }

    private void createEnterpriseGroup() {
        RXAlertDialog dialog = new RXAlertDialog.Builder(EnterpriseChartActivity.this)
                .setTitle(R.string.app_tip)
                .setMessage(R.string.comm_create_company_group)
                .setPositiveButton(R.string.comm_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Enterprise groups are always requested with departmentId 0 and recursive
                        // true.
                        createGroup(departmentId, true);
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .create();
        if (dialog != null) {
            RXDialogMgr.putDialog(EnterpriseChartActivity.this, dialog);
            dialog.show();
        }
    }

    private void createDepartmentGroup() {

        // The department is looked up by its id as a string; if it is unknown, nothing is shown
        // and no group is created.
        RXDepartment department = DBRXDepartmentTools.getInstance().queryDepartment("" + departmentId);
        if (department == null) {
            return;
        }
        String dnm = department.getDnm();
        // The prompt joins the create label, the department name and the department-group label.
        String message = getString(R.string.comm_create) + dnm + getString(R.string.comm_department_group);
        RXAlertDialog dialog = new RXAlertDialog.Builder(EnterpriseChartActivity.this)
                .setTitle(R.string.app_tip)
                .setMessage(message)
                .setPositiveButton(R.string.comm_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming leads to a second dialog that asks whether sub-departments
                        // are included.
                        chooseType();

                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .create();
        if (dialog != null) {
            RXDialogMgr.putDialog(EnterpriseChartActivity.this, dialog);
            dialog.show();
        }
    }

    private void chooseType() {
        RXAlertDialog dialog = new RXAlertDialog.Builder(EnterpriseChartActivity.this)
                .setTitle(R.string.app_tip)
                .setMessage(R.string.comm_whether_to_recurse_sub_department)
                .setPositiveButton(R.string.comm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The departmentId field is read when the button is clicked, not when the
                        // dialog was built.
                        createGroup(departmentId, true);
                    }
                })
                .setNegativeButton(R.string.comm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createGroup(departmentId, false);
                    }
                })
                .create();
        if (dialog != null) {
            RXDialogMgr.putDialog(EnterpriseChartActivity.this, dialog);
            dialog.show();
        }
    }


    /**
     * The parameter shadows the field. Only the status code "000000" counts as success. Any other
     * code is shown with statusMsg as "msg[code]", or as the failure text followed by the code
     * when statusMsg is empty. For example, code 112233 with an empty message gives the failure
     * text plus "112233". A missing body or a missing statusCode gives the plain failure text, and
     * a JSONException is only printed.
     */
    private void createGroup(int departmentId, boolean recursive) {
        EnterpriseRequestUtils.createGroup(departmentId, recursive, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response == null || response.body() == null) {
                    ToastUtil.showMessage(getString(R.string.comm_group_creation_failed));
                    return;
                }
                JSONObject body = response.body();
                String statusCode;
                try {
                    if (body.containsKey("statusCode")) {
                        statusCode = body.getString("statusCode");
                        String statusMsg = "";
                        if (body.containsKey("statusMsg")) {
                            statusMsg = body.getString("statusMsg");
                        }
                        if ("000000".equals(statusCode)) {
                            ToastUtil.showMessage(R.string.ytx_create_group_success);
                        } else {
                            String text = TextUtils.isEmpty(statusMsg) ? (getString(R.string.comm_group_creation_failed) + statusCode) : (statusMsg + "[" + statusCode + "]");
                            ToastUtil.showMessage(text);
                        }
                    } else {
                        ToastUtil.showMessage(getString(R.string.comm_group_creation_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed network call shows the same failure text, without any code.
                ToastUtil.showMessage(getString(R.string.comm_group_creation_failed));
            }
        });
    }
}
