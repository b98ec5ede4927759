/*
 * Shows the chat's attachment items in a four-column grid and turns a tap into a listener call.
 * addItems replaces the item list and refreshes the adapter. ItemAdapter draws each item with
 * iconOf and labelOf. A grid click goes to onItemSelected, which picks the listener method from
 * the item's string resource. setPanelHeight and onAttachedToWindow keep the panel at the height
 * that was last set, whether or not it was attached yet.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Attachment panel under the chat input: a grid of the items the chat hands in (addItems). The
 * built-in items go to their own listener methods, every other item to onPanleItemClick with its
 * label.
 */
public class AppPanel extends LinearLayout {

    /**
     * Callbacks for panel taps. onItemSelected routes items whose stringRes matches a built-in
     * label to the named methods, and every other item to onPanleItemClick.
     */
    public interface OnAppPanelItemClickListener {
        void OnTakingPictureClick();

        void OnSelectImageClick();

        void OnSelectFileClick();

        void OnSendRichTextClick();

        void OnChangeBurnMode();

        void OnSelectPhotoClick();

        void onLocationShareClick();

        void onLocationClick();

        boolean onPanleItemClick(int position, int type, String label);
    }

    private static final int COLUMNS = 4;

    private final List<AppPanelControl.Item> mItems = new ArrayList<>();
    private final GridView mGridView;
    private final ItemAdapter mAdapter = new ItemAdapter();
    private OnAppPanelItemClickListener mListener;
    /**
     * -1 means no height has been set yet. The guards in setPanelHeight and onAttachedToWindow
     * only act on values above 0.
     */
    private int mPanelHeight = -1;

    public AppPanel(Context context) {
        this(context, null);
    }

    public AppPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mGridView = new GridView(context);
        mGridView.setNumColumns(COLUMNS);
        mGridView.setGravity(Gravity.CENTER);
        int padding = dp(12);
        mGridView.setPadding(padding, padding, padding, padding);
        mGridView.setVerticalSpacing(padding);
        mGridView.setAdapter(mAdapter);
        // Clicks on grid cells are handled by onItemSelected, which uses the position as an index
        // into mItems.
        mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });
        addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnAppPanelItemClickListener(OnAppPanelItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The panel takes the keyboard's height so that switching between them keeps the layout.
     */
    public void setPanelHeight(int height) {
        // Non-positive heights and the height already set are ignored. If the panel has no layout
        // params yet (not added to a parent), the height is only stored, and onAttachedToWindow
        // applies it later.
        if (height <= 0 || height == mPanelHeight) {
            return;
        }
        mPanelHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies a height that setPanelHeight stored while no layout params existed. Example:
        // setPanelHeight(600) before attach stores 600, and here the params height is set to 600
        // and a layout is requested.
        if (mPanelHeight > 0 && getLayoutParams() != null && getLayoutParams().height != mPanelHeight) {
            getLayoutParams().height = mPanelHeight;
            requestLayout();
        }
    }

    public void refreshAppPanel() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the first page of items again when the panel opens.
     */
    public void initFlipperRotateMe() {
        // Scrolls the grid back to its first item.
        mGridView.setSelection(0);
    }

    /**
     * A null array returns without touching the list, while a null list in the other overload
     * clears it.
     */
    public void addItems(AppPanelControl.Item... items) {
        if (items != null) {
            addItems(Arrays.asList(items));
        }
    }

    public void addItems(List<AppPanelControl.Item> items) {
        // The list is replaced, not appended to. Calling addItems twice leaves only the second
        // set.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        refreshAppPanel();
    }

    public boolean isPanelVisible() {
        // INVISIBLE and GONE both count as not visible.
        return getVisibility() == View.VISIBLE;
    }

    private String labelOf(AppPanelControl.Item item) {
        // A stringRes of 0 means the item has no label resource, so its name is shown instead.
        return item.stringRes != 0 ? getContext().getString(item.stringRes) : item.name;
    }

    private void onItemSelected(int position) {
        // Taps are dropped while no listener is set, and for positions outside the current list,
        // for example after addItems shrank it.
        if (mListener == null || position < 0 || position >= mItems.size()) {
            return;
        }
        AppPanelControl.Item item = mItems.get(position);
        if (item.stringRes == R.string.app_panel_file) {
            mListener.OnSelectFileClick();
        } else if (item.stringRes == R.string.app_panel_location) {
            mListener.onLocationClick();
        } else if (item.stringRes == R.string.app_panel_richtext) {
            mListener.OnSendRichTextClick();
        } else if (item.stringRes == R.string.app_panel_burnmsg) {
            mListener.OnChangeBurnMode();
        } else if (item.stringRes == R.string.comm_panel_loc_share) {
            mListener.onLocationShareClick();
        } else if (item.stringRes == R.string.app_panel_pic) {
            mListener.OnSelectImageClick();
        } else {
            // Items without a built-in label arrive here with their position, their stringRes (0
            // for name-only items) and the label text that is also displayed.
            mListener.onPanleItemClick(position, item.stringRes, labelOf(item));
        }
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel. Example: 12 dp at density 1.33 gives 15.96 + 0.5,
        // truncated to 16 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int iconOf(AppPanelControl.Item item) {
        if (item.stringRes == R.string.app_panel_file) {
            return R.drawable.app_panel_file_icon;
        } else if (item.stringRes == R.string.app_panel_location) {
            return R.drawable.app_panel_location_icon;
        } else if (item.stringRes == R.string.app_panel_richtext) {
            return R.drawable.app_panel_richtext_icon;
        } else if (item.stringRes == R.string.app_panel_burnmsg) {
            return R.drawable.app_panel_burn_icon;
        } else if (item.stringRes == R.string.comm_panel_loc_share) {
            return R.drawable.app_panel_location_share_icon;
        }
        // Built-in items get fixed drawables whatever their icon field holds. The picture item is
        // not in this chain, so it, like any other item, uses its own icon, or the default icon
        // when icon is 0.
        return item.icon != 0 ? item.icon : R.drawable.app_panel_default_icon;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public AppPanelControl.Item getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell;
            // Reused cells keep their icon at child 0 and label at child 1. The binding below
            // depends on that order, so both branches must build cells the same way.
            if (convertView instanceof LinearLayout) {
                cell = (LinearLayout) convertView;
            } else {
                cell = new LinearLayout(parent.getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(parent.getContext());
                cell.addView(icon, new LayoutParams(dp(52), dp(52)));
                TextView label = new TextView(parent.getContext());
                label.setTextSize(12);
                label.setGravity(Gravity.CENTER);
                cell.addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            AppPanelControl.Item item = mItems.get(position);
            ((ImageView) cell.getChildAt(0)).setImageResource(iconOf(item));
            ((TextView) cell.getChildAt(1)).setText(labelOf(item));
            return cell;
        }
    }
}
