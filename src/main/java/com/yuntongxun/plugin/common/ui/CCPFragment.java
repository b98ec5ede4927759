/*
 * Fragment base that pairs with a presenter and can draw its own Toolbar. onCreate gets the
 * presenter from getPresenter() and attaches this fragment as its view; onDestroy detaches it.
 * onCreateView inflates the shared base layout, puts getLayoutId() in its content frame, and wires
 * the back arrow and menu clicks when hasActionBar() is true; otherwise the toolbar and its shadow
 * are hidden. Menu entries live in mActionMenuItems and are rebuilt into the toolbar menu by
 * invalidateActionMenu, using RongXinCompatActivity's static helpers.
 */
package com.yuntongxun.plugin.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Plug-in fragment with a presenter and, when hasActionBar(), its own action bar (title, texts,
 * back and menu entries) above getLayoutId().
 */
public abstract class CCPFragment<V, P extends BasePresenter<V>> extends BaseFragment {

    /**
     * Set in onCreate, before onCreateView; null when getPresenter() returns null.
     */
    protected P mPresenter;
    private View mRootView;
    private Toolbar mToolbar;
    private TextView mTitleView;
    private TextView mSupplementTitleView;
    private TextView mSubTitleView;
    private TextView mLeftView;
    /**
     * Entries keyed by id. Setting an id again updates its entry in place and keeps its order.
     */
    private final List<ActionMenuItem> mActionMenuItems = new ArrayList<>();
    private MenuItem.OnMenuItemClickListener mNavigationListener;
    private View.OnClickListener mBackListener;
    /**
     * When mHomeEnabled is false the back arrow does nothing. When mMenuVisible is false the
     * toolbar menu stays empty while the entries are kept.
     */
    private boolean mHomeEnabled = true;
    private boolean mMenuVisible = true;
    private boolean mFinish;

    @Override
    public abstract int getLayoutId();

    public abstract P getPresenter();

