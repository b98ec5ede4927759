/*
 * Binds one approval-request chat row. initBaseHolder finds the row's views and sets the holder
 * type from the side the row is on. init reads the approval fields from the message's user data
 * through UserData.getResultByKey and fills the ApproveView: the dates, a status label, the title,
 * content and remark. It then attaches a row tag and the page's shared click handlers. init relies
 * on approveView having been found first.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.chatting.view.ApproveView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApproveViewHolder extends BaseHolder {

    private ApproveView approveView;

    public ApproveViewHolder(int id) {
        super(id);
    }

    /**
     * This must run before init, which uses the approveView found here. The type is 32 when isLeft
     * is true and 33 otherwise.
     */
    public BaseHolder initBaseHolder(View view, boolean isLeft) {
        super.initBaseHolder(view);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);

        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        approveView = (ApproveView) view.findViewById(R.id.approve_row);
        if (isLeft) {
            type = 32;
        } else {
            type = 33;
        }
        return this;
    }

    public void init(MessagePageAble pageAble, RXMessage message, int position) {
        String userdata = message.getUserData();
        String startDateTime = UserData.getInstance().getResultByKey(userdata, "APRV_StartDateTime");
        String endDateTime = UserData.getInstance().getResultByKey(userdata, "APRV_EndDateTime");
        String approvetitle = UserData.getInstance().getResultByKey(userdata, "APRVTitle");
        String approvecontent = UserData.getInstance().getResultByKey(userdata, "APRV_Content");
        String approveRemark = UserData.getInstance().getResultByKey(userdata, "APRV_Remark");
        String createYN = UserData.getInstance().getResultByKey(userdata, "CREATE_YN");
        String aPRVStatus = UserData.getInstance().getResultByKey(userdata, "APRV_Status");

        if (!TextUtils.isEmpty(startDateTime)) {
            // Timestamps are stored as seconds and multiplied by 1000 to get milliseconds for
            // Date. For example, "1" becomes 1000 ms and is formatted as yyyy-MM-dd in the default
            // time zone. A non-numeric value makes parseLong throw NumberFormatException, which
            // this method does not catch.
            Date startDate = new Date(Long.parseLong(startDateTime) * 1000);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String star = format.format(startDate);
            approveView.setStartDate(star);
        }
        if (!TextUtils.isEmpty(endDateTime)) {
            Date endDate = new Date(Long.parseLong(endDateTime) * 1000);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            String endStr = format1.format(endDate);
            approveView.setEndDate(endStr);
        }

        // The leave-request title text is set only when CREATE_YN is empty; any other value skips
        // this call.
        if (TextUtil.isEmpty(createYN)) {
            approveView.setApproveTitleTv("请假申请");
        }
        // Status "3", "4" and "5" show a label and any other value hides it. An empty status
        // also hides it.
        if (!TextUtil.isEmpty(aPRVStatus)) {
            if (aPRVStatus.equals("4")) {
                approveView.setApproveStatus("（通过）");
                approveView.approveStatus.setVisibility(View.VISIBLE);
            } else if (aPRVStatus.equals("5")) {
                approveView.setApproveStatus("（未通过）");
                approveView.approveStatus.setVisibility(View.VISIBLE);

            } else if (aPRVStatus.equals("3")) {
                approveView.setApproveStatus("（审批中）");
                approveView.approveStatus.setVisibility(View.VISIBLE);

            } else {
                // Each branch sets the label's visibility explicitly, so a view bound earlier with
                // a status shows no label for a message without one.
                approveView.approveStatus.setVisibility(View.GONE);
            }

        } else {
            approveView.approveStatus.setVisibility(View.GONE);
        }
        // Remark, content and title are passed as read from the user data, with no emptiness
        // check.
        approveView.setApproveReason(approveRemark);
        approveView.setApproveContent(approvecontent);
        approveView.setApproveTitle(approvetitle);
        // The tag carries the message, the TAG_IM_APPROVE type and the position, so the page's
        // shared click and long-click listeners can tell which row and message were touched.
        ViewHolderTag tag = ViewHolderTag.createTag(message, ViewHolderTag.TagType.TAG_IM_APPROVE, position);
        approveView.setTag(tag);
        approveView.setOnClickListener(pageAble.getOnClickListener());
        approveView.setOnLongClickListener(pageAble.getOnLongClickListener());

    }

    public ApproveView getApproveView() {
        return approveView;
    }
}
