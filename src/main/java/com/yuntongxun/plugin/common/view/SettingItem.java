/*
 * Builds a settings row in code: a vertical layout holding a horizontal row (title, badge,
 * flexible space, red dot, right-hand CheckedTextView) and a divider view. The constructor creates
 * all views, then reads the XML attributes, then applies the accessory, which is either a
 * check-mark drawable or an arrow at the end of the right-hand text. mAccessorySet records whether
 * the accessory was chosen in XML or through setAccessoryType; while it is false, setChecked turns
 * the row into a check row. Subclasses change the default accessory through defaultAccessoryType,
 * which the constructor calls.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yuntongxun.plugin.common.R;

/**
 * A settings row: title (with an optional icon) on the left; on the right a text that is also
 * the check mark of switch rows, a "new" badge, a red dot and an accessory (arrow, check mark or
 * none); a divider below. Attributes: setting_item_title, setting_item_detail,
 * setting_item_accessory, setting_item_show_divider, setting_item_title_drawable.
 */
public class SettingItem extends LinearLayout {

    /** setAccessoryType values. */
    public static final int ACCESSORY_NONE = -1;
    public static final int ACCESSORY_CHECKBOX = 0;
    public static final int ACCESSORY_ARROW = 1;

    /** The row itself (inside the divider), e.g. for padding. */
    public final LinearLayout rootView;
    protected final TextView mTitleView;
    protected final CheckedTextView mCheckedTextView;
    private final TextView mNewUpdateView;
    private final View mRedDotView;
    private final View mDivider;
    private final float mDensity;
    /**
     * The last type passed to applyAccessoryType. Any int is stored, and values other than 0 and 1
     * show no accessory.
     */
    private int mAccessoryType;
    /**
     * True once the accessory came from XML or setAccessoryType; after that, setChecked leaves the
     * accessory as it is.
     */
    private boolean mAccessorySet;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // mDensity must be set before the first dp() call below.
        mDensity = context.getResources().getDisplayMetrics().density;
        setClickable(true);

