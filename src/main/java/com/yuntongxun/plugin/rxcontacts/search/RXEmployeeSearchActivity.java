/*
 * Hosts one SearchResultFragment in fl_container and passes it the text of the search box when the
 * user submits. The fragment is looked up before being created, so only one instance is ever
 * added, and the soft keyboard is hidden after each search.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.rxcontacts.R;

/**
 * 搜索联系人 (from SearchEntranceActivity, "add friend"): a search box over SearchResultFragment, which
 * searches the people of the company online; a tapped person opens the contact card, where they can be added.
 */
public class RXEmployeeSearchActivity extends ECSuperActivity {

    private SearchResultFragment mResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.person_add_other);
        // After the activity is re-created the FragmentManager has already put the old fragment
        // back; reusing it avoids adding a second copy on top.
        mResultFragment = (SearchResultFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (mResultFragment == null) {
            mResultFragment = SearchResultFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mResultFragment).commit();
        }
        final EditText searchEt = (EditText) findViewById(R.id.search_et);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME search action or on any key-down event the box reports, which
                // covers a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The text is trimmed but may be empty; the fragment decides what an empty
                    // query does.
                    mResultFragment.doSearch(searchEt.getText().toString().trim());
                    hideSoftKeyboard();
                    // Returning true consumes the action so the box does not handle it as well.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_employee_search;
    }
}
