/*
 * Shows the text messages of one conversation that contain a keyword and lets the user open a
 * match in the chat. onCreate needs both the session id and keyword extras and finishes at once if
 * either is empty. initView wires the views, and its last step puts the keyword into the search
 * box, which fires the text watcher and runs the first search through the adapter. Each later edit
 * searches again, and the adapter reports through its CallBack whether anything matched; that
 * result switches between the result list and an empty-state text highlighting the keyword. init
 * resolves the conversation's display name, which is used in the header and when opening a match.
 */
package com.yuntongxun.plugin.search.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.search.R;

/**
 * 聊天记录搜索
 */

public class ChatHistorySearchResultActivity extends SuperPresenterActivity {

    private View cancelBtn;
    private View clearBtn;
    private TextView conversationNameTv;
    private EditText searchEt;

    private RecyclerView recyclerView;
    private ChatHistorySearchResultAdapter mAdapter;
    private View exitBtn;
    private String sessionId;
    /**
     * Latest search text. doSearch updates it on every edit, so onSearchEnd tests the current text
     * and not the value from the intent.
     */
    private String keyword;
    private String sessionName;//会话名称
    private TextView mEmptyView;//搜索结果空请求页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("sessionId");
        keyword = getIntent().getStringExtra("keyword");
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(keyword)) {
            finish();
            return;
        }
        initView();
        init();
    }

    private void initView() {
        exitBtn = findViewById(R.id.exit_btn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes through the text watcher as well, so it also runs an empty search
                // that closes the adapter's cursor and empties the list.
                searchEt.setText("");
            }
        });
        searchEt = (EditText) findViewById(R.id.input_search_et);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box holds text.
                clearBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                doSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        conversationNameTv = (TextView) findViewById(R.id.conversation_name_tv);
        mEmptyView = (TextView) findViewById(R.id.ytx_empty_tv);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ChatHistorySearchResultAdapter(this);
        mAdapter.setCallBack(new ChatHistorySearchResultAdapter.CallBack() {
            @Override
            public void onChatHistory(RXMessage message) {
                // Opens the conversation at the clicked message. sessionName is read at click
                // time, after init has set it.
                SearchManager.locateChatHistory(ChatHistorySearchResultActivity.this, sessionId, sessionName, message.getMsgId());
            }

            @Override
            public void onSearchEnd(boolean isEnd) {
                // An empty keyword hides the empty-state text and leaves the list's visibility as
                // it was; the adapter reports zero rows in this case.
                if (TextUtils.isEmpty(keyword)) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    if (isEnd) {//结束
                        recyclerView.setVisibility(View.GONE);
                        String start = getString(R.string.ytx_no_result_start);
                        String end = getString(R.string.ytx_no_result_end);
                        SpannableString spannableString = new SpannableString(start + keyword + end);
                        // The span runs from the end of the start text to the end of the keyword,
                        // so only the keyword is coloured. For example, with a 4-character start
                        // string and keyword "hi" it covers 4 to 6.
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ytx_color)),
                                start.length(),
                                (start + keyword).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText(spannableString);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        // This has to come after the adapter and its callback are set, because setText triggers
        // onTextChanged and with it the first doSearch.
        searchEt.setText(keyword);
    }

    private void init() {
        // A "g" prefix marks a group, which is named from the local group table, or by its id when
        // no group row exists. "~ytxfa" is the file transfer session. Any other id is looked up as
        // a user name.
        if (sessionId.startsWith("g")) {//群组
            RXGroup ecGroup = DBECGroupTools.getInstance().getECGroup(sessionId);
            sessionName = ecGroup == null ? sessionId : ecGroup.getName();
        } else if ("~ytxfa".equals(sessionId)) {//好友传文件
            sessionName = getString(R.string.transfer_file_name);
        } else {//好友会话
            sessionName = RXContactHelper.getInstance().getUserName(sessionId);
        }
        conversationNameTv.setText(sessionName);
    }

    private void doSearch(String keyword) {
        // The keyword is stored before querying because onSearchEnd, which notifyDataChanged calls
        // synchronously, reads this field.
        this.keyword = keyword;
        mAdapter.notifyDataChanged(sessionId, keyword);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_record_search_result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity that finished inside onCreate before initView created
        // the adapter.
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter; this screen works directly with the adapter and the database helpers.
        return null;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }
}
