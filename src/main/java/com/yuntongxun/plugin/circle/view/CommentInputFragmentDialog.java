/*
 * Shows a full-window comment box with a send button and an emoji panel that takes the place of
 * the soft keyboard. onCreate picks the host activity and preferences, and onCreateView inflates
 * the layout and wires it through the one-argument onViewCreated. The keyboard-watching layout
 * reports keyboard open and close. On open, the keyboard height is saved and given to the bottom
 * panel, so the emoji panel fills the same space. The canDismiss flag tells apart a keyboard
 * closed by this dialog (emoji toggle or send), which keeps the dialog open, from one closed by
 * the user, which dismisses it.
 */
package com.yuntongxun.plugin.circle.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.view.keybodyview.SoftKeyboardSizeWatchLayout;
import com.yuntongxun.plugin.circle.view.keybodyview.XhsEmoticonsKeyBoard;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.emoji.CCPEditText;
import com.yuntongxun.plugin.uikit.view.EmojiGrid;
import com.yuntongxun.plugin.uikit.view.SmileyPanel;

/**
 * 评论输入框
 * <p>
 * 用于处理emotion的显示style(软键盘显示隐藏的监听)
 */
public class CommentInputFragmentDialog extends DialogFragment implements
        SoftKeyboardSizeWatchLayout.OnResizeListener {

    private static final String TAG = LogUtil.getLogUtilsTag(CommentInputFragmentDialog.class);

    private View rootView;
    private CCPEditText mEditText;
    private CharSequence mContent;
    private OnEditTextListener mOnEditTextListener;
    private Activity context;
    private Button mSendButton;
    private ImageView mSmileView;

    private SmileyPanel mSmileyPanel;
    /**
     * True while the emoji panel replaces the keyboard; each tap on the emoji button flips it.
     */
    private boolean displayEmoji = false;
    private Window mWindow;
    private FrameLayout mBottomFrameLayout;
    /**
     * Hint waiting to be applied when the view is built; onViewCreated applies it and clears it.
     */
    private String hint = "";
    /**
     * closeKeybord sets this false and openKeybord sets it true; OnSoftClose dismisses the dialog
     * only while it is true.
     */
    private boolean canDismiss = true;

    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";
    private SharedPreferences sp;

    /**
     * Reports keyboard show and hide to OnSoftPop and OnSoftClose.
     */
    private XhsEmoticonsKeyBoard rl_skeybody_watch;


    /**
     * This constructor sets context. onCreate reads the preferences and the window from it, and
     * takes the host activity when the system re-creates the fragment without it.
     */
    public CommentInputFragmentDialog(Activity context) {
        this.context = context;
    }

    public CommentInputFragmentDialog() {
    }

    public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
        mOnEditTextListener = onEditTextListener;
    }

    public void setHintContent(String content) {
        // Before the view exists, only the stored hint is updated; null or empty content is
        // ignored in both places.
        if (mEditText != null && !BackwardSupportUtil.isNullOrNil(content)) {
            mEditText.setHint(content);
        }
        if (!BackwardSupportUtil.isNullOrNil(content)) {
            this.hint = content;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        // When the system re-creates the fragment through the empty constructor, context is still
        // null, and the host activity is used instead.
        if (context == null) {
            context = getActivity();
        }
        sp = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);

        mWindow = context.getWindow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comment_circle, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        onViewCreated(rootView);
        return rootView;
    }

    /**
     * A one-argument overload called from onCreateView.
     */
    public void onViewCreated(View rootView) {


        rl_skeybody_watch = (XhsEmoticonsKeyBoard) rootView.findViewById(R.id.skeybody_watch_rlayout_rootView);
        //监听键盘的收起
        rl_skeybody_watch.setOnSoftKeyboardSizeWatchLayout(CommentInputFragmentDialog.this);

        //判断是否显示表情的容器
        mBottomFrameLayout = (FrameLayout) rootView.findViewById(R.id.circle_bottom_panel);
        mBottomFrameLayout.setVisibility(View.VISIBLE);


        //评论的EditText
        mEditText = (CCPEditText) rootView.findViewById(R.id.commentEt);
        mEditText.setHint(hint);
        // Clears the hint so it is used only for this view creation.
        hint = "";
        mEditText.requestFocus();
        openKeybord(mEditText, context);

        //显示表情按钮
        mSmileView = (ImageView) rootView.findViewById(R.id.circle_emoji);
        //表情panel
        mSmileyPanel = (SmileyPanel) rootView.findViewById(R.id.smile_panel);

        // Emoji taps go through input, so they replace any selected text rather than always
        // appending.
        mSmileyPanel.setOnEmojiItemClickListener(new EmojiGrid.OnEmojiItemClickListener() {
            @Override
            public void onEmojiItemClick(int position, String text) {
                input(mEditText, text);
            }

            @Override
            public void onEmojiDelClick() {
                // Sends a key-down and key-up pair for delete, so the editor deletes as it would
                // for a backspace key press.
                mEditText.getInputConnection().sendKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                mEditText.getInputConnection().sendKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        });
        mSmileyPanel.showBaseSmiley(getChildFragmentManager());

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field hides the emoji panel; the field's focus brings the
                // keyboard back.
                mSmileyPanel.setVisibility(View.GONE);
            }
        });

        //发送按钮
        mSendButton = (Button) rootView.findViewById(R.id.send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the keyboard first sets canDismiss false, so the keyboard closing here
                // does not dismiss the dialog before the listener gets the text.
                closeKeybord(mEditText, context);
                if (mOnEditTextListener != null) {
                    mOnEditTextListener.onComplete(mEditText.getText());
                }

            }
        });

        mSmileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayEmoji = !displayEmoji;
                if (displayEmoji) {
                    // The button shows the keyboard icon while emojis are shown, and the emoji
                    // icon otherwise.
                    mSmileView.setImageDrawable(context.getResources().getDrawable(R.drawable.chatting_mode_keyboard_btn));
                    mSmileyPanel.setVisibility(View.VISIBLE);
                    closeKeybord(mEditText, context);
                } else {
                    mSmileView.setImageDrawable(context.getResources().getDrawable(R.drawable.chatting_mode_biaoqing_btn));
                    openKeybord(mEditText, context);
                }
            }
        });


        //点击输入区域以外时关闭软键盘
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches above the top of the comment layout count as outside. The 10 added to y
                // means a lift up to 10 px above the edge still counts as inside. Example: top
                // 800, lift at y 785 gives 795, so it dismisses; y 795 gives 805, so it stays
                // open.
                int height = rootView.findViewById(R.id.commentLayout).getTop();
                int y = (int) event.getY() + 10;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        closeKeybord(mEditText, context);
                        dismiss();
                    }
                }
                // Consumes every touch on the root, not only lifts outside the box.
                return true;
            }
        });

    }


    @Override
    public void OnSoftPop(int height) {
        LogUtil.d(TAG, "onGlobalLayou OnSoftPop---:" + height);
        // Saves the last keyboard height under soft_input_height in the EmotionKeyboard
        // preferences.
        sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, height).apply();
        // Sizing the bottom panel to the keyboard keeps the input row at the same height when the
        // emoji panel replaces the keyboard.
        mBottomFrameLayout.getLayoutParams().height = height;
        mBottomFrameLayout.requestLayout();
        if (onResizeListener != null)
            onResizeListener.OnSoftPop(height);
    }

    /**
     * Optional second receiver; keyboard events are passed on to it after this dialog has handled
     * them.
     */
    SoftKeyboardSizeWatchLayout.OnResizeListener onResizeListener;

    public void setOnSoftKeyboardSizeWatchLayout(SoftKeyboardSizeWatchLayout.OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    public void OnSoftClose() {
        LogUtil.d(TAG, "onGlobalLayou OnSoftClose---:");
        // Resumes the smiley panel whether or not the dialog then dismisses.
        mSmileyPanel.onResume();
        if (canDismiss) {
            dismiss();
        }
        if (onResizeListener != null)
            onResizeListener.OnSoftClose();

    }


    /**
     * Inserts src at the cursor or over the selection; with no cursor (start below 0) it appends.
     * Example: "abcd" with selection 3 to 1 gives min 1 and max 3, so "bc" is replaced and the
     * result is "a" + src + "d". A null dest or src does nothing.
     */
    public static void input(EditText dest, String src) {
        if (null == dest || src == null) {
            return;
        }
        int start = dest.getSelectionStart();
        int end = dest.getSelectionEnd();
        if (start < 0) {
            dest.append(src);
            return;
        }
        Editable ea = dest.getText();
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        int srcDefualtCursor = src.length();
        ea.replace(min, max, src, 0, srcDefualtCursor);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);

        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Resetting this means a keyboard the user closes from now on dismisses the dialog.
        canDismiss = true;
    }

    public void closeKeybord(EditText mEditText, Context mContext) {
        canDismiss = false;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    public interface OnEditTextListener {
        void onComplete(CharSequence text);
    }
}
