/*
 * Footer view for a list that shows a loading indicator, an empty notice or a tap-to-load-more
 * row, or hides completely. switchMode chooses the state by showing one of the three child layouts
 * inside rootLayout and hiding the other two. Taps on the load-more row are forwarded to the
 * listener given to setClickLoadMoreListener.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yuntongxun.plugin.circle.R;

public class CircleLoadView extends RelativeLayout {

    private Context mContext;
    private LinearLayout loadingLayout;
    private RelativeLayout emptyLayout;
    public RelativeLayout rootLayout;
    private LinearLayout clickLoadingLayout;
    private OnClickLoadMoreListener clickLoadMoreListener;

    /**
     * Mode values accepted by switchMode.
     */
    public static final int MODE_NONE = 0x01;
    public static final int MODE_LOAD = 0x02;
    public static final int MODE_EMPTY = 0x03;
    public static final int MODE_CLICK_LOAD = 0x04;


    public CircleLoadView(Context context) {
        this(context, null);
    }

    public CircleLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors delegate here with defStyle -1, so inflation happens once per
     * instance.
     */
    public CircleLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * init View
     */
    private void initView() {
       // Inflates into this view; the lookups below rely on the layout defining these four ids.
       LayoutInflater.from(mContext).inflate(R.layout.ytx_load_more_view, this, true);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        clickLoadingLayout = (LinearLayout) findViewById(R.id.click_loading_layout);
        clickLoadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (clickLoadMoreListener != null) {
                    clickLoadMoreListener.onClickLoadMore();
                }
            }
        });
    }

    /**
     * refresh UI
     */

    public void switchMode(int mode) {
        // Each visible mode sets all three children, so nothing from the previous state stays
        // shown.
        switch (mode) {
            case MODE_NONE:
                // Only the root is hidden; the children keep their old visibility until the next
                // visible mode overwrites it.
                rootLayout.setVisibility(View.GONE);
                break;
            case MODE_LOAD:
                rootLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                clickLoadingLayout.setVisibility(View.GONE);

                break;
            case MODE_EMPTY:
                rootLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                clickLoadingLayout.setVisibility(View.GONE);

                break;
            case MODE_CLICK_LOAD:
                rootLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                clickLoadingLayout.setVisibility(View.VISIBLE);

                break;
            // Any other value leaves the view unchanged.
            default:
                break;
        }

    }

    public void setClickLoadMoreListener(OnClickLoadMoreListener clickLoadMoreListener) {
        this.clickLoadMoreListener = clickLoadMoreListener;
    }

    public interface OnClickLoadMoreListener {
        void onClickLoadMore();
    }


}
