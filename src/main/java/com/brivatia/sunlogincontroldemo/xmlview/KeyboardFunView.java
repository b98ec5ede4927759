package com.brivatia.sunlogincontroldemo.xmlview;

import android.util.SparseArray;
import android.view.View;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The function keys F1-F12, held down on the remote as long as they are touched. mKey: view id to
 * the remote key's name.
 */
public class KeyboardFunView extends KeyboardPanel {
    public static final SparseArray<String> mKey = keys(
            R.id.btn_id_f1, "F1", R.id.btn_id_f2, "F2", R.id.btn_id_f3, "F3", R.id.btn_id_f4, "F4",
            R.id.btn_id_f5, "F5", R.id.btn_id_f6, "F6", R.id.btn_id_f7, "F7", R.id.btn_id_f8, "F8",
            R.id.btn_id_f9, "F9", R.id.btn_id_f10, "F10", R.id.btn_id_f11, "F11", R.id.btn_id_f12, "F12");

    public KeyboardFunView(View root) {
        super(root, mKey);
        bindTouches();
    }
}
