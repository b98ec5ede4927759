/*
 * Shows one text favorite, with its sender, time and content with clickable links, read from the
 * "extra_favorite" extra of the host activity's intent. onActivityCreated binds the views first
 * and then fills them; there is no presenter.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.RongXInUtils;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

public class TextFavoriteFragment extends CCPFragment {
    private CCPTextView nameTv;// 发送方
    private TextView timeTv;// 发送时间
    private CCPTextView contentTv;// 内容

    private Favorite favorite;

    public static TextFavoriteFragment newInstance() {
        return new TextFavoriteFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_favorite_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initData writes into the views, so initView must run first.
        initData();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    private void initData() {
        // The activity must carry this extra; the fields are read without a null check.
        favorite = (Favorite) getActivity().getIntent().getSerializableExtra("extra_favorite");

        // The label is followed by the sender name, or by the account when the name is empty or
        // null.
        nameTv.setText(getString(R.string.comm_come_from)
                + (TextUtils.isEmpty(favorite.getFromAccountName()) ? favorite.getFromAccount() : favorite.getFromAccountName()));

        try {
            // The time is stored as a string; a value that does not parse as a long throws, and
            // the time field is left blank.
            timeTv.setText(RongXinTimeUtils.getChattingItemTime(getActivity(), Long.parseLong(favorite.getTime()), true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentTv.setText(favorite.getContent());
        // Link spans respond to taps only with LinkMovementMethod; setUrlClickAction then applies
        // the shared URL handling.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        RongXInUtils.setUrlClickAction(contentTv.getContext(), contentTv);
    }

    private void initView() {
        nameTv = (CCPTextView) findViewById(R.id.name);
        timeTv = (TextView) findViewById(R.id.timeTv);
        contentTv = (CCPTextView) findViewById(R.id.content);
    }
}
