/*
 * Renders a card entry in a merged-message list. It claims items whose merge type parses to -1,
 * lets the base delegate fill the sender row, then reads the card from the item's JSON user data.
 * The card fields sit either under a nested "ShareCard" object or, when the "sMsgType" value is
 * "13", at the top level of the same JSON, and both paths run the same steps. A "type" of "1" is
 * resolved through IMPluginManager's employee lookup, while a "type" of "2" is built from the JSON
 * alone. Taps are forwarded to the IMultiItemMsgView given at construction.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMultiMsgDelegate extends MultiMsgDelegate {

    public CardMultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
        super(context, iMultiItemMsgView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.multi_msg_card_item;

    }

    @Override
    public boolean isForViewType(MultiMsgItem item, int position) {
        // Null or empty merge types are rejected before parsing, and the parse runs on the trimmed
        // value, so " -1 " matches. DefaultMultiMsgDelegate runs the same test to exclude these
        // items.
        return item != null && item.getMerge_type() != null
                && !TextUtil.isEmpty(item.getMerge_type())
                && -1 == Integer.parseInt(item.getMerge_type().trim());
    }

    @Override
    public void convert(ViewHolder holder, final MultiMsgItem multiMsgItem, final int position) {
        // Fills the shared avatar, name and time row first, so only the card-specific views are
        // set below.
        super.convert(holder, multiMsgItem, position);
        ImageView avatarIv = holder.getView(R.id.personal_avatar);
        TextView personalNameTv = holder.getView(R.id.personal_name);
        TextView personalMobileTv = holder.getView(R.id.personal_account);
        TextView cardTypeTv = holder.getView(R.id.chatting_personal_card_type);
        View cardView = holder.getView(R.id.card_body);
        // 展示名片布局
        if (multiMsgItem != null) {
            try {
                // The merge user data must be a JSON object string. If it is not, the
                // JSONException is caught at the end and the card views are not touched.
                JSONObject jsonObject = new JSONObject(multiMsgItem.getMerge_userData());
                // Nested layout. The flat layout in the else branch is tried only when this key is
                // absent.
                if (jsonObject.has("ShareCard")) {
                    JSONObject shareObject = jsonObject.getJSONObject("ShareCard");
                    // getString throws when "type" is missing, which ends binding through the
                    // catch below. A type other than "1" or "2" binds nothing.
                    String type = shareObject.getString("type");
                    if (type.equals("1")) {
                        // Without an "account" key, nothing is bound for this card type.
                        if (shareObject.has("account")) {
                            final String account = shareObject.getString("account");
                            // The local employee record decides between the full card below and
                            // the fallback above.
                            RXEmployee employee = IMPluginManager.getManager().queryEmployeeByAccount(account);
                            // With no local record for the account, the account is shown as the
                            // name, the other card fields are cleared and no click listener is set.
                            if (employee == null) {
                                personalNameTv.setText(account);
                                avatarIv.setImageDrawable(null);
                                cardTypeTv.setText(R.string.personal_card);
                                personalMobileTv.setText("");
                                cardView.setOnClickListener(null);
                                return;
                            }
                            // Shows unm, or the account when unm is empty. For example, unm ""
                            // with account "u100" displays "u100". That same name is passed to
                            // GlideHelper.display with the employee's url, md5 and account to load
                            // the avatar.
                            String userName = TextUtil.isEmpty(employee.getUnm()) ? employee.getAccount() : employee.getUnm();
                            personalNameTv.setText(userName);
                            com.yuntongxun.plugin.common.common.utils.GlideHelper.display(context, employee.getUrl(), employee.getMd5(), userName, employee.getAccount(), avatarIv);
                            cardTypeTv.setText(R.string.personal_card);
                            personalMobileTv.setText(employee.getMtel());
                            // Visibility is set here because the type "2" branch hides this view
                            // on the same item layout.
                            personalMobileTv.setVisibility(View.VISIBLE);
                            // The account is captured as final, so the listener opens the card for
                            // the account read at bind time.
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (iMultiItemMsgView != null) {
                                        iMultiItemMsgView.onOpenPersonalCard(account);
                                    }
                                }
                            });
                        }
                    } else if (type.equals("2")) {
                        // 公众号名片
                        if (shareObject.has("pn_id")) {
                            // pn_photourl and pn_name are read with getString. If either is
                            // missing, JSONException is thrown after the pn_id check passes, and
                            // binding stops in the catch below.
                            final String pnId = shareObject.getString("pn_id");
                            String pnPhotoUrl = shareObject.getString("pn_photourl");
                            String pnName = shareObject.getString("pn_name");
                            // Loads the photo URL into the avatar view, passing
                            // official_account_icon as the default drawable.
                            com.yuntongxun.plugin.common.common.utils.GlideHelper.displayNormalPhoto(context, pnPhotoUrl, avatarIv, R.drawable.official_account_icon);
                            personalNameTv.setText(pnName);
                            cardTypeTv.setText(R.string.official_account_card);
                            // No phone field is read for this type, so the mobile line is hidden.
                            personalMobileTv.setVisibility(View.GONE);
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (iMultiItemMsgView != null) {
                                        iMultiItemMsgView.onOpenOACard(pnId);
                                    }
                                }
                            });
                        }
                    }
                } else if (UserData.getInstance().getValuetByKey(multiMsgItem.getMerge_userData(), "sMsgType").equals("13")) {
                    // Flat layout, reached when "ShareCard" is absent and "sMsgType" equals "13".
                    // The same fields are read from the top-level object, with the same checks as
                    // the nested branch.
                    String type = jsonObject.getString("type");
                    if (type.equals("1")) {
                        if (jsonObject.has("account")) {
                            final String account = jsonObject.getString("account");
                            RXEmployee employee = IMPluginManager.getManager().queryEmployeeByAccount(account);
                            // Same fallback as the nested branch: the account is shown as the
                            // name, the other views are cleared, no listener is set, and the
                            // method returns early.
                            if (employee == null) {
                                personalNameTv.setText(account);
                                avatarIv.setImageDrawable(null);
                                cardTypeTv.setText(R.string.personal_card);
                                personalMobileTv.setText("");
                                cardView.setOnClickListener(null);
                                return;
                            }
                            String userName = TextUtil.isEmpty(employee.getUnm()) ? employee.getAccount() : employee.getUnm();
                            personalNameTv.setText(userName);
                            com.yuntongxun.plugin.common.common.utils.GlideHelper.display(context, employee.getUrl(), employee.getMd5(), userName, employee.getAccount(), avatarIv);
                            cardTypeTv.setText(R.string.personal_card);
                            personalMobileTv.setText(employee.getMtel());
                            personalMobileTv.setVisibility(View.VISIBLE);
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (iMultiItemMsgView != null) {
                                        iMultiItemMsgView.onOpenPersonalCard(account);
                                    }
                                }
                            });
                        }
                    } else if (type.equals("2")) {
                        // 公众号名片
                        if (jsonObject.has("pn_id")) {
                            final String pnId = jsonObject.getString("pn_id");
                            String pnPhotoUrl = jsonObject.getString("pn_photourl");
                            String pnName = jsonObject.getString("pn_name");
                            com.yuntongxun.plugin.common.common.utils.GlideHelper.displayNormalPhoto(context, pnPhotoUrl, avatarIv, R.drawable.official_account_icon);
                            personalNameTv.setText(pnName);
                            cardTypeTv.setText(R.string.official_account_card);
                            personalMobileTv.setVisibility(View.GONE);
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (iMultiItemMsgView != null) {
                                        iMultiItemMsgView.onOpenOACard(pnId);
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (JSONException e) {
                // Any JSON failure from either layout ends here and is only logged, so the item
                // still shows the header row set by super.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh(ViewHolder holder, MultiMsgItem multiMsgItem, int position, Object payload) {
    }
}