        LinearLayout row = new LinearLayout(context);
        rootView = row;
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // A 52 dp minimum gives short rows a common height; taller content, such as
        // InfoSettingItem's three lines, can still make the row grow.
        row.setMinimumHeight(dp(52));
        row.setPadding(dp(16), 0, dp(16), 0);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTextColor(0xFF222222);
        mTitleView.setCompoundDrawablePadding(dp(8));
        row.addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mNewUpdateView = new TextView(context);
        mNewUpdateView.setText(R.string.ytx_common_new);
        mNewUpdateView.setTextColor(Color.WHITE);
        mNewUpdateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mNewUpdateView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFE53935);
        badge.setCornerRadius(dp(8));
        mNewUpdateView.setBackground(badge);
        mNewUpdateView.setVisibility(GONE);
        LayoutParams badgeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeLp.leftMargin = dp(6);
        row.addView(mNewUpdateView, badgeLp);

        View space = new View(context);
        // Zero width with weight 1 takes all spare width, which pushes the dot and the right-hand
        // text to the end of the row.
        row.addView(space, new LayoutParams(0, 1, 1));

        mRedDotView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE53935);
        mRedDotView.setBackground(dot);
        mRedDotView.setVisibility(GONE);
        LayoutParams dotLp = new LayoutParams(dp(8), dp(8));
        dotLp.rightMargin = dp(6);
        row.addView(mRedDotView, dotLp);

        mCheckedTextView = new CheckedTextView(context);
        mCheckedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mCheckedTextView.setTextColor(0xFF888888);
        mCheckedTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mCheckedTextView.setSingleLine(true);
        // Long values stop at 220 dp and end in an ellipsis.
        mCheckedTextView.setMaxWidth(dp(220));
        mCheckedTextView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        mCheckedTextView.setCompoundDrawablePadding(dp(6));
        row.addView(mCheckedTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mDivider = new View(context);
        mDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.ytx_common_divider));
        // Half a dp, but never under 1 px: density 1 gives (int)(0.5 + 0.5) = 1, and density 3
        // gives (int)(1.5 + 0.5) = 2.
        LayoutParams dividerLp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        dividerLp.leftMargin = dp(16);
        addView(mDivider, dividerLp);

        // This is called from the constructor, so an override runs before its own class's fields
        // are set and must not rely on them.
        int accessory = defaultAccessoryType();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
            mTitleView.setText(a.getString(R.styleable.SettingItem_setting_item_title));
            mCheckedTextView.setText(a.getString(R.styleable.SettingItem_setting_item_detail));
            // Only an attribute that is present counts as a choice. Without it the default stays
            // and mAccessorySet stays false, so setChecked may still switch the row to a check row
            // later.
            if (a.hasValue(R.styleable.SettingItem_setting_item_accessory)) {
                accessory = a.getInt(R.styleable.SettingItem_setting_item_accessory, accessory);
                mAccessorySet = true;
            }
            // The divider is shown unless the XML turns it off.
            showDivider(a.getBoolean(R.styleable.SettingItem_setting_item_show_divider, true));
            int titleDrawable = a.getResourceId(R.styleable.SettingItem_setting_item_title_drawable, 0);
            if (titleDrawable != 0) {
                setTitleDrawable(titleDrawable);
            }
            a.recycle();
        }
        // Applied directly, not through setAccessoryType, so a default accessory does not count as
        // chosen.
        applyAccessoryType(accessory);
    }

    /** The accessory of a row that sets none. */
    protected int defaultAccessoryType() {
        return ACCESSORY_ARROW;
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 gives (int)(44.5) = 44.
     */
    private int dp(float value) {
        return (int) (value * mDensity + 0.5f);
    }

    /** ACCESSORY_NONE (-1), ACCESSORY_CHECKBOX (0) or ACCESSORY_ARROW (1). */
    public void setAccessoryType(int type) {
        mAccessorySet = true;
        applyAccessoryType(type);
    }

    private void applyAccessoryType(int type) {
        mAccessoryType = type;
        if (type == ACCESSORY_CHECKBOX) {
            // The on picture is used when the text view is checked, the off picture otherwise. The
            // empty state set matches every state, so it must be added second.
            StateListDrawable check = new StateListDrawable();
            check.addState(new int[]{android.R.attr.state_checked},
                    ContextCompat.getDrawable(getContext(), android.R.drawable.checkbox_on_background));
            check.addState(new int[]{}, ContextCompat.getDrawable(getContext(), android.R.drawable.checkbox_off_background));
            mCheckedTextView.setCheckMarkDrawable(check);
            // A check row shows no arrow; a left drawable set by setCheckTextDrawable stays.
            setCheckTextEndDrawable(null);
        } else {
            mCheckedTextView.setCheckMarkDrawable(null);
            // An arrow for ACCESSORY_ARROW, nothing for ACCESSORY_NONE or any other value.
            setCheckTextEndDrawable(type == ACCESSORY_ARROW
                    ? ContextCompat.getDrawable(getContext(), R.drawable.ytx_common_arrow_right) : null);
        }
    }

    private void setCheckTextEndDrawable(Drawable drawable) {
        if (drawable != null) {
            // Fixed 8 x 12 dp bounds, which setCompoundDrawables needs because it uses the
            // drawable's bounds as they are.
            drawable.setBounds(0, 0, dp(8), dp(12));
        }
        Drawable[] current = mCheckedTextView.getCompoundDrawables();
        // Keeps the current left drawable and replaces only the right one.
        mCheckedTextView.setCompoundDrawables(current[0], null, drawable, null);
    }

    public int getAccessoryType() {
        return mAccessoryType;
    }

    /** A switch row: checking shows the check mark (the row becomes a check row if it set no accessory). */
    public void setChecked(boolean checked) {
        // Only an accessory that was never chosen is switched; a row set to ARROW or NONE keeps
        // that accessory and just stores the checked state.
        if (!mAccessorySet && mAccessoryType != ACCESSORY_CHECKBOX) {
            applyAccessoryType(ACCESSORY_CHECKBOX);
        }
        mCheckedTextView.setChecked(checked);
    }

    public boolean isChecked() {
        return mCheckedTextView.isChecked();
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    /** The right-hand text view, which is also the check mark of switch rows. */
    public CheckedTextView getCheckedTextView() {
        // The same view that getCheckTextView returns, typed as CheckedTextView.
        return mCheckedTextView;
    }

    /** The right-hand text view (value / detail). */
    public TextView getCheckTextView() {
        return mCheckedTextView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitleText(CharSequence text) {
        mTitleView.setText(text);
    }

    public void setTitleText(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitleDrawable(int resId) {
        // 0 clears the title icon; any other id gives an icon sized 24 x 24 dp.
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, dp(24), dp(24));
        }
        mTitleView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setCheckText(CharSequence text) {
        mCheckedTextView.setText(text);
    }

    /** A picture before the right-hand text (e.g. a QR code). */
    public void setCheckTextDrawable(int resId) {
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, dp(20), dp(20));
        }
        Drawable[] current = mCheckedTextView.getCompoundDrawables();
        // Replaces only the left drawable and keeps the arrow on the right.
        mCheckedTextView.setCompoundDrawables(drawable, null, current[2], null);
    }

    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNewUpdateVisibility(boolean visible) {
        mNewUpdateView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) as it is, unlike the boolean
     * setters.
     */
    public void setRedDotViewVisibility(int visibility) {
        mRedDotView.setVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The two text views follow the row's enabled state; the badge and the dot are left as
        // they are.
        mCheckedTextView.setEnabled(enabled);
        mTitleView.setEnabled(enabled);
    }
}
