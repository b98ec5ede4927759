/*
 * Shows a single text box for editing a group's name or notice and returns the edited text to the
 * caller. onCreate reads the edit type and permission flags from the Intent, sets the length limit
 * and title, and adds a save menu item. It then calls initView, which fills the box, applies the
 * length filter and attaches the remaining-characters watcher. Pressing save checks the input and
 * passes it to handleEditCommit, which sends it back as the Activity result under
 * EXTRA_RESULT_DATA.
 */
package com.yuntongxun.plugin.im.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;

public class EditConfigureActivity extends ECSuperActivity {

	private static final String TAG = LogUtil.getLogUtilsTag(EditConfigureActivity.class);
	/**
	 * 编辑框数据
	 */
	public static final String EXTRA_DEFAULT_DATA = "edit_default_data";
	/**
	 * 编辑框提示文本
	 */
	public static final String EXTRA_EDIT_HINT = "edit_edit_hint";

	/**
	 * 编辑结果数据
	 */
	public static final String EXTRA_RESULT_DATA = "result_data";

	/**
	 * 是否管理
	 */
	public static final String EXTRA_IS_MANAGE = "result_is_manage";

	public static final String EXTRA_IS_OWNER = "is_owner";

	/**
	 * 修改标题
	 */
	public static final int CONFIG_TYPE_GROUP_NAME = 1;
	/**
	 * 修改公告
	 */
	public static final int CONFIG_TYPE_GROUP_NOTICE = 2;
	/**
	 * 修改公告 or title
	 */
	public static final String EXTRA_CONFIG_TYPE = "config_type";
	private EditText mContent;
	private TextView mWordcounts;

	/**
	 * The CONFIG_TYPE_GROUP_NAME or CONFIG_TYPE_GROUP_NOTICE value from the Intent, or -1 when the
	 * extra is missing; it decides the title, the limit and whether the result is returned.
	 */
	private int mSettingType;
	
