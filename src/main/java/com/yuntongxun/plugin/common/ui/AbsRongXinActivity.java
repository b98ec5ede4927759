/*
 * Gives every plug-in screen shared plumbing. onCreate wraps the context in the chosen language
 * and may make a translucent window opaque. It registers one broadcast receiver for
 * getReceiverAction() and joins the default EventBus when useEventBus() is true. onDestroy undoes
 * each of these after dismissing the posting dialog. onPostCreate moves the window content into a
 * swipe-back layout, whose drags report to the fragment given to setSwipeFragment and which closes
 * the screen past a third of its width. One posting dialog is reused across calls and dropped when
 * cancelled or dismissed.
 */
package com.yuntongxun.plugin.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.SwipTranslucentMethodUtils;
import com.yuntongxun.plugin.common.common.dialog.RXProgressDialog;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Root of the plug-in activities: the posting (progress) dialog, the soft keyboard, the
 * broadcast actions a screen listens to (getReceiverAction -> handleReceiver / onHandleReceiver),
 * EventBus registration and the app language.
 */
public abstract class AbsRongXinActivity extends PermissionActivity {

    /**
     * Reused by every showPostingDialog call. It is set back to null on cancel and in
     * dismissDialog, so the next call builds a fresh one.
     */
    private RXProgressDialog mPostingDialog;
    /**
     * Stored by initDialog for the no-argument showPostingDialog; null until initDialog runs.
     */
    private String mPostingText;
    /**
     * The only receiver this screen owns: registerReceiver replaces it and onDestroy unregisters
     * it.
     */
    private BroadcastReceiver mInternalReceiver;
    /**
     * Created once in onPostCreate; the null check there keeps the decor from being wrapped twice.
     */
    private SwipeBackLayout mSwipeLayout;
    /**
     * Null means no fragment hears about drags.
     */
    private CCPFragment<?, ?> mSwipeFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it, so resources resolve in the
        // language LanguageSettingUtil picks.
        super.attachBaseContext(LanguageSettingUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the plug-in screens draw their own bars
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (enableConvertFromTranslucent()) {
            SwipTranslucentMethodUtils.convertActivityFromTranslucent(this);
        }
        // A null or empty array registers nothing, so screens that keep the default pay for no
        // receiver.
        String[] actions = getReceiverAction();
        if (actions != null && actions.length > 0) {
            registerReceiver(actions);
        }
        // The isRegistered check prevents a second register, which EventBus rejects with an
        // exception.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs in onPostCreate because setContentView has placed the content under the decor by
        // then. The decor's first child is lifted out, put inside SwipeBackLayout, and the layout
        // is put back, so every touch in the window passes through it first.
        if (isEnableSwipe() && mSwipeLayout == null) {
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            if (decor.getChildCount() > 0) {
                View content = decor.getChildAt(0);
                decor.removeView(content);
                mSwipeLayout = new SwipeBackLayout(this);
                mSwipeLayout.addView(content);
                decor.addView(mSwipeLayout);
            }
        }
    }

