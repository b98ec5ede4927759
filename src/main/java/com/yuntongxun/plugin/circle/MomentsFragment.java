package com.yuntongxun.plugin.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.adapter.moment.MomentBaseAdapter;
import com.yuntongxun.plugin.circle.adapter.moment.MomentHeadAdapter;
import com.yuntongxun.plugin.circle.adapter.moment.MomentLoadMoreAdapter;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentMessageTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.MomentActionDialogHelper;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.prsenter.MomentPresenter;
import com.yuntongxun.plugin.circle.prsenter.view.IMomentsView;
import com.yuntongxun.plugin.circle.view.CircleCoverView;
import com.yuntongxun.plugin.circle.view.CircleLoadView;
import com.yuntongxun.plugin.circle.view.CommentInputFragmentDialog;
import com.yuntongxun.plugin.circle.view.keybodyview.SoftKeyboardSizeWatchLayout;
import com.yuntongxun.plugin.circle.view.popup.MomentPopup;
import com.yuntongxun.plugin.circle.view.refresh.CustomProgressDrawable;
import com.yuntongxun.plugin.circle.view.refresh.CustomSwipeRefreshLayout;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.uikit.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Moments timeline tab: cached and refreshed moments, paging, praise and comment input, and the
 * unread-message header.
 */
public class MomentsFragment extends UITabFragment<IMomentsView, MomentPresenter> implements IMomentsView,CircleCoverView.OnOpenPushMessageListener {
    private final static String TAG = LogUtil.getLogUtilsTag(MomentsFragment.class);
    private RecyclerView mRecyclerView;
    private List<Moment> momentList = new ArrayList<Moment>();
    private MomentActionDialogHelper momentActionDialogHelper;
    private MomentPopup momentPopup;
    private Moment currentMoment;
    private int currentPosition;
    private Comment currentComment;
    private MomentLoadMoreAdapter mAdapter;
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    private long lastClickTime = 0;

