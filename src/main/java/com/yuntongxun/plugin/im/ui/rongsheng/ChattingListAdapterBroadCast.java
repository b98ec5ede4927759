/*
 * Shows broadcast messages from a database cursor fetched by sid, drawing each row through a
 * holder chosen by message type. setSid has to come before notifyChange, because initCursor
 * queries with the current sid and notifyChange skips the query while it is empty. notifyChange
 * calls closeCursor before it queries again. getItemViewType maps each message's ECMessage type to
 * a BR_IM_* code. getView inflates and binds text and image rows and gives every other type an
 * empty View. onDestroy calls closeCursor.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingRowType;
import com.yuntongxun.plugin.im.ui.rongsheng.hold.BrImageRowViewHolder;
import com.yuntongxun.plugin.im.ui.rongsheng.hold.BrTxtViewHold;

public class ChattingListAdapterBroadCast extends CCPListAdapter<RXMessage> {

    private static final String TAG = "RongXin.ChattingListAdapterBroadCast";

    //这是自己数据部分
    public static final int BR_IM_TXT = 1; //文本消息
    public static final int BR_IM_VOICE = 2; //语音消息
    public static final int BR_IM_IMAGE = 3; //图片
    public static final int BR_IM_FILE = 4; // 文件
    public static final int BR_IM_CMD = 5; // 透传消息
    public static final int BR_IM_LOCATION = 6; // 位置消息
    public static final int BR_IM_VIDEO = 7; // 视频信息
    public static final int BR_IM_RICH_TEXT = 8; // 富文本信息


    public LayoutInflater mInflater;
    /**
     * Cursor from the last initCursor; getCount reports its row count, or 0 while it is null.
     */
    private Cursor mCursor;
    private Context context;
    /**
     * Starts empty, so notifyChange() only redraws and does not query until setSid supplies a
     * value.
     */
    private String sid = "";

    public ChattingListAdapterBroadCast(Context context, RXMessage object) {
        super(context, object);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

    }

    /**
     * Calls closeCursor, then the override below with the stored sid; that override ignores the
     * boolean.
     */
    public void notifyChange() {
        closeCursor();
        notifyChange(sid, false);
    }

    public void onDestroy() {
        closeCursor();
    }

    /**
     * 当数据有变动，应该被调用刷新数据库
     *
     * @param account
     */
    @Override
    protected void notifyChange(String account, boolean isGroup) {
        // An empty account skips the query and only notifies the list.
        if (!TextUtil.isEmpty(account)){
            initCursor();
        }
        super.notifyDataSetChanged();
    }

    public void setSid(String sid){
        this.sid = sid;
    }
    @Override
    protected void initCursor() {
        // The cursor goes to the base class through setCursor; getItem(RXMessage, Cursor) below
        // turns its rows into messages.
        mCursor = DBECMessageTools.getInstance().getBroadCastCursor(sid);
        LogUtil.e(TAG,mCursor != null ? mCursor.getCount()+"" : "0" );
        setCursor(mCursor);
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    protected RXMessage getItem(RXMessage object, Cursor cursor) {
        RXMessage msg = new RXMessage();
        msg.setCursor(cursor);
        return msg;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a TXT message this gives BR_IM_TXT (1). A new row then inflates br_im_txt and stores
        // a BrTxtViewHold as its tag, and a recycled row reads that holder back from the tag.
        final int type = getItemViewType(position);
        RXMessage rxMessage = getItem(position);
        BrTxtViewHold textViewHold = null;
        BrImageRowViewHolder brImageRowViewHolder = null;
        if (convertView == null) {
            switch (type) {
                case BR_IM_TXT:
                    convertView = mInflater.inflate(R.layout.br_im_txt, null);
                    textViewHold = new BrTxtViewHold(convertView);
                    convertView.setTag(textViewHold);
                    break;

                case BR_IM_IMAGE:
                    convertView = mInflater.inflate(R.layout.br_im_image, null);
                    brImageRowViewHolder = new BrImageRowViewHolder(convertView);
                    convertView.setTag(brImageRowViewHolder);
                    break;
                default:
                    // Types other than text and image get an empty View with no tag and no
                    // binding.
                    convertView = new View(context);
                    break;
            }

        } else {
            switch (type) {
                case BR_IM_TXT:
                    textViewHold = (BrTxtViewHold) convertView.getTag();
                    break;
                case BR_IM_IMAGE:
                    brImageRowViewHolder = (BrImageRowViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }

        }
        // Binding runs for both new and recycled rows, so each holder shows the message at this
        // position.
        switch (type) {
            case BR_IM_TXT:
                textViewHold.init(context, rxMessage, position);
                break;
            case BR_IM_IMAGE:
                brImageRowViewHolder.init(context, rxMessage, position);
            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return ChattingRowType.values().length;
    }


    @Override
    public int getItemViewType(int position) {
        // Any exception while reading the item or its type is printed, and the row falls back to
        // type 0, which getView draws as an empty View.
        try {
            RXMessage rxMessage = getItem(position);
            return getChattingMessageType(rxMessage.getType(), rxMessage);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Compares the type against each listed ECMessage type, e.g. IMAGE gives 3. A type not listed,
     * including null, gives 0; msg is not used.
     */
    public int getChattingMessageType(ECMessage.Type type, RXMessage msg) {
        if (type == ECMessage.Type.VOICE) {
            return BR_IM_VOICE;
        }
        if (type == ECMessage.Type.IMAGE) {
            return BR_IM_IMAGE;
        }

        if (type == ECMessage.Type.FILE) {
            return BR_IM_FILE;
        }

        if (type == ECMessage.Type.CMD) {
            return BR_IM_CMD;
        }

        if (type == ECMessage.Type.TXT) {
            return BR_IM_TXT;
        }

        if (type == ECMessage.Type.LOCATION) {
            return BR_IM_LOCATION;
        }

        if (type == ECMessage.Type.VIDEO) {
            return BR_IM_VIDEO;
        }

        if (type == ECMessage.Type.RICH_TEXT) {
            return BR_IM_RICH_TEXT;
        }


        return 0;
    }

    /**
     * Sets the shared MediaPlayTools voice position to -1 and its message id to empty, then stops
     * playback.
     */
    public void palyPause() {
        MediaPlayTools.getInstance().mVoicePosition = -1;
        MediaPlayTools.getInstance().mVoiceMsgid = "";
        MediaPlayTools.getInstance().stop();
    }
}
