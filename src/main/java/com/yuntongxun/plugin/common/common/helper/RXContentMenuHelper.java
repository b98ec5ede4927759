/*
 * Builds a fresh ActionMenu each time a menu is requested, lets a listener fill it, and shows its
 * visible entries as a list dialog whose tap goes to the selected listener. show() fills through
 * the stored create listener. registerListenerForView fills through a
 * View.OnCreateContextMenuListener and also replaces the stored selected listener. Only one dialog
 * is held: showMenu dismisses the previous one before showing a new one, and isShowing/dismiss
 * both work on that single field.
 */
package com.yuntongxun.plugin.common.common.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.plugin.common.common.menu.ActionMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an ActionMenu as a list dialog (a long-press or "more" menu): the create listener fills
 * the menu each time it is shown, the selected listener gets the chosen entry and its index.
 */
public class RXContentMenuHelper {

    /**
     * Used both to build each ActionMenu and as the context of the dialog builder.
     */
    private final Context mContext;
    private ActionMenu.OnCreateActionMenuListener mOnCreateActionMenuListener;
    private ActionMenu.OnActionMenuItemSelectedListener mOnActionMenuItemSelectedListener;
    /**
     * The dialog shown last; null before the first show and after dismiss().
     */
    private AlertDialog mDialog;

    public RXContentMenuHelper(Context context) {
        this.mContext = context;
    }

    public void setOnCreateActionMenuListener(ActionMenu.OnCreateActionMenuListener listener) {
        this.mOnCreateActionMenuListener = listener;
    }

    public void setOnActionMenuItemSelectedListener(ActionMenu.OnActionMenuItemSelectedListener listener) {
        this.mOnActionMenuItemSelectedListener = listener;
    }

    /** Fills the menu through the create listener and shows it. */
    public void show() {
        ActionMenu menu = new ActionMenu(mContext);
        if (mOnCreateActionMenuListener != null) {
            // The listener runs before showMenu, so only what it adds is shown; with no listener
            // the menu stays empty and no dialog appears.
            mOnCreateActionMenuListener.OnCreateActionMenu(menu);
        }
        showMenu(menu);
    }

    /**
     * Shows the context menu of the view: the view's listener fills it, the selected listener
     * gets the choice.
     */
    public void registerForContextMenu(View view, View.OnCreateContextMenuListener createListener,
                                       ActionMenu.OnActionMenuItemSelectedListener selectedListener) {
        registerListenerForView(view, createListener, selectedListener);
    }

    public void registerListenerForView(View view, View.OnCreateContextMenuListener createListener,
                                        ActionMenu.OnActionMenuItemSelectedListener selectedListener) {
        // Overwrites any listener set through setOnActionMenuItemSelectedListener, and it stays in
        // place for later show() calls too.
        mOnActionMenuItemSelectedListener = selectedListener;
        ActionMenu menu = new ActionMenu(mContext);
        if (createListener != null) {
            // The menu info argument is always null here, so create listeners can't rely on it.
            createListener.onCreateContextMenu(menu, view, null);
        }
        showMenu(menu);
    }

    private void showMenu(ActionMenu menu) {
        final List<MenuItem> items = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        // Hidden entries are skipped, so the dialog position indexes the visible entries only:
        // with A, B (hidden), C, tapping C gives which = 1 and items.get(1) is C.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                titles.add(item.getTitle());
            }
        }
        // With no visible entries it returns before dismiss(), so a dialog already showing stays
        // open.
        if (items.isEmpty()) {
            return;
        }
        // Runs before mDialog is replaced; otherwise the old dialog would stay open with no field
        // pointing at it.
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setItems(titles.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mOnActionMenuItemSelectedListener != null) {
                            // The listener field is read at click time, so a later setter call
                            // changes who gets this choice.
                            mOnActionMenuItemSelectedListener.OnActionMenuSelected(items.get(which), which);
                        }
                    }
                });
        // Only the header title reaches the dialog; the header icon and view are not used.
        if (menu.getHeaderTitle() != null) {
            builder.setTitle(menu.getHeaderTitle());
        }
        mDialog = builder.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so isShowing() is false afterwards.
        mDialog = null;
    }
}
