/*
 * Retrofit builds the implementation. Each method sends its wrapped body as a POST and returns a
 * Call that the caller executes or enqueues. Paths begin with "/", so Retrofit resolves them from
 * the host root of the base URL. Replies whose payload is not modelled use Response<Object>.
 */
package com.yuntongxun.plugin.login.net;

import com.yuntongxun.plugin.login.net.model.CheckSMSCode;
import com.yuntongxun.plugin.login.net.model.ClientAuth;
import com.yuntongxun.plugin.login.net.model.FeedBack;
import com.yuntongxun.plugin.login.net.model.GetConfigInfo;
import com.yuntongxun.plugin.login.net.model.GetEnvironmentConfigResp;
import com.yuntongxun.plugin.login.net.model.GetImgCode;
import com.yuntongxun.plugin.login.net.model.GetVOIPUserInfo;
import com.yuntongxun.plugin.login.net.model.GetVerifyCodeResp;
import com.yuntongxun.plugin.login.net.model.GetVersion;
import com.yuntongxun.plugin.login.net.model.ImgCodeBase;
import com.yuntongxun.plugin.login.net.model.SetUserInfo;
import com.yuntongxun.plugin.login.net.model.UpdateClientInfo;
import com.yuntongxun.plugin.login.net.model.UpdatePwd;
import com.yuntongxun.plugin.login.net.model.UpdatePwdInfo;
import com.yuntongxun.plugin.login.net.model.VerifyCode;
import com.yuntongxun.plugin.login.net.model.VersionInfo;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the login plugin on the PBS server. Each body is wrapped in Request and each
 * reply in Response, except the raw client auth reply, which its callers parse themselves.
 */
public interface UserRequestService {
    /**
     * Same path as clientAuthResp, but the reply arrives as raw bytes, which the caller must read
     * and close.
     */
    @POST("/common/login/clientAuth")
    Call<ResponseBody> clientAuth(@Body Request<ClientAuth> body);

    /**
     * The wrapped form of the client auth reply, where only the envelope is parsed.
     */
    @POST("/common/login/clientAuth")
    Call<Response<Object>> clientAuthResp(@Body Request<ClientAuth> body);

    @POST("/common/login/getImgCode")
    Call<Response<ImgCodeBase>> getImgCode(@Body Request<GetImgCode> body);

    @POST("/common/login/getVerifyCode")
    Call<Response<GetVerifyCodeResp>> getVerifyCode(@Body Request<VerifyCode> body);

    @POST("/common/login/checkSMSCode")
    Call<Response<Object>> checkSMSCode(@Body Request<CheckSMSCode> body);

    @POST("/common/login/updatePwd")
    Call<Response<UpdatePwdInfo>> updatePwd(@Body Request<UpdatePwd> body);

    @POST("/common/login/getEnvironmentConfig")
    Call<Response<GetEnvironmentConfigResp>> getEnvironmentConfig(@Body Request<GetConfigInfo> body);

    @POST("/common/userInfo/getVOIPUserInfo")
    Call<Response<VoipUserInfoList>> getVOIPUserInfo(@Body Request<GetVOIPUserInfo> body);

    @POST("/common/userInfo/setUserInfo")
    Call<Response<UpdateClientInfo>> setUserInfo(@Body Request<SetUserInfo> body);

    @POST("/common/feedback/addFeedBack")
    Call<Response<Object>> feedBack(@Body Request<FeedBack> body);

    @POST("/common/version/getVersion")
    Call<Response<VersionInfo>> getVersion(@Body Request<GetVersion> body);
}
