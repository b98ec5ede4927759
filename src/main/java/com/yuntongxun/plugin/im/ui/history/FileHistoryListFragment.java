/*
 * Lists the file messages of one conversation and lets the user open, download, forward, favorite
 * or delete them. When the activity is created, initView reads the talker argument, finds the
 * conversation, loads its file messages from the database and hands them to the adapter. Row taps
 * open the file, long presses show an action menu, and each row's download button calls back into
 * downloadFile. The adapter keeps a map from message id to the row currently showing it, so that
 * download progress callbacks, which arrive keyed by message id, can update the right progress
 * view. Deleting a message reloads the whole list from the database.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.view.CircularProgressView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab fragment with no presenter; the state it keeps is the loaded conversation, its file messages
 * and the adapter built from them.
 */
public class FileHistoryListFragment extends UITabFragment {

    /**
     * Argument key whose value is the session id used to look up the conversation; initView
     * returns early when this value is empty.
     */
    public static final String EXTRA_TALKER = "extra_talker";
    private static final String TAG = "RongXin.ConversationListFragment";
    private ListView mListView;
    private RXContentMenuHelper mContextMenuHelper;
    /**
     * File messages loaded for the conversation; replaced with a fresh query after each deletion.
     */
    private List<RXMessage> mMessages;
    private FileHistoryAdapter mListAdapter;
    /**
     * Set by initView; doDelMsgTips uses its id to reload the list, so deleting relies on initView
     * having found a conversation.
     */
    private RXConversation conversation ;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_file_history_fragment;
    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    public void onReleaseTabUI() {

    }

    /**
     * The list is built after the super call, once the fragment's view exists for findViewById to
     * use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    /**
     * Returns before creating any adapter when the talker value is empty or no conversation
     * matches it. getArguments must hold the key, because isEmpty is called on the value directly.
     */
    private void initView() {
        if (getArguments().getString(EXTRA_TALKER).isEmpty()){
            return;
        }
        conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(getArguments().getString(EXTRA_TALKER));

        if (conversation == null) {
            return;
        }

        // The query uses the conversation's own database id, not the session id from the
        // arguments.
        mMessages = DBECMessageTools.getInstance().queryFileMsgsCursor(conversation.getId());

        mListView = (ListView) findViewById(R.id.listview);

        mListAdapter = new FileHistoryAdapter(getActivity());
        mListAdapter.setData(mMessages);
        mListView.setAdapter(mListAdapter);

        // A row's download button reports only its position; the message at that position is then
        // downloaded.
        mListAdapter.setOnItemDownClickListener(new FileHistoryAdapter.onItemDownListener() {
            @Override
            public void onDownClick(int position) {
                RXMessage message = mListAdapter.getItem(position);
                downloadFile(message);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RXMessage message = mListAdapter.getItem(position);
                // Received messages are marked read before the file is opened; sent messages are
                // left unchanged.
                if (message.getDirection() == ECMessage.Direction.RECEIVE) {
                    IMChattingHelper.getInstance().readMessage(message);
                }
                FileHelper.getInstance().handleClickFileMessage(getAbsRongXinActivity(), message);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RXMessage message = mListAdapter.getItem(position);
                showMenu(message);
                return true;
            }
        });
    }


