/*
 * Declares the IM plugin's HTTP endpoints as a Retrofit interface, so Retrofit generates the
 * implementation and each method builds one request. Each method's @Body object is serialized by
 * the converter attached to the Retrofit instance, and the reply is decoded into the declared
 * return type. Most methods return a Call that the caller must execute or enqueue; a few return an
 * RxJava Observable instead. Paths with a leading slash resolve from the host root and drop any
 * path in the base URL. Paths without one, and ".", resolve relative to the base URL, so the
 * document methods depend on how that URL is set.
 */
package com.yuntongxun.plugin.im.net;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.yuntongxun.plugin.common.GetConfig;
import com.yuntongxun.plugin.common.entity.SetMsgRuleByTimeRequest;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBean;
import com.yuntongxun.plugin.im.net.model.AddGroupRequest;
import com.yuntongxun.plugin.im.net.model.CreateFileSpaceListRequest;
import com.yuntongxun.plugin.im.net.model.DelFileRequest;
import com.yuntongxun.plugin.im.net.model.FileListRequest;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgRequest;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgResponse;
import com.yuntongxun.plugin.im.net.model.GetConfigInfoIM;
import com.yuntongxun.plugin.im.net.model.GetEncryptCodeResponse;
import com.yuntongxun.plugin.im.net.model.GetFileListRequest;
import com.yuntongxun.plugin.im.net.model.GetFileSpaceListRequest;
import com.yuntongxun.plugin.im.net.model.GetKeyByFileNodeIdRequest;
import com.yuntongxun.plugin.im.net.model.GetKeyByFileNodeIdResponse;
import com.yuntongxun.plugin.im.net.model.GetMeetInfoRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusRequest;
import com.yuntongxun.plugin.im.net.model.GetMessageReadStatusResponse;
import com.yuntongxun.plugin.im.net.model.GetPushMsgRequest;
import com.yuntongxun.plugin.im.net.model.GetPushMsgV2Request;
import com.yuntongxun.plugin.im.net.model.GetSubScribeRequest;
import com.yuntongxun.plugin.im.net.model.GetSweepCodeResponse;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareRequest;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareResponse;
import com.yuntongxun.plugin.im.net.model.InviteoinGroupRequest;
import com.yuntongxun.plugin.im.net.model.LocSCreateShareLocationRoomRequest;
import com.yuntongxun.plugin.im.net.model.LocSCreateShareLocationRoomResponse;
import com.yuntongxun.plugin.im.net.model.LocSDeleteShareLocationRoomRequest;
import com.yuntongxun.plugin.im.net.model.LocSGetLocationRoomByUserRequest;
import com.yuntongxun.plugin.im.net.model.LocSGetShareLocationMemberListRequest;
import com.yuntongxun.plugin.im.net.model.LocSGetShareLocationMemberListResponse;
import com.yuntongxun.plugin.im.net.model.LocSJoinShareLocationRoomRequest;
import com.yuntongxun.plugin.im.net.model.LocSPostShareLocationDataRequest;
import com.yuntongxun.plugin.im.net.model.ModifyGroupRequest;
import com.yuntongxun.plugin.im.net.model.MsgNoDisturb;
import com.yuntongxun.plugin.im.net.model.MsgRuleRequest;
import com.yuntongxun.plugin.im.net.model.PushBroadcastRequest;
import com.yuntongxun.plugin.im.net.model.ReNameFileSpaceRequest;
import com.yuntongxun.plugin.im.net.model.ReqToken;
import com.yuntongxun.plugin.im.net.model.ScanRequest;
import com.yuntongxun.plugin.im.net.model.UpdateJoinGroupRequest;
import com.yuntongxun.plugin.im.ui.rongsheng.SelectBrScopeRequest;
import com.yuntongxun.plugin.okhttp.common.RequestAccount;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints using the dated Application path fill {appId} from the first argument and send the
 * signature as the "sig" query parameter. Calls from the same family share this parameter order.
 */
public interface IMRequestService {

    /**
     * The path is used exactly as written, including the empty segment after IM, because Retrofit
     * copies the literal text into the URL.
     */
    @POST("/2013-12-26/Application/{appId}/IM//Group/ModifyGroupAndMemberRole")
    Call<JSONObject> SetModifyGroupAndMemberRole(@Path("appId")String appid, @Query("sig")String sig, @Body ModifyGroupRequest modifyGroupRequest);

