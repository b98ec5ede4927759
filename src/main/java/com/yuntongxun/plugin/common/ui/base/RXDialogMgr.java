/*
 * Creates the plug-ins' standard dialogs from RXAlertDialog and RXProgressDialog and registers
 * each with its screen's lifecycle before showing it. The alert variants share one path: a builder
 * is filled in, canShow checks the context, and show creates, registers and displays the dialog,
 * returning null when nothing can be shown. The edit dialog builds its own input view and keeps
 * the dialog open until the listener accepts the text. The progress dialog is always created and
 * registered, but shown only when the context allows it.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;

/**
 * Shows the plug-ins' standard dialogs (alert, edit, progress) and closes the dialogs put here
 * when their screen is destroyed.
 */
public class RXDialogMgr {

    /** The text of an edit dialog was confirmed; true closes the dialog. */
    public interface OnEditDialogClickListener {
        /**
         * Returning false keeps the dialog open so the text can be corrected.
         */
        boolean onEditClick(CharSequence text);
    }

    /** Ties the dialog to its screen: it is dismissed when the screen is destroyed. */
    public static void putDialog(Context context, final Dialog dialog) {
        // Only contexts with a lifecycle, such as AndroidX activities, can be tracked. With any
        // other context the dialog is not tied to a screen.
        if (dialog == null || !(context instanceof LifecycleOwner)) {
            return;
        }
        final Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer removes itself, so the lifecycle no longer refers to the dialog
                    // once the screen is destroyed.
                    lifecycle.removeObserver(this);
                    // Only a showing dialog is dismissed; one already closed needs nothing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    private static boolean canShow(Context context) {
        // A null context or a finishing activity cannot host a window. Any other context passes,
        // including one that is not an activity.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    private static RXAlertDialog show(Context context, RXAlertDialog.Builder builder) {
        if (!canShow(context)) {
            return null;
        }
        // Registered before show, so a dialog still open when the screen is destroyed gets closed.
        RXAlertDialog dialog = builder.create();
        putDialog(context, dialog);
        dialog.show();
        return dialog;
    }

    /** A message with an OK button. */
    public static RXAlertDialog showDialog(Context context, String title, String message, boolean cancelable) {
        // Checked here as well because the builder is made from the context before show runs
        // canShow.
        if (context == null) {
            return null;
        }
        return show(context, new RXAlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).setCancelable(cancelable));
    }

    public static RXAlertDialog showDialog(Context context, String title, String message,
                                           DialogInterface.OnClickListener positive) {
        return showDialog(context, title, message, positive, null);
    }

    /** OK and cancel buttons. */
    public static RXAlertDialog showDialog(Context context, String title, String message,
                                           DialogInterface.OnClickListener positive,
                                           DialogInterface.OnClickListener negative) {
        if (context == null) {
            return null;
        }
        return show(context, new RXAlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative));
    }

    /** A message with one button. */
    public static RXAlertDialog showDialog(Context context, int title, int message, int button,
                                           DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        return show(context, new RXAlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener));
    }

    /** A custom view with OK and cancel buttons. */
    public static RXAlertDialog showDialog(Context context, String title, View view,
                                           DialogInterface.OnClickListener positive,
                                           DialogInterface.OnClickListener negative) {
        if (context == null) {
            return null;
        }
        // The button texts are the platform OK and cancel strings, read through this context.
        return showDialog(context, title, view, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), positive, negative);
    }

    /** A custom view with two buttons. */
    public static RXAlertDialog showDialog(Context context, String title, View view, String positiveText,
                                           String negativeText, DialogInterface.OnClickListener positive,
                                           DialogInterface.OnClickListener negative) {
        if (context == null) {
            return null;
        }
        return show(context, new RXAlertDialog.Builder(context).setTitle(title).setSubCustomView(view)
                .setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative));
    }

    /** An edit dialog: the text to change, a line of description under it. */
    public static RXAlertDialog showDialog(Context context, String title, String text, String description,
                                           boolean showKeyboard, OnEditDialogClickListener listener) {
        return showDialog(context, title, text, description, null, showKeyboard, listener);
    }

    /**
     * An edit dialog: title, the text to change, a description (may be null), the input hint and
     * whether the keyboard opens at once; OK hands the text to the listener.
     */
    public static RXAlertDialog showDialog(Context context, String title, String text, String description, String hint,
                                           boolean showKeyboard, final OnEditDialogClickListener listener) {
        if (!canShow(context)) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // An empty or null description adds no line, which leaves the edit field as the only
        // child.
        if (!TextUtils.isEmpty(description)) {
            TextView desc = new TextView(context);
            desc.setText(description);
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            content.addView(desc);
        }
        final EditText edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setText(text);
        edit.setHint(hint);
        // Moves the cursor to the end of the text; for "abc" the cursor sits at 3. Null text keeps
        // the default cursor position.
        if (text != null) {
            edit.setSelection(text.length());
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Puts 8 dp above the field; at density 3.0 that is 24 px.
        lp.topMargin = (int) (8 * density);
        content.addView(edit, lp);
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(context).setTitle(title).setSubCustomView(content)
                .setNegativeButton(android.R.string.cancel, null);
        final RXAlertDialog dialog = builder.create();
        // The OK button is added to the created dialog rather than the builder, because its click
        // must read the field and decide for itself whether to close.
        dialog.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // With no listener, any text is accepted. Otherwise the listener's true closes the
                // dialog and false leaves it open.
                if (listener == null || listener.onEditClick(edit.getText())) {
                    d.dismiss();
                }
            }
        }, false);
        putDialog(context, dialog);
        // Set before show, so that when requested the keyboard comes up together with the dialog.
        if (showKeyboard && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
        // Focus moves to the field after showing so that typing goes there.
        edit.requestFocus();
        return dialog;
    }

    /** A progress dialog with the text; the listener hears when it is cancelled. */
    public static RXProgressDialog showProgress(Context context, String text, DialogInterface.OnCancelListener listener) {
        // Built and registered even for a context that cannot show it, so the caller always gets a
        // dialog back. When canShow fails, the dialog is returned without being shown.
        RXProgressDialog dialog = new RXProgressDialog(context, text);
        dialog.setOnCancelListener(listener);
        putDialog(context, dialog);
        if (canShow(context)) {
            dialog.show();
        }
        return dialog;
    }
}
