/*
 * Builds one entry row by inflating a fixed layout into itself and filling title, count, icon and
 * arrow from XML attributes. It then offers setters for title, count and the unread badge. Both
 * constructors take an AttributeSet, so rows are declared in layout XML.
 */
package com.yuntongxun.plugin.rxcontacts.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.rxcontacts.R;

//联系人主页，最上面的入口View
public class ContactHeadViewItem extends RelativeLayout {

    private Context mContext;

    //标题
    private TextView mTitle;
    //计数
    private TextView countTv;
    //标题前面的图标
    private ImageView icon;
    //右侧的箭头
    private ImageView enter;
    //未读计数显示
    private TextView unReadCountTv;

    public ContactHeadViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    public ContactHeadViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs);
    }


    private void initView(AttributeSet attrs) {
        // The child lookups below depend on this inflate attaching into this view.
        LayoutInflater.from(mContext).inflate(R.layout.layout_contact_head_view_item2, this, true);
        mTitle = (TextView) findViewById(R.id.titleTv);
        icon = (ImageView) findViewById(R.id.icon);
        countTv = (TextView) findViewById(R.id.countTv);
        unReadCountTv = (TextView) findViewById(R.id.unReadCount);
        enter = (ImageView) findViewById(R.id.enter);
        // Reads the head_* values from the enterance_info styleable; the title, count and icon
        // setters accept null for attributes left out.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.enterance_info);
        setTitle(array.getString(R.styleable.enterance_info_head_title));
        setCount(array.getString(R.styleable.enterance_info_head_count));
        setIcon(array.getDrawable(R.styleable.enterance_info_head_icon));
        // The arrow stays hidden unless head_arrow is true.
        enter.setVisibility(array.getBoolean(R.styleable.enterance_info_head_arrow, false) ? VISIBLE : GONE);
        // Returns the TypedArray for reuse, so it must not be read after this line.
        array.recycle();


    }

    public void setTitle(String title) {
        // Null and empty titles both clear the text instead of keeping the old value.
        if (TextUtils.isEmpty(title)) {
            mTitle.setText("");
            return;
        }
        mTitle.setText(title);
    }

    public void setCount(String count) {
        // Null or empty clears the count.
        if (TextUtils.isEmpty(count)) {
            countTv.setText("");
            return;
        }
        countTv.setText(count);
    }

    private void setIcon(Drawable drawable) {
        // Without a drawable the icon keeps whatever visibility the layout gave it.
        if (drawable == null) {
            return;
        }
        icon.setVisibility(VISIBLE);
        icon.setImageDrawable(drawable);
    }

    public void setUnreadCounts(int counts) {
        if (counts > 0) {
            unReadCountTv.setVisibility(VISIBLE);
            // Counts up to 100 show as digits, so 100 shows "100" while 101 shows "...".
            String count = (counts > 100) ? "..." : String.valueOf(counts);
            unReadCountTv.setText(count);
        } else {
            // Zero and negative counts hide the badge.
            unReadCountTv.setVisibility(GONE);
        }
    }
}
