/*
 * Shows one page of the shared emoji list as a grid whose last cell is a delete key. initEmojiGrid
 * copies the page's slice of EmoticonUtil.getEmojis() into mEmojis, sets the column count and
 * width and installs an adapter over that slice. The click handler set up in the constructor reads
 * mEmojis and mPage, so taps report whatever page was loaded last.
 */
package com.yuntongxun.plugin.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.yuntongxun.plugin.uikit.bean.CCPEmoji;
import com.yuntongxun.plugin.uikit.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of emoji: a grid of the page's emoji followed by a delete key. A tap on an emoji
 * reports the page and the emoji text; the delete key reports onEmojiDelClick.
 */
public class EmojiGrid extends GridView {

    public interface OnEmojiItemClickListener {
        void onEmojiItemClick(int page, String emoji);

        void onEmojiDelClick();
    }

    /**
     * Text shown on the delete cell, the cell after the last emoji.
     */
    private static final String DELETE = "\u232B";

    /**
     * With no listener set, taps on emoji and delete are both ignored.
     */
    private OnEmojiItemClickListener mListener;
    private final List<CCPEmoji> mEmojis = new ArrayList<>();
    private int mPage;

    public EmojiGrid(Context context) {
        this(context, null);
    }

    public EmojiGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) {
                    return;
                }
                // The adapter has one cell more than mEmojis, so any position at or past its size
                // is the delete cell.
                if (position >= mEmojis.size()) {
                    mListener.onEmojiDelClick();
                } else {
                    // Reports the emoji name, which is the text to insert into the input.
                    mListener.onEmojiItemClick(mPage, mEmojis.get(position).getEmojiName());
                }
            }
        });
    }

    public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Fills the grid with page pageIndex (of totalPage pages of pageSize emoji each).
     * page is the number reported with each tap; width is the page width in pixels.
     */
    public void initEmojiGrid(int pageSize, int pageIndex, int totalPage, int page, int columns, int width) {
        // page is only reported with taps; pageIndex below chooses the slice.
        mPage = page;
        mEmojis.clear();
        List<CCPEmoji> all = EmoticonUtil.getEmojis();
        // With pageSize 20 and pageIndex 2 the slice is items 40 to 59; if only 50 emoji exist it
        // stops at 49, and a start past the end leaves only the delete key.
        int start = pageIndex * pageSize;
        for (int i = start; i < start + pageSize && i < all.size(); i++) {
            mEmojis.add(all.get(i));
        }
        setNumColumns(columns);
        if (width > 0) {
            // Integer division: width 1080 over 7 columns gives 154 pixels each, 1078 in all. A
            // width of 0 or less keeps the grid's current column width.
            setColumnWidth(width / columns);
        }
        // A fresh adapter each call, so the grid redraws with the new slice.
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The extra cell is the delete key.
                return mEmojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // The delete cell has no emoji, so it yields null.
                return position < mEmojis.size() ? mEmojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) convertView;
                // Setup runs only for new views; recycled ones keep it and just get new text
                // below.
                if (view == null) {
                    view = new TextView(getContext());
                    view.setGravity(Gravity.CENTER);
                    // The size is in scaled pixels, the default unit of this TextView call.
                    view.setTextSize(24);
                    // 6 dp turned into pixels, e.g. 18 pixels at density 3; the cast drops any
                    // fraction.
                    int padding = (int) (6 * getResources().getDisplayMetrics().density);
                    view.setPadding(0, padding, 0, padding);
                }
                view.setText(position < mEmojis.size() ? mEmojis.get(position).getEmojiName() : DELETE);
                return view;
            }
        });
    }
}
