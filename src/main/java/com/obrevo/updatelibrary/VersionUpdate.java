/*
 * Shows an update prompt built from a ResultEntity and drives the download, install or browser
 * fallback that follows. update picks either a dismissable dialog or a forced one whose back key
 * and outside touch are blocked. A confirm tap ends in DownLoadService, an in-place download whose
 * progress shows on the button, or the browser page when switchDownload is set or something
 * throws. Both download paths need storage write permission. Without it they record the update
 * type and open PermissionActivity, whose result returns through grantPermissions or
 * denyPermissions. isDownloading is the shared flag that drops extra confirm taps.
 */
package com.obrevo.updatelibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.updatelibrary.activity.PermissionActivity;
import com.obrevo.updatelibrary.download.DownloadThreadImpl;
import com.obrevo.updatelibrary.download.FileDownloadBuilder;
import com.obrevo.updatelibrary.entity.ResultEntity;
import com.obrevo.updatelibrary.nozzle.Callback;
import com.obrevo.updatelibrary.service.DownLoadService;
import com.obrevo.updatelibrary.update.BaseDialog;
import com.obrevo.updatelibrary.util.InstallUtil;

import java.io.File;

public class VersionUpdate extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionActivity.OnPermissionsResultListener {

    private Context mContext;
    private BaseDialog baseDialog;
    private TextView tvUpdateTitle;
    private TextView tvUpdateContent;
    private TextView tvUpdateConfirm;
    private ImageView ivUpdateClose;
    private ResultEntity mResultEntity;

    /**
     * 这两个值用于区分权限回调
     */
    public static int mUpdateType = -1;
    /**
     * grantPermissions and denyPermissions switch on these two codes, and any other type is
     * ignored there.
     */
    public static final int NORMAL_UPDATE = 1;
    public static final int FORCE_UPDATE = 2;

    /**
     * While true, confirm taps return early. The normal flow sets it from hasPermission after
     * starting the service, and the forced flow sets it from download progress.
     */
    public boolean isDownloading;

    /**
     * Holds the APK from a finished forced download. Once it is set, later confirm taps install
     * this file again instead of downloading.
     */
    private File apkFile;
    /**
     * Holds the most recent permission-denied dialog and is replaced on each denial.
     */
    private MaterialDialog dialog;

    /**
     * Throws instead of returning null. The constructor is the only place that sets mContext, so
     * this fires only when the constructor was given null.
     */
    public Context getContext() {
        if (mContext == null) {
            throw new RuntimeException("should call UpdateConfig.install first");
        }
        return mContext;
    }

    public VersionUpdate(Context context) {
        this.mContext = context;
        // Registers this instance so that permission results come back to grantPermissions or
        // denyPermissions.
        PermissionActivity.setOnPermissionsResultListener(this);
    }

    /**
     * 进入auto更新模式
     */
    public void update(ResultEntity resultEntity) {
        // Stored first so the confirm handlers and permission callbacks later read this same
        // entity.
        mResultEntity = resultEntity;

        // Nothing is shown when isIsNew is true; otherwise isForce chooses between the forced and
        // the normal dialog.
        if (!resultEntity.getData().isIsNew()) {
            if (resultEntity.getData().isIsForce()) {
                //是否强制更新
                forceUpdateDialog(resultEntity);
            } else {
                normalUpdateDialog(resultEntity);
            }
        }
    }

    /**
     * 检查是否已授予存储权限
     */
    private boolean hasPermission() {
        // Only external storage write is checked, and both download paths start only when this
        // returns true.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 显示普通的提示框
     *
     * @param resultEntity
     */
    private void normalUpdateDialog(final ResultEntity resultEntity) {
        try {
            // Without a download URL, no dialog is built and the browser page opens directly.
            if (resultEntity.getData().getDownloadUrl() != null) {
                baseDialog = new BaseDialog(mContext, R.style.BaseDialog, R.layout.update_dialog);
                tvUpdateContent = baseDialog.findViewById(R.id.update_dialog_tv_content);
                tvUpdateConfirm = baseDialog.findViewById(R.id.update_dialog_btn_update);

                ivUpdateClose = baseDialog.findViewById(R.id.update_dialog_iv_close);
                tvUpdateTitle = baseDialog.findViewById(R.id.update_dialog_tv_title);
                // Only the normal dialog makes the close icon visible; the forced dialog leaves it
                // as the layout sets it.
                ivUpdateClose.setVisibility(View.VISIBLE);

                tvUpdateTitle.setText("发现新版本 " + resultEntity.getData().getVersionName());
                baseDialog.setCanceledOnTouchOutside(false);
                tvUpdateContent.setText(resultEntity.getData().getMessage() == null ? "" : resultEntity.getData().getMessage());

                ivUpdateClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseDialog.dismiss();
                    }
                });
                tvUpdateConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDownloading) {
                            return;
                        }

