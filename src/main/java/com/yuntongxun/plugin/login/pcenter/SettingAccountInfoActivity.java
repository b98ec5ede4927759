/*
 * Shows the signed-in user's profile, loaded from the local RXClientInfo table, and lets the user
 * change the signature and the avatar. Long-pressing any text row copies its displayed text.
 * Tapping the signature opens SettingModifyActivity with request code 10. The returned text goes
 * to the server, and only after success is it written locally and the screen reloaded. Tapping the
 * avatar row opens PhotoPicker with request code 2, and the picked file goes to
 * CameraUtils.doCropPhoto. A result with request code 3021, or with result code 100, carries an
 * image path that is decoded, PNG-compressed and uploaded by updateAvatar. An
 * ACTION_INIT_CLIENT_USER_INFO broadcast reloads the screen.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.CameraUtils;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.UpdateClientInfo;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class SettingAccountInfoActivity extends ECSuperActivity {
    private String TAG = LogUtil.getLogUtilsTag(SettingAccountInfoActivity.class);
    /**
     * Edit-mode values sent to the editor as the "mEditMode" extra; this activity itself sends
     * MODIFY_SIGNATURE.
     */
    public static String MODIFY_NICK = "modify_nick";
    public static String MODIFY_SIGNATURE = "modify_signature";
    public static String MODIFY_MOBILE = "modify_mobile";
    public static String MODIFY_PASSWORD = "modify_password";
    public static String FIND_PASSWORD = "find_password";
    public static String REGISTER = "register";
    public static String FORCED_MODIFY_PASSWORD = "force_modify_password";
    public static String SET_NEW_PASSWORD = "set_new_password";
    private SettingItem nick;
    private SettingItem sexView;
    private SettingItem mobile;
    private SettingItem signature;
    private SettingItem enterpriseName;
    private SettingItem infoDepartment;
    private SettingItem position;
    private ImageView avatar;

    private RXClientInfo clientInfo;
    private String mobileNum;
    /**
     * Starts as "0" and is overwritten with the stored value by initData.
     */
    private String sex = "0";
    private String mEditMode;

    private RXContentMenuHelper mContentMenuHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mobileNum = AppMgr.getUserId();
        setActionBarTitle(R.string.str_account_info);
        // false makes the avatar loader receive the username (see initData).
        initData(false);
    }

    private void initView() {
        nick = (SettingItem) findViewById(R.id.nick);
        mobile = (SettingItem) findViewById(R.id.mobile);
        sexView = (SettingItem) findViewById(R.id.gender);
        signature = (SettingItem) findViewById(R.id.signature);
        // The divider under the signature is hidden when USER_UNIFIED_CERTIFICATION is true.
        signature.showDivider(!RXConfig.USER_UNIFIED_CERTIFICATION);
        signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditMode = MODIFY_SIGNATURE;
                Intent intent = new Intent(SettingAccountInfoActivity.this, SettingModifyActivity.class);
                intent.putExtra("mEditMode", mEditMode);
                // Request code 10 is matched in onActivityResult, which sends the returned text as
                // the new signature.
                startActivityForResult(intent, 10);
            }
        });

        enterpriseName = (SettingItem) findViewById(R.id.enterprise_name);
        infoDepartment = (SettingItem) findViewById(R.id.department);
        position = (SettingItem) findViewById(R.id.position);
        avatar = (ImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBigPic(v);
            }
        });

        findViewById(R.id.avatarLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limited to one image, with the camera allowed; the result comes back under
                // request code 2.
                PhotoPicker.builder().showCamera(true).limit(1).isEditImg(false).start(SettingAccountInfoActivity.this, 2);
            }
        });

        // Each long-press handler returns true to consume the event, so a normal click is not also
        // fired.
        nick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the text as displayed, so an empty field copies its placeholder, such as
                // the "unfilled" string.
                openCopyMenu(nick.getCheckTextView().getText().toString());
                return true;
            }
        });

        mobile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(mobile.getCheckTextView().getText().toString());
                return true;
            }

        });

        sexView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(sexView.getCheckTextView().getText().toString());
                return true;
            }
        });

        signature.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(signature.getCheckTextView().getText().toString());
                return true;
            }
        });

        enterpriseName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(enterpriseName.getCheckTextView().getText().toString());
                return true;
            }
        });

        infoDepartment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(infoDepartment.getCheckTextView().getText().toString());
                return true;
            }
        });

        position.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(position.getCheckTextView().getText().toString());
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    /**
     * refushAvater only changes the name passed to GlideHelper.display: true passes "" and false
     * passes the username.
     */
    private void initData(boolean refushAvater) {
        clientInfo = DBRXClientInfoTools.getInstance().queryClientInfo(AppMgr.getUserId());
        // On a missing record the rows keep their layout text and clientInfo stays null, which
        // makes startBigPic do nothing.
        if(clientInfo == null){
            ToastUtil.showMessage(getString(R.string.login_failed_to_load_personal_information));
            return;
        }
        mobile.setCheckText(clientInfo.getTel());
        // nullAsNil lets trim run on a null username; a whitespace-only name shows the
        // placeholder, while any other name is shown untrimmed.
        nick.setCheckText(TextUtils.isEmpty(BackwardSupportUtil.nullAsNil(clientInfo.getUsername()).trim())
                ? this.getString(R.string.comm_unfilled) : clientInfo.getUsername());
        signature.setCheckText(TextUtils.isEmpty(clientInfo.getSignature())
                ? this.getString(R.string.comm_not_yet_filled_in) : clientInfo.getSignature());
        // A null company and a blank company show two different strings.
        if(clientInfo.getCompanyname() != null){
            enterpriseName.setCheckText(TextUtils.isEmpty(clientInfo.getCompanyname().trim())
                    ? this.getString(R.string.login_not_joined_the_company) : clientInfo.getCompanyname());
        }else{
            enterpriseName.setCheckText(this.getString(R.string.login_did_not_join_any_company));
        }
        infoDepartment.setCheckText(TextUtils.isEmpty(clientInfo.getDepart_name())
                ? this.getString(R.string.comm_unfilled) : clientInfo.getDepart_name());
        position.setCheckText(TextUtils.isEmpty(clientInfo.getDuty())
                ? this.getString(R.string.comm_unfilled) : clientInfo.getDuty());

        sex = clientInfo.getSex();

        // "1" shows female and any other non-empty value shows male; an empty or null value leaves
        // the row text as it is.
        if (!TextUtils.isEmpty(sex)) {
            sexView.setCheckText(this.getString("1".equals(sex)
                    ? R.string.str_female : R.string.str_male));
        }
        // The remote image is loaded only when both the URL and the MD5 are present; otherwise a
        // default drawable is built from the username and account at 36dp.
        if (!BackwardSupportUtil.isNullOrNil(clientInfo.getPhotourl()) && !BackwardSupportUtil.isNullOrNil(clientInfo.getPhotomd5())) {
            GlideHelper.display(this, clientInfo.getPhotourl(), clientInfo.getPhotomd5(), refushAvater?"":BackwardSupportUtil.nullAsNil(clientInfo.getUsername()), clientInfo.getAccount(),avatar);
        } else {
            avatar.setImageDrawable(GlideHelper.getDefaultDrawable(BackwardSupportUtil.nullAsNil(clientInfo.getUsername()),clientInfo.getAccount(),BackwardSupportUtil.fromDPToPix(getActivity(), 36)));
        }

    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Reacts to the one action listed in getReceiverAction and reloads with refushAvater set
        // to true.
        if("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO".equals(intent.getAction())){
            initData(true);
        }

    }

    @Override
    protected String[] getReceiverAction() {

        return new String[]{
                "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO",
        };
    }

    private void startBigPic(View view) {
        if (clientInfo == null) {
            return;
        }
        ArrayList<PictureInfo> list = new ArrayList<>();
        String url = clientInfo.getPhotourl();
        // drop the "_thum" suffix to show the full-size picture
        if(!TextUtil.isEmpty(url) && url.endsWith("_thum")) {
            // 5 is the length of "_thum", so "a.png_thum" becomes "a.png".
            url = url.substring(0,url.length()-5);
        }
        list.add(new PictureInfo(url, url, 0, AppMgr.getUserId(), AppMgr.getUserName()));
        Intent intent = new Intent(SettingAccountInfoActivity.this, ViewPictureActivity.class);
        intent.putExtra("extra_type", 1);
        intent.putParcelableArrayListExtra("extra_selected_pictures", list);
        ImagePreViewMgr.startPreViewAnimationActivity(this, view, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RXClientInfo info;
        // A request-10 result that has data skips the resultCode checks below and goes straight to
        // the switch.
        if (requestCode == 10) {
            if (data == null) {
                return;
            }
        }else if (resultCode == 100) {
            info = DBRXClientInfoTools.getInstance().queryClientInfo(AppMgr.getUserId());
            showPostingDialog();
            String path = data.getStringExtra("data");
            // Each early exit after showPostingDialog calls dismissDialog, so the loading dialog
            // does not stay on screen.
            if (TextUtils.isEmpty(path)) {
                dismissDialog();
                return;
            }
            // Decodes the file at path, giving null when it cannot be read, which ends the flow.
            Bitmap bitmap = DemoUtils.getSuitableBitmap(path);
            if (bitmap==null) {
                dismissDialog();
                return;
            }

            final  ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Bitmap.compress ignores the quality value for PNG because PNG is lossless, so 70 has
            // no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
            byte[] buff = baos.toByteArray();
            if(buff == null){
                return;
            }
            updateAvatar(info, path, buff, "png");
            return;
        }else if(resultCode != RESULT_OK) {
            LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
            return;
        }

        info = DBRXClientInfoTools.getInstance().queryClientInfo(AppMgr.getUserId());
        switch (requestCode) {
            case 2:
                if (data == null) {
                    return;
                }
                // The picker returns a Uri under "OUT_PUT", and its path is turned into a File;
                // cropping starts only if that file exists.
                Uri uri = data.getParcelableExtra("OUT_PUT");
                String path = uri.getPath();

                final File img = new File(path);
                if (img.exists()) {
                    CameraUtils.doCropPhoto(this, img, data);
                }
                break;
            case 10:
                String modifyContent = data.getStringExtra("modify_content");

                // Read again from the database and captured by the callback, so the record written
                // back is this copy.
                final RXClientInfo rxClientInfo = DBRXClientInfoTools.getInstance().queryClientInfo(AppMgr.getUserId());

                UserRequestUtils.setUserInfo(rxClientInfo, modifyContent, new SimpleCallBack() {
                    @Override
                    public void onGetResult(ResponseHead responseHead, Object o) {
                        if ("000000".equals(responseHead.getStatusCode())) {
                            ToastUtil.showMessage(getString(R.string.tip_update_success));
                            // The local record is changed only after the server accepts the
                            // update. It is then stored through UserManager, and initData re-reads
                            // it so the new signature appears.
                            rxClientInfo.setSignature(modifyContent);
                            UserManager.updateClientInfo(rxClientInfo);
                            initData(false);
                        } else {
                            ToastUtil.showMessage(getString(R.string.tip_update_signature_failed));
                        }
                    }
                });
                break;
            // Handled the same way as result code 100 above, but here info comes from the query
            // before the switch.
            case 3021:
                showPostingDialog();
                path = data.getStringExtra("data");
                if (TextUtils.isEmpty(path)) {
                    dismissDialog();
                    return;
                }
                Bitmap bitmap = DemoUtils.getSuitableBitmap(path);
                if (bitmap==null) {
                    dismissDialog();
                    return;
                }

                final  ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
                byte[] buff = baos.toByteArray();
                if(buff == null){
                    return;
                }
                updateAvatar(info, path, buff, "png");
                break;
        }
    }

    /**
     * Uploads the image bytes with their type. The callback dismisses the loading dialog first,
     * whatever the status. On "000000" it copies the MD5 and URL from the response when one is
     * present, stores the record, and shows the new avatar with an empty name. Any other status
     * does nothing more.
     */
    private void updateAvatar(final RXClientInfo info, final String path, byte[] buff, String photoType) {
        UserRequestUtils.setUserInfo(info, buff, photoType, new SimpleCallBack<UpdateClientInfo>() {
            @Override
            public void onGetResult(ResponseHead responseHead, UpdateClientInfo updateClientInfo) {
                dismissDialog();
                if ("000000".equals(responseHead.getStatusCode())) {
                    ToastUtil.showMessage(getString(R.string.tip_update_success));
                    if(updateClientInfo != null){
                        info.setPhotomd5(updateClientInfo.getPhotoMd5());
                        info.setPhotourl(updateClientInfo.getPhotoUrl());
                    }
                    UserManager.updateClientInfo(info);

                    GlideHelper.display(SettingAccountInfoActivity.this, info.getPhotourl(), info.getPhotomd5(), "", info.getAccount(), avatar);
                }
            }
        });
    }

    private void openCopyMenu(final String msg) {
        // The menu helper is created once and reused on later long presses.
        if (mContentMenuHelper == null) {
            mContentMenuHelper = new RXContentMenuHelper(this);
        }
        // Both listeners are set again on every call, so the copy action always uses the msg of
        // the latest long press.
        mContentMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.add(0, R.string.app_copy);
            }
        });

        mContentMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menu, int position) {
                // Copies msg with an empty label and confirms with a toast.
                ClipboardUtils.copyFromEdit(SettingAccountInfoActivity.this, "", msg);
                ToastUtil.showMessage(R.string.app_copy_ok);
            }
        });
        mContentMenuHelper.show();
    }
}
