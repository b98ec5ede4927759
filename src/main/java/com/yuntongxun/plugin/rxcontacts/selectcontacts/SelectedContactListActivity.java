/*
 * Shows the selected employees passed in under the list extra and lets the user drop them by
 * tapping rows. Each tap removes the row from mCurrentList, appends its position to mRemoveList,
 * refreshes the adapter and the count, and resets the result intent. That intent carries all
 * positions collected so far under the same list key.
 */
package com.yuntongxun.plugin.rxcontacts.selectcontacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;

import java.util.ArrayList;

public class SelectedContactListActivity extends ECSuperActivity {
    public final static String LIST = "list";
    private ArrayList<RXEmployee> mCurrentList;

    /**
     * Positions are recorded against the list as it stood at each tap: with three items, tapping
     * row 0 twice gives [0, 0], which stands for the original first and second items.
     */
    private ArrayList<Integer> mRemoveList = new ArrayList<Integer>();

    private ListView mListView;
    private TextView mCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(this.getString(R.string.comm_selected_members));
        mCurrentList = getIntent().getParcelableArrayListExtra(LIST);

        mCountTv = (TextView) findViewById(R.id.phone_tv_num);
        mListView = (ListView) findViewById(R.id.phone_lv);

        // At start, the count label is set only when the list arrived; otherwise it keeps its
        // layout text.
        if (mListView != null && mCurrentList != null) {
            mCountTv.setText("已选" + mCurrentList.size() + "人");
        }
        final SelectedContactAdapter adapter = new SelectedContactAdapter(this, mCurrentList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mCurrentList.remove(position);
                mRemoveList.add(position);
                adapter.notifyDataSetChanged();
                mCountTv.setText("已选" + mCurrentList.size() + "人");
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra(LIST, mRemoveList);
                setResult(RESULT_OK, intent);
            }
        });

    }
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_delete;
    }

}
