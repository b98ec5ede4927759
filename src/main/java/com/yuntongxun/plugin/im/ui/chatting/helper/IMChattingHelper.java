/*
 * Bridges the app's chat layer and the SDK chat manager: it sends outgoing messages through
 * ECChatManager and stores each one through DBECMessageTools, and it receives the SDK callbacks
 * for incoming, offline, revoked, deleted and read messages and for media downloads. Sending runs
 * through an optional static ImEncodeAble hook, which rewrites a message before it is sent and
 * again before it is stored; an empty rewrite stores the message as failed without sending it.
 * Incoming batches pass through postReceiveMessageList, which normalises each message, asks
 * postReceiveMessage whether to keep it, then inserts the kept ones per session, raises one
 * notification per session and broadcasts a refresh. The static syncMessage map carries each
 * message's notify decision from the start of a voice download to its completion, and readMsgQueue
 * stops a read receipt going out twice. destroy() clears the static state so that the next
 * getInstance() builds a fresh helper.
 */
package com.yuntongxun.plugin.im.ui.chatting.helper;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessage.Type;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECMessageReadNotify;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.GetConfigUtil;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.NetWorkUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RXNotificationMgr;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNotice;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfo;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXReadStatus;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXReadStatusTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.OnMessageCallback;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.CountDownManager;
import com.yuntongxun.plugin.im.ui.chatting.model.ImEncodeAble;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.group.GroupNoticeHelper;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance serves as the SDK's chat receive and download listener, and as a
 * BroadcastReceiver for the forced-update flag that silences notifications.
 */
