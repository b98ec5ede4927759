/*
 * Shows the members of one group or discussion as a searchable list. Each row is built from a
 * database cursor that is re-queried whenever the search text, the screen resume or a group-info
 * sync changes what should be shown. It opens scrolled to a row index and pixel offset passed in
 * the intent. Long-pressing a row can remove that member after a confirmation. For non-discussion
 * groups with the "mIsAdmin" extra set, an add button invites members picked through an external
 * selector. Listeners on the group and member services are registered in onStart and removed in
 * onStop, and their sync callbacks refresh the list.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.manager.RETURN_TYPE;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 会话的成员界面
 */
public class SeeRoomMemberUI extends RongXinCompatActivity implements GroupMemberService.OnSynsGroupMemberListener, GroupService.Callback {

    private static final String TAG = "RongXin.SeeRoomMemberUI";

    /**
     * Computes how many avatar cells fit across the screen and stores the result in mColNum as a
     * side effect. A cell is the avatar size plus twice the top-bar horizontal padding, and
     * DialogPadding is taken off the width once. For example, width 1080, cell 150 and padding 30
     * give (1080 - 30) / 150 = 7. A null context returns 0 and leaves mColNum unchanged.
     */
    public static int getWrapColNum(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int avatatSize = (int) (context.getResources().getDimension(R.dimen.NormalAvatarSize) + context.getResources().getDimension(R.dimen.btn_topbar_paddingHorizontal) * 2);
        int colcount = (int) ((width - context.getResources().getDimension(R.dimen.DialogPadding) * 1.0f) / avatatSize);
        LogUtil.i(TAG, "[getWrapColNum] :" + colcount);
        mColNum = colcount;
        return colcount;
    }

    /**
     * Cells per row, used by initGridView to turn the incoming row index into an item position;
     * stays 5 unless getWrapColNum has run.
     */
    private static int mColNum = 5;

    private SeeRoomMemberAdapter mAdapter;

    /**
     * Per-group setting read in onCreate; getView uses it to choose between the display name and
     * the employee name.
     */
    private boolean mIsShowNickName;

    private ListView mGridView;
    private boolean isAdmin;
    private RXGroup mGroup;
    private String mGroupId;
    private EditText mSearchView;
    private boolean isDiscuss;

    private boolean isOwner;

    /**
     * Row index and pixel offset from the intent, used once in initGridView to restore the
     * caller's scroll position.
     */
    private int mFirstPos;
    private int offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = this.getIntent().getStringExtra("extra_group_id");
        mFirstPos = this.getIntent().getIntExtra("first_pos", 0);
        offset = this.getIntent().getIntExtra("offset", 0);
        // The "isOwner" extra goes into isAdmin, which gates long-press removal, and the
        // "mIsAdmin" extra goes into isOwner, which gates the add button.
        isAdmin = getIntent().getBooleanExtra("isOwner", false);
        getIntent().getIntExtra("extra_group_member_count", 0);
        isDiscuss = getIntent().getBooleanExtra("isDiscuss", false);
        isOwner = this.getIntent().getBooleanExtra("mIsAdmin", false);
        mGroup = DBECGroupTools.getInstance().getECGroup(mGroupId);
        mIsShowNickName = DBRXUserSettingTools.getInstance().checkIsShowNickName(mGroupId);
        // Without a stored group there is nothing to query, so the screen closes before any view
        // or adapter is built.
        if(null == mGroup){
         finish();
         return;
        }

