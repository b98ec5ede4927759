/*
 * Builds and fills list rows for departments in the organization list. buildView reuses a recycled
 * view only when its holder carries this row's type; otherwise it inflates a new view and tags it
 * with a DepartmentHolder. buildData then casts the passed holder back and shows the department's
 * name and count.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.ui.RongXinFragment;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.rxcontacts.R;

public class DepartmentRow implements IOrganizationRow {

    private int mRowType;

    public DepartmentRow(int rowType) {
        this.mRowType = rowType;
    }

    @Override
    public View buildView(LayoutInflater layoutInflater, View view) {
        // A recycled view must carry an IHolder tag; comparing types keeps a holder of another row
        // kind from being cast to DepartmentHolder in buildData.
        if (view == null || ((IHolder)view.getTag()).getType() != mRowType) {
            view = layoutInflater.inflate(R.layout.ytx_organization_item, null);
            view.setTag(new DepartmentHolder(mRowType).initHolder(view));
        }

        return view;
    }

    @Override
    public void buildData(RongXinFragment context, OnEnterpriseAttachListener attachListener, IHolder iHolder, RXOrganization organization, int position) {
        ((DepartmentHolder)iHolder).init(context, organization.getDepartment());
    }

    @Override
    public int getViewType() {
        return mRowType;
    }


    private class DepartmentHolder extends IHolder {
        TextView nickname_tv;
        ImageView nav;
        TextView count_tv;
        protected CheckBox ck;

        DepartmentHolder(int type) {
            super(type);
        }

        @Override
        public IHolder initHolder(View view) {
             nickname_tv = (TextView) view.findViewById(R.id.ytx_name_tv);
             nav = (ImageView) view.findViewById(R.id.ytx_enter_iv);
             count_tv = (TextView) view.findViewById(R.id.ytx_all_count_tv);
             ck = (CheckBox) view.findViewById(R.id.ytx_select_cb);

            return super.initHolder(view);
        }

        public void init(RongXinFragment abstractContext, RXDepartment department) {
            nickname_tv.setText(department.getDnm());
            // With RXConfig.BIG_ADDRESS_BOOK set, the count line is blank; otherwise getDeptNum is
            // formatted into the ytx_enterprise_desc string.
            count_tv.setText(RXConfig.BIG_ADDRESS_BOOK ? "" : abstractContext.getString(R.string.ytx_enterprise_desc,
                    String.valueOf(department.getDeptNum())));
            // The navigation arrow is always shown for departments.
            nav.setVisibility(View.VISIBLE);

        }

    }



}
