/*
 * A list fragment whose lifecycle runs in four steps. onCreate gets the presenter from
 * getPresenter and attaches this fragment to it. onViewCreated finds the ListView, wires the
 * scroll and click listeners and applies any adapter set earlier. onDestroyView drops the
 * ListView, and onDestroy detaches the presenter. The adapter lives in mAdapter apart from the
 * view, so setListAdapter may be called before the view exists or across a view rebuild. The
 * helpers do nothing while no ListView is held.
 */
package com.yuntongxun.plugin.rxcontacts.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.BaseFragment;
import com.yuntongxun.plugin.rxcontacts.R;

/**
 * A list fragment with a presenter: its view (from getLayoutId() or a subclass's onCreateView) holds a
 * ListView with the id ccp_list, whose item clicks go to onListItemClick and whose scroll events come here.
 * The empty text is shown in the list's empty view when that is a TextView.
 */
public abstract class CCPListFragment extends BaseFragment implements AbsListView.OnScrollListener {

    protected BasePresenter mPresenter;
    private ListView mListView;
    private ListAdapter mAdapter;

    public abstract BasePresenter getPresenter();

    /**
     * Whether the list refreshes by pulling it down.
     */
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPresenter may return null; then no attach or detach happens.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.ccp_list);
        // A layout without ccp_list leaves mListView null, so every list helper becomes a no-op
        // and no listeners are wired.
        if (mListView == null) {
            return;
        }
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast is valid because this listener is only ever set on a ListView.
                onListItemClick((ListView) parent, v, position, id);
            }
        });
        // Re-applies an adapter that was set before this view existed or kept from an earlier
        // view.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so the helpers stop touching the destroyed view's list, while mAdapter is kept
        // for the next view.
        mListView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Detaching here mirrors the attach in onCreate, so the presenter holds the fragment
            // for its whole life.
            mPresenter.detachView();
        }
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public void setListAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setEmptyText(CharSequence text) {
        if (mListView != null && mListView.getEmptyView() instanceof TextView) {
            ((TextView) mListView.getEmptyView()).setText(text);
        }
    }

    public void setListShown(boolean shown) {
        if (mListView != null) {
            // GONE hides the list and also frees its layout space.
            mListView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