    /**
     * Receives every click and long press from the moment rows. Menu types passed to
     * showActionDialog pick which actions are offered.
     */
    private IMomentView iMomentView = new IMomentView() {
        @Override
        public void onAvatarOrNameClick(Moment moment) {
            MomentManager.startPosActivity(getActivity(), moment.getSender(), moment.getUserName());
        }

        @Override
        public void onDel(final Moment moment, final int position) {

            RXAlertDialog dialog = new RXAlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_tip)
                    .setMessage(R.string.confirm_delete)
                    .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mPresenter.delMoment(moment, position);
                        }
                    })
                    .setNegativeButton(R.string.app_cancel, null)
                    .create();
            RXDialogMgr.putDialog(getActivity(),dialog);
            dialog.show();

        }

        @Override
        public void onPop(View view, final Moment moment, final int position) {
            momentPopup.show(view, moment, position);
            // Stored for the later onPraise and onComment callbacks, which receive no position of
            // their own.
            currentPosition = position;
        }

        @Override
        public void onPraiseNameClick(Moment moment, Praise praise) {
            MomentManager.startPosActivity(getActivity(), praise.getAccount(), praise.getUserName());
        }

        @Override
        public void onCommentClick(final Moment moment, final Comment comment, int position) {
            currentPosition = position;
            //根据account 判断是否是自己的评论还是赞谁的评论
            if (AppMgr.getUserId().equals(comment.getAccount())) {
                momentActionDialogHelper = new MomentActionDialogHelper(getActivity());
                momentActionDialogHelper.showActionDialog(MomentActionDialogHelper.TYPE_COMMENT_SELF, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                    @Override
                    public void OnActionMenuSelected(int action) {
                        if (action == MomentActionDialogHelper.ACTION_COPY) {//复制
                            ClipboardUtils.copyFromEdit(getActivity(), getString(R.string.app_pic), comment.getContent());
                        } else if (action == MomentActionDialogHelper.ACTION_DEL) {//删除
                            mPresenter.delCommentAction(moment, comment);
                        }
                    }
                });
            } else {
                currentMoment = moment;
                currentComment = comment;
                String userName = comment.getUserName();
                showDialog(currentPosition, getString(R.string.reply_comment, userName));

            }

        }

        @Override
        public void onCommentLongClick(final Moment moment, final Comment comment, int position) {
            currentPosition = position;
            momentActionDialogHelper = new MomentActionDialogHelper(getActivity());
            // Own comments get menu 2 and others' comments get menu 3. Only action 1 (copy) and
            // action 2 (delete) are handled here.
            momentActionDialogHelper.showActionDialog(AppMgr.getUserId().equals(comment.getAccount()) ? MomentActionDialogHelper.TYPE_COMMENT_SELF : MomentActionDialogHelper.TYPE_COMMENT_OTHER, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    if (action == MomentActionDialogHelper.ACTION_COPY) {//复制
                        ClipboardUtils.copyFromEdit(getActivity(), getString(R.string.app_pic), comment.getContent());
                    } else if (action == MomentActionDialogHelper.ACTION_DEL) {//删除
                        mPresenter.delCommentAction(moment, comment);
                    }
                }
            });
        }

        @Override
        public void onCommentNameClick(Moment moment, Comment comment) {
            MomentManager.startPosActivity(getActivity(), comment.getAccount(), comment.getUserName());
        }

        @Override
        public void onCommentReplyNameClick(Moment moment, Comment comment) {
            MomentManager.startPosActivity(getActivity(), comment.getAccepterAccount(), comment.getAccepterUserName());
        }

        @Override
        public void onContentLongClick(final Moment moment) {
            momentActionDialogHelper = new MomentActionDialogHelper(getActivity());
            momentActionDialogHelper.showActionDialog(MomentActionDialogHelper.TYPE_MOMENT_CONTENT, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    if (action == MomentActionDialogHelper.ACTION_FAVORITE) {//收藏
                        MomentManager.favoriteContent(getActivity(), moment);
                    } else if (action == MomentActionDialogHelper.ACTION_COPY) {//复制
                        ClipboardUtils.copyFromEdit(getActivity(), getString(R.string.app_pic), moment.getContent());
                    }
                }
            });
        }

        @Override
        public void onUrlClick(Moment moment) {
            MomentManager.startUrl(getActivity(), moment);
        }

        @Override
        public void onUrlLongClick(final Moment moment) {
            momentActionDialogHelper = new MomentActionDialogHelper(getActivity());
            momentActionDialogHelper.showActionDialog(MomentActionDialogHelper.TYPE_MOMENT_URL, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    if (action == MomentActionDialogHelper.ACTION_FAVORITE) {//收藏
                        MomentManager.favoriteUrl(getContext(), moment);
                    }
                }
            });
        }

        @Override
        public void onImageClick(View view, Moment moment, int position) {
            MomentManager.viewMomentPicture(view, getActivity(), moment, position);
        }

        @Override
        public void onImageLongClick(final Moment moment, final int position) {
            momentActionDialogHelper = new MomentActionDialogHelper(getActivity());
            momentActionDialogHelper.showActionDialog(MomentActionDialogHelper.TYPE_MOMENT_PICTURE, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    if (action == MomentActionDialogHelper.ACTION_FAVORITE) {//收藏
                        MomentManager.favoriteMomentPicture(getActivity(), moment, position);
                    }
                }
            });
        }

        @Override
        public void onCollapsibleTextViewSpreadClick(int position) {
            mRecyclerView.smoothScrollToPosition(position);
        }

        @Override
        public void onSightLongClick(final Moment moment) {
            momentActionDialogHelper = new MomentActionDialogHelper(getActivity());
            momentActionDialogHelper.showActionDialog(MomentActionDialogHelper.TYPE_MOMENT_SIGHT, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    if (action == MomentActionDialogHelper.ACTION_FAVORITE) {//收藏
                        MomentManager.favoriteMomentSight(getActivity(), moment);
                    }
                }
            });
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        // The first load reads cached moments. An empty cache falls through to refreshMoments in
        // onLoadMomentsDefault.
        mPresenter.loadMomentsFromDB(15, "", 3);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the unread banner catches messages that arrived while the
        // fragment was hidden.
        updatePushMessage();
    }

    private void initView() {

        // Starts with the keyboard hidden and the window panning. showDialog later switches to
        // ADJUST_NOTHING.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final String[] actions = new String[]{
                "com.yuntongxun.laidian.intent.ACTION_NEW_CIRCLE_NEWS",
                "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE",
                "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT",
                "com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS",
                "com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE",
                CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS,
                "com.yuntongxun.laidian.intent.ACTION_MOMENT_DELETE",
                "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO"
        };
        registerReceiver(actions);

        initSwipeRefreshLayout();

        initRecyclerView();

        initMomentPop();

        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                EmoticonUtil.initEmoji();
            }
        });

    }

    /**
     * true stops the window from reacting to the keyboard, and false resizes the window to fit
     * above it.
     */
    public void switchSoftInputMode(boolean adjustNothing) {
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        LogUtil.d(TAG, "switchSoftInputMode adjustNothing:" + adjustNothing + " softInputMode:" + attrs.softInputMode);
        if (adjustNothing) {
            attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        getActivity().getWindow().setAttributes(attrs);
    }

    private CommentInputFragmentDialog mInputFragmentDialog;

    private void showDialog(final int position, String hintStr) {
        // Acts as a toggle: if an input dialog is already visible it is closed and nothing new
        // opens. A second tap closes the dialog rather than replacing the hint.
        if(mInputFragmentDialog != null&&mInputFragmentDialog.isVisible()){
            mInputFragmentDialog.dismiss();
            mInputFragmentDialog =null;
            return;
        }
        FragmentManager ft = getActivity().getSupportFragmentManager();
        mInputFragmentDialog = new CommentInputFragmentDialog(getActivity());

        // ADJUST_NOTHING keeps the window from resizing or panning while the keyboard is up. The
        // list is moved by hand in OnSoftPop instead.
        switchSoftInputMode(true);
        mInputFragmentDialog.setHintContent(hintStr);
        mInputFragmentDialog.setOnEditTextListener(new CommentInputFragmentDialog.OnEditTextListener() {

            @Override
            public void onComplete(CharSequence content) {
                LogUtil.i(TAG,"onComplete content:"+content);
                String newStr = content.toString();
                // Whitespace-only input is rejected, but the untrimmed text is what gets sent and
                // counted.
                if (TextUtils.isEmpty(newStr.trim())) {
                    ToastUtil.showMessage(R.string.tip_empty_comment);
                    return;
                }

                // The 500 limit counts UTF-16 chars of the untrimmed text, so surrounding spaces
                // count toward it.
                if(newStr.length()>500){
                    ToastUtil.showMessage(R.string.tip_limit_comment);
                    return;
                }
                mPresenter.commentAction(currentMoment, currentComment, newStr);
                if(mInputFragmentDialog != null&&mInputFragmentDialog.isVisible()){
                    mInputFragmentDialog.dismiss();
                    mInputFragmentDialog =null;
                }
            }
        });
        mInputFragmentDialog.setOnSoftKeyboardSizeWatchLayout(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int keyboardHeight) {
                // 滑动到指定位置
                if (position != -1) {
                    mRecyclerView.scrollToPosition(position);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Aligns the top of the row after the target with the keyboard's top edge, so
                    // the target row ends just above the keyboard. Example: a 1800 px list and a
                    // 700 px keyboard give an offset of 1100 px for row position + 1. A position
                    // of -1 skips the scroll.
                    layoutManager.scrollToPositionWithOffset(position + 1, mRecyclerView.getHeight() - keyboardHeight);
                }

            }

            @Override
            public void OnSoftClose() {

            }
        });
        mInputFragmentDialog.show(ft, "custom");
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The moment list is wrapped by a header adapter and then a load-more adapter. That header
        // is why list index i is adapter position i + 1. momentList is handed over by reference,
        // so every change to it must be followed by a notify call.
        mAdapter = new MomentLoadMoreAdapter(getActivity(), new MomentHeadAdapter(getActivity(), new MomentBaseAdapter(getActivity(), momentList, iMomentView),this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.refreshClientInfo();
        mAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // More pages are requested only while the last switchMode call was MODE_LOAD.
                // Refresh and the initial load set MODE_LOAD, onLoadEnd sets MODE_NONE and
                // onLoadComplete sets MODE_EMPTY, and the last two stop further requests.
                if (mAdapter.getLoadMode() == CircleLoadView.MODE_LOAD) {
                    mPresenter.loadMoments();
                }
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves all touch handling to the RecyclerView.
                return false;
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused during any drag or fling and resumed only when scrolling
                // stops, to keep scrolling smooth.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(MomentsFragment.this).resumeRequests();
                } else {
                    Glide.with(MomentsFragment.this).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        CustomProgressDrawable progressDrawable = new CustomProgressDrawable(getActivity(), swipeRefreshLayout);
        progressDrawable.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle_refresh_icon));
        swipeRefreshLayout.setProgressView(progressDrawable);
        swipeRefreshLayout.setBackgroundColor(0xffffffff);
        // A colour of 0 makes the progress circle background fully transparent over the white
        // layout.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(0);
        swipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshMoments();
            }
        });

    }


    private void initMomentPop() {
        // The popup is 165 dp by 40 dp, converted to pixels for the current screen density.
        momentPopup = new MomentPopup(getActivity(), DensityUtil.dip2px(getActivity(), 165), DensityUtil.dip2px(getActivity(), 40));
        momentPopup.setItemOnClickListener(new MomentPopup.OnItemOnClickListener() {
            @Override
            public void OnPraiseAction(Moment moment, int position) {
                mPresenter.praiseAction(moment);
            }

            @Override
            public void OnCommentAction(Moment moment, int position) {
                currentMoment = moment;
                currentComment = null;
                showDialog(position, "");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.refreshClientInfo();
        // The dialog is dismissed but the field is kept. showDialog checks isVisible(), so a stale
        // dismissed instance does not block the next open.
        if(mInputFragmentDialog != null){
            mInputFragmentDialog.dismiss();
        }
    }


    @Override
    public void onRefreshMomentsComplete(List<Moment> momentList) {
        swipeRefreshLayout.setRefreshing(false);
        if (momentPopup != null) {
            momentPopup.dismiss();
        }
        MomentManager.getInstance().clearMomentSpreadStateMap();
        mAdapter.switchMode(CircleLoadView.MODE_LOAD);
        // An empty or null result keeps the current items on screen. The load mode is still reset
        // to MODE_LOAD above, so paging can resume.
        if (momentList != null && momentList.size() > 0) {
            if (this.momentList == null) {
                this.momentList = new ArrayList<>();
            }
            this.momentList.clear();
            this.momentList.addAll(momentList);
            mAdapter.notifyDataSetChanged();
            // false marks a full replace of the saved record, while onLoadMomentsComplete passes
            // true after appending a page.
            mPresenter.doSaveRequestRecord(false, this.momentList);
        }
        MomentManager.getInstance().handleFinishRefreshCircle();
    }

    @Override
    public void onLoadMomentsComplete(List<Moment> momentList) {
        // An empty page leaves the list and the refresh indicator untouched. onLoadEnd or
        // onLoadComplete is expected to settle the state.
        if (momentList != null && momentList.size() > 0) {
            swipeRefreshLayout.setRefreshing(false);
            this.momentList.addAll(momentList);
            mAdapter.notifyDataSetChanged();
            mPresenter.doSaveRequestRecord(true, this.momentList);
        }
    }

    @Override
    public void onLoadMomentsDefault(List<Moment> momentList) {
        MomentManager.getInstance().clearMomentSpreadStateMap();
        if (momentList != null && momentList.size() > 0) {
            // Paging starts with a shown list; on an empty one the footer would ask for the
            // first page again while the refresh below fetches it.
            mAdapter.switchMode(CircleLoadView.MODE_LOAD);
            if (this.momentList == null) {
                this.momentList = new ArrayList<>();
            }
            this.momentList.clear();
            this.momentList.addAll(momentList);
            mAdapter.notifyDataSetChanged();
            mPresenter.doSaveRequestRecord(false, this.momentList);
        }else{
            // Nothing cached locally, so a full refresh is started instead of showing an empty
            // list.
            mPresenter.refreshMoments();
        }
    }

    @Override
    public void onLoadEnd() {
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.switchMode(CircleLoadView.MODE_NONE);
    }

    @Override
    public void onLoadComplete() {
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.switchMode(CircleLoadView.MODE_EMPTY);
    }

    @Override
    public void onDeleteMomentComplete(Moment moment, int position) {
        // Removes by equality, so the position argument is not needed, and redraws the whole list.
        momentList.remove(moment);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPraise(Moment moment, boolean isPraise) {
        // The row refreshed is whichever position was last stored by onPop, onCommentClick or
        // onCommentLongClick. This is not necessarily the row of this moment if another item was
        // touched in between.
        refreshPraise(moment, isPraise, currentPosition);
    }

    // 刷新moment局部数据
    private void refreshPraise(Moment moment, boolean isPraise, int position) {
        //发生点赞后需要去取一下点赞列表
        List<Praise> praiseList = DBPraiseTools.getInstance().queryPraise(moment.getId() + "");
        moment.setPraiseList(praiseList);
        // hasPraise reflects whether anyone praised the moment, while the isPraise flag set next
        // is passed in separately.
        moment.setHasPraise(praiseList.size() > 0);
        moment.setPraise(isPraise);
        mAdapter.notifyItemChanged(position, 1);
    }

    @Override
    public void onComment(Moment moment) {
        // Uses the same stored position as onPraise, so it depends on the same touch order.
        refreshComment(moment, currentPosition);
    }

    // 刷新moment局部数据
    private void refreshComment(Moment moment, int position) {
        //发生评论后需要去取一下评论列表
        List<Comment> commentList = DBCommentTools.getInstance().queryComment(moment.getId() + "");
        // Null and empty results are both treated as no comments. The existing comment list is
        // left on the moment with hasComment false.
        if (commentList != null && commentList.size() > 0) {
            moment.setHasComment(commentList.size() > 0 ? true : false);
            moment.setCommentList(commentList);
            mAdapter.notifyItemChanged(position, 1);
        } else {
            moment.setHasComment(false);
            mAdapter.notifyItemChanged(position, 1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the tab closes any open long-press menu so it does not linger over another tab.
        if (!isVisibleToUser) {
            if (momentActionDialogHelper != null) {
                momentActionDialogHelper.dismiss();
            }
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        LogUtil.d(TAG, "[handleReceiver] " + intent.getAction());

        // Contact and user-info updates only change displayed names and avatars, so a redraw is
        // enough.
        if ("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE".equals(intent.getAction())) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }

        if ("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO".equals(intent.getAction())) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }

        if ("com.yuntongxun.laidian.intent.ACTION_NEW_CIRCLE_NEWS".equals(intent.getAction())) {
            Moment moment = (Moment) intent.getSerializableExtra("PUBLISH_MOMENT");
            if (moment != null) {
                // A newly published moment goes to index 0, directly under the header, and the
                // saved record is rewritten before the list is redrawn.
                momentList.add(0, moment);
                mPresenter.doSaveRequestRecord(false, momentList);
                mAdapter.notifyDataSetChanged();
            }

        } else if ("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE".equals(intent.getAction())) {
            if (momentPopup != null && momentPopup.isShowing()) {
                momentPopup.dismiss();
            }
            String versionId = intent.getStringExtra("version");
            if (!TextUtils.isEmpty(versionId)) {
                for (int i = 0; i < momentList.size(); i++) {
                    Moment moment = momentList.get(i);
                    if ((moment.getId() + "").equals(versionId)) {
                        // The praise broadcast carries only the moment id, not the new state. The
                        // flag is therefore flipped from the value held in memory, and two
                        // deliveries for one change would cancel out.
                        boolean isPraise = !moment.isPraise();
                        // the adapter position is shifted by one for the header
                        refreshPraise(moment, isPraise, i + 1);
                        break;
                    }
                }


            }
            updatePushMessage();
        } else if ("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT".equals(intent.getAction())) {
            String versionId = intent.getStringExtra("version");
            if (momentPopup != null && momentPopup.isShowing()) {
                momentPopup.dismiss();
            }
            if (!TextUtils.isEmpty(versionId)) {
                for (int i = 0; i < momentList.size(); i++) {
                    Moment moment = momentList.get(i);
                    if ((moment.getId() + "").equals(versionId)) {
                        // Adapter position i + 1 matches the header shift used for praise updates.
                        // Passing i would refresh the row above the moment.
                        refreshComment(moment, i + 1);
                        break;
                    }
                }
            }
            updatePushMessage();
        } else if ("com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS".equals(intent.getAction())) {
            long versionId = intent.getLongExtra("version", 0);
            if (versionId != 0) {
                // Removal by a freshly built Moment only works if Moment equality matches on the
                // id given to this constructor. A missing "version" extra reads as 0 and is
                // ignored.
                Moment moment = new Moment(versionId);
                momentList.remove(moment);
                mAdapter.notifyDataSetChanged();
            }
            updatePushMessage();
        }else if(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())) {
            // Reloads from the database with the same arguments as the first load.
            mPresenter.loadMomentsFromDB(15, "", 3);
        }else if("com.yuntongxun.laidian.intent.ACTION_MOMENT_DELETE".equals(intent.getAction())){
            // Clears the local moment, post, praise and comment tables only. The in-memory list
            // and the adapter keep showing the current items.
            DBMomentTools.getInstance().deleteAll();
            DBPostTools.getInstance().deleteAll();
            DBPraiseTools.getInstance().deleteAll();
            DBCommentTools.getInstance().deleteAll();
        }
    }


    //刷新未读消息提示
    private void updatePushMessage() {
        List<MomentMessage> pushMessage = DBMomentMessageTools.getInstance().queryMomentMessage();
        // The count and the first row of the query drive the unread banner. When nothing is
        // unread, the three per-user counters are reset to 0 and the banner is cleared.
        if (pushMessage != null && pushMessage.size() > 0) {
            mAdapter.refreshMomentMessage(pushMessage.size(), pushMessage.get(0));
        } else {
            ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_MSG_ID_" + AppMgr.getUserId(), 0).apply();
            ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_PRAISE_ID_" + AppMgr.getUserId(), 0).apply();
            ECPreferences.getSharedPreferencesEditor().putInt("LOCAL_COMMENT_ID_" + AppMgr.getUserId(), 0).apply();
            mAdapter.refreshMomentMessage(0, null);
            MomentManager.getInstance().handleFinishRefreshCircle();
        }
    }


    @Override
    public MomentPresenter getPresenter() {
        return new MomentPresenter();
    }

    @Override
    public void onTabFragmentClick() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Throttles tab-click refreshes to one per 5 s, measured from the last accepted click.
        // Clicks at 0, 3000 and 6000 ms refresh at 0 and 6000 only.
        if (currentTime - lastClickTime > 5000) {
            lastClickTime = currentTime;
            mPresenter.refreshMoments();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used in openPushMessage. The unread banner is refreshed on
        // return whatever the result code.
        if(requestCode == 1) {
            updatePushMessage();
        }
    }

    @Override
    public void onReleaseTabUI() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_circle;
    }

    @Override
    public void openPushMessage() {
        Intent intent = new Intent(getActivity(), MomentMessageActivity.class);
        intent.putExtra("extra_type",0);
        startActivityForResult(intent, 1);
    }
}
