package com.obrevo.updatelibrary.update;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing the given layout in the given style.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int style, int layout) {
        super(context, style);
        setContentView(layout);
    }
}
