/*
 * Defines what the host app supplies: image loading, contact and department lookup, opening
 * contact details and nickname resolution. ImHelperUtil forwards each call to the single
 * registered implementation and uses defaults when none is set.
 */
package com.yuntongxun.plugin.circle.helper;

import android.content.Context;
import android.widget.ImageView;

import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

public interface OnImHelpListener {

    void onDisplay(Context context, String imgUrl, ImageView headImg);

    /**
     * This variant receives four image strings besides the target view, and ImHelperUtil passes
     * them through unchanged.
     */
    void onDisplay(final Context context, String errImg, String loadingImg, String nullImg, String failImg, ImageView imageView);

    boolean isSpecialFocusByPhoneNum(String phoneNum);

    RXEmployee queryEmployeeByAccountOrMTel(String str);

    void doViewContactDetail(Context context, RXEmployee rxEmployee);

    RXDepartment queryDepartment(String str);

    String initNickName(Context context, String phoneNum);
}
