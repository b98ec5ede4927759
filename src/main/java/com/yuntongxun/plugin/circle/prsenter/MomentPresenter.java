/*
 * Pages the moments feed between the server and the local database. getMomentList asks the server,
 * CircleParseHelper classifies the reply, and the presenter then either repeats the request, ends
 * loading, or reads a page from the database through loadMomentsFromDB. The coincidence flag
 * decides whether loadMoments() goes to the network or straight to the database, and an empty
 * database page clears that flag so the next call goes back to the network. Database reads,
 * including the filling of each moment's praise and comment lists, run on an RxJava IO thread, and
 * the result is handed to the view on the main thread. Praise, comment and delete actions update
 * the local tables after a successful request and send no broadcasts.
 */
package com.yuntongxun.plugin.circle.prsenter;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.CircleParseHelper;
import com.yuntongxun.plugin.circle.net.CircleRequestUtil;
import com.yuntongxun.plugin.circle.net.JsonObjectCallBack;
import com.yuntongxun.plugin.circle.prsenter.view.IMomentsView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.NetWorkUtils;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MomentPresenter extends BasePresenter<IMomentsView> {

    private static final String TAG = "RongXin.MomentPresenter";

    /**
     * These load types select the branch taken in loadMomentsFromDB: refresh, network page,
     * default (the result is passed on as is) and database-only page.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD = 2;
    public static final int TYPE_DEFAULT = 3;
    public static final int TYPE_LOAD_DB = 4;

    private long firstMomentId = 0;
    /**
     * Time cursor for database paging. It starts as the current time in milliseconds, written as a
     * string, and doSaveRequestRecord moves it to the last moment's ctime.
     */
    private String lastMomentCreateTime = System.currentTimeMillis() + "";
    private long lastMomentId = 0;

    /**
     * Page size. It starts at 10; doSaveRequestRecord raises it in steps of 10 or resets it to 10.
     */
    private int limitCount = 10;

    /**
     * Set true when the server reply is classed REQUEST_COINCIDENCE. While it is set, loadMoments
     * reads from the database instead of the network. An empty database page clears it again.
     */
    private boolean coincidence = false;

    public void refreshMoments() {
        // Resets the static retry id and the three per-user preference counters to 0, then asks
        // for the first page with msgId 0 and an empty time. The database read that follows the
        // reply therefore gets an empty string as its time.
        CircleParseHelper.requestAgainId = 0;
        ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_MSG_ID_" + AppMgr.getUserId(), 0).apply();
        ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_PRAISE_ID_" + AppMgr.getUserId(), 0).apply();
        ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_COMMENT_ID_" + AppMgr.getUserId(), 0).apply();
        getMomentList(TYPE_REFRESH, 0, "", limitCount, 1);


    }

    public void loadMoments() {
        // In database mode this reads limitCount rows with lastMomentCreateTime as the time.
        // Otherwise it asks the server, starting from requestAgainId.
        if (coincidence) {
            loadMomentsFromDB(limitCount, lastMomentCreateTime, TYPE_LOAD_DB);
        } else {
            getMomentList(TYPE_LOAD, CircleParseHelper.requestAgainId, lastMomentCreateTime, limitCount, 1);
        }
    }


    public void getAllCaregory(){
        CircleRequestUtil.getAllCategory(new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                LogUtil.d("---MomentPresenter-getAllCaregory--"+jsonObject.toJSONString());
                if (jsonObject.containsKey("status")) {
                    String status = jsonObject.getString("status");
                    if(status.equals("000000")){

                    }
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {
                LogUtil.d("MomentPresenter"+errorCode+errorMsg);

            }
        });
    }

    public void getMomentList(final int type, long msgId, final String time, final int limit, int loadType) {
        if (NetWorkUtils.IsNetWorkEnable(RongXinApplicationContext.getContext())) {

        }

        CircleRequestUtil.getMomentList(msgId, limit, loadType, new JsonObjectCallBack() {

            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // The parse result picks the next step. COINCIDENCE and CONTINUE set the flag and
                // fall through to a database read. AGAIN repeats the request from requestAgainId
                // with the same type, time and limit. END only tells the view that loading is
                // complete. Any other value also falls through to the database read.
                int result = CircleParseHelper.getInstance().parseLoadMomentListResult(jsonObject);
                if (result == CircleParseHelper.REQUEST_COINCIDENCE) {
                    coincidence = true;
                } else if (result == CircleParseHelper.REQUEST_CONTINUE) {
                    coincidence = false;
                } else if (result == CircleParseHelper.REQUEST_AGAIN) {
                    coincidence = false;
                    // Repeats the request with a fresh callback, and loadType is fixed to 1 here.
                    // The chain goes on for as long as the parser keeps returning REQUEST_AGAIN.
                    getMomentList(type, CircleParseHelper.requestAgainId, time, limit, 1);
                    return;
                } else if (result == CircleParseHelper.REQUEST_END) {
                    if (type == TYPE_REFRESH) {
                        if (mView != null) {
                            mView.onLoadComplete();
                        }
                        return;
                    }

                    if (mView != null) {
                        mView.onLoadComplete();
                    }
                    return;
                }
                loadMomentsFromDB(limit, time, type);
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {
                // A failed request only ends loading in the view; coincidence and the cursors keep
                // their values.
                if (mView != null) {
                    mView.onLoadEnd();
                }
            }
        });
    }


    public void loadMomentsFromDB(final int limit, final String loadTime, final int type) {
        // The emitter never calls onComplete, so the subscriber sees exactly one list or one
        // error.
        Observable.create(new ObservableOnSubscribe<List<Moment>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Moment>> sub) throws Exception {
                // Runs on the IO thread. If this returned null, RxJava 2 would route a
                // NullPointerException to the error consumer below. That consumer only logs it, so
                // the view would get no callback.
                List<Moment> moments = loadMoments(limit, loadTime);
                sub.onNext(moments);
            }

            //subscribeOn(Schedulers.io), 被订阅者在IO线程进行， 这里就是emitter.onNext(result)被放到IO线程进行
//observeOn(AndroidSchedulers.mainThread()), 观察者在主线程进行， 这里就是subscribe(result)这个函数在主线程进行
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Moment>>() {
            @Override
            public void accept(List<Moment> result) throws Exception {
                if (mView != null) {
                    // An empty page means something different for each type. For a refresh it ends
                    // loading. For a network page it calls loadMoments() again. For a database
                    // page it first clears coincidence, so that the retry goes to the server.
                    switch (type) {
                        case TYPE_REFRESH:
                            if (result != null && result.size() <= 0) {
                                mView.onLoadEnd();
                            } else {
                                mView.onRefreshMomentsComplete(result);
                            }
                            break;
                        case TYPE_LOAD:
                            if (result != null && result.size() <= 0) {
                                // coincidence is false here, so this asks the server again with
                                // lastMomentCreateTime, because this callback does not move the
                                // cursor.
                                loadMoments();
                            } else {
                                mView.onLoadMomentsComplete(result);
                            }
                            break;
                        case TYPE_DEFAULT:
                            mView.onLoadMomentsDefault(result);
                            break;
                        case TYPE_LOAD_DB:
                            // Example: coincidence is true and the database returns 0 rows.
                            // coincidence becomes false, and loadMoments() then calls
                            // getMomentList(TYPE_LOAD, requestAgainId, lastMomentCreateTime,
                            // limitCount, 1).
                            if (result.size() <= 0) {
                                coincidence = false;
                                loadMoments();
                            } else {
                                mView.onLoadMomentsComplete(result);
                            }
                            break;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.printErrStackTrace(TAG, throwable, "get Exception On");
            }
        });
    }



    /**
     * Called on the IO thread from loadMomentsFromDB. The returned moments already have their
     * praise and comment lists attached.
     */
    public List<Moment> loadMoments(int limit, String loadTime) {
        List<Moment> retList = DBMomentTools.getInstance().loadMoments(limit, loadTime);
        queryAllPraiseAndComment(retList);
        return retList;
    }


    public void queryAllPraiseAndComment(List<Moment> retList) {
        // A null or empty list is left as it is.
        if (retList != null && retList.size() >= 1) {
            for (Moment moment : retList) {
                // 从数据库中装载Moment的全部除了Author外的其他回复数据
                String momentId = moment.getId() + "";

                // Each moment costs three queries keyed by its id as a string. hasPraise and
                // hasComment are only raised, never cleared, while isPraise is overwritten.
                List<Praise> praiseList = DBPraiseTools.getInstance().queryPraise(momentId);
                moment.setPraiseList(praiseList);
                if (praiseList != null && praiseList.size() > 0) {
                    moment.setHasPraise(true);
                }

                moment.setPraise(DBPraiseTools.getInstance().isPraise(momentId));

                List<Comment> commentList = DBCommentTools.getInstance().queryComment(momentId);
                moment.setCommentList(commentList);
                if (commentList != null && commentList.size() > 0) {
                    moment.setHasComment(true);
                }
            }
        }
    }

    public void doSaveRequestRecord(boolean isRefresh, List<Moment> moments) {
        // changeFirstId stays true only if every moment was sent by the current user. exitMoments
        // counts the leading run of the user's own moments before the first one from another
        // sender.
        boolean changeFirstId = true;
        int exitMoments = 0;

        // 查找列表中第一个非本人发送的动态
        for (Moment moment : moments) {
            if (!AppMgr.getUserId().equals(moment.getSender())) {
                changeFirstId = false;
                firstMomentId = moment.getId();
                break;
            } else {
                exitMoments += 1;
            }
        }

        // Example with limitCount at 10: 12 leading own moments gives 12 >= 10, so limitCount
        // becomes 20. A later call with 25 makes it 30. Any run below 10 puts it back to 10, and a
        // refresh always does.
        if (exitMoments >= limitCount) {
            limitCount += 10;
        }

        if (exitMoments < 10) {
            limitCount = 10;
        }

        if (isRefresh) {
            limitCount = 10;
        }

        // An empty list leaves firstMomentId, the time cursor and lastMomentId unchanged. If no
        // moment came from another sender, the first moment's id is used instead.
        if (moments.size() > 0) {
            if (changeFirstId) {
                firstMomentId = moments.get(0).getId();
            }

            Moment lastMoment = moments.get(moments.size() - 1);
            // The last element of the list supplies the next cursor, so the caller's list order
            // decides which ctime is kept.
            lastMomentCreateTime = lastMoment.getCtime();
            lastMomentId = lastMoment.getId();
        }

    }



    public void praiseAction(final Moment moment) {
        CircleRequestUtil.praiseAction(moment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                // 获取正常结果
                JSONObject data = jsonObject.getJSONObject("data");
                // Unlike MomentDetailPresenter, the returned data is parsed into the tables
                // whether the request added or removed the praise, and no own praise row is
                // deleted. The view gets the negated isPraise value.
                if (data.containsKey("id")) {
                    CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, moment.getId() + "");
                    if (mView != null) {
                        mView.onPraise(moment, !moment.isPraise());
                    }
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
                    CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, moment.getId() + "");

                    if (mView != null) {
                        mView.onComment(moment);
                    }
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {

            }
        });
    }

    public void delCommentAction(final Moment moment, Comment comment) {
        CircleRequestUtil.deleteCommentAction(comment, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject jsonObject) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.containsKey("id")) {
                    // Here the comment is not deleted locally by object. The tables change only
                    // through parsing the returned data.
                    CircleParseHelper.getInstance().parsePraiseAndCommentArray(data, moment.getId() + "");
                    if (mView != null) {
                        mView.onComment(moment);
                    }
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
                // Same local cleanup as MomentDetailPresenter.delMoment, run on any successful
                // response, but with no broadcast.
                DBMomentTools.getInstance().delete(moment);
                DBPostTools.getInstance().deletePostById(moment.getId());
                DBPraiseTools.getInstance().deletePraiseByVersion(moment.getId() + "");
                DBCommentTools.getInstance().deleteCommentByVersion(moment.getId() + "");

                if (mView != null) {
                    mView.onDeleteMomentComplete(moment, position);
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {

            }
        });
    }
}
