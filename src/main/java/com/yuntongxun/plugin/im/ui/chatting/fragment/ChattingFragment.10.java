package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.NetWorkUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.LocSCreateShareLocationRoomResponse;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.listview.ChattingHeaderAdapter;
import com.yuntongxun.plugin.im.ui.chatting.listview.ChattingHeaderBean;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter>
        implements AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener, IChattingView,
        GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble,
        SensorController.OnSensorCallbackListener,ChattingListAdapter.OnChattingMsgListener, IMChattingHelper.OnDownLoadListener
        , ChattingReEditeClickListener {
    /**
     * Static, so this and mRecipients and locationRoomNoCurrent are shared by every instance;
     * opening another chat overwrites them.
     */
    public static boolean isClickLocationTxtRow = false;
    private static String mRecipients;
    public boolean mIsDraging = false;

    private RXEmployee employee;

    private String mUsername;

    private ChattingListAdapter mChattingAdapter;
    private PowerManager.WakeLock wakeLock;
    private boolean isWakeLockHolde;
    private static String locationRoomNoCurrent;
    private long mOnSensorEventTime;

    private int PROXIMITY_SCREEN_OFF_WAKE_LOCK;

    private PopupWindow mPopWindow;
    private ImageView chatting_first_header_left_iv;
    private ImageView chatting_first_header_right_arrow_iv;
    private View chatting_first_header_right_arrow_fy;
    private TextView chatting_first_header_center_tv;
    private TextView chatting_first_header_right_num_tv;
    private FrameLayout locationShare_tv;
    private PopupWindow mPopupWindow;
    private ChattingHeaderAdapter chattingHeaderAdapter;
    private List<ChattingHeaderBean> chattingHeaderBeanList;
    private boolean isShowPopupWindow;
    private static class SmoothScrollToPosition {

        /**
         * The smooth argument is only logged; both helpers always jump directly.
         */
        static void setSelectionFromTop(final ListView mList, int position, int y, boolean smooth) {
            if (mList == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelectionFromTop position " + position + " smooth " + smooth);
            mList.setItemChecked(position, true);
            mList.setSelectionFromTop(position, y);
        }

        static void setSelection(final ListView mList, int position, boolean smooth) {
            if (mList == null) {
                return;
            }
            LogUtil.i("RongXin.ChattingFragment", "setSelection position " + position + " smooth " + smooth);
            mList.setItemChecked(position, true);
            mList.setSelection(position);
        }

        static void smoothScrollToPosition(final ListView mList, final int position) {
            // If the target is 10 or more rows above the first visible row, the list first jumps
            // toward it. For example, with the first visible row at 50 and position 5, it selects
            // row 10. The smooth scroll is posted so it runs after the list has laid out the new
            // selection.
            if (mList.getFirstVisiblePosition() - position >= 10) {
                if (position < 10) {
                    mList.setSelection(10);
                }
            }
            mList.setSelection(position);
            mList.post(new Runnable() {
                @Override
                public void run() {
                    mList.smoothScrollToPosition(position);
                }
            });
        }
    }

    private void setBackGround(View view) {
        RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(mRecipients);
        if (setting != null) {
            String background = setting.getBackground();
            if (background == null) {
                return;
            }
            // A value starting with "#" is a colour string as Color.parseColor accepts it. A value
            // starting with "/" is an absolute image path. Any other value, a missing setting, or
            // a null background leaves the view's background unchanged.
            if (background.startsWith("#")) {
                int backgroundColor = Color.parseColor(background);
                view.setBackgroundColor(backgroundColor);
            }else if(background.startsWith("/")) {
                Bitmap bitmap = BitmapFactory.decodeFile(background);
                // An unreadable or missing file decodes to null, and the current background is
                // kept.
                if(bitmap!= null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                }
            }
        }
    }

    public void setScreenEnable(boolean isOn) {
        // Turning the screen off acquires the proximity wake lock only when none exists, so
        // repeated sensor events never stack acquisitions. Turning it on releases the lock and
        // drops it, so the next off event creates a fresh one.
        if (!isOn) {
            if (null == wakeLock) {
                isWakeLockHolde = true;
                PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "screen Lock");
                wakeLock.acquire();
            }
        } else {
            if (null != wakeLock && wakeLock.isHeld()) {
                isWakeLockHolde = false;
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    public void onSensorEvent(boolean isOn) {
        // Screen and speaker follow the proximity sensor only while a voice message is playing (a
        // position of -1 means none). Events closer than 500 ms to mOnSensorEventTime skip the
        // screen change but still reach the speaker routing below.
        if (MediaPlayTools.getInstance().mVoicePosition != -1) {
            if (BackwardSupportUtil.currentTicks() - mOnSensorEventTime < 500) {
                LogUtil.e("RongXin.ChattingFragment", "onSensorEvent time interval too small");
            } else {
                LogUtil.d("RongXin.ChattingFragment", "onSensorEvent, isOn: " + isOn);
                setScreenEnable(isOn);
            }
            boolean speakerSetting =
                    ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(),
                            (Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getDefaultValue());
            // When the headset setting is on, audio routing is left as the user chose it, whatever
            // the sensor says.
            if (speakerSetting) {
                return;
            }
            MediaPlayTools.getInstance().setSpeakerOn(isOn);
        }
    }

    public void doPreviewPhoto(String imagePath) {
        Intent preview = new Intent();
        preview.setClassName(getActivity(), "com.yuntongxun.plugin.gallery.ui.ImagePreviewActivity");
        preview.putExtra("image_path", imagePath);
        // Request code 3021 identifies the preview result when it returns.
        startActivityForResult(preview, 3021);
    }

    @Override
    public void onDragging() {
        super.onDragging();
        mIsDraging = true;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        mIsDraging = false;
    }


    private void showCallDialog() {
        String mobile;
        // Without a loaded employee, the recipient id itself is shown as the number to call.
        if (employee == null) {
            mobile = mRecipients;
        } else {
            mobile = employee.getMtel();
        }

        new RXAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.ytx_call_dialog, mobile))
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleSystemCall();
                    }
                })
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    private void handleSystemCall() {
        String call = Manifest.permission.CALL_PHONE;
        // Without CALL_PHONE, only the permission request (code 32) is made, and no call is placed
        // on this tap.
        if (EasyPermissionsEx.hasPermissions(getContext(), call)) {
            IMPluginManager.getManager().onImBindViewListener.onStartSystemCall(getActivity(), mRecipients
                    , mUsername);
        } else {
            EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationalePhoneState), 32, call);

        }
    }

    private void getLocationRoomByUser() {
        IMRequestUtils.getLocationRoomByUser(ECPreferences.getSharedPreferences().
                        getString("config_rest_host", ""),
                ECPreferences.getSharedPreferences().getString("config_appid", ""),
                ECPreferences.getSharedPreferences().
                        getString("config_apptoken", ""),
                AppMgr.getUserId(), mRecipients,
                new retrofit2.Callback<LocSCreateShareLocationRoomResponse>() {
            @Override
            public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                LogUtil.d("RongXin.ChattingFragment", "getLocationRoomByUser [onResponse] " + response);
                // Status "000000" is the success code. A non-empty room list shows the
                // location-share header (flag 1) for the first room and marks the location row
                // clickable. An empty list removes that header. On network failure nothing
                // changes.
                if (response == null || response.body() == null) {
                    return;
                }
                LocSCreateShareLocationRoomResponse tempBody = response.body();
                if (tempBody == null) return;
                if (tempBody.getStatusCode().equals("000000")) {
                    List<LocSCreateShareLocationRoomResponse.DataBean> listData = tempBody.getData();
                    if (listData != null && listData.size() > 0) {
                        // The header views exist only after initFirstHeader, so a response
                        // arriving earlier is dropped.
                        if (null != locationShare_tv) {
                            isClickLocationTxtRow = true;
                            mChattingAdapter.notifyChange();
                            LocSCreateShareLocationRoomResponse.DataBean bean = listData.get(0);
                            add_Or_remove_HeaderItem(true, getString(R.string.comm_loc_share), R.drawable.im_location_share_visible_left, 1,
                                    bean.getLocationRoomNoX());
                            if (bean != null) {
                                locationRoomNoCurrent = bean.getLocationRoomNoX();
                            }
                        }
                    }else {
                        hideHeader(false, 1);
                        isClickLocationTxtRow = false;
                        mChattingAdapter.notifyChange();
                    }

                } else {
                    LogUtil.d("RongXin.ChattingFragment", tempBody.getStatusMsg() + tempBody.getStatusCode());
                }
            }

            @Override
            public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {
            }
        });
    }

    private void quitShareLocationRoom(final String locationRoomNo) {
        LogUtil.d("RongXin.ChattingFragment", "quitShareLocationRoom locationRoomNo: " + locationRoomNo);
        // Offline or with no room number, this returns without sending anything and keeps
        // locationRoomNoCurrent.
        if(!NetWorkUtils.IsNetWorkEnable(getActivity())){
            return;
        }
        if (TextUtils.isEmpty(locationRoomNo)) {
            return;
        }
        IMRequestUtils.quitShareLocationRoom(ECPreferences.getSharedPreferences().
                        getString("config_rest_host", ""),
                ECPreferences.getSharedPreferences().getString("config_appid", ""),
                ECPreferences.getSharedPreferences().
                        getString("config_apptoken", ""),
                AppMgr.getUserId(), locationRoomNo,
                new retrofit2.Callback<LocSCreateShareLocationRoomResponse>() {
            @Override
            public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                LogUtil.d("RongXin.ChattingFragment", "quitShareLocationRoom [onResponse] " + response);
                if (response == null || response.body() == null) {
                    return;
                }
                LocSCreateShareLocationRoomResponse tempBody = response.body();
                if (tempBody == null) return;
                if (tempBody.getStatusCode().equals("000000")) {
                    LogUtil.d("RongXin.ChattingFragment", "quitShareLocationRoom success");
                } else {
                    LogUtil.d("RongXin.ChattingFragment", tempBody.getStatusMsg() + tempBody.getStatusCode());
                }
            }

            @Override
            public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {

            }
        });
        // The current room is cleared as soon as the request is sent, without waiting for the
        // server's reply.
        locationRoomNoCurrent = "";

    }


    private void setTv_is_can_speak_hint(boolean isNotspeak, boolean isCanspeak) {
        if(getChattingFooter() ==null){
            return;
        }
        // When both flags are false, the footer swallows touches so nothing can be typed, and a
        // speak-restriction hint is shown as header flag 5. Any other combination re-enables input
        // and removes the hint.
        if (!isCanspeak && !isNotspeak) {
            getChattingFooter().setOnInterceptTouchEvent(true);
            add_Or_remove_HeaderItem(true, getContext().getString(R.string.im_group_member_is_can_speak_hint), 0, 5, "");
        } else {
            getChattingFooter().setOnInterceptTouchEvent(false);
            hideHeader(false, 5);
        }


    }

    private void initPopupWindow() {
        View timeView = LayoutInflater.from(getContext()).inflate(R.layout.chatting_header_container_popuview, null);
        RecyclerView recyclerView = (RecyclerView) timeView.findViewById(R.id.chatting_header_ry);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        chattingHeaderAdapter = new ChattingHeaderAdapter();
        recyclerView.setAdapter(chattingHeaderAdapter);
        mPopWindow = new PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable together let a tap outside the popup dismiss it, which
        // runs the listener below.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal clears the open flag and turns the arrow back from 90 to 0 degrees,
                // matching the rotation applied when it opened.
                isShowPopupWindow = false;
                rotateAnim(chatting_first_header_right_arrow_iv, 90f, 0f);
            }
        });
    }

    private void showHeaderPopup() {
        isShowPopupWindow = true;
        if (mPopWindow != null && locationShare_tv != null) {
            mPopWindow.showAsDropDown(locationShare_tv);
            mPopWindow.setFocusable(true);
            notifyHeaderAdapter(chattingHeaderBeanList);
            chattingHeaderAdapter.setOnItemClickListern(new ChattingHeaderAdapter.OnItemClickListern() {
                @Override
                public void onItemClick(ChattingHeaderBean beanItem) {
                    // The popup is dismissed before navigating, so its dismiss listener resets the
                    // arrow and flag.
                    mPopWindow.dismiss();
                    goActivityByFlag(beanItem);
                }
            });
        }

    }

    /**
     * 增加删除HEADER View
     *
     * @param isAdd
     * @param txtString
     * @param imgUrlID
     * @param flag
     * @param locationRoomNo
     */
    private void add_Or_remove_HeaderItem(boolean isAdd, String txtString, int imgUrlID, int flag, String locationRoomNo) {
        ChattingHeaderBean chattingHeaderBean = null;
        // Each flag has at most one item. Adding an existing flag updates its title and room
        // number in place, keeping its position and icon. So a repeated location-share result
        // never duplicates the row.
        if (isAdd) {
            for (ChattingHeaderBean tempBean : chattingHeaderBeanList
            ) {
                if (tempBean.getFlag() == flag) {
                    chattingHeaderBean = tempBean;
                    break;
                }
            }
            if (chattingHeaderBean == null) {
                chattingHeaderBean = new ChattingHeaderBean();
                chattingHeaderBean.setTitle(txtString);
                chattingHeaderBean.setResId(imgUrlID);
                chattingHeaderBean.setFlag(flag);
                chattingHeaderBean.setLocationRoomNoX(locationRoomNo);
                chattingHeaderBeanList.add(chattingHeaderBean);
            } else {
                chattingHeaderBean.setTitle(txtString);
                chattingHeaderBean.setLocationRoomNoX(locationRoomNo);
            }
        } else {
            for (ChattingHeaderBean temp : chattingHeaderBeanList
            ) {
                if (temp.getFlag() == flag) {
                    chattingHeaderBean = temp;
                    break;
                }
            }
            if (chattingHeaderBean != null && chattingHeaderBeanList.contains(chattingHeaderBean)) {
                chattingHeaderBeanList.remove(chattingHeaderBean);
            }
        }
        // The header bar always shows item 0. The arrow and count appear only when there are two
        // or more items, and the count is the total including the first, so three items show "+3".
        // An empty list hides the whole header.
        int tempSize = chattingHeaderBeanList.size();
        if (tempSize >= 1) {
            if (tempSize == 1) {
                chatting_first_header_right_arrow_fy.setVisibility(View.INVISIBLE);
            } else {
                chatting_first_header_right_num_tv.setText("+" + tempSize);
                chatting_first_header_right_arrow_fy.setVisibility(View.VISIBLE);
            }
            // The click listeners are rebound on every change, so the bar click always targets
            // whatever is item 0 at that moment.
            chatting_first_header_right_arrow_fy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        rotateAnim(chatting_first_header_right_arrow_iv, 0f, 90f);
                        showHeaderPopup();
                    }
                }
            });
            chattingHeaderBean = chattingHeaderBeanList.get(0);
            chatting_first_header_left_iv.setBackgroundResource(chattingHeaderBean.getResId());
            chatting_first_header_center_tv.setText(chattingHeaderBean.getTitle());
            final ChattingHeaderBean tempBean = chattingHeaderBean;
            locationShare_tv.setVisibility(View.VISIBLE);
            locationShare_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goActivityByFlag(tempBean);
                }
            });
            // If the popup is open while items change, its list is rebuilt so it stays in step
            // with the header.
            if (isShowPopupWindow) {
                notifyHeaderAdapter(chattingHeaderBeanList);
            }

        } else {
            locationShare_tv.setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏顶部header
     *
     * @param isGone
     * @param headerFlag
     */
    private void hideHeader(boolean isGone, int headerFlag) {
        add_Or_remove_HeaderItem(false, "", 0, headerFlag, "");
    }

    /**
     * 初始化首个header
     */
    private void initFirstHeader() {
        locationShare_tv = (FrameLayout) findViewById(R.id.locationShare_tv);
        chatting_first_header_left_iv = (ImageView) findViewById(R.id.chatting_first_header_left_iv);
        chatting_first_header_right_arrow_iv = (ImageView) findViewById(R.id.chatting_first_header_right_arrow_iv);
        chatting_first_header_center_tv = (TextView) findViewById(R.id.chatting_first_header_center_tv);
        chatting_first_header_right_arrow_fy = findViewById(R.id.chatting_first_header_right_arrow_fy);
        chatting_first_header_right_num_tv = (TextView) findViewById(R.id.chatting_first_header_right_num_tv);
        // The arrow stays hidden until a second header item exists. This method must run before
        // any header item is added, since adding touches these views.
        chatting_first_header_right_arrow_fy.setVisibility(View.INVISIBLE);
        initPopupWindow();
    }

    /**
     * 执行跳转的
     *
     * @param clickAction
     */
    private void goActivityByFlag(ChattingHeaderBean clickAction) {
        if (clickAction == null) return;
        int flag = clickAction.getFlag();
        switch (flag) {
            case 1:
                // Flag 1 joins the location room stored on the item, and it does nothing without
                // one. The location screen opens on any server response, whatever its status code.
                if(TextUtil.isEmpty(clickAction.getLocationRoomNoX())){
                    return;
                }
                IMRequestUtils.joinShareLocationRoom(ECPreferences.getSharedPreferences().
                                getString("config_rest_host", ""),
                        ECPreferences.getSharedPreferences().getString("config_appid", ""),
                        ECPreferences.getSharedPreferences().
                                getString("config_apptoken", ""),
                        AppMgr.getUserId(), clickAction.getLocationRoomNoX(),
                        new retrofit2.Callback<LocSCreateShareLocationRoomResponse>() {
                    @Override
                    public void onResponse(Call<LocSCreateShareLocationRoomResponse> call, Response<LocSCreateShareLocationRoomResponse> response) {
                        handleLocation(getContext(), isPeerChat());
                    }

                    @Override
                    public void onFailure(Call<LocSCreateShareLocationRoomResponse> call, Throwable t) {

                    }
                });

                break;
            case 2:
                // Flag 2 opens a group conference, unless a meeting is already running. Other
                // flags, such as the speak hint (5), do nothing on click.
                if (RongXinApplicationContext.isMeeting) {
                    ConfToasty.normal(getString(R.string.comm_is_inmeeting));
                } else {
                    IMPluginManager.getManager().getOnGroupmeetListerner().goToConfMeeting(getActivity(), mRecipients);
                }
                break;
            default:
                break;


        }
    }

    /**
     * 旋转箭头动画
     *
     * @param view
     * @param fromD
     * @param endD
     */
    private void rotateAnim(View view, float fromD, float endD) {
        RotateAnimation rotate = new RotateAnimation(fromD,
                endD, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the arrow at the end angle; otherwise it would snap back when the 300
        // ms rotation ends.
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }

    private void notifyHeaderAdapter(List<ChattingHeaderBean> chattingHeaderBeanList) {
        int tempSize = chattingHeaderBeanList.size();
        // The popup lists every item except index 0, because the header bar itself already shows
        // the first item. With three items, the popup gets items 1 and 2.
        List<ChattingHeaderBean> headerTempBeanList = new ArrayList<>(tempSize - 1);
        for (int index = 0; index < tempSize; index++) {
            if (index != 0) {
                headerTempBeanList.add(chattingHeaderBeanList.get(index));
            }
        }
        chattingHeaderAdapter.setChattingHeaderBeanList(headerTempBeanList);
    }

    public interface OnChattingAttachListener {


        boolean onPanelItemClick(int value, int item, String userName);

        /**
         * 输入键盘PanelItem操作项
         *
         * @param conversation 是否为群对话会话   true 群聊   false 私聊
         * @return
         */
        List<AppPanelControl.Item> onGetPanelValue(boolean conversation);


    }

    @Override
    public void onSyncGroup() {

    }

    @Override
    public void onError(ECError error) {

    }

    @Override
    public boolean hasActionBar() {
        return true;
    }
}