        initView();
        initGridView();
    }

    private void initView() {
        setActionBarTitle(getString(isDiscuss ? R.string.discuss_members : R.string.group_members));

        // 显示添加按钮
        if (!isDiscuss &&  isOwner) {
            setActionMenuItem(0, R.drawable.tabbar_icon_add, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    startSelelctUI();
                    return true;
                }
            });
        }

        mGridView = (ListView) findViewById(R.id.ytx_members_gv);
        //设置背景
        WaterMark waterMark = WaterMarkUtils.getHighWaterMark(this, getResources().getColor(R.color.water_mark_low_bg), getResources().getColor(R.color.water_mark_low_content), (int) getResources().getDimension(R.dimen.size_big), (int) getResources().getDimension(R.dimen.watermark_hor_padding), (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        if (null != waterMark) {
            mGridView.setBackground(waterMark.getBitmapDrawable());
        }
        mSearchView = (EditText) findViewById(R.id.ytx_search_et);
        // Each text change re-queries the database with the whole current text as the keyword, not
        // just the typed delta.
        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAdapter != null) {
                    mAdapter.notifyChange(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mAdapter = new SeeRoomMemberAdapter(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to adapter items because the ListView has no header views
                // added here.
                RXGroupMember item = mAdapter.getItem(position);
                if (item == null) {

                    LogUtil.e(TAG, "RXGroupMember nil .");
                    return ;
                }

                IMPluginHelper.initAvatarClickListener(SeeRoomMemberUI.this, item.getVoipAccount());
            }
        });

        //群主踢出群成员
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final RXGroupMember item = mAdapter.getItem(position);
                // Only an admin or the owner may remove members, and never their own account.
                if (isAdmin && !item.getVoipAccount().equals(AppMgr.getUserId())) {
                    showRemoveMemberDialog(item);
                }
                return true;
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 重建滚动grdiview使滚动到对应的位置
     */
    private void initGridView(){
        if(mAdapter != null){
            // Converts the row index into an item position and clamps it to the last item. For
            // example, mFirstPos 3 with 5 columns gives 15, but with 12 items it becomes 11.
            int position = mFirstPos * mColNum < mAdapter.getCount() ? mFirstPos*mColNum : mAdapter.getCount()-1;
            mGridView.setSelection(position);
            // The pixel offset is applied 100 ms later, after the selection has been laid out.
            // KitKat and newer use the public scrollListBy. Older versions call the ListView's own
            // trackMotionScroll through reflection, passing the offset negated for both arguments.
            mGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mGridView.scrollListBy(offset);
                    }else {
                        invokeMethod(mGridView, "trackMotionScroll", new Object[]{-offset, -offset}, new Class[]{int.class, int.class});
                    }
                }
            }, 100);
        }
    }

    /**
     * Searches the target's runtime class and then each superclass for a declared method with this
     * exact name and parameter types. The first match is used, and Object itself is never
     * searched. The method is made accessible before it is invoked. It returns null when the
     * target is null, when no match is found, or when invocation throws; exceptions are only
     * printed.
     */
    public static Object invokeMethod(Object target, String name, Object[] args, Class[] parameterTypes) {
        if (target == null)
            return null;

        Class c = target.getClass();
        Method method = null;
        while (c != Object.class) {
            try {
                method = c.getDeclaredMethod(name, parameterTypes);
                break;
            } catch (NoSuchMethodException | SecurityException e) {
                e.printStackTrace();
            }
            c = c.getSuperclass();
        }
        if (method == null)
            return null;
        else {
            method.setAccessible(true);
            try {
                return method.invoke(target, args);
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does nothing unless a return-ids listener has been registered on the plugin manager. The
     * group's current member accounts are passed so the selector knows who is already in the
     * group.
     */
    private void startSelelctUI() {
        if (IMPluginManager.getManager().onReturnIdsClickListener != null) {
            String[] mems = DBRXGroupMemberTools.getInstance().getGroupAllMemberAccount(mGroup);
            IMPluginManager.getManager().onReturnIdsClickListener.onReturnIdsClick(this, mems, RETURN_TYPE.ADDMEMBER_USERID, true, new OnReturnIdsCallback() {
                @Override
                public void returnIds(String... iDs) {
                    // An empty or null selection returns early, so no posting dialog is shown and
                    // no invitation is sent.
                    if (iDs == null || iDs.length <= 0) {
                        return;
                    }
                    // The dialog shown here is dismissed by dismissDialog in the sync callbacks
                    // below, once the member or group sync reports back.
                    showPostingDialog(R.string.invite_join_group_posting);
                    String content = getString(R.string.group_invite_reason, AppMgr.getPluginUser().getUserName(), mGroup.getName());
                    // Invites with FORCE_PULL, which is the SDK's direct-add mode rather than one
                    // needing the invitee's acceptance; the reason text names the current user and
                    // the group.
                    GroupMemberService.getInstance().inviteMembersNew(mGroup, content, ECGroupManager.InvitationMode.FORCE_PULL, iDs, null);
                }
            });
        }
    }

    private void showRemoveMemberDialog(final RXGroupMember groupMember) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal is only started on confirm; the cancel side gets a null listener, so it
                // just closes the dialog.
                GroupMemberService.removerMember(groupMember.getBelong(), groupMember.getVoipAccount());
            }
        };

        RXAlertDialog dialog = RXDialogMgr.showDialog(this,
                getString(R.string.app_tip),
                getString(R.string.str_group_member_remove_tips, groupMember.getDisplayName()),
                listener,
                null);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Cursor-backed adapter whose rows come from a group-member query filtered by the current
     * keywords.
     */
    public class SeeRoomMemberAdapter extends CCPListAdapter<RXGroupMember> {
        /**
         * Null until the first notifyChange call, so the first query may run with no keyword.
         */
        private String keywords;

        public SeeRoomMemberAdapter(Context baseContext) {
            super(baseContext, new RXGroupMember());
        }

        public void notifyChange(String keywords) {
            this.keywords = keywords;
            initCursor();
            notifyDataSetChanged();
        }

        @Override
        protected void initCursor() {
            // The group's stored member count is passed to the query, which is why onSyncGroupInfo
            // replaces mGroup before re-querying.
            Cursor cursor = DBRXGroupMemberTools.getInstance().querySubAll(mGroupId, this.keywords,mGroup.getCount());
            setCursor(cursor);
        }

        @Override
        protected RXGroupMember getItem(RXGroupMember pojo, Cursor cursor) {
            if (pojo == null) {
                pojo = new RXGroupMember();
            }
            // Columns read: 0 account, 1 employee name, 2 avatar URL, 3 avatar MD5, 4 sex, 6
            // remark, 7 level, 8 mobile, 9 department; column 5 is not read.
            pojo.setBelong(mGroupId);
            pojo.setVoipAccount(cursor.getString(0));
            String remark = cursor.getString(6);
            pojo.setEmployeeName(cursor.getString(1));
            // A remark wins only when it is non-empty and differs from the account. Otherwise the
            // employee name is used, unless it is non-empty and equal to the account. For example,
            // name "1001" with account "1001" shows the no-name label, while an empty name is kept
            // as empty.
            if (!TextUtils.isEmpty(remark) && !remark.equals(pojo.getVoipAccount())) {
                pojo.setDisplayName(remark);
            } else {
                pojo.setDisplayName(TextUtil.isEmpty(cursor.getString(1)) || !cursor.getString(1).equals(pojo.getVoipAccount()) ? cursor.getString(1) : getString(R.string.comm_no_name));
            }
            pojo.setAvaterUrl(cursor.getString(2));
            pojo.setAvaterMd5(cursor.getString(3));
            pojo.setSex(cursor.getInt(4));
            pojo.setLevel(cursor.getString(7));
            pojo.setMtel(cursor.getString(8));
            pojo.setDnm(cursor.getString(9));
            return pojo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(mContext, R.layout.ytx_see_members_list_item, null);
                vh = new ViewHolder();
                vh.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar);
                vh.name_tv = (EmojiconTextView) convertView.findViewById(R.id.ytx_name);
                vh.department_tv = (TextView) convertView.findViewById(R.id.department_tv);
                vh.phone_tv = (TextView) convertView.findViewById(R.id.ytx_phone);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            RXGroupMember groupMember = getItem(position);
            if (groupMember != null) {
                // Overwrites the item's display name in place, so with nicknames turned off the
                // row shows the employee name even if a remark was chosen in getItem.
                groupMember.setDisplayName(mIsShowNickName ? groupMember.getDisplayName() : groupMember.getEmployeeName());
                vh.name_tv.setText(groupMember.getDisplayName());
                vh.phone_tv.setText(TextUtil.isEmpty(groupMember.getMtel())  ? "" : groupMember.getMtel());
                // The department is shown after a " | " separator, so it reads as a suffix to the
                // phone number; an empty department shows nothing.
                vh.department_tv.setText(TextUtil.isEmpty(groupMember.getDnm()) ? "" : " | " + groupMember.getDnm());
                GlideHelper.display(mContext, groupMember.getAvaterUrl(), groupMember.getAvaterMd5(), groupMember.getEmployeeName(), groupMember.getVoipAccount(), vh.mAvatar);
            }
            return convertView;
        }

        class ViewHolder {
            TextView phone_tv;
            TextView department_tv;
            EmojiconTextView name_tv;
            ImageView mAvatar;
        }

        @Override
        protected void notifyChange(String condition, boolean asc) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listeners registered here are removed in onStop, so sync callbacks arrive only while
        // the screen is started. The group-info sync requested here lands in onSyncGroupInfo.
        GroupMemberService.addListener(this);
        GroupService.syncGroupInfo(mGroup.getGroupId());
        GroupService.addListener(this);
    }

    @Override
    protected void onStop() {
        GroupService.removeListener(this);
        GroupMemberService.removeListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Releases the adapter's cursor, which otherwise stays open across every re-query.
            mAdapter.closeCursor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Re-queries using the search text still in the box, so returning from another screen
            // keeps the filter and picks up membership changes.
            mAdapter.notifyChange(mSearchView.getText().toString());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_show_all_member_layout;
    }

    /**
     * 成员信息同步回调
     */
    @Override
    public void onSynsGroupMember(String groupId) {
        // The dialog is dismissed before the group check, so a sync for any group closes the
        // posting dialog.
        dismissDialog();
        if (!mGroupId.equals(groupId))
            return;
        getToolBar().findViewById(R.id.ytx_action_title).requestLayout();
        mAdapter.notifyDataSetChanged();
        // Chains a group-info sync so that the member count and the list are re-queried in
        // onSyncGroupInfo.
        GroupService.syncGroupInfo(mGroup.getGroupId());
    }

    @Override
    public void onError(ECError error) {

    }

    @Override
    public void onSyncGroup() {

    }

    @Override
    public void onSyncGroupInfo(String groupId) {
        dismissDialog();
        if (mGroup == null ||!mGroup.getGroupId().equals(groupId))
            return ;
        // Reloads the group from the database so later queries use the updated member count; if
        // the group is not stored, the list is left unchanged.
        RXGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if(null == group)
            return;
        mGroup = group;
        getToolBar().findViewById(R.id.ytx_action_title).requestLayout();
        // notifyChange already re-queries and notifies, so the next line issues a second change
        // notification for the same data.
        mAdapter.notifyChange(mSearchView.getText().toString());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupDel(String groupId) {

    }


}
