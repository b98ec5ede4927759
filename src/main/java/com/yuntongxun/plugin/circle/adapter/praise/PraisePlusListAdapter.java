/*
 * Fills a PraisePlusListView with one avatar view per Praise entry, rebuilding all child views on
 * each notifyDataSetChanged. The list view must be bound first; each avatar is drawn through
 * ImHelperUtil and reports clicks by position to the listener that the list view holds.
 */
package com.yuntongxun.plugin.circle.adapter.praise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.ImHelperUtil;
import com.yuntongxun.plugin.circle.view.PraisePlusListView;

import java.util.ArrayList;
import java.util.List;

public class PraisePlusListAdapter {

    private List<Praise> mData;

    private Context mContext;

    private PraisePlusListView mListView;


    public PraisePlusListAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * setData replaces a null list with an empty one, so the list field is not null after either
     * constructor.
     */
    public PraisePlusListAdapter(Context context, List<Praise> list) {
        mContext = context;
        setData(list);

    }

    public void bindListView(PraisePlusListView list) {
        if (list == null) {
            throw new IllegalArgumentException("CommentListView is null....");
        }
        this.mListView = list;
    }

    public void setData(List<Praise> list) {
        // A non-null list is kept by reference, so later changes to it show up on the next
        // notifyDataSetChanged.
        mData = (list == null) ? new ArrayList<Praise>() : list;
    }

    public List<Praise> getData() {
        return mData;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Praise getItem(int position) {
        if (mData == null) {
            return null;
        }
        // A position past the end throws instead of returning null; null is returned only when no
        // list is held.
        if (position >= mData.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mData.get(position);
    }

    /**
     * Inflates a fresh item layout on every call with no view reuse, so each rebuild creates one
     * new view per entry.
     */
    private View getView(final int position) {

        View view = View.inflate(mContext, R.layout.layout_praise_plus_item, null);
        final ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, not at inflate time, so a listener set
                // on the list view after the rebuild still receives clicks.
                PraisePlusListView.OnPraiseAvatarClickListener listener = mListView.getOnPraiseAvatarClickListener();
                if (listener != null) {
                    listener.onPraiseAvatarClick(position);
                }
            }
        });

        Praise content = mData.get(position);

        // Passes photo URL, its MD5, user name and account, giving the helper what it needs to
        // draw the avatar into avatarView.
        ImHelperUtil.getInstance().onDisplay(mContext, content.getPhotoUrl(), content.getPhotoMD5(), content.getUserName(), content.getAccount(), avatarView);

        return view;
    }

    public void notifyDataSetChanged() {
        if (mListView == null) {
            throw new NullPointerException("listview is null, please bindListView first...");
        }
        // Children are removed before the empty check, so an empty list leaves the view cleared.
        mListView.removeAllViews();
        if (mData == null || mData.size() == 0) {
            return;
        }

        // One wrap-content params object is shared by every child added in the loop below.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT
        );
        for (int i = 0; i < mData.size(); i++) {
            View view = getView(i);
            if (view == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            mListView.addView(view, layoutParams);
        }
    }
}
