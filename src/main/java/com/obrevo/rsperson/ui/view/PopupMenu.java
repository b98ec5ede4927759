/*
 * Builds a dark two-item popup in code and shows it below an anchor view of the activity, or at
 * the window's top-end corner when no anchor is found. A tap first dismisses the popup. It then
 * either goes wholly to the caller's listener or runs the built-in action: open BranchActivity for
 * a new group chat and post a sticky event, or ask for camera permission and open the scan screen.
 * controlWindowAlpha works on its own; callers dim and restore the window themselves.
 */
package com.obrevo.rsperson.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.ui.activity.BranchActivity;
import com.obrevo.rsperson.ui.activity.HuaWeiScanActivity;
import com.obrevo.rsperson.util.MaterialDialogUtil;
import com.obrevo.rsperson.permission.LCPermissionUtils;
import com.obrevo.rsperson.permission.LCRequestCode;

import org.greenrobot.eventbus.EventBus;

/**
 * The "+" menu of the tab screens: start a group chat, scan a code. A listener, when given, gets
 * the tapped item instead (view id 0 group chat, 1 scan).
 */
public class PopupMenu extends PopupWindow implements View.OnClickListener {
    /**
     * Used as the view ids of the two items, which onClick and a caller's listener tell apart
     * through getId.
     */
    private static final int ITEM_GROUP_CHAT = 0;
    private static final int ITEM_SCAN = 1;

    private final Activity mActivity;
    private final View.OnClickListener mListener;

    public PopupMenu(Activity activity, View.OnClickListener listener) {
        super(activity);
        mActivity = activity;
        mListener = listener;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#333333"));
        root.addView(item(activity, ITEM_GROUP_CHAT, "发起群聊"));
        root.addView(item(activity, ITEM_SCAN, "扫一扫"));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with focusable and outside-touchable, this lets a tap outside the popup or the
        // back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView item(Activity activity, int id, String text) {
        TextView tv = new TextView(activity);
        tv.setId(id);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // 14 dp truncated to int; at density 3 that is 42 px top and bottom and 84 px at the
        // sides.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Shows the menu below the view with this id in the activity.
     */
    public void showLocation(int anchorId) {
        View anchor = mActivity.findViewById(anchorId);
        if (anchor != null) {
            // Gravity END lines up the popup's end edge with the anchor's end edge rather than its
            // start.
            showAsDropDown(anchor, 0, 0, Gravity.END);
        } else {
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    /**
     * Dims (alpha < 1) or restores (1) the activity window behind the menu.
     */
    public void controlWindowAlpha(Activity activity, float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Applies to the whole activity window, and nothing here resets it, so a caller that dims
        // must set 1 again, e.g. when the popup is dismissed.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onClick(v);
            // A listener replaces both built-in actions.
            return;
        }
        if (v.getId() == ITEM_GROUP_CHAT) {
            Intent intent = new Intent(mActivity, BranchActivity.class);
            intent.putExtra(BranchActivity.SELECT_CONTACT_SRC, BranchActivity.SRC_CREATE_GROUP_CHAT);
            mActivity.startActivity(intent);
            // Sticky, so a subscriber that registers after this post still receives the latest
            // such event.
            EventBus.getDefault().postSticky(new MessageNoticeEntity(4));
        } else if (v.getId() == ITEM_SCAN) {
            // The scan screen opens only from the granted callback; a denial shows the
            // denied-permission dialog instead.
            LCPermissionUtils.requestPermissions(mActivity, LCRequestCode.CAMERA, new String[]{"android.permission.CAMERA"},
                    new LCPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            mActivity.startActivity(new Intent(mActivity, HuaWeiScanActivity.class));
                        }

                        @Override
                        public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                            MaterialDialogUtil.showDeniedPermission(mActivity, "相机", "扫码功能");
                        }
                    });
        }
    }
}
