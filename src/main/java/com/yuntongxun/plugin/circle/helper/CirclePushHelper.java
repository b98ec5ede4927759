/*
 * Handles colleague-circle push payloads. parseCirclePushMessage Base64-decodes the outer
 * msgDomain field into an inner JSON object and dispatches on its msgType to one handler per
 * event. The outer object carries sender, date, msgId and Base64 content; the inner one carries
 * the ids. New posts only raise a broadcast. Praises and comments from other users are stored,
 * announced with the moment's version, and recorded as MomentMessage rows through
 * insertPushMessage. Deletions remove the praise, the comment, or the whole moment with its post,
 * praises, comments and messages, then broadcast. Any exception a handler throws ends in the
 * dispatcher's catch.
 */
package com.yuntongxun.plugin.circle.helper;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentMessageTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CirclePushHelper {
    private static final String TAG = ".CirclePushHelper";

    /**
     * 解析push消息
     *
     * @param context
     * @param content
     */
    public static void parseCirclePushMessage(Context context, String content) {
        LogUtil.d(TAG, "Push Message ：" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The Base64-decoded msgDomain must itself be JSON, and decoding uses the platform
            // default charset. A missing msgDomain makes getString throw, and a payload whose
            // inner JSON lacks msgType is ignored.
            String msgDomain = jsonObject.optString("msgDomain");
            if (msgDomain != null) {
                msgDomain = new String(Base64.decode(jsonObject.getString("msgDomain")));
                LogUtil.d(TAG, "Push Message msgDomain：" + msgDomain);
                JSONObject contentJson = new JSONObject(msgDomain);
                if (contentJson.has("msgType")) {
                    int msgType = contentJson.getInt("msgType");
                    // Types 1 to 4 and any unlisted type are accepted and do nothing.
                    switch (msgType) {
                        case 0://同事圈动态
                        case 5:
                        case 6:
                            //Receive Circle News Message;
                            parsePushCircleNewsMessage(jsonObject, contentJson);
                            break;
                        case 1:

                            break;
                        case 2:

                            break;
                        case 3:

                            break;
                        case 4:

                            break;
                        case 20://点赞
                            //Praise;
                            parsePushPraiseMessage(jsonObject, contentJson);
                            break;

                        case 21://取消点赞
                            //Delete Praise;
                            parsePushDeletePraiseMessage(contentJson);
                            break;
                        case 22://评论
                            //Comment;
                            parsePushCommentMessage(jsonObject, contentJson);
                            break;
                        case 23://删除评论
                            parsePushDeleteCommentMessage(contentJson);
                            break;
                        case 30://删除帖子
                            parsePushDeleteMomentMessage(jsonObject, contentJson);
                            break;
                    }
                }

            }


        } catch (Exception e) {
            // Malformed JSON, bad Base64 or non-numeric ids from any handler land here and are
            // only printed, so a bad push is dropped silently.
            e.printStackTrace();
        }

    }

    /**
     * push过来的同事圈动态消息
     *
     * @param jsonObject
     * @param content
     * @throws Exception
     */
    public static void parsePushCircleNewsMessage(JSONObject jsonObject, JSONObject content) throws Exception {
        // Builds a moment from the outer fields with msgType set to 0, but only logs it; nothing
        // is saved here. The broadcast carries no extras and is skipped when the current user sent
        // the post.
        Moment moment = new Moment();
        String msgSender = jsonObject.getString("msgSender");
        moment.setSender(msgSender);
        moment.setAccount(msgSender);
        moment.setRevice(jsonObject.getString("msgReceiver"));
        moment.setContent(new String(Base64.decode(jsonObject.getString("msgContent"))));
        moment.setFileUrl(jsonObject.optString("msgFileUrl"));
        String ctime = jsonObject.getString("msgDateCreated");
        moment.setCtime(ctime);
        moment.setMsgType(0);
        LogUtil.d(TAG, "推送来的同事圈消息：" + moment.toString());
        if(!msgSender.equals(AppMgr.getUserId())){
            RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_PUSH_CIRCLE_NEWS");
        }

    }

    /**
     * 解析点赞push消息
     *
     * @param jsonObject
     * @param content
     */
    public static void parsePushPraiseMessage(JSONObject jsonObject, JSONObject content) throws Exception {
        Praise praise = new Praise();
        String id;
        // Nothing happens without an inner id. The praise id and its msgId are both the inner id.
        // version is the inner msgId, the same key that deletePraiseByVersion matches.
        if (content.has("id")) {
            id = content.getString("id");
            praise.setId(Long.parseLong(id));
            praise.setMsgId(Long.parseLong(id));
            praise.setVersion(content.getString("msgId"));
            String account = jsonObject.getString("msgSender");
            praise.setAccount(account);
            praise.setTime(jsonObject.getString("msgDateCreated"));
            // The praise is built before this check, but the user's own praise returns before any
            // insert, broadcast or message row is written.
            if (account.equals(AppMgr.getUserId())) {
                return;
            }
            LogUtil.d(TAG, "推送来的点赞：" + praise.toString());
            DBPraiseTools.getInstance().insert(praise, true);
            Intent messageReceiver = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE");
            messageReceiver.putExtra("version", praise.getVersion());
            RongXinApplicationContext.sendBroadcast(messageReceiver);
            //插入同事圈消息表
            insertPushMessage(jsonObject.getString("msgId"), Long.parseLong(id),
                    1, praise.getVersion(), "", praise.getAccount(), praise.getPhoneNum(), jsonObject.getString("msgDateCreated"), "", "");

        }
    }

    /**
     * 解析取消点赞push消息
     *
     * @param content
     */
    public static void parsePushDeletePraiseMessage(JSONObject content) throws JSONException {
        String id;
        if (content.has("id")) {
            id = content.getString("id");
            // The praise is read before it is deleted so its version is still available for the
            // broadcast. If it was never stored locally, the rows are still deleted by id but no
            // broadcast is sent. The message row removed is the one inserted with this praise id.
            Praise praise = DBPraiseTools.getInstance().queryPraiseById(id);
            DBPraiseTools.getInstance().deletePraiseById(id);
            DBMomentMessageTools.getInstance().deleteMomentMessageById(id);
            if (praise != null) {
                Intent messageReceiver = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE");
                messageReceiver.putExtra("version", praise.getVersion());
                RongXinApplicationContext.sendBroadcast(messageReceiver);
            }
        }
    }

    /**
     * 解析评论push消息
     *
     * @param jsonObject
     * @param content
     */
    public static void parsePushCommentMessage(JSONObject jsonObject, JSONObject content) throws Exception {
        Comment comment = new Comment();
        String id;
        // Mirrors parsePushPraiseMessage with three differences: msgId is the parsed inner msgId,
        // the text is the Base64-decoded outer msgContent, and the accepter is read with
        // optString, so a missing accepter becomes the empty string.
        if (content.has("id")) {
            id = content.getString("id");
            comment.setId(Long.parseLong(id));
            comment.setMsgId(Long.parseLong(content.getString("msgId")));
            comment.setVersion(content.getString("msgId"));
            String account = jsonObject.getString("msgSender");
            comment.setAccount(account);
            comment.setContent(new String(Base64.decode(jsonObject.getString("msgContent"))));
            comment.setAccepterAccount(content.optString("accepter"));
            comment.setTime(jsonObject.getString("msgDateCreated"));
            if (account.equals(AppMgr.getUserId())) {
                return;
            }
            DBCommentTools.getInstance().insert(comment);
            Intent messageReceiver = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT");
            messageReceiver.putExtra("version", comment.getVersion());
            RongXinApplicationContext.sendBroadcast(messageReceiver);
            // Recorded with msgType 3, where praises use 1, and carries the comment text and
            // accepter fields.
            insertPushMessage(jsonObject.getString("msgId"), Long.parseLong(id),
                    3, comment.getVersion(), comment.getContent(), comment.getAccount(), comment.getPhoneNum(), jsonObject.getString("msgDateCreated"), comment.getAccepterAccount(), comment.getAccepterPhoneNum());
        }
    }

    /**
     * 解析取消评论push消息
     *
     * @param content
     */
    public static void parsePushDeleteCommentMessage(JSONObject content) throws Exception {
        String id;
        if (content.has("id")) {
            id = content.getString("id");
            // The comment is queried before deletion for its version. Unlike praise deletion, the
            // broadcast is always sent, with an empty version when the comment was not stored
            // locally.
            Comment comment = DBCommentTools.getInstance().queryCommentById(id);
            DBCommentTools.getInstance().deleteCommentById(id);
            DBMomentMessageTools.getInstance().setCommentDelete(id);
            Intent messageReceiver = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT");
            messageReceiver.putExtra("version", comment == null ? "" : comment.getVersion());
            RongXinApplicationContext.sendBroadcast(messageReceiver);
        }
    }

    /**
     * push删除同事圈消息
     * @param jsonObject
     * @param content
     * @throws Exception
     */
    public static void parsePushDeleteMomentMessage(JSONObject jsonObject, JSONObject content) throws Exception {
        LogUtil.d(TAG, "Push Delete Circle Message msgContent:" +
                new String(Base64.decode(jsonObject.getString("msgContent"))));
        // The inner msgId only gates the handling; the id removed is the Base64-decoded outer
        // msgContent, parsed as a long. For example, content decoding to "1024" deletes moment and
        // post 1024 and every praise, comment and push message whose version is "1024".
        if(content.has("msgId")){
            Long id = Long.parseLong(new String(Base64.decode(jsonObject.getString("msgContent"))));

            DBMomentTools.getInstance().deleteMoment(id);
            DBPostTools.getInstance().deletePostById(id);
            DBPraiseTools.getInstance().deletePraiseByVersion(id + "");
            DBCommentTools.getInstance().deleteCommentByVersion(id + "");
            DBMomentMessageTools.getInstance().deleteCirclePushMessageByVersionId("" + id);
        //on receive delete moment message
            Intent messageReceiver = new Intent("com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS");
            // Here the version extra is the boxed Long id, whereas the praise and comment
            // broadcasts put a String.
            messageReceiver.putExtra("version", id);
            RongXinApplicationContext.sendBroadcast(messageReceiver);
        }
    }

    /**
     * Wraps the arguments in a MomentMessage, with two fixed 0 values between ctime and
     * accepterAccount, and inserts it. Callers pass msgType 1 for praises and 3 for comments.
     */
    public static void insertPushMessage(String msgId, long id, int msgType, String version, String msgContent, String account, String phone, String ctime, String accepterAccount, String accepterPhoneNum) {
        MomentMessage pushMessage = new MomentMessage(msgId, id, msgType, version, msgContent, account, phone, ctime, 0, 0, accepterAccount, accepterPhoneNum);
        DBMomentMessageTools.getInstance().insert(pushMessage);
    }
}
