package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;

/**
 * Searches the text messages of one conversation (extra "recipients"); a result opens the chat at
 * that message.
 */
public class SelectChatInfoActivity extends AppCompatActivity {

    private String mRecipients;
    private ChattingSearchAdapter mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytx_select_chat_info);
        mRecipients = getIntent().getStringExtra("recipients");
        long thread = mRecipients == null ? -1 : DBRXConversationTools.getInstance().getThreadId(mRecipients);
        EditText searchEt = (EditText) findViewById(R.id.ytx_search_et);
        ListView listView = (ListView) findViewById(R.id.ytx_search_chat_content_lv);
        mEmptyView = (TextView) findViewById(R.id.ytx_empty_search_result_tv);
        mAdapter = new ChattingSearchAdapter(this, thread);
        mAdapter.setOnSearchResultListener(new ChattingSearchAdapter.OnSearchResultListener() {
            @Override
            public void onResult(int count) {
                mEmptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }
        });
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RXMessage message = mAdapter.getItem(position);
                if (message == null) {
                    return;
                }
                Intent intent = new Intent(SelectChatInfoActivity.this, ChattingActivity.class);
                intent.putExtra("recipients", mRecipients);
                intent.putExtra("locate_msg_id", message.getMsgId());
                startActivity(intent);
                finish();
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAdapter.search(s.toString().trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        mAdapter.closeCursor();
        super.onDestroy();
    }
}
