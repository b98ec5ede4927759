/*
 * Shows a titled action menu with one entry per ClientAuthMult, labelled by company name, and
 * passes the caller's listener through to handle the selection.
 */
package com.yuntongxun.plugin.login.common;

import android.content.Context;

import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;

import java.util.List;

public class ListMenuFactory {

    public static void showBusinessMenu(Context context, final List<ClientAuthMult> array, ActionMenu.OnActionMenuItemSelectedListener menuItemSelectedListener) {
        RXContentMenuHelper helper = new RXContentMenuHelper(context);
        // The items are added inside a creation callback rather than here, so array is read when
        // the helper builds the menu, which is why it is final.
        helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu actionMenu) {
                actionMenu.setHeaderTitle(R.string.ytx_select_business);
                // Items are added in list order with the list index as the first argument; an
                // empty list gives a menu with only the header title.
                for (int position = 0; position < array.size(); position++) {
                    actionMenu.add(position, array.get(position).getCompName());
                }
            }
        });
        helper.setOnActionMenuItemSelectedListener(menuItemSelectedListener);
        helper.show();
    }
}
