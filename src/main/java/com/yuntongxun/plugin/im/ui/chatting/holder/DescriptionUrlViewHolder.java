/*
 * Renders a text message that carries a link, in a raw state and a final state. In the raw state
 * (TxtUrlMsg) it shows the text under a "parsing" banner. If the message is neither sending nor
 * failed, it also starts a fetch of the page with Jsoup. In the final state (TxtFinalUrlMsg) it
 * reads the parse result back out of the message's user data. It then shows either the raw text
 * with a failure tip, or a card with title, description, thumbnail and URL. doParseHtml does the
 * fetch off the caller's thread, then posts to the UI thread to merge results into user data, save
 * the message and refresh a history list. The shared UserData instance is always loaded with
 * setUserData, extended with appendUserData, then serialised with create.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.history.HistoryMessageListAdapter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 文本链接消息类型 BaseHolder
 */
public class DescriptionUrlViewHolder extends BaseHolder {

    private ViewGroup chatting_item;
    private LinearLayout llContent;
    private CCPTextView descTextView;
    private CCPTextView tvTitle;
    private TextView tvDesc;

    /**
     * init toggles these two containers: llLayout1 holds the plain link text and status banner,
     * llLayout2 holds the preview card, and each recognised state shows one and hides the other.
     */
    private LinearLayout llLayout1, llLayout2;
    /**
     * Banner used for the "parsing" and "parse failed" texts; it is always hidden or shown
     * together with view_devider.
     */
    private TextView url_state_tv;
    private View view_devider;

    /**
     * 聊天富文本链接内容
     */
    private ImageView ivLogo;



    /**
     * 聊天富文本链接内容
     */
    private TextView tvUrl;

    public View chattingContent;

    /**
     * The holder is recycled across rows, so init overwrites this on every bind; the delayed
     * fail-tip callback compares it by identity to avoid hiding the banner of a different message
     * now bound here.
     */
    private RXMessage mBoundMsg;

    public DescriptionUrlViewHolder(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Must run after inflation and before init, because init uses llContent, llLayout1/2,
     * url_state_tv and the card views directly rather than through lazy getters. Only the non-send
     * branch resolves the status icon and progress bar here; for the send layout they are found
     * later by getChattingState and getUploadProgressBar.
     */
    public BaseHolder initBaseHolder(View view, boolean isSend) {
        super.initBaseHolder(view);
        chatting_item = (ViewGroup) view.findViewById(R.id.chatting_item);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        descTextView = (CCPTextView) view.findViewById(R.id.tv_url);
        llContent=(LinearLayout) view.findViewById(R.id.ll_content);
        llLayout1=(LinearLayout) view.findViewById(R.id.chatting_layout1);
        llLayout2=(LinearLayout) view.findViewById(R.id.chatting_layout2);
        url_state_tv=(TextView) view.findViewById(R.id.url_state_tv);
        view_devider=view.findViewById(R.id.view_devider);
        tvTitle=(CCPTextView) view.findViewById(R.id.chatting_appmsg_top_title_tv);
        tvDesc=(TextView) view.findViewById(R.id.chatting_appmsg_desc_tv);
        ivLogo=(ImageView) view.findViewById(R.id.chatting_appmsg_thumb_iv);
        tvUrl=(TextView) view.findViewById(R.id.chatting_final_url);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        chattingContent = view.findViewById(R.id.chatting_content_area);
        // The two type codes tell the sent and received layouts of this holder apart.
        if (isSend) {
            type = 44;
        } else {
            uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) view.findViewById(R.id.uploading_pb);
            type = 43;
        }
        return this;
    }

    /**
     * 获取消息内容 TextView
     *
     * @return
     */
    public CCPTextView getDescTextView() {
        // Falls back to a lookup from the base view when initBaseHolder did not fill the field,
        // and caches the result for later calls.
        if (descTextView == null) {
            descTextView = (CCPTextView) getBaseView().findViewById(R.id.tv_url);
        }
        return descTextView;
    }

