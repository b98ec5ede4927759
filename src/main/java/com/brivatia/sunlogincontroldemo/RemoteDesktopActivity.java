/*
 * Runs a full-screen remote desktop session. RemoteDesktopView draws frames from the shared
 * RemoteDesktopJni instance, and gestures are turned into mouse, wheel and key calls on that same
 * Jni object; they come from the on-screen Mouse, from keyboard panels inflated on first use, and
 * from toolbars, popups and a hotkey menu. initView does all setup once: it registers this
 * activity as desktop and connector listener and wires one shared EventListener to every toolbar,
 * popup and keyboard holder. That listener routes each callback by comparing the sender tag with
 * the stored popup or keyboard object. mMode, set to control in initView, decides which toolbar,
 * mouse and menu items appear, and an optional sound-chat plugin is connected from intent extras.
 * onResume, onPause and onDestroy start and stop drawing, save and restore orientation, and
 * unregister and cancel both plugins.
 */
package com.brivatia.sunlogincontroldemo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.UIUtils;
import com.brivatia.sunlogin.view.RemoteDesktopView;
import com.brivatia.sunlogincontroldemo.remotedesktop.CNTS;
import com.brivatia.sunlogincontroldemo.remotedesktop.View.CircleScroll;
import com.brivatia.sunlogincontroldemo.remotedesktop.View.Mouse;
import com.brivatia.sunlogincontroldemo.remotedesktop.popup.ConversationPopup;
import com.brivatia.sunlogincontroldemo.remotedesktop.popup.MotionPopup;
import com.brivatia.sunlogincontroldemo.remotedesktop.popup.OperationXmlPopup;
import com.brivatia.sunlogincontroldemo.xmlview.KeyboardBaseView;
import com.brivatia.sunlogincontroldemo.xmlview.KeyboardCtrlView;
import com.brivatia.sunlogincontroldemo.xmlview.KeyboardFunView;
import com.brivatia.sunlogincontroldemo.xmlview.OnPrepareViewDelegate;
import com.brivatia.sunlogincontroldemo.xmlview.OnSubViewClickListener;
import com.brivatia.sunlogincontroldemo.xmlview.OnSubViewTouchListener;

/**
 * Acts as its own connector listener, desktop listener and single-tap listener; RemoteDesktopJni
 * and RemoteDesktopView invoke the callbacks below once initView has registered this instance.
 */
public class RemoteDesktopActivity extends AppCompatActivity implements JavaPlugin.IConnectorListener, IRemoteDesktopListener, RemoteDesktopView.OnSingleTapListener {

    private static final String TAG = "RemoteDesktopUI";

    /**
     * Static screen count, copied into mScreenCounts at the end of initView; onEnumScreen later
     * overwrites only the instance copy, never this static.
     */
    public static int sScreenCont;

    private int mMode = MODE_CONTROL;//默认为控制模式
    private String mKeycode_Up;//用来记录当前途中按下的键，以便抬起时使用
    /**
     * y1 is the raw Y of the last point that produced a wheel step and y2 the raw Y of the current
     * move; OnScrollMove compares them against a 30 pixel threshold.
     */
    private float y1, y2;
    /**
     * Stays false while the mouse shrinks to the side; only aListener sets it true, when the
     * toSide animation ends, so OnSmallMouseClick ignores taps until then.
     */
    private boolean smallMouseClickable = false;
    private Activity mActivity;
    /**
     * Requested orientation saved in onResume and restored in onPause, because onResume replaces
     * it with SCREEN_ORIENTATION_USER while the activity is in front.
     */
    private int mScreenOrientation;

    /**
     * Shared by both toSide animators; it re-enables small-mouse clicks when the slide to the side
     * finishes.
     */
    private Animator.AnimatorListener aListener;

    /**
     * Each popup is created on first use and then kept; these exact objects are the tags that
     * EventListener compares by identity to route sub-view clicks.
     */
    private OperationXmlPopup mOpPopup;
    private MotionPopup mMotionPopup;
    private ConversationPopup mConversationPopup;
    // 判断是否收起软键盘
    private boolean upkeyboard;
    /*
     * Constants
     */
    public static final int MODE_OBSERVE = 0;
    public static final int MODE_CONTROL = 1;
    /**
     * Members
     */
    private RemoteDesktopView mDesktopView;
    private ViewGroup rootView;
    /**
     * mMenuToolBar is the expanded toolbar picked by mode and mMenuPopBar the collapsed bar.
     * Several handlers toggle the two against each other.
     */
    private View mFingerView,
            mMenuToolBar,
            mMenuPopBar;
    /**
     * Each keyboard panel is inflated from its ViewStub on first show and stays null until then,
     * which is why every hide method checks for null first.
     */
    private KeyboardFunView mKeyboardFunView;
    private KeyboardBaseView mKeyboardBaseView;
    private KeyboardCtrlView mKeyboardCtrlView;
    private Mouse mouse;
    /**
     * Rebuilt on every showMouseMenuPopupWindow call; MouseMenuClickEvent dismisses whichever
     * popup was built last.
     */
    private PopupWindow mPopupWindow;

    private int mScreenCounts;
    /**
     * Set in onDestroy. After that, the global layout listener makes the system bars visible again
     * instead of reapplying immersive mode.
     */
    private boolean exitRemote;

    private CheckBox mCb_desktop_menu_voice_checkbox;
    private TextView mTv_desktop_menu_voice, mTv_desktop_menu_lockscreen;
    private RelativeLayout mRl_desktop_menu_voice;
    /**
     * Read from intent extras in initView and used only by ConnectSoundPlugin.
     */
    private String address, session;

    /**
     * A single instance serves every toolbar, popup and keyboard holder, so the tag each one
     * passes is what separates their events.
     */
    private EventListener mEventListener = new EventListener();
    /**
     * library
     */
    private RemoteDesktopJni mDesktopJni;
    /**
     * Hit rectangle reused by dispatchTouchEvent on each touch down, so no Rect is allocated per
     * touch.
     */
    private Rect temp = new Rect();

    /**
     * 声音插件相关参数
     */
    private boolean bConnect = false;
    /**
     * mSndJni is created only by ConnectSoundPlugin. bConnect records whether ConnectPlugin
     * succeeded and gates CancelSndJni.
     */
    private RemoteSoundChatJni mSndJni;
    private SoundListener mSndListener;
    private CircleScroll circleScroll;

    /**
     * Keeps the latest sound-chat status reported by the plugin; mLastStatus holds 4 until the
     * first callback arrives.
     */
    class SoundListener implements IRemoteSoundChatListener {

        private int mLastStatus = 4;

        SoundListener() {
            super();
        }

        @Override
        public void onStatusChanged(int status, int err) {
            mLastStatus = status;
        }
    }

