package com.yuntongxun.plugin.im.kpswitch.util;

import android.view.MotionEvent;
import android.view.View;

import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooterBar;

import java.lang.ref.WeakReference;

/**
 * Keeps the soft keyboard and the panels under the chat input from standing together: a trigger
 * button shows its sub-panel in place of the keyboard, and tapping it again (or the input)
 * brings the keyboard back.
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /**
         * After a trigger was tapped: showPanel tells whether a panel now shows, view is the
         * trigger.
         */
        void onClickSwitch(boolean showPanel, View view);

        void onPrepareSwitch(boolean show);

        /** Whether the trigger may act now. */
        boolean onCanClick(View view);
    }

    /**
     * A sub-panel of the panel and the button that shows it.
     */
    public static class SubPanelAndTrigger {
        public final View subPanelView;
        public final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    private static WeakReference<View> sPanel;
    private static WeakReference<View> sFocusView;
    private static CCPChattingFooterBar.OnChattingFooterListener sFooterListener;

    public static void setChattingFotterImpl(CCPChattingFooterBar.OnChattingFooterListener listener) {
        sFooterListener = listener;
    }

    /**
     * With hide, closes both the keyboard and the panel (leaving the chat, voice mode).
     */
    public static void setKeyboardState(boolean hide) {
        if (!hide) {
            return;
        }
        View focus = sFocusView == null ? null : sFocusView.get();
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
        }
        View panel = sPanel == null ? null : sPanel.get();
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the triggers of panelLayout's sub-panels. The triggers keep their own click handling
     * (CCPChattingFooterBar shows the panels); after a tap that the listener allows, the keyboard
     * gives way to a panel that now shows, and the listener hears which way it went.
     */
    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener listener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        sPanel = new WeakReference<>(panelLayout);
        sFocusView = new WeakReference<>(focusView);
        for (final SubPanelAndTrigger item : subPanelAndTriggers) {
            if (item.triggerView == null || item.subPanelView == null) {
                continue;
            }
            // CCPChattingFooterBar.showIconTab reads the panel a trigger toggles from its tag.
            item.triggerView.setTag(item.subPanelView);
            item.triggerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    if (listener != null && !listener.onCanClick(v)) {
                        return false;
                    }
                    if (listener != null) {
                        listener.onPrepareSwitch(panelLayout.getVisibility() != View.VISIBLE);
                    }
                    // Runs after the trigger's own click has shown or hidden its panel.
                    final Runnable afterClick = new Runnable() {
                        @Override
                        public void run() {
                            boolean showPanel = panelLayout.getVisibility() == View.VISIBLE
                                    && item.subPanelView.getVisibility() == View.VISIBLE;
                            if (showPanel && focusView != null) {
                                KeyboardUtil.hideKeyboard(focusView);
                            }
                            if (listener != null) {
                                listener.onClickSwitch(showPanel, v);
                            }
                        }
                    };
                    // The view posts its click only after this touch returns, so queue behind it.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.post(afterClick);
                        }
                    });
                    return false;
                }
            });
        }
    }
}
