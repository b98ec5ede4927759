/*
 * Turns server JSON for the colleague circle into Moment, Praise, Comment and Post beans, and
 * writes them through the DB*Tools singletons. A list response runs parseLoadMomentListResult →
 * parseMomentArray → parseMomentObject → parsePraiseAndCommentArray →
 * parsePraiseArray/parseCommentArray. Along that path, entries whose msgType is not 0, 5 or 6
 * delete local rows instead of producing a moment. Post lists take a parallel path through
 * parseLoadPostResult and parsePostArray, where msgType 30 entries remove posts. The list methods
 * return one of the REQUEST_* codes, leave the last parsed id in the static requestAgainId, and
 * save paging ids to ECPreferences keyed by user or sender.
 */
package com.yuntongxun.plugin.circle.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.ArrayList;
import java.util.List;

public class CircleParseHelper {

    /**
     * parseLoadMomentListResult returns this only when DBMomentTools.insertMoments reports true
     * for a non-empty parsed list; a false there yields REQUEST_CONTINUE instead.
     */
    public  static final int REQUEST_COINCIDENCE = 1;//重合
    public static final int REQUEST_END = 2; //请求完毕
    public static final int REQUEST_CONTINUE = 3; //继续请求
    /**
     * Returned when the data array had entries but none became a moment, that is, each entry was a
     * deletion message with msgType other than 0, 5 or 6.
     */
    public static final int REQUEST_AGAIN = 4; //中间存在未删消息，需再次查询

    /**
     * parseMomentObject overwrites this for every entry whose id it reads, deletion entries
     * included, before msgType is checked. After a list parse it therefore holds the last such
     * entry's id. It is static, so every caller shares it.
     */
    public static long requestAgainId;
    private static CircleParseHelper instance;

    /**
     * Lazily creates the single instance; synchronized so that two concurrent first calls cannot
     * build two instances.
     */
    public synchronized static CircleParseHelper getInstance() {
        if (instance == null) {
            instance = new CircleParseHelper();
        }
        return instance;
    }


    /**
     * 解析朋友圈列表&点赞&评论
     *
     * @param jsonObject
     */
    public int parseLoadMomentListResult(JSONObject jsonObject) {
        // count must be present, because fastjson's getInteger returns null for a missing key and
        // unboxing that into int throws. A positive count wipes every stored moment, praise and
        // comment, so the list that follows replaces local state instead of merging with it.
        int count = jsonObject.getInteger("count");
        if(count > 0){
            DBMomentTools.getInstance().deleteAll();
            DBPraiseTools.getInstance().deleteAll();
            DBCommentTools.getInstance().deleteAll();
        }
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        // Parsing has side effects. Deletion entries remove praises, comments or moments, and each
        // moment's p/c arrays replace its stored praises and comments, all before the moments
        // themselves are inserted below.
        List<Moment> momentList = parseMomentArray(jsonArray);
        //保存服务器返回的最新消息、点赞、评论Id
        int lmsgId = jsonObject.getInteger("lMsgId");
        // Each key carries the current user id as a suffix, so accounts on one device keep
        // separate values. All three ids are written even when data is empty, and commit() writes
        // synchronously.
        ECPreferences.getSharedPreferencesEditor().putInt(
                "LOCAL_MSG_ID_" + AppMgr.getUserId(), lmsgId).commit();
        int lPId = jsonObject.getInteger("lPId");
        ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_PRAISE_ID_" + AppMgr.getUserId(), lPId).commit();
        int lCId = jsonObject.getInteger("lCId");
        ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_COMMENT_ID_" + AppMgr.getUserId(), lCId).commit();
        // A non-empty parsed list is inserted and yields REQUEST_COINCIDENCE if insertMoments
        // returns true, else REQUEST_CONTINUE. A non-empty array that produced no moments yields
        // REQUEST_AGAIN, and an empty array yields REQUEST_END. Example: three entries all with
        // msgType 30 delete three moments and return REQUEST_AGAIN.
        if (momentList != null && momentList.size() > 0) {
            if (DBMomentTools.getInstance().insertMoments(momentList)) {
               return REQUEST_COINCIDENCE;
            }
        } else if (jsonArray.size() > 0) {
            if (momentList.size() > 0) {
                return REQUEST_CONTINUE;
            }
            return REQUEST_AGAIN;
        } else {
            return REQUEST_END;
        }
        return REQUEST_CONTINUE;
    }

    /**
     * 解析单条动态结果并保存为帖子
     *
     * @param jsonObject
     * @return
     */
    public Post parseLoadMomentResult(JSONObject jsonObject) {
        // Returns null without storing anything when there is no data key or when data is a
        // deletion message, though the deletion itself still runs. Otherwise the moment is
        // converted with momentToPost and inserted into the post table, not the moment table. Its
        // praises and comments have already been stored by parseMomentObject.
        if (jsonObject.containsKey("data")) {
            Moment moment = parseMomentObject(jsonObject.getJSONObject("data"));
            if (moment != null) {
                Post post = moment.momentToPost();
                DBPostTools.getInstance().insert(post, true);
                return post;
            }
        }
        return null;
    }

