/*
 * Shows the full result list for one search category, taken from the launching intent's "type" and
 * "keyword" extras, and reruns the search each time the user edits the query. Contacts are
 * searched online through BigEnterpriseMode in pages of pageSize, and the load-more wrapper asks
 * for further pages. Other categories use SearchManager's local single-category search. Both paths
 * feed SearchResultAdapter, which FurtherLoadMoreAdapter wraps, and the adapter callback routes
 * row taps to the chat, contact detail or chat-history screens. The first search starts when
 * initView writes the keyword into the input field, so that step must come after the adapters and
 * listeners are set up.
 */
package com.yuntongxun.plugin.search.ui.search;

import android.content.Intent;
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

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchFriend;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;
import com.yuntongxun.plugin.search.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FurtherSearchUI extends SuperPresenterActivity {

    private List<SearchResultEntry> contactEntryList = new ArrayList<>();
    private List<SearchResultEntry> groupEntryList = new ArrayList<>();
    private List<SearchResultEntry> chatHistoryEntryList = new ArrayList<>();

    private EditText searchEt;
    private View clearBtn;
    private View cancelBtn;
    private View bottomLayout;
    private View divideLineView;
    private View exitBtn;

    private String keyword;
    /**
     * Fixed for the life of the screen; on every text change it decides whether onlineSearch or
     * doSearch runs, and load-more acts only when it is CONTACT.
     */
    private SearchResultEntry.Type searchType;

    private TextView mEmptyView;

    private RecyclerView recyclerView;
    private SearchResultAdapter baseAdapter;
    /**
     * Wraps baseAdapter and is what the RecyclerView shows; its load mode is switched after each
     * online page and gates onLoadMoreRequested.
     */
    private FurtherLoadMoreAdapter mAdapter;
    /**
     * Created lazily on the first online search and reused for every later page.
     */
    private BigEnterpriseMode mBigEnterpriseMode;
    /**
     * Set from hasMore of the latest online response; together with the adapter's load mode it
     * decides whether reaching the end fetches another page.
     */
    private boolean mCanLoadMore;
    /**
     * Accumulated online results: a new query's first page replaces them and each further page is
     * appended, so the adapter is rebuilt from every page loaded so far.
     */
    private List<RXEmployee> mData = new ArrayList<>();
    /**
     * Decides what a contact tap does: 1 opens a chat, 2 opens the contact detail; onCreate
     * overwrites it from the "type_from_searchui" extra, which also defaults to 2.
     */
    private int type = 2;
    private boolean isSlidingToLast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = (SearchResultEntry.Type) getIntent().getSerializableExtra("type");
        keyword = getIntent().getStringExtra("keyword");
        type = getIntent().getIntExtra("type_from_searchui",2);
        // Without a category or a non-empty keyword there is nothing to show, so the screen closes
        // before any view setup.
        if(searchType == null || TextUtils.isEmpty(keyword)){
            finish();
            return;
        }
        initView();

    }

    private void initView() {
        exitBtn = findViewById(R.id.exit_btn);
        exitBtn.setVisibility(View.VISIBLE);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                clearBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Every keystroke starts a new search; contacts go online and every other category
                // searches the local database.
                if(searchType == SearchResultEntry.Type.CONTACT){
                    onlineSearch(s.toString());
                }else{
                    doSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        divideLineView = findViewById(R.id.divider_line);
        divideLineView.setVisibility(View.VISIBLE);

        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.VISIBLE);

        mEmptyView = (TextView) findViewById(R.id.ytx_empty_tv);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        baseAdapter = new SearchResultAdapter(this);
        mAdapter = new FurtherLoadMoreAdapter(getActivity(),baseAdapter);
        mAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // load mode 2: more results can be loaded
                if (mAdapter.getLoadMode() == LoadMoreView.MODE_LOAD && mCanLoadMore && searchType==SearchResultEntry.Type.CONTACT) {
                    // Null marks a continuation: onlineSearch then keeps the current keyword,
                    // shows no dialog and appends the page to mData.
                    onlineSearch(null);
                }
            }
        });
        baseAdapter.setCallBack(new SearchResultAdapter.CallBack() {
            @Override
            public void onMore(SearchResultEntry.Type type) {

            }

            @Override
            public void onContact(SearchResultEntry entry) {
                // Checks whether the viewer's level may chat with this person, using a key built
                // from both levels and the login account.
                Boolean inContact= RXContactHelper.getInstance().isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(),entry.getPersonLevel(),"chat"),entry.getPersonLevel()+"&&"+AppMgr.getLoginedAccount(),entry.getId());
                // The tap is refused only when a recent-conversation list exists, the level check
                // failed and the id has no recent conversation; with a null list the check is
                // skipped.
                if (EnterpriseManager.getEnterpriseCallBack().getRecentConversation()!=null && !inContact && !EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(entry.getId())){
                    ToastUtil.showMessage(com.yuntongxun.plugin.rxcontacts.R.string.no_chat_lv);
                    return;
                }
                RXEmployee employee= IMPluginManager.getManager().queryEmployeeByAccount(entry.getId());
                // A user status of "4" stops the action with a toast; an employee not found
                // locally or a null status passes.
                boolean isFreeze=(employee!=null && employee.getUserStatus()!=null && employee.getUserStatus().equals("4"));
                if (isFreeze){
                    ToastUtil.showMessage(com.yuntongxun.plugin.rxcontacts.R.string.chatting_already_isFreeze);
                    return;
                }
                if(type==1) {
                    // This id gets the startSingChat overload with true; every other id uses the
                    // plain call.
                    if("~ytxfa".equals(entry.getId())){
                        IMPluginManager.getManager().startSingChat(FurtherSearchUI.this, entry.getId(),true);
                    }else{
                        IMPluginManager.getManager().startSingChat(FurtherSearchUI.this, entry.getId());
                    }
                }else if(type==2) {
                    // For this id the detail shown is the logged-in user's own record; a contact
                    // not found locally opens nothing.
                    RXEmployee entity = RXContactHelper.getInstance().getRXEmployee("~ytxfa".equals(entry.getId())?AppMgr.getUserId(): entry.getId());
                    if(entity!=null) {
                        EnterpriseManager.doViewContactDetail(FurtherSearchUI.this, entity);
                    }
                }
            }

            @Override
            public void onGroup(SearchResultEntry entry) {
                IMPluginManager.getManager().startSingChat(FurtherSearchUI.this, entry.getId());
            }

            @Override
            public void onChatHistory(SearchResultEntry entry) {
                // One matching message jumps straight to it in the chat, several open a
                // per-session result list for the current keyword, and a count of 0 does nothing.
                if(entry.getCount() == 1){
                    SearchManager.locateChatHistory(FurtherSearchUI.this, entry.getId(), entry.getName(), entry.getMsgId());
                }else if(entry.getCount() > 1){
                    Intent intent = new Intent(FurtherSearchUI.this, ChatHistorySearchResultActivity.class);
                    intent.putExtra("sessionId", entry.getId());
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Setting the text fires onTextChanged, which runs the first search; setSelection then
        // places the cursor after the keyword.
        searchEt.setText(keyword);
        searchEt.setSelection(keyword.length());
    }

    private void doSearch(String keyword) {
        // Stored so the adapter highlight and the no-result message use the latest query.
        this.keyword = keyword;

        if(TextUtils.isEmpty(keyword)){
            // An empty query clears the adapter and hides both the list and the empty message.
            baseAdapter.notifyDataChanged(keyword,null,null,null);
            mEmptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            baseAdapter.notifyDataSetChanged();
            return;
        }

        // The result arrives through the main-thread scheduler, so the callback may update views.
        SearchManager.search(keyword, searchType, new SearchManager.OnFurtherSearchListener() {
            @Override
            public void onSearchComplete(List<SearchResultEntry> searchData, SearchResultEntry.Type type) {
                if(searchData != null && searchData.size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    String str1 = getString(R.string.ytx_no_result_start);
                    String str2 = getString(R.string.ytx_no_result_end);

                    // The keyword is coloured between the two resource strings; with a 3-character
                    // prefix and keyword "ab", the span covers indices 3 to 5.
                    SpannableString spannableString = new SpannableString(str1 + keyword + str2);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.ytx_color));
                    spannableString.setSpan(colorSpan, str1.length(), (str1 + keyword).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mEmptyView.setText(spannableString);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                baseAdapter.notifyDataChanged(keyword,searchData,type);
                baseAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Number of results requested per online page.
     */
    int pageSize = 20;
    private void onlineSearch(final String keywords) {
        // Online contact search runs only when RXConfig.BIG_ADDRESS_BOOK is set; otherwise this
        // method returns at once.
        if(!RXConfig.BIG_ADDRESS_BOOK)return;
        // An empty new query sends no request; null still passes through as a next-page request.
        if(keywords != null && keywords.isEmpty())return;
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        // Only a new query updates keyword and shows the loading dialog; page requests run without
        // it.
        if (keywords!=null){
            keyword = keywords;
            showPostingDialog(R.string.ytx_loading);
        }

        mBigEnterpriseMode.searchFriend(keywords, SearchFriend.SERACH_SINGLE, pageSize, new BigEnterpriseMode.OnSearchResponseListener() {
                    @Override
                    public void onSuccess(String request,List<RXEmployee> data,boolean hasMore) {
                        CopyOnWriteArrayList<SearchResultEntry> SearchData = new CopyOnWriteArrayList<>();
                        // Saved before the list is rebuilt, so the next load-more request knows
                        // whether another page exists.
                        mCanLoadMore = hasMore;
                        dismissDialog();
                        if (keywords == null) {
                            mData.addAll(data);
                        } else {
                            mData = data;
                        }
                        // Every loaded row is converted, not only the new page, because the
                        // adapter receives the complete list each time.
                        for (int i = 0; i < mData.size(); i++) {
                            SearchResultEntry entry = new SearchResultEntry();
                            entry.setId(mData.get(i).getAccount());
                            entry.setName(mData.get(i).getUnm());
                            entry.setDescription(mData.get(i).getTel());
                            entry.setPhotoUrl(mData.get(i).getUrl());
                            entry.setPhotoUrlMd5(mData.get(i).getMd5());
                            entry.setDepartmentName(mData.get(i).getDepartmentName());
                            entry.setUp(mData.get(i).getUp());
                            entry.setType(SearchResultEntry.Type.CONTACT);
                            entry.setPersonLevel(mData.get(i).getPersonLevel());
                            SearchData.add(entry);
                        }


                        baseAdapter.notifyDataChanged(keyword, SearchData, SearchResultEntry.Type.CONTACT);
                        // 2: more results can be loaded, 1: no more results
                        mAdapter.switchMode(hasMore ? LoadMoreView.MODE_LOAD : LoadMoreView.MODE_NONE);
                        // The wrapper is notified rather than baseAdapter, so the load-more footer
                        // refreshes together with the rows.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                        // On failure only the dialog closes; the current list and load mode stay
                        // as they were.
                        dismissDialog();
                    }
                }
        );
    }


    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_activity_search_ui;
    }

    /**
     * This screen doesn't use a presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
