/*
 * Loads emoji packages and the emojis inside each package, serving rows from the local database
 * first and falling back to network requests made through EmojiRequestUtil. Package details are
 * fetched per package id by instance methods and pushed to the attached EmojiPackageView. The
 * package list is loaded through static methods and handed to an OnGetEmojiListCallback.
 * Successful responses are written to the database with insert(list, true) before anyone is
 * notified. A static flag shared by all callers stops the package list from being requested again
 * once one request has succeeded in this process.
 */
package com.yuntongxun.plugin.emoji.presenter;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.emoji.dao.DBEmojiPackageDetailTools;
import com.yuntongxun.plugin.emoji.dao.DBEmojiPackageTools;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackage;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetail;
import com.yuntongxun.plugin.emoji.fragment.EmojiPackageView;
import com.yuntongxun.plugin.emoji.model.GetCompListResp;
import com.yuntongxun.plugin.emoji.net.EmojiRequestUtil;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.util.List;

public class EmojiPackagePresenter extends BasePresenter<EmojiPackageView> {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiPackagePresenter.class);

    /**
     * Static, so it spans every presenter instance and every caller of the static loaders; it is
     * cleared only on a successful response, so after a failed request the next load tries the
     * network again.
     */
    private static boolean needRequestEmojiPackage = true; // 是否需要远程请求Emoji包数据


    /**
     * 远程获取Emoji包内含的数据
     */
    private void requestPackageDetail(int packageId) {

        // Any status other than "000000" returns silently, so on failure the view gets no
        // onLoadComplete call at all.
        EmojiRequestUtil.getPackageDetail(packageId, new SimpleCallBack<List<EmojiPackageDetail>>() {
            @Override
            public void onGetResult( ResponseHead head, List<EmojiPackageDetail> list) {
                if (!"000000".equals(head.getStatusCode())) {
                    return;
                }
                // 持久化数据库
                DBEmojiPackageDetailTools.getInstance().insert(list, true);
                // 页面刷新
                if (mView != null) {
                    // The view may have been detached while the request was in flight, hence the
                    // null check; the data is stored in the database either way.
                    mView.onLoadComplete(list);
                }
            }
        });
    }

    /**
     * 根据包ID获取Emoji包内含的数据
     *
     * @param packageId
     */
    public void getPackageDetail(int packageId) {

        // Only negative ids are rejected, so zero passes as a valid package id.
        if (packageId < 0) {
            LogUtil.e(TAG, "packageId params error.");
            return;
        }
        LogUtil.i(TAG, "getPackageDetail packageId:%d", packageId);
        // 从数据库获取Emoji包数据
        List<EmojiPackageDetail> list = DBEmojiPackageDetailTools.getInstance().list(packageId);
        // An empty cached list counts as a miss, so a package with no stored emojis goes to the
        // network and the view is notified only from that callback.
        if (list == null || list.isEmpty()) {
            LogUtil.i(TAG, "getPackageDetail list is empty, then request network data.");
            requestPackageDetail(packageId);
        } else if (mView != null) {
            mView.onLoadComplete(list);
        }
    }

    /**
     * 远程请求所有Emoji包
     * @param callback
     *      Emoji包获取回调
     */
    private static void requestPackage(final OnGetEmojiListCallback callback) {

        // Once a list request has succeeded, later calls return here without ever invoking the
        // callback.
        if (!needRequestEmojiPackage) {
            return;
        }
        // 远程请求Emoji包数据
        EmojiRequestUtil.getCompEmojiList(new SimpleCallBack<GetCompListResp>() {
            @Override
            public void onGetResult(ResponseHead head, GetCompListResp resp) {

                if (!"000000".equals(head.getStatusCode())) {
                    return;
                }
                // 远程请求成功，则不再请求
                needRequestEmojiPackage = false;
                //  持久化数据库
                List<EmojiPackage> list = resp.getList();
                // Stored before notifying, so a later loadPackageFromDB finds these rows in the
                // database.
                DBEmojiPackageTools.getInstance().insert(list, true);
                // 通知界面更新
                if (callback != null) {
                    callback.onLoadComplete(list);
                }
            }
        });
    }

    /**
     * 从数据库或网络获取Emoji包数据
     *
     * @param callback 回调
     */
    public static void loadPackageFromDB(final OnGetEmojiListCallback callback) {

        // 从数据库获取Emoji包
        List<EmojiPackage> list = DBEmojiPackageTools.getInstance().query();
        // 如果数据库中存在Emoji包，则直接回调数据库数据
        if (list != null && !list.isEmpty()) {
            // With cached rows present, a refresh is started with no callback, so newer server
            // data only updates the database and shows up on a later load, while the cached list
            // is returned now.
            requestPackage(null);   // 仅更新数据库数据
            if (callback != null) {
                callback.onLoadComplete(list);
            }
            return;
        }
        LogUtil.i(TAG, "loadPackageFromDB is empty, then request network data.");
        // 远程请求Emoji包数据
        requestPackage(callback);
    }

    /**
     * 获取Emoji包回调
     */
    public interface OnGetEmojiListCallback {

        /**
         * 当获取Emoji包完成时，执行该回调
         *
         * @param list
         *      Emoji包集合
         */
        public void onLoadComplete(List<EmojiPackage> list);
    }
}