    /**
     * The method name and the endpoint differ: SetNewMessageNotify posts to SetMsgRule. Pairs such
     * as SetMsgRule and SetMsgMute must be matched by path, not by method name.
     */
    @POST("/2013-12-26/Application/{appId}/IM/SetMsgRule")
    Call<JSONObject> SetNewMessageNotify(@Path("appId") String appid, @Query("sig") String sig, @Body MsgRuleRequest msgRuleRequest);

    @POST("/2013-12-26/Application/{appId}/IM/GetMsgMute")
    Call<JSONObject> GetMsgMute(@Path("appId") String appid, @Query("sig") String sig, @Body MsgRuleRequest getMsgRuleRequest);

    @POST("/2013-12-26/Application/{appId}/IM/SetMsgRuleByTime")
    Call<JSONObject> SetMsgRuleByTime(@Path("appId") String appid, @Query("sig") String sig, @Body SetMsgRuleByTimeRequest setMsgRuleByTimeRequest);

    @POST("/2013-12-26/Application/{appId}/IM/SetMsgMute")
    Call<JSONObject> SetMsgRule(@Path("appId") String appid, @Query("sig") String sig, @Body MsgRuleRequest msgRuleRequest);

    @POST("/2013-12-26/Application/{appId}/IM/GetMsgRuleByTime")
    Call<JSONObject> GetMsgRuleByTime(@Path("appId") String appid, @Query("sig") String sig, @Body SetMsgRuleByTimeRequest setMsgRuleByTimeRequest);

    /**
     * The body sent is a GetMessageReadStatusResponse, and the reply is decoded into
     * GetMessageReadStatusRequest, exactly as the types are declared here.
     */
    @POST("/2013-12-26/Application/{appId}/IM/MessageReceipt")
    Call<GetMessageReadStatusRequest> QueryMessageReadStatus(@Path("appId") String appid, @Query("sig") String sig, @Body GetMessageReadStatusResponse getMessageReadStatusResponse);

    /**
     * Has no appId or sig. The reply arrives inside the Response envelope, unlike the plain
     * JSONObject of the dated PushMsg endpoint below.
     */
    @POST("/pbs/IM/pushMsg/V2")
    Call<Response<JSONObject>> PushMsgV2(@Body GetPushMsgV2Request getPushMsgV2Request);

    @POST("/2013-12-26/Application/{appId}/IM/PushMsg")
    Call<JSONObject> PushMsg(@Path("appId") String appid, @Query("sig") String sig, @Body GetPushMsgRequest getPushMsgRequest);

    @POST("/2013-12-26/Application/{appId}/IM/Subscribe/Modify")
    Call<JSONObject> setModifySubscribe(@Path("appId") String appid, @Query("sig") String sig, @Body GetSubScribeRequest getSubScribeRequest);

    /**
     * Posts to the group InviteJoinGroup endpoint, despite the method's name.
     */
    @POST("/2013-12-26/Application/{appId}/IM/Group/InviteJoinGroup")
    Call<JSONObject> SweepCode(@Path("appId") String appid, @Query("sig") String sig, @Body GetSweepCodeResponse getSweepCodeResponse);

    @POST("/2013-12-26/Application/{appId}/IM/GetIMHistoryMsg")
    Call<GetClientHistroyMsgResponse> clientHistroyMsg(@Path("appId") String appid, @Query("sig") String sig, @Body GetClientHistroyMsgRequest getClientHistroyMsgRequest);

    /**
     * Returns an Observable, so the request is sent only when something subscribes. The body is
     * the generic Request envelope carrying a RequestAccount.
     */
    @POST("/netDisk/getFileNodeIdAndKey")
    Observable<Response<GetEncryptCodeResponse>> getEncryptCode(@Body Request<RequestAccount> request);

    /**
     * Same envelope style as getEncryptCode, but the payload is a GetKeyByFileNodeIdRequest and
     * the reply is decoded into GetKeyByFileNodeIdResponse.
     */
    @POST("/netDisk/getKeyByFileNodeId")
    Observable<Response<GetKeyByFileNodeIdResponse>> getKeyByFileNodeId(@Body Request<GetKeyByFileNodeIdRequest> request);

