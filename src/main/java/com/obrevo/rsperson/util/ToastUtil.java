/*
 * Shows short, vertically centred toasts that use the custom toast_layout view.
 */
package com.obrevo.rsperson.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevo.rsperson.R;

public class ToastUtil {

	private static String tempStr = "";

	public static void show(Context context, String str) {
		// tempStr holds the last string that show displayed; passing that same String object again
		// is skipped, while showNormal never skips.
		if (str != null && str != tempStr) {
			tempStr = str;
			// The text is placed in toast_layout_tv_text of a freshly inflated layout, which is
			// set as the toast's view.
			Toast t = new Toast(context);
			t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			t.setDuration(Toast.LENGTH_SHORT);
			View vv = LayoutInflater.from(context).inflate(
					R.layout.toast_layout, null);
			TextView tv = (TextView) vv
					.findViewById(R.id.toast_layout_tv_text);
			tv.setText(str);
			t.setView(vv);

			t.show();
		}
	}
	public static void showNormal(Context context, String str) {
		if (str != null ) {
			Toast t = new Toast(context);
			t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			t.setDuration(Toast.LENGTH_SHORT);
			View vv = LayoutInflater.from(context).inflate(
					R.layout.toast_layout, null);
			TextView tv = (TextView) vv
					.findViewById(R.id.toast_layout_tv_text);
			tv.setText(str);
			t.setView(vv);

			t.show();
		}
	}

}
