/*
 * Collects the amount, count, greeting, pay password and an optional single receiver, then sends a
 * red packet in three chained asynchronous steps: initialise the SDK token, fetch a packet id
 * through ProtocolRequest, and post the send request with that id. Each step starts the next only
 * on success, and any failure ends the chain. redPacketInfo from the intent is the shared state:
 * send fills it, and requestSend reads it for both the request and the result intent. In group
 * chats the host supplies the members through RPGroupMemberUtil, and they fill the receiver
 * spinner, whose first entry means everyone.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.api.impl.ProtocolRequest;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.callback.RPTokenCallback;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BaseTask;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.callback.GroupMemberCallback;
import com.ralnebex.redpacketui.utils.RPGroupMemberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a red packet (extras red_packet_info, token_data; chatType 1 single, 2 group). In a group
 * the packet may be made exclusive to one member. The server takes the payment; a paid packet
 * ends the screen with RESULT_OK and money_greeting, ID, money_receiver_id, red_packet_type.
 */
public class RPRedPacketActivity extends AppCompatActivity {
    /**
     * Changed in place by send and by the id callback; the result intent reads these values back.
     */
    private RedPacketInfo redPacketInfo;
    private TokenData tokenData;
    private EditText amountInput, countInput, greetingInput, payPwdInput;
    private Spinner receiverSpinner;
    private View loadingView;
    /**
     * Kept in spinner order shifted by one, because spinner position 0 is the "everyone" entry.
     */
    private final List<RPUserBean> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_send_money);
        setTitle(R.string.rp_title_red_packet);
        redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        tokenData = getIntent().getParcelableExtra("token_data");
        amountInput = findViewById(R.id.ed_money_amount);
        countInput = findViewById(R.id.ed_money_count);
        greetingInput = findViewById(R.id.ed_money_greeting);
        payPwdInput = findViewById(R.id.ed_money_pwd);
        receiverSpinner = findViewById(R.id.sp_money_receiver);
        loadingView = findViewById(R.id.rp_send_loading);
        // Only chatType 2 counts as a group; any other value is handled as a one-to-one chat that
        // shows toUserId.
        boolean group = redPacketInfo.chatType == 2;
        ((TextView) findViewById(R.id.tv_money_target)).setText(group
                ? getString(R.string.rp_group_member_count, redPacketInfo.groupMemberCount)
                : redPacketInfo.toUserId);
        countInput.setVisibility(group ? View.VISIBLE : View.GONE);
        receiverSpinner.setVisibility(group ? View.VISIBLE : View.GONE);
        // Without a registered host listener the spinner gets no adapter, so a group packet always
        // goes to everyone.
        if (group && RPGroupMemberUtil.getInstance().getGroupMemberListener() != null) {
            RPGroupMemberUtil.getInstance().getGroupMemberListener().getGroupMember(redPacketInfo.toGroupId,
                    new GroupMemberCallback() {
                        @Override
                        public void setGroupMember(List<RPUserBean> list) {
                            showMembers(list);
                        }
                    });
        }
        findViewById(R.id.btn_money_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void showMembers(List<RPUserBean> list) {
        // Cleared first so that a second delivery of members replaces the first list.
        members.clear();
        members.addAll(list);
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.rp_receiver_everyone));
        for (RPUserBean m : list) {
            names.add(m.userNickname);
        }
        receiverSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    private void send() {
        final String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(this, R.string.rp_input_amount, Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount travels as the trimmed text typed by the user; only emptiness is checked
        // here.
        redPacketInfo.redPacketAmount = amount;
        redPacketInfo.redPacketGreeting = greetingInput.getText().toString().trim();
        if (TextUtils.isEmpty(redPacketInfo.redPacketGreeting)) {
            // A blank greeting is replaced with the default greeting, so the request and the
            // result always carry one.
            redPacketInfo.redPacketGreeting = getString(R.string.rp_default_greeting);
        }
        redPacketInfo.payPwd = payPwdInput.getText().toString();
        int pick = receiverSpinner.getSelectedItemPosition();
        // Position 0 ("everyone") and -1 (no adapter or no selection) give null. Position 3 picks
        // members.get(2), the third member.
        final RPUserBean special = pick > 0 && pick <= members.size() ? members.get(pick - 1) : null;
        // "member" marks a packet exclusive to one member; an empty string marks a normal packet.
        redPacketInfo.redPacketType = special != null ? "member" : "";
        loadingView.setVisibility(View.VISIBLE);
        // The overlay stays up from here until requestSend succeeds or failed is reached from any
        // of the three steps.
        RedPacket.getInstance().initRPToken(tokenData, new RPTokenCallback() {
            @Override
            public void onTokenSuccess() {
                new ProtocolRequest(RPRedPacketActivity.this, new RPValueCallback<String>() {
                    @Override
                    public void onSuccess(String id) {
                        redPacketInfo.redPacketId = id;
                        requestSend(special);
                    }

                    @Override
                    public void onError(String code, String message) {
                        failed(message);
                    }
                }).requestProtocol();
            }

            // Not used by this flow; the chain continues only from onTokenSuccess.
            @Override
            public void onSettingSuccess() {
            }

            @Override
            public void onError(String code, String message) {
                failed(message);
            }
        });
    }

    private void requestSend(final RPUserBean special) {
        BaseTask<String> task = new BaseTask<String>(this) {
            @Override
            protected String parse(Object data) {
                // parse passes the reply and the field name "ID" to BaseTask's text helper.
                return text(data, "ID");
            }
        };
        task.setCallback(new RPValueCallback<String>() {
            @Override
            public void onSuccess(String id) {
                loadingView.setVisibility(View.GONE);
                Intent data = new Intent();
                data.putExtra("money_greeting", redPacketInfo.redPacketGreeting);
                // Falls back to the id from the protocol step when the send reply carries no ID.
                data.putExtra("ID", TextUtils.isEmpty(id) ? redPacketInfo.redPacketId : id);
                // An empty receiver id tells the caller the packet is not exclusive.
                data.putExtra("money_receiver_id", special != null ? special.userId : "");
                data.putExtra("red_packet_type", redPacketInfo.redPacketType);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(String code, String message) {
                failed(message);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("ID", redPacketInfo.redPacketId);
        map.put("Amount", redPacketInfo.redPacketAmount);
        // A one-to-one packet always has a count of "1"; a group count is the raw trimmed input
        // and may be empty.
        map.put("Count", redPacketInfo.chatType == 2 ? countInput.getText().toString().trim() : "1");
        map.put("Message", redPacketInfo.redPacketGreeting);
        map.put("PayPwd", redPacketInfo.payPwd);
        // Placeholders stand in for a missing nickname or avatar, so these fields are never sent
        // empty.
        map.put("Nickname", TextUtils.isEmpty(redPacketInfo.fromNickName) ? "[unknown]" : redPacketInfo.fromNickName);
        map.put("Avatar", TextUtils.isEmpty(redPacketInfo.fromAvatarUrl) ? "none" : redPacketInfo.fromAvatarUrl);
        // Groups send GroupId and Type, plus Recipient only for an exclusive packet; a one-to-one
        // packet always names toUserId as Recipient.
        if (redPacketInfo.chatType == 2) {
            map.put("GroupId", redPacketInfo.toGroupId);
            map.put("Type", redPacketInfo.redPacketType);
            if (special != null) {
                map.put("Recipient", special.userId);
            }
        } else {
            map.put("Recipient", redPacketInfo.toUserId);
        }
        task.request(ServerUrls.sendUrl, map);
    }

    /**
     * Shared by all three steps: hides the overlay so the user can correct the form and press send
     * again.
     */
    private void failed(String message) {
        loadingView.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
