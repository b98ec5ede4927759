/*
 * Supplies a fixed four-entry sub-menu for picking an account type (phone, email, job number,
 * account) and forwards the chosen entry to a callback. The base helper is expected to ask
 * getCount for the size, build each entry through onBuildSubMenu, and report clicks through
 * onMenuClick. setSelectAccoutTypeCallback must be called before any entry is clicked, because
 * onMenuClick calls the callback with no null check.
 */
package com.yuntongxun.plugin.login.account;

import android.content.Context;

import com.yuntongxun.plugin.common.common.menu.SubMenu;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.base.AbsSubMenuHelper;
import com.yuntongxun.plugin.login.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAccoutMenuHelper extends AbsSubMenuHelper {
    /**
     * Holds string resource ids; the list position is the menu index, so index 0 is phone and
     * index 3 is account.
     */
    private List<Integer> title = new ArrayList<Integer>();
    private List<Integer> icon = new ArrayList<Integer>();
    private List<Integer> menuId = new ArrayList<Integer>();
    private SelectAccoutTypeCallback selectAccoutTypeCallback;
    private  Context ctx;
    public SelectAccoutMenuHelper(AbsRongXinActivity ctx) {

        super(ctx);
        // The context is stored in this class as well as being passed to the base helper.
        this.ctx = ctx;
        init();
    }

    private void init(){
        title.add(R.string.app_phone);
        title.add(R.string.app_email);
        title.add(R.string.app_job_number);
        title.add(R.string.app_accout);
    }
    @Override
    public int getCount() {
        // After init this is 4, since the list is created at field initialization and never
        // cleared.
        return title != null?title.size():0;
    }

    @Override
    public SubMenu onBuildSubMenu(Context context, int index) {
        // Turns the stored resource id into its label, so index 1 builds a sub-menu titled with
        // app_email; an index of 4 or more would be out of range.
        return new SubMenu(context.getString(title.get(index)));
    }

    @Override
    public void onMenuClick(Context context, SubMenu menu) {
        selectAccoutTypeCallback.OnclickAccout(menu);
    }

    public void setSelectAccoutTypeCallback(SelectAccoutTypeCallback selectAccoutTypeCallback) {
        this.selectAccoutTypeCallback = selectAccoutTypeCallback;
    }
}
