/*
 * Loads a paged list of posts for one account and hands each page to the view. getPosts asks the
 * server for posts from the cursor lastMsgId, and the parse helper stores them. loadPostFromDB
 * then reads up to limit posts from the local database and reports them as a refresh or a
 * load-more result. lastMsgId is the shared paging cursor: only setPostTime advances it, to the id
 * of the last post in a page, and a refresh resets it to -1. addPostNewEntrance keeps a single
 * marker post with msgType -1 at the head of a list.
 */
package com.yuntongxun.plugin.circle.prsenter;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.CircleParseHelper;
import com.yuntongxun.plugin.circle.net.CircleRequestUtil;
import com.yuntongxun.plugin.circle.net.JsonObjectCallBack;
import com.yuntongxun.plugin.circle.prsenter.view.IPostView;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PostPresenter extends BasePresenter<IPostView> {

    /**
     * Date of the previously visited post during a setPostTime pass; each call resets these to 0.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Paging cursor: -1 starts from the first page; setPostTime moves it to the last post id, and
     * a refresh puts it back to -1.
     */
    private long lastMsgId = -1;
    /**
     * Page size, used by both the server request and the database query.
     */
    private int limit = 10;
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD = 2;

    public void getPosts(final String account, final int type){
        // Stored per account under a key ending in the account; 0 when nothing has been saved yet.
        final long lastMessageTime = ECPreferences.getSharedPreferences().getLong("lmsgId_" + account, 0);
        CircleRequestUtil.getPosts(account, lastMsgId, lastMessageTime, limit, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject result) {
                int parseResult = CircleParseHelper.getInstance().parseLoadPostResult(account, result);
                // 3: new posts stored, 2: nothing more to load
                switch (parseResult){
                    case CircleParseHelper.REQUEST_CONTINUE:
                        // A refresh rewinds the cursor before reading, so the view gets the first
                        // page again even after it has paged forward.
                        if(type == TYPE_REFRESH){
                            lastMsgId = -1;
                        }
                        loadPostFromDB(account, type);
                        break;
                    // Only onLoadEnd is called here; there is no database read and no complete
                    // callback.
                    case CircleParseHelper.REQUEST_END:
                        if (mView != null) {
                            mView.onLoadEnd();
                        }
                        break;
                }
            }

            // On failure, posts already stored are read from the local database so the view still
            // gets a completion callback for this request.
            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {
                if(type == TYPE_REFRESH){
                    lastMsgId = -1;
                }
                loadPostFromDB(account, type);
            }
        });
    }

    public void loadPostFromDB(final String account, final int type){
        // A null query result counts as no data, and the branch below delivers an empty list so
        // the view still completes.
        if(DBPostTools.getInstance().getPostList(account, limit, lastMsgId) != null){
            // Single.just takes an already computed value, so the query runs on the calling
            // thread; observeOn moves the delivery to the view onto the main thread.
            Single.just(DBPostTools.getInstance().getPostList(account, limit, lastMsgId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Post>>() {
                        @Override
                        public void accept(List<Post> posts) throws Exception {
                            if (mView != null) {
                                // A type other than TYPE_REFRESH or TYPE_LOAD produces no
                                // callback.
                                switch (type){
                                    case TYPE_REFRESH:
                                        mView.onRefreshPostComplete(posts);
                                        break;
                                    case TYPE_LOAD:
                                        mView.onLoadPostComplete(posts);
                                        break;
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors are only printed, and the view gets no callback.
                            throwable.printStackTrace();
                        }
                    });
        } else {
            if (mView != null) {
                switch (type){
                    case TYPE_REFRESH:
                        mView.onRefreshPostComplete(new ArrayList<Post>());
                        break;
                    case TYPE_LOAD:
                        mView.onLoadPostComplete(new ArrayList<Post>());
                        break;
                }
            }
        }
    }

    /**
     * A post's time must be a decimal millisecond string, or parseLong throws. Example: posts on 5
     * Mar, 5 Mar and 4 Mar get show-time flags true, false, true. The date fields are reset to 0
     * first, so the first post always shows its time.
     */
    public void setPostTime(List<Post> posts) {
        currentYear = 0;
        currentMonth = 0;
        currentDay = 0;
        for (Post post : posts) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(Long.parseLong(post.getTime())));
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are 0-based; adding 1 gives 1 to 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            post.setYear(year);
            post.setMonth(month);
            post.setDay(day);
            if (currentYear == year && currentMonth == month && currentDay == day) {
                post.setIsshowTime(false);
            } else {
                post.setIsshowTime(true);
            }
            currentYear = year;
            currentMonth = month;
            currentDay = day;
            // Posts without an id leave the cursor unchanged, so it ends at the last non-null id
            // in list order.
            if(post.getId() != null)
                lastMsgId = post.getId();
        }
    }

    public void addPostNewEntrance(List<Post> posts) {
        // Any existing marker is removed first, so repeated calls keep exactly one marker at index
        // 0.
        if (posts.size() > 0 && posts.get(0).getMsgType() == -1) {
            posts.remove(0);
        }
        Post post = new Post();
        post.setTime(System.currentTimeMillis() + "");
        post.setMsgType(-1);
        posts.add(0, post);
    }
}
