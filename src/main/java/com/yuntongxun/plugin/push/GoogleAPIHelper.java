/*
 * Asks Firebase Instance ID for this installation's token asynchronously and, on success, saves it
 * in the shared preferences under "pushToken". getToken returns at once, and the listener runs
 * later, on the main thread. It logs failures and skips the save when no preferences editor is
 * available.
 */
package com.yuntongxun.plugin.push;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

/**
 * Firebase Cloud Messaging registration: the device token is stored under "pushToken", as the
 * other push channels store theirs.
 */
public class GoogleAPIHelper {

    private static final String TAG = "RongXin.GoogleAPIHelper";

    public static void getToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // A task can succeed with a null result. Both that case and failure are logged
                // with the task's exception, which is null in the first case, and nothing is
                // stored.
                if (!task.isSuccessful() || task.getResult() == null) {
                    LogUtil.e(TAG, "getToken failed " + task.getException());
                    return;
                }
                String token = task.getResult().getToken();
                if (ECPreferences.getSharedPreferencesEditor() != null) {
                    // commit writes synchronously on this thread before the token is logged.
                    ECPreferences.getSharedPreferencesEditor().putString("pushToken", token).commit();
                }
                LogUtil.d(TAG, "getToken pushToken: " + token);
            }
        });
    }
}
