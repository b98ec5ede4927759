/*
 * Collects a phone number and a picture code, asks the server to send an SMS code, and hands the
 * number on to SettingVerifyCodeActivity. onCreate loads a picture through getImgCode, and the key
 * it returns is kept in codeKey and sent with the next request, so each new picture replaces the
 * key. submitVerifyCode posts the request with compId. When the server replies with status 900369
 * and a company list, openContentMenu lets the user pick one, stores its compId and submits again.
 * The compId in use when status 000000 arrives is the one go passes on.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.plugin.common.common.base.CCPClearEditText;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.VerifyCodeView;
import com.yuntongxun.plugin.login.common.ListMenuFactory;
import com.yuntongxun.plugin.login.common.LoginCheckUtils;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;
import com.yuntongxun.plugin.login.net.model.GetVerifyCodeResp;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class SettingPhoneNumInputActivity extends SuperPresenterActivity implements View.OnClickListener
{
    private static final String TAG = LogUtil.getLogUtilsTag(SettingPhoneNumInputActivity.class);
    private VerifyCodeView mVerifyCodeView;
    
    private CCPClearEditText mobileView;


    /**
     * Key that pairs the typed picture code with the picture now shown; every getImgCode call
     * replaces it.
     */
    private String codeKey = "";
    /**
     * Empty until the user picks a company from the menu opened on status 900369. After that,
     * every later request and the intent built by go carry the chosen value.
     */
    private String compId = "";
    private CCPClearEditText verifyCodeEt;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initResourceRefs(); 
        setActionBarTitle(R.string.str_write_phonenum);
        getImgCode();
       
    }
    
    private void initResourceRefs(){      
        findViewById(R.id.next_button).setOnClickListener(this);
        mobileView = (CCPClearEditText) findViewById(R.id.mobile);
        verifyCodeEt = (CCPClearEditText) findViewById(R.id.verifyCodeEt);
        mVerifyCodeView = (VerifyCodeView) findViewById(R.id.verifyCodeView);
        // Tapping the picture loads a new one and a new codeKey, so a code typed for the old
        // picture no longer pairs with the key.
        mVerifyCodeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                getImgCode();
            }
        });
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_phonenum_input;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used here; network calls go straight through UserRequestUtils.
        return null;
    }

    @Override
    public void onClick(final View view)
    {
        int id = view.getId();
        if (id == R.id.next_button) {
            hideSoftKeyboard();
            submitVerifyCode();
        } 
    }

    /**
     * 获取图片验证码
     */
    private void getImgCode(){
        codeKey = UserManager.getImgCode(mVerifyCodeView, mVerifyCodeView.getVerifyCodePic());
    }
    
    /**
     * 提交验证码
     */
    private void submitVerifyCode()
    {
        // The number is sent as typed, without trimming. Only its emptiness is checked below, and
        // the picture code field is passed on even when it is empty.
        final String mobile = mobileView.getText().toString();
        String msmCode = verifyCodeEt.getText().toString();
        
        if (TextUtils.isEmpty(mobile))
        {
            ToastUtil.showMessage(R.string.tip_input_your_account);
            return;
        }
        
        // Both onResponse and onFailure close this dialog first, so every reply path dismisses it.
        showPostingDialog();
    
        // Fixed request parameters: type "1" and the SMS classify value. Only compId differs
        // between a first submit and a resubmit from the company menu.
        String type = "1";
        String classify = LoginCheckUtils.VerifyCodeType.SmsValicode.value();
        //采用retrofit网络框架请求有回调接口
        UserRequestUtils.getVerifyCode(compId, type, classify, mobile, codeKey, msmCode,
                new Callback<Response<GetVerifyCodeResp>>()
        {
            @Override
            public void onResponse(final Call<Response<GetVerifyCodeResp>> call, final retrofit2.Response<Response<GetVerifyCodeResp>> response)
            {
                dismissDialog();
                if(response == null){
                    return;
                }
                try {
                    ResponseHead head = response.body().getResponse().getHead();
                    GetVerifyCodeResp body = response.body().getResponse().getBody();
                    // Status 000000 moves on to the code-entry screen. The status is tested for
                    // emptiness first, so an empty code never reaches equals.
                    if (!TextUtil.isEmpty(head.getStatusCode()) && head.getStatusCode().equals("000000")) {
                        go(mobile);
                    } else if (!TextUtil.isEmpty(head.getStatusCode()) && head.getStatusCode().equals("900369")) {
                        ToastUtil.showMessage(head.getStatusMsg());
                        // Status 900369 carries a company list in the body. A null or empty list
                        // leaves the user on this screen with only the toast.
                        final List<ClientAuthMult> array = body.getCompInfoList();
                        if (array == null || array.size() <= 0) {
                            return;
                        }
                        openContentMenu(array);
                    } else {
                        // Any other status loads a fresh picture and key before the message is
                        // shown, so the next submit pairs with the new picture. Status 160038
                        // shows the local str_verify_code text instead of the server's message.
                        getImgCode();
                        if (head.getStatusCode().equals("160038")) {
                            ToastUtil.showMessage(getString(R.string.str_verify_code));
                        }
                        else{
                            ToastUtil.showMessage(head.getStatusMsg());
                        }
                    }

                } catch (Exception e) {
                    // A reply without a body or head ends here; the user sees the server error
                    // message and a new picture is loaded.
                    e.printStackTrace();
                    ToastUtil.showMessage(R.string.errormsg_server);
                    getImgCode();
                }
            }
            
            @Override
            public void onFailure(final Call<Response<GetVerifyCodeResp>> call, final Throwable e)
            {
                dismissDialog();
                // A transport failure only reports the error; the picture and codeKey stay as they
                // were.
                ToastUtil.showMessage(R.string.errormsg_server);
            }
        });
    }

    public void go(String mobile)
    {
        ToastUtil.showMessage(R.string.tip_get_sms_verification_code_success);
        Intent intent = new Intent(SettingPhoneNumInputActivity.this, SettingVerifyCodeActivity.class);
        // SettingVerifyCodeActivity reads flag, mobile and compId from these extras. The
        // FIND_PASSWORD flag makes it check the SMS code and then open the new-password screen.
        intent.putExtra("flag", SettingAccountInfoActivity.FIND_PASSWORD);
        intent.putExtra("mobile",mobile);
        intent.putExtra("compId", compId);

        startActivity(intent);
    }

    /**
     * 打开菜单选择agent
     *
     * @param array
     */
    private void openContentMenu(final List<ClientAuthMult> array)
    {
        ListMenuFactory.showBusinessMenu(getActivity(), array, new ActionMenu.OnActionMenuItemSelectedListener()
        {
            @Override
            public void OnActionMenuSelected(final MenuItem item, final int position)
            {
                // The selected position indexes straight into array, so a pick at position 2 uses
                // the third company. That company's compId goes into the repeated submitVerifyCode
                // call.
                ClientAuthMult mult = array.get(position);
                compId = mult.getCompId();
                submitVerifyCode();
            }
        });
    }
}
