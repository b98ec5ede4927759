/*
 * Renders a chat row holding a text message together with a quotation of an earlier message.
 * initBaseHolder binds the views once and records a row type by direction. init sets the message
 * text, makes its links tappable and wires the adapter's preview and click listeners, then parses
 * the user data as a QuoteModel. setReferenceMessage chooses how to show the quote from its
 * reference type: state notice, text, image, file, friend, or a plain-text fallback. Tapping a
 * quoted image goes through startChattingImageViewAction2, which opens the picture viewer on that
 * single image.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.net.model.QuoteModel;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.model.ChattingRowType;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.okhttp.common.JsonUtil;

import java.io.File;
import java.util.ArrayList;

public class ReferenceViewHolder extends BaseHolder{

    public ReferenceViewHolder(int type) {
        super(type);
    }

    /**
     * Records a ChattingRowType ordinal as the row type; only the non-sent branch binds the state
     * icon and progress bar.
     */
    public BaseHolder initBaseHolder(View view,boolean sent) {
        super.initBaseHolder(view);
        chatting_item = (ViewGroup) view.findViewById(R.id.chatting_item);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        descTextView = (CCPTextView) view.findViewById(R.id.chatting_content_itv);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        chattingContent = view.findViewById(R.id.chatting_content_area);
        referenceNameTV = (TextView) view.findViewById(R.id.reference_name_tv);
        referenceContentTV = (CCPTextView) view.findViewById(R.id.reference_content_tv);
        referenceContentIV = (ImageView) view.findViewById(R.id.reference_content_iv);
        layoutContent = view.findViewById(R.id.layout_content);
        if(sent){
            type = ChattingRowType.REFERENCE_RECEIVED.ordinal();
        }else{
            uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) view.findViewById(R.id.uploading_pb);
            type = ChattingRowType.REFERENCE_TO.ordinal();
        }
        return this;
    }

    private ViewGroup chatting_item;
    public View chattingContent;

    private CCPTextView descTextView;
    private View layoutContent;
    private TextView referenceNameTV;
    private CCPTextView referenceContentTV;
    private ImageView referenceContentIV;

    /**
     * Falls back to a lookup through the base view when initBaseHolder has not bound the view;
     * init reaches the text only through this getter.
     */
    public CCPTextView getDescTextView() {
        if (descTextView == null) {
            descTextView = (CCPTextView) getBaseView().findViewById(R.id.chatting_content_itv);
        }
        return descTextView;
    }

    /**
     * Lazy getter for the quote text, used when setReferenceMessage attaches link handling to a
     * quoted text message.
     */
    public CCPTextView getReferenceContentTV() {
        if (referenceContentTV == null) {
            referenceContentTV = (CCPTextView) getBaseView().findViewById(R.id.reference_content_tv);
        }
        return referenceContentTV;
    }

    public ImageView getChattingState() {
        if (uploadState == null) {
            uploadState = (ImageView) getBaseView().findViewById(R.id.chatting_state_iv);
        }
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) getBaseView().findViewById(R.id.uploading_pb);
        }
        return progressBar;
    }

    public void init(MessagePageAble adapter, RXMessage message, int count) {
        if (message == null) {
            return;
        }
        // The body is cast to ECTextMessageBody, so init expects a text message; any other body
        // type throws a ClassCastException here.
        ECTextMessageBody textMessageBody = (ECTextMessageBody) message.getBody();
        getDescTextView().setText(textMessageBody.getMessage());
        // LinkMovementMethod lets clickable spans in the text receive taps, and the inherited
        // setUrlClickAction attaches the URL handling to them.
        getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());
        /******************* 超链 ****************************/
           setUrlClickAction(getDescTextView().getContext(), getDescTextView());
        /******************************************************/
        BaseAdapter base = adapter.getBaseAdapter();
        // Only a ChattingListAdapter supplies a preview helper; with any other adapter the text
        // gets no preview listener.
        if (base instanceof ChattingListAdapter) {
            ChattingListAdapter report = (ChattingListAdapter) base;
            getDescTextView().setPreviewListener(report.getPreviewHelper());
        }
        // The text and layoutContent share one tag and the same listeners, so a tap on either
        // reaches the adapter with this message and position.
        ViewHolderTag viewHolderTag = ViewHolderTag.createTag(message,
                ViewHolderTag.TagType.TAG_REFERENCE, count);
        getDescTextView().setTag(viewHolderTag);
        getDescTextView().setOnClickListener(adapter.getOnClickListener());
        getDescTextView().setOnLongClickListener(adapter.getOnLongClickListener());
        layoutContent.setTag(viewHolderTag);
        layoutContent.setOnClickListener(adapter.getOnClickListener());
        layoutContent.setOnLongClickListener(adapter.getOnLongClickListener());
        /******************* 引用内容 ****************************/
        QuoteModel quoteDataBean = JsonUtil.parseJsonToBean(message.getUserData(),QuoteModel.class);
        // When parsing yields null, the quote views keep whatever the previous bind put in them.
        if(null != quoteDataBean){
            setReferenceMessage(message, quoteDataBean,adapter);
        }
        /******************************************************/
    }

    public void setReferenceMessage(RXMessage message, QuoteModel quoteDataBean,
                                    MessagePageAble context ) {
        if(null == quoteDataBean){
            return;
        }
        // Uses fromName as given when it is non-empty; otherwise it shows initNickName's result
        // for the sender id with a full-width colon appended.
        String name = !TextUtil.isEmpty(quoteDataBean.getFromName()) ? quoteDataBean.getFromName() : IMPluginHelper.initNickName(referenceContentTV.getContext(), quoteDataBean.getForm()) + "：";
        referenceNameTV.setText(name);
        // Reference types are compared with ECMessage.Type ordinals, so the stored value must
        // follow that enum's order.
        if(quoteDataBean.getReferenceType() == ECMessage.Type.STATE.ordinal()){
            referenceContentTV.setText(quoteDataBean.getMsgContent());
            referenceContentTV.setTextColor(context.getCurrentActivity().getResources().getColorStateList(
                    R.color.ytx_ccp_list_textcolor_time));
            // A tap on a quoted state notice opens the quote's url through WebOpenHelper.
            referenceContentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WebOpenHelper.startOpenUrl(context.getCurrentActivity(),quoteDataBean.getUrl());
                }
            });
            // A long press is forwarded to the description text, which fires the adapter's
            // long-click listener set in init for this message.
            referenceContentTV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    getDescTextView().performLongClick();
                    return true;
                }
            });
            referenceContentTV.setVisibility(View.VISIBLE);
            referenceContentIV.setVisibility(View.GONE);
        }else if(quoteDataBean.getReferenceType() == ECMessage.Type.TXT.ordinal()){
            referenceContentTV.setText(quoteDataBean.getMsgContent());
            // Quoted text gets the same link handling as the main message text.
            referenceContentTV.setMovementMethod(LinkMovementMethod.getInstance());
            /******************* 超链 ****************************/
            setUrlClickAction(referenceContentTV.getContext(), getReferenceContentTV());
            /******************************************************/
            referenceContentTV.setVisibility(View.VISIBLE);
            referenceContentIV.setVisibility(View.GONE);
        } else if(quoteDataBean.getReferenceType() == ECMessage.Type.IMAGE.ordinal()){
            // Prefers an existing local file, then the remote url. If neither is usable no load
            // starts, and the view keeps its earlier image.
            if(!TextUtil.isEmpty(quoteDataBean.getLocalUrl()) && new File(quoteDataBean.getLocalUrl()).exists()){
                Glide.with(referenceContentIV.getContext())
                        .load(quoteDataBean.getLocalUrl())
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .fitCenter()
                        .into(referenceContentIV);
            }else if(!BackwardSupportUtil.isNullOrNil(quoteDataBean.getUrl())){
                Glide.with(referenceContentIV.getContext())
                        .load(quoteDataBean.getUrl())
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .fitCenter()
                        .into(referenceContentIV);
            }
            referenceContentTV.setVisibility(View.GONE);
            referenceContentIV.setVisibility(View.VISIBLE);
            // The viewer is opened with the quote's remote url, not the local path used above for
            // the thumbnail.
            referenceContentIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startChattingImageViewAction2(context.getCurrentActivity(),referenceContentIV, quoteDataBean.getUrl());
                }
            });
            referenceContentIV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    getDescTextView().performLongClick();
                    return true;
                }
            });
        }else if(quoteDataBean.getReferenceType() == ECMessage.Type.FILE.ordinal()){
            // The file icon is chosen by FileUtils from the file name, and the name is shown
            // beside it.
            referenceContentTV.setText(quoteDataBean.getFileName());
            referenceContentIV.setImageResource(FileUtils.getFileTypeRes(quoteDataBean.getFileName()));
            referenceContentTV.setVisibility(View.VISIBLE);
            referenceContentIV.setVisibility(View.VISIBLE);
        }else if(quoteDataBean.getReferenceType() == ECMessage.Type.FRIEND.ordinal()){
            referenceContentTV.setText(quoteDataBean.getMsgContent());
            referenceContentTV.setVisibility(View.VISIBLE);
            referenceContentIV.setVisibility(View.GONE);
        }else{
            // The fallback only sets the text when there is content and does not change the image
            // view's visibility.
            if (!TextUtil.isEmpty(quoteDataBean.getMsgContent())) {
                referenceContentTV.setText(quoteDataBean.getMsgContent());
                referenceContentTV.setVisibility(View.VISIBLE);
            }
        }
    }


   public void startChattingImageViewAction2(final Activity context,
                                            final ImageView imageView,
                                            String localUrl) {
        // strip the thumbnail suffix to show the full image
        if (!TextUtil.isEmpty(localUrl) && localUrl.endsWith("_thum")) {
            // Removes the five characters of "_thum", e.g. "a/b.jpg_thum" becomes "a/b.jpg".
            localUrl = localUrl.substring(0, localUrl.length() - 5);
        }
        // 查看图片
        ArrayList<PictureInfo> mPictureFilePathList = new ArrayList<>();
        // A one-item list holding the same path in both path arguments, opened at position 0 with
        // extra_type 1.
        PictureInfo info = new PictureInfo(localUrl,localUrl,0,"","");
        mPictureFilePathList.add(info);
        Intent intent = new Intent(context, ViewPictureActivity.class);
        intent.putExtra("extra_type", 1);

        intent.putParcelableArrayListExtra("extra_selected_pictures",mPictureFilePathList);

        intent.putExtra("extra_position", 0);
        // The preview animation starts from the tapped image view.
        ImagePreViewMgr.startPreViewAnimationActivity(context,imageView,intent);
    }

}
