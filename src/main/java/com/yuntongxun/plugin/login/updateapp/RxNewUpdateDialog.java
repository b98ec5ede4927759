/*
 * Dialog whose first two constructors apply the ccpalertdialog style, the View one also setting
 * that view as content; the third constructor takes any theme.
 */
package com.yuntongxun.plugin.login.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yuntongxun.plugin.login.R;

public class RxNewUpdateDialog extends Dialog {


	public RxNewUpdateDialog(Context context) {
		this(context, R.style.ccpalertdialog);
	}

	public RxNewUpdateDialog(Context context, View view) {
		this(context, R.style.ccpalertdialog);
		setContentView(view);
	}

	public RxNewUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

}
