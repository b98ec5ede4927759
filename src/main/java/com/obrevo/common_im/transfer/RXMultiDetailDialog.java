/*
 * Shows a merged, forwarded chat record in a full-width alert dialog hosted by an otherwise empty
 * Activity. The Activity reads a message from its launch Intent. loadData reads that message's
 * local file, Base64-decodes it into a JSON array and turns each element into a list item.
 * onDataLoadComplete then copies those items into the list the RecyclerView adapter was built on.
 * Closing the current dialog finishes the Activity, and mDialogGeneration tells the current dialog
 * apart from one replaced when a new Intent arrives.
 */
package com.obrevo.common_im.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrevo.common_im.R;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.presentercore.view.IMultiMsgView;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;
import com.yuntongxun.plugin.im.ui.multi.adapter.IMultiItemMsgView;
import com.yuntongxun.plugin.im.ui.multi.adapter.MultiMessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity is passed to the adapter as its item callback; of the callbacks below, only
 * onDataLoadComplete has a body.
 */
public class RXMultiDetailDialog extends Activity implements IMultiMsgView, IMultiItemMsgView {

    private RecyclerView mRecyclerView;
    private MultiMessageAdapter mAdapter;
    /**
     * The adapter was given this list object, so it is refilled in place and never reassigned.
     */
    private List<MultiMsgItem> multiMsgItems = new ArrayList<>();
    private RXAlertDialog mAlertDialog;
    /**
     * Counts Intents delivered through onNewIntent. Each dialog captures the value current when it
     * was built, and only a dialog whose captured value still matches may finish the Activity on
     * dismiss.
     */
    private int mDialogGeneration;

    private void init() {
        final RXMessage message = getIntent().getParcelableExtra("MULTI_MESSAGE");
        // Captured before the dialog is built so its dismiss listener can later compare it against
        // the field.
        final int generation = mDialogGeneration;
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.ytx_retransmit_multi_detail_layout, null);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mAdapter = new MultiMessageAdapter(this, multiMsgItems, this);
        mRecyclerView.setAdapter(mAdapter);
        // Runs synchronously before the dialog is shown, so the list is already filled when it
        // first appears.
        loadData(message);

