/*
 * Builds the feed adapter over the Moment list by registering picture, URL and sight delegates
 * that share the activity and IMomentView. For each item, the multi-type base class picks the
 * delegate whose isForViewType accepts it.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;

import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class MomentBaseAdapter extends MultiItemTypeAdapter<Moment>{


    public MomentBaseAdapter(Activity activity, List<Moment> list,IMomentView iMomentView) {
        super(activity, list);
        addItemViewDelegate(new MomentPictureDelegate(activity,iMomentView));
        addItemViewDelegate(new MomentUrlDelegate(activity,iMomentView));
        addItemViewDelegate(new MomentSightDelegate(activity,iMomentView));
    }
}
