/*
 * Shows one contact's profile (name, position, phones, email, leader, department, avatar), fetched
 * by StaffDetailPresenter for the account id in mEmplId, and offers call, SMS, copy, email, chat
 * and two app shortcuts. doInit wires the listeners, requests the profile, registers for EventBus
 * notices and reads recent contacts from the local IM database. The presenter answers through the
 * Contract.View callbacks, which fill the views, set the loading layout status and cache the user
 * into the local contact tables. The chat button is enabled when the person is not the logged-in
 * account and StringUtil.isCanChat allows both levels, or when the account is among the recent
 * contacts. Clicks from the screen and from the phone bottom sheet all go through the single
 * onClick switch, and the EventBus registration made in doInit is released in onDestroy.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.entity.StaffEntity;
import com.obrevo.rsperson.entity.module.Module;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.StaffDetailPresenter;
import com.obrevo.rsperson.presenter.contract.StaffDetailContract;
import com.obrevo.rsperson.ui.view.CustomRoundRelativeLayout;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.ImageUtil;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.StringUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_staff_detail)
public class StaffDetailActivity extends BaseActivity implements StaffDetailContract.View, View.OnClickListener {
    /**
     * Created in doInitPresenter; every profile and app-auth request and its callback to this view
     * goes through it.
     */
    private StaffDetailPresenter mStaffDetailPresenter;

    /**
     * Account id of the person shown. It is package-private so the generated ARouter injector can
     * write it, and initGetData reads the same "emplId" extra when it is still null. It is
     * compared by exact string match with MyApp.imAccount and with the recent-contact accounts.
     */
    String mEmplId;

    @ViewInject(R.id.act_staff_detail_loading_layout)
    private LoadingLayout mLoadingLayout;

    /**
     * Level of the person shown, as sent in the profile result. It stays null until
     * onNewStaffDetailSuccess runs, so a chat tap before then passes null to StringUtil.isCanChat.
     */
    private String mPersonLevel;

    @ViewInject(R.id.act_staff_detail_tv_name)
    private TextView mTVName;

    @ViewInject(R.id.act_staff_detail_tv_pos)
    private TextView mTVPos;

    @ViewInject(R.id.act_staff_detail_phone)
    private TextView mTVPhone;

    @ViewInject(R.id.act_staff_detail_rl_phone1)
    private RelativeLayout mRLPhone1;

    @ViewInject(R.id.act_staff_detail_rl_phone2)
    private RelativeLayout mRLPhone2;

    @ViewInject(R.id.act_staff_detail_rl_phone3)
    private RelativeLayout mRLPhone3;

    @ViewInject(R.id.act_staff_detail_other_phone)
    private TextView mTVOtherPhone;

    @ViewInject(R.id.act_staff_detail_telephone)
    private TextView mTVTelephone;

    @ViewInject(R.id.act_staff_detail_email)
    private TextView mTVEmail;

    @ViewInject(R.id.act_staff_detail_tv_leader)
    private TextView mTVLeader;

    @ViewInject(R.id.act_staff_detail_tv_department)
    private TextView mTVDepartment;

    @ViewInject(R.id.act_staff_detail_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_staff_detail_criv_image)
    private ImageView mIVHeaderImage;

    @ViewInject(R.id.act_staff_detail_start_chat)
    private CustomRoundRelativeLayout mCRRLChat;

    @ViewInject(R.id.act_staff_detail_iv_start_chat)
    private ImageView mIVStartChat;

    @ViewInject(R.id.act_staff_detail_tv_start_chat)
    private TextView mTVStartChat;

    @ViewInject(R.id.act_staff_iv_right_arrow)
    private ImageView mIVRightArrow;

    /**
     * Entries of the phone bottom sheet, looked up again for each new sheet; they share onClick
     * and are dispatched by their sheet ids.
     */
    private TextView mTVCallPhone, mTVSendSms, mTVCopyPhone;

    /**
     * Holds only the most recently shown sheet, so hidePhoneFunction dismisses that one.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Recent contacts read from the local IM database. In this class it is only appended to, and
     * isEverChat scans it, so before getCurrentRXEmployee runs every chat-history check is false.
     */
    private List<RXEmployee> mRecentEmployeeList = new ArrayList<>();

    /**
     * IM login account of the current user, sent with app-auth requests; it stays null when no IM
     * login data is stored.
     */
    String userAccount;

    @ViewInject(R.id.act_staff_detail_rl_start_daily)
    private RelativeLayout mRLStartDaily;
    @ViewInject(R.id.act_staff_detail_iv_start_daily)
    private ImageView mIVStartDaily;
    @ViewInject(R.id.act_staff_detail_tv_start_daily)
    private TextView mTVStartDaily;
    @ViewInject(R.id.act_staff_detail_rl_start_do)
    private RelativeLayout mRLStartDo;
    @ViewInject(R.id.act_staff_detail_iv_start_do)
    private ImageView mIVStartDo;
    @ViewInject(R.id.act_staff_detail_tv_start_do)
    private TextView mTVStartDo;

    @Override
    protected void doInit() {

        // When no IM login data is stored, this starts a logout with an alert but then returns
        // normally, so the steps below still run with userAccount left null.
        initUserData();

        initListener();

        // Sends the profile request; its result arrives in onNewStaffDetailSuccess or
        // onNewOnStaffDetailError.
        initGetData();

        // Paired with the unregister in onDestroy, and needed for onReceiveNotice to be delivered.
        EventBus.getDefault().register(this);

        initLoadingLayout();

        // Fills mRecentEmployeeList, which isEverChat reads; a profile result handled before this
        // line would see an empty list.
        getCurrentRXEmployee();

    }

    @Override
    protected void doInitPresenter() {
        mStaffDetailPresenter = new StaffDetailPresenter(this);
    }

    private void initUserData() {

        IMLoginEntity imLoginEntity = SPUtil.getIMLoginData(this);
        if (imLoginEntity == null) {
            LogOutUtil.logOutWithAlert(this);
            return;
        }

        userAccount = imLoginEntity.getResponse().getBody().getAccount();

    }

    @Override
    protected void doBusiness() {


    }

    private void initLoadingLayout() {
        mLoadingLayout.setStatus(4);
        // The reload listener resends the profile request for mEmplId; this is the retry path
        // after onNewOnStaffDetailError sets status 2.
        mLoadingLayout.setOnReloadListener((view) -> {
            mStaffDetailPresenter.getNewStaffDetail(mEmplId);
        });
    }

    private void initGetData() {
        // Falls back to reading the extra directly when the injector has not set the field.
        if (mEmplId == null) {
            mEmplId = getIntent().getStringExtra("emplId");
        }
        mStaffDetailPresenter.getNewStaffDetail(mEmplId);
    }

    private void initListener() {
        // All these views, and the three bottom-sheet entries, route to onClick, which switches on
        // the view id.
        mTVPhone.setOnClickListener(this);
        mTVTelephone.setOnClickListener(this);
        mTVEmail.setOnClickListener(this);
        mTVBack.setOnClickListener(this);
        mCRRLChat.setOnClickListener(this);
        mIVRightArrow.setOnClickListener(this);
        mRLStartDaily.setOnClickListener(this);
        mRLStartDo.setOnClickListener(this);
    }


    /**
     * Uses the same enabling rule as onNewStaffDetailSuccess. When chat is allowed, it opens the
     * single chat for mEmplId and paints the button in the theme colour; otherwise it only greys
     * the button and opens nothing.
     */
    private void startChat() {
        //如果不是本人，并且可以聊天，或者曾经有过聊天记录，则可以进行聊天
        if ((isNotMySelf() && StringUtil.isCanChat(MyApp.imMyLevel, mPersonLevel))
                || isEverChat()) {

            ChattingImpl.getInstance().startSingChatNoClose(this, mEmplId, false);
            mTVStartChat.setTextColor(getResources().getColor(R.color.appTheme));
            mIVStartChat.setColorFilter(getResources().getColor(R.color.appTheme));

        } else {

            mTVStartChat.setTextColor(getResources().getColor(R.color.color_FFD2D2D2));
            mIVStartChat.setColorFilter(getResources().getColor(R.color.color_FFD2D2D2));

        }
    }

    /**
     * Reads two cursors from the local IM database. Recent-contact rows become RXEmployee entries
     * in mRecentEmployeeList and organization entities in a local list, and conversation rows
     * become RXConversation objects in a local list. Nothing is read when the conversation tools
     * instance or the recent cursor is null. Any exception is printed and swallowed, keeping
     * whatever was already appended.
     */
    protected void getCurrentRXEmployee() {

        List<RXOrganizationEntity> organizationList = new ArrayList<>();

        Cursor cursor = null;

        Cursor conversationCursor = null;
        try {
            List<RXConversation> tmpRXConversationList = new ArrayList<>();

            if (DBRXConversationTools.getInstance() != null) {

                cursor = DBRXConversationTools.getInstance().getRecentCursor(false, false);

                conversationCursor = DBRXConversationTools.getInstance().getConversationCursor();

                if (cursor != null) {

                    tmpRXConversationList = new ArrayList<>();

                    if (cursor != null && cursor.getCount() > 0) {
                        // getRecentE is called twice per row, giving two separate RXEmployee
                        // objects built from the same cursor position.
                        while (cursor.moveToNext()) {

                            mRecentEmployeeList.add(getRecentE(cursor));

                            RXOrganizationEntity organization = new RXOrganizationEntity();
                            organization.setEmployee(getRecentE(cursor));
                            organizationList.add(organization);

                        }
                    }


                    //会话
                    if (conversationCursor != null && conversationCursor.getCount() > 0) {
                        while (conversationCursor.moveToNext()) {
                            tmpRXConversationList.add(getCursorToRXConversation(conversationCursor));
                        }
                    }

                    //是否曾经有聊天记录？
                    if (isEverChat()) {
                        // This method only ever switches the button to the theme colour; the grey
                        // state is set by startChat or onNewStaffDetailSuccess.
                        mTVStartChat.setTextColor(getResources().getColor(R.color.appTheme));
                        mIVStartChat.setColorFilter(getResources().getColor(R.color.appTheme));
                    }

                    // Both are also closed in the finally block, so an earlier exception does not leave them open.
                    cursor.close();
                    if (conversationCursor != null) {
                        conversationCursor.close();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (conversationCursor != null && !conversationCursor.isClosed()) {
                conversationCursor.close();
            }
        }

    }

    /**
     * Maps a recent-contact row by fixed column position, so getRecentCursor must keep this column
     * order: 0 account, 1 and 2 names, 3 order, 4 department name, 5 level, 6 mobile, 7 the value
     * for setUp, 8 user status, 9 person level.
     */
    private RXEmployee getRecentE(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        String account = cursor.getString(0); //账号
        RXEmployee employee = new RXEmployee();
        employee.setAccount(account);
        employee.setUnm(cursor.getString(1));
        // Accounts starting with G in either case take the name from column 2 instead of column 1.
        // For example, "g12" upper-cases to "G12" and gets column 2, while "u12" keeps column 1. A
        // null account throws NullPointerException here, which getCurrentRXEmployee catches.
        if (employee.getAccount().toUpperCase().startsWith("G")) {
            employee.setUnm(cursor.getString(2)); //名称
        }
        employee.setOrder(cursor.getString(3));
        employee.setDepartmentName(cursor.getString(4));
        employee.setLevel(cursor.getString(5));
        employee.setMtel(cursor.getString(6));
        employee.setUp(cursor.getString(7));
        employee.setUserStatus(cursor.getString(8));
        employee.setPersonLevel(cursor.getString(9));

        return employee;
    }

    /**
     * Maps one conversation row by column name, taking the names from the conversation,
     * user-setting and group DAO properties, so the cursor must carry all of those columns.
     */
    private RXConversation getCursorToRXConversation(Cursor cursor) {


        if (cursor == null) {
            return null;
        }

        RXConversation rxConversation = new RXConversation();

        long id = cursor.getLong(cursor.getColumnIndex(RXConversationDao.Properties.Id.columnName));
        String sessionId = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.SessionId.columnName));
        String contactId = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.ContactId.columnName));
        int unreadMessageCount = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.UnreadCount.columnName));
        String content = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Content.columnName));
        long dateTime = cursor.getLong(cursor.getColumnIndex(RXConversationDao.Properties.DateTime.columnName));
        int boxType = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.BoxType.columnName));
        int sendStatus = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.SendStatus.columnName));
        int msgType = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.MsgType.columnName));
        String draft = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Draft.columnName));
        String extraData = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Userdata.columnName));
        int type = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.Type.columnName));
        rxConversation.setId(id);
        rxConversation.setSessionId(sessionId);
        rxConversation.setContactId(contactId);
        rxConversation.setUnreadCount(unreadMessageCount);
        rxConversation.setContent(content);
        rxConversation.setDateTime(dateTime);
        rxConversation.setBoxType(boxType);
        rxConversation.setSendStatus(sendStatus);
        rxConversation.setMsgType(msgType);
        rxConversation.setDraft(draft);
        rxConversation.setUserData(extraData);
        rxConversation.setType(type);
        // Defaults to the string "0" when the update-time column is NULL.
        String topUpdateTime = "0";
        String updateTime = RXUserSettingDao.Properties.UpdateTime.columnName;
        if (!cursor.isNull(cursor.getColumnIndex(updateTime))) {
            topUpdateTime = cursor.getString(cursor.getColumnIndex(updateTime));
        }
        short stickyTop = cursor.getShort(cursor.getColumnIndex(RXUserSettingDao.Properties.StickyTop.columnName));
        int isNotice = cursor.getInt(cursor.getColumnIndex(ECGroupDao.Properties.IsNotice.columnName));
        long notification = cursor.getLong(cursor.getColumnIndex(RXUserSettingDao.Properties.NewMsgNotification.columnName));

        short aT = cursor.getShort(cursor.getColumnIndex(RXUserSettingDao.Properties.At.columnName));
        // Any nonzero At flag means true.
        boolean at = aT == 0 ? false : true;
        short show = cursor.getShort(cursor.getColumnIndex(RXUserSettingDao.Properties.ShowNickName.columnName));
        // The flag is inverted: a stored 0 means the display name is shown, and any nonzero value
        // hides it.
        boolean showDisplayName = show == 0 ? true : false;


        rxConversation.setTopUpdateTime(topUpdateTime);
        rxConversation.setStickyTop(stickyTop != 0);
        boolean shieldnotificationProblem = false;
        // Sessions whose id starts with g in either case read the group IsNotice column; all
        // others read the user-setting flag. For example, session "g7" with isNotice 2 ends with
        // isNotice false, and "u7" with notification 1 also ends false; any other value gives
        // true.
        if (rxConversation.getSessionId().toLowerCase().startsWith("g")) {
            shieldnotificationProblem = isNotice == 2;
        } else {
            shieldnotificationProblem = notification == 1;
        }

        rxConversation.setIsNotice(!shieldnotificationProblem);
        rxConversation.setAt(at);
        rxConversation.setShowDisplayName(showDisplayName);


        return rxConversation;


    }


    //不是本人
    private boolean isNotMySelf() {
        // Exact, case-sensitive comparison with the logged-in IM account; mEmplId must be non-null
        // here.
        return !mEmplId.equals(MyApp.imAccount);
    }


    //最近联系人中是否有此人
    private boolean isEverChat() {
        // Linear scan of recent contacts by exact account match; it returns false for an empty
        // list.
        boolean isEveChat = false;
        for (int i = 0; i < mRecentEmployeeList.size(); i++) {
            if (mEmplId.equals(mRecentEmployeeList.get(i).getAccount())) {
                isEveChat = true;
                break;
            }
        }

        return isEveChat;
    }

    private void showPhoneFunction() {
        // Builds a new dialog and re-inflates the sheet on every call, replacing the previous
        // references.
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_phone_function_layout, null);
        mTVCallPhone = view.findViewById(R.id.bottom_sheet_phone_function_layout_tv_call_phone);
        mTVSendSms = view.findViewById(R.id.bottom_sheet_phone_function_layout_tv_send_sms);
        mTVCopyPhone = view.findViewById(R.id.bottom_sheet_phone_function_layout_tv_copy_phone);

        mTVCallPhone.setOnClickListener(this);
        mTVSendSms.setOnClickListener(this);
        mTVCopyPhone.setOnClickListener(this);

        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
    }

    private void hidePhoneFunction() {
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * 拨打电话
     *
     * @param phone 手机号
     */
    public void callPhone(String phone) {
        // Null or empty input is ignored, and only strings passing isGlobalPhoneNumber open the
        // dialer. ACTION_DIAL only pre-fills the number and does not place the call, so no call
        // permission is needed.
        if (TextUtils.isEmpty(phone)) return;
        if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone.trim());
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * 发送短信
     *
     * @param str 手机号
     */
    private void sendSMS(String str) {
        // Does no check of its own; onClick skips the placeholder text before calling.
        Uri uri = Uri.parse("smsto:" + str);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(sendIntent);
    }

    /**
     * 发送邮件
     *
     * @param to 邮箱地址
     */
    private void sendEmail(String to) {
        String email = to;
        // Null or blank addresses are ignored. The address goes both into the mailto recipient and
        // into the CC extra, and the user picks the mail app from a chooser.
        if (email != null && email.trim().length() > 0) {
            Uri uri = Uri.parse("mailto:" + email);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            sendIntent.putExtra(Intent.EXTRA_CC, email);
            startActivity(Intent.createChooser(sendIntent, "请选择邮件类应用"));
        }
    }

    /**
     * 复制内容到剪切板
     *
     * @param copyStr 内容
     */
    private void copyContentToClipboard(String copyStr) {
        try {
            //获取剪贴板管理器
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将内容放到系统剪贴板里。
            cm.setText(copyStr);
            ToastUtil.showNormal(StaffDetailActivity.this, "手机号复制成功");
        } catch (Exception e) {
            // A missing clipboard service is logged and swallowed, and no success toast is
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Handles both the screen's views and the phone-sheet entries. Entries acting on a phone or
     * email text first compare the trimmed text with the placeholder 未设置, which the result
     * callbacks show for empty values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The mobile number and its arrow open the same sheet; the arrow is hidden when there
            // is no mobile number, but the number text still opens the sheet.
            case R.id.act_staff_detail_phone:
            case R.id.act_staff_iv_right_arrow:
                //点击号码
                showPhoneFunction();
                break;
            case R.id.act_staff_detail_telephone:
                if (!"未设置".equals(mTVTelephone.getText().toString().trim())) {
                    //如果座机不等于未设置
                    callPhone(mTVTelephone.getText().toString());
                }
                break;
            case R.id.act_staff_detail_email:
                //发送邮件
                if (!"未设置".equals(mTVEmail.getText().toString().trim())) {
                    sendEmail(mTVEmail.getText().toString());
                }
                break;
            case R.id.act_staff_detail_rl_start_daily:// 创建日报
                // Both shortcuts ask the presenter for an app auth using the user's account and
                // the module's app id. The answer lands in onSuccessGetAppAuth, which passes the
                // returned body to WebUtil.jumpUrl.
                mStaffDetailPresenter.getAppAuth(userAccount, Module.getAppId(this, "CREATE_DAILY"));
                break;
            case R.id.act_staff_detail_rl_start_do:// 创建to-do
                mStaffDetailPresenter.getAppAuth(userAccount, Module.getAppId(this, "CREATE_DO"));
                break;
            case R.id.act_staff_detail_tv_back:
                finish();
                break;
            case R.id.act_staff_detail_start_chat:
                startChat();
                break;
            case R.id.bottom_sheet_phone_function_layout_tv_call_phone:
                //拨打电话
                callPhone(mTVPhone.getText().toString());
                hidePhoneFunction();
                break;
            case R.id.bottom_sheet_phone_function_layout_tv_send_sms:
                //发送短信
                if (!"未设置".equals(mTVPhone.getText().toString().trim())) {
                    sendSMS(mTVPhone.getText().toString());
                }
                hidePhoneFunction();
                break;
            case R.id.bottom_sheet_phone_function_layout_tv_copy_phone:
                //复制手机号
                hidePhoneFunction();
                if (!"未设置".equals(mTVPhone.getText().toString().trim())) {
                    copyContentToClipboard(mTVPhone.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onStaffDetailSuccess(StaffEntity staffEntity) {
        // On the success code, each empty field shows the placeholder. phone2 fills the mobile
        // field, phone1 fills the landline field, and the other-phone field always shows the
        // placeholder.
        if (staffEntity.getCode() == DataInterface.CODE_SUCCESS) {
            mTVName.setText(staffEntity.getData().getName());
            mTVPos.setText(staffEntity.getData().getPosnName());
            if (TextUtils.isEmpty(staffEntity.getData().getPhone2())) {
                mTVPhone.setText("未设置");
            } else {
                mTVPhone.setText(staffEntity.getData().getPhone2().trim());
            }
            mTVOtherPhone.setText("未设置");
            if (TextUtils.isEmpty(staffEntity.getData().getPhone1())) {
                mTVTelephone.setText("未设置");
            } else {
                mTVTelephone.setText(staffEntity.getData().getPhone1().trim());
            }
            if (TextUtils.isEmpty(staffEntity.getData().getEmailAddr())) {
                mTVEmail.setText("未设置");
            } else {
                mTVEmail.setText(staffEntity.getData().getEmailAddr().trim());
            }
            if (TextUtils.isEmpty(staffEntity.getData().getSupervisorName())) {
                mTVLeader.setText("未设置");
            } else {
                mTVLeader.setText(staffEntity.getData().getSupervisorName().trim());
            }
            if (TextUtils.isEmpty(staffEntity.getData().getDeptName())) {
                mTVDepartment.setText("未设置");
            } else {
                mTVDepartment.setText(staffEntity.getData().getDeptName().trim());
            }
            ImageUtil.glideLoadHeaderImage(staffEntity.getData().getPhoto(), staffEntity.getData().getEmplid(), staffEntity.getData().getName(), mIVHeaderImage);
            mLoadingLayout.setStatus(0);

        } else if (staffEntity.getCode() == DataInterface.CODE_LOGIN_OVER_TIME || staffEntity.getCode() == DataInterface.CODE_NO_LOGIN) {
            LogOutUtil.logOut(StaffDetailActivity.this);
        } else {
            ToastUtil.show(this, staffEntity.getMsg());
            mLoadingLayout.setStatus(2);
        }
    }

    /**
     * Fills the screen from the IM user info and sets the chat button state. It then caches the
     * user and department in the local contact database and sets status 0.
     */
    @Override
    public void onNewStaffDetailSuccess(RXVoipUserInfo rxVoipUserInfo) {


        mTVName.setText(rxVoipUserInfo.getUsername());

        mTVPos.setText(rxVoipUserInfo.getDuty());

        // Kept for the chat permission check in startChat.
        mPersonLevel = rxVoipUserInfo.getPersonLevel();

        // For level 1, the two phone rows are hidden, their texts keep whatever the layout holds,
        // and the arrow visibility is left unchanged.
        if (!"1".equals(rxVoipUserInfo.getPersonLevel())) {
            //不等于1表示普通联系人

            if (TextUtils.isEmpty(rxVoipUserInfo.getMobileNum())) {
                //手机号没有
                mTVPhone.setText("未设置");
                mIVRightArrow.setVisibility(View.GONE);
            } else {
                mTVPhone.setText(rxVoipUserInfo.getMobileNum());
                mIVRightArrow.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(rxVoipUserInfo.getTelephone())) {
                //座机没有
                mTVTelephone.setText("未设置");
            } else {
                mTVTelephone.setText(rxVoipUserInfo.getTelephone().trim());
            }
        } else {
            //等于1时屏蔽手机号和座机
            mRLPhone1.setVisibility(View.GONE);
            mRLPhone2.setVisibility(View.GONE);
        }



        if (TextUtils.isEmpty(rxVoipUserInfo.getEmail())) {
            mTVEmail.setText("未设置");
        } else {
            mTVEmail.setText(rxVoipUserInfo.getEmail().trim());
        }
        if (TextUtils.isEmpty(rxVoipUserInfo.getLeaderName())) {
            mTVLeader.setText("未设置");
        } else {
            mTVLeader.setText(rxVoipUserInfo.getLeaderName().trim());
        }


        // The first department's full name wins, and depart_name is used only when the departs
        // list is empty; a non-empty list with a blank first name shows the placeholder even if
        // depart_name is set.
        if (rxVoipUserInfo.getDeparts().size() > 0) {
            if (TextUtils.isEmpty(rxVoipUserInfo.getDeparts().get(0).getDepartFullName())) {
                mTVDepartment.setText("未设置");
            } else {
                mTVDepartment.setText(rxVoipUserInfo.getDeparts().get(0).getDepartFullName().trim());
            }
        } else {
            if (TextUtils.isEmpty(rxVoipUserInfo.getDepart_name())) {
                mTVDepartment.setText("未设置");
            } else {
                mTVDepartment.setText(rxVoipUserInfo.getDepart_name().trim());
            }
        }
        ImageUtil.glideLoadHeaderImage(rxVoipUserInfo.getPhotourl(), rxVoipUserInfo.getAccount(), rxVoipUserInfo.getUsername(), mIVHeaderImage);

        //非本人且权级符合要求，或曾有聊天记录，才可以发起聊天
        if ((isNotMySelf() && StringUtil.isCanChat(MyApp.imMyLevel, mPersonLevel))
                || isEverChat()) {
            mTVStartChat.setTextColor(getResources().getColor(R.color.appTheme));
            mIVStartChat.setColorFilter(getResources().getColor(R.color.appTheme));

        } else {
            mTVStartChat.setTextColor(getResources().getColor(R.color.color_FFD2D2D2));
            mIVStartChat.setColorFilter(getResources().getColor(R.color.color_FFD2D2D2));

        }


        try {
            RXEmployee rxEmployee = new RXEmployee();
            // toEmployee fills the passed RXEmployee, which the department step reads back; the
            // employee insert finishes before the department step can fail.
            DBRXEmployeeTools.getInstance().insert(rxVoipUserInfo.toEmployee(rxEmployee), true);

            //保存用户所属部门
            RXDepartment department = new RXDepartment();
            // Long.parseLong throws for a null or non-numeric udid; the catch then skips the
            // department insert, but the employee row stays written.
            department.setDid(Long.parseLong(rxEmployee.getUdid()));
            department.setDnm(rxEmployee.getDepartmentName());

            DBRXDepartmentTools.getInstance().insert(department);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed outside the try, so a caching failure still ends the loading state.
        mLoadingLayout.setStatus(0);

    }

    @Override
    public void onStaffDetailError() {

    }

    @Override
    public void onNewOnStaffDetailError() {
        // Status 2 pairs with the reload listener set in initLoadingLayout, which retries the same
        // request.
        mLoadingLayout.setStatus(2);
    }


    @Override
    public void onSuccessGetAppAuth(AppAuthEntity appAuthEntity) {

        // Success depends on the string status code in the response head. On success the body goes
        // to WebUtil.jumpUrl; otherwise the head's status message is toasted.
        if (DataInterface.CODE_IM_SUCCESS.equals(appAuthEntity.getResponse().getHead().getStatusCode())) {
            WebUtil.jumpUrl(StaffDetailActivity.this, appAuthEntity.getResponse().getBody(), null, true);
        } else {
            ToastUtil.showNormal(StaffDetailActivity.this, appAuthEntity.getResponse().getHead().getStatusMsg());
        }
    }

    @Override
    public void onErrorGetAppAuth() {

    }

    /**
     * Delivered on the main thread, so finish runs there; only type 2 notices close the screen,
     * and all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity messageNoticeEntity) {

        if (messageNoticeEntity.getType() == 2) {

            finish();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, the EventBus registry would keep a reference to the destroyed activity and
        // still deliver notices to it.
        EventBus.getDefault().unregister(this);

    }
}
