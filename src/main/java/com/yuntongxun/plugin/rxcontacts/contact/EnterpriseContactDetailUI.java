/*
 * Shows the detail page of one contact, either an enterprise employee or a phone-book entry, and
 * hands call, SMS, IM, video, call-record, friend and follow actions to the enterprise callback or
 * to helper classes. onCreate fits the status bar, binds the views and listeners, then
 * refreshEmployeeInfo reads the intent extras and calls initData, which branches to
 * initEnterpriseContact or initPhoneContactData. For an employee passed in the intent, the page is
 * drawn first from the local database, then the user is loaded from the server, saved with their
 * department, and drawn again. Permission levels, friend state and follow state live in fields
 * that the click handlers read at click time. Friend and follow broadcasts recompute those fields
 * and redraw the controls that depend on them.
 */
package com.yuntongxun.plugin.rxcontacts.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.common.view.InfoSettingItem;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendHelper;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendsValidationActivity;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one contact's detail page; it also gets the friend-deletion result, because the
 * friend button's confirm dialog passes this activity to FriendHelper as the listener.
 */
public class EnterpriseContactDetailUI extends SuperPresenterActivity implements FriendHelper.OnDelFriendListener {

    private ImageView avatar;
    private TextView nameTv;
    private TextView specialFocusTv;
    private RelativeLayout specialFocusLayout;
    private TextView signatureTv;
    private TextView positionTv;
    private View capabilities;
    private LinearLayout activity_enterprise;
    private TextView phoneCapability;
    private TextView smsCapability;
    private TextView sendMsgbility;
    private TextView friendCapability;
    private TextView videoCapability;
    private InfoSettingItem mobileView;
    private InfoSettingItem affiliationView;
    private InfoSettingItem departmentView;
    private InfoSettingItem emailView;
    private InfoSettingItem nameView;
    private InfoSettingItem positionView;

    /**
     * Employee being shown: it starts as the intent extra, is replaced by the database row in
     * initEnterpriseContact and by the server record in refreshEmployeeInfo, and is null for a
     * phone-book contact opened without one.
     */
    private RXEmployee employee;

    /**
     * Follow state; flipped only after the server accepts a change, and re-read from the follow
     * table on the follow broadcast.
     */
    private boolean isSpecialFocus;
    /**
     * True when calls and video must be refused with the "add friends" toast: the two are not
     * friends and the employee's level is 10 exactly when AppMgr.isOuter() is false, or is not 10
     * when it is true.
     */
    private boolean isFriend = false;
    private boolean isCanChat;
    /**
     * Chooses the data source: true, the default when the extra is missing, for an employee; false
     * for a phone-book contact held in ecContacts.
     */
    private boolean isEmployee;
    /**
     * Set from user status "3"; a departed employee gets masked data, a placeholder name and
     * blocked actions.
     */
    private boolean isDeparture;
    /**
     * Level checks from RXContactHelper: canChatLv gates the call, IM and video buttons, and
     * canDataLv gates showing and copying mobile and email; the call button needs both.
     */
    private boolean canChatLv;
    private boolean canDataLv;
    private boolean isRecentConversation;

    private LinearLayout tipPhoneContact;
    /**
     * Phone-book contact from the "mobilecontact" extra, read only while isEmployee is false.
     */
    private MobileUser ecContacts;
    /**
     * One menu helper shared by openCopyMenu and initContentMenu; each caller installs its own
     * listeners just before show, so the last caller decides what a selection does.
     */
    private RXContentMenuHelper mContentMenuHelper;

    /**
     * Account from the intent, used to load the user from the server when no employee object was
     * passed.
     */
    private String account;
    /**
     * Set from user status "4"; a frozen employee closes the page as soon as it is detected.
     */
    private boolean isFreeze;

    /**
     * Number and name of a pending phone call, kept in fields so handleSystemCall can run again
     * from onRequestPermissionsResult once the permission is granted.
     */
    private String call_phoneNum;
    private String call_phoneName;

