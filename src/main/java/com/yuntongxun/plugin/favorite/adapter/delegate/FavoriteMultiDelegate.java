/*
 * Renders merged-message favorites, each of which bundles several chat messages. isForViewType
 * accepts file-type items marked customtype=501 in the domain, or items whose userData sMsgType is
 * "14". convert reads the file at the item's local path and passes it to loadData, which
 * Base64-decodes it into a JSON array and turns each element into a MultiMsgItem. convert then
 * previews the first two entries with the sender name and a short text from getType. The item and
 * msgItemList fields carry state between these calls, so the delegate always works on whichever
 * item was last checked or bound.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.net.model.MultiMsgItem;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteMultiDelegate extends FavoriteDelegate {
    /**
     * Written by both isForViewType and convert. getUserdata and loadData read this field instead
     * of taking the item as a parameter.
     */
    private Favorite item;
    /**
     * loadData appends to this list rather than creating its own, so convert must replace it with
     * a fresh list before every load.
     */
    private List<MultiMsgItem> msgItemList;

    public FavoriteMultiDelegate(Context context, boolean isSearch) {
        super(context);
        this.search = isSearch;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_multi_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        // Kept in a field so that getUserdata and loadData can read it. convert stores the bound
        // item again before it calls loadData.
        this.item = item;
        if (item != null && FavoriteManager.TYPE_FILE.equals(item.getType()) && item.getDomain().contains("customtype=501")) {
            return true;
        }else{
            // For items without the 501 marker, the decision rests on the sMsgType key inside the
            // domain's userData.
            String userdata = getUserdata();
            String sMsgType = UserData.getInstance().getValuetByKey(userdata, "sMsgType");
            if(sMsgType.equals("14")){
                return true;
            }

        }

        return false;
    }

    @Override
    public void convert(ViewHolder holder, Favorite item, int position) {
        super.convert(holder, item, position);
        // Starting from an empty list stops entries of a previously bound item from piling up,
        // because loadData adds to this field.
        msgItemList = new ArrayList<>();
        CCPTextView contentTv = holder.getView(R.id.content_tv);
        TextView nameTv = holder.getView(R.id.name_tv);
        TextView nameSecondTv = holder.getView(R.id.name_second_tv);
        CCPTextView contentSecondTv = holder.getView(R.id.content_second_tv);
        ImageView multiBadgeIv = holder.getView(R.id.fileIconIv);
        ImageView video_iv = holder.getView(R.id.video_iv);
        RelativeLayout multi_re = holder.getView(R.id.multi_re);
        // Every view the preview can fill is reset first. getType turns the media frame and video
        // icon back on only for image or video entries.
        video_iv.setVisibility(View.GONE);
        multi_re.setVisibility(View.GONE);
        contentTv.setText("");
        nameTv.setText("");
        contentSecondTv.setText("");
        nameSecondTv.setText("");
        // This must come before loadData, which reads this.item's domain to set the voice-play
        // flag on each entry.
        this.item = item;
        msgItemList = loadData(item.getLocalPath());

        //如果一个列表就第一个position
        for (int i = 0; i < msgItemList.size(); i++) {
            // Entries 0 to 2 pass through getType, but only entries 0 and 1 have text views, and
            // the loop exits at index 3. Every image or video entry loads into the same badge
            // view, so the last such entry among the first three decides the thumbnail.
            if (i > 2)
                return;
            String type = getType(msgItemList.get(i), multiBadgeIv, video_iv, multi_re);
            // The sender is looked up in the local employee table by the entry's merge_account.
            RXEmployee rxEmployee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(msgItemList.get(i).getMerge_account());
            switch (i) {
                case 0:
                    contentTv.setText(type);
                    if (rxEmployee != null) {
                        // Uses the employee's unm when it is set, and otherwise the entry's
                        // merge_content. The name stays empty when the account is not found
                        // locally.
                        nameTv.setText(TextUtil.isEmpty(rxEmployee.getUnm()) ? msgItemList.get(i).getMerge_content() : !TextUtil.isEmpty(rxEmployee.getUnm()) ? rxEmployee.getUnm() : "");
                    }
                    break;
                case 1:
                    contentSecondTv.setText(type);
                    if (rxEmployee != null) {
                        nameSecondTv.setText(TextUtil.isEmpty(rxEmployee.getUnm()) ? msgItemList.get(i).getMerge_content() : !TextUtil.isEmpty(rxEmployee.getUnm()) ? rxEmployee.getUnm() : "");
                    }
                    break;
            }
        }
    }

    /**
     * merge_type holds an ECMessage.Type ordinal as text. "-1" marks a card, "7" shows the title
     * and "8" goes to the rich-text branch. A null or empty type gives "". Image and video entries also
     * load the badge and show the media frame.
     */
    public String getType(MultiMsgItem multiMsgItem, ImageView multiBadgeIv, ImageView video_iv, RelativeLayout multi_re) {
        // The default result is merge_content, which is returned unchanged when merge_type matches
        // none of the branches.
        String type = multiMsgItem.getMerge_content();
        if (TextUtils.isEmpty(multiMsgItem.getMerge_type())) {
            return "";
        } else if (ECMessage.Type.IMAGE.ordinal() == Integer.parseInt(multiMsgItem.getMerge_type())) {
            type = RongXinApplicationContext.getContext().getString(R.string.app_pic);

            GlideHelper.displayImage(context, multiMsgItem.getMerge_remote_url(), multiBadgeIv, R.drawable.circle_image_load_fail);
            multi_re.setVisibility(View.VISIBLE);
        } else if (ECMessage.Type.VIDEO.ordinal() == Integer.parseInt(multiMsgItem.getMerge_type())) {
            type = RongXinApplicationContext.getContext().getString(R.string.app_video);
            // For video, the preview loads the remote URL with "_thum" appended, while the image
            // branch loads the remote URL as it is.
            String s = multiMsgItem.getMerge_remote_url() + "_thum";
            GlideHelper.displayImage(context, s, multiBadgeIv, R.drawable.circle_image_load_fail);
            multi_re.setVisibility(View.VISIBLE);
            video_iv.setVisibility(View.VISIBLE);
        } else if (ECMessage.Type.FILE.ordinal() == Integer.parseInt(multiMsgItem.getMerge_type())) {
            // File entries show the file label, a space, and the merge_title.
            type = RongXinApplicationContext.getContext().getString(R.string.app_file) + " " + multiMsgItem.getMerge_title();
        } else if (!TextUtil.isEmpty(multiMsgItem.getMerge_type()) && -1 == Integer.parseInt(multiMsgItem.getMerge_type().trim())) {
            type = RongXinApplicationContext.getContext().getString(R.string.app_card);
        } else if (ECMessage.Type.RICH_TEXT.ordinal() == Integer.parseInt(multiMsgItem.getMerge_type()) || 8 == Integer.parseInt(multiMsgItem.getMerge_type())) {
            type = RongXinApplicationContext.getContext().getString(R.string.app_rich) + " " + multiMsgItem.getMerge_content();
        } else if (ECMessage.Type.VOICE.ordinal() == Integer.parseInt(multiMsgItem.getMerge_type()) || 8 == Integer.parseInt(multiMsgItem.getMerge_type())) {
            type = RongXinApplicationContext.getContext().getResources().getString(R.string.app_voice);
        } else if (Integer.parseInt(multiMsgItem.getMerge_type()) == 7) {
            type = multiMsgItem.getMerge_title();
        }
        return type;
    }

    /**
     * Reads the text at the given path, Base64-decodes it and parses it as a JSON array. Each
     * object becomes one MultiMsgItem, and a null or absent key leaves that field unset. Any
     * failure is logged and stops the loop, so the method returns the entries gathered up to that
     * point.
     */
    public List<MultiMsgItem> loadData(String file) {
        try {
            String contentByFile = FileAccessor.readContentByFile(file);
            byte[] decode = Base64.decode(contentByFile);
            String s = new String(decode);
            JSONArray ja = new JSONArray(s);
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = ja.getJSONObject(i);
                MultiMsgItem multiMsgItem = new MultiMsgItem();
                if (!jo.isNull("merge_type")) {
                    multiMsgItem.setMerge_type(jo.getString("merge_type"));
                }
                if (!jo.isNull("merge_account")) {
                    multiMsgItem.setMerge_account(jo.getString("merge_account"));
                }
                if (!jo.isNull("merge_title")) {
                    multiMsgItem.setMerge_title(jo.getString("merge_title"));
                }
                if (!jo.isNull("merge_content")) {
                    multiMsgItem.setMerge_content(jo.getString("merge_content"));
                }
                if (!jo.isNull("merge_local_url")) {
                    multiMsgItem.setMerge_local_url(jo.getString("merge_local_url"));
                }
                // Both merge_url and merge_remote_url fill the remote URL. When both are present,
                // merge_remote_url wins because it is applied second.
                if (!jo.isNull("merge_url")) {
                    multiMsgItem.setMerge_remote_url(jo.getString("merge_url"));
                }
                if (!jo.isNull("merge_remote_url")) {
                    multiMsgItem.setMerge_remote_url(jo.getString("merge_remote_url"));
                }
                if (!jo.isNull("merge_time")) {
                    multiMsgItem.setMerge_time(jo.getString("merge_time"));
                }
                if (!jo.isNull("merge_userData")) {
                    multiMsgItem.setMerge_userData(jo.getString("merge_userData"));
                }
                if (!jo.isNull("merge_linkThumUrl")) {
                    multiMsgItem.setMerge_linkThumUrl(jo.getString("merge_linkThumUrl"));
                }
                if (!jo.isNull("merge_messageId")) {
                    multiMsgItem.setMerge_messageId(jo.getString("merge_messageId"));
                }
                if (!jo.isNull("merge_fileSize")) {
                    multiMsgItem.setMerge_fileSize(jo.getString("merge_fileSize"));
                }
                if (!jo.isNull("merge_duration")) {
                    multiMsgItem.setMerge_duration(jo.getString("merge_duration"));
                }
                // The voice-play flag comes from the favorite's own domain, not from the entry, so
                // every entry of one favorite gets the same value.
                multiMsgItem.setMerge_canPlayVoice(isCanPlayVoice(this.item.getDomain()));
                // Card entries get merge_type "-1" whatever the JSON said, and getType turns that
                // value into the card label.
                if (isCardMessage(multiMsgItem.getMerge_userData())) {
                    multiMsgItem.setMerge_type(-1 + "");
                }
                msgItemList.add(multiMsgItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgItemList;
    }

    /**
     * userData is read as a prefix, a comma, then Base64 text, and only the part after the first
     * comma is decoded. Without a comma, indexOf gives -1, so the whole string is decoded. The
     * result is true only when the decoded JSON's merge_canPlayVoice equals "true". Any other
     * value, a missing key or a parse error gives false.
     */
    public boolean isCanPlayVoice(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        try {
            JSONObject jo = new JSONObject(domain);
            String userData = jo.getString("userData");
            userData = userData.substring(userData.indexOf(",") + 1, userData.length());
            byte[] data = Base64.decode(userData);
              String msg = new   String(data);
            JSONObject jo1 = new JSONObject(msg);
            if (jo1.has("merge_canPlayVoice")) {
                String canPlayVoice = jo1.getString("merge_canPlayVoice");
                return canPlayVoice.equals("true");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * An entry counts as a card if its userData has sMsgType "13", or if it parses as JSON with a
     * ShareCard key. The contains check skips the JSON parse when the text cannot hold that key.
     */
    public boolean isCardMessage(String userData) {
        //合并消息内的名片消息
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if (UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("13")) {
            return true;
        }

        if (!userData.contains("ShareCard")) {
            return false;
        }
        try {
            JSONObject jo = new JSONObject(userData);
            if (jo.has("ShareCard")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override

    public void refresh(ViewHolder holder, Favorite item, int position, Object o) {
    }

    /**
     * Reads userData from the stored item field, so the result reflects whichever item
     * isForViewType or convert stored last. Invalid JSON or a missing key gives "".
     */
    public String getUserdata() {
        try {
            JSONObject jo = new JSONObject(item.getDomain());
            String userdata = jo.getString("userData");
            return userdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
