/*
 * Drives the desktop IM QR-code login exchange through DataInterface. The steps are: check a
 * code's status by uuid, report a scan with the account, then confirm or cancel with a token and
 * login status. Three of the calls parse the response into an entity and answer through
 * OnCallBack. cancelIMPCLogin takes no callback, so its outcome never comes back to the caller.
 * The class keeps no state, so the caller must carry uuid, account and tokenId from one step to
 * the next.
 */
package com.obrevo.rsperson.data;

import com.obrevo.rsperson.callBack.OnCallBack;
import com.obrevo.rsperson.entity.ConfirmIMPCQrcodeEntity;
import com.obrevo.rsperson.entity.IMQrcodeStatusEntity;
import com.obrevo.rsperson.entity.ScanIMPCQrCodeEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.http.HttpCenter;
import com.obrevo.rsperson.util.JsonParserUtil;

public class ScanModel {

    public void getIMPCQrCodeStatus(final OnCallBack<IMQrcodeStatusEntity> onCallBack, String uuid){
        DataInterface.getIMPCQrCodeStatus(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                // A parse failure is printed and reported through onError. The same holds for
                // scanIMPCQrCode and confirmIMPCLogin.
                try {
                    IMQrcodeStatusEntity imQrcodeStatusEntity=JsonParserUtil.getSingleBean(result, IMQrcodeStatusEntity.class);
                    onCallBack.onSuccess(imQrcodeStatusEntity);
                }catch (Exception e){
                    e.printStackTrace();
                    onCallBack.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                // Transport errors pass on only the throwable's message and print nothing, unlike
                // the parse-failure path above.
                onCallBack.onError(ex.getMessage());
            }
        },uuid);
    }

    /**
     * The outgoing call is DataInterface.scanIMQrCode, with uuid and account in that order.
     */
    public void scanIMPCQrCode(final OnCallBack<ScanIMPCQrCodeEntity> onCallBack, String uuid, String account){
        DataInterface.scanIMQrCode(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    ScanIMPCQrCodeEntity scanIMPCQrCodeEntity=JsonParserUtil.getSingleBean(result, ScanIMPCQrCodeEntity.class);
                    onCallBack.onSuccess(scanIMPCQrCodeEntity);
                }catch (Exception e){
                    e.printStackTrace();
                    onCallBack.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                onCallBack.onError(ex.getMessage());
            }
        },uuid,account);
    }

    /**
     * Takes the same four values as cancelIMPCLogin; loginStatus is a string sent through
     * unchanged.
     */
    public void confirmIMPCLogin(final OnCallBack<ConfirmIMPCQrcodeEntity> onCallBack, String uuid, String account, String tokenId, String loginStatus){
        DataInterface.confirmIMPCLogin(new HttpCenter.XCallBack() {
            @Override
            public void onSuccess(String result, int flag) {
                try {
                    ConfirmIMPCQrcodeEntity confirmIMPCQrcodeEntity=JsonParserUtil.getSingleBean(result, ConfirmIMPCQrcodeEntity.class);
                    onCallBack.onSuccess(confirmIMPCQrcodeEntity);
                }catch (Exception e){
                    e.printStackTrace();
                    onCallBack.onError(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, int flag) {
                onCallBack.onError(ex.getMessage());
            }
        },uuid,account,tokenId,loginStatus);
    }

    /**
     * There is no callback and no return value, so neither success nor failure of the cancel
     * request is visible from here.
     */
    public void cancelIMPCLogin(String uuid, String account, String tokenId, String loginStatus){
        DataInterface.cancelIMPCLogin(uuid,account,tokenId,loginStatus);
    }
}
