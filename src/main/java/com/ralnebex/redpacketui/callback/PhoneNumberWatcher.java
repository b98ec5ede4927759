/*
 * Keeps a mobile number in an EditText grouped as 3, 4 and the remaining digits while the user
 * types, and calls the subclass's onContentChanged after every edit. afterTextChanged strips the
 * spaces, rebuilds the grouped text and writes it back only when it differs. A flag guards that
 * write so the nested callback it triggers returns at once.
 */
package com.ralnebex.redpacketui.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a mobile number as "138 0013 8000" while typing and reports each change.
 */
public abstract class PhoneNumberWatcher implements TextWatcher {
    private final EditText editText;
    /**
     * True only while afterTextChanged is writing its own text; it stops the nested call from
     * formatting again or reporting the change twice.
     */
    private boolean formatting;

    public PhoneNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    public abstract void onContentChanged();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before the 4th and 8th digits, so "13800138000" becomes "138 0013 8000";
            // any digits past the 11th stay in the last group.
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        if (!sb.toString().equals(s.toString())) {
            formatting = true;
            editText.setText(sb);
            // Moves the cursor to the end, because setText does not keep the old cursor position.
            editText.setSelection(editText.getText().length());
            formatting = false;
        }
        onContentChanged();
    }
}
