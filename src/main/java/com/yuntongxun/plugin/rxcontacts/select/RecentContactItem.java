/*
 * Renders a recent-contact row that is either employee-based or a fixed entry given by a drawable
 * id in src and a label in name. initContext must run before bindView. For employee-based entries
 * it copies the name and account from the employee, or empty strings when there is none, and
 * bindView relies on account being non-null. bindView then picks the avatar source and visible
 * texts from the account prefix, while fixed entries get their drawable and label. The item owns
 * one RecentContactView and one ViewHolder, which createView fills and tags onto the inflated
 * view.
 */
package com.yuntongxun.plugin.rxcontacts.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.rxcontacts.BaseContactDataItem;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;

/**
 * 选择数据类型
 */

public class RecentContactItem extends BaseContactDataItem {


    public CharSequence username;
    public CharSequence account;
    public String name;
    /**
     * Drawable resource id for a fixed entry; 0 means the row is built from the employee.
     */
    public int src;

    private RecentContactView mConvertView = new RecentContactView();
    ViewHolder mHolder = new ViewHolder();

    public RecentContactItem(int viewType) {
        super(4, viewType);
    }


    @Override
    public ConvertViewAdapterView getConvertViewAdapterView() {
        return mConvertView;
    }

    @Override
    public AbsViewHolder getViewHolder() {
        return mHolder;
    }

    @Override
    public void initContext(Context context) {

        // A fixed entry needs both a non-zero src and a name; such items keep username and account
        // untouched.
        if (src != 0 && name != null) {

            return;
        }

        if (employee == null) {
            username = "";
            account = "";
            return;
        }

        username = employee.getUnm();
        account = employee.getAccount();

    }


    public class RecentContactView extends ConvertViewAdapterView {


        @Override
        protected View createView(Context context, ViewGroup parent) {

            View convertView = LayoutInflater.from(context).inflate(R.layout.ytx_select_ui_listcontactitem, parent, false);
            ViewHolder holder = (ViewHolder) getViewHolder();
            convertView.setBackgroundDrawable(WaterMarkUtils.getWaterMark());
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.ytx_name_tv);
            holder.post = (TextView) convertView.findViewById(R.id.ytx_tips);
            holder.accountTv = (TextView) convertView.findViewById(R.id.ytx_desc);
            // The description starts hidden, and bindView shows it again only for ordinary
            // accounts.
            convertView.findViewById(R.id.ytx_desc).setVisibility(View.GONE);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ytx_select_cb);

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        protected void bindView(Context context, AbsViewHolder holder, BaseContactDataItem item, boolean isSelected, boolean isChecked) {

            ViewHolder vHolder = (ViewHolder) holder;
            RecentContactItem rItem = (RecentContactItem) item;

            // This condition is the exact complement of the early return in initContext on the
            // same fields, so it selects the employee-based rows.
            if (src == 0 || name == null) {

                display(context, rItem.account.toString(), vHolder.mAvatar);
                vHolder.name_tv.setText(rItem.username);
                // Accounts starting with G in either case, or equal to ~ytxfa, get no tip or
                // department text; for example, account g123 hides both.
                if (rItem.account.toString().toUpperCase().startsWith("G") || account.equals("~ytxfa")) {
                    vHolder.post.setVisibility(View.GONE);
                    vHolder.accountTv.setVisibility(View.GONE);
                } else {
                    vHolder.accountTv.setVisibility(View.VISIBLE);
                    vHolder.post.setText(TextUtil.isEmpty(rItem.employee.getUp()) ? "" : " | " + rItem.employee.getUp());
                    vHolder.accountTv.setText(employee.getDepartmentName());
                }

                // 初始化视图显示逻辑
                if (item.isMultiSelect) {


                    if (isSelected) {

                        vHolder.checkBox.setChecked(true);
                        vHolder.checkBox.setEnabled(false);

                    } else {

                        vHolder.checkBox.setChecked(isChecked);
                        vHolder.checkBox.setEnabled(true);
                    }

                    vHolder.checkBox.setVisibility(View.VISIBLE);

                } else {

                    vHolder.checkBox.setVisibility(View.GONE);
                }

            } else {

                // Fixed entries get no text or checkbox state beyond avatar and label; those views
                // keep the state they were inflated or last bound with.
                vHolder.mAvatar.setImageResource(src);
                vHolder.name_tv.setText(name);
            }

            // Tapping the avatar passes the enclosing item's employee to
            // EnterpriseManager.doViewContactDetail, and does nothing when that employee is null.
            vHolder.mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                        if (employee != null) {
                            // 号码查看详情
                            EnterpriseManager.doViewContactDetail(v.getContext(), employee);
                        }

                }
            });

        }

        /**
         * Chooses the avatar source from the account: a G or g prefix loads a chatroom photo
         * through the enterprise callback, ~ytxfa shows the file transfer icon, and anything else
         * goes through RXPhotoGlideHelper. An account that isNullOrNil rejects leaves the image as
         * it was.
         */
        void display(Context context, String account, ImageView image) {
            if (BackwardSupportUtil.isNullOrNil(account)) {
                return;
            }
            if (account.toUpperCase().startsWith("G")) {
                EnterpriseManager.getEnterpriseCallBack().initChatroomPhoto(context, account, image);
            } else if (account.equals("~ytxfa")) {

                image.setImageResource(R.drawable.transfer_file_icon);
            } else {
                RXPhotoGlideHelper.display(context, account, image);
            }

        }
    }

    public class ViewHolder extends AbsViewHolder {

        public ImageView mAvatar;
        public TextView name_tv;
        public TextView post;
        public TextView accountTv;
        public CheckBox checkBox;

    }
}
