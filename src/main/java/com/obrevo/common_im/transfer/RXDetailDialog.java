/*
 * An activity that shows one message in a buttonless RXAlertDialog and closes when the dialog is
 * dismissed. init reads the RXMessage from the launching intent and shows either its text, or its
 * local image plus rich text decoded from Base64 for RICH_IMAGE messages. onNewIntent replaces the
 * intent and rebuilds the dialog, and onDestroy dismisses it. Both first remove the dismiss
 * listener, so closing the old dialog does not finish the activity.
 */
package com.obrevo.common_im.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.obrevo.common_im.R;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public class RXDetailDialog extends Activity {

    private RXAlertDialog mAlertDialog;
    private CCPTextView mPreviewView;
    private ImageView imageView;
    private void init(){

        // Precondition: the intent must carry an RXMessage under "rxMessage", because it is used
        // below without a null check.
        RXMessage msg = this.getIntent().getParcelableExtra("rxMessage");

        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);


        View contentView =  View.inflate(this,R.layout.ytx_retransmit_detail_layout,null);
        mPreviewView = (CCPTextView) contentView.findViewById(R.id.ytx_textview);
        imageView = (ImageView) contentView.findViewById(R.id.ytx_imagview);
        // Types other than text and image leave both views as the layout inflates them.
        if (msg.getType() == ECMessage.Type.TXT){
            String message = msg.getText();
            mPreviewView.setText(message);
            imageView.setVisibility(View.GONE);
        }else if (msg.getType() == ECMessage.Type.IMAGE){
            ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
            final String localUrl = body.getLocalUrl();
            // The image is loaded from the body's local path.
            Glide.with(this).asBitmap().load(localUrl)
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
            if(msg.getMessageType() == UserData.messagType.RICH_IMAGE){
                String result = UserData.getInstance().getResultByKey(msg.getUserData(),"Rich_text");
                if (!TextUtils.isEmpty(result)){
                    try {
                        // The decoded bytes become a String in the platform default charset. Any
                        // decoding failure is printed and the text view is left unset.
                        String message = new String(Base64.decode(result));
                        mPreviewView.setText(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }

        ImageView ytx_exit_btn = (ImageView) contentView.findViewById(R.id.back_iv);
        ytx_exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only acts while the dialog is showing.
                if (mAlertDialog != null && mAlertDialog.isShowing()){
                    mAlertDialog.dismiss();
                    RXDetailDialog.this.finish();
                }
            }
        });
        // The layout height of 1000 is in pixels, so it does not scale with screen density.
        builder.setSubCustomView(contentView).setShowButton(false).setIsHasPadding(false)
                .setLayoutParam(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000))
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
               // Closing the dialog by any route ends the activity, unless this listener has been
               // removed first.
               finish();
            }
        });
        // Stored before show so the close button, onNewIntent and onDestroy can reach the dialog.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that init reads the new message rather than the old one.
        setIntent(intent);
        if (mAlertDialog != null){
            mAlertDialog.setOnDismissListener(null);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    @Override
    protected void onDestroy() {
        if (mAlertDialog != null){
            // The listener is removed before dismiss so that dismissing does not call finish again
            // during destruction.
            mAlertDialog.setOnDismissListener(null);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroy();
    }

    static void build(final Context context, final RXAlertDialog.Builder builder) {
    }
}
