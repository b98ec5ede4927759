/*
 * Forwards red-packet and money-transfer actions from the chat layer to one pluggable
 * OnIMRedPacketListener, and builds local image messages. The listener lives in a static field, so
 * setOnIMRedPacketListener must run before the forwarding methods do anything. Until then each
 * void method is a no-op and each query returns a fixed default. Instances come from getInstance,
 * but the public constructor allows others too, and all of them share the same listener.
 * CreateImageMessage does not touch the listener at all.
 */
package com.yuntongxun.plugin.im.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.OnIMRedPacketListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketUtil {

    /**
     * Created lazily by getInstance; the second null check inside the lock keeps two racing
     * threads from both constructing an instance.
     */
    private static RedPacketUtil mRedPacketUtil=null;
    /**
     * Static rather than per instance, so whichever listener was set last serves every caller,
     * including the static handle methods; null switches every forwarding method to its default.
     */
    private static OnIMRedPacketListener onIMRedPacketListener=null;

    // 红包请求码
    public final static int REQUEST_CODE_SEND_MONEY = 51;
    // 转账请求码
    public final static int REQUEST_CODE_SEND_TRANSFER = 52;

    public static RedPacketUtil getInstance() {
        if (mRedPacketUtil ==null) {
            synchronized (RedPacketUtil.class) {
                if (mRedPacketUtil ==null) {
                    mRedPacketUtil = new RedPacketUtil();
                }
            }
        }

        return  mRedPacketUtil;
    }



    private String TAG = "RedPacketUtil";
    public RedPacketUtil() {

    }

    public OnIMRedPacketListener getOnIMRedPacketListener() {
        return onIMRedPacketListener ;
    }

    /**
     * Writes the static field, so it replaces the listener for all instances at once; passing null
     * turns forwarding off again.
     */
    public void setOnIMRedPacketListener(OnIMRedPacketListener onIMRedPacketListener) {
        RedPacketUtil.onIMRedPacketListener =onIMRedPacketListener;
    }

    public void init() {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.init();
        }
    }

    public void setScanResultCardNumber(String cardNumber)
    {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.setScanResultCardNumber(cardNumber);
        }
    }

    public void setScanResultIDNumber(String idCard, String name) {
        if(onIMRedPacketListener!=null) {
            onIMRedPacketListener.setScanResultIDNumber(idCard,name);
        }
    }

    public void setGroupMember(String buddyid) {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.setGroupMember(buddyid);
        }
    }

    /**
     * Returns null when the path does not exist or names an empty file, so callers must check
     * before sending. Otherwise the body carries the file name, extension and local path and is
     * marked as not a high-definition picture.
     */
    public  ECMessage CreateImageMessage(String fility)
    {
        File file = new File(fility);
        if ((file.exists()) && (file.length() > 0L)) {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
            ECImageMessageBody imageMessageBody = new ECImageMessageBody();
            imageMessageBody.setFileName(DemoUtils.getFilename(fility));
            imageMessageBody.setFileExt(DemoUtils.getExtensionName(fility));
            imageMessageBody.setLocalUrl(fility);
            imageMessageBody.setIsHPicture(false);
            msg.setBody(imageMessageBody);
            UserData userData = UserData.getInstance();
            // The UserData object comes from a shared getInstance, so it is cleared before
            // create() to keep values from an earlier message out of this one.
            userData.clear();
            JSONObject json = new JSONObject();
            try {
                BitmapFactory.Options options = DemoUtils.getBitmapOptions(fility);
                String imginfo = "outWidth://" + options.outWidth + ",outHeight://" + options.outHeight + ",THUMBNAIL://";
                json.put("sMsgType", "11");
                json.put("imginfo", imginfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.setUserData(userData.create());

            return msg;

        }
        return  null;
    }

    public void startOpenRedPacket(Activity from, String myid, boolean isqun) {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.startOpenRedPacket(from,  myid,  isqun);
        }
    }

    public void openRedPacket(AbsRongXinActivity fromcontext, RXMessage rxMessage) {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.openRedPacket(fromcontext,rxMessage);
        }
    }


    public void  sendRedPacketAckMessage(Context fromcontext,String sessionid,String myid, String businessData) {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.sendRedPacketAckMessage(fromcontext,sessionid,myid,businessData);
        }
    }

    public void openTransfer(Context fromcontext,RXMessage rxMessage) {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.openTransfer(fromcontext,rxMessage);
        }
    }

    public void  startTransfer(Activity from,String myid) {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.startTransfer(from,myid);
        }
    }

    public void  startChangeActivity(Activity from) {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.startChangeActivity(from);
        }
    }

    /**
     * Yields null when no listener is set; otherwise whatever the listener returns for this
     * message.
     */
    public JSONObject isRedPacketMessage(RXMessage message)
    {
        JSONObject json = null;
        if(onIMRedPacketListener !=null) {
            json = onIMRedPacketListener.isRedPacketMessage(message);
        }

        return json;
    }

    public JSONObject getRedPacketAckMessageUserData(RXMessage message)
    {
        JSONObject json = null;
        if(onIMRedPacketListener !=null) {
            json = onIMRedPacketListener.getRedPacketAckMessageUserData(message);
        }

        return json;

    }

    /**
     * Defaults to false without a listener, so no user data string is treated as a red-packet
     * acknowledgement.
     */
    public boolean isRedPacketAckMessage(String userdata)
    {
        boolean isRedPacketAckMessage = false;
        if (onIMRedPacketListener != null) {
            isRedPacketAckMessage = onIMRedPacketListener.isRedPacketAckMessage(userdata);
        }

        return isRedPacketAckMessage;
    }


    public JSONObject isTransferMsg(RXMessage message)
    {
        JSONObject json = null;
        if(onIMRedPacketListener !=null) {
            json = onIMRedPacketListener.isTransferMsg(message);
        }

        return json;

    }

    /**
     * Unlike the other queries, this defaults to true when no listener is set, so every message
     * then counts as the user's own acknowledgement.
     */
    public boolean isMyAckMessage(RXMessage message, String myrxid)
    {
        boolean ret = true;
        if(onIMRedPacketListener !=null) {
            ret = onIMRedPacketListener.isMyAckMessage(message, myrxid);
        }

        return ret;
    }

    /**
     * Static, so it can be called with an activity result Intent without going through
     * getInstance; it still needs the static listener to have been set.
     */
    public static void  handleSendRedPacketMessage(Context fromcontext,Intent data,String sessionid)
    {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.handleSendRedPacketMessage(fromcontext, data,sessionid);
        }
    }

    /**
     * Same static routing as handleSendRedPacketMessage, but for transfer results.
     */
    public static void  handleSendTransferMessage(Context fromcontext,Intent data,String sessionid)
    {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.handleSendTransferMessage(fromcontext, data,sessionid);
        }
    }

    public void getGruopMember( String groupId ) {
        if(onIMRedPacketListener !=null) {
            onIMRedPacketListener.getGruopMember(groupId);
        }
    }

}
