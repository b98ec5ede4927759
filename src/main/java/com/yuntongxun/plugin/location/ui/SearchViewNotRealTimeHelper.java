/*
 * Search bar view that inflates its own layout into itself and turns edits, the keyboard search
 * key and the back view's clicks into calls on one OnSearchViewActionListener. Every text change
 * passes the whole current text to onSearchAction, the keyboard search action passes it to
 * onSearchViewChange, and a back click calls onHomeActionClick. The listener is set with
 * setCallBack, and events that come before it are dropped by null checks. The setters only restyle
 * or refill the inner EditText.
 */
package com.yuntongxun.plugin.location.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.location.R;

public class SearchViewNotRealTimeHelper extends LinearLayout {

    public static final String TAG = "RongXin.SearchViewNotRealTimeHelper";

    public interface OnSearchViewActionListener {
        void onSearchClear();

        void onSearchAction(String str);

        void onHomeActionClick();

        /**
         * Its return value becomes the editor-action result, so returning true marks the keyboard
         * search as handled.
         */
        boolean onSearchViewChange(String str);
    }

    private OnSearchViewActionListener mOnSearchViewActionListener;
    /**
     * Public so callers can reach the EditText directly. It is set in initView, which both
     * constructors run, so the setters below can rely on it.
     */
    public EditText mSearchView;
    private View mBackView;
    private Button mSearchButton;
    
    
    public SearchViewNotRealTimeHelper(Context context) {
        super(context);
        initView();
    }
    
    public SearchViewNotRealTimeHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {

        LayoutInflater factory = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can find them.
        factory.inflate(R.layout.rx_actionbar_searchview_with_searchbtn, this, true);

        mSearchView = (EditText) findViewById(R.id.edittext);
        mBackView = findViewById(R.id.cancel_btn);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnSearchViewActionListener != null) {
                    mOnSearchViewActionListener.onSearchAction(getSearchContent());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchView != null && mSearchView.length() <= 0) {
                }
            }
        });

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. Other actions, or a missing
                // listener, return false so the EditText keeps its default behaviour.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    // 软键盘搜索
                    if (mOnSearchViewActionListener != null) {
                        return mOnSearchViewActionListener.onSearchViewChange(getSearchContent());
                    }
                }
                return false;
            }
        });

        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "home btn click");
                if (mOnSearchViewActionListener != null) {
                    mOnSearchViewActionListener.onHomeActionClick();
                }
            }
        });


    }

    public String getSearchContent() {
        Editable editableText = mSearchView.getEditableText();
        return editableText == null ? "" : editableText.toString();
    }

    public void clearSearchViewFocus() {
        mSearchView.clearFocus();
    }

    public void setHint(CharSequence title) {
        setSearchHint(title);
    }

    public void setSearchBtnText(CharSequence title) {
    }

    public void setSearchColor(int color) {
        mSearchView.setTextColor(color);
    }

    /**
     * Clearing and then appending leaves the cursor after the new text. Each step triggers the
     * text watcher, so for "abc" the listener gets onSearchAction("") and then
     * onSearchAction("abc").
     */
    public void setSearchContent(CharSequence text) {
        mSearchView.setText("");
        mSearchView.append(text);
    }

    public void setSearchContent(String content) {
        setSearchContent((CharSequence) content);
    }

    public void setSearchHint(CharSequence hint) {
        mSearchView.setHint(hint);
    }

    public void setSearchHintColor(int color) {
        mSearchView.setHintTextColor(color);
    }

    public void setSearchIcon(int drawableRes) {
        // The resource goes in the left slot and the zeros leave the other three slots empty.
        // Intrinsic bounds give the drawable its own size.
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setCallBack(OnSearchViewActionListener callBack) {
        this.mOnSearchViewActionListener = callBack;
    }
}
