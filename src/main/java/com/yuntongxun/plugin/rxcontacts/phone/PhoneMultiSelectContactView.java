/*
 * Shows a search box beside a horizontally scrolling row of avatar chips for selected RXEmployee
 * entries, as a compound LinearLayout that inflates its own layout. The host must call
 * initLinearLayout to supply the chip row and its HorizontalScrollView before any chip is added or
 * removed or the delete key is pressed, since those paths dereference both. addOrRemoveFixUser
 * toggles a chip, and each bound user is also appended to the static list that a chip click sends
 * to SelectedContactListActivity. A delete press with the cursor at position 0 works in two steps
 * tracked by mRemoveFixUser: the first masks the last chip, and the second removes it and notifies
 * the deselect listener.
 */
package com.yuntongxun.plugin.rxcontacts.phone;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.selectcontacts.SelectedContactListActivity;

import java.util.ArrayList;

public class PhoneMultiSelectContactView extends LinearLayout {

    private static final String TAG = "RongXin.MultiSelectContactView";
    private LinearLayout mLinearLayout;
    private EditText mEditText;
    private View mSearchView;
    private View mRootView;
    private LayoutInflater mLayoutInflater;
    private Animation mAnimation;

    private OnContactDeselectListener mOnContactDeselectListener;
    private OnSearchTextChangeListener mOnSearchTextChangeListener;
    private OnSearchTextFocusChangeListener mOnSearchTextFocusChangeListener;
    private OnContactLoadAvatarListener mOnContactLoadAvatarListener;
    private int minInputAreaWidth = 0;
    /**
     * True while the last chip's mask is shown, so the next delete press removes that chip instead
     * of just masking it.
     */
    boolean mRemoveFixUser = false;


    private Context context;
    public PhoneMultiSelectContactView(Context context) {
        this(context, null);
    }

    /**
     * Users that addOrRemoveFixUser refuses to toggle, matched with equals.
     */
    private ArrayList<RXEmployee> mFixUsers;
    /**
     * Static, so every instance shares it, and each constructor call replaces it with a new empty
     * list, dropping whatever an earlier instance had collected.
     */
    public static ArrayList<RXEmployee> list;
    private int mPadding;


