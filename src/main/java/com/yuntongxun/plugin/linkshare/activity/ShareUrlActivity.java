package com.yuntongxun.plugin.linkshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;

/**
 * The link to share, typed by the user with an optional title. OK returns them with RESULT_OK as "extra_share_url"
 * and "extra_share_title" (the moment editor's REQUEST_CODE_LINK); back returns nothing.
 */
public class ShareUrlActivity extends ECSuperActivity {

    private EditText urlEt;
    private EditText titleEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlEt = (EditText) findViewById(R.id.share_url_et);
        titleEt = (EditText) findViewById(R.id.share_title_et);
        setActionBarTitle(R.string.main_plug_share_link);
        setActionMenuItem(0, getString(android.R.string.ok), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String url = urlEt.getText().toString().trim();
                // nothing typed: the editor would take an empty link for a cancel and close
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                hideSoftKeyboard();
                setResult(RESULT_OK, new Intent().putExtra("extra_share_url", url)
                        .putExtra("extra_share_title", titleEt.getText().toString().trim()));
                finish();
                return true;
            }
        }, ActionMenuItem.ActionType.BUTTON);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_url;
    }
}
