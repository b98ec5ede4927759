/*
 * Builds and immediately shows a confirmation dialog previewing the user's generated default
 * avatar, then forwards the user's choice to a listener. All work happens in the constructor
 * through initView, so creating an instance is what shows the dialog; no reference to the dialog
 * is kept. The first click listener handed to RXDialogMgr.showDialog calls onModifyOperate and the
 * second calls cancelModifyOperate. With a null listener neither button does anything further.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.login.R;

/**
 * 修改用户默认头像
 */

public class ModifyUserDefaultAvatar {
    private final Context mContext;
    private ImageView avatar;
    private final OnModifyOperateListener onModifyOperateListener;

    /**
     * Takes the settings activity, but it is stored as a plain Context used only to inflate the
     * layout and show the dialog.
     */
    public ModifyUserDefaultAvatar(SettingAccountInfoActivity mContext, OnModifyOperateListener onModifyOperateListener) {
        this.mContext = mContext;
        this.onModifyOperateListener = onModifyOperateListener;
        initView();
    }

    private void initView() {
        // Inflated with a null parent because the view is passed to the dialog as its content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_modify_user_default_avatar, null);
        avatar = view.findViewById(R.id.avatar);
        // The preview is a drawable generated from the current user's name and id, not an image
        // loaded from storage.
        avatar.setImageDrawable(GlideHelper.getDefaultDrawable(AppMgr.getUserName(), AppMgr.getUserId()));
        RXDialogMgr.showDialog(mContext, "", view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //确定
                if (onModifyOperateListener != null) {
                    onModifyOperateListener.onModifyOperate();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onModifyOperateListener != null) {
                    onModifyOperateListener.cancelModifyOperate();
                }
            }
        });
    }

    public interface OnModifyOperateListener {
        void onModifyOperate();

        void cancelModifyOperate();
    }
}
