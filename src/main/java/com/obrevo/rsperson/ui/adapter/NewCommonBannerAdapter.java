/*
 * Supplies banner pages from the newer banner response's items. Each page is an ImageView built in
 * code that fills its parent and loads the item's image URL, falling back to the default banner
 * picture. updateData replaces the contents of the list the base adapter holds and triggers a full
 * rebind.
 */
package com.obrevo.rsperson.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.NewBannerEntity;
import com.obrevo.rsperson.util.ImageUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 首页广告栏 适配器
 *
 */

public class NewCommonBannerAdapter extends BannerAdapter<NewBannerEntity.ResponseBean.BodyBean.BanListBean,NewCommonBannerAdapter.CommonBannerHolder> {
    public NewCommonBannerAdapter(List<NewBannerEntity.ResponseBean.BodyBean.BanListBean> datas) {
        super(datas);
    }

    /**
     * The base adapter keeps its own list object; the new items are copied into it before every
     * page is notified.
     */
    public void updateData(List<NewBannerEntity.ResponseBean.BodyBean.BanListBean> data){
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public CommonBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView img = new ImageView(parent.getContext());
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // FIT_XY stretches each image to the page size without keeping its aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        return new CommonBannerHolder(img);
    }

    @Override
    public void onBindView(CommonBannerHolder holder, NewBannerEntity.ResponseBean.BodyBean.BanListBean data, int position, int size) {
        ImageUtil.loadImageUrl(data.getImage(),holder.imageView,R.mipmap.default_banner_pic,R.mipmap.default_banner_pic);
    }

    class CommonBannerHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CommonBannerHolder(View view) {
            super(view);
            // The cast relies on onCreateHolder always passing an ImageView as the holder's root
            // view.
            imageView = (ImageView) view;
        }
    }
}
