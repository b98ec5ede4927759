/*
 * Shows the full text handed in through the "comment" intent extra in a text view that scrolls on
 * its own; the layout comes from getLayoutId for the base activity.
 */
package com.yuntongxun.plugin.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;

import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.emoji.CCPTextView;

public class CommentDetailsActivity extends ECSuperActivity {

    private String videoUrl;
    private CCPTextView commentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("全文");
        initView();
    }

    private void initView() {
       commentTv =  (CCPTextView) findViewById(R.id.commentTv);
       // Long text scrolls inside the view itself rather than needing a surrounding scroll
       // container.
       commentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
       String comment = getIntent().getStringExtra("comment");
       // A null or empty extra leaves the view with whatever text the layout gives it.
       if(!TextUtils.isEmpty(comment)) {
           commentTv.setText(comment);
       }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_comment_details_item;
    }
}
