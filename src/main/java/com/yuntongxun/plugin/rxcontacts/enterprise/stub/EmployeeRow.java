/*
 * Builds and fills list rows for employees, reusing views the same way as DepartmentRow: a
 * recycled view is kept only if its holder's type matches, otherwise ytx_employee_list_item is
 * inflated and tagged with an EmployeeHolder. buildData casts the holder and passes the fragment,
 * attach listener and employee to init. init shows avatar, name and post, and sets the selection
 * checkbox from the listener's state.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.ui.RongXinFragment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

public class EmployeeRow implements IOrganizationRow {
    private int mRowType;

    public EmployeeRow(int type) {
        this.mRowType = type;
    }

    @Override
    public View buildView(LayoutInflater layoutInflater, View view) {
        if (view == null || ((IHolder)view.getTag()).getType() != mRowType) {
            view = layoutInflater.inflate(R.layout.ytx_employee_list_item, null);
            view.setTag(new EmployeeHolder(mRowType).initHolder(view));
        }
        return view;
    }

    @Override
    public void buildData(RongXinFragment context, OnEnterpriseAttachListener attachListener, IHolder iHolder, RXOrganization organization, int position) {
        ((EmployeeHolder)iHolder).init(context, attachListener, organization.getEmployee());
    }

    @Override
    public int getViewType() {
        return mRowType;
    }

    private class EmployeeHolder extends IHolder {
        View rootView;
        ImageView mAvatar;
        TextView name_tv;
        TextView post;
        TextView account;
        CheckBox checkBox;

        EmployeeHolder(int type) {
            super(type);
        }

        @Override
        public IHolder initHolder(View view) {

            rootView = view.findViewById(R.id.ytx_employee_root);
            mAvatar = (ImageView) view.findViewById(R.id.ytx_avatar_iv);
            name_tv = (TextView) view.findViewById(R.id.ytx_name_tv);
            post = (TextView) view.findViewById(R.id.ytx_post);
            account = (TextView) view.findViewById(R.id.ytx_account);
            checkBox = (CheckBox) view.findViewById(R.id.ytx_select_cb);
            return super.initHolder(view);
        }


        public void init(RongXinFragment abstractContext, OnEnterpriseAttachListener attachListener, RXEmployee employee) {
            if (employee == null) {
                return ;
            }
            // The account is stored under the glide_uri tag on the avatar view before
            // RXPhotoGlideHelper.display is called.
            mAvatar.setTag(R.id.glide_uri, employee.getAccount());
            RXPhotoGlideHelper.display(abstractContext.getContext(), employee, mAvatar);
            name_tv.setText(employee.getUnm());
            // An empty or null post shows nothing; otherwise it is appended after a separator,
            // e.g. post Manager gives " | Manager".
            post.setText(BackwardSupportUtil.isNullOrNil(employee.getUp())? "" : " | " + employee.getUp());
            //在线状态不显示
            account.setVisibility(View.GONE);
            // The online text is still set while hidden: an online value of "1" selects on_line,
            // and null or any other value selects off_line.
            account.setText(abstractContext.getString((employee.getOnline() != null) && employee.getOnline().equals("1") ? R.string.on_line : R.string.off_line));

            // Without a listener the checkbox keeps whatever state the view already had.
            if (attachListener == null) {
                return ;
            }
            if (attachListener.isMultiSelect()) {
                String target;
                // The key passed to the listener's selection checks is the mobile number when
                // filtering by mobile, else the account.
                if (attachListener.isFiltrateMobile()) {
                    target = employee.getMtel();
                } else {
                    target = employee.getAccount();
                }
                checkBox.setVisibility(attachListener.isSelectMode() ? View.VISIBLE : View.GONE);
                boolean alwaysSelect = attachListener.isAlwaysSelect(target);
                // An always-selected target is shown checked and locked; others reflect
                // isAlreadySelect and stay clickable. Visibility follows isSelectMode
                // independently of both.
                if (alwaysSelect) {
                    checkBox.setChecked(true);
                    checkBox.setEnabled(false);
                } else {
                    boolean alreadySelect = attachListener.isAlreadySelect(target);
                    checkBox.setChecked(alreadySelect);
                    checkBox.setEnabled(true);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }

        }

    }
}
