/*
 * Shows a dialog for picking one of a mobile contact's several phone numbers and reports the
 * chosen number to a listener. showMultiCall shows the dialog only when there is more than one
 * number and returns whether it did, so the caller handles every other case itself. The listener
 * sits in one static field shared by all dialogs: item clicks read it, and both selection and
 * dismissal clear it. The dialog is stored as the tag of the item container so that item clicks
 * can close it.
 */
package com.yuntongxun.plugin.rxcontacts.contact;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

import java.util.List;

public class MultiCallSelector {


    /**
     * Holds the listener of the most recently opened dialog; opening another dialog replaces it.
     */
    private static OnMultiCellsListener mOnMultiCellsListener = null;

    public static boolean showMultiCall(final Context ctx, MobileUser mobileUser, OnMultiCellsListener onMultiCellsListener) {

        if (null == mobileUser) {
            // A null contact shows nothing and returns false.
            return false;
        }
        List<String> multiCellsList = mobileUser.getPhoneList();
        // One number, no numbers or a null list all return false, leaving the caller to handle the
        // contact.
        if(multiCellsList != null && multiCellsList.size() > 1) {
            String[] multiCells = new String[multiCellsList.size()];
            for(int i = 0; i < multiCells.length; ++i) {
                multiCells[i] = multiCellsList.get(i);
            }
            showMultiMobilePhoneChoice(ctx, mobileUser.getUnm(), multiCells, onMultiCellsListener);
            return true;
        }
        return false;

    }


    private static String mCallName;

    public static void showMultiMobilePhoneChoice(final Context ctx, String username, String[] multiMobile, final OnMultiCellsListener onMultiCellsListener) {
        mCallName = username;
        mOnMultiCellsListener = onMultiCellsListener;
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(ctx);
        View view = View.inflate(ctx, R.layout.ccp_alert_switch, null);
        LinearLayout switchContainer = (LinearLayout) view.findViewById(R.id.switcher_container);
        TextView tip = (TextView) view.findViewById(R.id.ytx_tips_tv);
        tip.setVisibility(View.GONE);
        // Each number becomes one tappable row with its own listener instance, all pointing at the
        // same container.
        for (String mobile : multiMobile) {
            setDialogItemView(ctx, switchContainer, mobile, new ItemClickListener(ctx, switchContainer));
        }
        builder.setSubCustomView(view);
        RXAlertDialog d = builder.create();

        // Lets ItemClickListener reach the dialog through the container it holds, so it can
        // dismiss it.
        switchContainer.setTag(d);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the shared listener only if it still belongs to this dialog, so closing
                // an older dialog cannot wipe a newer dialog's listener.
                if (mOnMultiCellsListener == onMultiCellsListener) {
                    mOnMultiCellsListener = null;
                }
            }
        });
        d.show();
    }

    public static void setDialogItemView(Context ctx, LinearLayout switchContainer, CharSequence name, View.OnClickListener lis) {
        TextView tip = (TextView) View.inflate(ctx, R.layout.radio_btn_item, null);
        tip.setText(name);
        // The click handler reads this tag back as the chosen number and casts it to String.
        tip.setTag(name);
        switchContainer.addView(tip);
        tip.setOnClickListener(lis);
    }

    public static final class ItemClickListener implements View.OnClickListener {
        Context mCtx;
        private final LinearLayout mSwitchContainer;

        public ItemClickListener(Context ctx, LinearLayout switchContainer) {
            this.mCtx = ctx;
            this.mSwitchContainer = switchContainer;
        }

        @Override
        public void onClick(View v) {
            // The cast holds because showMultiMobilePhoneChoice passes String numbers as the row
            // names.
            String labelName = (String) v.getTag();
            if (null != mOnMultiCellsListener) {
                mOnMultiCellsListener.onMultiCellSelect(labelName);
            }
            // The listener has already been called; dismissal and clearing are posted to the
            // view's queue, so they run after this handler returns.
            v.post(new Runnable() {
                @Override
                public void run() {
                    Dialog d = (Dialog) mSwitchContainer.getTag();
                    d.dismiss();
                    mOnMultiCellsListener = null;
                }
            });

        }
    }

    public interface OnMultiCellsListener {
        void onMultiCellSelect(String phonenumber);
    }
}
