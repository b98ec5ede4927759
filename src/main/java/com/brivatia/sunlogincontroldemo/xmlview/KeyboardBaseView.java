package com.brivatia.sunlogincontroldemo.xmlview;

import android.util.SparseArray;
import android.view.View;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The basic keys (Esc, Tab, arrows, Home/End, page keys, Insert/Delete, Enter, Backspace); a tap
 * presses and releases the key. mKey: view id to the remote key's name.
 */
public class KeyboardBaseView extends KeyboardPanel {
    public static final SparseArray<String> mKey = keys(
            R.id.btn_id_esc, "ESCAPE", R.id.btn_id_tab, "TAB", R.id.btn_id_up, "UP", R.id.btn_id_down, "DOWN",
            R.id.btn_id_left, "LEFT", R.id.btn_id_right, "RIGHT", R.id.btn_id_home, "HOME", R.id.btn_id_end, "END",
            R.id.btn_id_pgup, "PRIOR", R.id.btn_id_pgdn, "NEXT", R.id.btn_id_ins, "INSERT", R.id.btn_id_del, "DELETE",
            R.id.btn_id_enter, "RETURN", R.id.btn_id_back, "BACK");

    public KeyboardBaseView(View root) {
        super(root, mKey);
        bindClicks();
    }
}
