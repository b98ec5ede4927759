/*
 * Draws favorites that hold a single file: the file name, an icon chosen from that name, and the
 * formatted size. isForViewType accepts file-type items whose domain lacks customtype=501 and
 * whose userData sMsgType is not "14". Those two excluded cases are the ones FavoriteMultiDelegate
 * accepts instead. getUserdata pulls the userData out of the domain JSON before the sMsgType
 * lookup runs.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

import org.json.JSONObject;

public class FavoriteFileDelegate extends FavoriteDelegate {

    public FavoriteFileDelegate(Context context, boolean isSearch) {
        super(context);
        this.search = isSearch;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_file_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        if (item != null && FavoriteManager.TYPE_FILE.equals(item.getType()) && !item.getDomain().contains("customtype=501")) {
            String userdata = getUserdata(item);
           String sMsgType = UserData.getInstance().getValuetByKey(userdata, "sMsgType");
            // sMsgType "14" is claimed by the merged-message delegate, so this delegate steps
            // aside for it.
            if(sMsgType.equals("14")){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Favorite item, int position) {
        super.convert(holder, item, position);
        CCPTextView fileNameTv = holder.getView(R.id.fileNameTv);
        ImageView fileIconIv = holder.getView(R.id.fileIconIv);
        TextView fileLengthTv = holder.getView(R.id.fileLengthTv);
        if (item != null) {
            fileNameTv.setText(item.getFileName());
            // The icon resource is derived from the file name alone, so a name without a
            // recognizable extension relies on FileUtils' own default.
            fileIconIv.setImageResource(FileUtils.getFileTypeRes(item.getFileName()));
            // A null or non-positive size hides the length view rather than showing zero.
            if (item.getFileSize() != null && item.getFileSize() > 0) {
                fileLengthTv.setVisibility(View.VISIBLE);
                fileLengthTv.setText(FileUtils.formatFileLength(item.getFileSize()));
            } else
                fileLengthTv.setVisibility(View.GONE);
        }
    }
    /**
     * Parses the domain as JSON and returns its userData string. Invalid JSON or a missing key is
     * logged and gives "".
     */
    public String getUserdata(Favorite item) {
        try {
            JSONObject jo = new JSONObject(item.getDomain());
            String userdata = jo.getString("userData");
            return userdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    @Override
    public void refresh(ViewHolder holder, Favorite item, int position, Object o) {

    }
}
