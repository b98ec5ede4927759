/*
 * Retrofit declaration of the circle (moments) endpoints; CircleRequestUtil creates the
 * implementation and fills in each call. Every endpoint is a POST whose last path segment is the
 * token from CircleRequestUtil.getAuth. Each returns the raw fastjson JSONObject for
 * JsonObjectCallBack to inspect.
 */
package com.yuntongxun.plugin.circle.net;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.net.model.CommentAction;
import com.yuntongxun.plugin.circle.net.model.DelCommentAction;
import com.yuntongxun.plugin.circle.net.model.GetMomentList;
import com.yuntongxun.plugin.circle.net.model.MomentAction;
import com.yuntongxun.plugin.circle.net.model.PublishMoment;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Removing a praise or a comment uses the /p/d and /c/d paths next to the matching create paths.
 * getAllCategory sends no body, and getPostList takes a prebuilt JSONObject instead of a model
 * class.
 */
public interface CircleRequestService {
    // 发表朋友圈
    @POST("/fc1/send/{auth}")
    Call<JSONObject> publishMoment(@Path("auth") String auth, @Body PublishMoment publishMoment);

    // 获取朋友圈
    @POST("/fc1/getFCList/{auth}")
    Call<JSONObject> getMomentList(@Path("auth") String auth, @Body GetMomentList getMomentList);

    // 获取圈子消息详情
    @POST("/fc1/getFC/{auth}")
    Call<JSONObject> getMoment(@Path("auth") String auth, @Body MomentAction getMoment);

    // 删除朋友圈
    @POST("/fc1/d/{auth}")
    Call<JSONObject> deleteMoment(@Path("auth") String auth, @Body MomentAction deleteMoment);

    //点赞
    @POST("/fc1/p/{auth}")
    Call<JSONObject> praiseAction(@Path("auth") String auth, @Body MomentAction praiseAction);

    //取消点赞
    @POST("/fc1/p/d/{auth}")
    Call<JSONObject> deletePraiseAction(@Path("auth") String auth, @Body MomentAction daletePraiseAction);

    //评论
    @POST("/fc1/c/{auth}")
    Call<JSONObject> commentAction(@Path("auth") String auth, @Body CommentAction commentAction);

    //删除评论
    @POST("/fc1/c/d/{auth}")
    Call<JSONObject> deleteCommentAction(@Path("auth") String auth, @Body DelCommentAction deleteCommentAction);

    //分类
    @POST("/fc/category/getAllCategory/{auth}")
    Call<JSONObject> getAllCategory(@Path("auth") String auth);

    //获取指定好友的圈子列表
    @POST("/fc1/getFCFriendList/{auth}")
    Call<JSONObject> getPostList(@Path("auth") String auth, @Body JSONObject body);
}