	/**
	 * The character limit for the box: 16 for a name and 150 for a notice; it stays 0 for any
	 * other type.
	 */
	private int maxlen;
	private boolean isOwner;
	private boolean isManage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSettingType = getIntent().getIntExtra(EXTRA_CONFIG_TYPE, -1);
        if (mSettingType == CONFIG_TYPE_GROUP_NAME) {
            maxlen = 16;
            setActionBarTitle(getString(R.string.group_title_name));
        } else if (mSettingType == CONFIG_TYPE_GROUP_NOTICE) {
            maxlen = 150;
			setActionBarTitle(getString(R.string.str_group_notice_tips));
        }
		isOwner = getIntent().getBooleanExtra(EXTRA_IS_OWNER, false);
		isManage = getIntent().getBooleanExtra(EXTRA_IS_MANAGE, false);
		// This reduces to "not a manager, or the owner", so a manager who is not the owner gets no
		// save item.
		if((!isManage || isOwner) || !isManage) { //判断是否有权限保存
			setActionMenuItem(0, getString(mSettingType == CONFIG_TYPE_GROUP_NAME ? R.string.app_modify : R
					.string.app_finish), new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {

					// Emoji are rejected for both types, while other illegal characters are
					// rejected only for a group name; notices may contain them.
					if(DemoUtils.isEmoji(mContent.getText().toString())) {
						ToastUtil.showMessage(getString(R.string.app_illegal_input));
						return false;
					}
					
					if(DemoUtils.isIllegalCharacter(mContent.getText().toString())) {
						if(mSettingType == CONFIG_TYPE_GROUP_NAME) {
							ToastUtil.showMessage(getString(R.string.app_illegal_input));
							return false;
						}
					}
					
					handleEditCommit();
					return false;
				}
			}, ActionMenuItem.ActionType.BUTTON);
		}

		
		
		initView();
		
	}
	
	private final TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;  
		private int filterCounts = maxlen;
		private int start;
		private int end;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}
		
		@Override
		public void afterTextChanged(Editable s) {

			LogUtil.d(LogUtil.getLogUtilsTag(getClass()),"filterCounts="+filterCounts);
			filterCounts = maxlen-s.length();
			if(filterCounts < 0) {
				filterCounts = 0;
			}

			start = mContent.getSelectionStart();  
            end = mContent.getSelectionEnd();  
			
            if (temp.length() > maxlen) {
            	try {
            		s.delete(start-1, end);  
                    int tempSelection = start;  
                    mContent.setText(s);  
                    mContent.setSelection(tempSelection);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }  

			if(mWordcounts == null) {
				return ;
			}
			mWordcounts.setText(
					getString(R.string.edit_group_info_rest_count,
							filterCounts));
		}
	};
	
	private void initView() {

		mContent = (EditText)findViewById(R.id.content);
		mWordcounts = (TextView)findViewById(R.id.wordCountTv);
		
		Intent i = getIntent();
		String data = i.getStringExtra(EXTRA_DEFAULT_DATA);
		
		if(mSettingType == CONFIG_TYPE_GROUP_NAME) {
			mContent.setSingleLine();
		}
 		
		// Filters are installed before the default text is set, so EditText's setText also cuts an
		// over-long default down to maxlen.
		mContent.setSelection(mContent.getText().length());

		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(maxlen);

		mContent.setFilters(filters);

		if(!TextUtils.isEmpty(data)) {
			mContent.setText(data);
		} else if (getIntent().hasExtra(EXTRA_EDIT_HINT)) {
			String hint = getIntent().getStringExtra(EXTRA_EDIT_HINT);
			mContent.setHint(hint);
		}

		// The watcher is added after the initial setText, so filling in the default does not
		// trigger it; the counter below is set directly instead.
		mContent.addTextChangedListener(textWatcher);
		
		// 管理员但非群主时只读
		if(isManage && !isOwner) {
			mContent.setEnabled(false);
			findViewById(R.id.inputLayout).setEnabled(false);
			mWordcounts.setVisibility(View.GONE);
		}
		mContent.requestFocus();
	
		findViewById(R.id.inputLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContent.requestFocus();
				showSoftKeyboard();
			}
		});
		if(mWordcounts != null) {
			mWordcounts.setText(
					getString(R.string.edit_group_info_rest_count,
							maxlen-mContent.getText().toString().length() < 0 ? 0 : maxlen-mContent.getText().toString().length()));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		showSoftKeyboard();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_configure;
	}

	/**
	 * Trims the text before use, so an all-space name counts as empty and is refused with a toast.
	 * A notice may be empty. A result is set only for the two known types, and the screen finishes
	 * in every case except the refused name.
	 */
	public void handleEditCommit() {
		hideSoftKeyboard();
		String data = mContent.getText().toString().trim();
		
		if(mSettingType == CONFIG_TYPE_GROUP_NAME && TextUtils.isEmpty(data)) {
			ToastUtil.showMessage(R.string.edit_group_notice_save);
			return;
		}
		
		if(mSettingType == CONFIG_TYPE_GROUP_NAME || mSettingType == CONFIG_TYPE_GROUP_NOTICE) {
			Intent i = new Intent();
			i.putExtra(EXTRA_RESULT_DATA, data);
			setResult(RESULT_OK, i);
		}
		finish();
	}
	
	/**
	 * Returns maxlen minus either the raw length, when RXConfig.LOGIN_FACE is set, or the rounded
	 * weighted count. With maxlen 16 and a weighted count of 3, it returns 13.
	 */
	public int filterCounts(CharSequence s) {
		int counts = maxlen-Math.round(RXConfig.LOGIN_FACE ? s.length() : calculateCounts(s));
		LogUtil.v(TAG , "count " + counts);
		return counts;
	}
	
	/**
	 * Characters accepted by TextUtil.characterChinese count 0.5 and all others count 1. For
	 * example, two Latin letters plus two such characters give 1+1+0.5+0.5 = 3.
	 */
	public static float calculateCounts(CharSequence s) {
		float total = 0F;
		for(int i =0;i<s.length();i++) {
			boolean chinese = TextUtil.characterChinese(s
					.toString().charAt(i));
			if(!chinese) {
				total+=1;
				continue;
			}
			total+=0.5;
		}
		return total;
	}
	
	private static class InnerInputFilter implements InputFilter {
		
		private int limit = 0;
		
		public InnerInputFilter(int limit) {
			this.limit = limit;
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			LogUtil.i(TAG, source + " setMonthCalendar:" + start + " end:" + end + " " + dest + " dstart:" + dstart + " dend:" + dend);
			float len = calculateCounts(dest);
			// keep is the room left after rounding the weighted length of the existing text. For
			// example, with limit 10, existing text weighing 9.5 rounds to 10, so keep is 0 for a
			// plain insertion.
			int keep = limit -  Math.round(len) - (dend - dstart);
			if (keep <= 0) {
				// In the 9.5-of-10 case, one non-Chinese character is still let through: only the
				// first character of the source is kept.
				if(Float.compare(len, (limit-0.5F)) == 0 && source.length() > 0 && !TextUtil.characterChinese(source.charAt(0))) {
					return source.subSequence(0, 1);
				}
				return "";
			} else if (keep >= end - start) {
				return null; // keep original
			} else {
				keep += start;
				// Stops before a high surrogate so a surrogate pair is never split. If that leaves
				// nothing, the whole insertion is dropped.
				if (Character.isHighSurrogate(source.charAt(keep - 1))) {
					--keep;
					if (keep == start) {
						return "";
					}
				}
				return source.subSequence(start, keep);
			}
		}
		
	}
	
}
