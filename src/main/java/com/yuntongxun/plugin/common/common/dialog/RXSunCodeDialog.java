package com.yuntongxun.plugin.common.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obrevo.common_im.impl.ChattingUtils;
import com.yuntongxun.plugin.common.R;

/**
 * Asks for the verification code of a remote-desktop (sunflower) session the peer started and
 * sends it back to the peer (extra "mRecipients"); the screen closes with the dialog.
 */
public class RXSunCodeDialog extends AppCompatActivity {

    /** Command type of the code reply (the peer's request comes with the same type). */
    private static final int MSG_TYPE_CODE = 4;

    private RXAlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String recipients = getIntent().getStringExtra("mRecipients");
        if (TextUtils.isEmpty(recipients)) {
            finish();
            return;
        }
        final EditText codeView = new EditText(this);
        codeView.setSingleLine(true);
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeView.setHint(R.string.ytx_common_sun_code_hint);
        mDialog = new RXAlertDialog.Builder(this)
                .setTitle(R.string.ytx_common_sun_code_title)
                .setSubCustomView(codeView)
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .create();
        mDialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = codeView.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    codeView.setError(getString(R.string.ytx_common_sun_code_hint));
                    return;
                }
                ChattingUtils.sendSunFlowerMessage(recipients, MSG_TYPE_CODE, code);
                dialog.dismiss();
            }
        }, false);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
