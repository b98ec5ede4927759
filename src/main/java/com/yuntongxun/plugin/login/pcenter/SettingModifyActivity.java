/*
 * Edits one profile text field and hands the edited string back to the calling screen. The
 * "mEditMode" extra selects the field: nickname, signature or mobile number. onCreate closes the
 * screen at once unless there is a logged-in user and cached client info. initView then picks a
 * title, character limit and starting text for the mode, attaches a watcher that keeps a
 * remaining-characters counter and enforces the limit, and installs a Save action. Save returns
 * the text under "modify_content" with RESULT_OK.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

public class SettingModifyActivity extends ECSuperActivity {
    
    /**
     * Maximum characters for the current mode; 32 stays in force for any mode initView does not
     * recognise.
     */
    private int limitCount = 32;
    private String mEditMode;
    private RXClientInfo clientInfo;
    private EditText modifyText;
    private TextView limit;
    private View good_autograph;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AppMgr.getUserId() == null){
            finish();
            return ;
        }

        clientInfo = UserManager.getClientInfo();

        if(clientInfo == null){
            finish();
            return ;
        }

        initView();
        // Runs after initView because filling the field there fires the watcher, which enables all
        // action items; disabling item 0 afterwards keeps Save off until the user actually edits.
        setSingleActionMenuItemEnabled(0,false);
    }

    private void initView() {
        String title = getString(R.string.str_account);

        Bundle bundle = getIntent().getExtras();
        mEditMode = bundle.getString("mEditMode");
        limit = (TextView) findViewById(R.id.limit);
        modifyText = (EditText) findViewById(R.id.modify_text);
        good_autograph = findViewById(R.id.good_autograph);
        String content = "";
        // A mode matching none of these branches keeps limit 32, the account title and empty
        // starting text.
        if (mEditMode.equals(SettingAccountInfoActivity.MODIFY_NICK)) {
            title = getString(R.string.str_nick);
            limitCount = 32;
            content = clientInfo.getNickname().trim();
            good_autograph.setVisibility(View.VISIBLE);
        } else if (mEditMode.equals(SettingAccountInfoActivity.MODIFY_SIGNATURE)) {
            modifyText.setFilters(new InputFilter[] { CheckUtil.getNoInputEmoFilter() });
            title = getString(R.string.str_signature).trim();
            limitCount = 30;
            // An empty signature is replaced with the not-yet-filled placeholder, which is later
            // shown as a hint instead of real text.
            content = TextUtil.isEmpty(clientInfo.getSignature()) ? getString(R.string.comm_not_yet_filled_in) : clientInfo.getSignature();
        } else if (mEditMode.equals(SettingAccountInfoActivity.MODIFY_MOBILE)) {
            title = getString(R.string.mobile_name);
            limitCount = 11;
        }

        // Shows remaining/limit before any text is set, e.g. 11/11 for a mobile number.
        limit.setText(limitCount + "/" + limitCount);
        modifyText.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionEnd;
            private int selectionStart;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previousText = s;
                SettingModifyActivity.this.setAllActionBarMenuItemEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter example: limit 30 with 12 characters typed gives 18/30.
                int count = limitCount - s.length();
                limit.setText(count + "/" + limitCount);
                selectionStart = modifyText.getSelectionStart();
                selectionEnd = modifyText.getSelectionEnd();
                // When the text has grown past the limit, the character just before the cursor is
                // deleted and the text is written back with the cursor restored, trimming typed
                // input back to limitCount.
                if (previousText.length() > limitCount) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    modifyText.setText(s);
                    modifyText.setSelection(tempSelection);
                }
            }
        });
        // Compared against the placeholder so an empty signature appears as a hint and the
        // returned text stays empty unless the user types.
        if (content.equals(getString(R.string.comm_not_yet_filled_in))) {
            SpannableString contents = new SpannableString(content);
            modifyText.setHint(contents);
        } else {
            modifyText.setText(content);
        }

        // Wrapped in a try because when the placeholder went to the hint the field is empty, and a
        // cursor position past the end of the text raises an exception.
        try {
            modifyText.setSelection(content.length());
        } catch(Exception e) {
            e.printStackTrace();
        }

        setActionBarTitle(title);
        setActionMenuItem(0, this.getString(R.string.str_save), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                SettingModifyActivity.this.hideSoftKeyboard();
                Intent intent = new Intent();
                // The caller receives the field's text as typed, without trimming.
                intent.putExtra("modify_content",modifyText.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                return true;
            }
        }, ActionMenuItem.ActionType.BUTTON);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_modify;
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }
}