    /**
     * Uses the dated Corp path with a fixed corp segment and no appId. Only the signature varies
     * per call.
     */
    @POST("/2015-03-26/Corp/yuntongxun/IM/HistoryFileList")
    Call<GetFileListRequest> GetFileList(@Query("sig") String sig, @Body FileListRequest request);

    @POST("/2015-03-26/Corp/yuntongxun/IM/HistoryFileDel")
    Call<JSONObject> DelHistoryFile(@Query("sig") String sig, @Body DelFileRequest delFileRequest);

    /**
     * Returns Gson's JsonObject rather than the fastjson JSONObject used elsewhere. Decoding
     * therefore depends on which converter the Retrofit instance registers.
     */
    @POST("/2013-12-26/Application/{appId}/IM/GetMeetingInfo")
    Observable<JsonObject> GetMeetingInfo(@Path("appId") String appid, @Query("sig") String sig, @Body GetMeetInfoRequest getMeetInfoRequest);

    @POST("/2013-12-26/Application/{appId}/IM/GetMeetingInfoByUser")
    Call<JsonObject> GetMeetingInfoByUser(@Path("appId") String appid, @Query("sig") String sig, @Body GetMeetInfoRequest getMeetInfoRequest);

    /**
     * The location-sharing calls from here through getLocationRoomByUser mostly decode into
     * LocSCreateShareLocationRoomResponse, whatever the operation is.
     */
    @POST("/2013-12-26/Application/{appId}/IM/JoinShareLocationRoom")
    Call<LocSCreateShareLocationRoomResponse> joinShareLocationRoom(@Path("appId") String appid, @Query("sig") String sig, @Body LocSJoinShareLocationRoomRequest locSJoinShareLocationRoomRequest);

    /**
     * Quitting and deleting a room send the same LocSDeleteShareLocationRoomRequest body type.
     * Only the path decides which operation runs.
     */
    @POST("/2013-12-26/Application/{appId}/IM/QuitShareLocationRoom")
    Call<LocSCreateShareLocationRoomResponse> quitShareLocationRoom(@Path("appId") String appid, @Query("sig") String sig, @Body LocSDeleteShareLocationRoomRequest locSDeleteShareLocationRoomRequest);

    @POST("/2013-12-26/Application/{appId}/IM/DeleteShareLocationRoom")
    Call<LocSCreateShareLocationRoomResponse> deleteShareLocationRoom(@Path("appId") String appid, @Query("sig") String sig, @Body LocSDeleteShareLocationRoomRequest locSDeleteShareLocationRoomRequest);

    @POST("/2013-12-26/Application/{appId}/IM/CreateShareLocationRoom")
    Call<LocSCreateShareLocationRoomResponse> createShareLocationRoom(@Path("appId") String appid, @Query("sig") String sig, @Body LocSCreateShareLocationRoomRequest locSCreateShareLocationRoomRequest);

    @POST("/2013-12-26/Application/{appId}/IM/PostShareLocationData")
    Call<LocSCreateShareLocationRoomResponse> postShareLocationData(@Path("appId") String appid, @Query("sig") String sig, @Body LocSPostShareLocationDataRequest locSPostShareLocationDataRequest);

    /**
     * This is the only location call with its own reply type,
     * LocSGetShareLocationMemberListResponse.
     */
    @POST("/2013-12-26/Application/{appId}/IM/GetShareLocationMemberList")
    Call<LocSGetShareLocationMemberListResponse> getShareLocationMemberList(@Path("appId") String appid, @Query("sig") String sig, @Body LocSGetShareLocationMemberListRequest locSLocSGetShareLocationMemberListRequest);

    @POST("/2013-12-26/Application/{appId}/IM/GetLocationRoomByUser")
    Call<LocSCreateShareLocationRoomResponse> getLocationRoomByUser(@Path("appId") String appid, @Query("sig") String sig, @Body LocSGetLocationRoomByUserRequest locSGetLocationRoomByUserRequest);

