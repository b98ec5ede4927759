/*
 * Fills a list of employee search results from one of two sources: a database cursor opened by
 * query, or a list given through setData and addData. Whenever a cursor is open it takes
 * precedence over the list in getCount and getItem. Each row shows the avatar, the name and
 * department with the keyword highlighted, the post, and a checkbox whose visibility and state
 * come from the attach listener's selection answers. After a cursor query, the search callback
 * receives the keyword and the row count. onDestroy closes the cursor and drops all references.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.List;

/**
 * 机构搜索Adapter
 */
public class EnterpriseSearchAdapter extends BaseAdapter {

    private static final String TAG = LogUtil.getLogUtilsTag(EnterpriseSearchAdapter.class);

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * While this is non-null it is the only source of rows and mData is ignored.
     */
    private Cursor mCursor;

    /**
     * The text highlighted in names and department names; it is set by query, setData and the
     * two-argument addData.
     */
    private String mKeywords;

    /**
     * Used only while no cursor is open. Both addData methods need it to be set already by
     * setData.
     */
    private List<RXEmployee> mData;

    /**
     * May be null; rows are then bound without touching the checkbox state.
     */
    OnEnterpriseAttachListener mAttachListener;

    OnSearchCallBack mCallback;

    public EnterpriseSearchAdapter(Context context, OnEnterpriseAttachListener listener) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mAttachListener = listener;
    }


    public void setOnSearchCallBack(OnSearchCallBack callBack) {
        this.mCallback = callBack;
    }

    /**
     * 更新筛选的关键字
     *
     * @param keywords/
     */
    public void query(String keywords) {
        this.mKeywords = keywords;
        if (this.mCursor != null) {
            // The previous cursor is closed before it is replaced, so only one cursor is open at a
            // time.
            this.mCursor.close();
        }
        this.mCursor = DBRXEmployeeTools.getInstance().queryCursor(this.mKeywords, false, false);
        if (mCursor != null) {
            // The callback fires only when the query returned a cursor, and the count it reports
            // comes from that cursor.
            if (this.mCallback != null)
                mCallback.onSearchEnd(keywords, getCount());
        }
        // Called even when the query returns no cursor, so the list then falls back to mData or
        // shows no rows.
        this.notifyDataSetChanged();
    }

    /**
     * 更新联系人列表
     *
     * @param keywords/
     */
    public void setData(String keywords, List<RXEmployee> data) {
        this.mKeywords = keywords;
        // No refresh is triggered here; the caller has to call notifyDataSetChanged itself.
        this.mData = data;
    }

    /**
     * 添加联系人列表
     *
     * @param keywords/
     */
    public void addData(String keywords, List<RXEmployee> data) {
        this.mKeywords = keywords;
        this.mData.addAll(data);
    }

    /**
     * 添加联系人列表
     **/
    public void addData(List<RXEmployee> data) {
        this.mData.addAll(data);
    }


    @Override
    public int getCount() {
        // Cursor rows win over the list. With neither source, the count is zero.
        if (this.mCursor != null) {
            return this.mCursor.getCount();
        } else if (this.mData != null) {
            return this.mData.size();
        } else {
            return 0;
        }
    }

    public void onDestroy() {
        // The inflater and context are cleared, so the adapter must not be bound again after this
        // call.
        if (this.mCursor != null) {
            this.mCursor.close();
            this.mCursor = null;
        }

        if (this.mData != null) {
            this.mData = null;
        }
        this.mInflater = null;
        this.mContext = null;
    }

    @Override
    public Object getItem(int pos) {
        // Each call builds a new RXEmployee from the cursor row. The department name is read by
        // the department table's column name, so the cursor must include that column.
        if (this.mCursor != null && this.mCursor.moveToPosition(pos)) {
            RXEmployee entity = new RXEmployee();
            entity.setCursor(this.mCursor, 0);
            String apartmentName = this.mCursor.getString(this.mCursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName));
            entity.setDepartmentName(apartmentName);
            return entity;
        } else if (this.mData != null) {
            return this.mData.get(pos);
        }
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a tag is inflated again, so every reused view carries a holder.
        if (contentView == null || contentView.getTag() == null) {
            contentView = this.mInflater.inflate(R.layout.ytx_employee_list_item, parent, false);
            holder = new ViewHolder();
            holder.rootView = contentView.findViewById(R.id.ytx_employee_root);
            holder.mAvatar = (ImageView) contentView.findViewById(R.id.ytx_avatar_iv);
            holder.name_tv = (TextView) contentView.findViewById(R.id.ytx_name_tv);
            holder.post = (TextView) contentView.findViewById(R.id.ytx_post);
            holder.account = (TextView) contentView.findViewById(R.id.ytx_account);
            holder.checkBox = (CheckBox) contentView.findViewById(R.id.ytx_select_cb);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        RXEmployee entity = (RXEmployee) this.getItem(pos);

        // The listener is empty, so the setChecked calls below change only the checkbox state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        if (entity != null) {
            RXPhotoGlideHelper.display(mContext, entity, holder.mAvatar);

            // 关键字设置高亮
            holder.name_tv.setText(setHighLight(entity.getUnm()));

            String apartmentName = entity.getDepartmentName();
            // The department name goes in the account view, with an empty string when it is
            // missing.
            String account = TextUtils.isEmpty(apartmentName) ? "" : apartmentName;
            holder.account.setText(setHighLight(account));
            // 岗位
            holder.post.setText(!TextUtil.isEmpty(entity.getUp()) ? " | " + entity.getUp() : "");
            if (this.mAttachListener != null) {
                if (this.mAttachListener.isMultiSelect()) {
                    // Selection ids are mobile numbers when the host filters by mobile, and
                    // account ids otherwise.
                    String id = (this.mAttachListener.isFiltrateMobile() ? entity.getMtel()
                            : entity.getAccount());

                    holder.checkBox.setVisibility(this.mAttachListener.isSelectMode() ? View.VISIBLE : View.GONE);

                    // An always-selected entry is shown checked and locked. Other entries show
                    // whether they are already selected and stay editable.
                    if (this.mAttachListener.isAlwaysSelect(id)) {
                        holder.checkBox.setChecked(true);
                        holder.checkBox.setEnabled(false);
                    } else {
                        holder.checkBox.setChecked(this.mAttachListener.isAlreadySelect(id));
                        holder.checkBox.setEnabled(true);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
        }

        return contentView;
    }

    /**
     * Colors only the first case-sensitive match of the keyword. For example, "Anna Lee" with the
     * keyword "Lee" matches at index 5, so characters 5 to 7 are colored. Text without a match, or
     * a null keyword, is returned uncolored.
     */
    private SpannableStringBuilder setHighLight(String s) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(s);
        // 高亮的关键字
        String key = this.mKeywords;
        if (null == key) {
            return span;
        }
        if (!s.contains(key)) {
            return span;
        }
        int operatorIndex = s.indexOf(this.mKeywords);

        span.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.ytx_color)),
                operatorIndex,
                operatorIndex + this.mKeywords.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


    /**
     * Caches the row's views in the row view's tag so that a recycled row needs no new lookups.
     */
    class ViewHolder {
        View rootView;
        CheckBox checkBox;
        ImageView mAvatar;
        TextView name_tv;
        TextView post;
        TextView account;
    }

    /**
     * Receives the keyword and the result count after a cursor query.
     */
    public interface OnSearchCallBack {
        void onSearchEnd(String key, int count);
    }

}
