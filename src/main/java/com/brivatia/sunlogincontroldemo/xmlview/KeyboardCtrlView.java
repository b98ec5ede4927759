package com.brivatia.sunlogincontroldemo.xmlview;

import android.util.SparseArray;
import android.view.View;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The bar above the keyboard: latching keys Ctrl, Shift, Alt, Win, Fun (shows the basic keys) and
 * More (shows the function keys), and Pack up. A tap toggles a latch; the listener sees the key
 * pressed (isPressed) while it is latched. mKey: view id to the remote key's name.
 */
public class KeyboardCtrlView extends KeyboardPanel {
    public static final SparseArray<String> mKey = keys(
            R.id.btn_id_ctrl, "LCONTROL", R.id.btn_id_shift, "LSHIFT", R.id.btn_id_alt, "LALT", R.id.btn_id_win, "LWIN");
    private final SparseArray<Boolean> latched = new SparseArray<>();

    public KeyboardCtrlView(View root) {
        super(root, mKey);
        bindClicks(R.id.btn_id_fun, R.id.btn_id_more_one, R.id.btn_id_pack_up);
    }

    @Override
    protected void onKeyClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_id_pack_up) {
            boolean down = !isDown(id);
            latched.put(id, down);
            v.setSelected(down);
            v.setPressed(down);
        }
        dispatchClick(v);
    }

    /** Clicks the bar's button id, as a tap would. */
    public void performSubViewClick(int id) {
        View v = root.findViewById(id);
        if (v != null) {
            onKeyClick(v);
        }
    }

    private boolean isDown(int id) {
        return latched.get(id, false);
    }

    public boolean isCtrlDown() {
        return isDown(R.id.btn_id_ctrl);
    }

    public boolean isShiftDown() {
        return isDown(R.id.btn_id_shift);
    }

    public boolean isAltDown() {
        return isDown(R.id.btn_id_alt);
    }

    public boolean isWinDown() {
        return isDown(R.id.btn_id_win);
    }

    public boolean isFunDown() {
        return isDown(R.id.btn_id_fun);
    }

    public boolean isMoreDown() {
        return isDown(R.id.btn_id_more_one);
    }
}
