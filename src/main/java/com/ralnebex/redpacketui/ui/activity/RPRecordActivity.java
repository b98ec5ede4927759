/*
 * Shows the received and the sent red packets in one text view. onCreate starts two independent
 * server requests, and each fills its own buffer. Every reply, success or error, redraws the whole
 * text from both buffers, so the replies may arrive in either order. A buffer that is still empty
 * shows the no-records string.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.BaseTask;
import com.ralnebex.redpacketui.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's red packet records (extra user_name): the packets received and the packets sent.
 */
public class RPRecordActivity extends AppCompatActivity {
    private TextView textView;
    /**
     * Written by the request callbacks and read by show; each request owns exactly one of the two.
     */
    private final StringBuilder received = new StringBuilder();
    private final StringBuilder sent = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_text);
        setTitle(R.string.rp_title_records);
        textView = findViewById(R.id.tv_rp_text);
        load(ServerUrls.receivedUrl, received);
        load(ServerUrls.sentUrl, sent);
    }

    private void load(String url, final StringBuilder into) {
        BaseTask<JSONArray> task = new BaseTask<JSONArray>(this) {
            @Override
            protected JSONArray parse(Object data) {
                // Any reply that is not a JSON array is treated as an empty list.
                return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            }
        };
        task.setCallback(new RPValueCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray list) {
                // Cleared first so that a repeated reply replaces the list instead of appending to
                // it.
                into.setLength(0);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    if (o != null) {
                        // Each record becomes one line such as "Alice  8.88"; array entries that
                        // are not objects are skipped.
                        into.append(o.optString("Nickname")).append("  ").append(o.optString("Amount")).append('\n');
                    }
                }
                show();
            }

            @Override
            public void onError(String code, String message) {
                // An error replaces that list with the server's message, so the user sees why that
                // half is missing.
                into.setLength(0);
                into.append(message).append('\n');
                show();
            }
        });
        task.request(url);
    }

    private void show() {
        // Used both before a reply arrives and when the server returned no records.
        String none = getString(R.string.rp_no_records);
        textView.setText(getString(R.string.rp_records, getIntent().getStringExtra("user_name"),
                received.length() == 0 ? none : received, sent.length() == 0 ? none : sent));
    }
}
