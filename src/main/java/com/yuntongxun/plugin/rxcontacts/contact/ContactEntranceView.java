/*
 * Compound view that shows the rows of contact entry points: mobile contacts, groups, enterprise
 * structure, official accounts, file transfer, friends, special focus and fixed contacts. Every
 * constructor inflates one layout into itself and wires each row to this view as its click
 * listener, hiding some rows by platform config and feature flags. onClick sends most taps to the
 * callback registered in EnterpriseManager and does nothing when none is set. The mobile contacts
 * and enterprise rows start activities directly instead. The public setters push counts and unread
 * badges into the rows and rely on init having run in the constructor.
 */
package com.yuntongxun.plugin.rxcontacts.contact;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseChartActivity;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileContactListActivity;

/*
 * 联系人主界面的入口View
 * */
public class ContactEntranceView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept from the constructor for inflation, string lookups, permission checks and starting
     * activities.
     */
    private Context mContext;
    private ContactHeadViewItem mobileContactLayout;
    private ContactHeadViewItem myGroupLayout;
    private ContactHeadViewItem enterpriseLayout;
    private ContactHeadViewItem officialAccountLayout;
    private ContactHeadViewItem transferFileLayout;
    private ContactHeadViewItem myFriendLayout;
    private TextView recentContactText;
    private ContactHeadViewItem specialFocusLayout;
    private ContactHeadViewItem fixedContactLayout;

    public ContactEntranceView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ContactEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ContactEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Root of the inflated layout. setVisible toggles this container, not the view itself.
     */
    private View mContainer;

    private void init() {
        // Inflating with attach set to true puts the layout inside this view, so later
        // findViewById calls on this view and on mContainer both find the rows.
        LayoutInflater.from(mContext).inflate(R.layout.chatroom_contact_entrance_view_new, this, true);
        mContainer = findViewById(R.id.container);
        mobileContactLayout = (ContactHeadViewItem) mContainer.findViewById(R.id.mobileContactLayout);
        // This title overrides any head_title given in the layout XML, because ContactHeadViewItem
        // applies that attribute during inflation, which runs first.
        mobileContactLayout.setTitle(mContext.getString(R.string.find_friends_by_other));
        mobileContactLayout.setOnClickListener(this);

        fixedContactLayout = (ContactHeadViewItem) mContainer.findViewById(R.id.fixedContactLayout);
        fixedContactLayout.setOnClickListener(this);
        // Only ever made visible here; on other platforms it keeps whatever visibility the layout
        // gives it.
        if (RXConfig.isRongXinPlatform()) {
            fixedContactLayout.setVisibility(VISIBLE);
        }
        myGroupLayout = (ContactHeadViewItem) mContainer.findViewById(R.id.myGroupLayout);
        myGroupLayout.setTitle(mContext.getString(R.string.menu_item_mygroup));
        myGroupLayout.setOnClickListener(this);

        enterpriseLayout = (ContactHeadViewItem) mContainer.findViewById(R.id.enterpriseLayout);
        enterpriseLayout.setTitle(mContext.getString(R.string.enterprise_architecture));
        enterpriseLayout.setOnClickListener(this);

        // Shown or hidden purely by the static SHOW_ENTERPRISE flag as read when the view is
        // built.
        enterpriseLayout.setVisibility(RXConfig.SHOW_ENTERPRISE ? VISIBLE : GONE);

        // Hidden unconditionally, yet onClick still handles its id by opening the chart activity
        // with isServiceContact set.
        ContactHeadViewItem serviceContactLayout = (ContactHeadViewItem) mContainer.findViewById(R.id.service_enterpriseLayout);
        serviceContactLayout.setOnClickListener(this);
        serviceContactLayout.setVisibility(GONE);


        officialAccountLayout = (ContactHeadViewItem) mContainer.findViewById(R.id.officialAccountLayout);
        officialAccountLayout.setOnClickListener(this);

        // Hidden when the auth tags lack official account support; otherwise the layout's
        // visibility stands.
        if (!AuthTagHelper.getInstance().isSupportOfficialAccount()) {
            officialAccountLayout.setVisibility(GONE);
        }

        transferFileLayout = (ContactHeadViewItem) mContainer.findViewById(R.id.transferFileLayout);
        transferFileLayout.setOnClickListener(this);

        // Looked up on this view rather than on mContainer; both work because the layout was
        // inflated into this view.
        specialFocusLayout = (ContactHeadViewItem) findViewById(R.id.specialFocusLayout);
        specialFocusLayout.setOnClickListener(this);

        myFriendLayout = (ContactHeadViewItem) findViewById(R.id.myFriendLayout);
        myFriendLayout.setOnClickListener(this);

        recentContactText = (TextView) findViewById(R.id.recentContactText);
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden block takes no space.
        mContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mobileContactLayout) {//手机联系人
            // Opens the list only once READ_CONTACTS is granted. Otherwise it asks for the
            // permission with request code 23, and nothing in this view reopens the list after a
            // grant.
            if (EasyPermissionsEx.hasPermissions(mContext, "android.permission.READ_CONTACTS")) {
                Intent mectIntent = new Intent(mContext, MobileContactListActivity.class);
                mContext.startActivity(mectIntent);
            } else {
                EasyPermissionsEx.requestPermissions(mContext,
                        mContext.getString(R.string.rationaleReadContacts),
                        23, "android.permission.READ_CONTACTS");
            }
        } else if (v.getId() == R.id.myGroupLayout) {//我的群组
            // Every callback branch null-checks first, so without a registered callback the tap is
            // ignored.
            if (EnterpriseManager.getEnterpriseCallBack() != null) {
                EnterpriseManager.getEnterpriseCallBack().onMyGroupClicked(mContext);
            }
        } else if (v.getId() == R.id.enterpriseLayout) {//企业组织
            Intent enterprise = new Intent(mContext, EnterpriseChartActivity.class);
            mContext.startActivity(enterprise);
        } else if (v.getId() == R.id.service_enterpriseLayout) {//服务号
            Intent enterprise = new Intent(mContext, EnterpriseChartActivity.class);
            // Same activity as the enterprise row; only this extra tells it to show service
            // contacts.
            enterprise.putExtra("isServiceContact", true);
            mContext.startActivity(enterprise);
        } else if (v.getId() == R.id.officialAccountLayout) {
            if (EnterpriseManager.getEnterpriseCallBack() != null) {
                EnterpriseManager.getEnterpriseCallBack().onOfficialClicked(mContext);
            }
        } else if (v.getId() == R.id.transferFileLayout) {
            //文件传输助手
            if (EnterpriseManager.getEnterpriseCallBack() != null) {
                EnterpriseManager.getEnterpriseCallBack().onTransferFile(mContext);
            }

        } else if (v.getId() == R.id.myFriendLayout) {
            if (EnterpriseManager.getEnterpriseCallBack() != null) {
                EnterpriseManager.getEnterpriseCallBack().onClickNewFriend(mContext);
            }
        } else if (v.getId() == R.id.specialFocusLayout) {
            if (EnterpriseManager.getEnterpriseCallBack() != null) {
                EnterpriseManager.getEnterpriseCallBack().onEnterSpecialFocusActivity(mContext);
            }
        } else if (v.getId() == R.id.fixedContactLayout) {
            if (EnterpriseManager.getEnterpriseCallBack() != null) {
                EnterpriseManager.getEnterpriseCallBack().onEnterFixedContactActivity(mContext);
            }
        }


    }

    public void showMobileEntrance() {
        // The guard only matters if the lookup in init found no such row.
        if (mobileContactLayout != null) {
            mobileContactLayout.setVisibility(VISIBLE);
        }
    }

    public void setMobileFriendCount(String count) {
        // A null or empty count shows nothing, per ContactHeadViewItem.setCount.
        mobileContactLayout.setCount(count);
    }

    public void setMyGroupCount(String count) {
        myGroupLayout.setCount(count);
    }

    public void setEnterpriseCount(String count) {
        // Concatenating with an empty string turns a null count into the text null before setCount
        // sees it. In setMobileFriendCount, by contrast, null shows nothing.
        enterpriseLayout.setCount("" + count);
    }

    public void setOfficialAccountCount(String count) {
        officialAccountLayout.setCount("" + count);
    }

    public void setSpecialFocusCount(String count) {
        specialFocusLayout.setCount("" + count);
    }

    public void setNewFriendValMessageCount(int count) {
        // Positive counts show a badge, anything above 100 shows "...", and zero or less hides it.
        myFriendLayout.setUnreadCounts(count);
    }
}
