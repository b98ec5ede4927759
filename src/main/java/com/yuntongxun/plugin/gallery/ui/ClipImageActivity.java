/*
 * Lets the user crop an image, whose path arrives in the "clip_image_path" intent extra, inside a
 * ClipImageLayout, and returns the result to the caller. Tapping the action button shows a
 * progress dialog and then, on a background thread, clips the bitmap and saves it as a quality-100
 * JPEG named after the current user id in the avatar directory. On success the saved path is
 * returned in the "data" extra with RESULT_OK; an IOException returns RESULT_CANCELED. Both
 * outcomes then hop to the UI thread to close the dialog and finish. The navigation button and the
 * back key cancel.
 */
package com.yuntongxun.plugin.gallery.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.gallery.R;
import com.yuntongxun.plugin.gallery.clip.ClipImageLayout;

import java.io.IOException;

public class ClipImageActivity extends ECSuperActivity {

	/**
	 * Bound in onCreate only after a non-empty source path is found; the clip task reads it from
	 * the worker thread.
	 */
	private ClipImageLayout mClipImageLayout;
	/**
	 * Created lazily on first show and set to null after a dismiss, so the next show builds a
	 * fresh dialog.
	 */
	private RXProgressDialog mPostingdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("");
		setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				setResult(RESULT_CANCELED);
				finish();
				return false;
			}
		});
		setActionMenuItem(0, getString(R.string.ytx_picker_use),
				new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The dialog goes up before the background work starts and is taken down
						// only in setResultCallback, once the result has been set.
						showPostingdialog();
						// Clipping the bitmap and writing the file run off the UI thread so the
						// screen stays responsive during compression.
						new ECHandlerHelper().postRunnOnThead(new Runnable() {
							@Override
							public void run() {
								Bitmap b = mClipImageLayout.clip();

								// Built from the same directory and file name passed to
								// saveImageFile below, so the returned path names the file
								// actually written.
								String path = FileAccessor.IMESSAGE_AVATAR + "/"+ AppMgr.getUserId() + ".jpg";
								try {
									BitmapUtil.saveImageFile(b, 100, Bitmap.CompressFormat.JPEG, FileAccessor.IMESSAGE_AVATAR, AppMgr.getUserId() + ".jpg");
									Intent intent = new Intent();
									intent.putExtra("data", path);
									setResult(RESULT_OK, intent);
								} catch (IOException e) {
									// A failed write still reaches setResultCallback below, so the
									// activity closes with a cancel result rather than staying
									// open.
									setResult(RESULT_CANCELED);
								}
								setResultCallback();
							}
						});
						return false;
					}
					
				}, ActionMenuItem.ActionType.BUTTON);
		// Without a source image there is nothing to crop, so the activity closes before the
		// layout is looked up.
		String path = getIntent().getExtras().getString("clip_image_path");
		if(TextUtils.isEmpty(path)) {
			finish();
			return;
		}

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mClipImageLayout.setOnClipImageLayoutListener(new ClipImageLayout.OnClipImageLayoutListener() {
			@Override
			public void onClipImageLayout() {
			}
		});

		// Hands the source path to the layout, which loads the image to be cropped.
		mClipImageLayout.setParams(path);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means only the first press of a held key cancels.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called from the worker thread; posts to the UI thread because dismissing a dialog and
	 * finishing an activity must happen there.
	 */
	private void setResultCallback() {
		
		ECHandlerHelper.postRunnOnUI(new Runnable() {
			
			@Override
			public void run() {
				dismissPostingdialog();
				finish();
			}
		});
	}
	
	

	private void showPostingdialog() {
	    if (mPostingdialog == null) {
	    	mPostingdialog = RXDialogMgr.showProgress(this, "", null);
	    }
	    mPostingdialog.show();
	  }
	  
	private void dismissPostingdialog() {
	    if(mPostingdialog != null && mPostingdialog.isShowing()){
		      mPostingdialog.dismiss();
		      mPostingdialog = null;
		    }
	}


	@Override
	public int getLayoutId() {
		return R.layout.ytx_picker_clip_image;
	}

}