    /** Tells the fragment when a swipe-back drag starts and when it is given up. */
    void setSwipeFragment(CCPFragment<?, ?> fragment) {
        mSwipeFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        if (mInternalReceiver != null) {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is swallowed here.
            try {
                unregisterReceiver(mInternalReceiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
            mInternalReceiver = null;
        }
        // Unregisters whatever registration exists, even if useEventBus() now returns false.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Registers this screen's receiver for the given actions (replacing an earlier one). */
    protected final void registerReceiver(String[] actions) {
        // A null array keeps the current receiver. An empty array still replaces it, with one that
        // matches no action.
        if (actions == null) {
            return;
        }
        // The previous receiver goes first, so after two calls only the second set of actions is
        // heard.
        if (mInternalReceiver != null) {
            try {
                unregisterReceiver(mInternalReceiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
        }
        IntentFilter filter = new IntentFilter();
        // Null entries are skipped, so {null, A} listens to A only.
        for (String action : actions) {
            if (action != null) {
                filter.addAction(action);
            }
        }
        mInternalReceiver = new InternalReceiver();
        // Context.RECEIVER_NOT_EXPORTED exists from API 33, so older releases use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            // the app's own broadcasts only
            registerReceiver(mInternalReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mInternalReceiver, filter);
        }
    }

    /** The broadcast actions this screen listens to while it lives; null for none. */
    protected String[] getReceiverAction() {
        return null;
    }

    /** Called for each broadcast of getReceiverAction(). */
    protected void handleReceiver(Context context, Intent intent) {
    }

    /** Called for each broadcast of getReceiverAction(), after handleReceiver. */
    protected void onHandleReceiver(Context context, Intent intent) {
    }

    /** Whether this screen registers itself on the default EventBus. */
    public boolean useEventBus() {
        // A subclass that returns true needs at least one @Subscribe method, or EventBus.register
        // throws.
        return false;
    }

    /** Whether the screen may be closed by swiping it to the right from its left edge. */
    protected boolean isEnableSwipe() {
        // Read in onPostCreate to install the layout and again on each ACTION_DOWN, so returning
        // false later stops new drags.
        return true;
    }

    /** Whether a translucent window is made opaque when the screen is created. */
    public boolean enableConvertFromTranslucent() {
        return false;
    }

    /** Window set-up that a screen runs before its content view is set. */
    public void onActivityInit() {
    }

    public Activity getActivity() {
        return this;
    }

    /** Tells the conference module that the user left (logout, exit). */
    public void sendExitConfBroadcastReceiver() {
        RongXinApplicationContext.sendBroadcast(CASIntent.ACTION_EXIT_CONFERENCE);
    }

    /** Sets the text of the next posting dialog. */
    public void initDialog(int resId) {
        // Only stores the text; nothing shows until showPostingDialog() is called.
        mPostingText = getString(resId);
    }

    public void showPostingDialog() {
        // Shows null text if initDialog was never called; the dialog is cancelable.
        showPostingDialog(mPostingText, true);
    }

    public void showPostingDialog(int resId) {
        showPostingDialog(getString(resId), true);
    }

    public void showPostingDialog(String text) {
        showPostingDialog(text, true);
    }

    public void showPostingDialog(int resId, boolean cancelable) {
        showPostingDialog(getString(resId), cancelable);
    }

    public void showPostingDialog(String text, boolean cancelable) {
        // A finishing activity gets no dialog.
        if (isFinishing()) {
            return;
        }
        // The first call builds the dialog. Later calls only change its text, so repeated calls
        // never stack dialogs.
        if (mPostingDialog == null) {
            mPostingDialog = new RXProgressDialog(this, text);
            mPostingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dropping the reference on back-press cancel makes the next call build a new
                    // dialog.
                    mPostingDialog = null;
                }
            });
        } else {
            mPostingDialog.setPressText(text);
        }
        // The cancel flag is reapplied on every call, so the last caller's choice wins; a touch
        // outside never closes the dialog.
        mPostingDialog.setCancelable(cancelable);
        mPostingDialog.setCanceledOnTouchOutside(false);
        if (!mPostingDialog.isShowing()) {
            mPostingDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing without a dialog. The reference is dropped even when the dialog was already
        // hidden.
        if (mPostingDialog != null) {
            if (mPostingDialog.isShowing()) {
                mPostingDialog.dismiss();
            }
            mPostingDialog = null;
        }
    }

    public void hideSoftKeyboard() {
        hideSoftKeyboard(getCurrentFocus());
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Any view in the window carries its token, so the decor view serves when nothing has
        // focus.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftKeyboard() {
        showSoftKeyboard(getCurrentFocus());
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Without a view, toggleSoftInput with SHOW_FORCED is used. Being a toggle, it closes a
        // keyboard that is already open.
        if (view == null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            return;
        }
        // Focus comes first because the input method only shows for the view holding input focus.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // As a toggle, this opens a closed keyboard and closes an open one. The exception is a
            // keyboard opened with SHOW_FORCED, which HIDE_NOT_ALWAYS leaves up.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Swipe-back: a drag that starts at the left edge moves the screen to the right; let go past
     * a third of the width it closes, otherwise it slides back.
     */
    private class SwipeBackLayout extends FrameLayout {

        /**
         * The left-edge strip is 24 dp wide, e.g. 72 px at density 3.
         */
        private final int mEdge;
        /**
         * Minimum rightward move before a drag starts, so taps still reach the children.
         */
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        /**
         * mTracking means the gesture began in the edge strip; mDragging means it has moved the
         * content.
         */
        private boolean mTracking;
        private boolean mDragging;

        SwipeBackLayout(Context context) {
            super(context);
            mEdge = (int) (24 * context.getResources().getDisplayMetrics().density);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : this;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning true from here takes the gesture from the children: later events come to
            // onTouchEvent and the children get ACTION_CANCEL.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // With mEdge 72, a down at x=50 is tracked and a down at x=100 is not.
                    mTracking = isEnableSwipe() && mDownX <= mEdge;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - mDownX;
                    // The move must go right by more than the slop and be more horizontal than
                    // vertical. With slop 24, dx=30 and dy=10 starts a drag, while dx=30 and dy=40
                    // stays a scroll.
                    if (mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                        startDrag();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        /**
         * The keyboard hides as the screen starts moving. The fragment hears the start once per
         * gesture, since mDragging stops onTouchEvent calling this again.
         */
        private void startDrag() {
            mDragging = true;
            hideSoftKeyboard();
            if (mSwipeFragment != null) {
                mSwipeFragment.onDragging();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Events reach here when no child took them; a gesture that began outside the strip
            // gets normal handling.
            if (!mTracking) {
                return super.onTouchEvent(ev);
            }
            // Leftward motion is clamped to 0, so the content never moves left of its rest place.
            float dx = Math.max(0, ev.getX() - mDownX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Covers gestures no child took on down: interception never happened, so the
                    // drag starts here.
                    if (!mDragging && dx > mTouchSlop) {
                        startDrag();
                    }
                    if (mDragging) {
                        content().setTranslationX(dx);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a real lift past a third of the width closes the screen. With width
                    // 1080, dx 400 (> 360) closes and dx 300 slides back; a cancel always slides
                    // back.
                    if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                        content().animate().translationX(getWidth()).setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The screen finishes after the slide with no window animation, so
                                // it does not animate twice.
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }).start();
                    } else {
                        content().animate().translationX(0).setDuration(150).start();
                        // Only a drag that started reports a give-up; a tracked tap that never
                        // passed the slop reports nothing.
                        if (mDragging && mSwipeFragment != null) {
                            mSwipeFragment.onCancel();
                        }
                    }
                    // Reset so the next ACTION_DOWN starts clean.
                    mTracking = false;
                    mDragging = false;
                    return true;
                default:
                    return true;
            }
        }
    }

    private class InternalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored; for every other one both hooks run in this
            // order.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            handleReceiver(context, intent);
            onHandleReceiver(context, intent);
        }
    }
}