    /**
     * Only non-null results are kept, so the returned list is never null but is empty when every
     * entry was a deletion message. A null array throws NullPointerException.
     */
    public List<Moment> parseMomentArray(JSONArray jsonArray) {
        List<Moment> moments = new ArrayList<Moment>();
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            Moment moment = parseMomentObject(jsonArray.getJSONObject(i));
            if (moment != null) {
                moments.add(moment);
            }
        }
        return moments;
    }

    public Moment parseMomentObject(JSONObject jsonObject) {
        Moment moment = new Moment();
        try {
            // Praises and comments are grouped under the moment id as a string, not under the
            // version field stored on the moment. For example, id 1024 makes its praises and
            // comments carry version "1024".
            String version = "" + jsonObject.getLong("id");
            moment.setId(jsonObject.getLong("id"));
            moment.setVersion(jsonObject.getString("version"));
            //记录id
            requestAgainId = moment.getId();
            int msgType = jsonObject.getInteger("msgType");
            //type为0、5、6的为动态，其余为删除消息
            if (msgType == 0 || msgType == 5 || msgType == 6) {
                moment.setMsgType(msgType);
                moment.setSender(jsonObject.getString("sender"));
                moment.setAccount(jsonObject.getString("account"));
                moment.setRevice(jsonObject.getString("revice"));
                moment.setContent(jsonObject.getString("content"));
                moment.setSubject(jsonObject.getString("subject"));
                moment.setFileUrl(jsonObject.getString("fileUrl"));
                moment.setStatus(jsonObject.getInteger("status"));
                moment.setCtime("" + jsonObject.getLong("ctime"));
                moment.setUtime("" + jsonObject.getLong("utime"));
                moment.setItem(jsonObject.getInteger("item"));
                moment.setPhoneNum(jsonObject.getString("phoneNum"));
                moment.setTeamId(jsonObject.getInteger("teamId"));
                moment.setTeamName(jsonObject.getString("teamName"));
                moment.setDomain(jsonObject.getString("domain"));
                moment.setLimit(jsonObject.getInteger("limit"));
                moment.setFaildes(jsonObject.getString("faildes"));
                if(jsonObject.containsKey("userName")){
                    moment.setUserName(jsonObject.getString("userName"));
                }
                // Runs only for real moments, and passes the id-derived version so that praises
                // and comments link back to this moment.
                parsePraiseAndCommentArray(jsonObject, version);
            } else {
                //如删除的msgType
                String content = jsonObject.getString("content");
                // For deletion entries, content holds the target id: a praise id for 21, a comment
                // id for 23, a moment id for 30. Other non-moment types delete nothing, but all of
                // them return null so the caller drops them. A non-numeric content for 30 throws
                // and is caught below, which then returns the partly filled moment instead of
                // null.
                if (msgType == 21) {
                    //删除赞
                    DBPraiseTools.getInstance().deletePraiseById(content);
                } else if (msgType == 23) {
                    //删除评论
                    DBCommentTools.getInstance().deleteCommentById(content);
                } else if (msgType == 30) {
                    DBMomentTools.getInstance().deleteMoment(Long.parseLong(content));
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return moment;
    }

    /**
     * A present array key replaces that moment's stored praises or comments outright. Rows with
     * this version are deleted first, so an empty p or c array clears them. An absent key leaves
     * the stored rows untouched.
     */
    public void parsePraiseAndCommentArray(JSONObject jsonObject, String momentVersion) {
        if (jsonObject.containsKey("p")) {
            JSONArray pArray = jsonObject.getJSONArray("p");
            DBPraiseTools.getInstance().deletePraiseByVersion(momentVersion);
            if (pArray != null && pArray.size() > 0) {
                List<Praise> praises = parsePraiseArray(pArray, momentVersion);
                DBPraiseTools.getInstance().insert(praises, true);
            }
        }
        if (jsonObject.containsKey("c")) {
            JSONArray cArray = jsonObject.getJSONArray("c");
            DBCommentTools.getInstance().deleteCommentByVersion(momentVersion);
            if (cArray != null && cArray.size() > 0) {
                List<Comment> comments = parseCommentArray(cArray, momentVersion);
                DBCommentTools.getInstance().insert(comments, true);
            }
        }
    }

    /**
     * Entries without an id come back null from parsePraiseObject and are skipped, so the list can
     * be shorter than the array.
     */
    public List<Praise> parsePraiseArray(JSONArray jsonArray, String version) {
        List<Praise> praises = new ArrayList<Praise>();
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            Praise praise = parsePraiseObject(jsonArray.getJSONObject(i), version);
            if (praise != null) {
                praises.add(praise);
            }
        }
        return praises;
    }

    /**
     * Returns null unless the entry has an id. msgId and version come from the entry's own msgId
     * when present, else from the parent version. For example, with no msgId and version "1024",
     * they become 1024 and "1024". A non-numeric fallback version throws NumberFormatException,
     * which ends in parseMomentObject's catch.
     */
    public Praise parsePraiseObject(JSONObject jsonObject, String version) {
        Praise praise = null;
        if (jsonObject.containsKey("id")) {
            praise = new Praise();
            praise.setId(jsonObject.getLong("id"));
            if (jsonObject.containsKey("msgId")) {
                praise.setMsgId(jsonObject.getLong("msgId"));
                praise.setVersion("" + jsonObject.getLong("msgId"));
            } else {
                praise.setMsgId(Long.parseLong(version));
                praise.setVersion(version);
            }
            // ctime is kept as the raw string here, whereas parseCommentObject builds it from the
            // numeric value.
            praise.setTime(jsonObject.getString("ctime"));
            praise.setAccount(jsonObject.getString("account"));
            if(jsonObject.containsKey("userName")){
                praise.setUserName(jsonObject.getString("userName"));
            }
        }
        return praise;
    }

    public List<Comment> parseCommentArray(JSONArray jsonArray, String version) {
        List<Comment> comments = new ArrayList<Comment>();
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            Comment comment = parseCommentObject(jsonArray.getJSONObject(i), version);
            if (comment != null) {
                comments.add(comment);
            }
        }
        return comments;
    }


    /**
     * Follows the same id and msgId/version rules as parsePraiseObject. The accepter and name
     * fields are copied only when their keys exist, so a plain comment leaves them unset.
     */
    public Comment parseCommentObject(JSONObject jsonObject, String version) {
        Comment comment = null;
        if (jsonObject.containsKey("id")) {
            comment = new Comment();
            comment.setId(jsonObject.getLong("id"));
            if (jsonObject.containsKey("msgId")) {
                comment.setMsgId(jsonObject.getLong("msgId"));
                comment.setVersion("" + jsonObject.getLong("msgId"));
            } else {
                comment.setMsgId(Long.parseLong(version));
                comment.setVersion(version);
            }
            // If ctime is missing, getLong yields null and string concatenation stores the text
            // "null".
            comment.setTime("" + jsonObject.getLong("ctime"));
            comment.setAccount(jsonObject.getString("account"));
            comment.setContent(jsonObject.getString("content"));
            if (jsonObject.containsKey("accepter")) {
                comment.setAccepterAccount(jsonObject.getString("accepter"));
            }
            if (jsonObject.containsKey("accepterPhoneNum")) {
                comment.setAccepterPhoneNum(jsonObject.getString("accepterPhoneNum"));
            }
            if (jsonObject.containsKey("userName")) {
                comment.setUserName(jsonObject.getString("userName"));
            }
            if (jsonObject.containsKey("accepterName")) {
                comment.setAccepterUserName(jsonObject.getString("accepterName"));
            }
        }
        return comment;
    }

    /**
     * 解析获取到的帖子列表
     *
     * @param sender
     * @param json
     */
    public int parseLoadPostResult(String sender, JSONObject json) {
        // A positive count first clears every stored post of this sender, so the page replaces
        // that sender's posts. count must be present for the unboxing into int.
        int count = json.getInteger("count");
        if(count > 0){
            DBPostTools.getInstance().deletePostBySender(sender);
        }
        // Parsing may delete posts by id for msgType 30 entries.
        JSONArray jsonArray = json.getJSONArray("data");
        // A NumberFormatException from a non-numeric deletion id escapes from here, so neither the
        // insert nor the lmsgId save happens.
        List<Post> posts = parsePostArray(jsonArray);
        DBPostTools.getInstance().insert(posts, true);
        // The key here is "lmsgId" with a lower-case m, not the "lMsgId" of the moment list. It is
        // stored as a long under "lmsgId_" plus the sender whose posts these are (PostPresenter reads it so).
        if (json.containsKey("lmsgId")) {
            long lmsgId = json.getLong("lmsgId");
            ECPreferences.getSharedPreferencesEditor().putLong("lmsgId_" + sender, lmsgId).commit();
        }

        // Only the number of surviving posts matters. A page made entirely of deletions returns
        // REQUEST_END even though the array was non-empty.
        if(posts != null && posts.size() > 0){
            return REQUEST_CONTINUE;
        }else {
            return REQUEST_END;
        }


    }

    /**
     * Entries without an id are skipped, and every other field is copied only when its key is
     * present. An entry with msgType 30 and non-empty content is not kept: its content is parsed
     * as a post id and that post is deleted, so content "77" removes post 77. A msgType 30 entry
     * with empty content is kept as an ordinary post.
     */
    public List<Post> parsePostArray(JSONArray jsonArray) {
        List<Post> posts = new ArrayList<Post>();
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.containsKey("id")) {
                Post post = new Post();
                post.setId(jsonObject.getLong("id"));
                if (jsonObject.containsKey("version")) {
                    post.setVersion(jsonObject.getString("version"));
                }
                if (jsonObject.containsKey("sender")) {
                    post.setSender(jsonObject.getString("sender"));
                }
                if (jsonObject.containsKey("subject")) {
                    post.setSubject(jsonObject.getString("subject"));
                }
                if (jsonObject.containsKey("content")) {
                    post.setContent(jsonObject.getString("content"));
                }
                if (jsonObject.containsKey("fileUrl")) {
                    post.setFileUrl(jsonObject.getString("fileUrl"));
                }
                if (jsonObject.containsKey("ctime")) {
                    post.setTime("" + jsonObject.getLong("ctime"));
                }
                if (jsonObject.containsKey("msgType")) {
                    post.setMsgType(jsonObject.getInteger("msgType"));
                }
                if (jsonObject.containsKey("phoneNum")) {
                    post.setPhoneNum(jsonObject.getString("phoneNum"));
                }
                if (post.getMsgType() == 30 && !TextUtils.isEmpty(post.getContent())) {
                    long removeId = Long.parseLong(post.getContent());
                    DBPostTools.getInstance().deletePostById(removeId);
                } else {
                    posts.add(post);
                }
            }
        }
        return posts;
    }

    /**
     * 解析上传文件获取到的url
     * @param result
     * @return
     */
    public String parseUploadFileUrl(String result) {
        // Stays the empty string when statusCode is missing or is anything other than "000000", or
        // when downloadUrl is absent.
        String fileUrl = "";
        JSONObject jsonObject = JSON.parseObject(result);
        if (!jsonObject.containsKey("statusCode") ||
                !"000000".equals(jsonObject.getString("statusCode"))) {
            return fileUrl;
        }
        if (jsonObject.containsKey("downloadUrl")) {
            fileUrl = jsonObject.getString("downloadUrl");
        }
        return fileUrl;
    }

    /**
     * Builds the local copy of a moment the current user has just published, from the arguments
     * plus the id and version the server returned under data. It saves the copy to the moment
     * table and returns it, or returns null when data or its id is absent.
     */
    public Moment parsePublishMomentResult(String subject, String content, List<String> filePaths, int msgtype, JSONObject json) {
        if (json.containsKey("data")) {
            json = json.getJSONObject("data");
            if (json.containsKey("id")) {
                Moment moment = new Moment();
                moment.setId(json.getLong("id"));
                String version = json.getString("version");
                // ctime is the version with its last three characters dropped, so "12345678" gives
                // "12345". A version shorter than three characters throws
                // StringIndexOutOfBoundsException, and a null one throws NullPointerException;
                // neither is caught here.
                String ctime = version.substring(0, version.length() - 3);
                moment.setVersion(version);
                // Sender, account and phone number are all the current user id, and the receiver
                // is empty.
                moment.setSender(AppMgr.getUserId());
                moment.setRevice("");
                moment.setPhoneNum(AppMgr.getUserId());
                moment.setAccount(AppMgr.getUserId());
                moment.setSubject(subject);
                moment.setContent(content);
                moment.setCtime(ctime);
                moment.setUtime(ctime);
                moment.setMsgType(msgtype);
                // Local file paths are stored as a JSON array string: ["a.jpg","b.jpg"] for two
                // paths, [] for an empty list. A null list throws.
                JSONArray fileArray = new JSONArray();
                for (String filePath : filePaths) {
                    fileArray.add(filePath);
                }
                moment.setFileUrl(fileArray.toString());

                // Name, photo, sex and photo MD5 come from the user's employee record, and the
                // department name from that employee's department. A missed lookup leaves the
                // matching fields unset.
                RXEmployee employee = ImHelperUtil.getInstance().queryEmployeeByAccountOrMTel(AppMgr.getUserId());
                if (employee != null) {
                    moment.setUserName(employee.getUnm());
                    moment.setPhotoUrl(employee.getUrl());
                    moment.setSex(employee.getSex());
                    moment.setPhotoMD5(employee.getMd5());
                    RXDepartment department = ImHelperUtil.getInstance().queryDepartment(employee.getUdid());
                    if (department != null) {
                        moment.setDepartmentName(department.getDnm());
                    }
                }
                DBMomentTools.getInstance().insert(moment);
                return moment;
            }
        }
        return null;
    }
}
