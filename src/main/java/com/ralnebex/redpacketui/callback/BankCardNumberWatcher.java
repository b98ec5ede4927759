/*
 * Watches a card-number EditText and calls four hooks for the screen. afterTextChanged regroups
 * the text in blocks of four and asks for a bank lookup when the first six characters change. It
 * reports completion once the lookup has set cardBinFound and the length reaches cardNumberLength,
 * and it reports every change. Losing focus with text reports completion as well. The lookup
 * result must be written back to the two public fields for the completion check to work.
 */
package com.ralnebex.redpacketui.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Groups a card number in fours while typing, asks for the card's bank once six digits are in,
 * and reports when the field is cleared or left. cardBinFound and cardNumberLength are set by the
 * bank lookup.
 */
public abstract class BankCardNumberWatcher implements TextWatcher, View.OnFocusChangeListener {
    public boolean cardBinFound;
    /**
     * 19 until a lookup sets the real length. It is compared with the digit count, spaces
     * excluded.
     */
    public int cardNumberLength = 19;
    private final EditText editText;
    /**
     * Set while this watcher rewrites the text, because setText runs afterTextChanged again and
     * that nested pass must do nothing.
     */
    private boolean formatting;
    /**
     * Holds the first six characters last sent to onQueryCardBin, so further typing does not
     * repeat the lookup.
     */
    private String queriedBin = "";

    public BankCardNumberWatcher(EditText editText) {
        this.editText = editText;
        // Only the focus listener is registered here. afterTextChanged runs only once this object
        // is added to the field as a TextWatcher.
        editText.setOnFocusChangeListener(this);
    }

    public abstract void onCleared();

    public abstract void onContentChanged();

    public abstract void onQueryCardBin(String currentContent);

    public abstract void onCardNumberInputDone(boolean hasFocus);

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
        // Only spaces are removed, so any other character counts as a digit in the grouping and
        // length checks.
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before every fourth character after the first. For example,
            // "6222021234" becomes "6222 0212 34".
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        // The text is rewritten only when grouping changed it, which stops a rewrite loop.
        if (!sb.toString().equals(s.toString())) {
            formatting = true;
            editText.setText(sb);
            // The cursor goes to the end after a rewrite, even when the edit was in the middle.
            editText.setSelection(editText.getText().length());
            formatting = false;
        }
        if (digits.isEmpty()) {
            // Clearing resets the queried prefix and the lookup flag, so typing the same prefix
            // again queries again.
            queriedBin = "";
            cardBinFound = false;
            onCleared();
        } else if (digits.length() >= 6 && !digits.substring(0, 6).equals(queriedBin)) {
            queriedBin = digits.substring(0, 6);
            // The whole digit string is passed, not just the six-character prefix. For example,
            // "62220212" queries once with "62220212", and more digits keep the same prefix and
            // send no new query.
            onQueryCardBin(digits);
        }
        // Fires on every change that leaves exactly cardNumberLength digits, as long as the lookup
        // has set cardBinFound.
        if (cardBinFound && digits.length() == cardNumberLength) {
            onCardNumberInputDone(true);
        }
        // Runs on every outer pass, after clearing, lookup and completion are handled.
        onContentChanged();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the field with any text, even a partial number, reports completion with hasFocus
        // false.
        if (!hasFocus && editText.getText().length() > 0) {
            onCardNumberInputDone(false);
        }
    }
}