    /**
     * The helper is created once and reused, but both listeners are set again on every call, so
     * the selection handler always acts on the message that was just long-pressed.
     */
    private void showMenu(final RXMessage msg) {
        if (mContextMenuHelper == null) {
            mContextMenuHelper = new RXContentMenuHelper(getActivity());
        }
        mContextMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu actionMenu) {
                // The ids 1, 2 and 3 must match the cases in the switch below; changing one means
                // changing the other.
                actionMenu.add(1, R.string.menu_forward);
                actionMenu.add(2, R.string.menu_favorite);
                actionMenu.add(3, R.string.menu_delete);
            }
        });

        mContextMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int itemIndex) {
                switch (item.getItemId()) {
                    case 3://删除
                        doDelMsgTips(msg);
                        break;
                    case 1://发送给同事
                        ForwardHelper.getInstance().startForwardSingleMessage(getActivity(),
                                msg);
                        break;
                    case 2://收藏
                        // Favoriting works on the SDK message, so the stored message is converted
                        // with toMessage first.
                        IMPluginManager.getManager().favoriteECMessage(getActivity(),
                                msg.toMessage());

                        break;
                }
            }
        });

        mContextMenuHelper.show();
    }

    /**
     * Asks for confirmation first. On confirm it deletes the database record and the stored file,
     * then reloads the list. The dialog is shown only if the manager returned one.
     */
    public void doDelMsgTips(final RXMessage msg) {
        RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), null, getString(R.string.app_delete_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // A message with no message id is also deleted by its local row id; the delete by
                // message id below runs in both cases.
                if (BackwardSupportUtil.isNullOrNil(msg.getMsgId())) {
                    DBECMessageTools.getInstance().delMessage(msg.getId());
                }
                DBECMessageTools.getInstance().delMessage(msg.getMsgId());
                DBECMessageTools.getInstance().deleteMessageFile(msg);
                // The list is reloaded from the database instead of removing a single item, so the
                // adapter matches what is stored.
                mMessages = DBECMessageTools.getInstance().queryFileMsgsCursor(conversation.getId());
                mListAdapter.setData(mMessages);
                mListAdapter.notifyDataSetChanged();
            }
        }, null);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * If the message has no local path, one is chosen first: <dir>/<msgTime>/<name>, or
     * <dir>/<msgTime> as the file itself when no usable name exists. For example, time 12345 and
     * name "docs/report.pdf" give <dir>/12345/report.pdf. The SDK then downloads into that path.
     */
    private void downloadFile(final RXMessage message) {
        if (message == null) {
            return;
        }
        final ECMessage msg = message.toMessage();
        final ECFileMessageBody fileBody = (ECFileMessageBody) msg.getBody();

        // A local path that is already set is reused as is and only downloaded again.
        if (TextUtil.isEmpty(fileBody.getLocalUrl())) {
            File filePath;
            // The configuration flag decides whether files go to the encoded-file directory or the
            // plain one.
            if (RXConfig.SEND_FILE_ENCREYPYTE) {
                filePath = FileAccessor.getFileEncodePathName();
            } else {
                filePath = FileAccessor.getFilePathName();
            }
            File file = null;
            // With no directory, the method requests WRITE_EXTERNAL_STORAGE (request code 16) if
            // it is missing, or shows a toast if it is granted; the download does not start in
            // either case.
            if (filePath == null) {
                if (!EasyPermissionsEx.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissionsEx.requestPermissions(getActivity(), getString(R.string.rationaleSDCard), 16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ToastUtil.showMessage(R.string.ytx_path_to_file);
                }
                return;
            } else if (TextUtil.isEmpty(getBaseFileName(fileBody.getFileName()))) {
                file = new File(filePath.getAbsolutePath(), String.valueOf(msg.getMsgTime()));
            } else {
                // A subfolder per message time keeps files that share a name but come from
                // different messages apart.
                File parentFile = new File(filePath.getAbsolutePath() + "/" + msg.getMsgTime());
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file = new File(parentFile.getAbsolutePath(), getBaseFileName(fileBody.getFileName()));
            }

            // The path is written into the body of msg, the object passed to downloadMediaMessage,
            // and fileBody still points at that body inside the callback.
            fileBody.setLocalUrl(file.getAbsolutePath());
        }

        ECChatManager manager = ECDevice.getECChatManager();
        // Without a chat manager the method returns without reporting anything to the user.
        if (manager == null) {
            return;
        }
        manager.downloadMediaMessage(msg, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage ecMessage) {
                // The media path is stored only when an error object is present with code 200; the
                // list is refreshed in every case.
                if (error != null && error.errorCode == 200) {
                    DBECMessageTools.getInstance().updateMediaPath(message.getMsgId(), fileBody.getLocalUrl());
                }

                mListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onProgress(String msg, long total, long progress) {
                long ratio = 100 * progress / total;
                // Progress is passed on with the message id string, which the adapter maps to the
                // visible row.
                mListAdapter.notifyDataProgress(msg, total, progress);

            }
        });

    }

    /**
     * Drops any directory part and rejects names that cannot be used as a file. For example,
     * "a/b/report.pdf" gives "report.pdf", while "", "." or "../" give null.
     */
    private static String getBaseFileName(String fileName) {
        if (TextUtil.isEmpty(fileName)) {
            return null;
        }
        String name = new File(fileName).getName();
        if (TextUtil.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * 文件历史列表 adapter
     */
    public static class FileHistoryAdapter extends ArrayAdapter<RXMessage> {
        private static final String TAG = "EnterpriseContactApapter";
        private final LayoutInflater mInflater;
        private Context mContext;
        /**
         * Maps each message id to the holder currently bound to it; notifyDataProgress reads it.
         */
        private HashMap<String, ViewHolder> mMessageRow = new HashMap<String, ViewHolder>();
        private onItemDownListener mOnItemDownListener ;

        public FileHistoryAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0);
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 初始化数据
         */
        public void setData(List<RXMessage> messages) {
            // Notification is switched off only for clear, so clearing alone does not refresh the
            // list; after it is switched back on, each add notifies.
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);

            // A null list leaves the adapter empty.
            if (messages== null){
                return;
            }

            for (RXMessage msg : messages) {
                add(msg);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder temp;
            // Recycled rows reuse the holder stored in the view's tag instead of looking the views
            // up again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.file_history_item, parent, false);

                temp = new ViewHolder();
                temp.mAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
                temp.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                temp.tip_tv = (TextView) convertView.findViewById(R.id.tip_tv);
                temp.downloadBtn = (RelativeLayout) convertView.findViewById(R.id.downloadBtn);
                temp.downing_cp = (CircularProgressView) convertView.findViewById(R.id.downing_cp);

                convertView.setTag(temp);
            } else {
                temp = (ViewHolder) convertView.getTag();
            }
            RXMessage message = getItem(position);
            if (message != null) {
                try {
                    String userData = message.getUserData();
                    ECFileMessageBody fileBody = (ECFileMessageBody) message.getBody();

                    long length = 0;

                    boolean fileExist = false;// 文件是否存在

                    if (!TextUtils.isEmpty(fileBody.getLocalUrl())) {
                        File doFile = new File(fileBody.getLocalUrl());

                        if (doFile.exists()) {
                            fileExist = true;
                        }

                    }
                    // The download button is hidden only when a local path is set and a file
                    // exists there.
                    temp.downloadBtn.setVisibility(fileExist ? View.GONE : View.VISIBLE);

                    if (!TextUtil.isEmpty(userData)) {
                        // For user data containing "customtype=300", everything up to the first
                        // comma is dropped before parsing. For example, "customtype=300,{...}"
                        // becomes "{...}".
                        if (message.getUserData().contains("customtype=300")){
                            userData = userData.substring(userData.indexOf(",") + 1, userData.length());
                        }
                        JSONObject object = null;
                        // The user data may be Base64-encoded JSON or plain JSON; other forms (such
                        // as UserData={fileName=...}) carry no length.
                        try {
                            if (DemoUtils.isBase64(userData)) {
                                object = new JSONObject(new String(Base64.decode(userData)));
                            } else {
                                object = new JSONObject(new String(userData));
                            }
                        } catch (JSONException e) {
                            // User data that does not parse becomes an empty object, so the length
                            // falls back to the message body.
                            object = new JSONObject();
                        }
                        if (object.has("length")) {
                            length = object.getLong("length");
                        } else {
                            // The original file length is preferred when it is non-zero. For
                            // example, origin 0 and length 2048 give 2048.
                            if (fileBody.getOriginFileLength() == 0) {
                                length = fileBody.getLength();
                            } else {
                                length = fileBody.getOriginFileLength();
                            }
                        }
                    } else {
                        if (fileBody.getOriginFileLength() == 0) {
                            length = fileBody.getLength();
                        } else {
                            length = fileBody.getOriginFileLength();
                        }
                    }

                    temp.mAvatar.setImageResource(FileUtils.getFileTypeRes(fileBody.getFileName()));
                    temp.name_tv.setText(IMPluginHelper.initNickName(mContext, fileBody.getFileName()));
                    // The second line shows the time, the sender's name and the formatted size,
                    // separated by three spaces.
                    temp.tip_tv.setText(RongXinTimeUtils.getChattingItemTime(mContext, message.getMsgTime(), true) + "   " + IMPluginHelper.initNickName(mContext, message.getForm()) + "   " + FileUtils.formatFileLength(length));
                    temp.downloadBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is captured when the row is bound, and the listener is
                            // replaced on each bind, so a recycled row reports its current
                            // position.
                            mOnItemDownListener.onDownClick(position);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Removes the holder from any message it was mapped to before, so progress for an old
            // message does not reach a recycled row. It is then mapped to the current message id.
            mMessageRow.values().remove(temp);
            mMessageRow.put(message.getMsgId(), temp);
            return convertView;
        }

        /**
         * Sets the progress as a fraction from 0 to 1. For example, 512 of 2048 gives 0.25. Ids
         * with no bound row are ignored.
         */
        public void notifyDataProgress(String msg, long total, long progress) {
            ViewHolder holder = mMessageRow.get(msg);
            if (holder != null) {
                float ratio = (float) progress / total;
                holder.downing_cp.setProgress(ratio);
            }
        }

        /**
         * Caches a row's views so getView can reach them through the view's tag.
         */
        class ViewHolder {
            public ImageView mAvatar;
            public TextView name_tv;
            public TextView tip_tv;
            public RelativeLayout downloadBtn;
            public CircularProgressView downing_cp;
        }

        public interface onItemDownListener {// 需要让调用者知道并实现这个接口
            void onDownClick(int postion);
        }

        /**
         * The listener must be set before any row's download button is pressed, because getView
         * calls it without checking it.
         */
        public void setOnItemDownClickListener(onItemDownListener mOnItemDownListener) {
            this.mOnItemDownListener = mOnItemDownListener;
        }

    }
}
