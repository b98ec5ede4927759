/*
 * Renders a read-only text summary of one transfer from the intent's red_packet_info.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;

/**
 * A transfer from the chat: amount, time and whether it was sent or received (red_packet_info).
 */
public class RPTransferDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_text);
        setTitle(R.string.rp_title_transfer_detail);
        RedPacketInfo info = getIntent().getParcelableExtra("red_packet_info");
        // Only a moneyMsgDirect of exactly "SEND" counts as sent; any other value, null included,
        // shows it as received.
        String state = getString("SEND".equals(info.moneyMsgDirect) ? R.string.rp_transfer_sent : R.string.rp_transfer_received);
        ((TextView) findViewById(R.id.tv_rp_text)).setText(
                getString(R.string.rp_transfer_detail, state, info.redPacketAmount, info.transferTime));
    }
}
