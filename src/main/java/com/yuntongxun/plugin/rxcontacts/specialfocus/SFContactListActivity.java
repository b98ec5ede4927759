/*
 * Shows the user's special-focus contacts in a watermarked list through a presenter. Each onResume
 * asks the presenter to refresh, and results arrive in onLoadSFContacts. That method refills the
 * list shared with the adapter and toggles the count title and the empty view. Adding starts at
 * the toolbar button and returns an account through onActivityResult. Removing starts from a
 * long-press menu. Both show a posting dialog that onLoadSFContacts dismisses.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.LinearItemDecoration;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.specialfocus.presenter.ISFContactView;
import com.yuntongxun.plugin.rxcontacts.specialfocus.presenter.SFPresenter;

import java.util.ArrayList;
import java.util.List;

public class SFContactListActivity extends
        SuperPresenterActivity<ISFContactView, SFPresenter> implements ISFContactView
{
    private ImageView emptyIv;
    private TextView emptyText;
    private View emptyLayout;
    private RecyclerView recyclerView;
    private SFAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so it is updated in place with clear and
     * addAll rather than replaced.
     */
    private List<RXEmployee> sfContactList = new ArrayList<RXEmployee>();
    private RXContentMenuHelper mMenuHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initEvent must follow initViews, because it registers listeners on the adapter created
        // there.
        initEvent();
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes sfContactList directly, because the adapter shows that list
                // unchanged. The entry is re-read from the local employee table by account or
                // mobile number. Without a match, a toast is shown and no detail page opens.
                RXEmployee rxEmployee=sfContactList.get(position);
                RXEmployee employee=DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(rxEmployee.getAccount());
                if(employee==null){
                    ToastUtil.showMessage(R.string.contact_none);
                    return;
                }
                EnterpriseManager.doViewContactDetail(SFContactListActivity.this,employee);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                final RXEmployee employee=sfContactList.get(position);
                openContentMenu(employee);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    private void initViews() {
        setActionBarTitle(R.string.special_focus);
        // The count appears only for a non-empty list; onLoadSFContacts keeps it current
        // afterwards.
        if(sfContactList!=null && sfContactList.size()>0){
            setActionBarSupplementTitle(getString(R.string.enterprise_count,sfContactList.size()));
        }
        setActionMenuItem(0, R.mipmap.title_bar_add, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The presenter starts contact picking, and the chosen account comes back through
                // onActivityResult.
                mPresenter.startSelectContact(SFContactListActivity.this);
                return true;
            }
        });

        emptyLayout = findViewById(R.id.emptyLayout);
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyIv = (ImageView) findViewById(R.id.iv_empty);
        emptyIv.setImageResource(R.drawable.no_group_icon);
        emptyIv.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.str_no_specialfocus_tip));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LinearItemDecoration lid = new LinearItemDecoration.Builder(SFContactListActivity.this)
                .setSpan(1)
                .setPadding(14f)
                .setColorResource(R.color.list_devider_color)
                .setShowLastLine(true)
                .build();
        recyclerView.addItemDecoration(lid);

        WaterMark waterMarkDrawable = WaterMarkUtils.getHighWaterMark(this,
                this.getResources().getColor(R.color.water_mark_low_bg),
                this.getResources().getColor(R.color.water_mark_low_content),
                (int)getResources().getDimension(R.dimen.size_big),
                (int)getResources().getDimension(R.dimen.watermark_hor_padding),
                (int)getResources().getDimension(R.dimen.watermark_ver_padding));
        if (waterMarkDrawable!=null) {
            recyclerView.setBackground(waterMarkDrawable.getBitmapDrawable());
        }
        // Bound to sfContactList, which onLoadSFContacts later fills.
        mAdapter = new SFAdapter(this,R.layout.ytx_special_focus_list_item, sfContactList);
        recyclerView.setAdapter(mAdapter);
    }

    private void openContentMenu(final RXEmployee employee) {
        // The helper is created once and reused. Both listeners are set again on every call, so
        // the menu acts on the employee that was just long-pressed.
        if(mMenuHelper==null){
            mMenuHelper=new RXContentMenuHelper(this);
        }
        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                int id =1;
                menu.add(id,R.string.ytx_contact_cancel_special_focus);
            }
        });
        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int pos) {
                int id =menuItem.getItemId();
                // Id 1 is the only item added above, the cancel-special-focus entry. The posting
                // dialog shown here is dismissed in onLoadSFContacts.
                if (id==1){
                    showPostingDialog();
                    mPresenter.delSF(employee.getAccount());
                }
            }
        });
        mMenuHelper.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes back to the foreground, including after the
        // picker closes.
        mPresenter.refreshSFContact();
    }

    @Override
    public SFPresenter getPresenter() {
        return new SFPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view_base;
    }

    @Override
    public void onLoadSFContacts(List<RXEmployee> mSFContactList) {
        // Dismisses any posting dialog opened by an add or a remove before the list contents are
        // replaced.
        dismissDialog();
        sfContactList.clear();
        sfContactList.addAll(mSFContactList);
        mAdapter.notifyDataSetChanged();
        if(sfContactList!=null && sfContactList.size()>0){
            setActionBarSupplementTitle(getString(R.string.enterprise_count,sfContactList.size()));
            emptyLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            setActionBarSupplementTitle(null);
            // Asks the title view to lay out again once the supplement title is cleared.
            getToolBar().findViewById(R.id.ytx_action_title).requestLayout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SpecialFocusSelectContacts finishes with result code 43 and the account under
        // SPECIAL_FOCUS_ACCOUNT. Request code 42 also enters this branch. Without result data
        // there is no account to add.
        if(requestCode==42 || resultCode==43){
            if(data==null){
                return;
            }
            String  account=data.getStringExtra(SpecialFocusSelectContacts.SPECIAL_FOCUS_ACCOUNT);
            showPostingDialog();
            mPresenter.addSF(account);
        }
    }
}
