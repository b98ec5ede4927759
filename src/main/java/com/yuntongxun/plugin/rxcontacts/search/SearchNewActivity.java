/*
 * Shows a full-screen contact search whose search bar slides up from the on-screen spot it was
 * launched from, searches as the user types, and opens the chosen result. onCreate reads the
 * source bounds and a "FROM" mode from the Intent, builds the views, then runs the enter
 * animation. Each text change goes to SearchResultAdapter, which reports back through its callback
 * so the activity can switch between the result list and a no-result message. Back and the cancel
 * button run the reverse slide before finishing, and the mode in type decides what an item click
 * opens.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

import java.util.Calendar;

public class SearchNewActivity extends Activity {
    /**
     * Length in milliseconds of both the enter and the exit slide.
     */
    public static final int DURATION = 300;

    private static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * The search bar container, moved by both layout margins and view translation during the enter
     * and exit animations.
     */
    private View searchLayout;
    private Rect mRect;
    /**
     * Mode from the "FROM" extra, defaulting to 2: mode 1 hands a clicked result to the enterprise
     * callback's onIMClick, mode 2 opens contact or group details and also makes isContainSelf
     * return true.
     */
    private int type = 2;
    private EditText searchEt;
    private View cancelBtn;
    private View divideLineView;
    private ListView mListView;
    private SearchResultAdapter mSearchAdapter;
    /**
     * Time of the last accepted back press, used to ignore repeats within one second; starting at
     * 0 lets the first press through.
     */
    private long lastClickTime = 0;
    private View clearBtn;
    private View bottomLayout;
    /**
     * Vertical distance between the bottom of the status bar and the top of the launching view;
     * both animations use it.
     */
    private int translationY;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ytx_activity_new_search);

        // mRect.top is read directly, so the starting Intent has to carry source bounds. Example:
        // a top of 300 px with a 75 px status bar gives translationY 225.
        mRect = getIntent().getSourceBounds();
        type = getIntent().getIntExtra("FROM", 2);
        translationY = mRect.top - getStatusBarHeight();

        // Views must exist before the animation, which moves searchLayout and later reveals the
        // divider and bottom layout.
        initView();

        runEnterAnim();
    }

    private void initView() {
        searchLayout = findViewById(R.id.search_layout);
        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher below, which hides this button and reruns
                // the search with an empty key.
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
                // Each change reruns the search with the full current text, not just the edited
                // part.
                clearBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                doSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel shares the back path, so it gets the same exit animation and one-second
                // repeat guard.
                onBackPressed();
            }
        });

        divideLineView = findViewById(R.id.divider_line);
        bottomLayout = findViewById(R.id.bottom_layout);

        mEmptyView = (TextView) findViewById(R.id.ytx_empty_tv);

        // The callback uses mListView, which is assigned just below; it only runs from
        // notifySearchResult, first reached when text changes after initView has returned.
        mSearchAdapter = new SearchResultAdapter(SearchNewActivity.this, new SearchResultAdapter.OnSearchCallBack() {
            @Override
            public void onSearchEnd(String searchKey, int resultCount) {
                if (resultCount != 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    if (!BackwardSupportUtil.isNullOrNil(searchKey)) {
                        String searchPrefix = getString(R.string.ytx_no_result_start);
                        String searchSuffix = getString(R.string.ytx_no_result_end);
                        SpannableString spannable = new SpannableString(searchPrefix + searchKey + searchSuffix);
                        // Colours only the key inside the message: with a 4-character prefix and
                        // key "ab", the span covers indices 4 to 6.
                        spannable.setSpan(
                                new ForegroundColorSpan(getResources().getColor(R.color.ytx_color)),
                                searchPrefix.length(),
                                (searchPrefix + searchKey).length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mEmptyView.setText(spannable);
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean isContainSelf() {
                return type == 2;
            }
        });
        mListView = (ListView) findViewById(R.id.ytx_search_result_list);
        mListView.setAdapter(mSearchAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for a position that belongs to no section, and such clicks
                // are ignored.
                SearchResultAdapter.Entry entry = mSearchAdapter.getItem(position);
                if (entry == null) {
                    return;
                }

                if (type == 1) {
                    // An employee row supplies its own account and name; a group row uses the
                    // account and username columns the adapter copied.
                    String account = entry.employee != null ? entry.employee.getAccount() : entry.account;
                    String nickName = entry.employee != null ? entry.employee.getUnm() : entry.username;
                    EnterpriseManager.getEnterpriseCallBack().onIMClick(SearchNewActivity.this, account, nickName);
                } else if (type == 2) {
                    if (entry.employee != null) {
                        RXEmployee rxEmployee = entry.employee;
                        // An empty udid routes to the mobile contact detail screen; otherwise the
                        // enterprise contact detail opens.
                        if (TextUtils.isEmpty(rxEmployee.getUdid())) {
                            EnterpriseManager.doMobileContactDetail(SearchNewActivity.this, (MobileUser) rxEmployee, false);
                        } else {
                            EnterpriseManager.doViewContactDetail(SearchNewActivity.this, rxEmployee);
                        }
                    } else {
                        // Rows without an employee are groups; the group screen is started by
                        // class name with the entry's account as the group id.
                        Intent intent = new Intent();
                        intent.setClassName(SearchNewActivity.this, "com.yuntongxun.plugin.im.ui.group.GroupInfoActivity");
                        intent.putExtra("group_id", entry.account);
                        startActivity(intent);
                    }
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any drag or fling hides the keyboard and drops focus so the results are not
                // covered while browsing.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideSoftKeyboard();
                    searchEt.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void doSearch(String content) {
        // Guards against a search request arriving before the adapter exists.
        if (mSearchAdapter != null) {
            mSearchAdapter.notifySearchResult(content);
        }
    }


    /**
     * 进入动画
     */
    private void runEnterAnim() {
        // 下移到搜索初始位置
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
        // A top margin of translationY puts the bar where the launching view was, so the slide
        // starts there. Example: with translationY 225, margin 225 plus a translation to -225 ends
        // with the bar directly under the status bar.
        lp.setMargins(0, translationY, 0, 0);
        searchLayout.setLayoutParams(lp);
        searchLayout.animate().setInterpolator(DEFAULT_INTERPOLATOR)
                .setDuration(DURATION)
                .translationX(0)
                .translationY(-translationY)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // 修改顶部状态栏颜色，修改搜索栏位置
                        StatusBarCompat.setStatusBarColor(SearchNewActivity.this, getResources().getColor(R.color.ytx_search_bar_color));
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
                        // The bar keeps its -translationY translation; the matching negative
                        // bottom margin pulls the following views up so they start right below
                        // where the bar is drawn.
                        lp.setMargins(0, translationY, 0, -translationY);
                        searchLayout.setLayoutParams(lp);
                        // The divider and result area appear only after the bar has reached the
                        // top.
                        divideLineView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        // 弹出输入框
                        toggleSoftInput();
                    }
                }).start();
    }

    /**
     * 退出动画
     */
    private void runExitAnim() {
        // Translating back to 0 returns the bar to the top margin restored in onBackPressed, which
        // is the launching view's position.
        searchLayout.animate().setInterpolator(DEFAULT_INTERPOLATOR)
                .setDuration(DURATION)
                .translationX(0)
                .translationY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftKeyboard();
                        finish();
                        // Suppresses the default window animation so only the slide is seen on
                        // exit.
                        overridePendingTransition(0, 0);
                    }
                }).start();
    }


    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Stays -1 when the platform dimension is not found, which makes translationY one pixel
        // larger than the source top.
        int statusBarHeight = -1;
        // 获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    //方法同时控制着键盘的出现和隐藏
    private void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = getCurrentFocus();
            // Without a focused view attached to a window there is nothing to show the keyboard
            // for, so the call does nothing.
            if (currentFocus == null || currentFocus.getWindowToken() == null) {
                return;
            }
            // Show flags 0 and HIDE_NOT_ALWAYS as hide flags; this runs at the end of the enter
            // animation.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Used when the list scrolls and at the end of the exit animation; like toggleSoftInput it
     * needs a focused, attached view.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocus = getCurrentFocus();
            if (currentFocus == null || currentFocus.getWindowToken() == null) {
                return;
            }
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Once finishing, the exit path has already run, so further presses are ignored.
        if (isFinishing()) {
            return;
        }
        Calendar instance = Calendar.getInstance();
        long timeInMillis = instance.getTimeInMillis();
        // Presses within 1000 ms of the last accepted one are dropped, so a double tap starts only
        // one exit animation.
        if (timeInMillis - lastClickTime > 1000) {
            // Hiding the lower views and resetting the bottom margin to 0 restores the
            // pre-animation layout before the translation is undone.
            divideLineView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            // 恢复搜索栏初始位置
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
            lp.setMargins(0, translationY, 0, 0);
            searchLayout.setLayoutParams(lp);
            runExitAnim();
            lastClickTime = timeInMillis;
        }
    }

}