    /**
     * The layout must be set before initView, because initView looks up every view by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_desktop);
        initView();
    }

    /**
     * method for initing status
     */
    private void initView() {
        // The sound-chat address and session come from intent extras; if either is null or empty,
        // ConnectSoundPlugin leaves the sound plugin unconnected.
        address = getIntent().getStringExtra("soundaddress");
        session = getIntent().getStringExtra("soundsession");

        // Control is enabled on the shared Jni and mMode is set to control before any view setup,
        // because initMouse, the toolbar choice and onPrepareView all branch on mMode.
        mDesktopJni = RemoteDesktopJni.getInstance();
        mDesktopJni.EnableControl(true);

        enableControl(true);
        // Immersive sticky full screen hides the status and navigation bars; the layout listener
        // below reapplies the same flags on every layout pass.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        mActivity = this;

        rootView = (ViewGroup) findViewById(R.id.fl_desktop);
        // Runs on every global layout: it derives the soft keyboard height from the visible frame
        // and repositions the mouse. It reads mDesktopView and mouse, which this method assigns
        // further down; layout passes come only after onCreate returns.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                // This check follows the immersive flags, so once onDestroy has set exitRemote
                // this later call wins and the bars become visible.
                if (exitRemote) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);
                // Keyboard height is the root view height minus the visible frame height. For
                // example, a root of 2340 with a visible frame from 0 to 1500 gives 840; the value
                // is 0 only when the visible frame spans the whole root.
                int keyboard = rootView.getRootView().getHeight() - (r.bottom - r.top);
                mDesktopView.setKeyboardHight(keyboard);
                // upkeyboard records that a keyboard was seen, so the view is readjusted and the
                // mouse put back only once per close, not on every layout without a keyboard.
                if (keyboard == 0) {
                    if (upkeyboard) {
                        mDesktopView.adjustView();
                        upkeyboard = false;
                        if (mouse.isSmall()) {
                            // The small mouse sits at width minus 95 dp, 30 dp from the top, the
                            // same right-side spot that toSide slides it to.
                            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                            mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
                        } else {
                            // The big mouse goes back to the centre. Translation plus 78 dp is
                            // used as the mouse centre elsewhere (see OnScrollMove), so
                            // subtracting 78 dp from half the screen centres it.
                            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                            mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                        }
                    }
                } else {
                    // While the keyboard is up, the big mouse moves to 50 dp from the top instead
                    // of the vertical centre; the small mouse keeps its corner spot.
                    upkeyboard = true;
                    if (mouse.isSmall()) {
                        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                        mouse.setTranslationY(UIUtils.dp2px(30, mActivity));
                    } else {
                        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
                        mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
                    }
                }
            }
        });

        // Both listeners are registered here and removed in onDestroy before the desktop plugin is
        // cancelled.
        mDesktopJni.addRemoteDesktopListener(this);
        mDesktopJni.addConnectorListener(this);

        mDesktopView = (RemoteDesktopView) findViewById(R.id.remote_desktop_view);
        mDesktopView.setDesktopJni(mDesktopJni);
        mDesktopView.setAndroidMode(false);
        mDesktopView.setControl(true);
        mDesktopView.setOnClickListener(mEventListener);
        mDesktopView.setOnSingleTapListener(this);
        // The desktop rectangle starts from the display size the Jni already reports;
        // onDisplayChanged resizes it later.
        mDesktopView.updateDesktopRect(mDesktopJni.GetDisplaySizeWidth(), mDesktopJni.GetDisplaySizeHeight());


        initMouse();
        // Observe mode gets the watch toolbar. initMenuTool and onPrepareMenuTool then look up
        // views that belong to the toolbar of the matching mode.
        if (mMode == MODE_CONTROL) {
            mMenuToolBar = findViewById(R.id.desktop_menu_control);
        } else if (mMode == MODE_OBSERVE) {
            mMenuToolBar = findViewById(R.id.desktop_menu_watch);
        }
        mMenuPopBar = findViewById(R.id.remote_desktop_pop_viewgroup);
        // The collapsed bar shows at start; the full toolbar appears only after its header is
        // clicked.
        mMenuPopBar.setVisibility(View.VISIBLE);
        initMenuTool(mMenuToolBar);
        initMenuPop(mMenuPopBar);
        mFingerView = findViewById(R.id.remote_desktop_finger);
        onPrepareView(rootView);
        mScreenCounts = sScreenCont;
    }

    /**
     * Sets up the virtual mouse: hidden in observe mode, otherwise placed at the screen centre.
     * Its listener turns the mouse's gestures into mouse events for the host and pans the local
     * desktop view when the mouse nears an edge.
     */
    private void initMouse() {

        aListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                smallMouseClickable = true;
            }
        };
        mouse = (Mouse) findViewById(R.id.remote_desktop_mouse);
        if (mMode == MODE_OBSERVE) {
            mouse.setVisibility(View.INVISIBLE);
        } else {
            mouse.setVisibility(View.VISIBLE);
        }
        // The scroll circle starts invisible; OnScrollUp hides it again after a scroll gesture.
        circleScroll = (CircleScroll) rootView.findViewById(R.id.remote_desktop_circle);
        circleScroll.setVisibility(View.INVISIBLE);
        mouse.setMouseListener(new Mouse.MouseListener() {
            private final int MinStep = 10;

            @Override
            public void OnScrollMove(MotionEvent event) {
                // The circle is centred on the mouse (translation plus 78 dp) and follows the
                // finger's raw Y. The hover point sent to the host is the mouse translation mapped
                // into desktop coordinates.
                RemoteDesktopActivity.this.circleScroll.setCenterY(mouse.getTranslationY() + UIUtils.dp2px(78, mActivity));
                RemoteDesktopActivity.this.circleScroll.moveScoller(mouse.getTranslationX() + UIUtils.dp2px(78, mActivity), event.getRawY(), event);
                float[] xy = {mouse.getTranslationX(), mouse.getTranslationY()};
                mDesktopView.transformPointToDesktop(xy);
                mDesktopJni.SendMouseHover("", (int) xy[0], (int) xy[1], true);
                // Every 30 raw pixels of vertical drag sends one wheel step of plus or minus 100
                // and moves the reference point. For example, with y1 at 500 a move to 535 sends
                // +100 and sets y1 to 535; a move back to 520 (−15) sends nothing.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        y2 = event.getRawY();
                        if ((y2 - y1) > 30) {
                            mDesktopJni.SendMouseWheel("", (int) xy[0], (int) xy[1], 100, true);
                            y1 = y2;
                        } else if ((y2 - y1) < -30) {
                            mDesktopJni.SendMouseWheel("", (int) xy[0], (int) xy[1], -100, true);
                            y1 = y2;
                        }
                        break;
                }

            }

            @Override
            public void OnRightUp() {
                // Button up and down events go out only when transformPointToDesktop returns true
                // for the current mouse position; otherwise nothing is sent for that press.
                float[] xy = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(xy))
                    mDesktopJni.SendMouseRBUp("", (int) xy[0], (int) xy[1], true);
            }

            @Override
            public void OnRightDown() {
                float[] xy = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(xy))
                    mDesktopJni.SendMouseRBDown("", (int) xy[0], (int) xy[1], true);
            }

            @Override
            public void OnLeftUp() {
                float[] xy = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(xy))
                    mDesktopJni.SendMouseLBUp("", (int) xy[0], (int) xy[1], true);
            }

            @Override
            public void OnLeftDown() {
                float[] xy = {mouse.getTranslationX(), mouse.getTranslationY()};
                if (mDesktopView.transformPointToDesktop(xy))
                    mDesktopJni.SendMouseLBDown("", (int) xy[0], (int) xy[1], true);
            }

            @Override
            public void OnMouseMove(float dx, float dy) {
                // The point is mapped before dx and dy are applied, so the move sent at the end
                // carries the position from before this step.
                float[] xy = {mouse.getTranslationX(), mouse.getTranslationY()};
                mDesktopView.transformPointToDesktop(xy);
                circleScroll.setCenterY(mouse.getTranslationY() + UIUtils.dp2px(78, mActivity));
                // Edge panning works as follows. Past the right limit (width minus 131 dp) the
                // desktop shifts by −10; left of 0 it shifts by +10; vertically the same applies
                // with a bottom limit of height minus 156 dp. The checks run in this order, so at
                // most one axis pans per call, and the mouse still moves by dx and dy.
                if (mouse.getTranslationX() > (UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(131, mActivity))) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(-10, 0, (int) mouse.getTranslationX(),
                            (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                } else if (mouse.getTranslationX() < 0) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(10, 0, (int) mouse.getTranslationX(),
                            (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                } else if (mouse.getTranslationY() > (UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity))) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(0, -10, (int) mouse.getTranslationX(),
                            (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                } else if (mouse.getTranslationY() < 0) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(0, 10, (int) mouse.getTranslationX(),
                            (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                } else {
                    // Inside all limits the mouse moves freely and desktop panning is stopped.
                    mouse.setTranslationX(mouse.getTranslationX() + dx);
                    mouse.setTranslationY(mouse.getTranslationY() + dy);
                    mDesktopView.setStopMoveDesktop(true);
                }
                // Sent on every move with the LBUTTON name, using the coordinates mapped before
                // this step.
                mDesktopJni.SendMouseMove("LBUTTON", (int) xy[0], (int) xy[1], true);

            }

            @Override
            public void OnCenterDoubleCLick() {
                // A double tap shrinks the mouse. Clicks on the small mouse stay disabled until
                // the toSide animation's end listener sets smallMouseClickable again.
                mouse.toSmallMouse();
                mDesktopView.setStopMoveDesktop(true);
                smallMouseClickable = false;
            }

            @Override
            public void OnBottomClick() {
                // The mouse is hidden while its menu is open; the popup's dismiss listener shows
                // it again.
                if (mouse.isShown()) {
                    mouse.setVisibility(View.INVISIBLE);
                }

                showMouseMenuPopupWindow();
            }

            @Override
            public void OnScrollUp() {
                circleScroll.setVisibility(View.INVISIBLE);
            }

            @Override
            public void OnSmallMouseClick() {
                // Ignored until the slide to the side has finished.
                if (smallMouseClickable) {
                    mouse.toBigMouse();
                }
            }

            @Override
            public void OnSmallMouseMove(float x, float y) {
                mouse.setTranslationX(mouse.getTranslationX() + x);
                // X always follows the drag. Y changes only when moving up while translation plus
                // 61 dp is still above 0, or when moving down while translation is below height
                // minus 149 dp, which keeps the small mouse between those limits.
                if ((y < 0 && ((mouse.getTranslationY() + UIUtils.dp2px(61, mActivity)) > 0)) || (y > 0 && (mouse.getTranslationY() < (UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(149, mActivity))))) {
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                }
            }

            @Override
            public void toSide() {
                // First Y is clamped, so that no more than 61 dp of the view sits above the top
                // and its top stays at least 95 dp above the bottom. For example, with a height of
                // 2000 px and 95 dp equal to 285 px, Y is capped at 1715.
                if (mouse.getTranslationY() + UIUtils.dp2px(61, mActivity) < 0) {
                    mouse.setTranslationY(-UIUtils.dp2px(61, mActivity));
                } else if (mouse.getTranslationY() + UIUtils.dp2px(95, mActivity) > UIUtils.getScreenHeight(mActivity)) {
                    mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(95, mActivity));
                }
                // Then the mouse slides over 500 ms to the nearer side: to −61 dp if translation
                // plus 78 dp is left of the screen middle, otherwise to width minus 95 dp.
                // aListener marks the small mouse clickable when the slide stops.
                if (mouse.getTranslationX() + UIUtils.dp2px(78, mActivity) < (UIUtils.getScreenWidth(mActivity) / 2)) {
                    ObjectAnimator animator = new ObjectAnimator();
                    animator = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.dp2px(-61, mActivity));
                    animator.setDuration(500);
                    animator.addListener(aListener);
                    animator.start();
                } else {
                    ObjectAnimator animator = new ObjectAnimator();
                    animator = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
                    animator.setDuration(500);
                    animator.addListener(aListener);
                    animator.start();
                }
                // With no soft keyboard up, two snaps apply. A desktop image at least as tall as
                // the screen whose bottom has risen above the screen bottom is moved back to the
                // bottom edge. An image whose right edge is left of the screen's right edge is
                // moved to the right edge.
                if (!upkeyboard) {
                    if ((mDesktopView.mDesktopRect.height() >= UIUtils.getScreenHeight(mActivity)) && mDesktopView.mDesktopRect.bottom < UIUtils.getScreenHeight(mActivity)) {
                        mDesktopView.moveRectToBottomEdge();
                    }
                    if (mDesktopView.mDesktopRect.right < UIUtils.getScreenWidth(mActivity)) {
                        mDesktopView.moveRectToRightEdge();
                    }
                }
            }

            @Override
            public void toCenter() {
                // Horizontally, a mouse whose translation lies in the left half animates to 0 over
                // 400 ms; otherwise it animates to width minus 156 dp.
                if (mouse.getTranslationX() < (UIUtils.getScreenWidth(mActivity) / 2)) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mouse, "translationX", 0);
                    animator.setDuration(400);
                    animator.start();
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mouse, "translationX", UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(156, mActivity));
                    animator.setDuration(400);
                    animator.start();
                }
                // Vertically, only a Y outside 0 to height minus 156 dp is animated back into that
                // range; a Y inside the range is left as it is.
                if (mouse.getTranslationY() < 0) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mouse, "translationY", 0);
                    animator.setDuration(400);
                    animator.start();
                } else if (mouse.getTranslationY() > (UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity))) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mouse, "translationY", UIUtils.getScreenHeight(mActivity) - UIUtils.dp2px(156, mActivity));
                    animator.setDuration(400);
                    animator.start();
                }
            }

        });
        // The big mouse starts at the screen centre, the same spot the layout listener uses when
        // no keyboard is up.
        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
        mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
    }

    @Override
    public void onStatusChanged(int status, int errCode) {
        LogUtil.v(TAG, "onStatusChanged");
        // Only the disconnected status gives user feedback; every other status is just logged.
        if (status == CNTS.DISCONNECTED) {
            Toast.makeText(mActivity, getString(R.string.sunfl_close),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewFrame(int frameIndex) {

        LogUtil.v(TAG, "onNewFrame");
        // Each new frame asks the desktop view to lay out again.
        mDesktopView.requestLayout();
    }

    @Override
    public void onEnumScreen(int count) {
        // Replaces the screen count taken from sScreenCont at setup.
        mScreenCounts = count;
    }

    @Override
    public void onKickUser(int userId) {
        LogUtil.v(TAG, "onKickUser");
    }

    /**
     * method for initing subviews
     */

    private void showKeyboardCtrlView() {
        // A ViewStub can inflate only once, so the holder is built on first show and reused. The
        // 50 dp passed to the desktop view stays in force while the bar is up, and
        // hideKeyboardCtrlView resets it to 0.
        if (mKeyboardCtrlView == null) {
            View view = ((ViewStub) rootView.findViewById(R.id.desktop_keyboard_ctrl_viewstub)).inflate();
            mKeyboardCtrlView = new KeyboardCtrlView(view);
            mKeyboardCtrlView.setOnSubViewClickListener(mEventListener);
        }
        mKeyboardCtrlView.show();
        mDesktopView.setUpkeyboardHight(UIUtils.dp2px(50, mActivity));
    }

    private void switchScreen() {
        // Cycles through screens with wrap-around: with 3 screens, index 2 goes to 0 and index 0
        // goes to 1.
        int index = mDesktopJni.getScreenIndex();
        if (index == (mDesktopJni.GetScreenCount() - 1)) {
            index = 0;
        } else {
            index++;
        }
        mDesktopJni.SwitchScreen(index);
        Toast.makeText(mActivity,
                getString(R.string.comm_screen_switch),
                Toast.LENGTH_SHORT).show();
    }

    public void showSoftInput(View view) {

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to open even though the user has not explicitly
        // requested it on this view.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the input method by the desktop view's window token.
        imm.hideSoftInputFromWindow(mDesktopView.getWindowToken(), 0);

    }


    private void handleKeyboardCtrl(View v) {
        int id = v.getId();
        // Pack-up first releases any latched modifiers, then closes every keyboard panel and the
        // soft keyboard and returns to the collapsed bar.
        if (R.id.btn_id_pack_up == id) {
            clearKeyboardCtrlDown();
            mKeyboardCtrlView.hide();
            hideSoftInput();
            hideKeyboardCtrlView();
            hideKeyboardBaseView();
            hideKeyboardFunView();
            mMenuToolBar.setVisibility(View.GONE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        } else if (R.id.btn_id_more_one == id) {
            // The more key passes false, so when fun is also down the extra function panel wins
            // over the base panel.
            switchKeyboardFunBaseSoft(false);
        } else {
            // Any other control key refreshes the panel choice first. It then sends key down or
            // key up depending on the button's pressed state, keeping the key name in mKeycode_Up.
            switchKeyboardFunBaseSoft(true);
            mKeycode_Up = KeyboardCtrlView.mKey.get(v.getId());
            if (v.isPressed())
                mDesktopJni.SendKeyDown(mKeycode_Up, 0);
            else
                mDesktopJni.SendKeyUp(mKeycode_Up, 0);
        }
    }

    /**
     * A base key is a full press, down then up at once; after it, latched modifiers are released
     * and the panel choice is refreshed.
     */
    private void handleKeyboardBase(View v) {
        String key = KeyboardBaseView.mKey.get(v.getId());
        mDesktopJni.SendKeyDown(key, 0);
        mDesktopJni.SendKeyUp(key, 0);
        clearKeyboardCtrlDown();
        switchKeyboardFunBaseSoft(true);
    }

    /**
     * Function keys follow the finger: key down on ACTION_DOWN, key up on UP, CANCEL or OUTSIDE,
     * so holding the button holds the key on the host. The method returns false for every action.
     */
    private boolean handleKeyboardFunKey(View v, MotionEvent event) {
        int action = event.getAction();
        String key = KeyboardFunView.mKey.get(v.getId());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDesktopJni.SendKeyDown(key, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mDesktopJni.SendKeyUp(key, 0);
        }
        return false;
    }

    /**
     * Does nothing until the panel has been inflated. After hiding, it readjusts the desktop view
     * and clears the 50 dp it reserved.
     */
    private void hideKeyboardCtrlView() {
        if (mKeyboardCtrlView != null) {
            mKeyboardCtrlView.hide();
            mDesktopView.adjustView();
            mDesktopView.setUpkeyboardHight(0);
        }
    }

    /**
     * Does nothing until inflated; clears the 140 dp reserved by showKeyboardFunView.
     */
    private void hideKeyboardFunView() {
        if (mKeyboardFunView != null) {
            mKeyboardFunView.hide();
            mDesktopView.adjustView();
            mDesktopView.setkeyboardViewHight(0);
        }
    }

    /**
     * Does nothing until inflated; clears the 140 dp reserved by showKeyboardBaseView, which is
     * the same field the fun panel uses.
     */
    private void hideKeyboardBaseView() {
        if (mKeyboardBaseView != null) {
            mKeyboardBaseView.hide();
            mDesktopView.adjustView();
            mDesktopView.setkeyboardViewHight(0);
        }
    }

    /**
     * 根据功能键和更多键的状态切换软键盘、基本功能和其它功能
     *
     * @param flag 两键都按下时 false:展现其它功能 true:展现基本功能
     */
    private void switchKeyboardFunBaseSoft(boolean flag) {
        boolean funIsDown = mKeyboardCtrlView.isFunDown();
        boolean moreIsDown = mKeyboardCtrlView.isMoreDown();

        // The choice works as a table. Neither key down shows the soft keyboard. Fun alone shows
        // the base panel, and more alone shows the extra panel. With both down, flag true picks
        // the base panel and flag false the extra panel.
        if (!funIsDown && !moreIsDown) {
            showSoftInput(mDesktopView);
            hideKeyboardBaseView();
            hideKeyboardFunView();
        } else if (funIsDown && moreIsDown && flag || funIsDown && (!moreIsDown)) {
            hideSoftInput();
            showKeyboardBaseView();
            hideKeyboardFunView();
        } else if (funIsDown && moreIsDown && (!flag) || moreIsDown && (!funIsDown)) {
            hideSoftInput();
            hideKeyboardBaseView();
            showKeyboardFunView();
        }
    }

    /**
     * Inflated once from its stub. The fun and base panels both reserve 140 dp on the desktop
     * view, and switchKeyboardFunBaseSoft hides one whenever it shows the other.
     */
    private void showKeyboardFunView() {
        if (mKeyboardFunView == null) {
            View view = ((ViewStub) rootView.findViewById(R.id.desktop_keyboard_fun_viewstub)).inflate();
            mKeyboardFunView = new KeyboardFunView(view);
            mKeyboardFunView.setOnSubViewTouchListener(mEventListener);
        }
        mKeyboardFunView.show();
        mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
    }

    private void showKeyboardBaseView() {
        if (mKeyboardBaseView == null) {
            View view = ((ViewStub) rootView.findViewById(R.id.desktop_keyboard_base_viewstub)).inflate();
            mKeyboardBaseView = new KeyboardBaseView(view);
            mKeyboardBaseView.setOnSubViewClickListener(mEventListener);
        }
        mKeyboardBaseView.show();
        mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
    }

    /**
     * Runs through onPrepareView each time the operation popup is prepared, so items reflect the
     * current state. The session switch appears only when there is more than one user, the
     * rotation label follows the requested orientation, and host actions appear only in control
     * mode.
     */
    private void prepareOption(View view) {
        boolean flag = isControl();
        int usercount = mDesktopJni.EnumUsers().length;
        if (usercount > 1) {
            showSubView(view, R.id.change_remote_conversation);
        } else {
            hideSubView(view, R.id.change_remote_conversation);
        }
        //根据当前屏幕方向变化
        int orientation = mActivity.getRequestedOrientation();
        // Rotation counts as locked when the requested orientation is fixed portrait or fixed
        // landscape; the label then offers to turn rotation on.
        boolean flag1 = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? true : false;
        String strLock = (flag1 ? getString(R.string.comm_turn_on_screen_rotation) : getString(R.string.comm_turn_off_screen_rotation));
        ((TextView) view.findViewById(R.id.remote_option_lockscreen_textview)).setText(strLock);
        // In this method the control-mode items are only ever made visible, never hidden.
        if (flag) {
            showSubView(view, R.id.show_remote_desktop);
            showSubView(view, R.id.remote_desktop_showdesk_line);
            showSubView(view, R.id.restart_remote_host);
            showSubView(view, R.id.close_remote_host);
            showSubView(view, R.id.remote_desktop_shutdown_line);
        }
    }

    public static void showSubView(View view, int id) {
        view.findViewById(id).setVisibility(View.VISIBLE);
    }

    public static void hideSubView(View view, int id) {
        view.findViewById(id).setVisibility(View.GONE);
    }

    /**
     * The checkbox holds the current sound state, with checked meaning capture on. A tap stops
     * capture and switches the label to the turn-on text, or the reverse; the capture calls do
     * nothing while mSndJni is null.
     */
    public void switchVoice() {
        if (mCb_desktop_menu_voice_checkbox.isChecked()) {
            SoundStopCapture();
            Toast.makeText(mActivity,
                    getString(R.string.comm_sound_off),
                    Toast.LENGTH_SHORT).show();
            mTv_desktop_menu_voice.setText(getString(R.string.comm_sound_on));
            mCb_desktop_menu_voice_checkbox.setChecked(false);
        } else {
            SoundStartCapture();
            Toast.makeText(mActivity,
                    getString(R.string.comm_sound_on),
                    Toast.LENGTH_SHORT).show();
            mTv_desktop_menu_voice.setText(getString(R.string.comm_sound_off));
            mCb_desktop_menu_voice_checkbox.setChecked(true);
        }
    }

    /**
     * Handles one item of the operation popup and dismisses the popup afterwards, whichever branch
     * ran.
     */
    private void handleOption(View v) {
        Drawable dw;
        int id = v.getId();
        if (id == R.id.remote_option_close_mouse) {
            TextView tv = (TextView) v.findViewById(R.id.remote_option_close_mouse_textview);
            // Toggles the virtual mouse and swaps the item's text and left drawable. setBounds is
            // needed because setCompoundDrawables draws with the bounds already set on the
            // drawable.
            if (mouse.isShown()) {
                mouse.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.comm_turn_on_virtual_mouse));
                dw = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_openmouse);


            } else {
                mouse.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.comm_turn_off_virtual_mouse));
                dw = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_closemouse);
            }
            dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
            tv.setCompoundDrawables(dw, null, null, null);
        } else if (id == R.id.change_remote_conversation) {
            if (mConversationPopup == null) {
                mConversationPopup = new ConversationPopup(mActivity);
                mConversationPopup.setOnSubViewClickListener(mEventListener);
            }
            // The conversation popup gets the current user list each time and keeps its last
            // checked user id between shows.
            UserItem[] items = mDesktopJni.EnumUsers();
            int curId = mConversationPopup.getCurCheckedUserId();
            mConversationPopup.setData(curId, items);
            mConversationPopup.show(mDesktopView);
        } else if (id == R.id.remote_option_lockscreen) {
            // If rotation is locked (fixed portrait or landscape), it switches to USER rotation;
            // otherwise it locks to the orientation of the current configuration and updates the
            // icon to match.
            int orientation = mActivity.getRequestedOrientation();
            boolean flag = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? true : false;
            if (flag) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                Toast.makeText(mActivity,
                        getString(R.string.comm_screen_lock_removed),
                        Toast.LENGTH_SHORT).show();
                dw = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_lock_nomal_img_small);

            } else {
                dw = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_unlock_img_small);
                if (Configuration.ORIENTATION_LANDSCAPE == mActivity.getResources().getConfiguration().orientation) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Toast.makeText(mActivity, getString(R.string.comm_screen_locked),
                        Toast.LENGTH_SHORT).show();
            }
            dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
            TextView tv = (TextView) v.findViewById(R.id.remote_option_lockscreen_textview);
            tv.setCompoundDrawables(dw, null, null, null);
        } else if (id == R.id.show_remote_desktop) {//显示桌面
            // Sends D with LWIN held as a single hotkey.
            mDesktopJni.SendHotKeyMessage("D", "LWIN");
        } else if (id == R.id.lock_remote_desktop) {//锁定桌面
            mDesktopJni.SendWinL();
        } else if (id == R.id.restart_remote_host) {//远程重启
            // The toast appears right after the request is sent, whatever the host then does.
            mDesktopJni.RestartRemote();
            Toast.makeText(RemoteDesktopActivity.this,
                    getString(R.string.restart_sended),
                    Toast.LENGTH_SHORT).show();
        } else if (id == R.id.close_remote_host) {//远程关机
            mDesktopJni.ShutdownRemote();
            Toast.makeText(RemoteDesktopActivity.this,
                    getString(R.string.shutdown_sended),
                    Toast.LENGTH_SHORT).show();
        } else if (id == R.id.operation_gesture_guide) {//显示手势指南
            if (mMotionPopup == null) {
                mMotionPopup = new MotionPopup(mActivity);
                mMotionPopup.setOnSubViewClickListener(mEventListener);
            }
            mMotionPopup.show(mDesktopView);
        }
        mOpPopup.dismiss();
    }

    /**
     * Builds a fresh focusable popup from mouse_menu on every call, wires all eighteen items to
     * one MouseMenuClickEvent, and centres the popup over the desktop view.
     */
    private void showMouseMenuPopupWindow() {

        View view = View.inflate(mActivity, R.layout.mouse_menu, null);

        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Brings back the mouse hidden by OnBottomClick, whether the popup closes through an item
        // or any other way.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mouse.isShown())
                    mouse.setVisibility(View.VISIBLE);
            }
        });

        MouseMenuClickEvent menuClickEvent = new MouseMenuClickEvent();
        view.findViewById(R.id.ll_mouse_menu_copy).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_paste).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_delete).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_cut).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_check_all).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_revoke).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_return_desktop).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_switch_window).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_close_window).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_start_menu).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_run).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_lock_system).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_explorer).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_task_manager).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_ctrl_alt_del).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_save).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_screenshots).setOnClickListener(menuClickEvent);
        view.findViewById(R.id.ll_mouse_menu_search).setOnClickListener(menuClickEvent);

        mPopupWindow.setTouchable(true);
        // The interceptor returns false, so no touch is intercepted and touches take the popup's
        // normal path.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
        mPopupWindow.showAtLocation(mDesktopView, Gravity.CENTER, 0, 0);
    }

    private void handleMotion(View v) {
        int id = v.getId();
        if (R.id.btnClose == id) {
            mMotionPopup.dismiss();
        }
    }

    /**
     * The popup is dismissed for either button; only OK switches the session to the user checked
     * in the popup.
     */
    private void handleConversation(View v) {
        mConversationPopup.dismiss();
        int id = v.getId();
        if (R.id.btnClose == id) {

        } else if (R.id.btn_ok == id) {
            int userId = mConversationPopup.getCurCheckedUserId();
            mDesktopJni.SwitchUser("", userId);
        }
    }

    /**
     * Ignores reports with a non-positive width, height or bits per pixel; otherwise it resizes
     * the desktop rectangle and requests layout. It returns 0 in both cases.
     */
    @Override
    public int onDisplayChanged(int dispWidth, int dispHeight, int dispBPP) {
        Log.i(TAG, "<<<<< onDisplayChanged displaySize Width:" + dispWidth +
                "height:" + dispHeight);
        if (dispWidth <= 0 || dispHeight <= 0 || dispBPP <= 0) {
            return 0;
        }

        mDesktopView.updateDesktopRect(dispWidth, dispHeight);
        mDesktopView.requestLayout();
        return 0;
    }

    @Override
    public void OnScreenResolutionListReceived() {
        if (isControl()) {

        } else {

        }
    }

    @Override
    public int onSwitchScreenEvent(final int switchId) {
        // Returns 0 without acting on the switch id.
        return 0;
    }

    public void handleScreenSwitch(int switchId) {
        Toast.makeText(mActivity, "正在切换屏幕", Toast.LENGTH_LONG).show();
    }

    public void handleSessionSwitch(int switchId) {
        Toast.makeText(mActivity, "正在切换会话", Toast.LENGTH_LONG).show();
    }

    private void enableControl(boolean control) {
        if (control) mMode = MODE_CONTROL;
        else mMode = MODE_OBSERVE;
    }


    public boolean isControl() {
        return (MODE_CONTROL == mMode) ? true : false;
    }

    /**
     * In observe mode, the keyboard button on the collapsed bar is removed from the layout.
     */
    protected void onPrepareView(View rootView) {

        if (mMode == MODE_OBSERVE) {
            View keyboard = rootView.findViewById(R.id.remote_desktop_toolbar_keyboard);
            keyboard.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes one layer per press, in this order: the gesture popup; then the operation popup,
     * which also hides the toolbar; then the keyboard bar, through its pack-up button. The
     * activity finishes only when none of these is open.
     */
    @Override
    public void onBackPressed() {
        if (mMotionPopup != null && mMotionPopup.isShowing()) {
            mMotionPopup.dismiss();
        } else if (mOpPopup != null && mOpPopup.isShowing()) {
            mOpPopup.dismiss();
            mMenuToolBar.setVisibility(View.INVISIBLE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        } else if (mKeyboardCtrlView != null && mKeyboardCtrlView.isShow()) {
            clearKeyboardCtrlDown();
            // Goes through the pack-up click, so the same teardown runs as for the on-screen
            // button.
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_pack_up);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Releases each latched modifier and the more key by clicking its button again through
     * performSubViewClick. mKeyboardCtrlView must already be inflated, since it is dereferenced
     * without a check.
     */
    private void clearKeyboardCtrlDown() {
        if (mKeyboardCtrlView.isCtrlDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_ctrl);
        }
        if (mKeyboardCtrlView.isShiftDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_shift);
        }
        if (mKeyboardCtrlView.isAltDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_alt);
        }
        if (mKeyboardCtrlView.isWinDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_win);
        }
        if (mKeyboardCtrlView.isMoreDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_more_one);
        }
    }


    /**
     * Saves the requested orientation before switching to user rotation, so onPause can restore
     * it. Also keeps the screen on and restarts drawing, which onPause stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScreenOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDesktopView.startDraw();
        mDesktopView.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity.setRequestedOrientation(mScreenOrientation);
        mDesktopView.stopDraw();
    }

    /**
     * After a configuration change, the mouse is placed again from the new screen size: a small
     * mouse at the right side, 50 dp from the top, or a big mouse at the centre.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mouse.isSmall()) {
            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) - UIUtils.dp2px(95, mActivity));
            mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
        } else {
            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2 - UIUtils.dp2px(78, mActivity));
            mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2 - UIUtils.dp2px(78, mActivity));

        }
    }

    /**
     * Wires the toolbar chosen by mode: the more button only in control mode, the rotation button
     * only in observe mode. mTv_desktop_menu_voice must be looked up before onPrepareMenuTool,
     * which writes its label.
     */
    private void initMenuTool(View view) {
        mMenuToolBar.findViewById(R.id.desktop_menu_exit_viewgroup).setOnClickListener(mEventListener);
        mMenuToolBar.findViewById(R.id.desktop_menu_switchscreen_viewgroup).setOnClickListener(mEventListener);
        if (mMode == MODE_CONTROL)
            mMenuToolBar.findViewById(R.id.desktop_menu_more_viewgroup).setOnClickListener(mEventListener);
        if (mMode == MODE_OBSERVE) {
            mMenuToolBar.findViewById(R.id.rl_destop_option_screen_viewgroup).setOnClickListener(mEventListener);
            mTv_desktop_menu_lockscreen = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_lockscreen);
        }
        mTv_desktop_menu_voice = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_voice);
        onPrepareMenuTool(mMenuToolBar);
        mRl_desktop_menu_voice = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_voice_viewgroup);
        mRl_desktop_menu_voice.setOnClickListener(mEventListener);
    }

    private void onPrepareMenuTool(View view) {
        mCb_desktop_menu_voice_checkbox = (CheckBox) view.findViewById(R.id.desktop_menu_voice_checkbox);
        // On API level 9 and above, the checkbox starts checked and the sound plugin is connected.
        // The label is set to "关闭声音" (turn sound off), since sound is treated as on.
        if (Build.VERSION.SDK_INT >= 9) {
            mCb_desktop_menu_voice_checkbox.setEnabled(true);
            mCb_desktop_menu_voice_checkbox.setChecked(true);
            ConnectSoundPlugin();
            mTv_desktop_menu_voice.setText("关闭声音");
        } else {
            mCb_desktop_menu_voice_checkbox.setEnabled(false);
        }
        View view1 = view.findViewById(R.id.desktop_menu_switchscreen_viewgroup);
        // The switch-screen button appears only when the Jni reports more than one screen.
        int sc = mDesktopJni.GetScreenCount();
        if (sc > 1) {
            view1.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
        }
        // Observe mode has its own switch-user button, shown only when there is more than one
        // user. It opens the same conversation popup as the operation item.
        if (mMode == MODE_OBSERVE) {
            View view2 = view.findViewById(R.id.desktop_option_switchuser);
            int usercount = mDesktopJni.EnumUsers().length;
            if (usercount > 1) {
                view2.setVisibility(View.VISIBLE);
            } else {
                view2.setVisibility(View.GONE);
            }
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mConversationPopup == null) {
                        mConversationPopup = new ConversationPopup(mActivity);
                        mConversationPopup.setOnSubViewClickListener(mEventListener);
                    }
                    UserItem[] items = mDesktopJni.EnumUsers();
                    int curId = mConversationPopup.getCurCheckedUserId();
                    mConversationPopup.setData(curId, items);
                    mConversationPopup.show(mDesktopView);
                }
            });
        }
    }

    /**
     * Every touch still reaches super; this method only watches ACTION_DOWN. If the keyboard bar
     * exists but is hidden, or if the toolbar is showing, a press outside the toolbar's hit
     * rectangle collapses it to the pop bar.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int event = ev.getAction();
        // Masking strips the pointer index bits from the action value before it is compared.
        int action = event & MotionEvent.ACTION_MASK;

        if (((mKeyboardCtrlView != null && (!mKeyboardCtrlView.isShow()))
                && action == MotionEvent.ACTION_DOWN)
                || (mMenuToolBar.isShown() && action == MotionEvent.ACTION_DOWN)) {
            mMenuToolBar.getHitRect(temp);
            if (!temp.contains((int) ev.getX(), (int) ev.getY())) {
                mMenuToolBar.setVisibility(View.INVISIBLE);
                mMenuPopBar.setVisibility(View.VISIBLE);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        // A single tap on the desktop collapses the toolbar, unless the keyboard bar is showing,
        // in which case the toolbar is left as it is while typing.
        if (mKeyboardCtrlView == null || (mKeyboardCtrlView != null && (!mKeyboardCtrlView.isShow()))) {
            mMenuToolBar.setVisibility(View.GONE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        }
        e.getRawX();
        e.getRawY();
    }

    private void initMenuPop(View view) {
        mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_header).setOnClickListener(mEventListener);
        mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_keyboard).setOnClickListener(mEventListener);
    }

    /**
     * Connects at most once: it returns early once mSndJni exists, and does nothing unless both
     * address and session are non-empty. bConnect holds the result of ConnectPlugin.
     */
    private void ConnectSoundPlugin() {
        if (mSndJni != null) return;
        if (address != null &&
                session != null &&
                !"".equals(address) &&
                !"".equals(session)) {
            mSndJni = new RemoteSoundChatJni();
            mSndListener = new SoundListener();
            mSndJni.addRemoteSoundChatListener(mSndListener);
            PluginParam param = new PluginParam();
            param.setAddress(address);
            param.setSession(session);
            bConnect = mSndJni.ConnectPlugin(param);
            Log.i(TAG, "bConnect: " + bConnect + "address : " + address);
        }
    }

    public void SoundStartCapture() {
        if (mSndJni != null)
            mSndJni.startCapture();
    }

    public void SoundStopCapture() {

        if (mSndJni != null)
            mSndJni.stopCapture();
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed before the desktop plugin is cancelled; then the operation
        // popup and the sound plugin are released, and exitRemote is set.
        if (mDesktopJni != null) {
            mDesktopJni.removeRemoteDesktopListener(this);
            mDesktopJni.removeConnectorListener(this);
            mDesktopJni.CancelPlugin();
        }
        if (mOpPopup != null) mOpPopup.dismiss();
        CancelSndJni();
        exitRemote = true;
        super.onDestroy();
    }

    public void CancelSndJni() {
        // Runs only after a successful connect. mSndJni is then cleared, so a second call does
        // nothing.
        if (mSndJni != null && bConnect) {
            Log.i(TAG, "CancelSndJni");
            mSndJni.removeRemoteSoundChatListener(mSndListener);
            mSndJni.stopCapture();
            mSndJni.CancelPlugin();
            mSndJni = null;
        }
    }

    /**
     * Routes every event by identity. Direct clicks are matched by view id; sub-view callbacks are
     * matched by comparing the sender tag with the stored popups and keyboard holders, and each
     * match calls the corresponding handle method.
     */
    private class EventListener implements View.OnClickListener,
            OnPrepareViewDelegate, OnSubViewClickListener,
            OnSubViewTouchListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.remote_desktop_toolbar_header) {
                mMenuToolBar.setVisibility(View.VISIBLE);
                mMenuPopBar.setVisibility(View.INVISIBLE);
            } else if (id == R.id.remote_desktop_toolbar_keyboard) {
                showSoftInput(mDesktopView);
                showKeyboardCtrlView();
                mMenuPopBar.setVisibility(View.GONE);
            } else if (id == R.id.desktop_menu_exit_viewgroup) {
                onBackPressed();
            } else if (id == R.id.desktop_menu_voice_viewgroup) {
                switchVoice();
            } else if (id == R.id.desktop_menu_switchscreen_viewgroup) {
                switchScreen();
            } else if (id == R.id.desktop_menu_more_viewgroup) {
                if (mOpPopup == null) {
                    // Created once, with this listener as both prepare delegate and click
                    // listener, so prepareOption runs through onPrepareView and item clicks reach
                    // handleOption.
                    mOpPopup = new OperationXmlPopup(mActivity);
                    mOpPopup.setOnPrepareViewDelegate(mEventListener);
                    mOpPopup.setOnSubViewClickListener(mEventListener);
                }
                mOpPopup.show(mDesktopView);
            } else if (id == R.id.remote_desktop_view) {
            } else if (id == R.id.rl_destop_option_screen_viewgroup) {
                // The same rotation toggle as the operation popup item, here for the observe
                // toolbar; it updates the toolbar icon and label instead of a drawable.
                int orientation = mActivity.getRequestedOrientation();
                boolean flag = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? true : false;
                View v_iv = mMenuToolBar.findViewById(R.id.desktop_option_screen_lock);
                if (flag) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    Toast.makeText(mActivity,
                            getString(R.string.comm_screen_lock_removed),
                            Toast.LENGTH_SHORT).show();
                    v_iv.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenlock);
                    mTv_desktop_menu_lockscreen.setText(getString(R.string.comm_turn_off_screen_rotation));
                } else {
                    v_iv.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenunlock);
                    if (Configuration.ORIENTATION_LANDSCAPE == mActivity.getResources().getConfiguration().orientation) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mTv_desktop_menu_lockscreen.setText(getString(R.string.comm_turn_on_screen_rotation));
                    Toast.makeText(mActivity,
                            getString(R.string.comm_screen_locked),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onPrepareView(Object tag, View view) {
            // Only the operation popup is prepared; any other tag is ignored.
            if (tag == mOpPopup) {
                prepareOption(view);
            }
        }

        @Override
        public void onSubViewClick(Object tag, View v) {
            if (tag == mOpPopup) {
                handleOption(v);
            } else if (tag == mMotionPopup) {
                handleMotion(v);
            } else if (tag == mConversationPopup) {
                handleConversation(v);
            } else if (tag == mKeyboardCtrlView) {
                handleKeyboardCtrl(v);
            } else if (tag == mKeyboardBaseView) {
                handleKeyboardBase(v);
            }
        }

        @Override
        public boolean onSubViewTouch(Object tag, View v, MotionEvent event) {
            // Only touches from the function panel are handled; any other tag reports false.
            if (tag == mKeyboardFunView) {
                return handleKeyboardFunKey(v, event);
            }
            return false;
        }
    }

    /**
     * Maps each mouse-menu item to a key or key combination on the host and dismisses the popup
     * after any click. SendHotKeyMessage takes the key first and the modifier second.
     */
    class MouseMenuClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_mouse_menu_copy) {
                mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_paste) {
                mDesktopJni.SendHotKeyMessage("v", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_delete) {
                mDesktopJni.SendKeyDown("delete", 0);
                mDesktopJni.SendKeyUp("delete", 0);
            } else if (id == R.id.ll_mouse_menu_cut) {
                mDesktopJni.SendHotKeyMessage("x", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_check_all) {
                mDesktopJni.SendHotKeyMessage("a", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_revoke) {
                mDesktopJni.SendHotKeyMessage("z", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_return_desktop) {
                mDesktopJni.SendHotKeyMessage("d", "LWIN");
            } else if (id == R.id.ll_mouse_menu_switch_window) {
                mDesktopJni.SendHotKeyMessage("tab", "LWIN");
            } else if (id == R.id.ll_mouse_menu_close_window) {
                mDesktopJni.SendHotKeyMessage("F4", "LALT");
            } else if (id == R.id.ll_mouse_menu_start_menu) {
                mDesktopJni.SendKeyDown("LWIN", 0);
                mDesktopJni.SendKeyUp("LWIN", 0);
            } else if (id == R.id.ll_mouse_menu_run) {
                mDesktopJni.SendHotKeyMessage("r", "LWIN");
            } else if (id == R.id.ll_mouse_menu_lock_system) {
                mDesktopJni.SendHotKeyMessage("l", "LWIN");
            } else if (id == R.id.ll_mouse_menu_explorer) {
                mDesktopJni.SendHotKeyMessage("e", "LWIN");
            } else if (id == R.id.ll_mouse_menu_task_manager) {
                // Ctrl, Shift and Escape are pressed in that order and released in reverse, so
                // both modifiers stay held while Escape goes down and up.
                mDesktopJni.SendKeyDown("LCONTROL", 0);
                mDesktopJni.SendKeyDown("LSHIFT", 0);
                mDesktopJni.SendKeyDown("ESCAPE", 0);
                mDesktopJni.SendKeyUp("ESCAPE", 0);
                mDesktopJni.SendKeyUp("LSHIFT", 0);
                mDesktopJni.SendKeyUp("LCONTROL", 0);
            } else if (id == R.id.ll_mouse_menu_ctrl_alt_del) {
                // Ctrl, Alt and Delete follow the same press order and reverse release as the
                // chord above.
                mDesktopJni.SendKeyDown("LCONTROL", 0);
                mDesktopJni.SendKeyDown("LALT", 0);
                mDesktopJni.SendKeyDown("DELETE", 0);
                mDesktopJni.SendKeyUp("DELETE", 0);
                mDesktopJni.SendKeyUp("LALT", 0);
                mDesktopJni.SendKeyUp("LCONTROL", 0);
            } else if (id == R.id.ll_mouse_menu_save) {
                mDesktopJni.SendHotKeyMessage("s", "LCONTROL");
            } else if (id == R.id.ll_mouse_menu_screenshots) {
                mDesktopJni.SendHotKeyMessage("SNAPSHOT", "LALT");
            } else if (id == R.id.ll_mouse_menu_search) {
                mDesktopJni.SendHotKeyMessage("q", "LWIN");
            }

            // Dismisses the popup built by the latest showMouseMenuPopupWindow call, which
            // triggers its dismiss listener and shows the mouse again.
            mPopupWindow.dismiss();
        }

    }

}
