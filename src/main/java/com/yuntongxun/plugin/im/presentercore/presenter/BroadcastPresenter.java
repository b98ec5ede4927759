/*
 * Sends broadcast messages to the server through IMRequestUtils and reports the outcome to the
 * attached BroadcastView. handleSendImageMessage checks the image file and builds a JSON
 * description of it. It then fills a PushBroadcastRequest through getPushBroadcastRequest and
 * passes it to pushBroadcast. Each callback checks mView before using it.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.PushBroadcastRequest;
import com.yuntongxun.plugin.im.presentercore.view.BroadcastView;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class BroadcastPresenter extends BasePresenter<BroadcastView> {

    private static final String TAG = LogUtil.getLogUtilsTag(BroadcastPresenter.class);

    /**
     * 推送信息
     */
    public void pushBroadcast(PushBroadcastRequest request) {
        // A null request is ignored, which also covers getPushBroadcastRequest returning null for
        // over-long content.
        if (request == null) {
            return;
        }
        IMRequestUtils.pushBroadcast(request, new SimpleCallBack<JSONObject>() {
            @Override
            public void onGetResult(ResponseHead head, JSONObject result) {
                // Only status code "000000" counts as success, and the view then gets the whole
                // result JSON as text. Any other code passes the server's status message to
                // failure.
                if ("000000".equals(head.getStatusCode())) {
                    if(mView!=null){
                        LogUtil.d(TAG, head.getStatusMsg());
                        mView.success(result.toString());
                    }
                } else if (mView != null) {
                    mView.failure(head.getStatusMsg());
                }
            }

            @Override
            protected void onFail(Throwable throwable) {
                super.onFail(throwable);
                if(mView!=null){
                    // A failed request reaches the view as the throwable's message.
                    mView.failure(throwable.getMessage());
                }
            }
        });
    }
    /**
     * 发送广播图片消息
     */
    public void handleSendImageMessage(boolean pub, String title, long groupId, String filePath, String content, List<String> userAccounts,List<Integer> departIds) {

        // A missing or zero-length file returns without sending anything or informing the view.
        File file = new File(filePath);
        if(!file.exists()||file.length()<=0){
            return;
        }
        String fileName = DemoUtils.getFilename(filePath);
        long size = file.length();
        String filesize = "" + size;
        String domain = "";

        UserData userData = UserData.getInstance();
        org.json.JSONObject object = new org.json.JSONObject();
        userData.clear();

        try {
            // The image description is built only when content is non-empty; otherwise domain
            // stays "" and the request carries no msgDomain. It holds content as Base64 of its
            // default-charset bytes, sMsgType 11, and imginfo with the decoded width and height
            // and an empty THUMBNAIL.
            if (!TextUtil.isEmpty(content)) {
                object.put("content", Base64.encode(content.getBytes()));
                object.put("sMsgType", "11");
                BitmapFactory.Options options = DemoUtils.getBitmapOptions(filePath);
                String imageInfo = "outWidth://" + options.outWidth + "," + "outHeight://" + options.outHeight
                        + ",THUMBNAIL://";
                LogUtil.e(TAG, "before ----- outWidth://" + options.outWidth + "," + "outHeight://" + options.outHeight
                        + ",THUMBNAIL://");

                object.put("imginfo", imageInfo);
                // Removes every backslash the serializer wrote, including the escapes it puts
                // before the slashes in imginfo.
                domain = object.toString().replace("\\", "");
            }

        } catch (JSONException e) {
            // A JSONException leaves domain as it was, and the broadcast is still pushed.
            e.printStackTrace();
        }

        // Sends msgType 4 with the local file path as msgFileUrl and the byte count as
        // msgFileSize.
        pushBroadcast(getPushBroadcastRequest(4,pub,title,content,groupId,userAccounts,departIds,fileName,filePath,filesize,domain));
    }

    /**
     * Fills a request from the arguments, leaving unset any optional field whose value is null,
     * empty or, for groupId, negative. compId, sender and sender nickname are taken from AppMgr,
     * and pub maps to type 1, otherwise 2.
     */
    public PushBroadcastRequest getPushBroadcastRequest(Integer type,boolean pub,String title,String content,long groupId,List<String> userAccounts,List<Integer> departIds,String fileName,String filePath,String fileSize,String domain){
        PushBroadcastRequest request = new PushBroadcastRequest();
        if (!TextUtil.isEmpty(AppMgr.getCompanyId())) {
            request.setCompId(Integer.valueOf(AppMgr.getCompanyId()));
        }
        request.setSender(AppMgr.getUserId());

        if (pub) {
            request.setType(1);
        } else {
            request.setType(2);
        }
        request.setMsgType(type);
        if (departIds!=null&&departIds.size()>0) {
            request.setDepartIds(departIds);
        }
        if (!TextUtil.isEmpty(content)) {
            // Content longer than 2048 characters shows a toast and returns null instead of a
            // request; pushBroadcast then does nothing.
            if (content.length() > 2048) {
                ConfToasty.success("输入字符超过限制");
                return null;
            }
            request.setMsgContent(content);
        }
        if (groupId >= 0) {
            // groupId is narrowed through its decimal text, so a value above Integer.MAX_VALUE
            // throws NumberFormatException.
            request.setGroup_id(Integer.valueOf("" + groupId));
        }
        if (!TextUtil.isEmpty(title)) {
            request.setMsgTitle(title);
        }
        if (userAccounts!=null&&userAccounts.size()>0) {
            request.setUserAccounts(userAccounts);
        }
        if (!TextUtil.isEmpty(fileName)) {
            request.setMsgFileName(fileName);
        }
        if (!TextUtil.isEmpty(filePath)) {
            request.setMsgFileUrl(filePath);
        }
        if (!TextUtil.isEmpty(fileSize)) {
            request.setMsgFileSize(fileSize);
        }
        if (!TextUtil.isEmpty(domain)) {
            request.setMsgDomain(domain);
        }
        request.setSenderNickName(AppMgr.getUserName());
        return request;
    }
}
