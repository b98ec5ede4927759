/*
 * Runs a search screen that slides its search bar up from the caller's on-screen position. It
 * searches local contacts, groups and chat history through SearchManager and, when
 * RXConfig.BIG_ADDRESS_BOOK is on, searches employees online, then shows the results in a
 * RecyclerView. Submitting text in the editor runs doSearch and then onlineSearch. doSearch stores
 * keyword and the three local lists, which the online callbacks read to merge their contact
 * results and to decide whether to show the empty view. searchMode picks the flow: in mode 2 local
 * results are shown at once and online results replace the contacts if any arrive, while in mode 1
 * only the online callback updates the adapter. type decides whether tapping a contact opens a
 * chat or a detail page, and rectTop, type and searchMode arrive as Intent extras through ARouter
 * injection.
 */
package com.yuntongxun.plugin.search.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.greendao3.helper.OnReturnSearchCallback;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;
import com.yuntongxun.plugin.search.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索选择的界面
 */
public class SearchUI extends AbsRongXinActivity {

  /**
   * Length in milliseconds of both the enter and the exit slide of the search bar.
   */
  public static final int DURATION = 300;
  private static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

  private View searchLayout, clearBtn, cancelBtn;
  private EditText searchEt;
  /**
   * Distance in pixels from the caller's bar position to the top of this window below the status
   * bar. It is set once in onCreate and used both as a margin and as a translation.
   */
  private int translationY;

  private RecyclerView recyclerView;
  private SearchResultAdapter mAdapter;

  /**
   * Created on the first online search and reused for later ones.
   */
  private BigEnterpriseMode mBigEnterpriseMode;

  // 传过来的位置参数 和搜索的页面类型
  int rectTop = 0;
  /**
   * 1 opens a chat for a tapped contact and 2, the default, opens its detail page; the value is
   * also forwarded to FurtherSearchUI.
   */
  int type = 2;

  private long lastClickTime = 0;

  /**
   * Text of the latest submitted search, including an empty one. The online callbacks read it, and
   * it goes into the intents for the history and "more" screens.
   */
  private String keyword;

  /**
   * Each SearchManager callback replaces these three lists, and they may become null there. The
   * online callbacks read the group and history lists to merge results and to decide on the empty
   * view.
   */
  private List<SearchResultEntry> contactEntryList = new ArrayList<>();
  private List<SearchResultEntry> groupEntryList = new ArrayList<>();
  private List<SearchResultEntry> chatHistoryEntryList = new ArrayList<>();

  private View divideLineView;
  private View bottomLayout;

  /**
   * Shows a "no result" message with the keyword highlighted; it is hidden when results exist or
   * the text is empty.
   */
  private TextView mEmptyView;

  private boolean mCanLoadMore;

  // 搜索模式 1:搜索联系人  2:搜企业通讯录
  int searchMode = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before translationY is computed, because rectTop only holds the caller's value
    // after injection.
    ARouter.getInstance().inject(this);

    setContentView(R.layout.search_activity_search_ui);
    LogUtil.e(SearchUI.class.getSimpleName(), "rectTop:" + rectTop + " type:" + type);
    // Example: rectTop 300 and a 72 px status bar give 228. If the status bar height is not found,
    // -1 is subtracted, so the result is rectTop + 1.
    translationY = rectTop - getStatusBarHeight();

    // initView must run before the enter animation, which uses searchLayout, divideLineView and
    // bottomLayout.
    initView();
    // Moves the search bar up from the caller's position and shows the result area.
    runEnterAnim();