    /**
     * Bottom sheet built on the first changeIcon call and reused after that, together with its
     * slide-in animation and content view.
     */
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    private View popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the status-bar spacer and all views are looked up before
        // refreshEmployeeInfo draws data into them.
        super.onCreate(savedInstanceState);
        this.immersiveBar();
        initView();
        refreshEmployeeInfo();
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; loading and drawing happen directly in this activity.
        return null;
    }

    /**
     * Finds the views and installs listeners that read the state fields when clicked, not when
     * installed, so later redraws change their behaviour without reinstalling them.
     */
    private void initView() {
        avatar = (ImageView) findViewById(R.id.avatar_iv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        specialFocusTv = (TextView) findViewById(R.id.specialFocusTv);
        specialFocusLayout = (RelativeLayout) findViewById(R.id.specialFocusLayout);
        signatureTv = (TextView) findViewById(R.id.signatureTv);
        positionTv = (TextView) findViewById(R.id.positionTv);
        capabilities = findViewById(R.id.capabilities);
        phoneCapability = (TextView) findViewById(R.id.phoneCapability);
        smsCapability = (TextView) findViewById(R.id.smsCapability);
        sendMsgbility = (TextView) findViewById(R.id.send_sms);   // 发送短信
        friendCapability = (TextView) findViewById(R.id.friendCapability);
        videoCapability = (TextView) findViewById(R.id.videoCapability);
        mobileView = (InfoSettingItem) findViewById(R.id.mobileView);
        affiliationView = (InfoSettingItem) findViewById(R.id.affiliationView);
        departmentView = (InfoSettingItem) findViewById(R.id.departmentView);
        emailView = (InfoSettingItem) findViewById(R.id.emailView);
        nameView = (InfoSettingItem) findViewById(R.id.nameView);
        positionView = (InfoSettingItem) findViewById(R.id.positionView);

        // The four capability buttons share one listener that branches on the view id;
        // disableCapability and disableInnerCapability may later detach it from single buttons.
        videoCapability.setOnClickListener(capabilityClickListener);
        phoneCapability.setOnClickListener(capabilityClickListener);
        smsCapability.setOnClickListener(capabilityClickListener);
        sendMsgbility.setOnClickListener(capabilityClickListener);
        findViewById(R.id.iv_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passes both possible sources to the callback; for a given contact type one of employee
        // or ecContacts may be null.
        findViewById(R.id.tv_call_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EnterpriseManager.getEnterpriseCallBack() != null) {
                    EnterpriseManager.getEnterpriseCallBack().callRecord(EnterpriseContactDetailUI.this, isEmployee, employee, ecContacts);
                }
            }
        });
        findViewById(R.id.tabMode_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeIcon();
            }
        });
        // Toggles follow on the server, then mirrors the result to the label, the local follow
        // table and a broadcast.
        specialFocusTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Follow needs an employee account, so phone-book contacts without one do nothing
                // here.
                if (employee == null) return;

                if (isEmployee && isDeparture) {
                    ToastUtil.showMessage(R.string.chatting_already_departure);
                    return;
                }

                showPostingDialog();
                // The flag sent comes from the state before the toggle: "1" while followed, "0"
                // otherwise. Local state flips only when the status code equals "000000"; any
                // other reply just closes the progress dialog.
                EnterpriseRequestUtils.addOrDeleteSF(isSpecialFocus ? "1" : "0", employee.getAccount(), new SimpleCallBack() {
                    @Override
                    public void onGetResult(ResponseHead head, Object response) {
                        dismissDialog();
                        if ("000000".equals(head.getStatusCode())) {
                            isSpecialFocus = !isSpecialFocus;
                            if (isSpecialFocus) {
                                specialFocusTv.setText(getString(R.string.ytx_has_follow));
                                Toast.makeText(EnterpriseContactDetailUI.this, getString(R.string.ytx_follow_success), Toast.LENGTH_SHORT).show();
                                specialFocusTv.setTextColor(getResources().getColor(R.color.special_color));
                                setCompoundDrawables(getResources().getDrawable(R.drawable.ytx_hollow_small_on_btn), specialFocusTv);
                            } else {
                                // A non-employee loses the follow control once unfollowed, the
                                // same rule setSpecialFocus applies.
                                if (!isEmployee) {
                                    specialFocusTv.setVisibility(View.GONE);
                                    specialFocusLayout.setVisibility(View.GONE);
                                }
                                Toast.makeText(EnterpriseContactDetailUI.this, getString(R.string.ytx_un_follow), Toast.LENGTH_SHORT).show();
                                specialFocusTv.setText(getString(R.string.ytx_follow));
                                specialFocusTv.setTextColor(getResources().getColor(R.color.white));
                                setCompoundDrawables(getResources().getDrawable(R.drawable.ytx_hollow_small_btn), specialFocusTv);
                            }

                            // Updating the local table keeps later database reads, such as the one
                            // in handleReceiver, in line with the server result.
                            if (isSpecialFocus) {
                                DBSpecialFocusContactTools.getInstance().insert(new RXSpecialFocusContact(employee.getAccount()));
                            } else {
                                DBSpecialFocusContactTools.getInstance().deleteSingleSpecialFocusContacts(employee.getAccount());
                            }
                            // The intent has no "userData" extra, which matches the follow branch
                            // of handleReceiver that re-reads the follow table.
                            RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT"));
                        }
                    }
                });

            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview needs the employee's URL, account and name, so nothing happens
                // before an employee is known.
                if (employee == null) return;
                ImageView iv = (ImageView) v;
                String url = employee.getUrl();
                if (!TextUtil.isEmpty(url)) {
                    // A URL ending in "_thum" loses those five characters before preview, for
                    // example "x/a.png_thum" becomes "x/a.png"; other URLs, including empty ones,
                    // pass unchanged.
                    if (url.endsWith("_thum")) {
                        url = url.substring(0, url.length() - 5);
                    }
                }
                ArrayList<PictureInfo> pictures = new ArrayList<>();
                // The picture list holds a single entry, so extra_position 0 selects it; the same
                // URL is given for both URL arguments.
                pictures.add(new PictureInfo(url, url, 0, employee.getAccount(), employee.getUnm()));
                Intent intent = new Intent(EnterpriseContactDetailUI.this, ViewPictureActivity.class);
                intent.putExtra("extra_type", 1);
                intent.putParcelableArrayListExtra("extra_selected_pictures", pictures);
                intent.putExtra("extra_position", 0);
                ImagePreViewMgr.startPreViewAnimationActivity(EnterpriseContactDetailUI.this, v, intent);
            }
        });

        friendCapability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on isFriend at click time: friends get a confirm dialog whose OK deletes
                // through FriendHelper and ends in onDelFriend, non-friends go to
                // FriendsValidationActivity with the account.
                if (isFriend) {
                    RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(),
                            getString(R.string.app_tip),
                            getString(R.string.str_friend_remove_tips, employee.getUnm()),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showPostingDialog();
                                    FriendHelper friendHelper = FriendHelper.getInstance();
                                    friendHelper.delFriend(EnterpriseContactDetailUI.this, employee.getAccount(), EnterpriseContactDetailUI.this);
                                }
                            }, null);
                    // RXDialogMgr may return null, in which case no dialog is shown.
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    if (employee == null) return;
                    Intent intent = new Intent(getActivity(), FriendsValidationActivity.class);
                    intent.putExtra("extra_account", employee.getAccount());
                    startActivity(intent);
                }
            }
        });
        // Looked up after the listeners; initEnterpriseContact and initPhoneContactData toggle the
        // phone-contact tip by contact type.
        tipPhoneContact = (LinearLayout) findViewById(R.id.tip_phone_contact);
        activity_enterprise = (LinearLayout) findViewById(R.id.activity_enterprise);
    }

    /**
     * Turns the status bar immersive with dark mode off and sizes the ytx_status_bar_view spacer
     * to the status-bar height, so content starts below the bar; findViewById needs the layout
     * already inflated.
     */
    private void immersiveBar() {
        SystemBarHelper.setStatusBarDarkMode(this.getWindow(), false);
        SystemBarHelper.immersiveStatusBar(this, 0);
        View statusBarView = findViewById(R.id.ytx_status_bar_view);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        SystemBarHelper.getStatusBarHeight(statusBarView.getContext()));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.requestLayout();
    }


    /**
     * Single drawing entry used by refreshEmployeeInfo, the server callback and onDelFriend; each
     * branch sets the views again from current data rather than adding to them.
     */
    private void initData() {
        if (!isEmployee) {
            initPhoneContactData();
        } else {
            initEnterpriseContact();
        }

    }

    /**
     * Needs a non-null employee: it re-reads the row by account so the database copy wins over the
     * intent extra, and closes the page when no row exists.
     */
    private void initEnterpriseContact() {
        tipPhoneContact.setVisibility(View.GONE);
        employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(employee.getAccount());
        if (employee == null) {
            finish();
            return;
        }

        // Null status leaves both flags false; only status "4" closes the page here, while status
        // "3" keeps it open with masked data.
        isFreeze = employee.getUserStatus() != null && employee.getUserStatus().equals("4");
        isDeparture = employee.getUserStatus() != null && employee.getUserStatus().equals("3");
        if (isFreeze) {
            ToastUtil.showMessage(R.string.chatting_already_isFreeze);
            finish();
            return;
        }

        // Both checks use the same key format and differ only in the last part of the level key,
        // "chat" or "viewData".
        canChatLv = RXContactHelper.getInstance().
                isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(), employee.getPersonLevel(), "chat"), employee.getPersonLevel() + "&&" + AppMgr.getLoginedAccount(), employee.getAccount());
        canDataLv = RXContactHelper.getInstance().
                isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(), employee.getPersonLevel(), "viewData"), employee.getPersonLevel() + "&&" + AppMgr.getLoginedAccount(), employee.getAccount());
        // Left unchanged when the callback has no recent-conversation list.
        if (EnterpriseManager.getEnterpriseCallBack().getRecentConversation() != null) {
            isRecentConversation = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(employee.getAccount());
        }

        isFriend = DBRXFriendTools.getInstance().isFriendExit(employee.getAccount());
        isSpecialFocus = DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum(employee.getAccount());
        // Example: level "10", this user not outer and not a friend gives isCanChat true, so calls
        // and video show the add-friends toast; level "5" with the same user gives false. getLevel
        // must be numeric text, or parseInt throws.
        if (employee.getLevel() != null) {
            boolean otherInner = employee != null && Integer.parseInt(employee.getLevel()) != 10;
            boolean myOuter = AppMgr.isOuter();
            boolean otherOuter = employee != null && Integer.parseInt(employee.getLevel()) == 10;
            boolean myInner = !AppMgr.isOuter();
            isCanChat = (otherInner && myOuter && !isFriend) || (otherOuter && myInner && !isFriend);
        }

        // A departed employee shows the departure string; otherwise the name, or the mobile number
        // when the name is empty.
        nameTv.setText(isDeparture ? getString(R.string.departure_contact) : (TextUtils.isEmpty(employee.getUnm()) ? "" + employee.getMtel() : employee.getUnm()));

        // The Glide path needs both URL and MD5; without either, a generated default drawable
        // built from the shown name and account is used, with a 24 dp size value.
        if (!BackwardSupportUtil.isNullOrNil(employee.getUrl()) && !BackwardSupportUtil.isNullOrNil(employee.getMd5())) {
            RXPhotoGlideHelper.display(this, employee.getUrl(), employee.getMd5(), nameTv.getText().toString(), employee.getAccount(), avatar);
        } else {
            avatar.setImageDrawable(GlideHelper.getDefaultDrawable(
                    BackwardSupportUtil.nullAsNil(nameTv.getText().toString()),
                    employee.getAccount(),
                    BackwardSupportUtil.fromDPToPix(this, 24)));
        }
        signatureTv.setText(TextUtils.isEmpty(employee.getSign()) ? getString(R.string.comm_not_yet_filled_in) : employee.getSign());
        // Sex "1" picks the woman icon; any other value, including null, picks the male icon.
        Drawable sex = getResources().getDrawable("1".equals(employee.getSex()) ? R.drawable.woman_icon : R.drawable.male_icon);
        sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
        nameTv.setCompoundDrawables(null, null, sex, null);

        setSpecialFocus();
        // The mobile number is shown only with canDataLv and not departed; otherwise it is masked
        // as "******".
        mobileView.setCheckText((canDataLv && !isDeparture) ? employee.getMtel() : "******");
        mobileView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-press copies only data that is actually visible, so a masked value is never
                // copied.
                if (canDataLv && !isDeparture) {
                    openCopyMenu(employee.getMtel());
                }
                return true;
            }
        });
        emailView.setCheckText(canDataLv && !isDeparture ? (TextUtil.isEmpty(employee.getMail()) ? "" : employee.getMail()) : "******");
        emailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (canDataLv && !isDeparture) {
                    openCopyMenu(employee.getMail());
                }
                return true;
            }
        });
        // Same name rule as the header, except that departure shows the departure string here.
        nameView.setCheckText(!isDeparture ? (TextUtils.isEmpty(employee.getUnm()) ? "" + employee.getMtel() : employee.getUnm()) : getString(R.string.departure_contact));
        departmentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies whatever the row currently shows, so it follows any later text change.
                openCopyMenu(departmentView.getCheckTextView().getText().toString());
                return true;
            }
        });
        affiliationView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(affiliationView.getCheckTextView().getText().toString());
                return true;
            }
        });
        affiliationView.setVisibility(View.VISIBLE);
        emailView.setVisibility(View.VISIBLE);

        // The label is voice-and-video only when AuthTagHelper reports video-call support,
        // otherwise voice only.
        videoCapability.setText(getString(AuthTagHelper.getInstance().isSupportVideoCall() ? R.string.ytx_voice_video : R.string.ytx_voice));

        departmentView.setCheckText(TextUtil.isEmpty(employee.getDepartmentName()) ? "" : employee.getDepartmentName());
        positionView.setCheckText(TextUtil.isEmpty(employee.getUp()) ? "" : employee.getUp());

        // The employee's department comes from udid; queryOrganization on it yields the department
        // whose name fills the affiliation row.
        RXDepartment department = null;
        RXDepartment employeeDepartment = DBRXDepartmentTools.getInstance().queryDepartment(employee.getUdid());
        if (employeeDepartment != null) {
            department = DBRXDepartmentTools.getInstance().queryOrganization(employeeDepartment);
        }
        // Affiliation, mobile and the position line are filled only when the employee has a level
        // or a department id.
        if (employee.getLevel() != null || !TextUtil.isEmpty(employee.getUdid())) {
            if (department != null) {
                affiliationView.setCheckText(department.getDnm());
            }
            mobileView.setVisibility(View.VISIBLE);

            if (employeeDepartment != null) {
                setPosition(employeeDepartment);
            }
        }

        // On one's own profile the capability bar and follow control are hidden and all detail
        // rows shown.
        if (!AppMgr.getUserId().equals(employee.getAccount())) {
            specialFocusTv.setVisibility(View.VISIBLE);
            sendMsgbility.setVisibility(View.VISIBLE);//发短信
            capabilities.setVisibility(View.VISIBLE);
            specialFocusLayout.setVisibility(View.VISIBLE);
        } else {
            capabilities.setVisibility(View.GONE);
            mobileView.setVisibility(View.VISIBLE);
            affiliationView.setVisibility(View.VISIBLE);
            departmentView.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.VISIBLE);
            specialFocusTv.setVisibility(View.GONE);
            specialFocusLayout.setVisibility(View.GONE);
        }
        // Runs last so the level checks act on the final friend and level state.
        controlLv();

    }

    /**
     * 按权限等级控制可用功能
     */
    private void controlLv() {
        // All level-based restrictions are applied in disableCapability.
        disableCapability();
    }


    private void disableCapability() {
        Drawable draw = getResources().getDrawable(R.drawable.icon_call_disabled);
        // The phone button needs both levels; with canChatLv true but canDataLv false it is still
        // disabled, matching the masked mobile number.
        if (!canChatLv || !canDataLv) {
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            phoneCapability.setCompoundDrawables(null, draw, null, null);
            // Detaching the listener and disabling the view both stop clicks; the icon switches to
            // the disabled drawable.
            phoneCapability.setOnClickListener(null);
            phoneCapability.setEnabled(false);
        }

        // The IM button, send_sms, depends only on the chat level.
        if (!canChatLv) {
            Drawable draw1 = getResources().getDrawable(R.drawable.icon_sms_disabled);
            draw1.setBounds(0, 0, draw1.getMinimumWidth(), draw1.getMinimumHeight());
            sendMsgbility.setCompoundDrawables(null, draw1, null, null);
            sendMsgbility.setOnClickListener(null);
            sendMsgbility.setEnabled(false);
        }


        boolean canAddFriend = canChatLv;
        // Label and icon follow isFriend, so after a friend broadcast or onDelFriend the button
        // flips between add and delete.
        friendCapability.setText(getString(isFriend ? R.string.main_del_contact : R.string.add_friend));
        Drawable drawable = getResources().getDrawable(isFriend ? R.drawable.contact_detaile_delete : R.drawable.contact_detaile_add);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        friendCapability.setCompoundDrawables(null, drawable, null, null);
        disableInnerCapability();
    }

    /**
     * canChatLv is only computed from an employee, so for a phone-book contact opened without one
     * it stays false and video is disabled.
     */
    private void disableInnerCapability() {
        if (!canChatLv) {
            Drawable videoDrawable = getResources().getDrawable(R.drawable.icon_voicevideo_disabled);
            videoDrawable.setBounds(0, 0, videoDrawable.getMinimumWidth(), videoDrawable.getMinimumHeight());
            videoCapability.setCompoundDrawables(null, videoDrawable, null, null);
            videoCapability.setOnClickListener(null);
            videoCapability.setEnabled(false);
        }
    }

    /**
     * Draws the follow label from isSpecialFocus; non-employees that are not followed have the
     * control hidden.
     */
    private void setSpecialFocus() {
        if (isSpecialFocus) {
            specialFocusTv.setText(getString(R.string.ytx_has_follow));
            specialFocusTv.setTextColor(getResources().getColor(R.color.special_color));
            setCompoundDrawables(getResources().getDrawable(R.drawable.ytx_hollow_small_on_btn), specialFocusTv);

        } else {
            if (!isEmployee) {
                specialFocusTv.setVisibility(View.GONE);
                specialFocusLayout.setVisibility(View.GONE);
            }
            specialFocusTv.setText(getString(R.string.ytx_follow));
            specialFocusTv.setTextColor(getResources().getColor(R.color.white));
            setCompoundDrawables(getResources().getDrawable(R.drawable.ytx_hollow_small_btn), specialFocusTv);
        }
    }

    /**
     * setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size first
     * or the icon would not show.
     */
    private void setCompoundDrawables(Drawable drawable, TextView textView) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Joins position and department with " | " only when both are present: "Engineer" and "R&D"
     * give "Engineer | R&D", one empty gives the other alone, both empty give "".
     */
    private void setPosition(RXDepartment employeeDepartment) {
        String position = TextUtil.isEmpty(employee.getUp()) ? "" : employee.getUp();
        String departmentName = TextUtil.isEmpty(employeeDepartment.getDnm()) ? "" : employeeDepartment.getDnm();
        if (!TextUtil.isEmpty(position) && !TextUtil.isEmpty(departmentName)) {
            positionTv.setText(position + " | " + departmentName);
        } else {
            positionTv.setText(position + departmentName);
        }
    }

    private void initPhoneContactData() {
        // Without a phone-book contact there is nothing to show, so the page closes.
        if (ecContacts == null) {
            finish();
            return;
        }

        tipPhoneContact.setVisibility(View.VISIBLE);

        // Falls back to the account when the phone-book name is empty.
        String name = TextUtils.isEmpty(ecContacts.getUnm()) ? "" + ecContacts.getAccount() : ecContacts.getUnm();

        nameTv.setText(name);

        signatureTv.setText("");


        positionTv.setText("");//公司职位 |公司
        nameTv.setCompoundDrawables(null, null, null, null);
        // Phone-book contacts never load a remote avatar; the default drawable is built from the
        // name and account.
        avatar.setImageDrawable(GlideHelper.getDefaultDrawable(
                name,
                ecContacts.getAccount(),
                BackwardSupportUtil.fromDPToPix(this, 24)
        ));

        specialFocusTv.setVisibility(View.GONE);
        specialFocusLayout.setVisibility(View.GONE);
        // Each pass replaces the title and both listeners set by the previous pass, so after the
        // loop mobileView acts on the last number in the list.
        List<String> phoneList = ecContacts.getPhoneList();
        if (phoneList != null && phoneList.size() > 0) {
            for (final String phone : phoneList) {
                mobileView.setTitleText(CheckUtil.isMobileNO(phone) ? R.string.str_mobile : R.string.str_landline);
                mobileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is worked out at click time, so it uses whatever contact data
                        // is current then.
                        final String name = !isEmployee ? (TextUtil.isEmpty(ecContacts.getUnm()) ? ecContacts
                                .getAccount() : ecContacts.getUnm()) : (TextUtil.isEmpty(employee.getUnm()) ? "" + employee.getMtel() : employee.getUnm());
                        if (EnterpriseManager.getEnterpriseCallBack() != null) {
                            EnterpriseManager.getEnterpriseCallBack().onPhoneClick(getActivity(), isEmployee, phone, name, isEmployee ? employee.getAccount() : ecContacts.getAccount());
                        }
                    }
                });
                mobileView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openCopyMenu(phone);
                        return true;
                    }
                });
            }
        }

        // Phone-book contacts hide the employee-only rows and keep video disabled.
        disableInnerCapability();
        affiliationView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);
        departmentView.setVisibility(View.GONE);
    }

    /**
     * Copies the given text through the shared menu helper; the clip label passed is the landline
     * string for every copy.
     */
    private void openCopyMenu(final String phone) {
        if (null == mContentMenuHelper) {
            mContentMenuHelper = new RXContentMenuHelper(this);
        }
        mContentMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.add(0, R.string.app_copy);
            }
        });
        mContentMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {
                ClipboardUtils.copyFromEdit(EnterpriseContactDetailUI.this, getString(R.string.str_landline), phone);
                ToastUtil.showMessage(R.string.app_copy_ok);
            }
        });
        mContentMenuHelper.show();
    }


    /**
     * Shared handler for video, phone, SMS and send_sms buttons, checking freeze and departure
     * before the id branch.
     */
    private View.OnClickListener capabilityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Freeze and departure blocks apply only to employees; phone-book contacts skip them.
            if (isEmployee && isFreeze) {
                ToastUtil.showMessage(R.string.chatting_already_isFreeze);
                return;
            }
            if (isEmployee && isDeparture) {
                ToastUtil.showMessage(R.string.chatting_already_departure);
                return;
            }
            int id = view.getId();
            // The send_sms button opens IM with the employee through onIMClick, and needs an
            // employee.
            if (id == R.id.send_sms) {
                if (EnterpriseManager.getEnterpriseCallBack() != null && employee != null) {
                    EnterpriseManager.getEnterpriseCallBack().onIMClick(getActivity(), employee.getAccount(), employee.getUnm());
                }
            } else if (id == R.id.phoneCapability || id == R.id.smsCapability) {
                String phoneNumber;
                String contactName;
                // For a phone-book contact initContentMenu lists every number and returns true, so
                // this returns and the chosen menu item does the call or SMS.
                if (!isEmployee) {
                    final boolean isCall = R.id.phoneCapability == view.getId();
                    if (initContentMenu(isCall)) return;
                    phoneNumber = ecContacts.getTel();
                    contactName = TextUtil.isEmpty(ecContacts.getUnm()) ? ecContacts.getAccount() : ecContacts.getUnm();
                } else {
                    if (employee == null) return;
                    phoneNumber = employee.getMtel();
                    contactName = TextUtil.isEmpty(employee.getUnm()) ? employee.getMtel() : employee.getUnm();
                    // An employee without a mobile number gets no call or SMS.
                    if (TextUtils.isEmpty(phoneNumber)) return;// 企业联系人  没有绑定手机号  不显示 呼叫 操作

                    // Calls and SMS to an employee across the inner/outer split are refused until
                    // they are friends.
                    if (isCanChat) {
                        ToastUtil.showMessage(R.string.comm_please_add_friends_and_try_again);
                        return;
                    }
                }
                // The number and name are saved in fields before handleSystemCall, because the
                // permission path may finish later in onRequestPermissionsResult.
                if (R.id.phoneCapability == view.getId()) {
                    if (EnterpriseManager.getEnterpriseCallBack() != null) {
                        call_phoneNum = phoneNumber;
                        call_phoneName = contactName;
                        handleSystemCall();
                    }

                } else if (R.id.smsCapability == view.getId()) {
                    if (EnterpriseManager.getEnterpriseCallBack() != null) {
                        EnterpriseManager.getEnterpriseCallBack().onSmsClick(getActivity(), phoneNumber);
                    }
                }
            } else if (id == R.id.videoCapability) {
                // Video uses the same friend rule as calls; isCanChat stays false for phone-book
                // contacts since it is set only from an employee.
                if (isCanChat) {
                    ToastUtil.showMessage(R.string.comm_please_add_friends_and_try_again);
                    return;
                }
                if (EnterpriseManager.getEnterpriseCallBack() != null && employee != null) {
                    EnterpriseManager.getEnterpriseCallBack().onVideoClick(getActivity(), employee.getAccount(), employee.getUnm());
                }
            }
        }
    };

    /**
     * Returns false only when ecContacts is null. Menu item i is phone number i, and the selected
     * position indexes the same list, so the list must not change between show and selection.
     */
    private boolean initContentMenu(final boolean isCall) {
        if (ecContacts == null) return false;
        if (mContentMenuHelper == null) {
            mContentMenuHelper = new RXContentMenuHelper(getActivity());
        }

        mContentMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                for (int i = 0; i < ecContacts.getPhoneList().size(); i++) {
                    menu.add(i, ecContacts.getPhoneList().get(i));
                }
            }
        });
        mContentMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {

                if (EnterpriseManager.getEnterpriseCallBack() != null) {
                    // isCall is fixed when the menu is built, so the same menu helper serves
                    // either calls or SMS per opening.
                    if (isCall) {
                        EnterpriseManager.getEnterpriseCallBack().onPhoneClick
                                (getActivity(), isEmployee, ecContacts.getPhoneList().get(position), ecContacts.getUnm(), ecContacts.getAccount());
                    } else {
                        EnterpriseManager.getEnterpriseCallBack().onSmsClick
                                (getActivity(), ecContacts.getPhoneList().get(position));
                    }
                }
            }
        });
        mContentMenuHelper.show();
        return true;
    }


    /**
     * Reads the extras and starts the drawing; for employees it draws local data first, then asks
     * the server for fresh data and draws again.
     */
    private void refreshEmployeeInfo() {
        isEmployee = getIntent().getBooleanExtra("isEmployee", true);
        employee = getIntent().getParcelableExtra("employee");
        account = getIntent().getStringExtra("account");
        ecContacts = getIntent().getParcelableExtra("mobilecontact");

        // A phone-book contact has no server account: it is shown from the phone book only.
        if (!isEmployee && ecContacts != null) {
            initData();
            return;
        }
        // With neither an employee nor an account there is nothing to show or load, so the layout
        // stays as inflated.
        if (employee == null && account == null) return;

        // Only an employee passed in the intent is drawn at once; a bare account waits for the
        // server reply.
        if (employee != null) {
            initData();
        }

        // Loads by the employee's account when known, otherwise by the account extra.
        UserRequestUtils.loadUserInfo(employee != null ? employee.getAccount() : account, new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList response) {
                if ("000000".equals(head.getStatusCode())) {
                    if (response != null) {
                        if (response.getVoipinfo() != null && response.getVoipinfo()
                                .size() > 0) {
                            RXVoipUserInfo userInfo = response.getVoipinfo().get(0);
                            //去账号在更新其他信息
                            String tempAccount = employee != null ? employee.getAccount()
                                    : account;
                            // Replies for another account are ignored, so a mismatched answer
                            // leaves local data and the page untouched.
                            if (!tempAccount.equals(userInfo.getAccount())) return;

                            // The server record is converted by toEmployee with the current
                            // employee passed in, saved, and its department saved before
                            // redrawing.
                            employee = userInfo.toEmployee(employee);
                            DBRXEmployeeTools.getInstance().insert(employee);
                            // udid must be numeric text for parseLong, and udpid for parseInt, or
                            // they throw.
                            if (!TextUtil.isEmpty(employee.getUdid())) {
                                RXDepartment department = new RXDepartment();
                                department.setDid(Long.parseLong(employee.getUdid()));
                                department.setDnm(employee.getDepartmentName());
                                if (!TextUtil.isEmpty(employee.getUdpid())) {
                                    department.setDpid(Integer.parseInt(employee.getUdpid()));
                                }
                                DBRXDepartmentTools.getInstance().insert(department);
                            }
                            // initEnterpriseContact then re-reads the employee row just inserted,
                            // so the page shows the saved server data.
                            initData();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_enterprise_contact_detail;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void onDelFriend() {
        dismissDialog();
        initData();
    }

    @Override
    public void onDelFailed() {

    }

    @Override
    protected String[] getReceiverAction() {
        // The two actions handleReceiver tells apart: friend list changes and follow list changes.
        return new String[]{"com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT", "com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT"};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (employee == null) return;
        if ("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT".equals(intent.getAction())) {
            isFriend = DBRXFriendTools.getInstance().isFriendExit(employee.getAccount());
            if (employee.getLevel() != null) {
                // Same rule as in initEnterpriseContact in compact form: not friends and the
                // other's inner/outer side differs from this user's.
                isCanChat = !isFriend && ((Integer.parseInt(employee.getLevel()) != 10) == AppMgr.isOuter());
            }
            canChatLv = RXContactHelper.getInstance().
                    isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(), employee.getPersonLevel(), "chat"), employee.getPersonLevel() + "&&" + AppMgr.getLoginedAccount(), employee.getAccount());
            controlLv();
        } else if ("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT".equals(intent.getAction()) && TextUtil.isEmpty(intent.getStringExtra("userData"))) {
            isSpecialFocus = DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum(employee.getAccount());
            setSpecialFocus();
        }
    }


    /**
     * Places the stored call when CALL_PHONE is held; otherwise requests it, and
     * onRequestPermissionsResult retries with the same stored number and name.
     */
    private void handleSystemCall() {
        String tmpPermissions = "android.permission.CALL_PHONE";
        if (EasyPermissionsEx.hasPermissions(EnterpriseContactDetailUI.this, tmpPermissions)) {
            EnterpriseManager.getEnterpriseCallBack().onPhoneClick(getActivity(), isEmployee, call_phoneNum, call_phoneName, isEmployee ? employee.getAccount() : ecContacts.getAccount());
        } else {
            // Request code 0x20 is the same value checked in onRequestPermissionsResult, linking
            // the request to the retry.
            EasyPermissionsEx.requestPermissions(EnterpriseContactDetailUI.this, getString(R.string.rationalePhoneState), 0x20, tmpPermissions);
        }
    }

    private void SpecialSyncMessage(String sync) {
        try {
            JSONObject object = new JSONObject(sync);
            JSONArray array = object.getJSONArray("attentionAccounts");
            for (int i = 0; i < array.length(); i++) {
                array.getString(i);
                if ("0".equals(object.getString("type"))) {

                } else {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries only when the first result is granted; a denial or empty result leaves the call
        // unplaced.
        if (0x20 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleSystemCall();
        }
    }

    /**
     * Builds the bottom sheet once, with SMS, call-record and cancel actions, then shows it at the
     * bottom of the root view with a slide-in.
     */
    private void changeIcon() {
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.popupwindow_enterprise, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // A background drawable together with focus and outside touch lets taps outside the
            // sheet dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Slides the content from one parent height below up to its place over 200 ms,
            // speeding up as it goes.
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
            popupView.findViewById(R.id.tv_sms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EnterpriseManager.getEnterpriseCallBack() != null && employee != null) {
                        EnterpriseManager.getEnterpriseCallBack().onSmsClick(getActivity(), employee.getMtel());
                    }
                }
            });
            popupView.findViewById(R.id.tv_call_record).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EnterpriseManager.getEnterpriseCallBack() != null) {
                        EnterpriseManager.getEnterpriseCallBack().callRecord(EnterpriseContactDetailUI.this, isEmployee, employee, ecContacts);
                    }
                }
            });
            popupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        // Dismissing first lets each tap show the sheet again and replay the slide-in.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(capabilities.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }


}
