/*
 * A confirm dialog with a title, a message, two buttons and a checkbox. The constructor inflates
 * and wires every view, so the setters work before show, and onCreate only attaches the view. The
 * button setters return this for chaining. A click runs the matching stored listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE and then cancels the dialog.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivatia.sunlogincontroldemo.R;

public class CheckDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mMessage;
    private View mView;
    private CheckBox mCheckBox;
    private DialogInterface.OnClickListener mOkListener, mCancelListener;
    /**
     * A caller-chosen tag, stored and returned without being read anywhere here.
     */
    private int mId;
    private Button btnOk, btnCancel;

    public CheckDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    public CheckDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The cast throws ClassCastException unless the context is an Activity.
        mView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_check, null);
        mMessage = mView.findViewById(R.id.text_message);
        mTitle = mView.findViewById(R.id.text_title);
        btnOk = mView.findViewById(R.id.button_ok);
        btnCancel = mView.findViewById(R.id.button_cancel);
        mCheckBox = mView.findViewById(R.id.dialog_check);
        // Both buttons route to onClick below, which decides by view id.
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setId(int tag) {
        mId = tag;
    }

    public int getId() {
        return mId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // The back key does not close it; only the two buttons do.
        setCancelable(false);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setMessageText(String message) {
        mMessage.setText(message);
    }

    public CheckDialog setPositiveButton(int resId) {
        // The label-only overloads keep whatever listener is already stored.
        return setPositiveButton(resId, mOkListener);
    }

    public CheckDialog setPositiveButton(String text) {
        return setPositiveButton(text, mOkListener);
    }

    public CheckDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // Resolves the string, then delegates to the CharSequence version, which does the actual
        // work.
        return setPositiveButton(getContext().getString(resId), listener);
    }

    public CheckDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        btnOk.setText(text);
        // A null listener is allowed; the button still closes the dialog.
        mOkListener = listener;
        return this;
    }

    public CheckDialog setNegativeButton(int resId) {
        return setNegativeButton(resId, mCancelListener);
    }

    public CheckDialog setNegativeButton(String text) {
        return setNegativeButton(text, mCancelListener);
    }

    public CheckDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        // Same delegation as the positive button, returning this explicitly.
        setNegativeButton(getContext().getString(resId), listener);
        return this;
    }

    public CheckDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.button_ok == id) {
            if (mOkListener != null) mOkListener.onClick(CheckDialog.this, DialogInterface.BUTTON_POSITIVE);
        } else if (R.id.button_cancel == id) {
            if (mCancelListener != null) mCancelListener.onClick(CheckDialog.this, DialogInterface.BUTTON_NEGATIVE);
        }
        // Runs after the listener, so the listener still sees the dialog showing and can read
        // isChecked.
        cancel();
    }

    public CheckDialog setCheckButton(int resId) {
        mCheckBox.setText(resId);
        return this;
    }

    public CheckDialog setCheckButton(CharSequence msg) {
        mCheckBox.setText(msg);
        return this;
    }

    public CheckDialog setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
        return this;
    }

    /**
     * Reads the live checkbox, so the value is still available after the dialog is cancelled.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }
}
