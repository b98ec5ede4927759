/*
 * Retrofit declaration of four emoji endpoints, each sent as a POST. Every method takes a Request
 * wrapper around its typed request object as the body and returns a Call whose reply is read into
 * a Response wrapper around the typed result. EmojiRequestUtil creates the implementation and
 * enqueues calls on it.
 */
package com.yuntongxun.plugin.emoji.net;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetail;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.emoji.model.AddPersonEmojiReq;
import com.yuntongxun.plugin.emoji.model.GetCompListReq;
import com.yuntongxun.plugin.emoji.model.GetCompListResp;
import com.yuntongxun.plugin.emoji.model.GetPackageDetailReq;
import com.yuntongxun.plugin.emoji.model.GetPersonListReq;
import com.yuntongxun.plugin.emoji.model.GetPersonListResp;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EmojiRequestService {
    @POST("/emo/comp/list")
    Call<Response<GetCompListResp>> getCompList(@Body Request<GetCompListReq> body);

    /**
     * Unlike the list endpoints, this reply carries a plain list of package details rather than a
     * dedicated response type.
     */
    @POST("/emo/pkg/item/detail")
    Call<Response<List<EmojiPackageDetail>>> getPackageDetail(@Body Request<GetPackageDetailReq> body);

    /**
     * The reply holds the single EmojiPerson record that was added.
     */
    @POST("/emo/user/add")
    Call<Response<EmojiPerson>> addPersonEmoji(@Body Request<AddPersonEmojiReq> body);

    @POST("/emo/user/list")
    Call<Response<GetPersonListResp>> getPersonList(@Body Request<GetPersonListReq> body);
}
