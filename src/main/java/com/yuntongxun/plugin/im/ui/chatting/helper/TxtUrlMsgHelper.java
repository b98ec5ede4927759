/*
 * Turns a text message that holds a link into a link card. The page is fetched with jsoup away
 * from the caller. The code pulls out the title, a description and the first image, writes them
 * with the URL into the message's user data and sends it through IMChattingHelper on the UI
 * thread. Comment-page links are first rewritten to the content page for the current user. If the
 * fetch or parse fails, the message is still sent, carrying only the original URL and a failed
 * send state.
 */
package com.yuntongxun.plugin.im.ui.chatting.helper;

import android.util.Log;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TxtUrlMsgHelper {


    /**
     * The message is not sent on return: parsing is posted through ECHandlerHelper, and the send
     * happens later from a UI callback.
     */
    public static void startParseHtml(final RXMessage msg, final String txtUrl) {
        new ECHandlerHelper().postRunnOnThead(new Runnable() {
            @Override
            public void run() {
                doParseHtml(msg, txtUrl);
            }
        });

    }

    private static void doParseHtml(final RXMessage msg, final String htmlUrl) {
        String url = htmlUrl;
        String destUrl = "";
        boolean isOperMsg = false;
        /*评论页链接转换为消息内容页地址*/
        if (url.contains("/pn/msgComment/vComPage/") && !url.contains("notsent")) {
            url = url.replace("/msgComment/vComPage", "/vMsgContent");
            url = url.substring(0, url.lastIndexOf("/") + 1) + AppMgr.getUserId() + "?vType=android&time=" + System.currentTimeMillis();
            destUrl = url;
            isOperMsg = true;
        }
        // 解析链接内容
        try {
            url = isOperMsg ? destUrl : htmlUrl;
            // The desktop browser user agent and 10-second timeout apply to every fetch. A
            // timeout, HTTP error or bad URL throws and ends in the catch branch below.
            Document document = Jsoup.connect(url)
                    .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31")
                    .timeout(10000)
                    .get();
            String mDesc = "";
            String mCdnUrl = "";
            if (document != null) {
                Elements meta = document.getElementsByTag("meta");
                Elements select = document.select("div.art_content");
                if (document.getElementsByTag("img").first() != null) {
                    mCdnUrl = document.getElementsByTag("img").first().attr("src");
                    LogUtil.d("BaseWebView---img---" + document.getElementsByTag("img").first());
                    LogUtil.d("BaseWebView---" + mCdnUrl);
                }

                if (!(mCdnUrl.startsWith("http:") || mCdnUrl.startsWith("https:"))) {
                    if (mCdnUrl.startsWith("//")) {
                        mCdnUrl = "http:" + mCdnUrl;
                    } else {
                        mCdnUrl = "";
                    }
                }

                /*资讯-检测是否有内容*/
                if (select != null) {
                    // Only the first div.art_content is used: the text of its paragraphs becomes
                    // the description and the loop breaks.
                    for (Element e : select) {
                        if (TextUtil.isEmpty(mDesc)) {
                            mDesc = mDesc + e.getElementsByTag("p").text();
                            break;
                        }
                    }
                }
                /*以下是常规解析判断*/
                if (meta != null)
                    for (Element e : meta) {
                        // The meta description is a fallback used only when no article text was
                        // found. The name attribute is matched without regard to case.
                        if (TextUtil.isEmpty(mDesc) && e.hasAttr("name") && e.attr("name").toLowerCase().equals("description")) {
                            mDesc = e.attr("content");
                            break;
                        }
                    }
            }

            final String title = document.head().getElementsByTag("title").text();
            // Copies into final locals so the UI runnable can capture them.
            final String finalMDesc = mDesc;
            final String finalMCdnUrl = mCdnUrl;
            final boolean finalIsOperMsg = isOperMsg;
            final String finalDestUrl = destUrl;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    Log.e("TxtUrlMsg", "title:" + title + ",finalMDesc:" + finalMDesc + ",finalMCdnUrl:" + finalMCdnUrl);
                    UserData userData = UserData.getInstance();
                    if (msg.getUserData() != null) {
                        userData.setUserData(msg.getUserData());
                    }
                    userData.appendUserData("sMsgType", "27");
                    userData.appendUserData("title", title);
                    // When no description was found, the link itself is shown as the description.
                    userData.appendUserData("desc", TextUtil.isEmpty(finalMDesc) ? (finalIsOperMsg ? finalDestUrl : htmlUrl) : finalMDesc);
                    userData.appendUserData("img", finalMCdnUrl);
                    userData.appendUserData("url", finalIsOperMsg ? finalDestUrl : htmlUrl);
                    // A sendState of "1" marks a successful parse; the catch branch writes "0".
                    userData.appendUserData("sendState", "1");
                    String extend = userData.create();
                    msg.setUserData(extend);
                    IMChattingHelper.getInstance().sendTxtUrlMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    UserData userData = UserData.getInstance();
                    if (msg.getUserData() != null) {
                        userData.setUserData(msg.getUserData());
                    }
                    userData.appendUserData("sMsgType", "27");
                    userData.appendUserData("url", htmlUrl);
                    userData.appendUserData("sendState", "0");
                    String extend = userData.create();
                    msg.setUserData(extend);
                    IMChattingHelper.getInstance().sendTxtUrlMessage(msg);
                }
            });
        }

    }


}
