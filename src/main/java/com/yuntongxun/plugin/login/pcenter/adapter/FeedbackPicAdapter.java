/*
 * Backs a picture grid for feedback: one cell per selected image path, loaded with Glide, plus a
 * trailing add tile while the selection is below maxSize. The list is kept by reference, not
 * copied, so later changes to it show once the adapter is notified.
 */
package com.yuntongxun.plugin.login.pcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yuntongxun.plugin.login.R;

import java.util.List;

public class FeedbackPicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> selectedPicList;
    /**
     * Limit on the number of picture cells; it defaults to 3 and can be changed through
     * setMaxSize.
     */
    private int maxSize = 3;

    public FeedbackPicAdapter(Context context, List<String> selectedPicList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedPicList = selectedPicList;
    }

    @Override
    public int getCount() {

        // Example with maxSize 3: a null list gives 1 cell (only the add tile). Two paths give 3
        // cells (two pictures and the add tile). Three paths give 3 cells and no add tile.
        if (selectedPicList == null) {
            return 1;
        }
        if (selectedPicList.size() == maxSize) {
            return maxSize;
        }
        return selectedPicList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_feedback_pic_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cell just past the last picture is the add tile, and with a null list position 0 is
        // that tile.
        if (selectedPicList == null || position == selectedPicList.size()) {
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(R.drawable.add_feedback_pic_icon).into(holder.image);
        } else {
            // Picture cells crop to fill the cell, while the add icon above is stretched to fit
            // it.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ((RequestBuilder) Glide.with(context)
                    .load(selectedPicList.get(position))
                    .dontAnimate())
                    .thumbnail(0.1f)
                    .into(holder.image);

        }

        return convertView;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public class ViewHolder {
        public ImageView image;
    }
}
