/*
 * Renders a shared contact card in a chat row: either a person looked up by account in the local
 * employee store, or an official account described inline. initBaseHolder binds the views once per
 * row and must precede init. init parses the message's user data, which is either plain JSON when
 * sMsgType is "13", or JSON holding a "ShareCard" object, possibly Base64-encoded behind a
 * "customtype=300," prefix. Each path fills the avatar, name, account, department and card-type
 * label. Every path out of init, including the early returns, attaches a ViewHolderTag and the
 * adapter's listeners to the card body.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCardViewHolder extends BaseHolder {
    public PersonalCardViewHolder(int type) {
        super(type);
    }

    /**
     * Records 28 in the inherited type field for sent rows and 29 otherwise; only the non-sent
     * branch binds the state icon and progress bar here.
     */
    public BaseHolder initBaseHolder(View view, boolean sent) {
        super.initBaseHolder(view);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);

        personalNameTv = (TextView) view.findViewById(R.id.personal_name);
        personalAvatar = (ImageView) view.findViewById(R.id.personal_avatar);
        personalAccountTv = (TextView) view.findViewById(R.id.personal_account);
        departmentTv = (TextView) view.findViewById(R.id.ytx_tips);
        personalCardBodyView = view.findViewById(R.id.chatting_personal_card_body);
        personalCardtypeTv = (TextView) view.findViewById(R.id.chatting_personal_card_type);

        if (sent) {
            type = 28;
        } else {
            uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) view.findViewById(R.id.uploading_pb);
            type = 29;
        }
        return this;
    }

    public void init(MessagePageAble adapter, RXMessage message, int position) {
        if (message == null) {
            return;
        }

        // One try covers both formats. Any exception, including a parse failure, is only logged
        // and falls through to the tag binding below, so the text views keep whatever the previous
        // bind set.
        try {
            String content = message.getUserData();
            // The lookup result must be non-null, since equals is called on it directly.
            String sMsgType = UserData.getInstance().getValuetByKey(content, "sMsgType");
            if (sMsgType.equals("13")) {
                UserData userData = UserData.getInstance();
                // The shared UserData singleton is cleared and loaded with this message's data, so
                // it holds this content once init returns.
                userData.clear();
                userData.setUserData(content);
                JSONObject jsonObject = new JSONObject(content);
                String type_is = jsonObject.getString("type");
                // Type "1" with an "account" is a personal card, and type "2" with a "pn_id" is an
                // official account; any other combination leaves the card views unchanged.
                if (type_is.equals("1") && jsonObject.has("account")) {
                    String account = jsonObject.getString("account");
                    RXEmployee employee = IMPluginManager.getManager().queryEmployeeByAccount(account);
                    // For an unknown account, a member sync is started, the account is shown and
                    // the tag and listeners are bound before the method returns.
                    if (null == employee) {
                        IMPluginManager.getManager().syncGroupMemberInfo(account);
                        showUnknownAccount(adapter, account);
                        bindCardBody(adapter, message, position);
                        return;
                    }
                    GlideHelper.display(adapter.getCurrentActivity(), employee.getUrl(), employee.getMd5(), employee.getUnm(), employee.getAccount(), personalAvatar);
                    // Falls back to the account when the name is empty, e.g. an empty name with
                    // account "u1" shows "u1".
                    String nickName = employee.getUnm();
                    if (TextUtil.isEmpty(nickName)) {
                        nickName = employee.getAccount();
                    }
                    personalNameTv.setText(nickName);
                    // Starts from "" so an empty value clears the text left by a recycled row.
                    String up = "";
                    if (!TextUtil.isEmpty(employee.getUp())) {
                        up = employee.getUp();
                    }
                    personalAccountTv.setText(up);
                    personalAccountTv.setVisibility(View.VISIBLE);
                    departmentTv.setText(employee.getDepartmentName());
                    departmentTv.setVisibility(View.VISIBLE);
                    personalCardtypeTv.setText(adapter.getCurrentActivity().getString(R.string.personal_card));
                } else if (type_is.equals("2") && jsonObject.has("pn_id")) {
                    // Both pn_photourl and pn_name must be present, or getString throws a
                    // JSONException, which the catch below only logs; official_account_icon is
                    // passed to GlideHelper as the fallback drawable.
                    String pnPhotourl = jsonObject.getString("pn_photourl");
                    String pnName = jsonObject.getString("pn_name");
                    GlideHelper.displayNormalPhoto(adapter.getCurrentActivity(), pnPhotourl, personalAvatar, R.drawable.official_account_icon);
                    personalNameTv.setText(pnName);
                    personalAccountTv.setVisibility(View.GONE);
                    departmentTv.setVisibility(View.GONE);
                    personalCardtypeTv.setText(adapter.getCurrentActivity().getString(R.string.official_account_card));
                }

            } else {
                // For "customtype=300,<data>" everything after the first comma is Base64-decoded
                // and replaces content, so the rest of this branch parses the decoded JSON.
                if (content.startsWith("customtype=300,")) {
                    int index = content.indexOf(",");
                    String shareContent = content.substring(index + 1, content.length());
                    shareContent = new String(Base64.decode(shareContent));
                    content = shareContent;
                }
                UserData userData = UserData.getInstance();
                userData.clear();
                userData.setUserData(content);
                JSONObject jsonObject = new JSONObject(content);
                // Without a "ShareCard" key nothing is filled in, but the tag and listeners are
                // still bound below.
                if (jsonObject.has("ShareCard")) {
                    JSONObject json = jsonObject.getJSONObject("ShareCard");
                    String type_is = json.getString("type");
                    // Same person and official-account handling as the type "13" path, but read
                    // from the nested ShareCard object.
                    if (type_is.equals("1") && json.has("account")) {
                        String account = json.getString("account");
                        RXEmployee employee = IMPluginManager.getManager().queryEmployeeByAccount(account);
                        // Unlike the type "13" path, an unknown account starts no sync here. The
                        // tag is still bound before the method returns.
                        if (null == employee) {
                            showUnknownAccount(adapter, account);
                            bindCardBody(adapter, message, position);
                            return;
                        }
                        GlideHelper.display(adapter.getCurrentActivity(), employee.getUrl(), employee.getMd5(), employee.getUnm(), employee.getAccount(), personalAvatar);
                        String nickName = employee.getUnm();
                        if (TextUtil.isEmpty(nickName)) {
                            nickName = employee.getAccount();
                        }
                        personalNameTv.setText(nickName);
                        String up = "";
                        if (!TextUtil.isEmpty(employee.getUp())) {
                            up = employee.getUp();
                        }
                        personalAccountTv.setText(up);
                        personalAccountTv.setVisibility(View.VISIBLE);
                        departmentTv.setText(employee.getDepartmentName());
                        departmentTv.setVisibility(View.VISIBLE);
                        personalCardtypeTv.setText(adapter.getCurrentActivity().getString(R.string.personal_card));
                    } else if (type_is.equals("2") && json.has("pn_id")) {
                        String pnPhotourl = json.getString("pn_photourl");
                        String pnName = json.getString("pn_name");
                        GlideHelper.displayNormalPhoto(adapter.getCurrentActivity(), pnPhotourl, personalAvatar, R.drawable.official_account_icon);
                        personalNameTv.setText(pnName);
                        personalAccountTv.setVisibility(View.GONE);
                        departmentTv.setVisibility(View.GONE);
                        personalCardtypeTv.setText(adapter.getCurrentActivity().getString(R.string.official_account_card));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after every path that does not return early, including failures, so the card
        // body stays clickable and long-clickable.
        ViewHolderTag viewHolderTag = ViewHolderTag.createTag(message,
                ViewHolderTag.TagType.TAG_IM_PERSONCARD, position);
        personalCardBodyView.setTag(viewHolderTag);
        View.OnLongClickListener longClickListener = adapter.getOnLongClickListener();
        personalCardBodyView.setOnLongClickListener(longClickListener);
        personalCardBodyView.setOnClickListener(adapter.getOnClickListener());
    }

    /**
     * Clears the avatar, shows the raw account as the name and hides the account and department
     * lines, so a recycled row shows none of a previous employee's details.
     */
    private void showUnknownAccount(MessagePageAble adapter, String account) {
        personalAvatar.setImageDrawable(null);
        personalNameTv.setText(account);
        personalAccountTv.setVisibility(View.GONE);
        departmentTv.setVisibility(View.GONE);
        personalCardtypeTv.setText(adapter.getCurrentActivity().getString(R.string.personal_card));
    }

    /**
     * Repeats the binding at the end of init so that the early returns leave the same tag and
     * listeners as the normal path.
     */
    private void bindCardBody(MessagePageAble adapter, RXMessage message, int position) {
        personalCardBodyView.setTag(ViewHolderTag.createTag(message, ViewHolderTag.TagType.TAG_IM_PERSONCARD, position));
        personalCardBodyView.setOnLongClickListener(adapter.getOnLongClickListener());
        personalCardBodyView.setOnClickListener(adapter.getOnClickListener());
    }

    public TextView personalNameTv;
    public ImageView personalAvatar;
    public TextView personalAccountTv;
    public TextView departmentTv;
    public TextView personalCardtypeTv;
    /**
     * Reached only through init and bindCardBody, which both set its tag and listeners.
     */
    private View personalCardBodyView;
}
