/*
 * Sends a money transfer to one user through the same chain as a red packet: initialise the token,
 * get an id through ProtocolRequest, then submit the filled-in redPacketInfo with TransferRequest.
 * The red packet form is reused with its count and receiver fields hidden. On success the amount
 * and the device's local time go back to the caller. Any failure hides the overlay and shows the
 * server's message.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.api.impl.ProtocolRequest;
import com.ralnebex.redpacketsdk.api.impl.TransferRequest;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.callback.RPTokenCallback;
import com.ralnebex.redpacketui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Transfers money to one user (extras red_packet_info with toUserId, token_data). A paid transfer
 * ends the screen with RESULT_OK and money_transfer_amount, money_transfer_time.
 */
public class RPTransferActivity extends AppCompatActivity {
    private RedPacketInfo redPacketInfo;
    private TokenData tokenData;
    private EditText amountInput, greetingInput, payPwdInput;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_send_money);
        setTitle(R.string.rp_title_transfer);
        redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        tokenData = getIntent().getParcelableExtra("token_data");
        ((TextView) findViewById(R.id.tv_money_target)).setText(
                TextUtils.isEmpty(redPacketInfo.toNickName) ? redPacketInfo.toUserId : redPacketInfo.toNickName);
        findViewById(R.id.ed_money_count).setVisibility(View.GONE);
        findViewById(R.id.sp_money_receiver).setVisibility(View.GONE);
        amountInput = findViewById(R.id.ed_money_amount);
        greetingInput = findViewById(R.id.ed_money_greeting);
        payPwdInput = findViewById(R.id.ed_money_pwd);
        loadingView = findViewById(R.id.rp_send_loading);
        findViewById(R.id.btn_money_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, R.string.rp_input_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        redPacketInfo.redPacketAmount = amount;
        // Unlike a red packet, an empty greeting is kept empty here rather than replaced with a
        // default.
        redPacketInfo.redPacketGreeting = greetingInput.getText().toString().trim();
        redPacketInfo.payPwd = payPwdInput.getText().toString();
        // The overlay stays up until requestTransfer succeeds or failed is reached from any step.
        loadingView.setVisibility(View.VISIBLE);
        RedPacket.getInstance().initRPToken(tokenData, new RPTokenCallback() {
            @Override
            public void onTokenSuccess() {
                new ProtocolRequest(RPTransferActivity.this, new RPValueCallback<String>() {
                    @Override
                    public void onSuccess(String id) {
                        redPacketInfo.redPacketId = id;
                        // The single protocol id serves as both the packet id and the trade number
                        // that TransferRequest receives.
                        redPacketInfo.tradeNo = id;
                        requestTransfer();
                    }

                    @Override
                    public void onError(String code, String message) {
                        failed(message);
                    }
                }).requestProtocol();
            }

            @Override
            public void onSettingSuccess() {
            }

            @Override
            public void onError(String code, String message) {
                failed(message);
            }
        });
    }

    private void requestTransfer() {
        new TransferRequest(this, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingView.setVisibility(View.GONE);
                Intent data = new Intent();
                data.putExtra("money_transfer_amount", redPacketInfo.redPacketAmount);
                // The time comes from the device clock at the moment of success, formatted as
                // year-month-day and 24-hour time; it is not a time from the server reply.
                data.putExtra("money_transfer_time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(String code, String message) {
                failed(message);
            }
        }).requestTransfer(redPacketInfo);
    }

    /**
     * Shared by every step of the chain; hiding the overlay lets the user retry.
     */
    private void failed(String message) {
        loadingView.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
