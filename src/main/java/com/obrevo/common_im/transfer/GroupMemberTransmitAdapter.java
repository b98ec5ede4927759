/*
 * Shows group members in a grid, one cell per entry of the member list, with an avatar loaded from
 * the member string and a label taken from the same position in a separate names list. The member
 * list decides how many cells there are. The names list can be shorter, and a cell whose position
 * has no name yet is returned without new data. Cell views are reused through a ViewHolder kept in
 * each view's tag.
 */
package com.obrevo.common_im.transfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevo.common_im.R;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.List;

public class GroupMemberTransmitAdapter extends BaseAdapter {
    /**
     * Member strings are the keys given to the avatar loader. When the list is null, getCount
     * reports zero cells.
     */
    private final List<String> mMembers;
    private final Context mContext;
    /**
     * Labels matched to mMembers by position. The caller may hold this same list and fill it
     * later.
     */
    private final List<String> mNames;

    public GroupMemberTransmitAdapter(Context context, List<String> members, List<String> names) {
        this.mMembers = members;
        this.mContext = context;
        this.mNames = names;
    }

    @Override
    public int getCount() {
        if (mMembers == null) {
            return 0;
        }
        return mMembers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list. Otherwise the position must be in range, because
        // List.get throws on an out-of-range index.
        if (this.mMembers != null && this.mMembers.size() != 0) {
            return mMembers.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A reused view with no holder tag is inflated again, so every bound view has a
        // ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(mContext, R.layout.ytx_group_member_grid_item, null);
            viewHolder = setViewTag(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Guards against the names list being shorter than the members list. Such a cell keeps
        // whatever the reused or new view already shows.
        if (position < 0 || position >= this.mMembers.size() || position >= this.mNames.size()) {
            return convertView;
        }

        // The member string is only used as the avatar key; the visible text comes from mNames.
        String name = (String) getItem(position);
        viewHolder.mNameView.setText(this.mNames.get(position));

        RXPhotoGlideHelper.display(mContext, name, viewHolder.mImageView);
        // The grid has 5 columns: with 14 members, the last row starts at (14 - 1) / 5 * 5 = 10,
        // so positions 10 to 13 are padded.
        if (mMembers.size() > 12 && position >= ((mMembers.size() - 1) / 5) * 5) {
            viewHolder.mNameView.setPadding(0, 0, 0, ResourceHelper.getDimensionPixelSize(mContext, R.dimen.BasicTextSize));
        } else {
            // Padding is reset to zero because a reused cell may still carry the padding it had at
            // a last-row position.
            viewHolder.mNameView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }


    /**
     * Looks up the avatar and name views once and stores them as the view's tag, so getView can
     * skip findViewById for reused cells.
     */
    private ViewHolder setViewTag(View itemView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mImageView = (ImageView) itemView.findViewById(R.id.ytx_avatar_iv);
        viewHolder.mNameView = (TextView) itemView.findViewById(R.id.ytx_name_tv);
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    static class ViewHolder {
        public ImageView mImageView;
        public TextView mNameView;
    }


}
