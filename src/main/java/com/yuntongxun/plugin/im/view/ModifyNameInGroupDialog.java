/*
 * Dialog for editing a member's display name in a group. The constructor builds the dialog at
 * once, prefilling the field with the member's current display name and capping it at 16
 * characters. The confirm button hands the raw field text to the listener, and the cancel button
 * calls cancelModifyOperate. Either callback is skipped if no listener was given.
 */
package com.yuntongxun.plugin.im.view;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.ui.group.GroupInfoActivity;

public class ModifyNameInGroupDialog {
    private GroupInfoActivity mContext;
    private RXGroupMember groupMember;
    private OnModifyOperateListener onModifyOperateListener;
    private RXAlertDialog mAlertDialog;
    private View mRootView;
    private int mPadding;
    private EditText nameEt;

    public interface OnModifyOperateListener {
        void onModifyOperate(String name);

        void cancelModifyOperate();
    }

    public ModifyNameInGroupDialog(GroupInfoActivity context, RXGroupMember groupMember,
                                   OnModifyOperateListener onModifyOperateListener) {
        mContext = context;
        this.groupMember = groupMember;
        this.onModifyOperateListener = onModifyOperateListener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_modify_name_in_group,null);
        mRootView = view.findViewById(R.id.root);
        nameEt = (EditText)view.findViewById(R.id.nameEt);
        InputFilter[] FilterArray = new InputFilter[1];
        // The length filter blocks typed or pasted input beyond 16 characters.
        FilterArray[0] = new InputFilter.LengthFilter(16);
        nameEt.setFilters(FilterArray);
        mPadding = (int) mContext.getResources().getDimension(R.dimen.SmallPadding);
        nameEt.setText(groupMember.getDisplayName());
        mAlertDialog = RXDialogMgr.showDialog(mContext, null, view,
                mContext.getString(R.string.app_send), mContext.getString(R.string.dialog_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != onModifyOperateListener) {
                            // The text is passed untrimmed and may be empty; any validation is
                            // left to the listener.
                            onModifyOperateListener.onModifyOperate(nameEt.getText().toString());
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != onModifyOperateListener) {
                            onModifyOperateListener.cancelModifyOperate();
                        }
                    }
                });
        // Tapping outside does not dismiss the dialog, so the user has to use one of the buttons.
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        // The constructor has already built the dialog, so this rebuild only happens if that
        // dialog was never created.
        if (mAlertDialog == null) {
            initView();
        }
        mAlertDialog.show();
        // Focus goes to the name field so the user can edit it straight away.
        nameEt.requestFocus();
    }

}
