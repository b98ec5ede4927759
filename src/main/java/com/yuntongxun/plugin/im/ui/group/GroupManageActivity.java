/*
 * Shows and edits the management settings of one group, whose id comes in the launching intent and
 * whose record is read from the local group database. Each switch click turns into a single
 * GroupService request, and the shared bSwitchCanClick flag allows only one request at a time
 * until its callback fires. Switch states are drawn from the stored RXGroup, both at start and
 * again when a group sync for this group arrives. Broadcasts and member-sync callbacks reload the
 * manager names or close the screen, and those callbacks are only received between onStart and
 * onStop.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.ui.contact.NewGroupMangerUI;
import com.yuntongxun.plugin.im.ui.group.adapter.GroupInfoPresenter;
import com.yuntongxun.plugin.im.ui.group.adapter.IGroupInfoView;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupManageActivity extends SuperPresenterActivity<IGroupInfoView, GroupInfoPresenter>
        implements GroupService.Callback, GroupMemberService.OnSynsGroupMemberListener, IGroupInfoView {

    /**
     * Log tag built from the class, used by the error logs in setCodeItem and setLinkItem.
     */
    private static final String TAG = LogUtil.getLogUtilsTag(GroupManageActivity.class);
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    private SettingItem onlyOwnerManageItem;
    private SettingItem atAllItem;
    private SettingItem forbidSpeakItem;
    private SettingItem inviteItem;
    private SettingItem transferItem;
    private SettingItem managerMemberItem;
    private SettingItem mNeedManagerAgreeItem;
    private SettingItem mPushQuitGroupMsgItem;
    private SettingItem mCodeItem;
    private SettingItem mLinkItem;
    private SettingItem super_group_item;
    private LinearLayout mNeedAgreeBgLL;
    /**
     * JSON keys inside the group domain string; flag value 1 shows a switch as on, and any other
     * number shows it as off.
     */
    public static final String CODE_KEY = "qrCodeJoinFlag";
    public static final String LINK_KEY = "linkJoinFlag";

    private String mGroupId;
    private RXGroup mGroup;
    private boolean isOwner;
    /**
     * Single in-flight guard shared by every switch: a click sets it false, and only the request's
     * callback or an early return sets it back to true.
     */
    private boolean bSwitchCanClick = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.group_manger_tip));
        initIntentData();
        // initIntentData may already have called finish(); stopping here keeps initView from
        // dereferencing a null mGroup.
        if (isFinishing()) {
            return;
        }
        initView();
    }

    private void initIntentData() {
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        mGroup = DBECGroupTools.getInstance().getECGroup(mGroupId);
        // Read from the "isAdmin" extra with a default of false, so without that extra the manager
        // and transfer items stay hidden.
        isOwner = getIntent().getBooleanExtra("isAdmin", false);
        // A missing id or a group absent from the local database closes the screen, because every
        // later step needs mGroup.
        if (TextUtil.isEmpty(mGroupId) || mGroup == null) {
            finish();
        }
    }

    private void initView() {
        onlyOwnerManageItem = findViewById(R.id.manage_item);
        managerMemberItem = findViewById(R.id.group_manger_add);
        if (RXConfig.IS_OPEN_PLUGIN_SWITCH) {
            managerMemberItem.setVisibility(View.GONE);
        } else {
            managerMemberItem.setVisibility(View.VISIBLE);
        }
        atAllItem = findViewById(R.id.at_item);
        forbidSpeakItem = findViewById(R.id.forbid_speak_item);
        inviteItem = findViewById(R.id.invite_item);
        transferItem = findViewById(R.id.transfer_item);
        mNeedManagerAgreeItem = findViewById(R.id.group_manage_agree_item);
        mPushQuitGroupMsgItem = findViewById(R.id.group_manage_exit_item);
        mPushQuitGroupMsgItem.setVisibility(View.GONE);
        mCodeItem = findViewById(R.id.group_manage_code_item);
        mLinkItem = findViewById(R.id.group_manage_link_item);
        super_group_item = findViewById(R.id.super_group_item);
        mNeedAgreeBgLL = findViewById(R.id.group_manage_agree_bg_ll);

        mNeedAgreeBgLL.setOnClickListener(null);
        // This owner check runs after the RXConfig branch above, so it decides the final
        // visibility of the manager item.
        managerMemberItem.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        transferItem.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // Each switch reflects the stored record. The manage and @-all switches are on only when
        // the stored value is exactly 2, so 1 or any other value shows them off.
        forbidSpeakItem.setChecked(mGroup.isForbid());
        inviteItem.setChecked(!mGroup.isInvite()); //开启群验证 验证为通过
        onlyOwnerManageItem.setChecked(mGroup.getIsManage() == 2);
        atAllItem.setChecked(mGroup.getIsAtAll() == 2);
        mNeedManagerAgreeItem.setChecked(mGroup.getCheckAdminFlag());
        mPushQuitGroupMsgItem.setChecked(mGroup.getPushQuitGroupMsg());
        // The agree-count row is shown only when the invite switch is on, that is when isInvite()
        // is false.
        mNeedAgreeBgLL.setVisibility(mGroup.isInvite() ? View.GONE : View.VISIBLE);   //开启群验证才能配置验证人数的权限
        setCodeItem();
        setLinkItem();
        // mQueryCount is a field declared further down, but its initializer runs before onCreate,
        // so 50 is already set here.
        mPresenter.getGroupMember(mGroup, mQueryCount);
        initListener();
    }

    /**
     * Visibility follows the server setting, while the checked state comes from the group domain
     * JSON. It is reset to unchecked first, so a missing key, an empty or non-JSON domain, or a
     * non-integer value all leave the switch off.
     */
    private void setCodeItem() {
        if (AppMgr.isServerGroupCodeOn()) {
            mCodeItem.setVisibility(View.VISIBLE);
        } else {
            mCodeItem.setVisibility(View.GONE);
        }
        try {
            mCodeItem.setChecked(false);
            String strGroupExt = mGroup.getGroupDomain();
            JSONObject extObject = new JSONObject(strGroupExt);
            if (extObject.has(CODE_KEY)) {
                int codeFlag = extObject.getInt(CODE_KEY);
                mCodeItem.setChecked(1 == codeFlag);
            }
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "setCodeItem Exception");
        }
    }

    /**
     * Same steps as setCodeItem, for the link switch and LINK_KEY.
     */
    private void setLinkItem() {
        if (AppMgr.isServerGroupLinkOn()) {
            mLinkItem.setVisibility(View.VISIBLE);
        } else {
            mLinkItem.setVisibility(View.GONE);
        }
        try {
            mLinkItem.setChecked(false);
            String strGroupExt = mGroup.getGroupDomain();
            JSONObject extObject = new JSONObject(strGroupExt);
            if (extObject.has(LINK_KEY)) {
                int linkFlag = extObject.getInt(LINK_KEY);
                mLinkItem.setChecked(1 == linkFlag);
            }
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "setLinkItem Exception");
        }
    }

    /**
     * Wires every control once. Switch handlers go through the checked text view and ask for the
     * opposite of the current state, but they do not flip the switch themselves; the switch only
     * changes when onSyncGroupInfo redraws it.
     */
    private void initListener() {
        onlyOwnerManageItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSwitchCanClick) {
                    bSwitchCanClick = false;
                    onSwitchIsManage(!onlyOwnerManageItem.isChecked());
                }
            }
        });

        // Both this item and the transfer item use request code 42, so onActivityResult treats a
        // return from either screen the same way.
        managerMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(GroupManageActivity.this, GroupManagerActivity.class);
                intent.putExtra("extra_group_id", mGroup.getGroupId());
                intent.putExtra("extra_group_name", mGroup.getName());
                intent.putExtra("extra_group_type", false);
                startActivityForResult(intent, 42);
            }
        });

        atAllItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSwitchCanClick) {
                    bSwitchCanClick = false;
                    onSwitchIsAtAll(!atAllItem.isChecked());
                }
            }
        });

        forbidSpeakItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSwitchCanClick) {
                    bSwitchCanClick = false;
                    onSwitchIsForbid(!forbidSpeakItem.isChecked());
                }
            }
        });

        inviteItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSwitchCanClick) {
                    bSwitchCanClick = false;
                    // The switch shows !isInvite, so flipping it means the new isInvite equals the
                    // current checked state. That is why the checked state is passed without
                    // negating it.
                    onSwitchIsInvite(inviteItem.isChecked()); //互反
                }
            }
        });
        transferItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(GroupManageActivity.this, NewGroupMangerUI.class);
                intent.putExtra("extra_group_id", mGroup.getGroupId());
                intent.putExtra("extra_group_name", mGroup.getName());
                intent.putExtra("extra_group_type", true);
                startActivityForResult(intent, 42);
            }
        });

        mNeedManagerAgreeItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSwitchCanClick) {
                    bSwitchCanClick = false;
                    onSwitchNeedAgree(!mNeedManagerAgreeItem.isChecked());
                }
            }
        });

        mPushQuitGroupMsgItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSwitchCanClick) {
                    bSwitchCanClick = false;
                    onSwitchQuitPushMsg(!mPushQuitGroupMsgItem.isChecked());
                }
            }
        });
        mCodeItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSwitchCanClick) {
                    bSwitchCanClick = false;
                    onSwitchCodeAndLinkMsg(CODE_KEY);
                }
            }
        });
        mLinkItem.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bSwitchCanClick) {
                    bSwitchCanClick = false;
                    onSwitchCodeAndLinkMsg(LINK_KEY);
                }
            }
        });
        // Read once when the listeners are set up; the click handler uses this captured value, so
        // a later change in the database is not seen until the screen is recreated.
        final boolean isSuperGroup = DBECGroupTools.getInstance().isSuperGroup(mGroupId);
        if (isSuperGroup) {
            super_group_item.setTitleDrawable(R.drawable.im_super_group);
        }
        super_group_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSuperGroup) {
                    ConfToasty.success("本群已是大群");
                } else {
                    goSuperActivity();
                }
            }
        });
    }

    /**
     * The switch on means mode 2 and off means 1, the same encoding initView reads back. The
     * current @-all value is passed unchanged. On success the guard is only released, and on error
     * a failure toast is shown.
     */
    public void onSwitchIsManage(final boolean isOpen) {
        if (mGroup == null || mGroup.getGroupId() == null) {
            bSwitchCanClick = true;
            return;
        }
        int mode = isOpen ? 2 : 1;
        GroupService.modifyGroupAttr(mGroup, mode, mGroup.getIsAtAll(), 1, new GroupService.GroupOptionCallback() {

            @Override
            public void onComplete(String groupId) {
                bSwitchCanClick = true;
            }

            @Override
            public void onError(ECError error) {
                bSwitchCanClick = true;
                dismissDialog();
                ToastUtil.showMessage(R.string.ytx_modify_group_info_failed);
            }
        });
    }

    /**
     * Mirror of onSwitchIsManage: only the @-all value changes (2 on, 1 off), the stored manage
     * mode is passed as it is, and the call passes 2 where the manage call passes 1.
     */
    public void onSwitchIsAtAll(final boolean isOpen) {
        if (mGroup == null || mGroup.getGroupId() == null) {
            bSwitchCanClick = true;
            return;
        }
        int atAll = isOpen ? 2 : 1;
        GroupService.modifyGroupAttr(mGroup, mGroup.getIsManage(), atAll, 2, new GroupService.GroupOptionCallback() {

            @Override
            public void onComplete(String groupId) {
                bSwitchCanClick = true;
            }

            @Override
            public void onError(ECError error) {
                bSwitchCanClick = true;
                dismissDialog();
                ToastUtil.showMessage(R.string.ytx_modify_group_info_failed);
            }
        });
    }

    /**
     * Receives the already inverted value from the invite switch handler; the callbacks only
     * release the guard and report failure.
     */
    public void onSwitchIsInvite(final boolean isOpen) {
        if (mGroup == null || mGroup.getGroupId() == null) {
            bSwitchCanClick = true;
            return;
        }

        GroupService.modifyGroupAttr2(mGroup, isOpen, new GroupService.GroupOptionCallback() {
            @Override
            public void onComplete(String groupId) {
                bSwitchCanClick = true;
            }

            @Override
            public void onError(ECError error) {
                bSwitchCanClick = true;
                dismissDialog();
                ToastUtil.showMessage(R.string.ytx_modify_group_info_failed);
            }
        });
    }

    /**
     * Sends the desired forbid-speak state. Neither callback touches the switch, so a failed
     * request leaves it showing the old value.
     */
    public void onSwitchIsForbid(final boolean isOpen) {
        if (mGroup == null || mGroup.getGroupId() == null) {
            bSwitchCanClick = true;
            return;
        }
        GroupService.modifyGroupAttr3(mGroup, isOpen, new GroupService.GroupOptionCallback() {

            @Override
            public void onComplete(String groupId) {
                bSwitchCanClick = true;
            }

            @Override
            public void onError(ECError error) {
                bSwitchCanClick = true;
                dismissDialog();
                ToastUtil.showMessage(R.string.ytx_modify_group_info_failed);
            }
        });
    }

    /**
     * Sends the desired need-admin-agree state, with the same guard release and failure toast as
     * the other switches.
     */
    public void onSwitchNeedAgree(final boolean isOpen) {
        if (mGroup == null || mGroup.getGroupId() == null) {
            bSwitchCanClick = true;
            return;
        }
        GroupService.modifyGroupNeedAgree(mGroup, isOpen, new GroupService.GroupOptionCallback() {

            @Override
            public void onComplete(String groupId) {
                bSwitchCanClick = true;
            }

            @Override
            public void onError(ECError error) {
                bSwitchCanClick = true;
                dismissDialog();
                ToastUtil.showMessage(R.string.ytx_modify_group_info_failed);
            }
        });
    }

    /**
     * Sends the desired quit-message push state. Its switch is hidden in initView but still wired
     * and refreshed.
     */
    public void onSwitchQuitPushMsg(final boolean isOpen) {
        if (mGroup == null || mGroup.getGroupId() == null) {
            bSwitchCanClick = true;
            return;
        }
        GroupService.modifyGroupQuitMsg(mGroup, isOpen, new GroupService.GroupOptionCallback() {

            @Override
            public void onComplete(String groupId) {
                bSwitchCanClick = true;

            }

            @Override
            public void onError(ECError error) {
                bSwitchCanClick = true;
                dismissDialog();
                ToastUtil.showMessage(R.string.ytx_modify_group_info_failed);
            }
        });
    }

    /**
     * Builds both flags at once, so the clicked item flips and the other keeps its shown state (1
     * on, 2 off). Example: code off and link on, then code clicked: codeFlag = 1 and linkFlag = 1.
     * Link off and code off, then link clicked: codeFlag = 2 and linkFlag = 1.
     */
    public void onSwitchCodeAndLinkMsg(String key) {
        if (mGroup == null || mGroup.getGroupId() == null) {
            bSwitchCanClick = true;
            return;
        }
        int codeFlag;
        int linkFlag;
        if (key.equals(CODE_KEY)) {
            codeFlag = !mCodeItem.isChecked() ? 1 : 2;
            linkFlag = !mLinkItem.isChecked() ? 2 : 1;
        } else {
            codeFlag = !mCodeItem.isChecked() ? 2 : 1;
            linkFlag = !mLinkItem.isChecked() ? 1 : 2;
        }
        // The new JSON holds only these two keys, and it replaces the whole group domain string.
        // It is written to mGroup before the request, so the local object already holds it
        // whatever the outcome.
        JSONObject object = new JSONObject();
        try {
            object.put(CODE_KEY, codeFlag);
            object.put(LINK_KEY, linkFlag);
            mGroup.setGroupDomain(object.toString());
            GroupService.modifyGroupCodeOrLink(mGroup, new GroupService.GroupOptionCallback() {
                @Override
                public void onComplete(String groupId) {
                    bSwitchCanClick = true;
                }

                @Override
                public void onError(ECError error) {
                    bSwitchCanClick = true;
                    dismissDialog();
                    ToastUtil.showMessage(R.string.ytx_modify_group_info_failed);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 42 only a null data Intent stops processing, whatever the result code; other
        // request codes stop unless the result is RESULT_OK.
        if (requestCode == 42) {
            if (data == null) {
                return;
            }
        } else if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 42) {
            // After returning from the manager or transfer screen, asks for a member resync of
            // this group and closes, since roles may have changed.
            GroupMemberService.synsGroupMember(mGroupId);
            finish();
        }
    }

    @Override
    public void getGroupLinkShareAddrComplete(String address) {
        //do nothing;
    }

    @Override
    public void onSyncGroup() {
    }

    /**
     * Ignores syncs for other groups and reloads the row from the database rather than using the
     * callback. If the row is gone, the old state stays on screen. Otherwise it redraws every
     * switch as initView does and reloads the manager names.
     */
    @Override
    public void onSyncGroupInfo(String groupId) {
        dismissDialog();
        if (mGroup != null && mGroup.getGroupId().equals(groupId)) {
            RXGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
            if (group == null) {
                return;
            }
            mGroup = group;
            forbidSpeakItem.setChecked(mGroup.isForbid());
            inviteItem.setChecked(!mGroup.isInvite()); //本地是互反的
            onlyOwnerManageItem.setChecked(mGroup.getIsManage() == 2);
            atAllItem.setChecked(mGroup.getIsAtAll() == 2);
            mNeedManagerAgreeItem.setChecked(mGroup.getCheckAdminFlag());
            mPushQuitGroupMsgItem.setChecked(mGroup.getPushQuitGroupMsg());
            mNeedAgreeBgLL.setVisibility(mGroup.isInvite() ? View.GONE : View.VISIBLE);
            setCodeItem();
            setLinkItem();
            mPresenter.getGroupMember(mGroup, mQueryCount);
        }
    }

    /**
     * Closes the screen only when the deleted group is the one shown.
     */
    @Override
    public void onGroupDel(String groupId) {
        dismissDialog();
        if (mGroup != null && mGroup.getGroupId().equals(groupId)) {
            finish();
        }
    }

    @Override
    public void onError(ECError error) {
        dismissDialog();
    }

    /**
     * A member sync for this group is followed by a group info sync request, so the switches are
     * redrawn from fresh data.
     */
    @Override
    public void onSynsGroupMember(String groupId) {
        dismissDialog();
        if (mGroup != null && mGroup.getGroupId().equals(groupId)) {
            GroupService.syncGroupInfo(mGroup.getGroupId());
        }
    }

    /**
     * Shows manager names joined by single spaces, for example ["A","B"] gives "A B". A null or
     * empty list shows the "not set" string instead.
     */
    @Override
    public void onLoadGroupMemberComplete(List<RXGroupMember> memberList, ArrayList<String> nameList, boolean isAdmin, boolean isOwner) {
        managerMemberItem.setCheckText(nameList != null && nameList.size() > 0 ? TextUtils.join(" ", nameList) : RongXinApplicationContext.getContext().getResources().getString(R.string.str_not_set));
    }

    @Override
    protected String[] getReceiverAction() {
        return new String[]{"com.yuntongxun.plugin.im.ACTION_GROUP_MEMBER_CHANGE",
                "com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE",
                "com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS"
        };
    }

    private int mQueryCount = 50;

    @Override
    public void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Member changes and contact sync completion both reload the member names with the same
        // query count.
        if ("com.yuntongxun.plugin.im.ACTION_GROUP_MEMBER_CHANGE".equals(intent.getAction())) {
            mPresenter.getGroupMember(mGroup, mQueryCount);
        } else if ("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE".equals(intent.getAction())) {
            mPresenter.getGroupMember(mGroup, mQueryCount);
        } else if ("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS".equals(intent.getAction())) {
            // Closes the screen when the notice's "role" extra contains the character "3". An
            // empty or missing role is ignored.
            String role = intent.getStringExtra("role");
            if (!TextUtils.isEmpty(role) && role.contains("3")) {
                finish();
            }
        }
    }

    @Override
    public GroupInfoPresenter getPresenter() {
        return new GroupInfoPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are registered here and removed in onStop, so sync results that arrive while
        // the screen is stopped are not delivered to it.
        GroupMemberService.addListener(this);
        GroupService.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GroupService.removeListener(this);
        GroupMemberService.removeListener(this);
    }

    /**
     * Opens the super group screen, passing the group id and name under the "groupId" and
     * "groupName" keys.
     */
    private void goSuperActivity() {
        Intent it = new Intent(this, SuperGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", mGroup.getGroupId());
        bundle.putString("groupName", mGroup.getName());
        it.putExtras(bundle);
        startActivity(it);
    }
}
