/*
 * Shows every emoji from EmoticonUtil in a seven-column RecyclerView grid built in code. The
 * adapter lives as long as the fragment, so a listener set before the view exists is kept and taps
 * reach it once the grid is shown.
 */
package com.yuntongxun.plugin.uikit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.uikit.adapter.EmojiSmileyAdapter;
import com.yuntongxun.plugin.uikit.util.EmoticonUtil;
import com.yuntongxun.plugin.uikit.view.EmojiGrid;

/**
 * The page of system smileys of the emoji panel: a grid of every emoji; a tap reports it to the
 * panel's listener.
 */
public class EmojiSmileyFragment extends Fragment {

    private static final int COLUMNS = 7;

    /**
     * Created with the fragment, not in onCreateView, so setOnEmojiItemClickListener works at any
     * time.
     */
    private final EmojiSmileyAdapter mAdapter = new EmojiSmileyAdapter();

    public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
        mAdapter.setOnEmojiItemClickListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        recyclerView.setAdapter(mAdapter);
        // Refilled each time the view is created; getEmojis builds the list on first use and
        // returns a copy.
        mAdapter.updateEmoji(EmoticonUtil.getEmojis());
        return recyclerView;
    }
}
