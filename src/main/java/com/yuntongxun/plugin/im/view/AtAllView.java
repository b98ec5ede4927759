/*
 * Row shown for the "everyone" choice in an @-mention list. Every constructor inflates the
 * at_someone_item layout into the view and sets the group_head icon and the fixed label "所有人"
 * (everyone). setAvatar can later swap the icon for a portrait.
 */
package com.yuntongxun.plugin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;

public class AtAllView extends LinearLayout {

    private ImageView mAvatar;
    private EmojiconTextView name_tv;

    public AtAllView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AtAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AtAllView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly under this
        // LinearLayout, so the two lookups below search the inflated views.
        inflate(getContext(), R.layout.at_someone_item, this);
        mAvatar = findViewById(R.id.content);
        name_tv = findViewById(R.id.at_someone_item_nick);
        mAvatar.setImageResource(R.drawable.group_head);
        name_tv.setText("所有人");
    }

    public void setAvatar(String contactId) {
        // The portrait for contactId replaces the default group icon.
        RongXinPortraitureUtils.initRongxinPortraiture(getContext(), mAvatar, contactId);
    }
}
