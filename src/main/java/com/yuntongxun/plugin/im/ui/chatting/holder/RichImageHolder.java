/*
 * Binds a chat row that shows an image together with rich text carried in the message's user data.
 * initBaseHolder looks up the row's views and picks the row type and progress bar from the
 * direction flag. init then fills the text and, for messages that are not burn messages, the
 * image. It also tags the click area and attaches the adapter's click and long-click listeners to
 * it. initBaseHolder has to run first, because init writes into the views it finds.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

public class RichImageHolder extends ImageRowViewHolder {

    private static final String TAG = "." + RichImageHolder.class.getSimpleName();

    public CCPTextView richText;
    public RichImageHolder(int contentType) {
        super(contentType);
    }

    /**
     * An incoming row (from true) gets type 26 and the download bar; an outgoing row gets type 27
     * and the upload bar. The holder itself is returned so the call can be chained.
     */
    public ImageRowViewHolder initBaseHolder(View rootView, boolean from) {
        super.initBaseHolder(rootView);
        richText = rootView.findViewById(R.id.rich_txt);
        //图片
        chattingContentIv = rootView.findViewById(R.id.chatting_content_iv);
        //点击区域
        chatting_click_area = rootView.findViewById(R.id.chatting_click_area);
        //阅后即焚倒计时时间容器
        maskViewContainer = rootView.findViewById(R.id.ll_mask);
        //用户userData
        chattingUser = rootView.findViewById(R.id.chatting_user_tv);// 用户userData
        //阅后即焚黑色遮罩
        chattingMaskView = rootView.findViewById(R.id.chatting_maskview);
        //下载进度条
        if(from) {
            type = 26;
            progressBar = rootView.findViewById(R.id.downloading_pb);
        } else {
            type = 27;
            progressBar = rootView.findViewById(R.id.uploading_pb);
        }
        return this;
    }

    public void init(ChattingFragment fragment, RXMessage msg, int pos) {
        // This runs the override below, so the rich text is set before the image is shown.
        initBaseImageRowView(msg);

        // Burn messages do not get their image loaded here; only the base image row setup touches
        // them.
        if (!msg.isBurnMessage()) {
            showImageView(fragment.getContext(), msg);
        }

        // The tag carries the message, the picture tag type and the list position, so the shared
        // adapter listener can tell which row was pressed.
        ViewHolderTag tag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_VIEW_PICTURE, pos);

        chatting_click_area.setTag(tag);

        View.OnClickListener onClickListener = fragment.getChattingAdapter().getOnClickListener();
        chatting_click_area.setOnClickListener(onClickListener);

        View.OnLongClickListener onLongClickListener = fragment.getChattingAdapter().getOnLongClickListener();
        chatting_click_area.setOnLongClickListener(onLongClickListener);

    }

    @Override
    public void initBaseImageRowView(RXMessage msg) {
        super.initBaseImageRowView(msg);
        // The sMsgType value selects the layout of the user data. For "11" the text is read with
        // getValuetByKey under content; any other value reads Rich_text with getResultByKey.
        String userData = msg.getUserData();
        String msgType = UserData.getInstance().getValuetByKey(userData, "sMsgType");
        String content = "";
        //两种结构不同的富文本串兼容处理
        if(msgType.equals("11")){
            content = UserData.getInstance().getValuetByKey(userData, "content");
        } else {
            content = UserData.getInstance().getResultByKey(userData, "Rich_text");
        }

        if(!TextUtil.isEmpty(content)) {
            try {
                // Content is expected in Base64; if decoding throws, the raw string is shown as it
                // is.
                byte[] textByte = Base64.decode(content);
                // The decoded bytes are turned into text with the platform default charset.
                String text = new String(textByte);
                richText.setText(text);
            } catch (Exception e) {
                e.printStackTrace();
                richText.setText(content);
            }
        } else {
            // Empty content clears the view, so a reused row does not keep the previous message's
            // text.
            richText.setText("");
        }

    }


    @Override
    protected void onLayoutParamsInset(int width, int height) {
        // Only the image view is resized, and it gets brand-new LinearLayout params, so any
        // margins or weight it had before are dropped.
        LinearLayout.LayoutParams maskViewParam = new LinearLayout.LayoutParams(width, height);
        chattingContentIv.setLayoutParams(maskViewParam);
    }
}
