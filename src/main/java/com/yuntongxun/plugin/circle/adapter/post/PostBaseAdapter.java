/*
 * Builds the post list adapter by registering four row delegates, each of which claims posts by
 * one message type (0, 5, 6 or -1) through its isForViewType check.
 */
package com.yuntongxun.plugin.circle.adapter.post;

import android.content.Context;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class PostBaseAdapter extends MultiItemTypeAdapter<Post> {

    public PostBaseAdapter(Context context, List<Post> datas) {
        super(context, datas);

        // Every delegate shares PostDelegate's date header binding and adds its own body on top.
        addItemViewDelegate(new PostPictureDelegate(context));
        addItemViewDelegate(new PostUrlDelegate(context));
        addItemViewDelegate(new PostSightDelegate(context));
        addItemViewDelegate(new PostNewDelegate(context));
    }
}
