/*
 * Builds an AlertDialog from the message and code stored in its arguments, so both survive
 * recreation, while the callback is a plain field set by the caller. OK calls both confirm hooks;
 * Cancel appears only for code 102 and calls both dismiss hooks. All four hooks have empty
 * defaults, so each listener reacts only to the pair it overrides.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.base.BaseDialogFragment;

/**
 * A message dialog. Code 102 asks to confirm (OK / Cancel) and tells the callback; any other code
 * (100) only informs, with a single OK.
 */
public class HintMessageDialog extends BaseDialogFragment {
    /**
     * Not kept in the arguments: after recreation it stays null until set again, and the buttons
     * then notify no one.
     */
    private HintMessageCallback callback;

    public static HintMessageDialog newInstance(String message, int code) {
        HintMessageDialog dialog = new HintMessageDialog();
        Bundle args = new Bundle();
        args.putString("hint_message", message);
        args.putInt("hint_code", code);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Both setters assign the same field, so whichever is called last wins.
     */
    public void setCallback(HintMessageCallback callback) {
        this.callback = callback;
    }

    public void setHintMessageCallback(HintMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the code reads as 0, which gives an OK-only dialog, and the message is
        // null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        boolean confirm = args.getInt("hint_code") == 102;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("hint_message"))
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onRemoveConfirmed();
                            // The removal hook always runs before the hint hook on the same
                            // callback.
                            callback.onHintConfirmed();
                        }
                    }
                });
        if (confirm) {
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onRemoveCancelled();
                        // Closing the dialog without pressing a button calls none of these hooks.
                        callback.onHintDismissed();
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * The card list answers a removal (onRemove*), the wallet a hint (onHint*); each implements its
     * pair and the dialog tells both.
     */
    public interface HintMessageCallback {
        default void onRemoveConfirmed() {
        }

        default void onRemoveCancelled() {
        }

        default void onHintConfirmed() {
        }

        default void onHintDismissed() {
        }
    }
}
