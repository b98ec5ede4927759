/*
 * Broadcast receiver that, given a non-null context, logs each intent with a non-empty action.
 * When the screen turns off it also calls LockPatternUtils.setLocked(false); any other action is
 * only logged.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;

public class LockScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context paramContext, Intent intent) {

		// A null context ends handling before the intent is read.
		if (paramContext == null) {
			return;
		}
		if (null != intent && !TextUtil.isEmpty(intent.getAction())) {
			LogUtil.e("LockScreenReceiver", intent.getAction());
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				LockPatternUtils.setLocked(false);
			}
		}
	}

}
