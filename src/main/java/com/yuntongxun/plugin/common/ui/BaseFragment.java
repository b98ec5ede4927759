/*
 * Gives plug-in fragments a posting dialog, keyboard helpers and a broadcast receiver tied to the
 * fragment's life. registerReceiver registers on the application context and replaces any earlier
 * receiver. onDestroy dismisses the dialog and unregisters the receiver. Broadcasts that arrive
 * while the fragment is not added are dropped before handleReceiver.
 */
package com.yuntongxun.plugin.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;

/**
 * Plug-in fragment with the posting dialog, the soft keyboard and broadcast actions
 * (registerReceiver(actions) -> handleReceiver) that live as long as the fragment.
 */
public class BaseFragment extends RongXinFragment {

    /**
     * Reused across showPostingDialog calls. It is cleared on cancel and dismiss, so the next call
     * rebuilds it on the current activity.
     */
    private RXProgressDialog mPostingDialog;
    private BroadcastReceiver mInternalReceiver;

    /** Listens to the actions until the fragment is destroyed (replacing earlier ones). */
    protected final void registerReceiver(String[] actions) {
        // With no host activity nothing is registered, and an earlier receiver stays.
        Context context = getActivity();
        if (actions == null || context == null) {
            return;
        }
        // Each fragment has at most one receiver; calling again replaces the whole action set.
        unregisterInternalReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            if (action != null) {
                filter.addAction(action);
            }
        }
        mInternalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // isAdded stops broadcasts reaching a fragment that has left its activity, since
                // the application-context receiver can still fire then.
                if (intent != null && intent.getAction() != null && isAdded()) {
                    handleReceiver(ctx, intent);
                }
            }
        };
        // Registration is on the application context, so the receiver lasts until
        // unregisterInternalReceiver runs, not until the activity goes.
        if (Build.VERSION.SDK_INT >= 33) {
            // the app's own broadcasts only
            context.getApplicationContext().registerReceiver(mInternalReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(mInternalReceiver, filter);
        }
    }

    private void unregisterInternalReceiver() {
        // The activity is needed to reach the application context; the reference is cleared either
        // way.
        if (mInternalReceiver != null && getActivity() != null) {
            try {
                getActivity().getApplicationContext().unregisterReceiver(mInternalReceiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
        }
        mInternalReceiver = null;
    }

    /** Called for each broadcast of the actions given to registerReceiver. */
    protected void handleReceiver(Context context, Intent intent) {
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        unregisterInternalReceiver();
        super.onDestroy();
    }

    public void showPostingDialog() {
        // Passes null text, unlike the activity's no-argument overload, which uses the initDialog
        // text.
        showPostingDialog(null, true);
    }

    public void showPostingDialog(int resId) {
        showPostingDialog(getString(resId), true);
    }

    public void showPostingDialog(String text) {
        showPostingDialog(text, true);
    }

    public void showPostingDialog(int resId, boolean cancelable) {
        showPostingDialog(getString(resId), cancelable);
    }

    public void showPostingDialog(String text, boolean cancelable) {
        FragmentActivity activity = getActivity();
        // A detached fragment or a finishing host gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mPostingDialog == null) {
            // Built on the host activity, since a dialog needs an activity window.
            mPostingDialog = new RXProgressDialog(activity, text);
            mPostingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPostingDialog = null;
                }
            });
        } else {
            mPostingDialog.setPressText(text);
        }
        mPostingDialog.setCancelable(cancelable);
        mPostingDialog.setCanceledOnTouchOutside(false);
        if (!mPostingDialog.isShowing()) {
            mPostingDialog.show();
        }
    }

    public void dismissDialog() {
        if (mPostingDialog != null) {
            if (mPostingDialog.isShowing()) {
                mPostingDialog.dismiss();
            }
            mPostingDialog = null;
        }
    }

    public void hideSoftKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With a focused view the keyboard is requested with SHOW_IMPLICIT. Otherwise it is
        // toggled with SHOW_FORCED, which closes an already open keyboard.
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** The host as a plug-in activity, or null when it is none. */
    public AbsRongXinActivity getAbsRongXinActivity() {
        // Null before attach or under any other host, so callers must check.
        return getActivity() instanceof AbsRongXinActivity ? (AbsRongXinActivity) getActivity() : null;
    }
}
