/*
 * Each action sends a request through CircleRequestUtil, updates the local praise, comment, post
 * and moment tables in its success callback, and then notifies the attached IMomentDetailView. The
 * view is reached through the inherited mView. Every callback checks it for null, since a reply
 * can arrive after the view has gone. Praise, comment and delete successes also send an app-wide
 * broadcast with the moment id under the extra "version". loadMomentPraiseAndComment reads only
 * the database and sends no request. Of the failure callbacks, only getMoment's reports anything;
 * the others leave both the tables and the view untouched.
 */
package com.yuntongxun.plugin.circle.prsenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.CircleParseHelper;
import com.yuntongxun.plugin.circle.net.CircleRequestUtil;
import com.yuntongxun.plugin.circle.net.JsonObjectCallBack;
import com.yuntongxun.plugin.circle.prsenter.view.IMomentDetailView;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import java.util.List;

public class MomentDetailPresenter extends BasePresenter<IMomentDetailView> {

    /**
     * Fills the given post from local tables only, keyed by the post id as a string (id 42 becomes
     * "42"). hasPraise and hasComment are only ever set to true here, so a post that already had
     * them set keeps them even when the lists come back empty. isPraise, by contrast, is
     * overwritten on every call.
     */
    public void loadMomentPraiseAndComment(Post post) {
        // 从数据库中装载Moment的全部除了Author外的其他回复数据
        String postID = post.getId() + "";

        List<Praise> praiseList = DBPraiseTools.getInstance().queryPraise(postID);
        post.setPraiseList(praiseList);
        if (praiseList != null && praiseList.size() > 0) {
            post.setHasPraise(true);
        }

        post.setPraise(DBPraiseTools.getInstance().isPraise(postID));

        List<Comment> commentList = DBCommentTools.getInstance().queryComment(postID);
        post.setCommentList(commentList);
        if (commentList != null && commentList.size() > 0) {
            post.setHasComment(true);
        }
    }

    public void getMoment(final long id) {
        CircleRequestUtil.getMoment(id, new JsonObjectCallBack() {

            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // Parsing runs before the lookup below, so the post query sees any rows the parser
                // wrote from this response.
                CircleParseHelper.getInstance().parseLoadMomentResult(jsonObject);

                Post queryPost = DBPostTools.getInstance().queryPostById(id);

                if (mView != null) {
                    // A missing local row after parsing is handled the same way as a failed
                    // request: the view is told the moment does not exist.
                    if (queryPost != null) {
                        mView.onMomentRefreshComplete(queryPost);
                    } else {
                        mView.onMomentNotExist();
                    }
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {
                if (mView != null) {
                    mView.onMomentNotExist();
                }
            }
        });
    }

    public void praiseAction(final Moment moment) {
        CircleRequestUtil.praiseAction(moment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // 获取正常结果
                JSONObject data = jsonObject.getJSONObject("data");
                // Only a response whose data holds an id counts as success. Otherwise nothing is
                // stored, the view is not told and no broadcast goes out.
                if (data.containsKey("id")) {
                    // isPraise still holds the state from before this request. True means the
                    // request removed the praise, so the user's own praise row is deleted locally.
                    // False means a praise was added, so the returned data is parsed into the
                    // tables.
                    if (moment.isPraise()) {
                        // 取消点赞
                        Praise selfPraise = DBPraiseTools.getInstance().querySelfPraise(moment.getId() + "");
                        if (selfPraise != null) {
                            DBPraiseTools.getInstance().delete(selfPraise);
                        }
                    } else {
                        // 去点赞
                        CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, moment.getId() + "");
                    }

                    if (mView != null) {
                        // The new state is passed as the negation of moment.isPraise(), which this
                        // callback does not change.
                        mView.onPraise(moment, !moment.isPraise());
                    }

                    Intent praiseIntent = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE");
                    // The id goes out as a string extra here, while delMoment puts it as a long
                    // under the same key, so a receiver must read each broadcast with the matching
                    // getter.
                    praiseIntent.putExtra("version", "" + moment.getId());
                    RongXinApplicationContext.sendBroadcast(praiseIntent);
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {

            }
        });
    }

    public void commentAction(final Moment moment, Comment toComment, String text) {
        CircleRequestUtil.commentAction(moment, toComment, text, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // 获取正常结果
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.containsKey("id")) {
                    // The returned comment data is parsed into the local tables under the moment
                    // id string before the view is told.
                    CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, moment.getId() + "");
                    if (mView != null) {
                        mView.onComment(moment);
                    }

                    Intent commentIntent = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT");
                    commentIntent.putExtra("version", "" + moment.getId());
                    RongXinApplicationContext.sendBroadcast(commentIntent);
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {

            }
        });
    }

    public void delCommentAction(final Moment moment, final Comment comment) {
        CircleRequestUtil.deleteCommentAction(comment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.containsKey("id")) {
                    // The comment is removed locally using the object passed in, not by parsing
                    // the response. The view then gets the same onComment call as after adding a
                    // comment.
                    DBCommentTools.getInstance().delete(comment);

                    if (mView != null) {
                        mView.onComment(moment);
                    }

                    Intent commentIntent = new Intent("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT");
                    commentIntent.putExtra("version", "" + moment.getId());
                    RongXinApplicationContext.sendBroadcast(commentIntent);
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {

            }
        });
    }

    public void delMoment(final Moment moment, final int position) {
        CircleRequestUtil.deleteMoment(moment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // Runs on any successful response without checking its content. It removes the
                // moment, its post, and its praise and comment rows, all keyed by the same moment
                // id.
                DBMomentTools.getInstance().delete(moment);
                DBPostTools.getInstance().deletePostById(moment.getId());
                DBPraiseTools.getInstance().deletePraiseByVersion(moment.getId() + "");
                DBCommentTools.getInstance().deleteCommentByVersion(moment.getId() + "");

                if (mView != null) {
                    mView.onDeleteMomentComplete(moment, position);
                }

                Intent delIntent = new Intent("com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS");
                // The id is put as a long, unlike the string extra used for the praise and comment
                // broadcasts.
                delIntent.putExtra("version", moment.getId());
                RongXinApplicationContext.sendBroadcast(delIntent);
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {

            }
        });
    }

}