public class IMChattingHelper extends BroadcastReceiver implements OnChatReceiveListener,
		ECChatManager.OnDownloadMessageListener {


	/**
	 * Set to false only when offline sync completes; static isSyncOffline() reads it from the
	 * current instance.
	 */
	private boolean isSyncOffline = false;
	
	/**
	 * Refreshed by initManager on nearly every send path, nulled by destroy(), and reassigned by
	 * the download and cancel methods.
	 */
	private ECChatManager mChatManager;
	private static IMChattingHelper sInstance;
	/**
	 * Shared send callback for all ordinary sends; it updates the stored row once the SDK reports
	 * the result.
	 */
	private ChatManagerListener mListener;
	private boolean mDebugMessage = false;
	
	OnDownLoadListener mOnDownLoadListener;
	OnDownFileListener mOnDownFileListener;
	private OnMessageCallback onMessageCallback;
	/**
	 * Start time of the most recent send, used only in the completion log; overlapping sends
	 * overwrite it, so the logged difference is measured from the latest send.
	 */
	long sendMessageTime;
	private int mHistoryMsgCount = 0;

	/**
	 * Read by onGetOfflineMessage, which returns -1 when this is true and 0 otherwise; destroy()
	 * resets it to true.
	 */
	private static boolean isAutoGetOfflineMsg = true;
    /**
     * Message id to SyncMsgEntry for downloads started while receiving; postDownloadMessageResult
     * removes the entry and uses its showNotice flag, and a failed download removes it as well.
     */
    private static HashMap<String,SyncMsgEntry> syncMessage = new HashMap<String, SyncMsgEntry>();
    /**
     * Set from the update broadcast in onReceive; while true, checkNeedNotification returns false
     * for every message.
     */
    private static boolean sIsForcedUpdate = false;
	private static boolean isFirstSync = false;
	private static final String TAG = LogUtil.getLogUtilsTag(IMChattingHelper.class);
	/**
	 * Optional static encoder shared by all instances; when it is null, messages are sent, stored
	 * and decoded as they are.
	 */
	private static ImEncodeAble imEncodeAble;
	/**
	 * Created and started on the first downLoadFile call and then reused, so resume offsets are
	 * written on its own looper rather than on the SDK callback thread.
	 */
	private DownLoadFileThread downLoadFileThread;
	public int mServicePersonVersion = 0;
	/**
	 * Ids already handed to readMessage; an id leaves the queue only when the server rejects the
	 * receipt, so a receipt that succeeded is never sent again.
	 */
	final Queue<String> readMsgQueue = new ConcurrentLinkedQueue<String>();
	public SparseArray<Boolean> sparseArrayDownload = new SparseArray<Boolean>();
	
	/**
	 * Lazily creates the singleton without locking; the constructor fetches the chat manager and
	 * creates the shared send listener.
	 */
	public static  IMChattingHelper getInstance() {
		if(sInstance == null) {
			sInstance = new IMChattingHelper();
		}
		return sInstance;
	}
	
	public void initManager() {
        mChatManager = ECDevice.getECChatManager();
	}
	
	/**
	 * Returns the cached manager, which is null after destroy() until the next getInstance()
	 * builds a new helper.
	 */
	public static ECChatManager getECChatManager() {
		return getInstance().mChatManager;
	}

	/**
	 * Logs the old value, then flips the flag and returns the new one; for example, false is
	 * logged and true is returned.
	 */
	public boolean switchDebugMessage() {
		LogUtil.i(TAG, "switchDebugMessage " + mDebugMessage);
		return mDebugMessage = !mDebugMessage;
	}
	
	public boolean isDebugMessage() {
		return mDebugMessage;
	}
	
	@Override
	public void onReceiveMessageNotify(final ECMessageNotify msgNotification) {
		LogUtil.d(TAG, " ecMessageNotify getMsgId " +msgNotification.getMsgId());
		if(msgNotification.getNotifyType() == ECMessageNotify.NotifyType.DELETE) {
			RXMessage message = DBECMessageTools.getInstance().getECMessage(msgNotification.getMsgId());
			//删除成功,那么将自己本地缓存的也删除
			if(CountDownManager.getInstance().containMessage(msgNotification.getMsgId()) || (message != null &&message.getMessageType() == UserData.messagType.BurnMsg_OPEN)) {
				LogUtil.d(TAG, " onReceiveMessageNotify contain ");
				return;
			}
			LogUtil.d(TAG, " onReceiveMessageNotify not contain ");
			DBECMessageTools.getInstance().delMessage(msgNotification.getMsgId());
		} else if (msgNotification.getNotifyType() == ECMessageNotify.NotifyType.REVOKE) {
			final RXMessage message = DBECMessageTools.getInstance().getECMessage(msgNotification.getMsgId());
			if (message != null) {
				//对数据撤回处理
				Future<Object> submit = Executors.newSingleThreadExecutor().submit(new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						message.setIsToDoListMsg("0");
						// insertRevokeNoticeMsg turns the message into a text recall notice before
						// updateRevoke saves the revoked state.
						insertRevokeNoticeMsg(message);
						DBECMessageTools.getInstance().updateRevoke(message);
						return null;
					}
				});
				try {
					submit.get();
					//发送撤回Intent 更新聊天窗口 Item
					Intent intent = new Intent("com.yuntongxun.action.intent.action_message_revoke");
					intent.putExtra("revokeMsgId",message.getMsgId());
					RongXinApplicationContext.sendBroadcast(intent);
					// The revoked flag is set after the database work and before showNotification,
					// which passes isRevocation on to the notifier.
					message.setRevocation(true);
					//更新 Notification
					showNotification(message);
				}  catch (ExecutionException e) {
					LogUtil.e(TAG, e.getMessage());
				} catch (InterruptedException e) {
					LogUtil.e(TAG, e.getMessage());
				}


			}
		} else if(msgNotification.getNotifyType() == ECMessageNotify.NotifyType.READ){
			ECMessageReadNotify messageReadNotify = (ECMessageReadNotify) msgNotification;
			RXMessage msg = DBECMessageTools.getInstance().getECMessage(messageReadNotify.getMsgId());
			if(msg != null) {
				// Receipts for red-packet style messages are dropped so their counts never change.
				if (isIgnoreReceipt(msg)) {
					return;
				}
				// For peer sessions a count of 0 is left unchanged; group sessions always take the
				// increment.
				if (!msg.getSessionId().toLowerCase().startsWith("g") && msg.getIsRead() == 0) {
					return;
				}
				// Group messages start at 1 minus the member count, so with five members the count
				// starts at -4 and four receipts bring it to 0.
				msg.setIsRead(msg.getIsRead() + 1);
				if(msg.getBody() instanceof ECTextMessageBody){
					LogUtil.e(TAG,"readNotify msgId:" + msg.getMsgId() +", body:" + msg.getBody() +", readCount:" + msg.getIsRead());
				}
				DBECMessageTools.getInstance().update(msg);

				DBECMessageTools.getInstance().setIMessageIsRead(msg.getIsRead(), msg);
				
			} else {
				// The receipt arrived before its message, so only the id is recorded;
				// postReceiveMessage looks it up later and sets isRead to 0 when that message is
				// stored.
				RXReadStatus status = new RXReadStatus();
				status.setMsgId(messageReadNotify.getMsgId());
				DBRXReadStatusTools.getInstance().insert(status);
			}
		}
	}



	/**
	 * 重新获取 ECChatManager 对象
	 */
	private void checkChatManager() {
			initManager();
	}

    /**
     * Converts to RXMessage, then sends with encoding on and inserts a database row.
     */
    public long sendECMessage(ECMessage message) {
        return sendRXMessage(RXMessage.copyForm(message), true, true);
    }

	public long sendECMessage(RXMessage message) {
		return sendRXMessage(message, true, true);
	}

    public long createTxtUrlMessage(RXMessage msg, boolean isFromWbss) {
        return createTxtUrlMessage(msg, true, true, isFromWbss);
    }

	/**
	 * Updates the existing row first; the two-argument overload only sends and returns -1.
	 */
	public long sendTxtUrlMessage(RXMessage msg) {

		DBECMessageTools.getInstance().update(msg);
		return sendTxtUrlMessage(msg, true);
	}

    public long sendRXMessage(ECMessage msg, boolean usePrivateCloud, boolean insertDB) {
        return sendRXMessage(RXMessage.copyForm(msg), usePrivateCloud, insertDB);
    }

	/**
	 * Returns -1 when the size limit blocks the message, the inserted row id when encoding fails,
	 * the new row id after a send, or -1 when insertDB is false or the session id is empty.
	 */
	public long sendRXMessage(RXMessage msg, boolean usePrivateCloud, boolean insertDB) {
		final int TRUE = 1;
		int returnValue = getFileLengthCompareStatuCode(msg);
		if(returnValue == -1){
			return returnValue;
		}
		// Image info is saved before conversion and copied onto the record rebuilt from the sent
		// ECMessage.
		String imgInfo =  msg.getImgInfo();
		String refactECMessageBeforeSend = null;
        // An empty rewrite from the encoder makes encodeFailTodo stamp the message as failed, and
        // the unsent original is inserted as it is.
        if(usePrivateCloud && imEncodeAble != null){
            refactECMessageBeforeSend = imEncodeAble.refactECMessageBeforeSend(msg);
            boolean encodeFailTodo = encodeFailTodo(msg, refactECMessageBeforeSend);
            if(encodeFailTodo) {
                return DBECMessageTools.getInstance().insert(msg);
            }
        }
		getInstance().checkChatManager();
		ECMessage toECMessage = msg.toMessage();
		ECChatManager chatManager = getInstance().mChatManager;
		if(chatManager == null) {
			LogUtil.e(TAG, "manager==null, 重新ECDevice.getECChatManager()获取manager");
			chatManager = ECDevice.getECChatManager();
		}

		if (chatManager != null) {
			// A message without a recipient is not sent but still goes on to the insert below.
			if (null != toECMessage && null != toECMessage.getTo()) {
				chatManager.sendMessage(toECMessage, getInstance().mListener);
			}
			sendMessageTime = System.currentTimeMillis();
			LogUtil.e(TAG, "sendMessageTime:" + sendMessageTime);
		} else {
			LogUtil.e(TAG, " Send messages fail, because the ECChatManager object is empty...");
			// With no manager the message is stored with FAILED status, so the chat list shows it
			// as not sent.
			toECMessage.setMsgStatus(ECMessage.MessageStatus.FAILED);
		}

        // The stored record is built from the ECMessage after sendMessage, so it carries whatever
        // id and status the send left on it.
        RXMessage temp_RXMsg = RXMessage.copyForm(toECMessage);
        temp_RXMsg.setImgInfo(imgInfo);
        if(refactECMessageBeforeSend != null && imEncodeAble != null) {
            imEncodeAble.refactECMessageBeforeInsertDB(temp_RXMsg, refactECMessageBeforeSend);
        }

		if(insertDB && !TextUtil.isEmpty(temp_RXMsg.getSessionId())) {

			//个人讨论组
			if (temp_RXMsg.getSessionId().toLowerCase().startsWith("g")) {
				ECGroup group = DBECGroupTools.getInstance().getECGroup(temp_RXMsg.getSessionId());
				if (group != null) {
					temp_RXMsg.setIsRead(TRUE - group.getCount());
				}
			}
			long row = DBECMessageTools.getInstance().insert(temp_RXMsg);
			LogUtil.d("InsertMessage insert row " + row);
			return row;
		}
		return -1;
	}

	/**
	 * Follows the same encode-and-store steps as sendRXMessage but never calls sendMessage; it
	 * only inserts the record, passing isFromWbss on to the insert.
	 */
	public long createTxtUrlMessage(RXMessage msg, boolean usePrivateCloud,boolean insertDB,boolean isFromWbss) {
        final int TRUE = 1;
        String imgInfo =  msg.getImgInfo();
        String refactECMessageBeforeSend = null;
        if(usePrivateCloud && imEncodeAble != null){
            refactECMessageBeforeSend = imEncodeAble.refactECMessageBeforeSend(msg);
            boolean encodeFailTodo = encodeFailTodo(msg, refactECMessageBeforeSend);
            if(encodeFailTodo) {
                return DBECMessageTools.getInstance().insert(msg);
            }
        }
        getInstance().checkChatManager();
        RXMessage temp_RXMsg = RXMessage.copyForm(msg.toMessage());
        temp_RXMsg.setImgInfo(imgInfo);
        if(refactECMessageBeforeSend != null && imEncodeAble != null) {
            imEncodeAble.refactECMessageBeforeInsertDB(temp_RXMsg, refactECMessageBeforeSend);
        }
        if(insertDB) {

            //个人讨论组
            if (temp_RXMsg.getSessionId().toLowerCase().startsWith("g")) {
                ECGroup group = DBECGroupTools.getInstance().getECGroup(temp_RXMsg.getSessionId());
                if (group != null) {
                    temp_RXMsg.setIsRead(TRUE - group.getCount());
                }
            }
            long row = DBECMessageTools.getInstance().insert(temp_RXMsg,isFromWbss);
            LogUtil.d("InsertMessage insert row " + row);
            return row;
        }
        return -1;
    }

	/**
	 * Sends a copy with its user data stripped, then rebuilds the user data from the message
	 * through the UserData singleton; it returns -1 unless encoding fails.
	 */
	public long sendTxtUrlMessage(RXMessage msg, boolean usePrivateCloud) {
        String imgInfo =  msg.getImgInfo();
        String refactECMessageBeforeSend = null;
        if(usePrivateCloud && imEncodeAble != null){
            refactECMessageBeforeSend = imEncodeAble.refactECMessageBeforeSend(msg);
            boolean encodeFailTodo = encodeFailTodo(msg, refactECMessageBeforeSend);
            if(encodeFailTodo) {
                return DBECMessageTools.getInstance().insert(msg);
            }
        }
		getInstance().checkChatManager();
		ECMessage toECMessage = msg.toMessage();
		ECChatManager chatManager = getInstance().mChatManager;

        if (chatManager != null) {
            UserData.getInstance();
            if (toECMessage.getUserData() != null) {
                toECMessage.setUserData(null);
            }
            chatManager.sendMessage(toECMessage, getInstance().mListener);
            sendMessageTime = System.currentTimeMillis();
            LogUtil.e(TAG, "sendMessageTime:" + sendMessageTime);
        } else {
            LogUtil.e(TAG, " Send messages fail, because the ECChatManager object is empty...");
            toECMessage.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }
        String userData = msg.getUserData();

		UserData userDataObj = UserData.getInstance();

		if(userData != null) {
            userDataObj.setUserData(userData);
        }
		toECMessage.setUserData(userDataObj.create());
        RXMessage temp_RXMsg = RXMessage.copyForm(toECMessage);

        temp_RXMsg.setImgInfo(imgInfo);
        if(refactECMessageBeforeSend != null && imEncodeAble != null) {
            imEncodeAble.refactECMessageBeforeInsertDB(temp_RXMsg, refactECMessageBeforeSend);
        }
		return -1;
	}

	/**
	 * Sends a file message by its remote URL; a resend only updates the given row, while a first
	 * send inserts a FILE record in SENDING status that the callback later overwrites.
	 */
	public long sendOfflineFileMessage(ECMessage toECMessage, final String contentUrl , final String concent,final long concenetLength, final boolean reSend, final RXMessage msg) {
		long fileUploadLimit = GetConfigUtil.getFiletransfermbsizelimit();
		// A limit of 0 or less turns the check off; otherwise a length above the limit shows a
		// toast and sends nothing.
		if (fileUploadLimit > 0 && concenetLength > fileUploadLimit) {
			ConfToasty.success(RongXinApplicationContext.getContext().getString(R.string.comm_bm_set_file_length));
			return -1;
		}
		getInstance().checkChatManager();
		ECChatManager chatManager = getInstance().mChatManager;
		if(chatManager != null) {
			chatManager.sendMessage(toECMessage, new ECChatManager.OnSendMessageListener() {
				
				HashMap<String, Entry> mMap = new HashMap<String, Entry>();
				@Override
				public void onSendMessageComplete(ECError error, ECMessage message) {
					if(reSend) {
						// With reSend the callback only marks the row SUCCESS for code 200 and
						// FAILED otherwise, then stops.
						msg.setMsgStatus(error.errorCode != 200 ? ECMessage.MessageStatus.FAILED: ECMessage.MessageStatus.SUCCESS);
						DBECMessageTools.getInstance().update(msg);
						return;
					}else if (RXConfig.BREAKPOINT_RESUME && error.errorCode != 200 ) {
						RXMessage temp = DBECMessageTools.getInstance().getECMessage(message.getMsgId());
						if(temp != null) {
							message.setOpenId(temp.getOpenId());
							message.setOffset(1);
						}
					}
					// The callback rebuilds the file body from the captured URL, name and length,
					// so the stored row keeps the remote reference whatever body the SDK returns.
					message.setType(ECMessage.Type.FILE);
					ECFileMessageBody offlineFileBody = new ECFileMessageBody();
					offlineFileBody.setRemoteUrl(contentUrl);
					offlineFileBody.setLength(concenetLength);
					offlineFileBody.setFileName(concent);
					message.setBody(offlineFileBody);
					RXMessage rxMessage = RXMessage.copyForm(message);

					DBECMessageTools.getInstance().update(rxMessage);
					
				}
				
				@Override
				public void onProgress(String msgId, long total, long progress) {
					LogUtil.d(TAG, " msgId：" + msgId + " ,total：" + total
							+ " ,progress:" + progress);

					if (mOnSendMessageListener != null) {
						mOnSendMessageListener.onProgress(msgId, total,
								progress);
					}

					Entry entry = mMap.get(msgId);
					if (entry == null) {
						entry = new Entry();
						mMap.put(msgId, entry);
					}
					
					// Speed is reported at most once a second and only when progress has advanced;
					// a new Entry starts at time 0, so the first positive progress is reported at
					// once, for example 20480 bytes.
					long diffLength = progress - entry.length;
					long diffTime = System.currentTimeMillis() - entry.time;

					if (diffLength > 0 && diffTime >= 1000) {
						LogUtil.e(TAG, "diffTime:" + diffTime + ", diffLength:"
								+ diffLength + ", speed:"
								+ NetWorkUtils.formatSizeBySecond(diffLength));
						entry.time = System.currentTimeMillis();
						// The length is kept as an int, so progress above 2,147,483,647 bytes
						// wraps when it is stored here.
						entry.length = new Long(progress).intValue();
						if (mOnSendMessageListener != null) {
							mOnSendMessageListener.onUpdateSpeed(msgId,
									diffLength);
						}
					}
				}

				class Entry {
					private int length;
					private long time;
				}
			});
		} else {
			toECMessage.setMsgStatus(ECMessage.MessageStatus.FAILED);
		}
		
		// A resend never inserts a row; it rewrites the existing one and returns -1.
		if(reSend) {
			DBECMessageTools.getInstance().update(msg);
			return -1;
		} 
		RXMessage rxMessage = RXMessage.copyForm(toECMessage);
		ECFileMessageBody offlineFileBody = new ECFileMessageBody();
		offlineFileBody.setRemoteUrl(contentUrl);
		offlineFileBody.setLength(concenetLength);
		offlineFileBody.setFileName(concent);
		rxMessage.setBody(offlineFileBody);
		rxMessage.setType(ECMessage.Type.FILE);
		rxMessage.setMsgStatus(ECMessage.MessageStatus.SENDING);

		final int TRUE = 1;
		if (rxMessage.getSessionId().toLowerCase().startsWith("g")) {
			ECGroup group = DBECGroupTools.getInstance().getECGroup(rxMessage.getSessionId());
			if (group != null) {
				rxMessage.setIsRead(TRUE - group.getCount());
			}
		}
		long row = DBECMessageTools.getInstance().insert(rxMessage);
		return row;
	}

	/**
	 * Returns true when the encoder result is null or empty; the message then gets the current
	 * milliseconds as its time and, in string form, as its id, and is marked FAILED.
	 */
	private boolean encodeFailTodo(RXMessage toECMessage, String refactECMessageBeforeSend) {
        boolean encodefail = false;
        if(TextUtil.isEmpty(refactECMessageBeforeSend)) {
            toECMessage.setMsgTime(System.currentTimeMillis());
            toECMessage.setMsgId("" + System.currentTimeMillis());
            toECMessage.setMsgStatus(ECMessage.MessageStatus.FAILED);
            encodefail = true;
        }
        return encodefail;
    }


	/**
	 * Returns -1 when blocked by size, when the offline-file path takes over or when there is no
	 * manager, the row id when encoding fails, and 1 after a resend.
	 */
	public long reSendECMessage(RXMessage msg) {
		int returnValue = getFileLengthCompareStatuCode(msg);
		if(returnValue == -1){
			return returnValue;
		}
		if(msg.getType() == Type.FILE) {
			String userData = msg.getUserData();
			// File messages whose user data holds a fileUrl are resent by URL through
			// ForwardHelper, not through the chat manager.
			if(!TextUtil.isEmpty(userData) && userData.contains("fileUrl")) {
				ForwardHelper.getInstance().handleSendOfflineFile(msg, true);
			    return -1;
			}
		}
		// Link messages are first stored and parsed again before the resend continues.
		handleTxtUrlMessage(msg);
		String refactECMessageBeforeSend = null;
        if(imEncodeAble != null){
            refactECMessageBeforeSend = imEncodeAble.refactECMessageBeforeSend(msg);
            boolean encodeFailTodo = encodeFailTodo(msg, refactECMessageBeforeSend);
            if(encodeFailTodo) {
                return DBECMessageTools.getInstance().insert(msg);
            }
        }
		getInstance().checkChatManager();
		ECChatManager chatManager = getInstance().mChatManager;
		if (chatManager != null) {
			
			String msgId = msg.getMsgId();

			String imgInfo = msg.getImgInfo();
			ECMessage message = msg.toMessage();
			if (message.getType() == Type.FILE) {
				ECFileMessageBody fileBody = (ECFileMessageBody)message.getBody();
				// Resent files always go with compression set to FILE_COMPRESS, which is false.
				fileBody.setIsCompress(FILE_COMPRESS);
			}

			chatManager.sendMessage(message, getInstance().mListener);
			
			RXMessage updateMsg = RXMessage.copyForm(message);
			updateMsg.setImgInfo(imgInfo);

			// The original id is put back so the update below hits the existing row, not a new id
			// from the resend.
			if (!TextUtils.isEmpty(msgId)) {
				updateMsg.setMsgId(msgId);
			}

            if(imEncodeAble != null) {
                imEncodeAble.refactECMessageBeforeInsertDB(updateMsg, refactECMessageBeforeSend);
            }

			LogUtil.d(TAG, "old msgID " + msgId +",msg.getMsgId()" + updateMsg.getMsgId());
			DBECMessageTools.getInstance().update(updateMsg);
			return 1;
		}
		
		return -1;
	}

	/**
	 * For user data marked with sMsgType 26 or 27, it appends sMsgType 26, stores the message
	 * without sending it, adds a scheme to the text and starts HTML parsing on it.
	 */
	private void handleTxtUrlMessage(RXMessage msg) {
		String userData = msg.getUserData();
		boolean isTxtUrlMsg = isTxtUrlMessage(userData) || isTxtFinalUrlMessage(userData);
		if(isTxtUrlMsg) {
			UserData instance = UserData.getInstance();
			instance.appendUserData("sMsgType","26");
			msg.setUserData(instance.create());
			getInstance().createTxtUrlMessage(msg, true);
            String text = msg.getText().trim();
            if (!text.startsWith("http://") && !text.startsWith("https://")) {
                text = "http://" + text;
            }
            TxtUrlMsgHelper.startParseHtml(msg, text);

		}
	}

	public long sendImageMessage(RXImgInfo info, ECMessage msg) {
		return sendImageMessage(info,RXMessage.copyForm(msg),null);
	}


    @Deprecated
	public long sendImageMessage(RXImgInfo info, RXMessage msg, String text) {
		String refactECMessageBeforeSend = null;
		if(imEncodeAble != null){
			refactECMessageBeforeSend = imEncodeAble.refactECMessageBeforeSend(msg);
		}
		ECChatManager chatManager = getInstance().mChatManager;
		UserData instance = UserData.getInstance();
		// The shared UserData builder is cleared first so that keys left by an earlier message are
		// not sent along.
		instance.clear();
		if (!TextUtil.isEmpty(text)) {
			instance.appendUserData("Rich_text",text);
		}
		String path = new File(FileAccessor.IMESSAGE_IMAGE, info.getThumbImgPath()).getAbsolutePath();
		BitmapFactory.Options bitMapOptions = DemoUtils.getBitmapOptions(path);
		String imgInfo = "outWidth" + "://" + bitMapOptions.outWidth + "," + "outHeight" + "://" + bitMapOptions.outHeight+ "," + "THUMBNAIL" + "://";
		instance.appendUserData("imginfo",imgInfo);
		msg.setUserData(instance.create());
		msg.setImgInfo(imgInfo);
		if (chatManager != null) {
            chatManager.sendMessage(msg.toMessage(), getInstance().mListener);
            if(TextUtils.isEmpty(msg.getMsgId())){
                return -1;
            }
            info.setMsgLocalId(msg.getMsgId());
            if(imEncodeAble != null && refactECMessageBeforeSend != null){

                imEncodeAble.refactECMessageBeforeInsertDB(msg, refactECMessageBeforeSend);
            }

            // Outgoing images are always stored with SEND direction.
            if (msg.getDirection() != ECMessage.Direction.SEND) {
                msg.setDirection(ECMessage.Direction.SEND);
            }
            long row = DBECMessageTools.getInstance().insert(msg);
            if(row != -1){
            	return row;
			}
		}
		return -1;
	}

	protected IMChattingHelper() {
		initManager();
		mListener = new ChatManagerListener();
	}

	public void getPersonInfo() {
		LogUtil.d(TAG,"[getPersonInfo] currentVersion :");
		if (AppMgr.getPluginUser() == null) {
		}
	}
	
	/**
	 * Clears the shared download map and the cached manager and listener, resets the sync flags
	 * and drops the singleton; the next getInstance() builds a fresh helper.
	 */
	public static void destroy() {
		if(syncMessage != null) {
			syncMessage.clear();
		}
       if(getInstance().mListener !=null) {
		   getInstance().mListener = null;
	   }
	   if(getInstance().mChatManager != null) {
		   getInstance().mChatManager = null;
	   }
       isFirstSync = false;
       isAutoGetOfflineMsg = true;
       sInstance = null;
	}

	public void startConversationActivity(Context context, String recipients, String contactUser) {
		startConversationActivity(context, recipients, contactUser, -1, null);
	}

	/**
	 * Does nothing for empty recipients; a null context falls back to the application context, and
	 * a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
	 */
	public void startConversationActivity(Context context, String recipients, String contactUser, int unReadCount, String isOnLine) {
		if (TextUtils.isEmpty(recipients)) {
			return;
		}
		Intent intent = new Intent();
		if (context == null) {
			context = RongXinApplicationContext.getContext();
		}
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setClass(context, ChattingActivity.class);
		intent.putExtra("recipients", recipients);
		intent.putExtra("contact_user", contactUser);
		intent.putExtra("is_customer_service", false);
		intent.putExtra("is_on_line", isOnLine);
		// -1 means no unread count is passed, so the extra is left out.
		if (unReadCount != -1) {
			intent.putExtra("conversation_unReadCount", unReadCount);
		}
		context.startActivity(intent);
		DoubleTapFilter.clear();
	}

	/**
	 * Asks the server to delete the message; the callback only logs the result, and the local row
	 * is not touched here.
	 */
	public void deleteBurnMessage(final RXMessage msg) {
		ECChatManager chatManager = getInstance().mChatManager;
		if (chatManager != null) {
			chatManager.deleteMessage(msg.toMessage(), new ECChatManager.OnDeleteMessageListener() {
				@Override
				public void onDeleteMessage(ECError error, ECMessage message) {
					if (error.errorCode == 200 && msg != null) {
						LogUtil.d(TAG, "deleteBurnMessage success on web,than delete local ");
					} else {
						LogUtil.e(TAG, "deleteBurnMessage fail on web  error.errorCode " + error.errorCode);
					}
				}
			});
		}
	}

	/**
	 * Synchronized so that online, offline and helper batches never interleave; showNotice
	 * controls notifications, and mToastTip becomes each message's offline flag.
	 */
	private synchronized void postReceiveMessageList(List<ECMessage> msgList, boolean showNotice, boolean mToastTip) {
		HashMap<String, List<RXMessage>> insertList = new HashMap<String, List<RXMessage>>();
		HashMap<Long,String> readUsers = new HashMap<Long,String>();
		for (ECMessage ecMessage : msgList) {
			RXMessage msg = RXMessage.copyForm(ecMessage);
			// A version already in the database marks a duplicate delivery, which is skipped.
			if (DBECMessageTools.getInstance().isHasTheSameVersionMsg(msg.getVersion())) {
				LogUtil.d(TAG, msg.getMsgId() + " has the same version");
				continue;
			}
			if(BackwardSupportUtil.isNullOrNil(msg.getMsgId())) {
				// The fallback id is the MD5 of the current milliseconds, so two id-less messages
				// in the same millisecond get the same id.
				msg.setMsgId(MD5Util.md5("" + System.currentTimeMillis()));
			}
			msg.setOfflineMsg(mToastTip);
			if (msg.getMsgTime() <= 0) {
				msg.setMsgTime(System.currentTimeMillis());
			}


			// Each recognised kind is tagged with its own msgTypeEx code; the checks run in
			// sequence, so a message matching several kinds keeps the last code set.
			if (msg.isXiaoGuanJiaMessage()) {
				msg.setMsgTypeEx(Integer.valueOf(188));
			}


			if(msg.isLocationShareMessage()) {
				msg.setMsgTypeEx(Integer.valueOf(41));
			}


			if(msg.getCreatedTime() <= 0) {
				msg.setCreatedTime(System.currentTimeMillis());
			}

			if (msg.isGroupLinkShareMessage()) {
				msg.setMsgTypeEx(Integer.valueOf(33));
			}

			if(msg.isGroupInviteMesage()) {
				UserData userData = UserData.getInstance();
				// Group invites sent by the current user are dropped.
				if(userData.getValuetByKey(msg.getUserData(), "sender").equals(AppMgr.getUserId())) {
					LogUtil.d(TAG, msg.getMsgId() + " the sender is self");
					continue;
				}
				msg.setMsgTypeEx(Integer.valueOf(104));
			}

			if(msg.isTYPE_NoticeMsg()) {
				msg.setMsgTypeEx(Integer.valueOf(50));
			}

			if(msg.isTYPE_LargeGroupVerify()) {
				msg.setMsgTypeEx(Integer.valueOf(109));
			}

			if(GroupMemberService.getInstance().getIsHighRoleListener() != null && GroupMemberService.getInstance().getIsHighRoleListener().isUserDefineMessage(msg)) {
				LogUtil.d(TAG, msg.getMsgId() + " is isUserDefineMessage");
				continue;
			}

			//保证消息创建时间不早于已记录的最大时间
			if(DBECMessageTools.getInstance().getMaxTime()<=0) {
				DBECMessageTools.getInstance().initMaxCreateTime();
			}
			if(msg.getCreatedTime() <= DBECMessageTools.getInstance().getMaxTime()) {
				long createTime = DBECMessageTools.getInstance().getMaxTime();
				msg.setCreatedTime(createTime);
				DBECMessageTools.getInstance().setLastMsgTime(createTime);
			}else {
				DBECMessageTools.getInstance().setLastMsgTime(msg.getCreatedTime());
			}
			if (msg.getType() == Type.TXT) {
				ECTextMessageBody body = (ECTextMessageBody)msg.getBody();
				if (body != null && body.getMessage() != null) {
					String messageStr = body.getMessage().toString();
					// Each "<br>" becomes "<", a newline and ">", so "a<br>b" is stored with the
					// angle brackets around a line break.
					messageStr = messageStr.replaceAll("<br>", "<\n>");
					body.setMessage(messageStr);
				}
			}

			if(msg.isBroadCastMesage()) {
				String form = msg.getForm();
				//如果是自己个人号发的回调消息,直接忽略
				if (AppMgr.getUserId().equals(form)) {
					continue;
				}
				msg.setMsgTypeEx(Integer.valueOf(105));
			}

			// postReceiveMessage runs before the account-delete and read-clear checks, so its body
			// conversion and downloads also happen for messages those branches then drop.
			boolean postReceiveMessage = postReceiveMessage(msg,showNotice);

			if(isAccountDelMessage(msg)) {

				// Clears the stored sync time for this user and broadcasts to this package only,
				// so the contact list is downloaded again; the message itself is not stored.
				ECPreferences.getSharedPreferencesEditor().putString("synctime" + AppMgr.getUserId(), "").apply();
				Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
				intent.setData(Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true"));
				intent.setPackage(RongXinApplicationContext.getPackageName());
				RongXinApplicationContext.sendBroadcast(intent);
				Log.e("devlog","开始发送下载通讯录广播");
			} else if(isCleanSessionRead(msg, readUsers)) {
				LogUtil.d(TAG, msg.getMsgId() + " is isCleanSessionRead msg");
				continue;
			} else if(postReceiveMessage) {
				if (insertList.containsKey(msg.getSessionId())) {
					List<RXMessage> list = insertList.get(msg.getSessionId());
					list.add(msg);
					insertList.put(msg.getSessionId(), list);
				} else {
					List<RXMessage> list = new ArrayList<RXMessage>();
					list.add(msg);
					insertList.put(msg.getSessionId(), list);
					// The first message of a session in a batch starts a group info sync when the
					// group is unknown, or a contact sync broadcast when the sender is not a known
					// local employee.
					if(BackwardSupportUtil.isPeerChat(msg.getSessionId()) && !GroupService.isGroupInfoExist(msg.getSessionId())) {
						GroupService.syncGroupInfo(msg.getSessionId(),true);
					} else if (!IMPluginHelper.isLocalEmployeExit(msg.getSessionId())) {
						RongXinApplicationContext.sendBroadcast("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC");
					}
				}
			} 
		}
		
		if (insertList.size() > 0) {
			for (Map.Entry<String, List<RXMessage>> entry : insertList
					.entrySet()) {
				List<RXMessage> list = entry.getValue();
				if (list != null && list.size() > 0) {
					// Each session's messages are inserted together, and only the last one in a
					// session raises a notification.
					DBECMessageTools.getInstance().insert(list);
                    if(showNotice) {
						showNotification(list.get(list.size() -1));
					}
				}
			}
		}
		Iterator<Long> iterator = readUsers.keySet().iterator();
        while(iterator.hasNext()){
            Long next = iterator.next();
			if(!TextUtil.isEmpty(readUsers.get(next))) {
				// Any '.' or 'E' characters are removed before parsing, so "123.45" becomes 12345;
				// a string that still fails to parse is logged and skipped.
				String time = readUsers.get(next).replace(".", "").replace("E", "");
				try {
					DBRXConversationTools.getInstance().setChattingSessionRead(next, Long.parseLong(time));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
		
		// Sent once per batch, even when nothing was inserted.
		RongXinApplicationContext.sendBroadcast("com.yuntongxun.im.intent.ACTION_BROADCAST_MSG");
	}

	/**
	 * True only when the user data holds msg_type and its value is exactly "102".
	 */
	private boolean isAccountDelMessage(RXMessage msg) {
		if(msg == null) {
			return false;
		}
		String userData = msg.getUserData();
		if(TextUtils.isEmpty(userData)) {
			return false;
		}
		if(!userData.contains("msg_type")) {
			return false;
		}
		String resultByKey = UserData.getInstance().getTxtUrlResultByKey(userData,
                "msg_type");
		if (resultByKey.equals("102")) {
			return true;
		}
		return false;
	}

	/**
	 * Matches sMsgType "24" with a non-empty sid, records the sid's thread id with the message
	 * time and returns true so the caller skips the insert.
	 */
	private boolean isCleanSessionRead(RXMessage msg, HashMap<Long, String> readUsers) {
		String resultByKey = UserData.getInstance().getValuetByKey(msg.getUserData(),
				"sMsgType");
		if (resultByKey.equals("24")) {
			String resultByKey2 = UserData.getInstance().getValuetByKey(msg.getUserData(), "sid");
			String time = String.valueOf(msg.getMsgTime());
			if (resultByKey2 != null && !resultByKey2.equals("")) {
				// For the ServiceNum sid the time is also written to preferences with commit(),
				// which writes synchronously.
				if("ServiceNum".equals(resultByKey2)) {
					ECPreferences.getSharedPreferences().edit()
							.putString("ServiceNum", time)
							.commit();
				}
				readUsers.put(DBRXConversationTools.getInstance().getThreadId(resultByKey2),time);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the caller should insert the message; filtered messages, group notices that
	 * are not burn messages and unsupported body types return false.
	 */
	private synchronized boolean postReceiveMessage(RXMessage msg, boolean showNotice) {
		boolean filterMessage = MessageFilter.getInstance().filterMessage(msg,showNotice);
		if(filterMessage) {
			return false;
		}
		// A missing JSON key throws and is logged, leaving the message with whatever was set
		// before the failure.
		if(!TextUtil.isEmpty(msg.getUserData()) && msg.getUserData().contains("originType")){
			try {
				JSONObject jsonObject = new JSONObject(msg.getUserData());
				String originType = jsonObject.getString("originType");//消息类型 3：视频 4：图片 8：富文本
				switch (originType){//收取消息转换类型
					case "4":
						ECImageMessageBody imageBody = new ECImageMessageBody();
						imageBody.setRemoteUrl(jsonObject.getString("fileUrl"));
						imageBody.setFileName(jsonObject.getString("fileName"));
						imageBody.setLength(jsonObject.getLong("length"));
						imageBody.setOriginFileLength(jsonObject.getLong("originLen"));
						msg.setBody(imageBody);
						msg.setMsgType(jsonObject.getInt("sMsgType"));
						msg.setType(ECMessage.Type.IMAGE);
						break;
					case "3":
						ECVideoMessageBody videoMessageBody = new ECVideoMessageBody();
						videoMessageBody.setRemoteUrl(jsonObject.getString("fileUrl"));
						videoMessageBody.setFileName(jsonObject.getString("fileName"));
						videoMessageBody.setLength(jsonObject.getLong("length"));
						videoMessageBody.setOriginFileLength(jsonObject.getLong("originLen"));
						msg.setBody(videoMessageBody);
						msg.setMsgType(jsonObject.getInt("sMsgType"));
						msg.setType(ECMessage.Type.VIDEO);
						break;
					case "8":
						ECPreviewMessageBody  previewMessageBody= new ECPreviewMessageBody();
						previewMessageBody.setUrl(jsonObject.getString("url"));
						previewMessageBody.setTitle(jsonObject.getString("title"));
						previewMessageBody.setRemoteUrl(jsonObject.getString("imgPath"));
						previewMessageBody.setDescContent(jsonObject.getString("desc"));
						msg.setBody(previewMessageBody);
						msg.setMsgType(jsonObject.getInt("sMsgType"));
						msg.setType(ECMessage.Type.RICH_TEXT);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Text and command messages go through the at and offline-file filters, then their
		// message_type is parsed; an unknown name maps to None, so only messages without the key
		// reach decodeTxtMsg.
		if (msg.getType() == Type.TXT
				|| msg.getType() == ECMessage.Type.CMD) {
			MessageFilter.getInstance().filterAtMessage(msg);
			MessageFilter.getInstance().filterOfflineFileMessage(msg);

            String userData = msg.getUserData();
            String resultByKey = UserData.getInstance().getResultByKey(userData, "com.yuntongxun.rongxin.message_type");
            UserData.messagType messageType = null;
            if(!TextUtils.isEmpty(resultByKey)) {
                try {
                    messageType = UserData.messagType.valueOf(resultByKey);
                } catch (IllegalArgumentException e) {
                    messageType = UserData.messagType.None;
                }
            }

			if (messageType == UserData.messagType.GROUP_NOTICE) {
				if (!msg.isBurnMessage()) {
					return false;
				}
			}

			if (messageType == null && imEncodeAble != null) {
			    imEncodeAble.decodeTxtMsg(msg);
            }
		} else if(msg.getType() == Type.IMAGE || msg.getType() == Type.RICH_TEXT){
			downLoadImageThumbnail(msg);
		} else if (msg.getBody() instanceof ECFileMessageBody) {
			ECFileMessageBody fileBody = (ECFileMessageBody) msg.getBody();

			if(!TextUtils.isEmpty(fileBody.getRemoteUrl())) {
				if (msg.getType() == Type.VOICE) {
				    // Voice files get a random local name, the MD5 of the current milliseconds
				    // plus ".amr".
				    String fileName = DemoUtils.md5(String.valueOf(System.currentTimeMillis())) + ".amr";
					fileBody.setLocalUrl(new File(FileAccessor.getVoicePathName(), fileName).getAbsolutePath());
				} else if(msg.getType() == Type.VIDEO) {
                    String imgInfo = "";
                    ECVideoMessageBody videoBody = (ECVideoMessageBody) fileBody;
                    // The substring starts at the last '/', so a remote ".../abc.mp4" is saved as
                    // abc.mp4 in the video folder.
                    videoBody.setLocalUrl(new File(FileAccessor.getVideoPathName(), videoBody.getRemoteUrl().substring(videoBody.getRemoteUrl().lastIndexOf("/")))
                            .getAbsolutePath());
                    int videoWidth = videoBody.getWidth();
                    int videoHeight = videoBody.getHeight();
                    // Stored dimensions come first; the bounds of an existing local file are the
                    // fallback, and with neither the imginfo value is empty.
                    if (videoWidth > 0 && videoHeight > 0) {
                        imgInfo = "outWidth://" + videoWidth + "," + "outHeight://" + videoHeight + "," + "THUMBNAIL://" + msg.getMsgId();
                    } else if (!TextUtil.isEmpty(videoBody.getLocalUrl())) {
                        File file = new File(videoBody.getLocalUrl());
                        if (file.exists()) {
                            BitmapFactory.Options bitMapOptions = DemoUtils.getBitmapOptions(file.getAbsolutePath());
                            imgInfo = "outWidth" + "://" + bitMapOptions.outWidth + "," + "outHeight" + "://" + bitMapOptions.outHeight + "," + "THUMBNAIL" + "://" + msg.getMsgId();
                        }
                    }
                    UserData instance = UserData.getInstance();
                    instance.clear();
                    instance.appendUserData("imginfo", imgInfo);
                    msg.setImgInfo(instance.create());
                    LogUtil.d(TAG, "map imgInfo " + msg.getImgInfo());
                    msg.setBody(videoBody);
                } else if(!(msg.getMessageType() == UserData.messagType.MultiMsg || msg.isFileTransfer())){
					msg.setUserData(FileHelper.getInstance().setFileName(fileBody.getFileName(),msg.getUserData()));
				}
				
				if(syncMessage != null) {
					// Every file message with a URL is registered here, but only voice starts
					// downloading automatically; the entry decides later whether the finished
					// download notifies.
					syncMessage.put(msg.getMsgId(),new SyncMsgEntry(showNotice, false, msg));
				}
				if(mChatManager != null && msg.getType() == Type.VOICE) {
					mChatManager.downloadMediaMessage(msg.toMessage(), this);
				}
				
				// This runs after the user-data step, which therefore saw the original, possibly
				// empty file name.
				if(TextUtils.isEmpty(fileBody.getFileName()) && !TextUtils.isEmpty(fileBody.getRemoteUrl())) {
					fileBody.setFileName(FileAccessor.getFileName(fileBody.getRemoteUrl()));
				}
			} else {
				LogUtil.e(TAG, "ECMessage fileUrl: null");
			}
		} else {
			return false;
		}

		LogUtil.d(TAG, "msg.getSessionId() is  " + msg.getSessionId());

		// Messages from the file-transfer id, or from the current user to themselves, count as
		// sent.
		if (msg.getForm() !=null && msg.getForm().equals(FILE_TRANSFER_SESSION_ID)
				|| msg.getForm().equals(AppMgr.getUserId()) && msg.getTo().equals(AppMgr.getUserId())) {
			msg.setDirection(ECMessage.Direction.SEND);
		}
		// Own sent peer messages that failed checkLetter take a receipt recorded before they
		// arrived: isRead is set to 0 and the row is updated.
		if(!CheckUtil.checkLetter(msg.getMsgId()) && msg.getDirection() == ECMessage.Direction.SEND &&msg.getForm().equals(AppMgr.getUserId())) {
			if(msg.getSessionId().toLowerCase().startsWith("g") == false) {
				boolean contain = DBRXReadStatusTools.getInstance().getMsgIdReadStatus(msg.getMsgId());
				if(contain) {
					msg.setIsRead(0);
					DBECMessageTools.getInstance().update(msg);
				} 
			}
		}
		return true;
	}


	/**
	 * True for red-packet and red-packet acknowledgement messages, whose receipts are ignored.
	 */
	public static boolean isIgnoreReceipt(RXMessage msg) {
		//针对这两种类型的已读回执不进行刷新
		return msg.isRedPacketAckMessage() != null || msg.isRedPacketMessage() != null;
	}

    /**
     * Starts a Glide download-only request without waiting for it, then builds the imginfo for
     * images on the io scheduler and stores the message on the main thread with the "update" mode.
     */
    public void downLoadImageThumbnail(final RXMessage msg) {
        if(msg == null){
            return;
        }
	    if (   msg.getType() == Type.IMAGE || msg.getType() == Type.RICH_TEXT) {
            if (msg.getForm().equals(FILE_TRANSFER_SESSION_ID)
                    || msg.getForm().equals(AppMgr.getUserId()) && msg.getTo().equals(AppMgr.getUserId())) {
                msg.setDirection(ECMessage.Direction.SEND);
            }
            final ECImageMessageBody imageBody = (ECImageMessageBody) msg.getBody();
            final String imageUrl = imageBody.getRemoteUrl();

	        Single.just(msg).map(new Function<RXMessage, RXMessage>() {
		        @Override
		        public RXMessage apply(RXMessage rxMessage) throws Exception {
			        final boolean mainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
			        LogUtil.d(TAG, "downLoadImageThumbnail isMainThread:%b ", mainThread);
			        Glide.with(RongXinApplicationContext.getContext()).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
			        if(msg.getType() == Type.IMAGE){
				        int width = imageBody.getWidth();
				        int height = imageBody.getHeight();
				        String imgInfo = "";
				        if (width > 0 && height > 0) {
					        imgInfo = "outWidth"+"://" + width +","+ "outHeight"+"://"+height+ "," + "THUMBNAIL"+ "://" + msg.getMsgId();
				        }else if(!TextUtil.isEmpty(imageBody.getLocalUrl())){
					        String localUrl = imageBody.getLocalUrl();
					        File file = new File(localUrl);
					        if(file.exists()){
						        BitmapFactory.Options bitMapOptions = DemoUtils.getBitmapOptions(file.getAbsolutePath());
						        imgInfo = "outWidth" + "://" + bitMapOptions.outWidth + "," + "outHeight" + "://" + bitMapOptions.outHeight+ "," + "THUMBNAIL" + "://" + msg.getMsgId();
					        }
				        }
				        UserData instance = UserData.getInstance();
				        instance.clear();
				        instance.appendUserData("imginfo",imgInfo);
				        msg.setImgInfo(instance.create());

				        LogUtil.d(TAG, "map imgInfo " + msg.getImgInfo());
				        msg.setBody(imageBody);
			        }
			        return msg;
		        }
	        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RXMessage>() {
		        @Override
		        public void accept(RXMessage temp) throws Exception {
			        final boolean mainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
			        LogUtil.d(TAG, "subscribe mainThead or not " + mainThread);
			        DBECMessageTools.getInstance().insert(msg, true, "update");
		        }
	        }, new Consumer<Throwable>() {
		        @Override
		        public void accept(Throwable throwable) throws Exception {
			        throwable.printStackTrace();
		        }
	        });

        }
    }

	/**
	 * Static and synchronized so that revoke, download and batch paths never notify at the same
	 * time; checkNeedNotification decides first, then the per-session and per-kind rules below.
	 */
	public static synchronized void showNotification(RXMessage msg) {

		if (checkNeedNotification(msg)) {
			RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(msg.getSessionId());
			// Only a setting with a user name can switch notifications off for its session.
			if (setting != null && !TextUtil.isEmpty(setting.getUsername())) {
				if (!setting.getNewMsgNotification()) {//不通知，返回
					return;
				}
			}

			if (msg.isAddFriendMessage()) {
				if (FILE_TRANSFER_SESSION_ID.equals(msg.getNickName())) {
					return;
				}
			}
			// Online group invites open a dialog through a broadcast and post no notification;
			// offline ones fall through and notify as usual.
			if (msg.isGroupInviteMesage() && !msg.isOfflineMsg()) {//邀请好友的提示,需要显示
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("msg_help_rxmessage", msg);
				intent.putExtras(bundle);
				intent.setAction("com.yuntongxun.im.intent.ACTION_HELP_MSG_DIALOG");
				RongXinApplicationContext.sendBroadcast(intent);
				return;
			}

			//设置提醒信息
			boolean settings_show_notify = AppMgr.getSharePreference().getBoolean(
					ECPreferenceSettings.SETTINGS_SHOW_NOTIFY_INFO.getId(),
					(Boolean) ECPreferenceSettings.SETTINGS_SHOW_NOTIFY_INFO.getDefaultValue());
			String form;
			if (!TextUtil.isEmpty(msg.getNickName())) {
				form = msg.getNickName();
			} else {
				form = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), msg.getForm());
			}
			// The file-transfer id is shown with its display string, not the raw id.
			if(form.equals(FILE_TRANSFER_SESSION_ID)){
				form = RongXinApplicationContext.getContext().getString(R.string.transfer_file_name);
			}
			RXNotificationMgr.notify(RongXinApplicationContext.getContext(),
					form,
					msg.getSessionId(),
					settings_show_notify, msg.getMsgId(),msg.isRevocation());
		}
	}

    public void setDownLoadMediaMessage(final Activity ctx, String msgId, String content, final boolean isRemoteUrl) {
		// The local file name is the MD5 of the content plus ".mp4", so the same URL always maps
		// to the same file.
		String fileName = DemoUtils.md5(content) + ".mp4";

		if (isRemoteUrl) {
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VIDEO);
            final ECVideoMessageBody msgBody = new ECVideoMessageBody();
            msgBody.setRemoteUrl(content);
			// With no video folder, storage permission is requested and the listener gets done
			// with false and an empty path.
			if (FileAccessor.getVideoPathName() == null) {
				FileAccessor.requestStoragePermissions(ctx);
				if (mOnDownLoadListener != null) {
					mOnDownLoadListener.done(msgId, false, "");
				}
				return;
			}
			msgBody.setLocalUrl(new File(FileAccessor.getVideoPathName(), fileName)
					.getAbsolutePath());
            msg.setBody(msgBody);
            downLoadMedia(msg, isRemoteUrl);
		} else {
			RXMessage msg = DBECMessageTools.getInstance().getECMessage(msgId);
			// A stored text body means the video is gone, and a toast says so.
			if (msg.getBody() instanceof ECTextMessageBody) {
				ToastUtil.showMessage("该消息不存在！");
			} else if (msg.getBody() instanceof ECVideoMessageBody) {
				if (FileAccessor.getVideoPathName() == null) {
					FileAccessor.requestStoragePermissions(ctx);
					if (mOnDownLoadListener != null) {
						mOnDownLoadListener.done(msgId, false, "");
					}
					return;
				}
				ECVideoMessageBody msgBody = (ECVideoMessageBody) msg
						.getBody();
				msgBody.setLocalUrl(new File(FileAccessor.getVideoPathName(), fileName)
						.getAbsolutePath());
				msg.setBody(msgBody);
                downLoadMedia(msg.toMessage(), isRemoteUrl);
			}
		}
	}

    /**
     * With isCircleSight false, a successful download saves the local path on the row; either way
     * a thumbnail is generated on success and the listener receives success for code 200.
     */
    public void downLoadMedia(final ECMessage msg, final boolean isCircleSight) {
        mChatManager = getECChatManager();
        if(mChatManager == null) {
            return;
        }
        final ECVideoMessageBody msgBody = (ECVideoMessageBody) msg.getBody();
        mChatManager.downloadMediaMessage(msg,
                new ECChatManager.OnDownloadMessageListener() {
                    @Override
                    public void onProgress(String msgId, long total,
                            long progress) {

                        if (mOnDownLoadListener != null) {
                            mOnDownLoadListener.onProgress(msgId, total, progress);
                        }
                    }

                    @Override
                    public void onDownloadMessageComplete(ECError error,
                            ECMessage message) {
                        if (error.errorCode == 200) {
                            if (!isCircleSight) {
                                DBECMessageTools.getInstance().updateMediaPath(msg.getMsgId(), msgBody.getLocalUrl());
                            }
                            BackwardSupportUtil.generateThumbnail(msgBody.getLocalUrl());
                        }
                        if (mOnDownLoadListener != null) {
                            mOnDownLoadListener.done(msg.getMsgId(),
                                    error.errorCode == 200, msgBody
                                            .getLocalUrl());
                        }
                    }
                });
    }

	public void cancelSendMessage(ECMessage message) {
		// 取消发送消息
		this.mChatManager = getECChatManager();
		if(mChatManager == null) {
			return;
		}
		mChatManager.cancelSendMessage(message);
	}

    /**
     * Runs its own Looper so that offset updates are written to the database away from the
     * callback thread; the handler is created inside run(), so getHandler() returns null until the
     * loop is set up.
     */
    public class DownLoadFileThread extends Thread {
        private Looper looper;
        private Handler handler;

        @Override
        public void run() {
            Looper.prepare();
            looper = Looper.myLooper();
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    RXMessage rxMessage = RXMessage.copyForm((ECMessage)msg.obj);
                    DBECMessageTools.getInstance().update(rxMessage, false);
                }
            };
            Looper.loop();
        }

        public Handler getHandler() {
            return handler;
        }
    }
	/**
	 * Uses the local path already on the body, reports progress and completion to both listeners,
	 * and with breakpoint resume saves each progress value as the resume offset.
	 */
	public void downLoadFile(final ECMessage msg) {
		// 附件下载需要在此方法中进行
		this.mChatManager = getECChatManager();
		if(mChatManager == null) {
			return;
		}
		final ECFileMessageBody msgBody = (ECFileMessageBody) msg.getBody();
        if(downLoadFileThread == null) {
            downLoadFileThread = new DownLoadFileThread();
            downLoadFileThread.start();
        }
		mChatManager.downloadMediaMessage(msg,
				new ECChatManager.OnDownloadMessageListener() {

					@Override
					public void onProgress(String msgId, long total,
							long progress) {

                        if (msg != null) {
                            if (RXConfig.BREAKPOINT_RESUME) {
                                // The message id is used as the openId, and the progress is cast
                                // to int as the offset.
                                msg.setOpenId(msg.getMsgId());
                                msg.setOffset(new Long(progress).intValue());
                                Message message = Message.obtain();
                                message.obj = msg;
                                downLoadFileThread.getHandler().sendMessage(message);
                            }
                        }
						if (mOnDownLoadListener != null) {
							mOnDownLoadListener.onProgress(msgId, total, progress);
						}
						if (mOnDownFileListener != null) {
                            mOnDownFileListener.onProgress(msgId, total, progress);
                        }
					}

					@Override
					public void onDownloadMessageComplete(ECError error,
							ECMessage message) {
						if (mOnDownLoadListener != null) {
							mOnDownLoadListener.done(msg.getMsgId(),
									error.errorCode == 200, msgBody
											.getLocalUrl());
						}
						if (mOnDownFileListener != null) {
                            mOnDownFileListener.done(msg.getMsgId(),
                                    error.errorCode == 200, msgBody
                                            .getLocalUrl());
                        }
					}
				});
	}

	/**
	 * The shared send callback: it reports progress and speed, saves resume offsets for files and
	 * videos, and on completion updates the row with the result and the image data.
	 */
	private class ChatManagerListener implements ECChatManager.OnSendMessageListener {
		HashMap<String, Entry> mMap = new HashMap<String, Entry>();
		@Override
		public void onProgress(String msgId, long total, long progress) {
			RXMessage message = new RXMessage();
			// With resume on and no id on the fresh object, the stored row for msgId is loaded so
			// that its offset can be saved below.
			if (TextUtil.isEmpty(message.getMsgId()) && RXConfig.BREAKPOINT_RESUME) {
				if(!msgId.equals(message.getMsgId())) {
					message = DBECMessageTools.getInstance().getECMessage(msgId);
				}
			}
			LogUtil.d(TAG, " msgId：" + msgId + " ,total：" + total
					+ " ,progress:" + progress);

			if (mOnSendMessageListener != null) {
				mOnSendMessageListener.onProgress(msgId, total,
						progress);
			}

			Entry entry = mMap.get(msgId);
			if (entry == null) {
				entry = new Entry();
				mMap.put(msgId, entry);
			}
			
			long diffLength = progress - entry.length;
			long diffTime = System.currentTimeMillis() - entry.time;
			if (diffLength > 0 && diffTime >= 1000) {
				LogUtil.e(TAG, "diffTime:" + diffTime + ", diffLength:"
						+ diffLength + ", speed:"
						+ NetWorkUtils.formatSizeBySecond(diffLength));
				entry.time = System.currentTimeMillis();
				entry.length = progress;
				if (mOnSendMessageListener != null) {
					mOnSendMessageListener.onUpdateSpeed(
							msgId, diffLength);
				}


				// The offset is saved at most once a second, and only for file or video rows whose
				// id matches.
				if (message != null && RXConfig.BREAKPOINT_RESUME && (message.getType() == Type.FILE || message.getType() == Type.VIDEO) && message.getMsgId().equals(msgId)) {
					message.setOpenId(message.getOpenId());
					message.setOffset(new Long(progress).intValue());
					DBECMessageTools.getInstance().update(message);
				}


			}
		}

		@Override
		public void onSendMessageComplete(ECError error, ECMessage message) {
			if(message == null) {
				LogUtil.e(TAG, "onSendMessageComplete error, message is null.");
				return;
			} else {
				LogUtil.d(TAG, "onSendMessageComplete error:" + error
						+ ",message:" + message);

				long endTime = System.currentTimeMillis();
				LogUtil.e(TAG, "onSendMessageComplete endTime:" + endTime
						+ ",diffTime:" + (endTime - sendMessageTime) + " ms");
			}
			// Code 170001 shows a length toast and returns without updating the row.
			if(error.errorCode == 170001) {
				ToastUtil.showMessage(R.string.comm_the_number_of_text_input_exceeds_the_limit);
				return;
			}

			// Codes 560073 and 580010 show a toast, then the row is updated as usual.
			if(560073 ==error.errorCode  || 580010 == error.errorCode ) {
				ToastUtil.showMessage(R.string.sendmsg_error_forbidspeak);
			}

			// Once a file, image or voice message has been sent, the encoder deletes its encoded
			// copy.
			if ((message.getType() == Type.FILE || message.getType() == Type.IMAGE || message.getType() == ECMessage.Type.VOICE) && imEncodeAble != null){
			    boolean deleteEncodeFile = imEncodeAble.deleteEncodeFile(RXMessage.copyForm(message));
				LogUtil.d(TAG, "imEncodeAble.deleteEncodeFile " + deleteEncodeFile);
            }

			if (message.getType() == Type.VOICE) {
				try {
					DemoUtils.playNotifycationMusic(RongXinApplicationContext.getContext(), "sound/voice_message_sent.mp3", false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (RXConfig.BREAKPOINT_RESUME && error.errorCode != 200 && message.getType() == Type.FILE) {
				if(error.errorCode == 560053) {
					// The size toast shows RXConfig.maxFileSize, or "500m" when that is empty.
					ToastUtil.showMessage(RongXinApplicationContext.getContext().getString(R.string.str_file_maxFileSize,
							TextUtils.isEmpty(RXConfig.maxFileSize) ? 500 + "m" : RXConfig.maxFileSize));
				}

				RXMessage temp = DBECMessageTools.getInstance().getECMessage(message.getMsgId());
				if(temp != null) {
					message.setOpenId(temp.getOpenId());
					// The offset is reset to 1 and the stored openId kept, so a later send starts
					// the resume again.
					message.setOffset(1);
				}
			}
			RXMessage msg = RXMessage.copyForm(message);

			if(message.getType() == Type.IMAGE) {
				// Image info comes from the sent user data when it holds imginfo, otherwise from
				// the local file's bounds.
				if (message.getUserData() != null && message.getUserData().contains("imginfo")) {
					msg.setImgInfo(message.getUserData());
				} else {
					String path = ((ECImageMessageBody) message.getBody()).getLocalUrl();
					BitmapFactory.Options bitMapOptions = DemoUtils.getBitmapOptions(path);
					UserData instance = UserData.getInstance();
					instance.clear();
					String imgInfo = "outWidth" + "://" + bitMapOptions.outWidth + "," + "outHeight" + "://" + bitMapOptions.outHeight+ ","+ "THUMBNAIL" + "://";
					instance.appendUserData("imginfo",imgInfo);
					msg.setImgInfo(instance.create());
				}
			}

			if(msg.getType() == ECMessage.Type.VIDEO) {
                msg.setVideoPixelToUserdata();
            }

            if(onMessageCallback != null){
                onMessageCallback.returnMessage(msg);
            }

			// Video rows keep the image info already stored, not the value rebuilt from the sent
			// message.
			if(msg.getType() == Type.VIDEO && !TextUtils.isEmpty(message.getMsgId()) && !TextUtils.isEmpty(msg.getImgInfo())) {
				RXMessage ecMessage = DBECMessageTools.getInstance().getECMessage(message.getMsgId());
				msg.setImgInfo(ecMessage.getImgInfo());
			}
			DBECMessageTools.getInstance().update(msg);
		}


		private class Entry {
			private long time;
			private long length;
		}
	}

	public void onComplete(ECError arg0) {

	}

	public void onOfflineMessageCount(int count) {
		mHistoryMsgCount = count;
	}

	/**
	 * -1 when offline messages are fetched automatically, 0 otherwise.
	 */
	public int onGetOfflineMessage() {
		return isAutoGetOfflineMsg ? -1 : 0;
 }

	public void onReceiveDeskMessage(ECMessage arg0) {

	}

	/**
	 * Marks the first sync for a non-empty batch and processes the batch with notifications on,
	 * every message flagged as offline.
	 */
	public void onReceiveOfflineMessage(List<ECMessage> msgs) {
		checkChatManager();
		if (msgs != null && !msgs.isEmpty() && !isFirstSync) {
			isFirstSync = true;
		}
		LogUtil.e(TAG, "onReceiveOfflineMessage ThreadName " + Thread.currentThread().getName());
		postReceiveMessageList(msgs, true, true);
		
	}

	/**
	 * Notifies the offline listener, clears both sync flags and broadcasts
	 * INTENT_ACTION_SYNC_MESSAGE.
	 */
	public void onReceiveOfflineMessageCompletion() {
		LogUtil.d("onReceiveOfflineMessageCompletion");
		if (mReceiveOfflineMessageListener != null) {
			mReceiveOfflineMessageListener.OnReceiveOfflineCompletion();
		}
		isSyncOffline = false;
		isFirstSync = false;
		RongXinApplicationContext.sendBroadcast(new Intent(INTENT_ACTION_SYNC_MESSAGE));
	}

	public void onServicePersonVersion(int version) {
		mServicePersonVersion = version;
	}

	/**
	 * Ignores null messages and profile-change messages; anything else goes through the batch path
	 * alone, with notifications on and the offline flag off.
	 */
	public void OnReceivedMessage(ECMessage msg) {
		if(msg == null) {
			return;
		}
		if(!TextUtil.isEmpty(msg.getUserData()) && msg.getUserData().contains("ProfileChanged")) {
			return;
		}
		LogUtil.d(TAG, "OnReceivedMessage ThreadName " + Thread.currentThread().getName());

		final List<ECMessage> list = new ArrayList<ECMessage>();
		if(msg != null) {
			LogUtil.e(TAG, "OnReceivedMessage msgId is " + msg.getMsgId());
		}

		list.add(msg);
		postReceiveMessageList(list, true, false);

	}

	/**
	 * Stores the group notice through GroupNoticeHelper with an empty callback, then passes it to
	 * the encoder when one is set.
	 */
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage msg) {
		if (msg == null) {
			return;
		}
        GroupNoticeHelper.inertGroupNoticeMessage(msg, new GroupNoticeHelper.OnPushGroupNoticeMessageListener() {
            @Override
            public void onPushGroupNoticeMessage(RXGroupNotice rxGroupNotice) {
            }
        });

        if (imEncodeAble != null) {
                imEncodeAble.OnReceiveGroupNoticeMessage(msg);
            }
            LogUtil.e(TAG, "OnReceiveGroupNoticeMessage :" + Thread.currentThread().getName());
    }

	public static boolean isSyncOffline() {
		return getInstance().isSyncOffline;
	}

	@Override
	public void onDownloadMessageComplete(ECError error, ECMessage message) {
		LogUtil.d("onDownloadMessageComplete " + error.errorCode);
		if (error.errorCode == 200) {
			if(message == null) {
				LogUtil.e("onDownloadMessageComplete message == null");
				return;
			}
			LogUtil.d(TAG, "[onDownloadMessageComplete] msgId：" + message.getMsgId());
			if(imEncodeAble == null) {
				postDownloadMessageResult(RXMessage.copyForm(message));
			} else {
				Boolean decodeFile = imEncodeAble.decodeFile(RXMessage.copyForm(message));
				if(decodeFile != null) {
					if( decodeFile) {
						postDownloadMessageResult(RXMessage.copyForm(message));
					}
				}
			}
		} else {
			SyncMsgEntry entry = syncMessage.remove(message.getMsgId());
			if (entry == null) {
				return;
			}
			LogUtil.d(TAG, "[onDownloadMessageComplete] download fail , retry ：" + entry.retryCount);
		}
	}

	private void retryDownload(SyncMsgEntry entry) {
		if (entry == null || entry.msg == null || entry.isRetryLimit()) {
			return;
		}
		entry.increase();
		if (mChatManager != null) {
			if (entry.thumbnail) {
				mChatManager.downloadThumbnailMessage(entry.msg.toMessage(),
						this);
			} else {
				mChatManager
						.downloadMediaMessage(entry.msg.toMessage(), this);
			}
		}
		syncMessage.put(entry.msg.getMsgId(), entry);
	}

	@Override
	public void onProgress(String msgId, long totalByte, long progressByte) {
		LogUtil.d(TAG, "[IMChattingHelper - onProgress] msgId: "+ msgId + " , totalByte: " + totalByte + " , progressByte:"+progressByte);
	}

	/**
	 * Synchronized like the other receive paths; it fixes the voice duration and direction,
	 * updates the row, then notifies unless the sync entry recorded showNotice as false.
	 */
	private synchronized void postDownloadMessageResult(RXMessage msg) {
		if (msg == null) {
			return;
		}
		if (msg.getType() == Type.VOICE) {
			ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
			
			int duration = 0;
			
			String userData = msg.getUserData();
			if(!TextUtils.isEmpty(userData)) {
				try {
					// The duration key in the user data wins; missing JSON or a non-numeric value
					// falls back to the duration on the body.
					JSONObject jb = new JSONObject(userData);
					String msgDuration = jb.getString("duration");
					duration = Integer.parseInt(msgDuration);
				}catch (JSONException | NumberFormatException e) {
					duration =  ((ECVoiceMessageBody)body).getDuration();
				}
			}else {
				duration =  ((ECVoiceMessageBody)body).getDuration();
			}
			((ECVoiceMessageBody)body).setDuration(duration == 0 ? MediaPlayTools.getLocalVideoDuration(body.getLocalUrl())/1000+1 : duration);
			if (msg.getForm().equals(FILE_TRANSFER_SESSION_ID)
					|| msg.getForm().equals(AppMgr.getUserId()) && msg.getTo().equals(AppMgr.getUserId())) {
				msg.setDirection(ECMessage.Direction.SEND);
			}
			
		}
		DBECMessageTools.getInstance().update(msg);

        SyncMsgEntry entry = syncMessage.remove(msg.getMsgId());
        // A message with no sync entry still notifies.
        if(entry != null ? entry.showNotice : true) {
            showNotification(msg);
        }
	}

	/**
	 * Rewrites a revoked message into a successful text notice, with GroupNotice set to its id and
	 * readInfo to the current user, clears its session's @ flag and stores it with the "update"
	 * mode.
	 */
	public static void insertRevokeNoticeMsg(RXMessage msg) {
		if (msg == null) {
			return;
		}
		msg.setType(Type.TXT);
		msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
		UserData instance = UserData.getInstance();
		if (msg.getForm().equals(AppMgr.getUserId())) {
			instance.setUserData(msg.getUserData());
			// An own message with re_edit already in its user data is left unchanged and nothing
			// is stored.
			if (instance.mUserDataMap.isEmpty() == false && instance.containsKey("re_edit")) {
				return;
			}
			msg.setBody(new ECTextMessageBody(RongXinApplicationContext.getContext().getString(R.string
					.ytx_recall_message)));
		} else {
			// Other senders are named by their group display name in peer chats and by their
			// nickname otherwise.
			String form = BackwardSupportUtil.isPeerChat(msg.getSessionId())
					? IMPluginHelper.initGroupDisplayName(RongXinApplicationContext.getContext(), msg.getSessionId(), msg.getForm())
					: IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), msg.getForm());

			msg.setBody(new ECTextMessageBody(RongXinApplicationContext.getContext().getString(R.string
					.ytx_other_recall_message, form)));
		}
		msg.setUserData(UserData.build(instance.create()).appendUserData("GroupNotice", msg.getMsgId())
				.appendUserData("readInfo", AppMgr.getUserId()).create());
		DBRXUserSettingTools.getInstance().clearAtSession(msg.getSessionId());
		DBECMessageTools.getInstance().insert(msg, true, "update");
	}

	/**
	 * Like insertRevokeNoticeMsg, but for own messages it keeps the original text and @ members
	 * under re_edit so that the text can be edited again.
	 */
	public static void insertRevokeTxtNoticeMsg(RXMessage msg) {
		if (msg == null) {
			return;
		}
		msg.setType(Type.TXT);
		msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);

		ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
		JSONObject obj = new JSONObject();
		try {
			String sMsgType = UserData.getInstance().getValuetByKey(msg.getUserData(), "sMsgType");
			// Messages with sMsgType 30 keep no edit data; otherwise the @ members are joined with
			// commas, so ["a","b"] becomes "a,b".
			if (!sMsgType.equals("30")) {
				//增加重新编辑项
				obj.put("reedit", body.getMessage());

				if (body.getAtMembers() != null && body.getAtMembers().length > 0) {
					StringBuffer sb = new StringBuffer();
					String[] atMembers = body.getAtMembers();
					for (String s : atMembers) {
						sb.append(s + ",");
					}
					obj.put("at", sb.substring(0, sb.length() - 1));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UserData instance = UserData.getInstance();
		if (msg.getForm().equals(AppMgr.getUserId())) {
			msg.setBody(new ECTextMessageBody(RongXinApplicationContext.getContext().getString(R.string
					.ytx_recall_message)));
			msg.setUserData(UserData.build(instance.create()).appendUserData("GroupNotice", msg.getMsgId())
					.appendUserData("readInfo", AppMgr.getUserId())
					.appendUserData("re_edit", obj.toString()).create());
		} else {
			String form = BackwardSupportUtil.isPeerChat(msg.getSessionId())
					? IMPluginHelper.initGroupDisplayName(RongXinApplicationContext.getContext(), msg.getSessionId(), msg.getForm())
					: IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), msg.getForm());

			msg.setBody(new ECTextMessageBody(RongXinApplicationContext.getContext().getString(R.string
					.ytx_other_recall_message, form)));
			msg.setUserData(UserData.build(instance.create()).appendUserData("GroupNotice", msg.getMsgId())
					.appendUserData("readInfo", AppMgr.getUserId()).create());
		}
		DBRXUserSettingTools.getInstance().clearAtSession(msg.getSessionId());
		DBECMessageTools.getInstance().insert(msg, true, "update");
	}

	/**
	 * Ignores null messages; the listener is not called when no manager is available.
	 */
	public void revokeMessage(RXMessage msg, ECChatManager.OnRevokeMessageListener listener) {
		if (msg == null) {
			return;
		}
		getInstance().checkChatManager();
		ECChatManager chatManager = getInstance().mChatManager;
		if(chatManager != null) {
			chatManager.revokeMessage(msg.toMessage(), listener);
		}
	}

	/**
	 * Sends a read receipt for a received message at most once; both the method and the queue are
	 * locked, so a duplicate call returns before anything is sent.
	 */
	public synchronized void readMessage(final RXMessage msg) {
		if (msg == null || !RXConfig.MESSAGE_READ_STATUS) {
			return;
		}
		synchronized (readMsgQueue) {
			if (readMsgQueue.contains(msg.getMsgId())) {
				LogUtil.e(TAG, "queue exist msgId:" + msg.getMsgId());
				return;
			}
			// The id is queued before the early returns below, so messages skipped for status,
			// direction or type are never checked again.
			readMsgQueue.add(msg.getMsgId());
			String content = "";
			if (msg.getBody() instanceof ECTextMessageBody) {
				content = ((ECTextMessageBody) msg.getBody()).getMessage();
			}
			LogUtil.i(TAG, "readMessage msgId " + msg.getMsgId() + ", msgStatus:" + msg.getMsgStatus()
					+ ", content:" + content + ", userdata " + msg.getUserData() + ", hashCode:" + msg.hashCode());
			if (msg.getMsgStatus() == ECMessage.MessageStatus.READ) {
				return;
			}
			UserData data = UserData.build(msg.getUserData());
			// Sent messages and messages already carrying readInfo or readInfo_PRE send no
			// receipt.
			if (msg.getDirection() != ECMessage.Direction.RECEIVE || data.containsKey("readInfo")
					|| data.containsKey("readInfo_PRE")) {
				return;
			}
			//红包类消息不发送已读
			if (msg.isRedPacketMessage() != null || msg.isRedPacketAckMessage() != null) {
				return;
			}
			if (data.containsKey("com.yuntongxun.rongxin.message_type")) {
				String messageType = data.getResultByKey(msg.getUserData(), "com.yuntongxun.rongxin.message_type");
				if (messageType != null) {
					if (messageType.equals(UserData.messagType.WBSS_SHOWMSG.name())) {
						LogUtil.i(TAG, "cur msg wbss , then ingore");
						return;
					}
					if (messageType.equals(UserData.messagType.CALL_RECORD.name())) {
						LogUtil.i(TAG, "cur msg voice / video call , then ingore");
						return;
					}
				}
			}
			getInstance().checkChatManager();
			ECChatManager chatManager = getInstance().mChatManager;
			if (chatManager == null) {
				return;
			}
			ECMessage readMsg = msg.toMessage();
			// The copy is marked SUCCESS before sending, while the local object keeps its own
			// status until the callback.
			readMsg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
			LogUtil.i(TAG, "real readMessage msgId:" + readMsg.getMsgId() + ", msgState:" + readMsg.getMsgStatus()
					+ ", content:" + content);
			chatManager.readMessage(readMsg, new ECChatManager.OnReadMessageListener() {
				@Override
				public void onReadMessageResult(ECError error, ECMessage message) {
					LogUtil.i(TAG, "readMessage onReadMessageResult:" + error + ", msgId:" + message.getMsgId());
					RXMessage ecMessage = DBECMessageTools.getInstance().getECMessage(message.getMsgId());
					if (ecMessage == null) {
						return;
					}
					// A text row containing the fixed phrase checked here triggers the chat
					// animation broadcast.
					if (ecMessage.getType() == Type.TXT && ecMessage.getBody().toString().contains("圣诞快乐")) {
						RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.chatting_content_anim");
					}
					// Any code other than 200 or 580034 reverts the status to RECEIVE and removes
					// the id from the queue so the receipt can be sent again.
					if (error.errorCode != 200 && 580034 != error.errorCode) {
						msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
						readMsgQueue.remove(msg.getMsgId());
					} else {
						msg.setMsgStatus(ECMessage.MessageStatus.READ);
					}
					// Images with no image info get it here, from the body's dimensions or the
					// local file, before the update.
					if (msg.getType() == Type.IMAGE && TextUtil.isEmpty(msg.getImgInfo()) && ecMessage.getBody() != null) {
						ECImageMessageBody body = (ECImageMessageBody) ecMessage.getBody();
						int width = body.getWidth();
						int height = body.getHeight();
						String imgInfo = "";
						if (width > 0 && height > 0) {
							imgInfo = "outWidth" + "://" + width + "," + "outHeight" + "://" + height + "," + "THUMBNAIL" + "://" + message.getMsgId();
						} else if (!TextUtil.isEmpty(body.getLocalUrl())) {
							File file = new File(body.getLocalUrl());
							if (file.exists()) {
								BitmapFactory.Options bitMapOptions = DemoUtils.getBitmapOptions(file.getAbsolutePath());
								imgInfo = "outWidth" + "://" + bitMapOptions.outWidth + "," + "outHeight" + "://" + bitMapOptions.outHeight + "," + "THUMBNAIL" + "://" + message.getMsgId();
							}
						}
						UserData instance = UserData.getInstance();
						instance.clear();
						instance.appendUserData("imginfo", imgInfo);
						msg.setImgInfo(instance.create());
						LogUtil.d(TAG, "map imgInfo " + msg.getImgInfo());
						msg.setBody(body);
					}
					DBECMessageTools.getInstance().update(msg, false);
				}
			});
		}
	}
	
	public void queryMessageReadStatus(ECMessage message, ECChatManager.OnQueryMessageReadStatusListener listener) {
		getInstance().checkChatManager();
		ECChatManager chatManager = getInstance().mChatManager;
		if(chatManager != null) {
			chatManager.queryMessageReadStatus(message, listener);
		}
	}

    /**
     * 设置焚毁消息的 userData
     */
    public static void setUserData4Burn(RXMessage msg,String sessionId) {
        msg.setTo(sessionId);
        msg.setSessionId(sessionId);
        String userData = "";
        UserData instance = UserData.getInstance();
        JSONObject datajson = new JSONObject();
        try {
            if (msg.getUserData() != null) {
                instance.setUserData(msg.getUserData());
                // With null user data the result is just the two keys; user data that is not valid
                // JSON throws, and the user data is then set to "".
                datajson = new JSONObject(TextUtil.isEmpty(msg.getUserData()) ? "" : msg.getUserData());
            }
            datajson.put("sMsgType", "10");
            datajson.put("status", "1");
            userData = datajson.toString().replace("\\", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.setUserData(userData);
        RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(msg.getSessionId());
        if (setting != null) {
            msg.setAnonymity(setting.getAnonymousMode());
        }
    }
	
	public ImEncodeAble getImEncodeAble() {
		return imEncodeAble;
	}
	
	public static void setImEncoder(ImEncodeAble imEncodeAblep) {
		imEncodeAble = imEncodeAblep;
	}

	OnSendMessageListener mOnSendMessageListener;
	
	public void setOnSendMessageListener(OnSendMessageListener k) {
	    mOnSendMessageListener = k;
	}

	public void setOnMessageCallback(OnMessageCallback callback) {
		onMessageCallback = callback;
	}
	
	public interface OnDownLoadListener {
			
		public void onProgress(String msgId, long total, long progress);
		
		/**
		 * Both download paths pass success as the closed flag: true only when the error code is
		 * 200.
		 */
		public void done(String msgId, boolean closed, String localUrl);
		
	}
	
	public interface OnDownFileListener{
        
        public void onProgress(String msgId, long total, long progress);
        
        public void done(String msgId, boolean closed, String localUrl);
        
    }
	
	public void setOnDownLoadListener(OnDownLoadListener k) {
		this.mOnDownLoadListener = k;
	}

    public void setOnDownFileListener(OnDownFileListener downFileListener){
        mOnDownFileListener = downFileListener;
    }
	
	public interface OnSendMessageListener{
		/**
		 * speed is the number of bytes sent since the last report, and reports come at least one
		 * second apart.
		 */
		public void onUpdateSpeed(String msgId, long speed);
		
		public void onProgress(String msgId, long total, long progress);
	}


	public static final String INTENT_ACTION_SYNC_MESSAGE = "com.yuntongxun.kitsdk_sync_message";
	public static final String INTENT_ACTION_CHAT_USER_STATE = "com.yuntongxun.rongxin_chat_state";

	public static final String EXTRA_USER_STATE = "chat_state";
	public static final String EXTRA_USER_STATE_FROM = "chat_state_from";
    public static final String HOUSE_KEEPER_SESSION_ID = "chamberlain";
    public static final String OFFICIAL_ACCOUNT_SESSION_ID = "ServiceNum";
    public static final String TYPE_BroadCast_SESSION_ID = "rongshengdichang_";
    public static final String TYPE_HGroupInvite_SESSION_ID = "TYPE_HGroupInvite_SESSION_ID";
    public static final String LocS_SESSION_ID = "LocationShareSessionId";
    public static final String ATTEN_DANCE_SESSION_ID = "rx4";
    public static final String EC_PROPOSER_MSG = "ec_proposer_msg";
    /**
     * Read by reSendECMessage to set compression on resent file bodies.
     */
    public static final boolean FILE_COMPRESS = false;
    /**
     * Messages from this id count as sent, raise no notification, and receive a display name in
     * notifications.
     */
    public static final String FILE_TRANSFER_SESSION_ID = "~ytxfa";
    public static final String GROUP_HELPER_ID = "zcgroup_helper";
    public static final String GROUP_PRIVATE_TAG = "@priategroup.com";
    public static final int MAX_OFFINE_COUNT = 100;
    public static final String MEETING_NEWS_SESSION_ID = "rx5";
    public static final String MINIAPP_PUSH_ACCOUNT = "rx_as_";
    public static final String MONITOR_PLATFORM_SESSION_ID = "rx2";
    public static final String MULTI_DEVICE_STATE = "multi_device_state";
    public static final String OTHER_PUSH_ACCOUNT = "rx_notify";
    public static final String SESSION_ID_NOTIFY = "OSAccountNotice";
    public static final int SUN_FLOWER_ASSIST = 2;
    public static final int SUN_FLOWER_CANCEL = 3;
    public static final int SUN_FLOWER_CREATE = -1;
    public static final int SUN_FLOWER_DELETE = 1;
    public static final int SUN_FLOWER_NORMAL = 0;
    public static final int SUN_FLOWER_VERIFICATION_CODE = 4;
    public static final String SYNE_DEVICE_NAME = "sync_device_name";
    
	
	/**
	 * Only OnReceiveOfflineCompletion is called by this helper.
	 */
	public interface OnReceiveOfflineMessageListener {
		public void OnReceiveOfflineCompletion();
		
		public void OnReceivedOfflineMessage();
	}
	
	public void setOnReceiveOfflineMessageListener(OnReceiveOfflineMessageListener k) {
		mReceiveOfflineMessageListener = k;
	}
	
	OnReceiveOfflineMessageListener mReceiveOfflineMessageListener;
	
	/**
	 * Checks run in order: forced update, sender filter, the session being open, both notify
	 * preferences, the quiet period, the global no-disturb setting, and finally the session's own
	 * notification flag.
	 */
	public static boolean checkNeedNotification(RXMessage rxMessage) {
		if (sIsForcedUpdate) {
			return false;
		}
        if (filterNotify(rxMessage)) {
            return false;
        }
		String sessionId = rxMessage.getSessionId();
		//当聊天按钮在当前界面则不显示通知
		boolean chattingCurrent = DBECMessageTools.getInstance().isChattingCurrent(sessionId);
		if (chattingCurrent) {
			return false;
		}

		// Both preferences default to true, so notifications are on until the user turns one of
		// them off.
		int openMuteSetting = (ECPreferences.getSharedPreferences().getBoolean(
				ECPreferenceSettings.SETTINGS_SHOW_NOTIFY.getId(),
				true) && ECPreferences.getSharedPreferences()
				.getBoolean(
						ECPreferenceSettings.SETTINGS_MUTE_SHOW_NOTIFY
								.getId(), true)) ? 1 : 0;
		//设置消息提醒
		if (openMuteSetting == 0) {
			return false;
		}

		//免打扰
		if (DateUtil.checkIsInNoDisturbPeriod()) {
			return false;
		}

		//开启了全局禁止消息免打扰
		if (DateUtil.isAllDisturbTime()) {
			return false;
		}

        RXUserSetting setting = DBRXUserSettingTools.getInstance()
                .getUserSetting(sessionId);
        return setting.getNewMsgNotification();
    }

    private static boolean filterNotify(RXMessage rxMessage) {
        // OfficialAccount.SessionId  不推送通知
        if (!TextUtils.isEmpty(rxMessage.getForm()) && !rxMessage.getForm().equals(OFFICIAL_ACCOUNT_SESSION_ID) && !"10089".equals(rxMessage.getSessionId())) {
            if (rxMessage.getForm().equals(AppMgr.getUserId())) {
                return true;
            }
            if (rxMessage.getForm().equals(FILE_TRANSFER_SESSION_ID)) {
                return true;
            }
        }
        return false;
    }


	/**
	 * True when the recipient starts with "g" or "G".
	 */
	public static boolean isGroup(ECMessage message){
		if (message == null){
			return false;
		}

		if (!TextUtils.isEmpty(message.getTo()) && (message.getTo().startsWith("g") || message.getTo().startsWith("G"))){
			return true;
		}
		return false;
	}

	/**
	 * 发送置顶消息
	 * @param sessionId  置顶SessionId
	 * @param isStickyTop  置顶(1)/不置顶(0)
	 * @return message
	 */
	public ECMessage sendStickyOnTopMessage(String sessionId,boolean isStickyTop){
		UserData instance = UserData.getInstance();
		instance.clear();
		JSONObject datajson = new JSONObject();
		try {
			datajson.put("sMsgType", "21");
			datajson.put("isTop", isStickyTop ? "1" : "0");
			datajson.put("sid", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return prepareCmdMessage(FILE_TRANSFER_SESSION_ID, sessionId, datajson.toString().replace("\\", ""), true, true, false,true);
	}

	/**
	 * 发送免打扰消息
	 */
	public void sendMsgNoticeSetMute(String groupId, boolean b) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("sMsgType", "29");
		jsonObject.addProperty("sid",groupId);
		jsonObject.addProperty("isMute",b ? "0" : "1");
		ECMessage ecMessage = prepareCmdMessage(FILE_TRANSFER_SESSION_ID,groupId,jsonObject.toString(),true,true,false,true);
		if(ecMessage != null) {
			sendRXMessage(ecMessage,false,false);
		}
	}

	/**
	 * Sends the global setting with an empty sid, carrying the state and time window as given.
	 */
	public void sendMsgNoticeSetMuteAll(String groupId, String state, String startTime, String endTime) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sMsgType", "29");
		jsonObject.addProperty("sid","");
		jsonObject.addProperty("startTime",startTime);
		jsonObject.addProperty("endTime",endTime);
		jsonObject.addProperty("state",state);
        ECMessage ecMessage = prepareCmdMessage(FILE_TRANSFER_SESSION_ID,groupId,jsonObject.toString(),true,true,false,true);
		if(ecMessage != null) {
			sendRXMessage(ecMessage,false,false);
		}
	}

	public void sendToDoListMsgSync(String groupId, List<String> msgids, String isToDoListMsg){
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("sMsgType", "45");
		// The id list is serialised as a JSON string inside the object, so ["a","b"] is sent as an
		// escaped string value, not as an array.
		jsonObject.addProperty("msgid",JSON.toJSONString(msgids));
		jsonObject.addProperty("isToDoListMsg",isToDoListMsg);
		ECMessage ecMessage = prepareCmdMessage(FILE_TRANSFER_SESSION_ID,groupId,jsonObject.toString(),true,true,false,true);
		if(ecMessage != null) {
			sendRXMessage(ecMessage,false,false);
		}
	}

    /**
     * The first argument becomes both recipient and session id, and txt becomes the command body;
     * the four flags go straight onto the body.
     */
    public ECMessage prepareCmdMessage(String sender, CharSequence txt, String userData, boolean isOfflinePush, boolean isSyncMsg, boolean isSave, boolean isHint) {
        ECMessage cmdMessage = ECMessage.createECMessage(ECMessage.Type.CMD);
        cmdMessage.setTo(sender);
        cmdMessage.setSessionId(sender);
        cmdMessage.setUserData(userData);
        ECCmdMessageBody cmd = new ECCmdMessageBody(txt.toString());
        cmd.setIsOfflinePush(isOfflinePush);
        cmd.setIsSyncMsg(isSyncMsg);
        cmd.setIsSave(isSave);
        cmd.setIsHint(isHint);
        cmdMessage.setBody(cmd);
        return cmdMessage;
    }

	/**
	 * Needs a live connection; on success it may send the sync command, then broadcasts the change
	 * with the flag, user name and type, and any failure shows the same toast.
	 */
	public void setStickyTopStatus(final boolean checked,final String userName,final String type){

		if(!SDKCoreHelper.isConnected()){
			ToastUtil.showMessage(R.string.ytx_conversation_placedtop_tips_fail);
			return;
		}
		ECChatManager ecChatManager = ECDevice.getECChatManager();
		ecChatManager.setSessionToTop(userName, checked, new ECChatManager.OnSetContactToTopListener() {
			@Override
			public void onSetContactResult(ECError ecError, String s) {
				LogUtil.d(TAG + "：setSessionToTop：", ecError.errorCode + "");
				if (ecError.errorCode == 200){
					if (!RXConfig.IGNORE_STICKY_ON_TOP_SYNC) {
						ECMessage stickyOnTopMessage = sendStickyOnTopMessage(userName, checked);
						if (stickyOnTopMessage != null) {
							IMChattingHelper.getInstance().sendRXMessage(stickyOnTopMessage, false, false);
						}
					}
					Intent stickyOnTopIntent = new Intent("com.yuntongxun.action.intent.action_set_sticky_on_top");
					stickyOnTopIntent.putExtra("checked", checked);
					stickyOnTopIntent.putExtra("userName", userName);
					stickyOnTopIntent.putExtra("type", type);
					RongXinApplicationContext.sendBroadcast(stickyOnTopIntent);
				}else {
					ToastUtil.showMessage(R.string.ytx_conversation_placedtop_tips_fail);
				}
			}
		});
	}

	/**
	 * Fetches the server's pinned sessions and brings the local settings in line: missing ones are
	 * created, unpinned ones among them are flipped, and the rows returned by getNonStickyUsers
	 * are flipped as well.
	 */
	public void reSetStickyTopStatus (final String type){
		if(!SDKCoreHelper.isConnected()){
			return;
		}
		LogUtil.d(TAG, "reSetStickyTopStatus type %s ", type);
		ECChatManager ecChatManager = ECDevice.getECChatManager();
		ecChatManager.getSessionsOfTop(new ECChatManager.OnGetSessionsOfTopListener() {
			@Override
			public void onGetSessionsOfTopResult(ECError ecError, String[] userNames) {
				if (ecError.errorCode == 200) {
					try {
                        boolean needUpdate = false;
						// An empty server list changes nothing, so needUpdate stays false and no
						// broadcast is sent.
						if (userNames.length > 0){
							List<RXUserSetting> modifySetting = new ArrayList<>();
							for (String userName : userNames) {
								RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(userName);
								if(setting == null) {
									LogUtil.d(TAG, "cur user is nil by %s , then create.", userName);
									setting = new RXUserSetting();
                                    setting.setUpdateTime("" + System.currentTimeMillis());
									setting.setUsername(userName);
									needUpdate = true;
								}
								setting.setUsername(userName);
								boolean stickyTop = setting.getStickyTop();
								if (stickyTop){
									LogUtil.d(TAG, "cur user is sticky on top %s ", userName);
								}else {
									//刷新状态
									setting.setStickyTop(!setting.getStickyTop());
									if(BackwardSupportUtil.isNullOrNil(setting.getUsername()) == false && TextUtil.isEmpty(setting.getUpdateTime())) {
										setting.setUpdateTime(setting.getUpdateTime());
									} else {
										setting.setUpdateTime(""+ System.currentTimeMillis());
									}
									needUpdate = true;
									modifySetting.add(setting);
								}
							}

							List<RXUserSetting> unStickyTopUsers = DBRXUserSettingTools.getInstance().getNonStickyUsers(userNames);
							if (unStickyTopUsers != null && unStickyTopUsers.size() > 0) {
								for(RXUserSetting setting : unStickyTopUsers) {
									//刷新状态
									setting.setStickyTop(!setting.getStickyTop());
									if(BackwardSupportUtil.isNullOrNil(setting.getUsername()) == false && TextUtil.isEmpty(setting.getUpdateTime())) {
										setting.setUpdateTime(setting.getUpdateTime());
									} else {
                                        setting.setUpdateTime(""+ System.currentTimeMillis());
									}
								}

								modifySetting.addAll(unStickyTopUsers);
								needUpdate = true;
							}
                            // All changed settings are saved in one batch before the refresh
                            // broadcast.
                            DBRXUserSettingTools.getInstance().insert(modifySetting,true);

						}

                        if(!needUpdate) {
                            LogUtil.d(TAG,"sticky user cache not changed, then Ignore the refresh ");
                            return;
                        }

						Intent stickyOnTopIntent = new Intent("com.yuntongxun.action.intent.action_set_sticky_on_top");
						stickyOnTopIntent.putExtra("type", type);
						RongXinApplicationContext.sendBroadcast(stickyOnTopIntent);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * True when sMsgType in the user data equals "26"; a lookup that throws is logged and counts
	 * as false.
	 */
	public boolean isTxtUrlMessage(String userData) {
		if(!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
				try {
					String resultByKey = UserData.getInstance().getTxtUrlResultByKey(userData, "sMsgType");
					if(resultByKey.equals("26")) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return false;
	}

	/**
	 * Same check as isTxtUrlMessage, but for "27".
	 */
	public boolean isTxtFinalUrlMessage(String userData) {
		if(!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
			try {
				String resultByKey = UserData.getInstance().getTxtUrlResultByKey(userData, "sMsgType");
				if(resultByKey.equals("27")) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static String getGroupVoteMsgInfo(RXMessage msg, String key ) {
		return UserData.getInstance().getResultByKey(msg.getUserData(), key.toString());
	}

	private static boolean isGroupVoteMessage(RXMessage msg) {
		String groupNoticeVoteUrl = getGroupVoteMsgInfo(msg, "GroupVoting_Url");
		if(!TextUtils.isEmpty(groupNoticeVoteUrl)) {
			return true;
		}
		return false;
	}

	/**
	 * House-keeper messages are stored without notifications.
	 */
	public void handleHouseKeeperMsg(List<ECMessage> list) {
		postReceiveMessageList(list,false, false);
	}

	public void handleLocationShareMsg(List<ECMessage> list) {
		postReceiveMessageList(list, true, false);
	}

	/**
	 * The variable fileUploadLimit holds the body length of video, file, image or rich-text
	 * messages; a null message, or a length above a positive limit, returns -1 with a toast, and
	 * anything else returns 0.
	 */
	private int getFileLengthCompareStatuCode(RXMessage rxMessage) {
		if(rxMessage == null){
			return -1;
		}
		Type type = rxMessage.getType();
		long fileUploadLimit = 0;
		if(type == Type.VIDEO){
			fileUploadLimit = ((ECVideoMessageBody)rxMessage.getBody()).getLength();
		}else if(type == Type.FILE){
			fileUploadLimit = ((ECFileMessageBody)rxMessage.getBody()).getLength();
		}else if(type == Type.IMAGE){
			fileUploadLimit = ((ECImageMessageBody)rxMessage.getBody()).getLength();
		}else if(type == Type.RICH_TEXT){
			fileUploadLimit = ((ECPreviewMessageBody)rxMessage.getBody()).getLength();
		}

		long maxFileSize = GetConfigUtil.getFiletransfermbsizelimit();
		// With a limit of 10485760, a 20000000-byte file returns -1; with a limit of 0 every size
		// passes.
		if(maxFileSize > 0L && fileUploadLimit > maxFileSize) {
			ConfToasty.success(RongXinApplicationContext.getContext().getString(R.string.comm_bm_set_file_length));
			return -1;
		}
		return 0;
	}

	/**
	 * Sets a local path only when the body has none, then hands the message to downLoadFile;
	 * without a folder it asks for storage permission with request code 16, or shows a toast when
	 * permission is already granted.
	 */
	public void downloadFile(RXMessage msg, Context ctx) {
		if(ctx == null || msg == null) {
			return;
		}
		LogUtil.d(TAG, "start downloadFile......");
		ECMessage ecMessage = msg.toMessage();
		final ECFileMessageBody fileBody = (ECFileMessageBody) ecMessage.getBody();
		if(TextUtil.isEmpty(fileBody.getLocalUrl())) {
			File defaultDir;
			if(RXConfig.SEND_FILE_ENCREYPYTE){
				defaultDir = FileAccessor.getFileEncodePathName();
			}else{
				defaultDir = FileAccessor.getFilePathName();
			}
			if (defaultDir == null) {
				if (!EasyPermissionsEx.hasPermissions(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					EasyPermissionsEx.requestPermissions(ctx, ctx.getString(R.string.rationaleSDCard),
							16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				} else {
					ToastUtil.showMessage(R.string.ytx_path_to_file);
				}
				return;
			}
			//文件保存在以消息时间命名的目录下
			File file;
			String localName = TextUtil.isEmpty(fileBody.getFileName()) ? null : getLocalFileName(fileBody.getFileName());
			if(localName == null) {
				// With no usable name the file itself is named after the message time; otherwise
				// it goes into a folder of that name, so msgTime 1000 and "a.txt" become
				// <dir>/1000/a.txt.
				file = new File(defaultDir.getAbsolutePath(), String.valueOf(ecMessage.getMsgTime()));
			} else {
				File dir = new File(defaultDir.getAbsolutePath() + "/" + ecMessage.getMsgTime());
				if(!dir.exists()) {
					dir.mkdirs();
				}
				file = new File(dir.getAbsolutePath(), localName);
			}
			fileBody.setLocalUrl(file.getAbsolutePath());
		}
		IMChattingHelper.getInstance().downLoadFile(ecMessage);
	}

	/**
	 * Backslashes are turned into slashes and only the last path segment is kept, so "x\\y.pdf"
	 * gives "y.pdf"; an empty segment, "." or ".." returns null.
	 */
	private static String getLocalFileName(String fileName) {
		String name = new File(fileName.replace('\\', '/')).getName();
		if (TextUtil.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
			return null;
		}
		return name;
	}

	/**
	 * Does nothing before the singleton exists or without a context; it registers for the app
	 * update action.
	 */
	public void registerReceiver(Context ctx) {
        if(sInstance == null || ctx == null){
			return;
		}
		IntentFilter intent = new IntentFilter("com.yuntongxun.action.intent.app_update");
		RongXinApplicationContext.registerReceiver(IMChattingHelper.getInstance(), intent);
	}

	/**是否进行强制更新*/
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// A missing extra counts as false, so any update broadcast without it lifts the
		// suppression.
		sIsForcedUpdate = intent.getBooleanExtra("com.egfbank.imhengxin_UPDATER_FORCED", false);
		if (sIsForcedUpdate) {
			RXNotificationMgr.forceCancelNotification();
		}
	}

	public void unregisterReceiver(Context ctx) {
		if(sInstance != null && ctx != null){
			RongXinApplicationContext.unregisterReceiver(IMChattingHelper.getInstance());
		}
	}

    public void onSoftVersion(String loginPageText, int loginType) {

    }

	/**
	 * A retryCount of 1 makes isRetryLimit true after two increase() calls, once the count reaches
	 * 3.
	 */
	public class SyncMsgEntry {
		boolean showNotice = false;
		boolean thumbnail = false;
		private int retryCount = 1;
		RXMessage msg;
		
        public SyncMsgEntry(boolean showNotice, boolean isThumbnail, RXMessage msg) {
			this.showNotice = showNotice;
			this.msg = msg;
            this.thumbnail = isThumbnail;
		}

        public void increase() {
            ++retryCount;
        }
        
        public boolean isRetryLimit() {
            if(retryCount >= 3) {
                return true;
            }
            return false;
        }

	}
}
