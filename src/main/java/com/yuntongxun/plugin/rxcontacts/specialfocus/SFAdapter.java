/*
 * Binds each followed employee into a recycler row, showing a name, an avatar, the employee's up
 * text and the department. The name falls back to the mobile number when no name is stored, and
 * that same value is handed to the avatar loader along with the photo URL, checksum and account.
 */
package com.yuntongxun.plugin.rxcontacts.specialfocus;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.List;

public class SFAdapter extends CommonAdapter<RXEmployee> {
    public SFAdapter(Context context, int layoutId, List datas) {
        super(context,layoutId,datas,true);
    }

    /**
     * A null employee leaves the recycled row's views exactly as they were last bound.
     */
    @Override
    protected void convert(ViewHolder holder, RXEmployee rxEmployee, int position) {
        ImageView personPhoto=(ImageView)holder.getView(R.id.ytx_avatar_iv);
        TextView ytx_catalog=(TextView)holder.getView(R.id.ytx_catalog);
        TextView ytx_name =(TextView)holder.getView(R.id.ytx_name_tv);
        TextView ytx_desc =(TextView)holder.getView(R.id.ytx_desc);
        TextView ytx_tips =(TextView)holder.getView(R.id.ytx_tips);

        if(rxEmployee !=null){
            // Uses the mobile number when the name is empty, and passes the chosen text to the
            // avatar helper too.
            String name=TextUtils.isEmpty(rxEmployee.getUnm())?rxEmployee.getMtel():rxEmployee.getUnm();
            ytx_name.setText(name);
            RXPhotoGlideHelper.display(mContext,rxEmployee.getUrl(),rxEmployee.getMd5(),
                    name,rxEmployee.getAccount(),personPhoto);
            // Missing values become empty strings, so a recycled row does not keep text from an
            // earlier binding.
            ytx_desc.setText(TextUtils.isEmpty(rxEmployee.getUp())?"":rxEmployee.getUp());
            // The department follows a " | " separator: a department Design shows as " | Design".
            // The tip is blank when there is no department.
            ytx_tips.setText(TextUtil.isEmpty(rxEmployee.getDepartmentName())?"":
                    " | "+ rxEmployee.getDepartmentName());
        }
    }
}
