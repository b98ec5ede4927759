/*
 * Builds a confirmation dialog on RXAlertDialog that shows one or more receivers, an optional
 * preview, an optional message input and send/cancel buttons. Builder setters write into an
 * RXAlertDialog.Builder. The first static build fills in the receiver header, choosing between a
 * single group, a single contact or a list of receivers. The second static build attaches the two
 * buttons to an OnButtonClickListener. setOnConfirmListener creates the dialog, so setPositiveText
 * and the setters that change mBuilder must be called before it.
 */
package com.obrevo.common_im.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrevo.common_im.R;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.ArrayList;
import java.util.List;

public class RXConfirmDialog {

    public interface OnButtonClickListener {
        /**
         * For the positive button, text and length come from the dialog's input at click time. For
         * the negative button, the arguments are always false, null and 0.
         */
        void onClick(boolean isPositiveButton, String text, int length);
    }

    public static class Builder {
        Context mContext;
        public RXAlertDialog mAlertDialog;
        private String mPositiveText;
        public final RXAlertDialog.Builder mBuilder;

        public Builder(Context context) {
            this.mContext = context;
            // Null here means the send label falls back to the app_send string when the buttons
            // are built.
            this.mPositiveText = null;
            this.mBuilder = new RXAlertDialog.Builder(mContext);
            mBuilder.setCancelable(false);
            mBuilder.setOnCancelBackKey(false);

            mBuilder.mAlertParams.onBindTextListener = new RXAlertDialog.OnBindTextListener() {
                @Override
                public CharSequence onBindText(CharSequence message, float size) {

                    return null;
                }
            };
        }

        public Builder setPreview(String preview) {
            // The 14 dp size is converted to pixels and given to getText with the preview. A null
            // or empty preview leaves the summary unset.
            int pix = BackwardSupportUtil.fromDPToPix(mContext, 14);
            if (!BackwardSupportUtil.isNullOrNil(preview)) {
                SpannableString text = BackwardSupportUtil.getText(mContext, preview, pix);
                this.mBuilder.setSummary(text);
            }
            return this;
        }

        public Builder setRetransmit(Object receiver) {
            // Receivers that are null or not a String or List leave the header unchanged, but
            // reference style is still switched on.
            build(mContext, this.mBuilder, receiver);
            // setPreviewImage sets reference style back to false, so whichever of the two setters
            // runs last decides it.
            this.mBuilder.setReferenceStyle(true);
            return this;
        }

        public Builder setInputEnable(boolean enable) {
            if (enable) {
                this.mBuilder.setHint(mContext.getString(R.string.ytx_leave_message_to));
            } else {
                this.mBuilder.setHint(null);
            }
            return this;
        }

        public Builder setPositiveText(int resId) {
            // Only stored here; the value is read in setOnConfirmListener, so calling this
            // afterwards has no effect on that dialog.
            this.mPositiveText = mContext.getResources().getString(resId);
            return this;
        }