    StatusBarCompat.setStatusBarColor(this,
        getResources().getColor(R.color.action_bar_color));
  }

  private void initView() {
    searchLayout = findViewById(R.id.search_layout);
    clearBtn = findViewById(R.id.clear_btn);
    clearBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchEt.setText("");
      }
    });

    searchEt = (EditText) findViewById(R.id.input_search_et);
    searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search runs for an action delivered with a null event, or on key down only when a
        // KeyEvent comes with it. Returning false leaves the default editor handling in place.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
          if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            // Closes any loading dialog left by a previous online search before new searches
            // start.
            dismissDialog();
            // Shown only when the submitted text is not empty; clicking it clears the text but
            // does not start a new search.
            clearBtn.setVisibility(TextUtils.isEmpty(v.getText().toString()) ? View.GONE : View.VISIBLE);
            // doSearch runs first because it sets keyword, which the online callbacks read.
            doSearch(v.getText().toString());
            onlineSearch(v.getText().toString());
          }
        }
        return false;
      }
    });

    cancelBtn = findViewById(R.id.cancel_btn);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    divideLineView = findViewById(R.id.divider_line);
    bottomLayout = findViewById(R.id.bottom_layout);
    mEmptyView = (TextView) findViewById(R.id.ytx_empty_tv);

    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    // The adapter calls back on taps on a contact, a group, a chat history entry or a section's
    // "more" item.
    mAdapter = new SearchResultAdapter(this);
    mAdapter.setCallBack(new SearchResultAdapter.CallBack() {
      @Override
      public void onContact(SearchResultEntry contact) {
        // 根据等级划分  1.单聊权限校验等级是否达到

        Boolean isContainLv = RXContactHelper.getInstance().isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(), contact.getPersonLevel(), "chat")
            , contact.getPersonLevel() + "&&" + AppMgr.getLoginedAccount(), contact.getId());
        // The level check blocks the chat only when a recent conversation list exists and the
        // contact is neither allowed by level nor in that list. With a null list the check is
        // skipped.
        if (EnterpriseManager.getEnterpriseCallBack().getRecentConversation() != null) {
          Boolean isRecent = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(contact.getId());
          if (!isContainLv && !isRecent) {
            // 您无权发起单聊
            ToastUtil.showMessage(com.yuntongxun.plugin.rxcontacts.R.string.no_chat_lv);
            return;
          }
        }
        RXEmployee rxEmployee = IMPluginManager.getManager().queryEmployeeByAccount(contact.getId());
        // An employee counts as frozen only when found locally with user status "4"; an unknown
        // account or a null status counts as not frozen.
        boolean isFreeze = rxEmployee != null && (rxEmployee.getUserStatus() == null ? false : rxEmployee.getUserStatus().equals("4"));
        if (isFreeze) {
          ToastUtil.showMessage(com.yuntongxun.plugin.rxcontacts.R.string.chatting_already_isFreeze);
          return;
        }


        // type 1 opens a one-to-one chat. The "~ytxfa" id is the transfer assistant entry that
        // onlineSearch adds, and it is opened with the extra flag set to true.
        if (type == 1) {
          if ("~ytxfa".equals(contact.getId())) {
            IMPluginManager.getManager().startSingChat(SearchUI.this, contact.getId(), true);
          } else {
            IMPluginManager.getManager().startSingChat(SearchUI.this, contact.getId());
          }
        } else if (type == 2) {
          // In detail mode the transfer assistant maps to the current user's own id, and nothing
          // opens when no employee is found for the id.
          String id = contact.getId();
          if ("~ytxfa".equals(contact.getId())) {
            id = AppMgr.getUserId();
          }
          RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(id);
          if (employee != null) {
            EnterpriseManager.doViewContactDetail(SearchUI.this, employee);
          }
        }
      }

      @Override
      public void onGroup(SearchResultEntry group) {
        // A group opens through the same startSingChat call used for contacts, keyed by the group
        // id.
        IMPluginManager.getManager().startSingChat(SearchUI.this, group.getId());
      }

      @Override
      public void onChatHistory(SearchResultEntry session) {
        // One matching message jumps straight to that message, and more than one opens a list of
        // the matches in that session. A count of zero or less does nothing.
        if (session.getCount() == 1) {
          SearchManager.locateChatHistory(SearchUI.this, session.getId(), session.getName(), session.getMsgId());
        } else if (session.getCount() > 1) {
          Intent intent = new Intent(SearchUI.this, ChatHistorySearchResultActivity.class);
          intent.putExtra("sessionId", session.getId());
          intent.putExtra("keyword", keyword);
          startActivity(intent);
        }
      }

      @Override
      public void onMore(SearchResultEntry.Type type) {
        Intent intent = new Intent(SearchUI.this, FurtherSearchUI.class);
        intent.putExtra("type", type);
        intent.putExtra("keyword", keyword);
        // SearchUI.this.type is the outer field, because the parameter named type in this method
        // is the section type.
        intent.putExtra("type_from_searchui", SearchUI.this.type);
        startActivity(intent);
      }
    });
    recyclerView.setAdapter(mAdapter);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any drag or settle hides the keyboard and drops focus so the results are not covered.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
          hideSoftKeyboard();
          searchEt.clearFocus();
        }
      }
    });

    searchEt.requestFocus();
    // toggleSoftInput does nothing unless a focused view has a window token, so the call runs 200
    // ms after focus is requested.
    searchEt.postDelayed(new Runnable() {
      @Override
      public void run() {
        toggleSoftInput();
      }
    }, 200);
  }

  private void doSearch(String s) {
    keyword = s;
    // Empty text clears the adapter with null lists and hides the empty view; keyword has already
    // been set to the empty string.
    if (TextUtils.isEmpty(s)) {
      mAdapter.notifyDataChanged(s, null, null, null);
      mEmptyView.setVisibility(View.GONE);
      return;
    }
    SearchManager.search(s, new SearchManager.OnSearchListener() {
      @Override
      public void onSearchComplete(List<SearchResultEntry> contacts, List<SearchResultEntry> groups, List<SearchResultEntry> chatHistories) {
        SearchUI.this.contactEntryList = contacts;
        SearchUI.this.groupEntryList = groups;
        SearchUI.this.chatHistoryEntryList = chatHistories;
        // Only mode 2 shows the local results here. In mode 1 they are only stored for the online
        // callback to merge.
        if (searchMode == 2) {
          // 有搜索结果要显示搜索结果布局
          if (contactEntryList != null && contactEntryList.size() > 0 ||
              groupEntryList != null && groupEntryList.size() > 0 ||
              chatHistoryEntryList != null && chatHistoryEntryList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
          } else {
            //显示空结果页面
            recyclerView.setVisibility(View.GONE);
            String prefix_comp = getString(com.yuntongxun.plugin.im.R.string.ytx_no_result_start);
            String suffix_comp = getString(com.yuntongxun.plugin.im.R.string.ytx_no_result_end);
            SpannableString keyComp = new SpannableString(prefix_comp + s + suffix_comp);
            // The span covers only the keyword: with a 4-character prefix and s "abc" it runs from
            // 4 to 7.
            keyComp.setSpan(new ForegroundColorSpan(getResources().getColor(com.yuntongxun.plugin.im.R.color.ytx_color)), prefix_comp.length(), (prefix_comp + s).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEmptyView.setText(keyComp);
            mEmptyView.setVisibility(View.VISIBLE);
          }
          mAdapter.notifyDataChanged(s, contactEntryList, groupEntryList, chatHistoryEntryList);
        }
      }
    });
  }

  private void onlineSearch(final String s) {
    // Nothing happens when the big address book feature is off or the text is empty, so in mode 1
    // the adapter then keeps its previous content.
    if (!RXConfig.BIG_ADDRESS_BOOK || s.isEmpty()) {
      return;
    }
    if (this.mBigEnterpriseMode == null) {
      this.mBigEnterpriseMode = new BigEnterpriseMode();
    }
    // 查询加载框
    if (s != null) {
      // Each callback closes the dialog, and so does the next editor action.
      showPostingDialog(com.yuntongxun.plugin.rxcontacts.R.string.ytx_loading);
    }
    if (searchMode == 1) {
      this.mBigEnterpriseMode.searchFriend(s, new BigEnterpriseMode.OnSearchResponseListener() {
        @Override
        public void onSuccess(String code, List<RXEmployee> rxEmployees, boolean canLoadMore) {
          // Online contacts take the place of the local contact list in the adapter, while groups
          // and chat history still come from the last local search.
          List<SearchResultEntry> resultEntries = new CopyOnWriteArrayList<>();
          mCanLoadMore = canLoadMore;
          dismissDialog();

          for (int i = 0; i < rxEmployees.size(); i++) {
            SearchResultEntry entry = new SearchResultEntry();
            entry.setId(rxEmployees.get(i).getAccount());
            entry.setName(rxEmployees.get(i).getUnm());
            entry.setDescription(rxEmployees.get(i).getTel());
            entry.setPhotoUrl(rxEmployees.get(i).getUrl());
            entry.setPhotoUrlMd5(rxEmployees.get(i).getMd5());
            entry.setDepartmentName(rxEmployees.get(i).getDepartmentName());
            entry.setUp(rxEmployees.get(i).getUp());
            entry.setType(SearchResultEntry.Type.CONTACT);
            entry.setPersonLevel(rxEmployees.get(i).getPersonLevel());

            resultEntries.add(entry);
          }

          // 传输助手
          if (getString(R.string.transfer_file_name).contains(keyword)) {
            resultEntries.add(0, new SearchResultEntry("~ytxfa", getString(R.string.transfer_file_name), SearchResultEntry.Type.CONTACT));
          }

          // The empty view appears only when the online contacts, local groups and local chat
          // history are all empty.
          if (resultEntries.size() > 0 || groupEntryList != null && groupEntryList.size() > 0 ||
              chatHistoryEntryList != null && chatHistoryEntryList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
          } else {
            //判断联系人搜索回调是否有某个联系人 若果没有，则页面搜索项设置为空
            //显示空结果页面
            recyclerView.setVisibility(View.GONE);
            String prefix_comp = getString(R.string.ytx_no_result_start);
            String suffix_comp = getString(R.string.ytx_no_result_end);
            SpannableString keyComp = new SpannableString(prefix_comp + keyword + suffix_comp);
            keyComp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ytx_color)), prefix_comp.length(), (prefix_comp + keyword).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEmptyView.setText(keyComp);
            mEmptyView.setVisibility(View.VISIBLE);
          }
          mAdapter.notifyDataChanged(keyword, resultEntries, groupEntryList, chatHistoryEntryList);
        }

        @Override
        public void onFailure() {
          // On failure only the dialog is closed, so whatever the local search showed stays on
          // screen.
          dismissDialog();
        }
      });
    } else if (searchMode == 2) {
      // 搜企业通讯录
      IMPluginHelper.onSearchContact(this, s, 1, 1, new OnReturnSearchCallback() {
        @Override
        public void returnSearchContact(String code, List<RXEmployee> rxEmployees, boolean canLoadMore) {
          dismissDialog();
          // A null or empty result returns early, leaving the local results that doSearch already
          // showed in mode 2.
          if (rxEmployees == null || rxEmployees.size() == 0) {
            return;
          }
          List<SearchResultEntry> resultEntries = new CopyOnWriteArrayList<>();
          mCanLoadMore = canLoadMore;
          for (int i = 0; i < rxEmployees.size(); i++) {
            SearchResultEntry entry = new SearchResultEntry();
            entry.setId(rxEmployees.get(i).getAccount());
            entry.setName(rxEmployees.get(i).getUnm());
            entry.setDescription(rxEmployees.get(i).getTel());
            entry.setPhotoUrl(rxEmployees.get(i).getUrl());
            entry.setPhotoUrlMd5(rxEmployees.get(i).getMd5());
            entry.setDepartmentName(rxEmployees.get(i).getDepartmentName());
            entry.setUp(rxEmployees.get(i).getUp());
            entry.setType(SearchResultEntry.Type.CONTACT);
            entry.setPersonLevel(rxEmployees.get(i).getPersonLevel());

            resultEntries.add(entry);
          }

          // 传输助手
          if (getString(com.yuntongxun.plugin.im.R.string.transfer_file_name).contains(keyword)) {
            resultEntries.add(0, new SearchResultEntry("~ytxfa", getString(com.yuntongxun.plugin.im.R.string.transfer_file_name), SearchResultEntry.Type.CONTACT));
          }

          if (resultEntries.size() > 0 || groupEntryList != null && groupEntryList.size() > 0 ||
              chatHistoryEntryList != null && chatHistoryEntryList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
          } else {
            //判断联系人搜索回调是否有某个联系人 若果没有，则页面搜索项设置为空
            //显示空结果页面
            recyclerView.setVisibility(View.GONE);
            String prefix_comp = getString(com.yuntongxun.plugin.im.R.string.ytx_no_result_start);
            String suffix_comp = getString(com.yuntongxun.plugin.im.R.string.ytx_no_result_end);
            SpannableString keyComp = new SpannableString(prefix_comp + keyword + suffix_comp);
            keyComp.setSpan(new ForegroundColorSpan(getResources().getColor(com.yuntongxun.plugin.im.R.color.ytx_color)), prefix_comp.length(), (prefix_comp + keyword).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEmptyView.setText(keyComp);
            mEmptyView.setVisibility(View.VISIBLE);
          }
          mAdapter.notifyDataChanged(keyword, resultEntries, groupEntryList, chatHistoryEntryList);
        }
      });
    }
  }

  private void runEnterAnim() {
    // The bar starts with a top margin of translationY, at the caller's position, and is then
    // translated up by the same amount. Example: a 228 px margin and a -228 translation put it at
    // the top.
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
    lp.setMargins(0, translationY, 0, 0);
    searchLayout.setLayoutParams(lp);
    searchLayout.animate().setInterpolator(DEFAULT_INTERPOLATOR).setDuration(DURATION)
        .translationX(0).translationY(-translationY).withEndAction(new Runnable() {
      public void run() {
        StatusBarCompat.setStatusBarColor(SearchUI.this, SearchUI.this.getResources().getColor(com.yuntongxun.plugin.rxcontacts.R.color.ytx_search_bar_color));

        //改变搜索框布局高度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
        // The negative bottom margin pulls the views below up by translationY, so they start right
        // under the moved bar. The divider and result area appear only after that.
        lp.setMargins(0, translationY, 0, -translationY);
        searchLayout.setLayoutParams(lp);

        divideLineView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
      }
    }).start();
  }

  private void runExitAnim() {
    // Slides the bar back to translation 0, the caller's position. It then hides the keyboard and
    // finishes with no window transition.
    searchLayout.animate().setInterpolator(DEFAULT_INTERPOLATOR).setDuration(DURATION)
        .translationX(0).translationY(0).withEndAction(new Runnable() {
      public void run() {
        hideSoftKeyboard();
        SearchUI.this.finish();
        SearchUI.this.overridePendingTransition(0, 0);
      }
    }).start();
  }

  private int getStatusBarHeight() {
    // Stays -1 when the platform has no status_bar_height dimen, since a found resource id is
    // positive.
    int result = -1;
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * 显示系统键盘
   */
  @Override
  public void toggleSoftInput() {
    final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager == null) {
      return;
    }

    final View currentFocusView = this.getCurrentFocus();
    if (currentFocusView == null || currentFocusView.getWindowToken() == null) {
      return;
    }
    // Toggles rather than shows, so a keyboard that is already visible gets hidden;
    // HIDE_NOT_ALWAYS is passed as the hide flag.
    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * 隐藏系统键盘
   */
  @Override
  public void hideSoftKeyboard() {
    final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager == null) {
      return;
    }

    final View currentFocusView = this.getCurrentFocus();
    if (currentFocusView == null || currentFocusView.getWindowToken() == null) {
      return;
    }
    // Uses the focused view's token, so nothing happens once focus is gone.
    inputManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
  }

  @Override
  public void onBackPressed() {
    // A back press during an ongoing finish is ignored so the activity is not finished twice.
    if (isFinishing()) {
      return;
    }

    // The keyboard is hidden while the window still has a focused view.
    hideSoftKeyboard();
    finish();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Every resource lookup in this activity goes through the context returned by
    // LanguageSettingUtil.
    super.attachBaseContext(LanguageSettingUtil.attachBaseContext(newBase));
  }

}