        ImageView back_iv = (ImageView) contentView.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the dialog is showing; dismissing it here also triggers the
                // dismiss listener set below.
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });

        // No buttons, no padding, and a fixed content height of 1000 pixels across the full width.
        builder.setSubCustomView(contentView)
                .setShowButton(false).setIsHasPadding(false)
                .setLayoutParam(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal of the current dialog also finishes the host Activity, so no
                        // empty window is left behind. A dialog replaced in onNewIntent does not.
                        if (generation == mDialogGeneration) {
                            finish();
                        }
                    }
                });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so init reads the new MULTI_MESSAGE extra rather than the one
        // from launch.
        setIntent(intent);
        // Bumped before the old dialog is dismissed, so its dismiss listener sees a stale captured
        // value and leaves the Activity running for the dialog init is about to build.
        mDialogGeneration++;
        if (mAlertDialog != null){
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the Activity it is attached to.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDataLoadComplete(List<MultiMsgItem> items) {
        // Replaces the contents rather than appending, so a reload for a new Intent starts from an
        // empty list.
        multiMsgItems.clear();
        multiMsgItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoadFailed() {

    }

    @Override
    public void onOpenImage(View view, int position) {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onOpenOACard(String data) {

    }

    @Override
    public void onOpenPersonalCard(String data) {

    }

    @Override
    public void onOpenLocation(int position) {

    }

    @Override
    public void onOpenVideo(int position) {

    }

    @Override
    public void onOpenFile(int position) {

    }

    @Override
    public void onVideoDownLoadComplete(String localUrl, String remoteUrl) {

    }

    @Override
    public void onFileDownLoadComplete(String msgId, String localUrl, String remoteUrl) {

    }

    @Override
    public void onFileDownLoadFailed() {

    }

    @Override
    public void onOpenVoice(CCPAnimImageView animView, ImageView imageView, int position) {

    }

    /**
     * Parses the forwarded record stored in the message's local file: the file text is Base64,
     * decoding yields a JSON array, and each object becomes one MultiMsgItem. Absent or JSON-null
     * keys leave that field unset. Any failure is caught, including a null message, a body that is
     * not a file body, or malformed content. The items parsed before the failure are still
     * delivered, so the list may be partial or empty.
     */
    public void loadData(RXMessage message) {
        List<MultiMsgItem> datas = new ArrayList<>();
        try {
            String jsStr = FileAccessor.readContentByFile(((ECFileMessageBody) message.getBody()).getLocalUrl());
            JSONArray arrayObject = new JSONArray(new String(Base64.decode(jsStr)));
            int objCount = arrayObject.length();
            for (int i = 0; i < objCount; i++) {
                JSONObject jsonObject = arrayObject.getJSONObject(i);
                MultiMsgItem item = new MultiMsgItem();
                if (!jsonObject.isNull("merge_type")){
                    item.setMerge_type(jsonObject.getString("merge_type"));
                }
                if (!jsonObject.isNull("merge_account")) {
                    item.setMerge_account(jsonObject.getString("merge_account"));
                }
                if (!jsonObject.isNull("merge_title")) {
                    item.setMerge_title(jsonObject.getString("merge_title"));
                }
                if (!jsonObject.isNull("merge_content")) {
                    item.setMerge_content(jsonObject.getString("merge_content"));
                }
                if (!jsonObject.isNull("merge_local_url")) {
                    item.setMerge_local_url(jsonObject.getString("merge_local_url"));
                }
                // merge_url and merge_remote_url fill the same field; when both are present the
                // later check wins, so merge_remote_url takes precedence.
                if (!jsonObject.isNull("merge_url")) {
                    item.setMerge_remote_url(jsonObject.getString("merge_url"));
                }
                if (!jsonObject.isNull("merge_remote_url")) {
                    item.setMerge_remote_url(jsonObject.getString("merge_remote_url"));
                }
                if (!jsonObject.isNull("merge_time")) {
                    item.setMerge_time(jsonObject.getString("merge_time"));
                }
                if (!jsonObject.isNull("merge_userData")) {
                    item.setMerge_userData(jsonObject.getString("merge_userData"));
                }
                if (!jsonObject.isNull("merge_linkThumUrl")) {
                    item.setMerge_linkThumUrl(jsonObject.getString("merge_linkThumUrl"));
                }
                if (!jsonObject.isNull("merge_messageId")) {
                    item.setMerge_messageId(jsonObject.getString("merge_messageId"));
                }
                if (!jsonObject.isNull("merge_fileSize")) {
                    item.setMerge_fileSize(jsonObject.getString("merge_fileSize"));
                }
                if (!jsonObject.isNull("merge_duration")) {
                    item.setMerge_duration(jsonObject.getString("merge_duration"));
                }
                // Items whose user data is a JSON object with a top-level ShareCard key are
                // re-typed as -1, overriding any merge_type read above.
                if (isCardMessage(item.getMerge_userData())){
                    item.setMerge_type("-1");
                }
                // The value comes from the outer message's user data, so every item in one record
                // gets the same setting.
                item.setMerge_canPlayVoice(isCanPlayVoice(message.getUserData()));
                // Items without a merge_type are dropped; a card item always passes because it was
                // just given -1.
                if (item.getMerge_type() != null){
                    datas.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onDataLoadComplete(datas);
    }

    /**
     * Returns true only for a JSON object with a top-level ShareCard key. The substring test
     * avoids parsing most strings. Text containing ShareCard that is not valid JSON, or has it
     * only nested or inside a value, gives false. Example: {"ShareCard":{}} gives true, while the
     * bare word ShareCard fails to parse and gives false.
     */
    public boolean isCardMessage(String userData){
        if (TextUtils.isEmpty(userData)){
            return false;
        }
        if (!userData.contains("ShareCard")){
            return false;
        }
        try {
            JSONObject obj = new JSONObject(userData);
            if (obj.has("ShareCard")){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Backslashes are stripped, everything after the first comma is parsed as JSON, and only the
     * string true yields true. Example: x,{\"merge_canPlayVoice\":\"true\"} becomes
     * x,{"merge_canPlayVoice":"true"}, then {"merge_canPlayVoice":"true"}, giving true. With no
     * comma, indexOf returns -1, so the start is 0 and the whole string is parsed. Parse errors
     * return false.
     */
    public boolean isCanPlayVoice(String userData){
        if (TextUtils.isEmpty(userData)){
            return false;
        }
        if (!userData.contains("merge_canPlayVoice")){
            return false;
        }
        try {
            String str1 = userData.replace("\\","");
            String str = str1.substring(str1.indexOf(",")+1 , str1.length());
            JSONObject obj = new JSONObject(str);
            if (obj.has("merge_canPlayVoice")){
                String isCanPlay = obj.getString("merge_canPlayVoice");
                if (isCanPlay.equals("true")){
                    return true;
                }else {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
