/*
 * A search bar that shows chosen contacts as a row of small avatars in a horizontal scroll strip,
 * with a text field beside it. Callers add and remove avatars by user id through
 * addOrRemoveFixedUser, bindFixUserView and removeFixUserNoAnimation; each avatar carries its id
 * as its tag, and that tag is how views are found and reported. After every add or remove,
 * invalidateContactView resizes the strip so the text field keeps a minimum width, and
 * switchSearchView shows or hides the search icon. Search text reaches the listener only when the
 * keyboard's search action is pressed.
 */
package com.yuntongxun.plugin.rxcontacts.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 多选联系人视图
 */
public class RXMultiSelectContactView extends LinearLayout {

    private static final String TAG = "RongXin.RXMultiSelectContactView";
    private LinearLayout mLinearLayout;
    public EditText mEditText;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Ids locked in place: addOrRemoveFixedUser refuses to toggle any id held here.
     * setFixedUserList only appends to it.
     */
    private List<String> mFixUsers;

    private LayoutInflater mLayoutInflater;
    private OnContactDeselectListener mOnContactDeselectListener;
    private OnSearchTextChangeListener mOnSearchTextChangeListener;
    private OnSearchTextFocusChangeListener mOnSearchTextFocusChangeListener;
    private OnContactLoadAvatarListener mOnContactLoadAvatarListener;
    private Animation mAnimation;
    /**
     * Minimum width kept free for the text field, in pixels. It is computed lazily on the first
     * resize while it is still zero or less, then reused.
     */
    private int minInputAreaWidth = 0;
    private View mRootView;
    /**
     * True while the last avatar's delete mask is showing, so the next delete step removes that
     * avatar instead of showing the mask again.
     */
    boolean mRemoveFixUser = false;
    /**
     * Reapplied after each background swap, because setting a background drawable can replace the
     * view's padding with the drawable's own.
     */
    private int mPadding = Math.round(getResources().getDimension(R.dimen.BasicPaddingSize));
    /**
     * When true, the search icon shows while no avatar is present; when false it stays hidden.
     */
    public boolean mAlwaysShowIcon;
    private View mSearchView;

    public RXMultiSelectContactView(Context context) {
        this(context, null);
    }

