/*
 * Shows a context menu for one part of a moment, with entries chosen by the part's type, and
 * passes the chosen entry's action id to the caller. showActionDialog sets both the menu-building
 * and the selection callbacks on the wrapped RXContentMenuHelper before calling show. Each call
 * therefore replaces the callbacks left by the previous call. The TYPE_ and ACTION_ constants
 * reuse the same small integers but belong to separate sets: types pick menu contents, and actions
 * become the menu item ids that are reported back.
 */
package com.yuntongxun.plugin.circle.helper;

import android.content.Context;
import android.view.MenuItem;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;

public class MomentActionDialogHelper {

    public static final int TYPE_MOMENT_CONTENT = 1;
    public static final int TYPE_COMMENT_SELF = 2;
    public static final int TYPE_COMMENT_OTHER = 3;
    public static final int TYPE_MOMENT_URL = 4;

    public static final int ACTION_COPY = 1;

    public static final int TYPE_MOMENT_PICTURE = 5;

    public static final int TYPE_MOMENT_SIGHT = 6;

    public static final int ACTION_DEL = 2;
    public static final int ACTION_FAVORITE = 3;

    /**
     * Created once in the constructor and reused for every showActionDialog and dismiss call on
     * this helper.
     */
    private RXContentMenuHelper mSubMenuHelper;

    public MomentActionDialogHelper(Context context) {
        // The field is always null in a freshly constructed object, so this branch always runs.
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(context);
        }
    }

    public void showActionDialog(final int type, final OnActionMenuSelectedListener onActionMenuSelectedListener) {
        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Maps each type to its entries; for example, TYPE_COMMENT_SELF gets Copy and
                // Delete, while TYPE_COMMENT_OTHER gets only Copy. An unknown type adds nothing,
                // so the menu is shown empty.
                switch (type) {
                    case TYPE_COMMENT_SELF:
                        menu.add(ACTION_COPY, R.string.app_copy);
                        menu.add(ACTION_DEL, R.string.app_delete);
                        break;
                    case TYPE_COMMENT_OTHER:
                        menu.add(ACTION_COPY, R.string.app_copy);
                        break;
                    case TYPE_MOMENT_URL:
                        menu.add(ACTION_FAVORITE, R.string.app_favorite);
                        break;
                    case TYPE_MOMENT_CONTENT:
                        menu.add(ACTION_COPY, R.string.app_copy);
                        menu.add(ACTION_FAVORITE, R.string.app_favorite);
                        break;
                    case TYPE_MOMENT_PICTURE:
                        menu.add(ACTION_FAVORITE, R.string.app_favorite);
                        break;
                    case TYPE_MOMENT_SIGHT:
                        menu.add(ACTION_FAVORITE, R.string.app_favorite);
                        break;
                }
            }
        });
        mSubMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {
                if (onActionMenuSelectedListener != null) {
                    // The item id is the ACTION_ value passed to menu.add, so choosing Delete on
                    // the caller's own comment reports 2. The menu position is ignored.
                    onActionMenuSelectedListener.OnActionMenuSelected(item.getItemId());
                }
            }
        });
        mSubMenuHelper.show();
    }

    public void dismiss() {
        if (mSubMenuHelper != null) mSubMenuHelper.dismiss();
    }

    public interface OnActionMenuSelectedListener {

        void OnActionMenuSelected(int idAction);
    }
}
