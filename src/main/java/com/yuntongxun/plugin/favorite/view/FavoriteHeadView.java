/*
 * Header view for the favorites list that inflates its own layout and turns taps on three labels
 * (file, media and link) into calls on one registered listener. The constructors chain down to the
 * three-argument form. That form stores the context and builds the children, so the labels and
 * their click handlers exist as soon as construction returns. Taps made before a listener is set
 * do nothing.
 */
package com.yuntongxun.plugin.favorite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.favorite.R;

public class FavoriteHeadView extends RelativeLayout {

    private Context context;
    private TextView fileTypeTv;
    private TextView mediaTypeTv;
    private TextView linkTypeTv;

    public FavoriteHeadView(Context context) {
        this(context, null);
    }

    public FavoriteHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FavoriteHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaching to this view (last argument true) makes the inflated children descendants of
        // this RelativeLayout, which is why the findViewById calls below can locate them.
        LayoutInflater.from(context).inflate(R.layout.layout_favorite_list_header, this, true);

        fileTypeTv = (TextView) findViewById(R.id.file_type_tv);
        fileTypeTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each handler reads the listener field at click time instead of capturing it, so
                // a listener set after construction still receives clicks on these already wired
                // labels.
                if (onFavoriteTypeSelectedListener != null) {
                    onFavoriteTypeSelectedListener.onFavoriteFile();
                }
            }
        });

        mediaTypeTv = (TextView) findViewById(R.id.media_type_tv);
        mediaTypeTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onFavoriteTypeSelectedListener != null) {
                    onFavoriteTypeSelectedListener.onFavoriteMedia();
                }
            }
        });

        linkTypeTv = (TextView) findViewById(R.id.link_type_tv);
        linkTypeTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onFavoriteTypeSelectedListener != null) {
                    onFavoriteTypeSelectedListener.onFavoriteLink();
                }
            }
        });

    }

    private OnFavoriteTypeSelectedListener onFavoriteTypeSelectedListener;

    /**
     * Only one listener is kept: a second call replaces the first, and passing null stops all
     * forwarding.
     */
    public void setOnFavoriteTypeSelectedListener(OnFavoriteTypeSelectedListener l){
        onFavoriteTypeSelectedListener = l;
    }

    public interface OnFavoriteTypeSelectedListener{
        public void onFavoriteFile();
        public void onFavoriteMedia();
        public void onFavoriteLink();
    }
}