    public RXMultiSelectContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.rx_muti_select_contact_view, this, true);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.multi_select_contact_scroll);
        mEditText = (EditText) findViewById(R.id.multi_select_contact_edittext);
        mLinearLayout = (LinearLayout) findViewById(R.id.multi_select_contact_avatar_ll);
        mSearchView = findViewById(R.id.multi_select_contact_searchicon);
        mFixUsers = new LinkedList<>();
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.fast_faded_in);
        mRootView = findViewById(R.id.root);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions lets the
                // EditText handle them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v != null && v instanceof TextView) {
                        String text = v.getText().toString();
                        if (mOnSearchTextChangeListener != null) {
                            mOnSearchTextChangeListener.onSearchTextChange(text);
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        mEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returns false in every case, so the delete key still reaches the EditText and
                // edits its text.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // delete key down
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        if (mEditText.getSelectionStart() == 0) {
                            mEditText.getSelectionEnd();
                        }
                    }
                }

                return false;
            }
        });

        mEditText.clearFocus();
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            // Swaps the input bar background to mark focus, then forwards the focus state to the
            // listener if one is set.
            if(hasFocus){
                mRootView.setBackgroundResource(R.drawable.input_bar_bg_active);
            }else{
                mRootView.setBackgroundResource(R.drawable.input_bar_bg_normal);
            }
                mRootView.setPadding(mPadding,mPadding,mPadding,mPadding);
                if(mOnSearchTextFocusChangeListener != null){
                    mOnSearchTextFocusChangeListener.onSearchTextFocusChange(hasFocus);
                }
            }
        });

        setBackgroundColor(0xF3FFFFFF);
        // Registering even an empty listener makes this view clickable, so taps on its background
        // are consumed here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Reports the avatar's tag as the deselected id before removing it, so the listener sees the
     * id while the view is still attached. Without animation, the search icon and strip width are
     * updated at once; with animation, removal waits for the fade-out to end.
     */
    private void deleteFixedUserView( final View view, boolean notifyDeselect, boolean withAnimation) {
        if (notifyDeselect && mOnContactDeselectListener != null) {
            mOnContactDeselectListener.onContactDeselect((String) view.getTag());
        }

        if (!withAnimation) {
            mLinearLayout.removeView(view);
            switchSearchView();
            invalidateContactView(mLinearLayout.getChildCount());
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fast_faded_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside the animation callback, so the
                // hierarchy is not changed while the animation is finishing.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mLinearLayout.removeView(view);
                        mRemoveFixUser = false;
                        invalidateContactView(mLinearLayout.getChildCount());
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * Hides the mask on the last avatar and clears the flag, but only when the strip has children
     * and a mask is pending.
     */
    private void hideDelMask(){
        if(mLinearLayout.getChildCount() == 0){
            return;
        }
        if(!mRemoveFixUser){
            return;
        }
        View view = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
        mRemoveFixUser = false;
        view.findViewById(R.id.mask).setVisibility(View.GONE);
    }

    /**
     * Two-step delete of the last avatar: the first call shows its mask and sets mRemoveFixUser; a
     * second call hides the mask and removes the avatar without telling the deselect listener.
     */
    private void doOnDeleteKeyClick() {
        if (mLinearLayout.getChildCount() == 0) {
            return;
        }
        View view = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
        if (!mRemoveFixUser) {
            view.findViewById(R.id.mask).setVisibility(View.VISIBLE);
            mRemoveFixUser = true;
            return;
        }
        //如果已出现删除按钮
        hideDelMask();
        deleteFixedUserView(view, false,false);
    }


    /**
     * Posted so the scroll runs after layout, when the measured width includes a newly added
     * avatar; scrolling to the full width lands on the rightmost avatar.
     */
    private void scrollToLast() {
        mLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.scrollTo(mLinearLayout.getMeasuredWidth(), 0);
            }
        });
    }

    private void switchSearchView(){
        if(mLinearLayout.getChildCount() == 0 && mAlwaysShowIcon){
            mSearchView.setVisibility(View.VISIBLE);
        }else{
            mSearchView.setVisibility(View.GONE);
        }
    }


    /**
     * 移除所有用户
     */
    public void removeAllUsers() {
        if (mLinearLayout.getChildCount() == 0) {
            return;
        }

        mLinearLayout.removeAllViews();
        mRemoveFixUser = false;
        switchSearchView();
        invalidateContactView(0);
    }

    /**
     * Lets the strip wrap its content while the avatars leave more than minInputAreaWidth free;
     * otherwise it caps the strip so that width stays for the text field. Example: width 1080,
     * avatar plus padding 48, minimum 200; five avatars use 240, 840 > 200, so the strip wraps;
     * twenty use 960, 120 is not > 200, so the strip is set to 880.
     */
    private void invalidateContactView(int childCount) {
        if (minInputAreaWidth <= 0) {
            // The minimum is LargerPadding plus the larger of the px2dip value for 40 and the
            // drawn width of the search hint string in the field's paint.
            minInputAreaWidth += getResources().getDimensionPixelOffset(R.dimen.LargerPadding);
            int minSearchFitWidth = BackwardSupportUtil.px2dip(getContext(), 40);
            int measureText = (int) mEditText.getPaint().measureText(getContext().getString(R.string.app_search));
            minInputAreaWidth +=Math.max(minSearchFitWidth, measureText);
        }

        if (minInputAreaWidth <= 0) {
            return;
        }

        int parentWidth = BackwardSupportUtil.getWidthPixels(getContext());
        int avatarWidth = childCount
                * (getResources().getDimensionPixelSize(R.dimen.ContactAvatarSize) + getResources().getDimensionPixelSize(R.dimen.BasicPaddingSize));
        LogUtil.d(TAG, "parentWidth: " + parentWidth + ", avatarWidth: " + avatarWidth + ", minInputAreaWidth: " + minInputAreaWidth);
        // The cast holds because the scroll view is a child of a LinearLayout.
        LayoutParams lp = (LayoutParams) mHorizontalScrollView.getLayoutParams();
        if (parentWidth - avatarWidth > minInputAreaWidth) {
            lp.width = LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = parentWidth - minInputAreaWidth;
        }

    }

    @Override
    public void clearFocus() {
        mEditText.clearFocus();
        hideDelMask();
    }

    public void clearText(){
        mEditText.setText("");
    }

    public String getSearchContent(){
        return mEditText.getText().toString();
    }

    public int getSelectedCount(){
        return mLinearLayout.getChildCount();
    }

    /**
     * Appends to the locked ids without clearing earlier ones; a null list is ignored.
     */
    public void setFixedUserList(List<String> userList) {
        if (userList == null) {
            return;
        }
        mFixUsers.addAll(userList);
    }

    public void setOnContactDeselectListener(
            OnContactDeselectListener onContactDeselectListener) {
        mOnContactDeselectListener = onContactDeselectListener;
    }

    public void setOnSearchTextChangeListener(
            OnSearchTextChangeListener onSearchTextChangeListener) {
        mOnSearchTextChangeListener = onSearchTextChangeListener;
    }

    public void setOnSearchTextFocusChangeListener(
            OnSearchTextFocusChangeListener onSearchTextFocusChangeListener) {
        mOnSearchTextFocusChangeListener = onSearchTextFocusChangeListener;
    }

    public void setOnContactLoadAvatarListener(
            OnContactLoadAvatarListener onContactLoadAvatarListener) {
        mOnContactLoadAvatarListener = onContactLoadAvatarListener;
    }

    public interface OnContactDeselectListener {
        /**
         * 取消选中联系人
         * @param userId
         */
        void onContactDeselect(String userId);
    }

    public interface OnSearchTextChangeListener {
        /**
         * 搜索框文字改变
         * @param searchContent
         */
        void onSearchTextChange(String searchContent);
    }

    public interface OnSearchTextFocusChangeListener{
        void onSearchTextFocusChange(boolean hasFocus);
    }

    public interface OnContactLoadAvatarListener {
        /**
         * 加载头像
         * @param userId
         * @param avatarIv
         */
        void onContactLoadAvatar(String userId, ImageView avatarIv);

        /**
         * 头像点击事件
         * @param userId
         */
        void onContactAvatarClicked(String userId);
    }

    /**
     * Toggles one id: ignores null or empty ids and locked ids, cancels any pending mask, removes
     * the avatar silently if it is shown, and otherwise adds it with the fade-in.
     */
    public void addOrRemoveFixedUser(String user){
        if(BackwardSupportUtil.isNullOrNil(user)){
            return;
        }
        if(mFixUsers.contains(user)){
            LogUtil.e(TAG,"fixed user ["+user+"] cant change ");
            return;
        }
        hideDelMask();
        View userView = getFixUserView(user);
        if(userView != null){
            deleteFixedUserView(userView,false,false);
            return;
        }
        bindFixUserView(user,true);
    }

    /**
     * Does nothing when no avatar carries this id; the deselect listener is not called.
     */
    public void removeFixUserNoAnimation(String user) {
        View userView = getFixUserView(user);
        if(userView != null){
            deleteFixedUserView(userView,false,false);
        }
    }

    /**
     * Linear search comparing each child's tag with fixUser, returning the first match or null.
     * fixUser must be non-null, since equals is called on it.
     */
    private View getFixUserView(String fixUser){
        int count = mLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mLinearLayout.getChildAt(i);
            if(view != null){
               Object tag = view.getTag();
                if(fixUser.equals(tag)){
                    return view;
                }
            }
        }
        return null;
    }
    public void bindFixUserView(final String fixUser,boolean animation){
        // Resizes for the count including the avatar about to be added, so the strip width is set
        // before the new view joins it.
        invalidateContactView(mLinearLayout.getChildCount() + 1);

        // Inflated without a parent, so its layout params come from addView and are adjusted below
        // once it is attached.
        View view = mLayoutInflater.inflate(R.layout.select_contact_avatar, null, true);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        if (mOnContactLoadAvatarListener != null) {
            mOnContactLoadAvatarListener.onContactLoadAvatar(fixUser, avatar);
        }
        // The display name from RXContactHelper becomes the content description, while the raw id
        // goes into the tag used for lookup and deselect.
        view.setContentDescription(RXContactHelper.getInstance().getUserName(fixUser));
        view.setTag(fixUser);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnContactLoadAvatarListener != null) {
                    mOnContactLoadAvatarListener.onContactAvatarClicked(fixUser);
                }
            }
        });

        if(animation){
            // Each animated add starts the one shared fade-in instance loaded in the constructor.
            view.startAnimation(mAnimation);
        }

        // Adds a view on every call; duplicate ids are screened out by addOrRemoveFixedUser, not
        // here.
        mLinearLayout.addView(view);
        switchSearchView();
        // The params from addView are this LinearLayout's type, so the cast holds; each avatar is
        // sized square to ContactAvatarSize with BasicPaddingSize as spacing, matching the
        // per-avatar width used in invalidateContactView.
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.ContactAvatarSize);
        lp.width = getResources().getDimensionPixelSize(R.dimen.ContactAvatarSize);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.BasicPaddingSize);
        view.setLayoutParams(lp);
        scrollToLast();
    }

}
