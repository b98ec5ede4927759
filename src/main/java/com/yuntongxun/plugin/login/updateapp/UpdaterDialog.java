/*
 * A progress dialog whose layout and theme follow one of three style constants, using its own
 * message TextView and spinner instead of ProgressDialog's built-in views. createCCPProgressDialog
 * picks the theme and builds the dialog, and showCCPProgressDialog also shows it. onCreate then
 * installs the inflated view in a full-width window. Updater reaches the message view by the same
 * id to change the text after a check.
 */
package com.yuntongxun.plugin.login.updateapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.login.R;

/**
 * This class use for progress dialog
 *
 */
public class UpdaterDialog extends ProgressDialog {

    /**
     * Select both the layout inflated in the constructor and the theme chosen in
     * createCCPProgressDialog.
     */
    public static final int STYLE_DIALOG = 0;
    public static final int STYLE_BAR = 1;
    public static final int STYLE_PROGRESS_BG = 2;
    private TextView mProgressMessager;
    private View mDialogView;
    private ProgressBar mProgressBar;
    private int mProgressStyle;

    /**
     * An unknown style keeps the default dialog layout. The icon and message views are looked up
     * by id and are null if the layout lacks that id; hideProgressBar and setMessage check for
     * this.
     */
    public UpdaterDialog(Context context, int theme, int progressStyle) {
        super(context, theme);
        mProgressStyle = progressStyle;
        int resId = R.layout.ccp_progress_dialog;
        switch (progressStyle) {
            case STYLE_DIALOG:
                resId = R.layout.ccp_progress_dialog;
                break;
            case STYLE_BAR:
                resId = R.layout.ccp_progress_bar;
                break;
            case STYLE_PROGRESS_BG:
                resId = R.layout.ccp_progress_dialog_with_bg;
                break;
        }

        mDialogView = View.inflate(context, resId, null);
        mProgressBar = (ProgressBar) mDialogView.findViewById(R.id.ccp_progress_dialog_icon);
        mProgressMessager = (TextView) mDialogView.findViewById(R.id.ccp_progress_dialog_msg);
        // Later calls to setCancelable or setCanceledOnTouchOutside override this.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // STYLE_PROGRESS_BG is left undimmed; the other styles darken the content behind the
        // dialog with a dim amount of 0.65.
        if (mProgressStyle != STYLE_PROGRESS_BG) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.dimAmount = 0.65f;
        }
        // Applies the edited width, height and dim values to the window.
        onWindowAttributesChanged(params);
    }


    /**
     * STYLE_BAR and STYLE_PROGRESS_BG get the alert theme; every other value gets the tips theme.
     */
    public static UpdaterDialog createCCPProgressDialog(Context context, CharSequence message, boolean cancelable, int progressStyle, DialogInterface.OnCancelListener cancelListener) {
        int style = R.style.ccptipsdialog;
        switch (progressStyle) {
            case STYLE_BAR:
                style = R.style.ccpalertdialog;
                break;
            case STYLE_DIALOG:
                style = R.style.ccptipsdialog;
                break;
            case STYLE_PROGRESS_BG:
                style = R.style.ccpalertdialog;
                break;
            default:
                style = R.style.ccptipsdialog;
                break;
        }
        UpdaterDialog mDialog = new UpdaterDialog(context, style, progressStyle);
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        mDialog.setOnCancelListener(cancelListener);
        // Runs after setCancelable, which ties touch-outside to cancelable, so a new dialog does
        // not cancel on an outside tap until setCancelable is called again.
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    public static UpdaterDialog showCCPProgressDialog(
            Context context, CharSequence message, boolean cancelable, int progressStyle, DialogInterface.OnCancelListener cancelListener) {
        UpdaterDialog mDialog = createCCPProgressDialog(context, message, cancelable, progressStyle, cancelListener);
        mDialog.show();
        return mDialog;
    }

    /**
     * GONE removes the spinner from the layout, so the message takes its space.
     */
    public final void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Keeps outside-tap cancelling in step with back-button cancelling.
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public final void setMessage(CharSequence message) {
        // Writes into the layout's own TextView instead of ProgressDialog's built-in message view;
        // a layout without the message id ignores the text.
        if (mProgressMessager != null) {
            mProgressMessager.setText(message);
        }
    }
}