    public PhoneMultiSelectContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Kept so the focus listener can restore this padding after swapping the background.
        mPadding = Math.round(getResources().getDimension(R.dimen.BasicPaddingSize));
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.rx_muti_select_contact_view2, this, true);
        mEditText = (EditText) findViewById(R.id.multi_select_contact_edittext);
        mSearchView = findViewById(R.id.multi_select_contact_searchicon);
        mFixUsers = new ArrayList<>();
        list = new ArrayList<>();
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.fast_faded_in);
        mRootView = findViewById(R.id.root);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnSearchTextChangeListener != null) {
                    // Forwards the full current text on every edit, including the empty string
                    // after clearText.
                    mOnSearchTextChangeListener.onSearchTextChange(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only when the caret sits at the very start with no selection, so deleting
                // typed characters never touches the chips.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN &&
                        mEditText.getSelectionStart() == 0 && mEditText.getSelectionEnd() == 0) {
                    doOnDeleteKeyClick();
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        mEditText.clearFocus();

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRootView.setBackgroundResource(R.drawable.input_bar_bg_active);
                } else {
                    mRootView.setBackgroundResource(R.drawable.input_bar_bg_normal);
                }
                // Re-applied because setting a background drawable can replace the view's padding
                // with the drawable's own.
                mRootView.setPadding(mPadding, mPadding, mPadding, mPadding);

                if (mOnSearchTextFocusChangeListener != null) {
                    mOnSearchTextFocusChangeListener.onSearchTextFocusChange();
                }
            }
        });



        setBackgroundColor(0xf3ffffff);
        // An empty listener still makes this view clickable, so taps on its empty area are
        // consumed here instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Must be called before any chip method, because mLinearLayout and mHorizontalScrollView stay
     * null until then.
     */
    public void initLinearLayout(LinearLayout layout,HorizontalScrollView horizontalScrollView) {
        mLinearLayout = layout;
        mHorizontalScrollView=horizontalScrollView;
    }

    /**
     * needCallNotify hands the chip's tagged RXEmployee to the deselect listener before the view
     * is removed. The animated path defers removal until the fade-out ends and then resets
     * mRemoveFixUser. Only the immediate path refreshes the search icon and the scroll-view width.
     */
    private void deleteFixedUserView(final View view, boolean needCallNotify, boolean needAnimation) {
        if (needCallNotify && mOnContactDeselectListener != null) {
            mOnContactDeselectListener.onContactDeselect((RXEmployee) view.getTag());
        }

        if (needAnimation) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fast_faded_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted so the child is removed outside the animation callback, once the
                    // current drawing pass is done.
                    mLinearLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mLinearLayout.removeView(view);
                            mRemoveFixUser = false;
                        }
                    });
                }
            });
            view.startAnimation(animation);
        } else {
            mLinearLayout.removeView(view);
            switchSearchView();
            invalidateContactView(mLinearLayout.getChildCount());
        }
    }

    // 隐藏删除联系人蒙层
    private void hideDelMask() {
        // With no chips or no armed mask there is nothing to hide; otherwise only the last chip's
        // mask is cleared, since that is the only one doOnDeleteKeyClick ever shows.
        if (mLinearLayout.getChildCount() == 0) {
            return;
        }
        if ( !mRemoveFixUser) {
            return;
        }

        View lastView = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
        mRemoveFixUser = false;
        lastView.findViewById(R.id.mask).setVisibility(View.GONE);
    }

    private void doOnDeleteKeyClick() {
        if (mLinearLayout.getChildCount() == 0) {
            return;
        }

        View lastView = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
        if ( !mRemoveFixUser) {
            // First press only arms deletion by showing the mask on the last chip.
            lastView.findViewById(R.id.mask).setVisibility(View.VISIBLE);
            mRemoveFixUser = true;
        } else {
            // Clears the flag first, so a later delete press starts the two-step cycle again on
            // the new last chip.
            hideDelMask();
            deleteFixedUserView(lastView, true, false);
            // Removed by the chip's tag, so the shared list stays in step with the visible chips.
            list.remove((RXEmployee) lastView.getTag());
        }
    }

    private void scrollToLast() {
        // Posted so the scroll runs after layout has measured a newly added chip. Scrolling to the
        // row's full measured width lands at its end, because the scroll view clamps the offset.
        mLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.scrollTo(mLinearLayout.getMeasuredWidth(), 0);
            }
        });
    }

    private void switchSearchView() {
        if (mLinearLayout.getChildCount() == 0) {
            mSearchView.setVisibility(VISIBLE);
        } else {
            // The search icon is made visible whether or not any chips remain.
            mSearchView.setVisibility(VISIBLE);
        }
    }


    /**
     * 根据avatar的个数重新调整布局
     *
     * @param avatarCount
     */
    private void invalidateContactView(int avatarCount) {

        // 首次计算最小搜索区域宽度：显示“搜索”文字或图标所需的宽度
        if (minInputAreaWidth <= 0) {
            // minInputAreaWidth is LargerPadding plus the larger of a 40-unit icon width and the
            // measured width of the search string, computed once and then cached.
            minInputAreaWidth += getResources().getDimensionPixelOffset(R.dimen.LargerPadding);
            int iconWidth =  BackwardSupportUtil.px2dip(getContext(), 40.0F);
            int  textWidth = (int) mEditText.getPaint().measureText(getContext().getString(R.string.app_search));
            minInputAreaWidth += Math.max(iconWidth, textWidth);
        }

        if(minInputAreaWidth <= 0) {
            return;
        }

        int parentWidth = mRootView.getWidth();
        // Each chip takes ContactAvatarSize plus BasicPaddingSize, matching the size and right
        // margin bindFixUserView sets on it.
        int avatarWidth =
                avatarCount * (getResources().getDimensionPixelSize(R.dimen.ContactAvatarSize) + getResources().getDimensionPixelSize(R.dimen.BasicPaddingSize));

        LogUtil.d(TAG, "parentWidth: " + parentWidth + ", avatarWidth: " + avatarWidth + ", minInputAreaWidth: " + minInputAreaWidth);
        LayoutParams params = (LayoutParams) mHorizontalScrollView.getLayoutParams();
        // Example: parent 1000, chips 8 × (100 + 10) = 880, minimum 150; 1000 − 880 = 120 is not
        // above 150, so the scroll view is capped at 1000 − 150 = 850 and the chips scroll inside
        // it.
        if ((parentWidth - avatarWidth) > minInputAreaWidth) {
            params.width = LayoutParams.WRAP_CONTENT;
        } else {
            // Writes the width into the scroll view's existing layout params object.
            params.width = parentWidth - minInputAreaWidth;
        }
    }

    @Override
    public void clearFocus() {
        // Also drops an armed delete mask, so losing focus cancels a pending two-step delete.
        mEditText.clearFocus();
        hideDelMask();
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void setOnContactDeselectListener(
            OnContactDeselectListener listener) {
        mOnContactDeselectListener = listener;
    }

    public void setOnSearchTextChangeListener(
            OnSearchTextChangeListener listener) {
        mOnSearchTextChangeListener = listener;
    }

    public void setOnSearchTextFocusChangeListener(OnSearchTextFocusChangeListener listener) {
        mOnSearchTextFocusChangeListener = listener;
    }

    public void setOnContactLoadAvatarListener(OnContactLoadAvatarListener listener) {
        mOnContactLoadAvatarListener = listener;
    }

    /**
     * Returns false for a null or empty mFixUsers. Otherwise it reports whether any non-null entry
     * matches the user by getMtel.
     */
    private boolean isContains(RXEmployee user) {
        if(mFixUsers == null || mFixUsers.size() == 0) {
            return false;
        }
        for ( RXEmployee fixUser : mFixUsers) {
            if(fixUser == null || user == null) {
                continue;
            }
            if ( fixUser.getMtel()==user.getMtel()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Toggles a chip. A user already shown, found by equals on the chip tag, is removed with a
     * deselect notification, and any other user gets a new animated chip.
     */
    public void addOrRemoveFixUser(RXEmployee user) {
        if (user == null || BackwardSupportUtil.isNullOrNil(user.getMtel() + "")) {
            return;
        }

        // Fixed users are logged and left unchanged.
        if (mFixUsers.contains(user)) {
            LogUtil.e(TAG, "fixed user [" + user.getMtel() + "] cant change ");
            return;
        }
        // Cancels any armed mask first, so it does not linger once the chip row changes.
        hideDelMask();

        View view = getFixUserView(user);
        if (view != null) {
            deleteFixedUserView(view, true, false);
            list.remove(user);
        } else {
            bindFixUserView(user, true);
        }
    }

    private View getFixUserView(RXEmployee user) {
        final int childCount = mLinearLayout.getChildCount();
        View childAt = null;
        for (int i = 0; i < childCount; i++) {
            childAt = mLinearLayout.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            // Returns the first chip whose tag equals the user, or null when none does.
            if (user.equals(childAt.getTag())) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Adds a chip without checking for duplicates; addOrRemoveFixUser does that check for its
     * callers.
     */
    public void bindFixUserView(RXEmployee user, boolean isAnim) {
        // With a null root the attach flag has no effect, so this returns the inflated chip
        // itself, unattached.
        View view = mLayoutInflater.inflate(R.layout.select_contact_avatar, null, true);
        ImageView imageView = (ImageView) view.findViewById(R.id.avatar);

        if (mOnContactLoadAvatarListener != null) {
            mOnContactLoadAvatarListener.onContactLoadAvatar(user, imageView);
        }
        view.setContentDescription(user.getMtel() + "");
        // The tag is what getFixUserView, deleteFixedUserView and the delete-key path read back as
        // the chip's user.
        view.setTag(user);

        view.setOnClickListener(new AvatarOnClickListener());
        if (isAnim) {
            // Reuses the single fade-in Animation loaded in the constructor for every new chip.
            view.startAnimation(mAnimation);
        }

        mLinearLayout.addView(view);

        list.add(user);
        switchSearchView();

        // Read after addView, because the row supplies default LinearLayout params only when the
        // child is attached.
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height =
                getResources().getDimensionPixelSize(R.dimen.ContactAvatarSize);
        params.width =
                getResources().getDimensionPixelSize(R.dimen.ContactAvatarSize);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.BasicPaddingSize);
        view.setLayoutParams(params);
        scrollToLast();
    }

    private class AvatarOnClickListener implements OnClickListener {


        @Override
        public void onClick(View v) {

            Intent intent=new Intent(context, SelectedContactListActivity.class);
            // Sends the whole shared list under the key "list", whichever chip was tapped.
            intent.putParcelableArrayListExtra("list",list);
            context.startActivity(intent);
        }
    }

    /**
     * Called with the removed chip's user whenever a chip is deleted with notification.
     */
    public interface OnContactDeselectListener {
        void onContactDeselect(RXEmployee user);
    }

    public interface OnSearchTextChangeListener {
        void onSearchTextChange(String str);
    }

    public interface OnSearchTextFocusChangeListener {
        void onSearchTextFocusChange();
    }

    /**
     * Lets the host fill the avatar image of each newly bound chip.
     */
    public interface OnContactLoadAvatarListener {
        void onContactLoadAvatar(RXEmployee user, ImageView tofill);
    }


}
