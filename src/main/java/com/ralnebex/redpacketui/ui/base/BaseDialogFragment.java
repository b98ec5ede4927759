package com.ralnebex.redpacketui.ui.base;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the wallet dialogs; keeps the context it is attached to.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
