/*
 * Receives WeChat Open SDK callbacks: it hands its launch intent, and any later intent, to the
 * SDK, which calls back onReq or onResp. onResp turns the response into a broadcast carrying its
 * type, error code, transaction and a short status text, then finishes the activity. It also
 * guards orientation changes on Android 8.0 when the activity is translucent or floating.
 */
package com.yuntongxun.rongxin.lite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.UIUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = LogUtil.getLogUtilsTag(WXEntryActivity.class);
    private IWXAPI mWXApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // On Android 8.0, a translucent or floating activity that requests a fixed orientation can
        // throw an IllegalStateException, so the orientation is adjusted before super.onCreate
        // runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            boolean result = UIUtil.fixOrientation(this);
            LogUtil.d("Android 8.0 fix", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG,"onCreate");
        // The third argument turns on the SDK's signature check.
        mWXApi = WXAPIFactory.createWXAPI(this, RXConfig.WX_APP_ID, true);
        mWXApi.handleIntent(getIntent(), this);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Under the same condition as in onCreate, orientation requests are dropped instead of
        // being passed to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UIUtil.isTranslucentOrFloating(this)) {
            LogUtil.d("Android 8.0 fix", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent, and handleIntent routes it to onReq
        // or onResp just as for the launch intent.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.e(TAG,"onReq "+baseReq.toString());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.e(TAG,"onResp openId:"+baseResp.openId+" ,transaction:"+baseResp.transaction
                +" ,getType:"+baseResp.getType()+" ,checkArgs:"+baseResp.checkArgs()+" ,errCode:"+baseResp.errCode+" ,errStr:"+baseResp.errStr);
        StringBuilder sb = new StringBuilder();
        // 分享微信消息
        if (baseResp.getType() == 2 && "webpage".equals(baseResp.transaction)) {
            // Example: a type 2 response with transaction "webpage" and ERR_USER_CANCEL gives the
            // share label followed by the cancel text.
            sb.append(RongXinApplicationContext.getContext().getResources().getString(R.string.app_share));
        }
        // Codes not listed append nothing, so msg can be empty or just the share label.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_BAN:
                sb.append("错误");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                sb.append("失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                sb.append("取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                sb.append("成功");
                break;
            default:
                break;
        }

        Intent intent = new Intent();
        // Receivers must listen for this action and read the extras under these keys; msg holds
        // the text built above.
        intent.setAction("com.yuntongxun.action.intent.action_wx_response");
        intent.putExtra("type", baseResp.getType());
        intent.putExtra("errCode", baseResp.errCode);
        intent.putExtra("transaction", baseResp.transaction);
        intent.putExtra("msg", sb.toString());
        RongXinApplicationContext.sendBroadcast(intent);
        // The activity sets no content view and only relays the result, so it closes once the
        // broadcast is sent.
        finish();
    }
}
