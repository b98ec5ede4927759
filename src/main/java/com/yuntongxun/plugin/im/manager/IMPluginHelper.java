/*
 * Static entry points through which the IM module asks the host app for display data and actions.
 * Each method reads a listener from the IMPluginManager singleton, so its result depends on what
 * the host registered there. With nothing registered, each method falls back to its input, null,
 * false or a no-op.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.OnReturnVoipCallback;
import com.yuntongxun.plugin.greendao3.helper.OnReturnSearchCallback;
import com.yuntongxun.plugin.im.R;

public class IMPluginHelper {

    /**
     * A null or empty id is returned unchanged. One fixed account id yields the transfer_file_name
     * string. Otherwise onBindNickName is tried, and a null answer falls back to the raw id.
     */
    public static String initNickName(Context context, String accoutd){
        if (accoutd == null || accoutd.length() == 0){
            return accoutd;
        }
       if(accoutd.equals("~ytxfa")){
           return context.getString(R.string.transfer_file_name);
       }
       else if (IMPluginManager.getManager().onImBindViewListener != null){
            String nickName = IMPluginManager.getManager().onImBindViewListener.onBindNickName(context, accoutd);
            if (nickName != null){
                return nickName;
            }
        }
        return accoutd;
    }


    /**
     * Asynchronous form of initNickName: the name arrives through listener.returnNames. For an
     * empty id, or with no bind listener registered, the callback is never invoked.
     */
    public static void getNickName(Context context, String userId , OnReturnVoipCallback listener) {
        if (userId == null || userId.length() == 0){
            return;
        }
        if(userId.equals("~ytxfa")){
            listener.returnNames(context.getString(R.string.transfer_file_name));

        }
        else if (IMPluginManager.getManager().onImBindViewListener != null){
            IMPluginManager.getManager().onImBindViewListener.onGetNickName(context, userId, listener);
        }
    }


    /**
     * 通讯录搜索
     * @param query
     * @param listener
     */
    public static void onSearchContact(Context context, String query,int fromSource,int dataSource ,  OnReturnSearchCallback listener) {
        // An empty query or a missing search listener returns without calling the callback.
        // Otherwise the query and both source codes go to the host unchanged.
        if (query == null || query.length() == 0){
            return;
        }else if (IMPluginManager.getManager().onSearchContactListen != null){
            IMPluginManager.getManager().onSearchContactListen.onSearchContact(context, query , fromSource, dataSource , listener);
        }
    }

    /**
     * Only title is checked for emptiness, not group. An empty title, or a null answer from the
     * host, makes the method return title.
     */
    public static String initGroupDisplayName(Context context, String group, String title) {
        if (title == null || title.length() == 0){
            return title;
        }
        if (IMPluginManager.getManager().onImBindViewListener != null){
            String groupDName = IMPluginManager.getManager().onImBindViewListener.onBindGroupDisplayName(context, group, title);
            if (groupDName != null){
                return groupDName;
            }
        }
        return title;
    }

    /**
     * Returns false for an empty sender or when no bind listener is registered.
     */
    public static boolean isLocalEmployeExit(String sender) {
        if (sender == null || sender.length() == 0){
            return false;
        }
       if(IMPluginManager.getManager().onImBindViewListener != null){
            return IMPluginManager.getManager().onImBindViewListener.isLocalEmployeExit(sender);
        }
        return false;
    }

    /**
     * This helper and the avatar binder below do nothing when no bind listener is registered.
     */
    public static void initAvatarClickListener(Context context, String from) {
        if(IMPluginManager.getManager().onImBindViewListener != null){
            IMPluginManager.getManager().onImBindViewListener.OnAvatarClickListener(context, from);
        }
    }

    public static void initAvatarBindCallBack(Context context, ImageView imageView, String from) {
        if(IMPluginManager.getManager().onImBindViewListener != null){
            IMPluginManager.getManager().onImBindViewListener.onBindAvatarView(context, imageView, from);
        }
    }

    /**
     * Unlike the name lookups, the host's answer is returned even when null, with no fallback to
     * id.
     */
    public static String getHeadUrlbyId(Context context,String id){
        if (IMPluginManager.getManager().onImBindViewListener != null){
            String url = IMPluginManager.getManager().onImBindViewListener.onBindAvatarByUrl(context, id);
            return url;
        }
        return  null;
    }
    /**
     * Uses the separate OfficialAccountListener, with the same empty-input and null-answer
     * fallbacks as initNickName.
     */
    public static String initOfficialAccountParam(String accoutd, int fromSource){
        if (accoutd == null || accoutd.length() == 0) {
            return accoutd;
        }
        if (null != IMPluginManager.getManager().getOfficialAccountListener()) {
            String nickName = IMPluginManager.getManager().getOfficialAccountListener().initOfficialAccountParam(accoutd, fromSource);
            if (nickName != null) {
                return nickName;
            }
        }
        return accoutd;
    }
}
