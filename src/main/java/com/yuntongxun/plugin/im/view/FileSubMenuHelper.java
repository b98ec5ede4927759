/*
 * Three-entry submenu that filters a file list into all, received or sent files. init fills the
 * title and id lists in parallel; onBuildSubMenu reads both at the same position, and onMenuClick
 * turns the chosen id into one of the public MENU_FILE constants for the listener.
 */
package com.yuntongxun.plugin.im.view;

import android.app.Activity;
import android.content.Context;

import com.yuntongxun.plugin.common.common.menu.SubMenu;
import com.yuntongxun.plugin.common.ui.base.AbsSubMenuHelper;
import com.yuntongxun.plugin.im.R;

import java.util.ArrayList;
import java.util.List;

public class FileSubMenuHelper extends AbsSubMenuHelper {

    private List<Integer> title = new ArrayList<>();
    private List<Integer> icon = new ArrayList<>();
    private List<Integer> menuId = new ArrayList<>();
    private Context ctx;
    /**
     * The listener is called without a null check, so the constructor must receive a non-null one.
     */
    private OnMenuClickListener onMenuClickListener;
    public static final int MENU_FILE_ALL = -1;
    public static final int MENU_FILE_SEND = 1;
    public static final int MENU_FILE_RECEIVE = 2;


    public FileSubMenuHelper(Activity context, OnMenuClickListener listener) {
        super(context);
        ctx = context;
        this.onMenuClickListener = listener;
        init();
    }

    private void init() {
        title.add(R.string.str_file_all);
        // The internal ids 1, 2 and 3 follow display order and differ from the constants they
        // report.
        menuId.add(1);
        title.add(R.string.str_file_receive);
        menuId.add(2);
        title.add(R.string.str_file_send);
        menuId.add(3);
    }

    @Override
    public int getCount() {
        return null != title ? title.size() : 0;
    }

    @Override
    public SubMenu onBuildSubMenu(Context context, int position) {
        return new SubMenu(menuId.get(position), context.getString(title.get(position)), null);
    }

    @Override
    public void onMenuClick(Context context, SubMenu item) {
        int mid = item.getMenuId();
        // Mapping: id 1 reports MENU_FILE_ALL (-1), id 2 reports MENU_FILE_RECEIVE (2), and id 3
        // reports MENU_FILE_SEND (1). Any other id is ignored.
        switch (mid) {
            case 1:
                onMenuClickListener.onMenuTypeClick(MENU_FILE_ALL);
                break;
            case 2:
                onMenuClickListener.onMenuTypeClick(MENU_FILE_RECEIVE);
                break;
            case 3:
                onMenuClickListener.onMenuTypeClick(MENU_FILE_SEND);
                break;
            default:
                break;
        }
    }

    public interface OnMenuClickListener {
        void onMenuTypeClick(int menuType);
    }
}
