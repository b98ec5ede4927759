/*
 * Loads the current user's personal emojis for an EmojiPersonView, showing rows already in the
 * database while refreshing them from the network, and forwards new uploads to the shared
 * EmojiPersonHelper. The network list is stored with insert(list, true) but never pushed to the
 * view, so fresh data appears only on a later loadEmojiListFromDB. A static flag shared across
 * instances allows only one successful remote fetch per process.
 */
package com.yuntongxun.plugin.emoji.presenter;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.emoji.dao.DBEmojiPersonTools;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.emoji.fragment.EmojiPersonView;
import com.yuntongxun.plugin.emoji.model.GetPersonListResp;
import com.yuntongxun.plugin.emoji.net.EmojiRequestUtil;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.util.List;

public class EmojiPersonPresenter extends BasePresenter<EmojiPersonView> {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiPersonPresenter.class);
    /**
     * Cleared only on a successful response, so a failed fetch is retried on the next load.
     */
    private static boolean needRequestEmojiPerson = true;

    public EmojiPersonPresenter() {
    }

    /**
     * 添加个人表情
     *
     * @param picFilePath
     *      表情对应的路径
     */
    public void addPersonEmoji(String picFilePath) {
        // Uses the helper's overload that takes no callback, so this presenter's view is not told
        // the upload result.
        EmojiPersonHelper.getInstance().uploadEmoji(picFilePath);
    }

    /**
     * 远程请求停个人表情
     */
    private void getPersonEmojiList() {

        if (!needRequestEmojiPerson) {
            return;
        }
        EmojiRequestUtil.getPersonEmojiList(new SimpleCallBack<GetPersonListResp>() {
            @Override
            public void onGetResult(ResponseHead head, GetPersonListResp resp) {
                if (!"000000".equals(head.getStatusCode())) {
                    return;
                }
                needRequestEmojiPerson = false;
                // 持久化数据库
                DBEmojiPersonTools.getInstance().insert(resp.getList(), true);
            }
        });
    }

    /**
     * 从数据库获取个人表情
     */
    public void loadEmojiListFromDB() {

        // 从数据库获取个人表情
        List<EmojiPerson> list = DBEmojiPersonTools.getInstance().query();
        // 如果数据库中没有个人表情，则远程获取个人表情
        if (list == null || list.isEmpty()) {
            LogUtil.i(TAG, "loadEmojiListFromDB list is empty, then request network data.");
            // On an empty database the view gets no onLoadComplete from this call; the fetched
            // list only fills the database.
            getPersonEmojiList();
        } else {
            // With cached rows, the remote fetch runs in the background while the cached list is
            // shown right away.
            getPersonEmojiList();
            // 通知界面刷新
            if (mView != null) {
                mView.onLoadComplete(list);
            }
        }
    }
}
