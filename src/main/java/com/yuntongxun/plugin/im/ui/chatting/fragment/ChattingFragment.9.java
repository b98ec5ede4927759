package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.tools.SensorController;
import com.yuntongxun.plugin.emoji.EmojiconEditText;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.ChattingReEditeClickListener;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.LocSCreateShareLocationRoomResponse;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.LocationShareActivity;
import com.yuntongxun.plugin.im.ui.chatting.dialog.BottomSheetDialog;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;
import com.yuntongxun.plugin.im.ui.chatting.view.IndicatorView;
import com.yuntongxun.plugin.im.ui.chatting.view.WrapContentHeightViewPager;
import com.yuntongxun.plugin.im.ui.chatting.vp.EmojiVpAdapter;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.location.util.TencentLocationUtil;
import com.yuntongxun.plugin.uikit.util.EmoticonUtil;
import com.yuntongxun.plugin.uikit.view.EmojiGrid;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChattingFragment extends CCPFragment<IChattingView, ChattingPresenter> implements AbsListView.OnScrollListener, GroupMemberService.OnSynsGroupMemberListener, IChattingView, GroupService.Callback, ActionMenu.OnActionMenuItemSelectedListener, MessagePageAble, SensorController.OnSensorCallbackListener, ChattingListAdapter.OnChattingMsgListener, IMChattingHelper.OnDownLoadListener, ChattingReEditeClickListener {

    /**
     * Static, so the static location helpers can read it without an instance. It is shared by
     * every instance of this fragment.
     */
    private static String mRecipients;
    private View contentView;
    private EmojiconEditText ed_input; //编辑框
    private WrapContentHeightViewPager vpEmoji;
    private IndicatorView indEmoji;
    private ImageView iv_send;
    private ImageView iv_emoji;
    private BottomSheetDialog mBottomSheetDialog;
    private boolean isFileTransfer;
    private RelativeLayout mRlBottomLayout;
    private LinearLayout mContentLayout;
    private LinearLayout mLlEmotion;
    private View mask;
    private RXConversation draftrxConversation;


    public CCPChattingFooter2 mChattingFooter;
    private ChattingListAdapter mChattingAdapter;
    private List<EmojiGrid> emojiGrids;

    class onEmojiItemClick implements EmojiGrid.OnEmojiItemClickListener {
        @Override
        public void onEmojiItemClick(int page, String unicode) {
            CCPChattingFooter2.input(ed_input, unicode);
        }

        @Override
        public void onEmojiDelClick() {
            if (ed_input != null && ed_input.getInputConnection() != null) {
                // A down/up pair of DEL key events deletes one character the same way a hardware
                // backspace would. Nothing happens while the editor has no input connection.
                ed_input.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ed_input.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }

    }

    public static void handleLocation(Context context, boolean isPeerChat) {
        // The permission set depends on Android Q, and the same choice is used for both the check
        // and the request.
        if (EasyPermissionsEx.hasPermissions(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionActivity.needPermissionsLocationsQ : PermissionActivity.needPermissionsLocations)) {
            goToLocationShareMap(context, mRecipients, isPeerChat);
        } else {
            // 33: 定位权限请求码
            EasyPermissionsEx.requestPermissions(context, context.getString(R.string.rationaleLocation), 33, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? PermissionActivity.needPermissionsLocationsQ : PermissionActivity.needPermissionsLocations);
        }
    }

    private static void goToLocationShareMap(Context context, final String recipients, final boolean isPeerChat) {
        final String REST_HOST = ECPreferences.getSharedPreferences().getString("config_rest_host", "");
        final String APP_ID = ECPreferences.getSharedPreferences().getString("config_appid", "");
        final String APP_TOKEN = ECPreferences.getSharedPreferences().getString("config_apptoken", "");
        // Looks up an existing location room for this user and recipients. If one is found, it is
        // joined before the map opens; otherwise the map opens with an empty room number. A
        // network failure opens nothing.
        IMRequestUtils.getLocationRoomByUser(REST_HOST, APP_ID, APP_TOKEN, AppMgr.getUserId(), recipients, new retrofit2.Callback <LocSCreateShareLocationRoomResponse>() {
            @Override
            public void onResponse(Call <LocSCreateShareLocationRoomResponse> call, Response <LocSCreateShareLocationRoomResponse> response) {
                if (response != null && response.body() != null) {
                    LocSCreateShareLocationRoomResponse mShareLocationRoomResponse = response.body();
                    if (mShareLocationRoomResponse != null) {
                        if (mShareLocationRoomResponse.getStatusCode().equals("000000")) {
                            List <LocSCreateShareLocationRoomResponse.DataBean> dataList = mShareLocationRoomResponse.getData();
                            if (dataList != null && dataList.size() > 0) {
                                // Only the first room in the list is used.
                                final String locationRoomNo = dataList.get(0).getLocationRoomNoX();
                                IMRequestUtils.joinShareLocationRoom(REST_HOST, APP_ID, APP_TOKEN, AppMgr.getUserId(), locationRoomNo, new retrofit2.Callback <LocSCreateShareLocationRoomResponse>() {
                                    @Override
                                    public void onResponse(Call <LocSCreateShareLocationRoomResponse> call, Response <LocSCreateShareLocationRoomResponse> response) {
                                        // Runs on any join response; the join status is not
                                        // checked before opening the map.
                                        goLocationShareActivity(context, recipients, isPeerChat, locationRoomNo);
                                    }

                                    @Override
                                    public void onFailure(Call <LocSCreateShareLocationRoomResponse> call, Throwable t) {

                                    }
                                });
                            } else {
                                goLocationShareActivity(context, recipients, isPeerChat, "");
                            }
                        } else {
                            goLocationShareActivity(context, recipients, isPeerChat, "");
                            LogUtil.d("RongXin.ChattingFragment", mShareLocationRoomResponse.getStatusMsg() + mShareLocationRoomResponse.getStatusCode());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call <LocSCreateShareLocationRoomResponse> call, Throwable t) {
            }
        });
    }

    private static String locationRoomNoCurrent;

    private static void goLocationShareActivity(Context context, final String recipients, final boolean isPeerChat, String locationRoomNo) {
        // The location manager is initialised with the application context before the activity
        // starts.
        TencentLocationUtil.initTencentLocationManager(RongXinApplicationContext.getContext());
        Intent intent = new Intent();
        intent.setClass(context, LocationShareActivity.class);
        intent.putExtra("isPeerChat", isPeerChat);
        intent.putExtra("recipients", recipients);
        intent.putExtra("locationRoomNo", locationRoomNo);
        // Static, so it holds the room number of the most recent launch from any instance. It is
        // empty when no room was found.
        locationRoomNoCurrent = locationRoomNo;
        context.startActivity(intent);
    }

    private void buildEmojiData() {
        // emojiGrids must already be non-null; pages are rebuilt each time the dialog opens.
        emojiGrids.clear();
        // The integer division happens before adding 0.1, so the result is always
        // getEmojiSize()/20 + 1. For example, 45 emoji give 45/20 = 2, then ceil(2.1) = 3 pages.
        int totalPage = (int) Math.ceil(EmoticonUtil.getEmojiSize() / 20 + 0.1);
        int width = contentView.getLayoutParams().width;
        for (int i = 0; i < totalPage; i++) {
            EmojiGrid view = new EmojiGrid(getContext());
            // The first argument, 20, must match the per-page divisor used for totalPage just
            // above, or the page count and grid contents drift apart.
            view.initEmojiGrid(20, i, totalPage, i + 1, 7, width);
            view.setOnEmojiItemClickListener(new onEmojiItemClick());
            emojiGrids.add(view);
        }
        EmojiVpAdapter adapter = new EmojiVpAdapter(emojiGrids);
        vpEmoji.setAdapter(adapter);
        indEmoji.setIndicatorCount(vpEmoji.getAdapter().getCount());
        indEmoji.setCurrentIndicator(vpEmoji.getCurrentItem());
        vpEmoji.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indEmoji.setCurrentIndicator(position);
            }
        });
    }

    //编辑框ui
    private void showBottomEnlargeInput(ImageView imageView) {
        // A new dialog and view are built on each call, and the fields are reassigned to the new
        // widgets. The emoji listener and the layout helpers therefore act on the latest dialog
        // only.
        mBottomSheetDialog = new BottomSheetDialog(getCurrentActivity(), R.style.BottomSheetDialog);
        View enlargeView = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.chatting_enlarge_input_view, null);
        mContentLayout = enlargeView.findViewById(R.id.ll_content);
        ed_input = enlargeView.findViewById(R.id.ed_input);
        vpEmoji = enlargeView.findViewById(R.id.vp_emoji);
        indEmoji = enlargeView.findViewById(R.id.ind_emoji);
        ImageView iv_down = enlargeView.findViewById(R.id.iv_dismiss);
        ImageView ivEmoji = enlargeView.findViewById(R.id.iv_emoji);
        ImageView ivSend = enlargeView.findViewById(R.id.iv_send);

        // When a draft holds "@", the text shown comes from the footer bar or the inside draft,
        // not from the stored draft message.
        draftrxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId(mRecipients);
        String draftChattingFooterBar = mChattingFooter.getLastText();
        String ziduan = ed_input.getText().toString();
        if (draftrxConversation != null) {
            String draft = TextUtil.isEmpty(draftrxConversation.getDraft()) ? "" : draftrxConversation.getDraft();
            String draftMsg = TextUtil.isEmpty(UserData.getInstance().getValuetByKey(draft, "msg")) ? "" : UserData.getInstance().getValuetByKey(draft, "msg");
            // These checks are separate ifs, not else-ifs, and earlier ones write the inside
            // draft, so later ones see the updated value. For example, after the block at 218
            // stores draftMsg as the inside draft, the block at 226 also runs and sets the same
            // text, while the block at 232 is skipped.
            if (draftMsg.contains("@") && TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftChattingFooterBar);
                ed_input.setSelection(draftChattingFooterBar.length());
                draftrxConversation.setInsideDraft(draftChattingFooterBar);
                draftrxConversation.setDraft("");
                DBRXConversationTools.getInstance().update(draftrxConversation);
                mChattingFooter.getChattingFooterBar().clearDraftText();
            }
            if (draftMsg.contains("@") && !TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftrxConversation.getInsideDraft());
                ed_input.setSelection(draftrxConversation.getInsideDraft().length());
                draftrxConversation.setInsideDraft(draftrxConversation.getInsideDraft());
                draftrxConversation.setDraft("");
                DBRXConversationTools.getInstance().update(draftrxConversation);
            }
            if (!draftMsg.contains("@") && !TextUtil.isEmpty(draftMsg) && TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftMsg);
                ed_input.setSelection(draftMsg.length());
                draftrxConversation.setInsideDraft(draftMsg);
                draftrxConversation.setDraft("");
                DBRXConversationTools.getInstance().update(draftrxConversation);
                mChattingFooter.getChattingFooterBar().clearDraftText();
            }
            if (!draftMsg.contains("@") && !TextUtil.isEmpty(draftMsg) && !TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftrxConversation.getInsideDraft());
            }
            if (!draftMsg.contains("@") && TextUtil.isEmpty(draftMsg) && !TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftrxConversation.getInsideDraft());
            }
            if (!draftMsg.contains("@") && !TextUtil.isEmpty(draftChattingFooterBar) && TextUtil.isEmpty(draftrxConversation.getInsideDraft())) {
                ed_input.setText(draftChattingFooterBar);
                mChattingFooter.getChattingFooterBar().clearDraftText();
            }
        } else {
            // With no conversation row, footer text is copied only when the field is empty. The
            // footer draft is cleared only when it has no "@".
            if (!TextUtil.isEmpty(draftChattingFooterBar) && draftChattingFooterBar.contains("@") && TextUtil.isEmpty(ziduan)) {
                ed_input.setText(draftChattingFooterBar);
            }
            if (!draftChattingFooterBar.contains("@") && !TextUtil.isEmpty(draftChattingFooterBar) && TextUtil.isEmpty(ziduan)) {
                ed_input.setText(draftChattingFooterBar);
                mChattingFooter.getChattingFooterBar().clearDraftText();
            }
        }
        mRlBottomLayout = enlargeView.findViewById(R.id.bottom_layout);
        mLlEmotion = enlargeView.findViewById(R.id.rlEmotion);
        mask = enlargeView.findViewById(R.id.mask);
        mask.setVisibility(View.GONE);
        buildEmojiData();

        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLlEmotion.isShown()) {
                    if (mRlBottomLayout.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideBottomLayout(true);//隐藏表情布局，显示软件盘。
                    } else {
                        if (isSoftInputShown()) {//同上
                            lockContentHeight();
                            showBottomLayout();//隐藏软件盘，显示表情布局。
                        } else {
                            showBottomLayout();//两者都没显示，直接显示表情布局。
                        }
                    }
                } else {
                    mLlEmotion.setVisibility(View.VISIBLE);
                    if (mRlBottomLayout.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideBottomLayout(true);//隐藏表情布局，显示软件盘。
                    } else {
                        if (isSoftInputShown()) {//同上
                            lockContentHeight();
                            showBottomLayout();//隐藏软件盘，显示表情布局。
                        } else {
                            showBottomLayout();//两者都没显示，直接显示表情布局。
                        }
                    }
                }

            }
        });

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insideInputSend();
            }
        });
        iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                mBottomSheetDialog.dismiss();
            }
        });
        // Every way of closing the dialog, including send, the down arrow and back, ends here. The
        // text is persisted as the inside draft, and a conversation row is created when none
        // existed.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String aa = ed_input.getText().toString();
                if (!TextUtil.isEmpty(aa)) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                if (draftrxConversation != null) {
                    draftrxConversation.setInsideDraft(aa);
                    DBRXConversationTools.getInstance().update(draftrxConversation);
                } else {
                    RXConversation draftrxconversation = DBRXConversationTools.getInstance().getOrCreateSessionId(mRecipients);
                    draftrxconversation.setInsideDraft(aa);
                    DBRXConversationTools.getInstance().insert(draftrxconversation);
                }


            }
        });
        ed_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP while the bottom layout is shown switches to the keyboard. Every
                // other event, ACTION_DOWN included, shows the emoji panel. Returning false lets
                // the EditText still handle the touch for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_UP && mRlBottomLayout.isShown()) {
                    //表情布局已显示时，隐藏表情布局并显示软键盘
                    lockContentHeight();
                    hideBottomLayout(true);
                    ed_input.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 200L);
                } else {
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪
                    showBottomLayout();
                    mLlEmotion.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        mBottomSheetDialog.contentView(enlargeView);

        mBottomSheetDialog.show();
    }

    private void insideInputSend() {
        String note = ed_input.getText().toString();
        // Rejects both empty text and text made only of whitespace.
        if (TextUtil.isEmpty(note) || (note.trim().length() == 0 && note.length() != 0)) {
            //内容不能为空
            canotSendEmptyMessage();
            return;
        }

        // The NONE user state, sent as its ordinal string, goes out before the text message.
        mPresenter.handleSendUserStateMessage(String.valueOf(ChattingPresenter.ImUserState.NONE.ordinal()), mRecipients);
        mPresenter.handleSendTextMessage(note, mRecipients, false, isFileTransfer, mChattingFooter.getAtSomeBodyArray());
        if (draftrxConversation != null) {
            draftrxConversation.setInsideDraft("");
            DBRXConversationTools.getInstance().update(draftrxConversation);
        }
        // The text is cleared before dismiss runs, so the dismiss listener stores an empty inside
        // draft for a sent message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ed_input.clearComposingText();
                ed_input.setText("");
                mBottomSheetDialog.dismiss();
                scrollListViewToLast();
            }
        }, 200);
    }

    /**
     * 隐藏底部布局
     */
    private void hideChatFooterUI() {
        updateChatFooterUI(false);
    }

    /**
     * 更新底部布局
     */
    private void updateChatFooterUI(final boolean isShow) {
        if (mChattingFooter != null) {
            mChattingFooter.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void stopPlayVoice() {
        if (mChattingAdapter != null) {
            mChattingAdapter.palyPause();
        }
    }

    /**
     * Fixes the content to its current pixel height and drops its weight, so swapping keyboard and
     * emoji panel does not resize it. Weight 1 is restored by unlockContentHeightDelayed; the
     * fixed height is left in place.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        params.height = mContentLayout.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 选择隐藏表情布局，可显示键盘(如果想隐藏键盘，自己在下面添加)
     */
    public void hideBottomLayout(boolean showKeyboard) {
        // This only raises the keyboard, and only while the bottom layout is shown. The layout's
        // own visibility is not changed here.
        if (mRlBottomLayout.isShown()) {
            if (showKeyboard) {//显示键盘
                showSoftKeyboard();
            }
        }
    }

    /**
     * 延迟解锁内容高度
     */
    public void unlockContentHeightDelayed() {
        ed_input.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentLayout.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * 显示表情旁布局
     */
    private void showBottomLayout() {
        // A height of 0 means no keyboard is up right now, so the last stored height, or 270dp
        // when none is stored, sizes the panel instead.
        int h = getSupportSoftInputHeight();//获取键盘高度，或者说是表情布局显示的高度
        if (h == 0) {
            h = ECPreferences.getSharedPreferences().getInt("soft_input_height", dip2Px(270));//默认270
        }
        //隐藏软件盘
        hideSoftKeyboard();
        mRlBottomLayout.getLayoutParams().height = h;
        mRlBottomLayout.setVisibility(View.VISIBLE);//显示表情布局
    }

    /**
     * 获取表情高度(即为软件盘高度)
     */
    private int getSupportSoftInputHeight() {
        // Keyboard height is the root view height minus the bottom of the visible frame, less the
        // navigation bar when one is found. For example, a root of 2340 with visible bottom 1400
        // and a 130 bar gives 810. With no keyboard, bottom 2210 gives 0.
        Activity activity = getCurrentActivity();

        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取根视图的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        //减去可见区域的bottom
        int softInputHeight = screenHeight - r.bottom;

        if (isNavigationBarExist(activity)) {
            int realSoftInputHeight = softInputHeight - getNavigationHeight(activity);
            softInputHeight = realSoftInputHeight;
        }

        // Calling this, including through isSoftInputShown, also writes the preference. Only
        // positive heights are stored, so showBottomLayout's fallback keeps the last real keyboard
        // height.
        if (softInputHeight > 0) {
            // commit writes synchronously, so the value is on disk before the method returns.
            ECPreferences.getSharedPreferencesEditor().putInt("soft_input_height", softInputHeight).commit();//记录输入键盘或表情框的高度
        }
        return softInputHeight;
    }

    /**
     * 是否存在底部导航栏
     */
    public boolean isNavigationBarExist(Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // -1 is View.NO_ID, and looking up an entry name for it would throw, so children
                // without an id are skipped.
                if (vp.getChildAt(i).getId() != -1) {
                    String id = activity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                    // A navigation bar is recognised only by a decor child whose resource entry
                    // name is navigationBarBackground.
                    if ("navigationBarBackground".equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取虚拟键盘高度
     */
    public int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        } else {
            Resources rs = context.getResources();
            // getIdentifier returns 0 when the dimension does not exist, and that case yields a
            // height of 0.
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            return id > 0 ? rs.getDimensionPixelSize(id) : 0;
        }
    }

    /**
     * 是否显示软件盘
     */
    public boolean isSoftInputShown() {
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * dp转px
     */
    public int dip2Px(int dpVal) {
        // Adding 0.5 rounds to the nearest pixel. For example, 270dp at density 3.0 gives 810.5,
        // which becomes 810.
        return (int) (dpVal * getCurrentActivity().getApplicationContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    @Override
    public void onSynsGroupMember(String groupId) { //群人员变化
        // The adapter is refreshed for a change in any group; groupId is not checked.
        if (mChattingAdapter != null)
            mChattingAdapter.notifyChange();
    }

}