    /** Whether the fragment shows its own action bar. */
    public boolean hasActionBar() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
        if (mPresenter != null) {
            // The cast is unchecked because V is erased, so nothing is checked here. A subclass
            // that does not implement V fails only where the presenter uses the view as V.
            mPresenter.attachView((V) this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.ytx_common_base_layout, container, false);
        FrameLayout content = (FrameLayout) mRootView.findViewById(R.id.ytx_base_content);
        int layoutId = getLayoutId();
        // A layout id of 0 or less leaves the content frame empty.
        if (layoutId > 0) {
            inflater.inflate(layoutId, content, true);
        }
        // The title views are looked up even when the bar is hidden, so the setters work but show
        // nothing.
        mToolbar = (Toolbar) mRootView.findViewById(R.id.ytx_toolbar);
        mTitleView = (TextView) mToolbar.findViewById(R.id.ytx_action_title);
        mSupplementTitleView = (TextView) mToolbar.findViewById(R.id.ytx_action_supplement_title);
        mSubTitleView = (TextView) mToolbar.findViewById(R.id.ytx_action_sub_title);
        mLeftView = (TextView) mToolbar.findViewById(R.id.ytx_action_left);
        if (hasActionBar()) {
            mToolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick(v);
                }
            });
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Clicks are matched by id against mActionMenuItems; a disabled or unknown
                    // entry returns false and does nothing.
                    ActionMenuItem actionItem = RongXinCompatActivity.findActionMenuItem(mActionMenuItems, item.getItemId());
                    if (actionItem != null && actionItem.isEnabled()) {
                        actionItem.invoke();
                        return true;
                    }
                    return false;
                }
            });
            // Fills the menu with entries set before the view existed, e.g. in onCreate.
            invalidateActionMenu();
        } else {
            mToolbar.setVisibility(View.GONE);
            mRootView.findViewById(R.id.ytx_action_bar_shadow).setVisibility(View.GONE);
        }
        return mRootView;
    }

    private void onNavigationClick(View v) {
        // Order of precedence: a disabled arrow does nothing, then the back listener runs, then
        // the navigation listener, and otherwise the keyboard hides and the screen finishes.
        if (!mHomeEnabled) {
            return;
        }
        if (mBackListener != null) {
            mBackListener.onClick(v);
        } else if (mNavigationListener != null) {
            // The listener gets a new item with android.R.id.home, so it can treat the click like
            // the activity's home item.
            mNavigationListener.onMenuItemClick(new ActionMenuItem(getActivity(), android.R.id.home, null));
        } else {
            hideSoftKeyboard();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached after the superclass teardown and still holds this fragment
        // until then.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /** Marks that the screen is being left on purpose (e.g. before finish()). */
    public void markFinish(boolean finish) {
        mFinish = finish;
    }

    public boolean isMarkFinish() {
        return mFinish;
    }

    /** Lets the fragment hear the swipe-back of its screen (see onDragging / onCancel). */
    public void initSwipeBack() {
        // Only an AbsRongXinActivity host has swipe-back; other hosts, or a null activity before
        // attach, ignore the call.
        if (getActivity() instanceof AbsRongXinActivity) {
            ((AbsRongXinActivity) getActivity()).setSwipeFragment(this);
        }
    }

    /** A swipe-back drag started. */
    public void onDragging() {
    }

    /** A swipe-back drag was given up. */
    public void onCancel() {
    }

    /** Opens the context menu of the view (see registerForContextMenu). */
    public void openContextMenu(View view) {
        if (getActivity() != null) {
            getActivity().openContextMenu(view);
        }
    }

    /** The window animation of the next screen change, as Activity.overridePendingTransition. */
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        if (getActivity() != null) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setActionBarTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    public CharSequence getActionBarTitle() {
        return mTitleView == null ? "" : mTitleView.getText();
    }

    public void setActionBarSupplementTitle(CharSequence text) {
        RongXinCompatActivity.setTextOrHide(mSupplementTitleView, text);
    }

    public void setActionBarSubTitle(CharSequence text) {
        RongXinCompatActivity.setTextOrHide(mSubTitleView, text);
    }

    /** A text left of the title, beside the back arrow (e.g. an unread count). */
    public void setActionleft(String text) {
        RongXinCompatActivity.setTextOrHide(mLeftView, text);
    }

    /** Whether the back arrow reacts. */
    public void setDisplayHomeActionMenuEnabled(boolean enabled) {
        mHomeEnabled = enabled;
    }

    /** What the back arrow does instead of closing the screen; null restores closing. */
    public void setNavigationOnClickListener(MenuItem.OnMenuItemClickListener listener) {
        mNavigationListener = listener;
    }

    /** What the back arrow does; it wins over setNavigationOnClickListener. */
    public void setBackOnClickListener(View.OnClickListener listener) {
        mBackListener = listener;
    }

    public void setActionMenuItem(int id, int iconRes, MenuItem.OnMenuItemClickListener listener) {
        setActionMenuItem(id, iconRes, null, listener);
    }

    public void setActionMenuItem(int id, String text, MenuItem.OnMenuItemClickListener listener) {
        setActionMenuItem(id, 0, text, listener);
    }

    public void setActionMenuItem(int id, int iconRes, String text, MenuItem.OnMenuItemClickListener listener) {
        // putActionMenuItem adds or updates by id. The rebuild does nothing before onCreateView;
        // the entry still shows at the first rebuild.
        RongXinCompatActivity.putActionMenuItem(getActivity(), mActionMenuItems, id, iconRes, text, listener, null);
        invalidateActionMenu();
    }

    public void setSingleActionMenuItemEnabled(int id, boolean enabled) {
        ActionMenuItem item = RongXinCompatActivity.findActionMenuItem(mActionMenuItems, id);
        // Unknown ids are ignored.
        if (item != null) {
            item.setEnabled(enabled);
            invalidateActionMenu();
        }
    }

    public void setSingleActionMenuItemVisibility(int id, boolean visible) {
        ActionMenuItem item = RongXinCompatActivity.findActionMenuItem(mActionMenuItems, id);
        if (item != null) {
            item.setVisible(visible);
            invalidateActionMenu();
        }
    }

    public void setAllActionBarMenuItemVisibility(boolean visible) {
        // Entries keep their own visibility; this flag only decides whether any entries are put in
        // the menu.
        mMenuVisible = visible;
        invalidateActionMenu();
    }

    private void invalidateActionMenu() {
        // Before onCreateView, or while detached, there is nothing to rebuild; the entries wait
        // for the next call.
        if (mToolbar == null || getActivity() == null) {
            return;
        }
        Menu menu = mToolbar.getMenu();
        // The menu is cleared and rebuilt in full, so a change to one entry needs no per-item
        // update.
        menu.clear();
        if (mMenuVisible) {
            RongXinCompatActivity.fillMenu(getActivity(), menu, mActionMenuItems);
        }
    }
}
