/*
 * Holds a broadcast text message row. The constructor finds the time and content labels in the row
 * view once, and init fills them from the message, formatting its time to minute precision and
 * showing its text unchanged. The passed view must contain both labels, since the lookups run
 * before any binding.
 */
package com.yuntongxun.plugin.im.ui.rongsheng.hold;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public class BrTxtViewHold extends BrBaseHold {

    private static final String TAG = "BrTxtViewHold";
    public View convertView;
    public TextView br_im_msgTime_tv;
    public TextView br_im_chatting_content_tv;

    public BrTxtViewHold(View convertView) {
        this.convertView = convertView;

        initView();
    }

    private void initView() {
        br_im_msgTime_tv = (TextView) convertView.findViewById(R.id.br_im_msgTime_tv);
        br_im_chatting_content_tv = (TextView) convertView.findViewById(R.id.br_im_chatting_content_tv);
    }

    @Override
    public void init(Context mContext, RXMessage rxMessage, int position) {
        br_im_msgTime_tv.setText(DateUtil.getDateFormat(rxMessage.getMsgTime(), DateUtil.sdf_minute));
        br_im_chatting_content_tv.setText(rxMessage.getText());
    }
}