    /**
     * 获取消息发送状态 view
     *
     * @return
     */
    public ImageView getChattingState() {
        // For the send layout this lazy lookup is the only place the field gets set.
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

    /**
     * Binds msg to the row; with a null msg nothing but mBoundMsg changes. The message type picks
     * the raw or final rendering, and the content container is then tagged so the page's shared
     * listeners can identify the message.
     */
    public void init(MessagePageAble ui, final RXMessage msg, int position) {

        // Set before the null check so a recycled holder forgets its previous message even when
        // bound to null.
        mBoundMsg = msg;
        if (msg != null) {
            BaseAdapter adapter = ui.getBaseAdapter();
            // A chatting list supplies the preview helper. A history list is kept in
            // history_adapter instead, so the parse and fail-tip callbacks can refresh it after
            // saving.
            if (adapter instanceof ChattingListAdapter) {
                ChattingListAdapter adapter1 = (ChattingListAdapter) adapter;
                getDescTextView().setPreviewListener(adapter1.getPreviewHelper());
            } else if (adapter instanceof HistoryMessageListAdapter) {
                history_adapter = (HistoryMessageListAdapter) adapter;
            }
            // The cast assumes the link message always has a text body.
            ECTextMessageBody msgBody = (ECTextMessageBody) msg.getBody();

            if (msg.getMessageType() == UserData.messagType.TxtFinalUrlMsg) {
                //最终的消息，即发送已经识别出原始消息对应的链接地址及内容
                Log.e("wang", "链接识别完成...");
                String userData = msg.getUserData();

                // doParseHtml writes "0" on any fetch or parse exception and "1" on success; other
                // values leave both containers as the recycled row had them.
                String sendState= UserData.getInstance().getTxtUrlResultByKey(userData,"sendState");
                if(sendState.equals("0")){
                    //识别fail
                    Log.e("wang", "链接识别fail...");
                    llLayout1.setVisibility(View.VISIBLE);
                    llLayout2.setVisibility(View.GONE);
                    String finalUrl=msgBody.getMessage();
                    getDescTextView().setText(finalUrl);

                    // If showFailTip is "true", the tip was already shown once, so the banner is
                    // hidden at once. If it is absent, the failure text is shown for 2000 ms. If
                    // it is some other non-empty value, the banner is left untouched.
                    String showFailTip=UserData.getInstance().getTxtUrlResultByKey(userData,"showFailTip");
                    if (!TextUtil.isEmpty(showFailTip)){
                        if(showFailTip.equals("true")){
                            url_state_tv.setVisibility(View.GONE);
                            view_devider.setVisibility(View.GONE);
                        }
                    }else{//第一次识别失败
                        url_state_tv.setText(RongXinApplicationContext.getContext().getResources().getString(R.string.str_url_parse_error));
                        // After the delay the banner is hidden only if this holder still shows
                        // msg. The flag is persisted either way, so later binds take the "already
                        // shown" branch.
                        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                            @Override
                            public void run() {
                                if (mBoundMsg == msg) {
                                    url_state_tv.setVisibility(View.GONE);
                                    view_devider.setVisibility(View.GONE);
                                }

                                //更新db，标记失败提示已显示
                                UserData userData1=UserData.getInstance();
                                // With no user data there is nothing to merge into, so the flag is
                                // not saved and the tip will show again on the next bind.
                                if(msg.getUserData()!=null){
                                    userData1.setUserData(msg.getUserData());//获取旧的userData
                                    userData1.appendUserData("showFailTip", "true");//添加字段
                                    String finalUserData=userData1.create();
                                    msg.setUserData(finalUserData);
                                    DBECMessageTools.getInstance().update(msg, false);

                                    if(history_adapter!=null){
                                        history_adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        },2000);
                    }
                }else if(sendState.equals("1")){//识别成功
                    Log.e("wang", "链接识别success...");
                    llLayout1.setVisibility(View.GONE);
                    llLayout2.setVisibility(View.VISIBLE);

                    // These four keys are the ones doParseHtml stores on success.
                    String mTitle=UserData.getInstance().getTxtUrlResultByKey(userData,"title");
                    String mDesc=UserData.getInstance().getTxtUrlResultByKey(userData,"desc");
                    String mImg=UserData.getInstance().getTxtUrlResultByKey(userData,"img");
                    String mUrl=UserData.getInstance().getTxtUrlResultByKey(userData,"url");

                    tvTitle.setText(mTitle);
                    tvDesc.setText(mDesc);
                    // The URL line prefers the stored url, then the message text, then an empty
                    // string.
                    tvUrl.setText(TextUtil.isEmpty(mUrl)?(TextUtil.isEmpty(msgBody.getMessage())?"":msgBody.getMessage()):mUrl);

                    if(!TextUtil.isEmpty(mImg)){
                        // Loads the page image into the logo without animation, requesting a 10%
                        // thumbnail first and showing the link-failure icon while loading and on
                        // error.
                        Glide.with(RongXinApplicationContext.getContext())
                                .load(mImg)
                                .dontAnimate()
                                .thumbnail(0.1f)
                                .placeholder(R.drawable.icon_linkfailure)
                                .error(R.drawable.icon_linkfailure)
                                .into(ivLogo);
                    }else{
                        Glide.with(RongXinApplicationContext.getContext())
                                .load(mImg)
                                .dontAnimate()
                                .thumbnail(0.1f)
                                .placeholder(R.drawable.icon_linkfailure)//failed
                                .error(R.drawable.icon_linkfailure)
                                .into(ivLogo);
                    }
                }
            } else if (msg.getMessageType() == UserData.messagType.TxtUrlMsg) {
                //原始消息，表示接收方收到消息后，进行链接识别
                llLayout1.setVisibility(View.VISIBLE);
                // Every view is reset to visible here because a recycled holder may have hidden
                // the banner and divider for a previous message.
                llLayout2.setVisibility(View.GONE);
                url_state_tv.setVisibility(View.VISIBLE);
                view_devider.setVisibility(View.VISIBLE);
                url_state_tv.setText(RongXinApplicationContext.getContext().getResources().getString(R.string.str_url_parseing));

                String originUrl=msgBody.getMessage();
                getDescTextView().setText(originUrl);

                // Each bind of a raw message that passes this check starts another fetch.
                if(isShouldParseUrl(msg)){
                    Log.e("wang", "链接解析中...");
                    String mRawUrl = originUrl.trim();
                    if (!(mRawUrl.startsWith("http://") || mRawUrl.startsWith("https://"))) {
                        mRawUrl = "http://" + mRawUrl;
                    }
                    startParseHtml(msg,mRawUrl);
                }
            }

            // The tag carries the message, the TAG_URL_TXT kind and the list position, which the
            // page's click and long-click listeners read back.
            ViewHolderTag tag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_URL_TXT, position);
            llContent.setTag(tag);
            llContent.setOnClickListener(ui.getOnClickListener());
            llContent.setOnLongClickListener(ui.getOnLongClickListener());
        }
    }

    //是否需要解析Url,消息状态为“发送中”和“发送失败”的消息不进行网址识别
    private boolean isShouldParseUrl(RXMessage msg){
        // True for every status except SENDING and FAILED.
        return !((msg.getMsgStatus() == ECMessage.MessageStatus.SENDING) || (msg.getMsgStatus() == ECMessage.MessageStatus.FAILED));
    }
    /**
     * Hands the blocking fetch to ECHandlerHelper.postRunnOnThead; doParseHtml then returns its
     * results through postRunnOnUI, so init does not wait on the network.
     */
    private void startParseHtml(RXMessage msg,String txtUrl){
        ECHandlerHelper handlerHelper=new ECHandlerHelper();
        Runnable runable=new Runnable() {
            @Override
            public void run() {
                String mRawUrl = txtUrl;
                doParseHtml(msg,mRawUrl);
            }
        } ;
        handlerHelper.postRunnOnThead(runable);
    }
    /**
     * Set only by init when the host list is a history list; both UI callbacks in doParseHtml call
     * notifyDataSetChanged on it after saving, so the list redraws with the new user data.
     */
    private HistoryMessageListAdapter history_adapter;

    /**
     * Blocks on the network, then posts one UI runnable on either outcome. Success stores title,
     * desc, img, url and sendState "1"; any exception stores url and sendState "0". Either way it
     * saves msg through DBECMessageTools.
     */
    public void doParseHtml(final RXMessage msg,final String mRawUrl) {

        String mRawUrl2="";
        boolean isCommentPage=false;
        //评论页地址需转成对应的文章页地址再抓取
        if(mRawUrl.contains("/pn/msgComment/vComPage/")){//包含此字段，即表示是评论页
            if(mRawUrl.contains("notsent")){//包含notsent时直接使用原地址
            }else{
                isCommentPage=true;

                mRawUrl2=mRawUrl.replace("/msgComment/vComPage","/vMsgContent");
                int index=mRawUrl2.lastIndexOf("/");
                mRawUrl2=mRawUrl2.substring(0,index+1)+ AppMgr.getUserId()+"?vType=android&time="+ System.currentTimeMillis();
            }
        }
        //是评论页时请求转换后的地址
        String requestUrl = isCommentPage ? mRawUrl2 : mRawUrl;


        Document doc;
        try {
            Elements elements;
            Elements elements2;


            // Fetches with a desktop browser user agent and a 10-second timeout; network, timeout
            // or HTTP errors throw into the catch, which records failure.
            doc = Jsoup.connect(requestUrl).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31")
                    .timeout(10000).get();

            String mDesc = "";
            String mCdnUrl = "";

            if (doc != null) {
                elements2 = doc.getElementsByTag("meta");
                elements = doc.select("div.art_content");

                //优先取第一个正文块的段落文字
                if (elements != null) {
                    // Only the first matching content block counts, because the loop breaks after
                    // one pass.
                    for (Element e : elements) {
                        mDesc = mDesc + e.getElementsByTag("p").text();
                        break;
                    }
                }

                if (elements2 != null) {
                    // Falls back to the first meta tag whose name is "description" in any letter
                    // case, stopping as soon as a description is found.
                    for (Element e : elements2) {
                        if (TextUtil.isEmpty(mDesc)) {
                            if (e.hasAttr("name")) {
                                if (e.attr("name").toLowerCase().equals("description")) {
                                    mDesc = e.attr("content");
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }

                if (doc.getElementsByTag("img").first() != null) {
                    mCdnUrl = "" + doc.getElementsByTag("img").first().attr("src");
                    LogUtil.d("BaseWebView---img---" + doc.getElementsByTag("img").first());
                    LogUtil.d("BaseWebView---" + mCdnUrl);
                }
                // For URLs containing this host substring, the first link element's href replaces
                // the image found above.
                if(mRawUrl.contains("sina.com")){
                    Element link = doc.getElementsByTag("link").first();
                    if (link != null) {
                        mCdnUrl = "" + link.attr("href");
                    }
                }
                if (mCdnUrl.startsWith("http:") || mCdnUrl.startsWith("https:")) {
                } else if (mCdnUrl.startsWith("//")) {
                    mCdnUrl = "http:" + mCdnUrl;
                } else {
                    mCdnUrl = "";
                }
            }

            // The title comes from the head's title element. These finals are captured by the UI
            // runnable below.
            final String title = doc.head().getElementsByTag("title").text();
            final String finalMDesc = mDesc;
            final String finalMCdnUrl = mCdnUrl;
            final boolean finalIsCommentPage = isCommentPage;
            final String finalOriginalUrl = mRawUrl2;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    //解析成功后，更新sMsgType为链接识别完成
                    Log.e("wang", "title:" + title + ",finalMDesc:" + finalMDesc + ",finalMCdnUrl:" + finalMCdnUrl);

                    UserData userData = UserData.getInstance();
                    if(msg.getUserData()!=null){
                        // Existing user data is merged, not replaced, so earlier keys survive next
                        // to the parse result.
                        userData.setUserData(msg.getUserData());//获取旧的userData
                    }
                    userData.appendUserData("sMsgType", "27");//添加字段，表示信息类型为链接识别完成
                    userData.appendUserData("title", title);
                    // With no description the URL stands in, e.g. an empty desc on a comment page
                    // stores the converted article address, otherwise the fetched raw URL.
                    userData.appendUserData("desc", TextUtil.isEmpty(finalMDesc) ? (finalIsCommentPage ? finalOriginalUrl : mRawUrl) : finalMDesc);
                    userData.appendUserData("img", finalMCdnUrl);
                    // The stored url is the address that was actually requested, so a comment
                    // page's card links to the converted article page.
                    userData.appendUserData("url", (finalIsCommentPage ? finalOriginalUrl : mRawUrl));
                    userData.appendUserData("sendState", "1");//添加字段

                    String finalUserData=userData.create();
                    msg.setUserData(finalUserData);
                    DBECMessageTools.getInstance().update(msg);


                    if(history_adapter!=null){
                        history_adapter.notifyDataSetChanged();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            final String errorMsg = e.getMessage();
            Log.e("wang", "链接解析异常："+errorMsg);

            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    //解析失败，标识为链接识别失败
                    UserData userData = UserData.getInstance();
                    if(msg.getUserData()!=null){
                        userData.setUserData(msg.getUserData());//获取旧的userData
                    }
                    userData.appendUserData("sMsgType", "27");//添加字段，表示信息类型为链接识别完成
                    userData.appendUserData("url", mRawUrl);
                    userData.appendUserData("sendState", "0");//添加字段

                    String finalUserData=userData.create();
                    msg.setUserData(finalUserData);
                    DBECMessageTools.getInstance().update(msg);

                    if(history_adapter!=null){
                        history_adapter.notifyDataSetChanged();
                    }
                }
            });
        }


    }

}