    /**
     * Posts to GetJoinGroupTimeFlag and decodes the reply into GroupLinkShareResponse.
     */
    @POST("/2013-12-26/Application/{appId}/IM/Group/GetJoinGroupTimeFlag")
    Call<GroupLinkShareResponse> getGroupLinkShareAddr(@Path("appId") String appid, @Query("sig") String sig, @Body GroupLinkShareRequest groupLinkShareRequest);

    /**
     * Posts a MsgNoDisturb body to GetDisturb.
     */
    @POST("/2013-12-26/Application/{appId}/IM/GetDisturb")
    Call<JSONObject> getMsgNoDisturb(@Path("appId") String appid, @Query("sig") String sig, @Body MsgNoDisturb msgNoDisturb);

    /**
     * Has no appId or sig, and the result is wrapped in the Response envelope.
     */
    @POST("/group/management/addGroup")
    Call<Response<JSONObject>> addGroup(@Body AddGroupRequest addGroupRequest);

    /**
     * "." resolves to the base URL itself, so the document is created by posting straight to the
     * base URL. The credential travels in the "auth" header rather than a query signature.
     */
    @POST(".")
    Call<JSONObject> CreateFileDocument(@Header("auth") String auth, @Body CreateFileSpaceListRequest csr);

    /**
     * "{guid}" is resolved relative to the base URL. For the guid to be appended, that URL must
     * end with a slash; otherwise the last path segment is replaced.
     */
    @DELETE("{guid}")
    Call<JSONObject> DeleteFileDocument(@Path("guid") String guid, @Header("auth") String auth);

    /**
     * Sends a partial update to the document's "title" sub-resource under the same guid.
     */
    @PATCH("{guid}/title")
    Call<JSONObject> ChangeDocumentTitle(@Path("guid") String guid, @Header("auth") String auth, @Body ReNameFileSpaceRequest reNameFileSpaceRequest);

    /**
     * page and size are primitive ints, so they are always sent, and 0 goes out as "0". A null
     * match is left out of the query, because Retrofit skips null query values.
     */
    @GET(".")
    Call<GetFileSpaceListRequest> GetFileSpaceList(@Query("match") String match, @Query("page") int page, @Query("size") int size, @Header("auth") String auth);

    /**
     * Has no leading slash, so "pbs/group/inviteJoinGroup" is appended to the base URL's path
     * instead of replacing it.
     */
    @POST("pbs/group/inviteJoinGroup")
    Call<Response<JSONObject>> inviteJoinGroup(@Body InviteoinGroupRequest request);

    /**
     * Has a leading slash, so it resolves from the host root. The decoded config is wrapped in the
     * Response envelope.
     */
    @POST("/common/comp/getConfig")
    Call<Response<GetConfig>> getConfig(@Body GetConfigInfoIM infoIM);

    /**
     * Confirm and Scan send the same ScanRequest body type to different qrcode paths, relative to
     * the base URL.
     */
    @POST("common/login/qrcode/confirm")
    Call<Response<JSONObject>> Confirm(@Body ScanRequest request);

    @POST("common/login/qrcode/scan")
    Call<Response<JSONObject>> Scan(@Body ScanRequest request);

    /**
     * The reply is decoded as a bare JSONObject, not inside the Response envelope used by
     * inviteJoinGroup.
     */
    @POST("pbs/group/updateJoinGroup")
    Call<JSONObject> updateJoinGroup(@Body UpdateJoinGroupRequest request);

    /**
     * The ReqToken payload is wrapped in the generic Request envelope before it is serialized.
     */
    @POST("extSys/getToken")
    Call<Response<JSONObject>> getToken(@Body Request<ReqToken> requestBody);

    /**
     * The Response envelope holds a list of SelectBroadBean. The request type is imported from a
     * UI package.
     */
    @POST("pbs/broadcast/getRsBroadcastScopeList")
    Call<Response<List<SelectBroadBean>>> getRsBroadcastScopeList(@Body SelectBrScopeRequest brScopeRequest);

    /**
     * Posts a PushBroadcastRequest to the relative broadcast path, and the reply is wrapped in the
     * Response envelope.
     */
    @POST("pbs/broadcast/IM/pushBroadcast")
    Call<Response<JSONObject>> pushBroadcast(@Body PushBroadcastRequest brRequest);
}
