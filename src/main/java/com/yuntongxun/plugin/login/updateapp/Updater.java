/*
 * Checks the server for a newer app version and, depending on the mode, reports the outcome in a
 * progress dialog, in a toast, or by opening AppUpdaterUI. A caller gets an instance from
 * showWithProgress, showUpdateDialog or updaterSilence, then calls beginUpdate. Each of those
 * three factories stamps the ignore time, clears the update notification and calls onStart to
 * create the handler. checkUpdate sends the request and turns each outcome into message 1
 * (failure) or message 2 (info parsed into clientInfo and saved to the database). The handler
 * passes that message to handlerUpdater on the thread that ran onStart. The activity used to
 * launch the update screen is kept in a static field shared by all instances.
 */
package com.yuntongxun.plugin.login.updateapp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VersionInfo;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import retrofit2.Call;

/**
 * 版本更新类。
 */
public class Updater extends LinearLayout {

    /**
     * Id of the update notification; each factory method cancels it before a new check starts.
     */
    public final static int NOTIFICATION_ID_UPDATER = 0x22;
    /**
     * This tag is used for logging
     */
    public static final String TAG = LogUtil.getLogUtilsTag(Updater.class);
    /**
     * Optional listener, told only when handlerUpdater launches the update screen.
     */
    private CheckVersionUpdate mCheckVersionUpdate;

    public enum UpdaterType {
        ALERT, // need to displays a dialog while checking update
        TOAST, // just prompt a toast while checking update
        NONE //do noting
    }

    /**
     * Static, so it is shared by every Updater: whichever constructor or showWithProgress ran last
     * decides which activity launches AppUpdaterUI. The constructors set it only for an
     * AbsRongXinActivity context and otherwise leave the previous value in place.
     */
    private static AbsRongXinActivity mSuperActivity;

    public Updater(Context context) {
        super(context);

        if (context instanceof AbsRongXinActivity) {
            mSuperActivity = (AbsRongXinActivity) context;
        }
    }