        public Builder setPreviewImage(Bitmap bitmap, boolean isDisplayDuration, int duration) {
            this.mBuilder.setMedia(bitmap, isDisplayDuration, duration);
            this.mBuilder.setReferenceStyle(false);
            // The dialog takes ownership of the bitmap: once it is dismissed the bitmap may be
            // recycled, so the caller must not draw it again afterwards.
            this.mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 对话框关闭时回收预览bitmap
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            });
            return this;
        }

        public Builder setOnConfirmListener(OnButtonClickListener listener) {
            // mAlertDialog is null until this runs. The same listener handles both buttons and
            // tells them apart by isPositiveButton. The negative label is passed as null, so it
            // falls back to app_cancel.
            this.mAlertDialog = this.mBuilder.create();
            build(mContext, this.mAlertDialog, this.mPositiveText, null, listener, listener);
            return this;
        }

        public Builder setPreviewClickListener(RXAlertDialog.OnSubViewClickListener listener) {
            // Written straight into the builder's params, next to the other header settings.
            this.mBuilder.mAlertParams.mSubViewClickListener = listener;
            return this;
        }

    }

    /**
     * Accepts either a comma-separated String or a List of receiver strings. An empty list takes
     * the multi-receiver branch with no entries.
     */
    static void build(final Context context, final RXAlertDialog.Builder builder, Object receiver) {
        if (receiver == null) {
            return;
        }

        final List receiverList;

        if (receiver instanceof String) {
            // For example, "g1,u2" splits into two receivers and goes to the multi-receiver branch
            // at the end.
            String[] array = ((String) receiver).split(",");
            receiverList = BackwardSupportUtil.stringsToList(array);
        } else if (receiver instanceof List) {
            receiverList = (List) receiver;
        } else {
            receiverList = null;
        }

        if (receiverList == null) {
            return;
        }

        if (receiverList.size() == 1) {
            builder.setTitle(R.string.ytx_retransmit_to);
            // When isPeerChat accepts the single id, it is handled as a group: the group is read
            // from the local database, and a member grid becomes the custom view.
            if (BackwardSupportUtil.isPeerChat((String) receiverList.get(0))) {
                ECGroup group = DBECGroupTools.getInstance().getECGroup((String) receiverList.get(0));
                // If the group is not found locally, count and name are both empty, and the header
                // shows the raw id instead.
                String count = group == null ? "" : context.getString(R.string.ytx_count, group.getCount());
                SpannableString text = BackwardSupportUtil.getText(context, (group == null ? "" : group.getName()) + count, BackwardSupportUtil.fromDPToPix(context, 20));
                View contentView = LayoutInflater.from(context).inflate(R.layout.ytx_retransmit_group_member_layout, null);
                GridView gridView = (GridView) contentView.findViewById(R.id.ytx_grid_view);

                // These member ids feed the grid adapter. The query result may be null, which the
                // unfold callback and the sizing code below both check.
                final List groupMembers = DBRXGroupMemberTools.getInstance().queryVoipIds((String) receiverList.get(0));

                // Starts empty, so the adapter binds no cells until the unfold callback fills this
                // list.
                final List<String> memberNames = new ArrayList<String>();

                // The label is the raw id when the group is missing; otherwise it is the group
                // name followed by the formatted count, for example name "Dev" with count 5.
                builder.setContact((String) receiverList.get(0), (group == null ? ((String) receiverList.get(0)) : "") + text, true, new RXAlertDialog.OnExtendUnfoldListener() {
                    @Override
                    public void onExtendUnfold() {
                        if (groupMembers == null) {
                            return;
                        }
                        // Filled only while empty, so repeated unfolds do not add the members
                        // twice. Each name is the member id string itself.
                        if (memberNames.size() == 0 && !BackwardSupportUtil.isNullOrNil((String) receiverList.get(0))) {
                            for (Object member: groupMembers) {
                                memberNames.add((String) member);
                            }
                        }
                    }
                });

                // The adapter holds this same memberNames list, so names added by the callback are
                // the ones it reads.
                GroupMemberTransmitAdapter adapter = new GroupMemberTransmitAdapter(context, groupMembers, memberNames);
                gridView.setAdapter(adapter);
                gridView.setSelector(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

                if (groupMembers != null) {
                    // Up to 16 members get only bottom padding. Larger groups get a fixed maximum
                    // height and side padding, for example 17 members.
                    if (groupMembers.size() <= 16) {
                        gridView.setPadding(0, 0, 0, ResourceHelper.getDimensionPixelSize(context, R.dimen.BasicTextSize));
                    } else {
                        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ResourceHelper.getDimensionPixelSize(context, R.dimen.YuntxDialogMaxHeight)));
                        int padding = ResourceHelper.getDimensionPixelSize(context, R.dimen.LargerPadding);
                        gridView.setPadding(padding, 0, padding, 0);
                    }
                }
                // In the group case, header avatars are loaded through RongXinPortraitureUtils
                // rather than the contact photo helper.
                builder.mAlertParams.mLoadListener = new RXAlertDialog.OnImageLoadListener() {
                    @Override
                    public void onLoad(String account, ImageView imageView) {
                        RongXinPortraitureUtils.initRongxinPortraiture(context, imageView, account);
                    }
                };
                builder.mAlertParams.customView = contentView;
            } else {
                RXEmployee employee = DBRXEmployeeTools.getInstance().innerQueryEmployeeByAccount((String) receiverList.get(0));
                // If the account is not in the employee table, a placeholder holding only the
                // account is used. Only "~ytxfa" also gets a display name; any other unknown
                // account keeps whatever getUnm returns on a fresh RXEmployee.
                if (employee == null) {
                    employee = new RXEmployee();
                    employee.setAccount((String) receiverList.get(0));
                    if (employee.getAccount().equals("~ytxfa")) {
                        employee.setUnm(context.getString(R.string.transfer_file_name));
                    }
                }
                builder.setContact(employee.getAccount(), employee.getUnm(), false, null);
                builder.mAlertParams.mLoadListener = new RXAlertDialog.OnImageLoadListener() {
                    @Override
                    public void onLoad(String account, ImageView imageView) {
                        // The same special account shows a bundled icon in place of a loaded
                        // photo.
                        if (account.equals("~ytxfa")) {
                            imageView.setImageResource(R.drawable.transfer_file_icon);
                        } else {
                            RXPhotoGlideHelper.display(context, account, imageView);
                        }
                    }
                };
            }
        } else {
            // With several receivers, the list is handed to the dialog as is. Each avatar is
            // chosen per account: ids accepted by isPeerChat use the group portrait, "~ytxfa" uses
            // the bundled icon, and any other id uses the contact photo.
            builder.mAlertParams.mList = receiverList;
            builder.mAlertParams.mLoadListener = new RXAlertDialog.OnImageLoadListener() {
                @Override
                public void onLoad(String account, ImageView imageView) {
                    if (BackwardSupportUtil.isPeerChat(account)) {
                        RongXinPortraitureUtils.initRongxinPortraiture(context, imageView, account);
                    } else {
                        if (account.equals("~ytxfa")) {
                            imageView.setImageResource(R.drawable.transfer_file_icon);
                        } else {
                            RXPhotoGlideHelper.display(context, account, imageView);
                        }
                    }
                }
            };
            builder.setTitle(R.string.ytx_retransmit_multi_to);
        }
    }

    static void build(final Context context, final RXAlertDialog rxAlertDialog, String positiveText, String negativeText, final OnButtonClickListener positiveClickListener, final OnButtonClickListener negativeClickListener) {
        // Null or empty labels fall back to the app's default send and cancel strings.
        if (BackwardSupportUtil.isNullOrNil(positiveText)) {
            positiveText = context.getString(R.string.app_send);
        }
        if (BackwardSupportUtil.isNullOrNil(negativeText)) {
            negativeText = context.getString(R.string.app_cancel);
        }

        rxAlertDialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveClickListener != null) {
                    // The input text and length are read from the dialog when the button is
                    // pressed, not when the listener is attached.
                    positiveClickListener.onClick(true, rxAlertDialog.getText(), rxAlertDialog.getLength());
                }
            }
        }, true);
        rxAlertDialog.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(false, null, 0);
                }
            }
        }, true);
    }
}
