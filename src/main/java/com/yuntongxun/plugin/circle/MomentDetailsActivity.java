/*
 * Shows one post, picked by the "extra_moment_id" extra, with its praise list and comments, and
 * handles replying, copying, deleting and favoriting. onCreate first shows a locally stored copy
 * if one exists and in every case asks MomentDetailPresenter for the post. The presenter answers
 * through the IMomentDetailView callbacks: onMomentRefreshComplete, onMomentNotExist, onPraise,
 * onComment and onDeleteMomentComplete. Broadcasts for praise, comment and delete changes are
 * matched against momentId and routed to the same refresh paths. The post, the shared commentList
 * and currentComment are state used by the adapter, the input dialog and the menus.
 */
package com.yuntongxun.plugin.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.circle.adapter.detail.MomentDetailBaseAdapter;
import com.yuntongxun.plugin.circle.adapter.detail.MomentDetailHeadAdapter;
import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.MomentActionDialogHelper;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.prsenter.MomentDetailPresenter;
import com.yuntongxun.plugin.circle.prsenter.view.IMomentDetailView;
import com.yuntongxun.plugin.circle.view.CommentInputFragmentDialog;
import com.yuntongxun.plugin.circle.view.keybodyview.SoftKeyboardSizeWatchLayout;
import com.yuntongxun.plugin.circle.view.popup.MomentPopup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailsActivity extends SuperPresenterActivity<IMomentDetailView, MomentDetailPresenter>
        implements IMomentDetailView {

    private RecyclerView mRecyclerView;
    private MomentDetailHeadAdapter mAdapter;

    /**
     * Holds -1 when the intent has no id; the same value is compared with the ids carried by
     * broadcasts.
     */
    private long momentId;
    /**
     * Null until found in the local database or returned by the presenter; refreshMoment
     * dereferences it, so it must be set before that runs.
     */
    private Post post;

    /**
     * The backing list handed to MomentDetailBaseAdapter. refreshMoment clears and refills this
     * same instance so the adapter sees new data without being rebuilt; the local list of the same
     * name in onComment shadows it.
     */
    private List<Comment> commentList = new ArrayList<>();
    /**
     * The reply target for the next submitted comment. It is set to the tapped comment when
     * replying to someone else and reset to null when commenting on the post from the popup.
     */
    private Comment currentComment;

    private MomentPopup momentPopup;
    private RXContentMenuHelper mSubMenuHelper;
    /**
     * Non-null while an input dialog is open; showDialog uses it to close the open dialog instead
     * of opening a second one.
     */
    private CommentInputFragmentDialog mInputFragmentDialog;

    /**
     * Callbacks shared by the head adapter and the comment adapter; they turn taps and long taps
     * on the post, its images, links and comments into dialogs, menus or navigation.
     */
    private IMomentView iMomentView = new IMomentView() {

        @Override
        public void onDel(final Moment moment, final int position) {
            // Deletion happens only after confirmation; success comes back through
            // onDeleteMomentComplete, which closes the page.
            RXAlertDialog dialog = new RXAlertDialog.Builder(MomentDetailsActivity.this)
                    .setTitle(R.string.app_tip).setMessage(R.string.confirm_delete)
                    .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mPresenter.delMoment(moment, position);
                        }
                    }).setNegativeButton(R.string.app_cancel, null).create();
            RXDialogMgr.putDialog(MomentDetailsActivity.this, dialog);
            dialog.show();
        }

        @Override
        public void onPraiseNameClick(Moment moment, Praise praise) {
            // 跳转至用户资料
            MomentManager.startPosActivity(MomentDetailsActivity.this, praise.getAccount(),praise.getUserName());
        }

        @Override
        public void onPop(View v, Moment moment, int position) {
            momentPopup.show(v, moment, position);
        }

        @Override
        public void onCommentClick(Moment moment, Comment comment, int position) {
            // Tapping your own comment offers copy and delete instead of a reply. Tapping anyone
            // else's opens the input dialog with a reply hint naming the author, falling back to
            // the account when the user name is empty.
            if (AppMgr.getUserId().equals(comment.getAccount())) {
                showActionMenu(new int[]{R.string.app_copy, R.string.app_delete},
                        new CommentActionMenuListener(MomentDetailsActivity.this, post, comment));
            } else {
                currentComment = comment;
                String text = TextUtils.isEmpty(comment.getUserName())
                        ? comment.getAccount() : comment.getUserName();
                showDialog(position, getString(R.string.reply_comment, text));
            }
        }

        @Override
        public void onCommentLongClick(Moment moment, Comment comment, int position) {
            // Copy is always offered, and delete only for the current user's own comments; the
            // order of the array fixes the menu ids that CommentActionMenuListener checks.
            if(AppMgr.getUserId().equals(comment.getAccount())) {
                showActionMenu(new int[]{R.string.app_copy, R.string.app_delete}, new CommentActionMenuListener(MomentDetailsActivity.this, post, comment));
            } else {
                showActionMenu(new int[]{R.string.app_copy}, new CommentActionMenuListener(MomentDetailsActivity.this, post, comment));
            }
        }

        @Override
        public void onCommentNameClick(Moment moment, Comment comment) {
            // 跳转至评论人资料
            MomentManager.startPosActivity(getActivity(), comment.getAccount(), comment.getUserName());
        }

        @Override
        public void onCommentReplyNameClick(Moment moment, Comment comment) {
            // 跳转至评论回复人资料
            MomentManager.startPosActivity(getActivity(), comment.getAccepterAccount(), comment.getAccepterUserName());
        }

        @Override
        public void onCollapsibleTextViewSpreadClick(int position) {

        }

        @Override
        public void onContentLongClick(final Moment moment) {
            new MomentActionDialogHelper(getActivity()).showActionDialog(
                    MomentActionDialogHelper.TYPE_MOMENT_CONTENT,
                    new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                        @Override
                        public void OnActionMenuSelected(int itemId) {
                            // Both actions work on the activity's post field rather than the
                            // moment argument.
                            if (itemId == MomentActionDialogHelper.ACTION_FAVORITE) {
                                MomentManager.favoriteContent(getActivity(), post);
                            } else if (itemId == MomentActionDialogHelper.ACTION_COPY) {
                                ClipboardUtils.copyFromEdit(getActivity(), getString(R.string.app_pic), post.getContent());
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
            new MomentActionDialogHelper(MomentDetailsActivity.this).showActionDialog(
                    MomentActionDialogHelper.TYPE_MOMENT_URL, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                        @Override
                        public void OnActionMenuSelected(int action) {
                            if (action == MomentActionDialogHelper.ACTION_FAVORITE) {
                                MomentManager.favoriteUrl(getActivity(), moment);
                            }
                        }
                    });
        }

        @Override
        public void onAvatarOrNameClick(Moment moment) {

        }

        @Override
        public void onImageClick(View view, Moment moment, int position) {
            MomentManager.viewMomentPicture(view, MomentDetailsActivity.this, moment, position);
        }

        @Override
        public void onImageLongClick(final Moment moment, final int position) {
            new MomentActionDialogHelper(getActivity()).showActionDialog(
                    MomentActionDialogHelper.TYPE_MOMENT_PICTURE, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                        @Override
                        public void OnActionMenuSelected(int action) {
                            if(action == MomentActionDialogHelper.ACTION_FAVORITE) {
                                MomentManager.favoriteMomentPicture(getActivity(), moment, position);
                            }
                        }
                    });
        }

        @Override
        public void onSightLongClick(final Moment moment) {
            new MomentActionDialogHelper(getActivity()).showActionDialog(
                    MomentActionDialogHelper.TYPE_MOMENT_SIGHT, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                        @Override
                        public void OnActionMenuSelected(int action) {
                            if(action == MomentActionDialogHelper.ACTION_FAVORITE) {
                                MomentManager.favoriteMomentSight(getActivity(), moment);
                            }
                        }
                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is read before anything else because the database lookup and the remote request
        // both depend on it.
        momentId = getIntent().getLongExtra("extra_moment_id", -1);

        //先查数据库  无数据，再循环获取
        post = DBPostTools.getInstance().queryPostById(momentId);

        // initView must run after the lookup, since it builds the adapter only when post is
        // already non-null.
        initView();

        // A cached post is shown at once; without one, a waiting dialog covers the page until the
        // presenter answers.
        if(post != null){
            mPresenter.loadMomentPraiseAndComment(post);
            //加载数据库 删除的评论信息 不在显示
            mAdapter.refreshPraiseList(post);
            refreshMoment();
        } else {
            showPostingDialog();
        }

        // The remote request runs in both cases, so a cached post is later replaced through
        // onMomentRefreshComplete, or the page closes through onMomentNotExist.
        mPresenter.getMoment(momentId);
    }

    private void initView() {
        setActionBarTitle(R.string.str_my_post_detail);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        // When post is still null here, the adapter is created later in onMomentRefreshComplete.
        if (post != null) {
            mAdapter = new MomentDetailHeadAdapter(MomentDetailsActivity.this,
                    new MomentDetailBaseAdapter(MomentDetailsActivity.this, R.layout.layout_comment_plus_item, commentList, iMomentView), post, iMomentView);
            mRecyclerView.setAdapter(mAdapter);
        }

        initMomentPop();
    }

    private void initMomentPop() {
        // The popup is 165 by 40 density-independent pixels, converted to screen pixels for the
        // current display.
        momentPopup = new MomentPopup(getActivity(), DensityUtil.dip2px(getActivity(), 165), DensityUtil.dip2px(getActivity(), 40));
        momentPopup.setItemOnClickListener(new MomentPopup.OnItemOnClickListener() {
            @Override
            public void OnPraiseAction(Moment moment, int position) {
                mPresenter.praiseAction(moment);
            }

            @Override
            public void OnCommentAction(Moment moment, int position) {
                // Clearing the reply target makes the next submission a comment on the post itself
                // rather than a reply.
                currentComment = null;
                showDialog(position, "");
            }
        });
    }

    @Override
    public MomentDetailPresenter getPresenter() {
        return new MomentDetailPresenter();
    }

    /**
     * 监听发生改变
     *
     * @return
     */
    @Override
    protected String[] getReceiverAction() {
        // Each action reaches handleReceiver, which expects the moment id under a "version" extra.
        return new String[]{
                "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE",
                "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT",
                "com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS"
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_moment_details;
    }

    //通知点赞 刷新
    @Override
    public void onPraise(Moment moment, boolean isPraise) {

        // Praise state is read again from the praise table, keyed by the id as text. hasPraise is
        // true when anyone has praised, while isPraise records the flag passed in. The cast
        // requires the moment to be a Post, as it is when handleReceiver passes post.
        List<Praise> praiseList = DBPraiseTools.getInstance().queryPraise(moment.getId() + "");
        moment.setPraiseList(praiseList);
        moment.setHasPraise(praiseList.size() > 0);
        moment.setPraise(isPraise);
        mAdapter.refreshPraiseList((Post) moment);
    }

    //通知评论区刷新
    @Override
    public void onComment(Moment moment) {

        // Comments are read again from the database, keyed by the moment id as text.
        List<Comment> commentList = DBCommentTools.getInstance().queryComment(moment.getId() + "");
        //有评论数据
        if (commentList != null && commentList.size() > 0) {
            moment.setHasComment(commentList.size() > 0);
            moment.setCommentList(commentList);

            refreshMoment();
            if(commentList.size() >= 1) {
                // Scrolls to index size - 1; with 3 comments, for example, the list moves toward
                // adapter position 2.
                mRecyclerView.smoothScrollToPosition(commentList.size() - 1);
            }

        } else {
            // With no comments, the post is read again from the database and hasComment is set
            // false on the moment passed in. refreshMoment then rebuilds the list from the
            // reloaded post.
            post = DBPostTools.getInstance().queryPostById(momentId);
            moment.setHasComment(commentList != null && commentList.size() > 0);
            refreshMoment();
        }
    }

    @Override
    public void onDeleteMomentComplete(Moment moment, int position) {
        // Deletion completed, so there is nothing left to show.
        finish();
    }

    @Override
    public void onMomentRefreshComplete(Post post) {
        dismissDialog();  //查询后刷新数据 数据不为空
        this.post = post;
        // The adapter is created here only on the path where no cached post existed at startup;
        // otherwise the existing adapter is reused and handed the new post.
        if(mAdapter == null){
            mAdapter = new MomentDetailHeadAdapter(MomentDetailsActivity.this,
                    new MomentDetailBaseAdapter(MomentDetailsActivity.this, R.layout.layout_comment_plus_item, commentList, iMomentView), this.post, iMomentView);
            mRecyclerView.setAdapter(mAdapter);
        }
        // Praise and comments are loaded again for the new post object, and the list is rebuilt
        // from it.
        mPresenter.loadMomentPraiseAndComment(this.post);
        mAdapter.refreshPraiseList(this.post);
        refreshMoment();
    }

    //上面没查询到，再次从远程获取，发现没有该条数据 则关闭页面
    @Override
    public void onMomentNotExist() {
        dismissDialog();  //查询后刷新数据  数据为空
        finish();
    }

    /**
     * Rebuilds the shared commentList from the post's comments and redraws the whole adapter, so
     * both post and mAdapter must be non-null. A null or empty comment list leaves the list empty.
     */
    private void refreshMoment() {
        commentList.clear();
        if (post.getCommentList() != null && post.getCommentList().size() > 0) {
            commentList.addAll(post.getCommentList());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 接受广播
     *
     * @param context
     * @param intent
     */
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Praise and comment broadcasts carry the id as a string compared with momentId as text;
        // id 42, for example, matches "42". They are ignored until both post and the adapter
        // exist.
        if ("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE".equals(intent.getAction())) {
            String key = intent.getStringExtra("version");   //拿出对应id
            if (!TextUtils.isEmpty(key) && key.equals(momentId + "") && post != null && mAdapter != null) {
                onPraise(post, post.isPraise());
            }
        } else if ("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT".equals(intent.getAction())) {
            String key = intent.getStringExtra("version");
            if (!TextUtils.isEmpty(key) && key.equals(momentId + "") && post != null && mAdapter != null) {
                onComment(post);
            }
        }else if("com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS".equals(intent.getAction())){
            // Delete broadcasts carry the id as a long defaulting to 0, so the page closes only
            // when that value equals momentId.
            long id = intent.getLongExtra("version", 0);
            if(id == momentId) {
                finish();
            }
        }

    }

    /**
     * While the keyboard is up, ADJUST_NOTHING keeps the window from resizing under it; otherwise
     * the window resizes to fit.
     */
    public void switchSoftInputMode(boolean isShowKeyboard) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if(isShowKeyboard) {
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }

        getWindow().setAttributes(layoutParams);
    }

    /**
     * position is the adapter row to bring above the keyboard, or -1 for none, and content is the
     * hint text, empty for a plain comment. A call while the dialog is visible only closes it.
     */
    private void showDialog(final int position, String content) {

        if (mInputFragmentDialog != null && mInputFragmentDialog.isVisible()) {
            mInputFragmentDialog.dismiss();
            mInputFragmentDialog = null;
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        mInputFragmentDialog = new CommentInputFragmentDialog(getActivity());
        switchSoftInputMode(true);
        mInputFragmentDialog.setHintContent(content);
        mInputFragmentDialog.setOnEditTextListener(new CommentInputFragmentDialog.OnEditTextListener() {
            @Override
            public void onComplete(CharSequence commentContent) {
                final String content = commentContent.toString();
                // Blank or whitespace-only input is rejected with a toast, and the dialog stays
                // open.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtil.showMessage(R.string.tip_empty_comment);
                    return;
                }

                // Input over 500 characters is rejected the same way; exactly 500 characters is
                // accepted.
                if (content.length() > 500) {
                    ToastUtil.showMessage(R.string.tip_limit_comment);
                    return;
                }

                // currentComment decides whether the text is sent as a reply or as a new comment
                // on the post.
                mPresenter.commentAction(post, currentComment, content);

                // The dialog is closed only after a valid submission reaches the presenter.
                if (mInputFragmentDialog != null && mInputFragmentDialog.isVisible()) {
                    mInputFragmentDialog.dismiss();
                    mInputFragmentDialog = null;
                }
            }
        });

        mInputFragmentDialog.setOnSoftKeyboardSizeWatchLayout(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int keyboardHeight) {
                if (position != -1) {
                    // 键盘弹出时滑动至对应评论位置
                    mRecyclerView.scrollToPosition(position);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position + 1, mRecyclerView.getHeight() - keyboardHeight);
                }
            }

            @Override
            public void OnSoftClose() {

            }
        });
        // A fresh dialog is created on every open, so hint, listeners and position are never
        // carried over from an earlier one.
        mInputFragmentDialog.show(fm, "custom");
    }

    /**
     * The helper is created once and reused; its create and select listeners are replaced on every
     * call, so the menu that was shown last decides what a selection does.
     */
    private void showActionMenu(final int[] resIdArray, ActionMenu.OnActionMenuItemSelectedListener listener) {
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(getActivity());
        }

        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                for (int i = 0; i < resIdArray.length; i++) {
                    // Item ids start at 1 in array order, so copy is 1 and delete is 2.
                    menu.add(1 + i, resIdArray[i]);
                }
            }
        });

        mSubMenuHelper.setOnActionMenuItemSelectedListener(listener);
        mSubMenuHelper.show();
    }

    /**
     * Binds a menu choice to one post and comment: id 1 copies the comment text, and id 2 asks the
     * presenter to delete the comment.
     */
    private class CommentActionMenuListener implements ActionMenu.OnActionMenuItemSelectedListener {
        private Context context;
        private Moment moment;
        private Comment comment;

        public CommentActionMenuListener(Context context, Moment moment, Comment comment) {
            this.context = context;
            this.moment = moment;
            this.comment = comment;
        }

        @Override
        public void OnActionMenuSelected(MenuItem item, int which) {
            if(item.getItemId() == 1) {
                ClipboardUtils.copyFromEdit(context, context.getString(R.string.app_pic), comment.getContent());
            } else if(item.getItemId() == 2){
                mPresenter.delCommentAction(moment, comment);
            }
        }
    }



}