    public Updater(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof AbsRongXinActivity) {
            mSuperActivity = (AbsRongXinActivity) context;
        }
    }

    /**
     * Created in onStart; checkUpdate and its callbacks post to it, so onStart must have run first
     * or they fail on a null handler.
     */
    private Handler mCoreHandler;
    /**
     * Stays null for updaterSilence, which makes handlerUpdater skip all handling of the result.
     */
    private UpdaterDialog mProgressDialog;
    private boolean mUpdating = false;

    private boolean mRoutine = false;

    private RXClientInfo clientInfo;

    /**
     * Set by beginUpdate; NONE until then.
     */
    private UpdaterType mType = UpdaterType.NONE;

    private static Updater updaterView;

    /**
     * Returns null for a null context, for a finishing activity or one without a window, and when
     * showing the dialog throws; otherwise the returned instance already has its dialog on screen
     * with the fetching-info message.
     */
    public static Updater showWithProgress(Context cxt,
                                           final DialogInterface.OnCancelListener listener) {
        if (cxt == null) {
            return null;
        }

        if (cxt instanceof Activity) {
            Activity atv = (Activity) cxt;
            if (atv.isFinishing() || atv.getWindow() == null) {
                LogUtil.e(TAG, "showWithProgress, context isFinishing");
                return null;
            }
        }

        // Cast without a check: a non-activity context, or an activity that is not an
        // AbsRongXinActivity, throws ClassCastException here.
        mSuperActivity = (AbsRongXinActivity) cxt;
        // Records the current time under this key each time a check is started.
        SystemConfigPrefs.getSystemConfigPrefsEdit().putLong("recomended_update_ignore", DateUtil.getCurrentTime()).commit();
        NotificationManager notification = (NotificationManager) cxt
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification.cancel(NOTIFICATION_ID_UPDATER);
        LogUtil.d(TAG, "showWithProgress");
        // The layout root must be an Updater; inflation goes through the (Context, AttributeSet)
        // constructor, which may also set mSuperActivity.
        Updater updaterView = (Updater) View.inflate(cxt,
                R.layout.ccp_updater, null);
        updaterView.onStart();
        UpdaterDialog progressDialog = UpdaterDialog.showCCPProgressDialog(
                cxt, cxt.getString(R.string.update_getting_updateinfo),
                true, UpdaterDialog.STYLE_DIALOG, listener);
        // Because UpdaterDialog.setCancelable also sets cancel-on-touch-outside, this undoes the
        // false that createCCPProgressDialog set, so a tap outside cancels the dialog.
        progressDialog.setCancelable(true);
        // Replaces the listener passed to showCCPProgressDialog with one that passes a cancel
        // on to it.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
        try {
            // showCCPProgressDialog has already shown the dialog; the second show happens inside
            // the try, so a failure there returns null.
            updaterView.mProgressDialog = progressDialog;
            updaterView.mProgressDialog.show();
            updaterView.mUpdating = true;
            return updaterView;

        } catch (Exception e) {
            LogUtil.e(TAG, "exception in showWithProgress, " + e.getMessage());
            return null;
        }
    }

    /**
     * Unlike showWithProgress, it skips the null and finishing checks and leaves mSuperActivity to
     * the constructor. It stores the instance in the static updaterView field and opens the dialog
     * with no message text.
     */
    public static Updater showUpdateDialog(Context cxt,
                                           final DialogInterface.OnCancelListener listener) {
        SystemConfigPrefs.getSystemConfigPrefsEdit().putLong("recomended_update_ignore", DateUtil.getCurrentTime()).commit();
        NotificationManager notification = (NotificationManager) cxt
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification.cancel(NOTIFICATION_ID_UPDATER);
        LogUtil.d(TAG, "show update dialog");
        updaterView = (Updater) View.inflate(cxt, R.layout.ccp_updater,
                null);
        updaterView.onStart();

        UpdaterDialog progressDialog = UpdaterDialog.showCCPProgressDialog(
                cxt, "", true, UpdaterDialog.STYLE_DIALOG,
                listener);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
        updaterView.mProgressDialog = progressDialog;
        updaterView.mUpdating = true;
        return updaterView;
    }


    /**
     * Runs a check with no dialog: mProgressDialog stays null, so handlerUpdater ignores the
     * result and only the database write in checkUpdate takes effect.
     */
    public static Updater updaterSilence(Context cxt) {
        SystemConfigPrefs.getSystemConfigPrefsEdit().putLong("recomended_update_ignore", DateUtil.getCurrentTime()).commit();
        NotificationManager notification = (NotificationManager) cxt
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification.cancel(NOTIFICATION_ID_UPDATER);
        LogUtil.d(TAG, "updater silence");
        Updater updaterView = new Updater(cxt);

        updaterView.onStart();

        updaterView.mUpdating = true;
        return updaterView;
    }

    /**
     * Handler() with no Looper binds to the calling thread's Looper, so this must run on a thread
     * that has one, normally the main thread, where handlerUpdater then touches views.
     */
    private void onStart() {
        mCoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handlerUpdater(msg.what);
            }
        };
    }

    public void beginUpdate(UpdaterType type) {
        beginUpdate(type, false);
    }

    /**
     * For any type but ALERT the dialog is dismissed at once, so TOAST reports through toasts and
     * NONE reports failures nowhere.
     */
    public void beginUpdate(UpdaterType type, boolean routine) {
        mRoutine = routine;
        mType = type;
        if (mType != UpdaterType.ALERT) {
            delProgressDialog();
        }
        checkUpdate();
    }

    /**
     * Ends by posting one message to mCoreHandler. It posts 1 when no activity is set, when
     * parsing or saving throws, when the request fails, and in the cases noted below. It posts 2
     * once the parsed info has been saved.
     */
    public void checkUpdate() {
        clientInfo = UserManager.getClientInfo(false);
        if (mSuperActivity == null) {
            mCoreHandler.sendEmptyMessage(1);
            return;
        }
        UserRequestUtils.checkUpdate(AppMgr.getUserId(), RongXinApplicationContext.getVersion(), "0", new SimpleCallBack<VersionInfo>() {
            @Override
            public void onGetResult(ResponseHead responseHead, VersionInfo data) {
                // A null body, a status other than "000000" or a missing version is reported as a
                // failure.
                if (data == null) {
                    mCoreHandler.sendEmptyMessage(1);
                    return;
                }
                if ("000000".equals(responseHead.getStatusCode()) && null != data.getVersion()) {
                    LogUtil.d("checkUpdate", data.toString());
                    try {
                        // Fills a new record when none was stored, so handlerUpdater finds
                        // clientInfo non-null on message 2.
                        if (clientInfo == null) {
                            clientInfo = new RXClientInfo();
                        }

                        UserManager.parseClientUpdateVersion(data, clientInfo);
                        // 保存版本更新信息
                        DBRXClientInfoTools.getInstance().update(clientInfo);
                        // 更新版本弹出提示和通知栏展示
                        mCoreHandler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        mCoreHandler.sendEmptyMessage(1);
                        e.printStackTrace();
                        return;
                    }
                } else {
                    mCoreHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Call<Response<VersionInfo>> call, Throwable throwable) {
                super.onFailure(call, throwable);
                mCoreHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * set version update call back interface
     *
     * @param l
     */
    public void setCallBack(CheckVersionUpdate l) {
        mCheckVersionUpdate = l;
    }

    /**
     * A no-op when there is no dialog or it is already hidden.
     */
    private void delProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // msg 1: checking failed, msg 2: update info received
    private void handlerUpdater(int msg) {
        if (!mUpdating && mProgressDialog != null && mType == UpdaterType.ALERT) {
            mProgressDialog.show();
        }
        // Without a dialog, as after updaterSilence, nothing below runs, including the launch of
        // the update screen.
        if (mProgressDialog != null) {
            mProgressDialog.hideProgressBar();
            TextView msgView = (TextView) mProgressDialog
                    .findViewById(R.id.ccp_progress_dialog_msg);
            // On failure, ALERT keeps the dialog up with the error text and TOAST shows a toast
            // and closes it. NONE does nothing, since beginUpdate already closed the dialog.
            if (msg == 1) {
                if (mType == UpdaterType.ALERT) {
                    msgView.setText(R.string.update_err_getinfo);
                } else if (mType == UpdaterType.TOAST) {
                    Toast.makeText(getContext(),
                            R.string.update_err_getinfo, Toast.LENGTH_SHORT).show();
                    delProgressDialog();
                }

            } else if (msg == 2) {

                String tag = clientInfo.getClientUpdateTag();
                // Tags "1" and "2" both open the update screen and "0" means no update; any other
                // value only gets the TOAST cleanup below.
                if (tag.equals("1")
                        || tag.equals("2")) {
                    // cancel, unlike dismiss, fires the OnCancelListener, so the caller's listener
                    // runs here too.
                    mProgressDialog.cancel();
                    SystemConfigPrefs.getSystemConfigPrefsEdit().putString("new_version", clientInfo.getClientVersion())
                            .putBoolean("version_update", true).commit();
                    // The version preferences are already written when this returns early.
                    if (mSuperActivity == null) {
                        LogUtil.e("无法跳转，前一个界面为空");
                        return;
                    }
                    Intent intent = new Intent(mSuperActivity,
                            AppUpdaterUI.class);
                    intent.putExtra("com.egfbank.imhengxin_UPDATER_URI",
                            clientInfo.getDownloadAddr());
                    intent.putExtra("com.egfbank.imhengxin_UPDATER_VER",
                            clientInfo.getClientVersion());
                    intent.putExtra("com.egfbank.imhengxin_UPDATER_DESC",
                            clientInfo.getClientVerdesc());
                    intent.putExtra("com.egfbank.imhengxin_UPDATER_SIZE",
                            clientInfo.getSize());
                    intent.putExtra("com.egfbank.imhengxin_UPDATER_TAG",
                            clientInfo.getClientUpdateTag());
                    // The size string is stored as an int, with 0 passed as the fallback; a size
                    // of "5242880" is stored as 5242880.
                    final String new_version_length = clientInfo.getSize();
                    final int new_version_length_int = BackwardSupportUtil.getInt(new_version_length, 0);
                    SystemConfigPrefs.getSystemConfigPrefsEdit().putInt("new_version_length", new_version_length_int).commit();
                    mSuperActivity.startActivity(intent);
                    if (mCheckVersionUpdate != null) {
                        mCheckVersionUpdate.onUpdateVersoin();
                    }
                } else if (tag.equals("0")) {
                    SystemConfigPrefs.getSystemConfigPrefsEdit().putBoolean("version_update", false).commit();
                    // The up-to-date toast appears only while the dialog is still showing. TOAST
                    // and NONE modes, whose dialog beginUpdate already dismissed, stay silent
                    // here.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        // 已是最新版本
                        Toast.makeText(getContext(),
                                R.string.update_noupdate, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Makes sure a TOAST-mode dialog is closed whatever the tag was.
                if (mType == UpdaterType.TOAST) {
                    delProgressDialog();
                }
            }
        }
    }
}
