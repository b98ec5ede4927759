/*
 * Builds a plain alert from the arguments packed by newInstance, showing the message with one OK
 * button.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.base.BaseDialogFragment;

/**
 * Shows a server message with a single OK; code is the request that failed (-1: none in particular).
 */
public class TipsDialog extends BaseDialogFragment {

    public static TipsDialog newInstance(int code, String message) {
        TipsDialog dialog = new TipsDialog();
        Bundle args = new Bundle();
        args.putInt("tips_code", code);
        args.putString("tips_message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the alert shows an empty message instead of failing on a null bundle.
        String message = getArguments() != null ? getArguments().getString("tips_message") : "";
        // A null listener on the positive button means a tap only dismisses the dialog.
        return new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.btn_ok, null).create();
    }
}
