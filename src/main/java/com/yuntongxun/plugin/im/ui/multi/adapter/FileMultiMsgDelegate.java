/*
 * Renders a file entry for merge types equal to the FILE ordinal or 7. After the base delegate
 * fills the sender row, it shows the merge title as the file name, with an icon chosen by
 * FileUtils from that title. It also shows a formatted size when one is present and positive.
 * Tapping the whole row reports the bind-time position to IMultiItemMsgView.onOpenFile.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public class FileMultiMsgDelegate extends MultiMsgDelegate {
    public FileMultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
        super(context, iMultiItemMsgView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.multi_msg_file_item;
    }

    @Override
    public boolean isForViewType(MultiMsgItem t, int position) {
        // The merge type must parse as an integer. 7 is accepted alongside the FILE ordinal, and
        // DefaultMultiMsgDelegate excludes the same pair.
        return t != null && t.getMerge_type() != null &&
                (ECMessage.Type.FILE.ordinal() == Integer.parseInt(t.getMerge_type()) || 7 == Integer.parseInt(t.getMerge_type()));
    }

    @Override
    public void convert(ViewHolder holder, final MultiMsgItem multiMsgItem, final int position) {
        super.convert(holder, multiMsgItem, position);
        TextView fileNameTv = holder.getView(R.id.file_name_tv);
        TextView fileLengthTv = holder.getView(R.id.file_length_tv);
        ImageView fileIconIv = holder.getView(R.id.chatting_content_iv);
        if (multiMsgItem != null) {
            // 开始赋值
            fileNameTv.setText(TextUtils.isEmpty(multiMsgItem.getMerge_title()) ? RongXinApplicationContext.getContext().getString(R.string.ytx_group_file) : multiMsgItem.getMerge_title());
            // An empty title falls back to ytx_group_file for the label, but the icon is still
            // chosen from the raw title.
            fileIconIv.setImageResource(FileUtils.getFileTypeRes(multiMsgItem.getMerge_title()));

            // A null size hides the length view, as do sizes of zero or
            // less. For example, "0" hides the view and "2048" is formatted by
            // formatFileLength.
            if(multiMsgItem.getMerge_fileSize() != null) {
                // The size string must be numeric for Long.parseLong. The boxed result is unboxed
                // for the comparison below.
                Long fileSize = Long.parseLong(multiMsgItem.getMerge_fileSize());
                if (fileSize <= 0) {
                    fileLengthTv.setVisibility(View.GONE);
                } else {
                    fileLengthTv.setVisibility(View.VISIBLE);
                    fileLengthTv.setText(FileUtils.formatFileLength(fileSize));
                }
            } else {
                fileLengthTv.setVisibility(View.GONE);
            }

            // The listener is on the whole item view and uses the position captured as final at
            // bind time.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iMultiItemMsgView != null) {
                        iMultiItemMsgView.onOpenFile(position);
                    }
                }
            });
        }
    }

    @Override
    public void refresh(ViewHolder holder, MultiMsgItem multiMsgItem, int position, Object payload) {

    }
}
