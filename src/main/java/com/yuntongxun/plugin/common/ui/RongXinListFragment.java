/*
 * Builds a list screen entirely in code, with no layout resource: a progress frame and a list
 * frame stacked in one FrameLayout, which setListShown switches between. The adapter is kept in a
 * field, so it can be given before or after the views exist, and it is applied again each time
 * onCreateView runs. Item clicks go to the onListItemClick hook, and scroll events reach the empty
 * onScroll callbacks; subclasses override both.
 */
package com.yuntongxun.plugin.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A fragment that shows a list: adapter, empty text, a spinner until the list is shown, item
 * clicks (onListItemClick) and scroll events.
 */
public class RongXinListFragment extends RongXinFragment implements AbsListView.OnScrollListener {

    private ListView mListView;
    private TextView mEmptyView;
    private View mProgressContainer;
    private View mListContainer;
    private ListAdapter mAdapter;
    /**
     * Starts true to match the views as first built, with the list frame visible and the progress
     * frame GONE.
     */
    private boolean mListShown = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the parent's layout handling completely; getLayoutId() is not consulted here.
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        FrameLayout progressFrame = new FrameLayout(context);
        progressFrame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressFrame.setVisibility(View.GONE);
        mProgressContainer = progressFrame;
        FrameLayout listFrame = new FrameLayout(context);
        mListView = new ListView(context);
        // The platform list id lets findViewById(android.R.id.list) reach this ListView.
        mListView.setId(android.R.id.list);
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        listFrame.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listFrame.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListContainer = listFrame;
        root.addView(progressFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the progress frame, so the list frame draws above it when both are visible.
        root.addView(listFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The ListView itself shows the empty text when the adapter has no items and hides it
        // otherwise.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        // An adapter given to setListAdapter before the view existed is applied here.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references, so later calls only touch state: setListAdapter still stores
        // the adapter, and setEmptyText does nothing until the views are built again.
        mListView = null;
        mEmptyView = null;
        mProgressContainer = null;
        mListContainer = null;
        super.onDestroyView();
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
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
        if (mEmptyView != null) {
            mEmptyView.setText(text);
        }
    }

    public void setEmptyText(int resId) {
        // Fragment.getString reads the fragment's resources, so the fragment must be attached.
        setEmptyText(getString(resId));
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    private void setListShown(boolean shown, boolean animate) {
        // With no views yet, or no change, only the flag is stored and any visibility is set
        // directly without animation. For example, setListShown(false) before onCreateView only
        // records false, and a repeated call with the current value just sets the same visibility
        // again.
        if (mListContainer == null || mListShown == shown) {
            mListShown = shown;
            if (mListContainer != null) {
                mListContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
                mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
            }
            return;
        }
        mListShown = shown;
        // When showing, the progress frame fades out while the list fades in, and hiding reverses
        // the two. Visibility is set right after in the same call, so the animations only play
        // over that change.
        if (animate && getActivity() != null) {
            mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_out : android.R.anim.fade_in));
            mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        mListContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
