/*
 * Shows a list of language names from a string array, marks the current app language, and on the
 * action-bar menu item saves a newly chosen locale and restarts into a launcher screen. onCreate
 * runs initView before initData because initData attaches the adapter to the RecyclerView that
 * initView looks up. Two indices are shared: originalPosition, derived once from the stored
 * locale, and selectPosition, updated by item clicks. The menu handler compares them to decide
 * between saving and simply finishing. Positions 0 to 3 map to simplified Chinese, English, Korean
 * and Taiwan Chinese in both initData and switchLanguage, so the array's order must follow that
 * mapping.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.login.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 语言设置
 */

public class LanguageActivity extends SuperPresenterActivity {


    private RecyclerView mRecyclerView;

    private LanguageListAdapter mAdapter;

    /**
     * Backing list handed to the adapter; it is filled once in initData from the language_list
     * string array.
     */
    private List<String> languageList = new ArrayList<>();

    /**
     * Both indices start at 0, so a saved locale matching none of the four cases below leaves the
     * first row marked as current.
     */
    private int selectPosition = 0;
    private int originalPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_language;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    private void initData() {
        String[] languageArray = getResources().getStringArray(R.array.language_list);
        if (languageArray.length > 0) {
            languageList.addAll(Arrays.asList(languageArray));
        }
        mAdapter = new LanguageListAdapter(this, R.layout.layout_language_item, languageList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (languageList == null) {
                    return;
                }
                // Ignores click positions outside the list so selectPosition only ever holds an
                // index of a real row.
                if (position < 0 || position >= languageList.size()) {
                    return;
                }
                mAdapter.setSelectPosition(position);
                selectPosition = position;
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);


        Locale locale = LanguageSettingUtil.getLocalLanguage(this);
        // Matching is by toString, so both language and country must agree; for example a saved
        // locale "en" matches the English case, but "en_US" matches nothing and leaves
        // originalPosition at 0.
        if (Locale.SIMPLIFIED_CHINESE.toString().equals(locale.toString())) {
            originalPosition = 0;
        } else if (Locale.ENGLISH.toString().equals(locale.toString())) {
            originalPosition = 1;
        } else if (Locale.KOREA.toString().equals(locale.toString())) {
            originalPosition = 2;
        } else if (Locale.TAIWAN.toString().equals(locale.toString())) {
            originalPosition = 3;
        }
        selectPosition = originalPosition;
        mAdapter.setSelectPosition(selectPosition);

    }

    private void initView() {
        setActionBarTitle(R.string.setting_language);
        setActionMenuItem(0, getString(R.string.setting_language_done), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Tapping done without changing the row writes no setting and just closes the
                // screen.
                if (selectPosition != originalPosition) {
                    switchLanguage(selectPosition);
                } else {
                    finish();
                }
                return true;
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

    }

    private void switchLanguage(int position) {

        // The progress dialog stays up through the 1000 ms delay below and is dismissed just
        // before the restart.
        showPostingDialog(R.string.tip_setting_language);
        if (position == 0) {
            LanguageSettingUtil.saveLanguageSetting(this, Locale.SIMPLIFIED_CHINESE);
        } else if (position == 1) {
            LanguageSettingUtil.saveLanguageSetting(this, Locale.ENGLISH);
        } else if (position == 2) {
            LanguageSettingUtil.saveLanguageSetting(this, Locale.KOREA);
        } else if (position == 3) {
            LanguageSettingUtil.saveLanguageSetting(this, Locale.TAIWAN);
        }
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                Intent intent = new Intent();
                intent.setClassName(LanguageActivity.this, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
                // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so
                // screens are recreated from the launcher rather than resumed from the old stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, 1000L);
    }
}