                        if (mResultEntity.getData().isSwitchDownload()) {
                            // 切换下载方式
                            installOrDownloadFailed(mContext);
                        } else {
                            normalDownload(resultEntity);
                            // Read after normalDownload, so the flag is true only when the service
                            // was started. If the permission screen opened instead, the flag stays
                            // false and a later tap can retry.
                            isDownloading = hasPermission();
                        }
                    }
                });
                baseDialog.show();
            } else {
                Toast.makeText(mContext, "下载失败，重新跳转中", Toast.LENGTH_LONG).show();
                installOrDownloadFailed(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行普通下载，不进行强制更新
     *
     * @param resultEntity
     */
    private void normalDownload(ResultEntity resultEntity) {
        try {
            // With permission, the service receives the URL and version name as extras and the
            // dialog closes at once.
            if (hasPermission()) {
                Toast.makeText(mContext, "正在下载请稍后...", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, DownLoadService.class);
                intent.putExtra("downUrl", resultEntity.getData().getDownloadUrl());
                intent.putExtra("downName", resultEntity.getData().getVersionName());
                mContext.startService(intent);
                baseDialog.dismiss();
            } else {
                // Records the normal flow before opening PermissionActivity; a grant with this
                // type reruns this method with the stored entity.
                mUpdateType = NORMAL_UPDATE;
                mContext.startActivity(new Intent(mContext, PermissionActivity.class));
            }
        } catch (Exception e) {
            // Any exception here falls back to the browser download page.
            Toast.makeText(mContext, "下载失败，重新跳转中", Toast.LENGTH_LONG).show();
            installOrDownloadFailed(mContext);
        }
    }

    /**
     * 进行强制下载
     *
     * @param resultEntity
     */
    private void forceDownload(final ResultEntity resultEntity) {
        try {
            if (hasPermission()) {
                // A file kept from an earlier finished download is installed straight away, with
                // no new request.
                if (apkFile == null) {
                    new FileDownloadBuilder(FileDownloadBuilder.File_Type.APK)
                            .setUrl(resultEntity.getData().getDownloadUrl())
                            .setDownloadCallback(new Callback() {
                                @Override
                                public void beforeDownload(DownloadThreadImpl downloadThread) {

                                }

                                @Override
                                public void updateDownload(DownloadThreadImpl download, final float currentSize, boolean isFinish) {
                                    isDownloading = true;
                                    // Progress arrives as a percentage; for example, 42.6 shows as
                                    // 已下载(43%). Only an exact 100 switches the label to install
                                    // and clears the flag.
                                    tvUpdateConfirm.setText("已下载(" + Math.round(currentSize) + "%)");
                                    if (currentSize == 100) {
                                        tvUpdateConfirm.setText("立即安装");
                                        isDownloading = false;
                                    }
                                }

                                @Override
                                public void afterDownload(DownloadThreadImpl downloadThread, File file) {
                                    isDownloading = false;
                                    // Caching the file lets a later tap reinstall without
                                    // downloading again.
                                    apkFile = file;
                                    try {
                                        // Install errors are only logged. The flag is already
                                        // cleared, so another tap takes the cached-file branch.
                                        InstallUtil.installApk(mContext, file);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void errorDownload(DownloadThreadImpl downloadThread) {
                                    // Clearing the flag and relabelling the button lets the next
                                    // tap start a fresh download, since apkFile is still null.
                                    isDownloading = false;
                                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                                    tvUpdateConfirm.setText("重新下载");
                                }
                            }).create().start();
                } else {
                    isDownloading = false;
                    InstallUtil.installApk(mContext, apkFile);
                }
            } else {
                // Uses the same hand-off as the normal flow, tagged FORCE_UPDATE so that a grant
                // reruns forceDownload.
                mUpdateType = FORCE_UPDATE;
                mContext.startActivity(new Intent(mContext, PermissionActivity.class));

            }
        } catch (Exception e) {
            // Reset so the forced dialog is not left ignoring taps after a failure.
            isDownloading = false;
            Toast.makeText(mContext, "下载失败，重新跳转中", Toast.LENGTH_LONG).show();
            installOrDownloadFailed(mContext);
        }
    }


    /**
     * 跳转到浏览器中的下载页面
     *
     * @param context
     */
    private static void installOrDownloadFailed(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse((System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : "https://update.example") + "/app-download/?update=true");
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 显示强制更新的提示框
     *
     * @param resultEntity
     */
    private void forceUpdateDialog(final ResultEntity resultEntity) {

        try {
            baseDialog = new BaseDialog(mContext, R.style.BaseDialog, R.layout.update_dialog);
            tvUpdateContent = baseDialog.findViewById(R.id.update_dialog_tv_content);
            tvUpdateConfirm = baseDialog.findViewById(R.id.update_dialog_btn_update);
            ivUpdateClose = baseDialog.findViewById(R.id.update_dialog_iv_close);
            tvUpdateTitle = baseDialog.findViewById(R.id.update_dialog_tv_title);

            // Outside touches are blocked here and the back key below, so the user cannot dismiss
            // the forced dialog.
            baseDialog.setCanceledOnTouchOutside(false);
            tvUpdateTitle.setText("发现新版本 " + resultEntity.getData().getVersionName());
            baseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every back key event, so the dialog's default cancel
                    // never runs.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            tvUpdateContent.setText(resultEntity.getData().getMessage() == null ? "" : resultEntity.getData().getMessage());

            baseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            tvUpdateConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the normal dialog, this one is never dismissed by the download path,
                    // so the button stays visible to show progress.
                    if (isDownloading)
                        return;
                    if (mResultEntity.getData().isSwitchDownload())
                        installOrDownloadFailed(mContext);
                    else
                        forceDownload(resultEntity);
                }
            });
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void grantPermissions(int type) {
        // Only the two update types act. Each reruns its download with the stored entity, which
        // checks permission again before starting.
        switch (type) {
            case NORMAL_UPDATE:
                //普通下载
                normalDownload(mResultEntity);
                break;
            case FORCE_UPDATE:
                //强制下载
                forceDownload(mResultEntity);
                break;

        }
    }

    @Override
    public void denyPermissions(int type) {
        switch (type) {
            case NORMAL_UPDATE:
                // Both denial dialogs are non-cancelable, so the user must pick a button. Retrying
                // reopens PermissionActivity and leaves mUpdateType as it was.
                dialog = new MaterialDialog.Builder(mContext)
                        .title("提示")
                        .titleColor(Color.parseColor("#333333"))
                        .content("您拒绝授予软件版本更新功能所需权限，软件版本更新功能不可用，若需更新，需要您手动更新或进行权限授予后进行。")
                        .contentColor(Color.parseColor("#777777"))
                        .backgroundColor(Color.parseColor("#ffffff"))
                        .positiveText("重新授予权限")
                        .positiveColorRes(R.color.colorAccent)
                        .negativeText("我已了解")
                        .negativeColor(Color.parseColor("#cccccc"))
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                mContext.startActivity(new Intent(mContext, PermissionActivity.class));
                            }
                        })
                        .cancelable(false).build();
                dialog.show();
                break;
            case FORCE_UPDATE:
                dialog = new MaterialDialog.Builder(mContext)
                        .title("提示")
                        .titleColor(Color.parseColor("#333333"))
                        .content("您拒绝授予软件版本更新功能所需权限，软件版本更新功能不可用，若需更新，需要您手动更新或进行权限授予后进行。")
                        .contentColor(Color.parseColor("#777777"))
                        .backgroundColor(Color.parseColor("#ffffff"))
                        .positiveText("重新授予权限")
                        .positiveColorRes(R.color.colorAccent)
                        .negativeText("退出应用")
                        .negativeColor(Color.parseColor("#cccccc"))
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The forced flow offers no way to keep using the app: declining
                                // ends the process.
                                System.exit(-1);
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                mContext.startActivity(new Intent(mContext, PermissionActivity.class));
                            }
                        })
                        .cancelable(false).build();
                dialog.show();
                break;
        }

    }

}
