/*
 * Builds the header of a post detail screen from one Post and passes user actions on to an
 * IMomentView. The constructor inflates the layout, then fills the user, content and praise
 * sections, then wires the clicks; this order matters because the fill and click steps use views
 * found during inflation. The post's msgType picks which body layout the ViewStub inflates (0
 * images, 5 link, 6 short video), and initContentData switches on the same value, so only the
 * fields for that type are ever non-null. refresh swaps in a new Post but redraws only the praise
 * section.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.adapter.praise.PraisePlusListAdapter;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.ImHelperUtil;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.helper.MomentPreviewHelper;
import com.yuntongxun.plugin.circle.view.imageView.MultiImageView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;

import java.util.List;

/**
 * 帖子详情头部View
 */
public class MomentDetailHeadView extends RelativeLayout {

    private Context mContext;
    //用户头像
    private ImageView avatar;
    //昵称
    private ClickableTextView nameTv;
    //部门名称
    private CCPTextView departmentTv;
    //特别关注
    private TextView specialFocusTv;
    private ExpandableTextView shareContent;
    private TextView shareTimeTv;
    private ClickableTextView delCircleNews;
    private ImageView operateIcon;

    /**
     * Only found for picture posts (type 0); null for other types.
     */
    public MultiImageView multiImageView;

    //UrlBody

    public LinearLayout urlBody;
    /**
     * urlBody, urlImageIv and urlContentTv are only found for link posts (type 5).
     */
    public ImageView urlImageIv;
    public TextView urlContentTv;

    /**
     * A ViewStub can be inflated once, so the body type is fixed when the view is built.
     */
    private ViewStub viewStub;
    private RelativeLayout sideLayout;
    private RelativeLayout groupLayout;
    public VideoView videoView;
    /**
     * The video views, side layout and group layout are only found for short video posts (type 6).
     */
    public ImageView thumbnail;
    private ProgressBar progressBar;
    private ImageView sightPlayIcon;
    /**
     * Pixel size of the loaded video thumbnail; it sets the orientation of the video box.
     */
    int videoImgWidth, videoImgHeight;

    private PraisePlusListView praiseListView;//赞
    private View praiseLayout;
    private PraisePlusListAdapter praiseListAdapter;

    private IMomentView iMomentView;

    /**
     * Replaced by refresh; the header, content and click handlers keep using whatever post is set
     * here.
     */
    private Post post;

    public MomentDetailHeadView(Context context, Post post, IMomentView iMomentView) {
        super(context);
        this.mContext = context;
        this.iMomentView = iMomentView;
        this.post = post;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        //加载布局
        LayoutInflater.from(mContext).inflate(R.layout.layout_moment_detail_head, this, true);
        avatar = (ImageView) findViewById(R.id.avatar);
        specialFocusTv = (TextView) findViewById(R.id.specialFocusTv);
        nameTv = (ClickableTextView) findViewById(R.id.nameTv);
        departmentTv = (CCPTextView) findViewById(R.id.departmentTv);
        shareContent = (ExpandableTextView) findViewById(R.id.shareContent);
        shareTimeTv = (TextView) findViewById(R.id.shareTime);
        delCircleNews = (ClickableTextView) findViewById(R.id.delCircleNews);
        operateIcon = (ImageView) findViewById(R.id.operateIcon);
        viewStub = findViewById(R.id.viewStub);

        // The body views are found after inflate because they only exist once the stub is
        // replaced.
        switch (post.getMsgType()) {
            // 图片
            case 0:
                viewStub.setLayoutResource(R.layout.layout_moment_picture_body);
                viewStub.inflate();
                multiImageView = (MultiImageView) findViewById(R.id.multiImageView);
                break;
            // 链接
            case 5:
                viewStub.setLayoutResource(R.layout.layout_moment_url_body);
                viewStub.inflate();
                urlImageIv = (ImageView) findViewById(R.id.urlImageIv);
                urlContentTv = (TextView) findViewById(R.id.urlContentTv);
                urlBody = (LinearLayout) findViewById(R.id.urlBody);
                break;
            // 小视频
            case 6:
                viewStub.setLayoutResource(R.layout.layout_moment_sight_body);
                viewStub.inflate();
                thumbnail = (ImageView) findViewById(R.id.iv_vidyo_img);
                videoView = (VideoView) findViewById(R.id.vv_video);
                progressBar = (ProgressBar) findViewById(R.id.p_progressbar);
                sightPlayIcon = (ImageView) findViewById(R.id.iv_video_player);
                sideLayout = findViewById(R.id.rl_side);
                groupLayout = findViewById(R.id.rl_group);
            default:
                break;
        }

        //赞
        praiseListView = (PraisePlusListView) findViewById(R.id.praiseListView);
        // The adapter is created once here; initPraiseData only gives it new data.
        praiseLayout = findViewById(R.id.praiseLayout);
        praiseListAdapter = new PraisePlusListAdapter(mContext);
        praiseListView.setAdapter(praiseListAdapter);
    }

    /**
     * 设置赞
     */
    private void initPraiseData() {
        // The praise row is hidden when the post has no praise; otherwise the list and click
        // listener are set again on each call, including from refresh.
        if (post.isHasPraise()) {
            praiseLayout.setVisibility(View.VISIBLE);
            praiseListAdapter.setData(post.getPraiseList());
            praiseListView.setOnPraiseAvatarClickListener(new PraisePlusListView.OnPraiseAvatarClickListener() {
                @Override
                public void onPraiseAvatarClick(int position) {
                    List<Praise> praiseList = post.getPraiseList();
                    if (praiseList != null && praiseList.size() > 0) {
                        // The position is checked against the current list, so a click past its
                        // end does nothing.
                        if (position < praiseList.size()) {
                            Praise praise = praiseList.get(position);
                            if (iMomentView != null) {
                                iMomentView.onPraiseNameClick(post, praise);
                            }
                        }
                    }
                }
            });
            praiseListAdapter.notifyDataSetChanged();
        } else {
            praiseLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        initUserData();
        initContentData();
        initPraiseData();
    }

    /**
     * 初始化用户信息
     */
    private void initUserData() {
        // Avatar loading and the special focus check both use the sender as the user key.
        ImHelperUtil.getInstance().onDisplay(mContext, post.getSender(), avatar);
        specialFocusTv.setText(Html.fromHtml(mContext.getString(R.string.app_special_focus, "")));
        specialFocusTv.setVisibility(ImHelperUtil.getInstance().isSpecialFocusByPhoneNum(post.getSender()) ? View.VISIBLE : View.GONE);
        // When the post has no user name, the sender value is shown instead.
        nameTv.setClickableText(TextUtils.isEmpty(post.getUserName()) ? post.getSender() : post.getUserName());
        departmentTv.setText(post.getDepartmentName());
        if (TextUtils.isEmpty(post.getContent())) {
            shareContent.setVisibility(View.GONE);
            // Empty content hides the text block and clears it, so no old text remains.
            shareContent.setText("", false);
        } else {
            shareContent.setVisibility(View.VISIBLE);
            // Non-empty content always starts folded.
            shareContent.setText(post.getContent(), true);
        }

        shareContent.setOnCollapsibleTextLongClickListener(new ExpandableTextView.OnCollapsibleTextLongClickListener() {
            @Override
            public void onLongClickCollapsibleText() {
                if (iMomentView != null) {
                    iMomentView.onContentLongClick(post);
                }
            }
        });

        // The time is stored as a numeric string and is parsed to a long before formatting.
        shareTimeTv.setText(DateUtil.getCircleTime(mContext, Long.parseLong(post.getTime()), true));
        delCircleNews.setClickableText(mContext.getString(R.string.app_delete));
        // The delete action is only shown when the current user id equals the sender.
        delCircleNews.setVisibility(AppMgr.getUserId().equals(post.getSender()) ?
                View.VISIBLE : View.GONE);
    }

    /**
     * 初始化内容
     */

    private void initContentData() {
        // Each case uses body views that initView found only for the same msgType.
        switch (post.getMsgType()) {
            // 图片
            case 0:
                // An empty file URL hides the image grid; otherwise parseFileUrls supplies the
                // image list.
                if (TextUtils.isEmpty(post.getFileUrl())) {
                    multiImageView.setVisibility(View.GONE);
                } else {
                    List<String> list = post.parseFileUrls();
                    multiImageView.setVisibility(View.VISIBLE);
                    multiImageView.setList(list);
                    multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            MomentPreviewHelper.setPreviewClickListener(multiImageView, post);
                            if (iMomentView != null) {
                                iMomentView.onImageClick(view, post, position);
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                            if (iMomentView != null) {
                                iMomentView.onImageLongClick(post, position);
                            }
                        }
                    });
                }


                break;
            // 链接
            case 5:
                List<String> list = post.parseFileUrls();
                // A grey fill is set first so the icon has a background before an image loads.
                urlImageIv.setImageResource(R.color.darkGrey);
                if (list.size() <= 0) {//如果不存在Url
                    urlBody.setVisibility(View.GONE);
                } else {
                    urlBody.setVisibility(View.VISIBLE);
                    urlContentTv.setText(post.getSubject());
                    // One entry shows the launcher icon; two or more entries load the first entry
                    // as the preview image, with the launcher icon as fallback.
                    if (list.size() >= 2) {//如果有图片链接
                        GlideHelper.displayImage(mContext, list.get(0), urlImageIv, DemoUtils.getLauncherIcon(mContext));
                    } else {
                        urlImageIv.setImageResource(DemoUtils.getLauncherIcon(mContext));
                    }
                    urlBody.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iMomentView != null) {
                                iMomentView.onUrlClick(post);
                            }
                        }
                    });
                    urlBody.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (iMomentView != null) {
                                iMomentView.onUrlLongClick(post);
                            }
                            // Returning true consumes the long press so it does not also count as
                            // a click.
                            return true;
                        }
                    });
                }
                break;
            // 小视频
            case 6:
                int sideLayout_width = this.sideLayout.getWidth();
                List<String> list1 = post.parseFileUrls();
                // The first parsed URL is the video entry; an empty one leaves the video body
                // unfilled.
                final String sight_url = list1.get(0);
                if (TextUtil.isEmpty(sight_url)) {
                    return;
                }
                final String url = sight_url.substring(0, sight_url.length() - 5);

                // The image is loaded as a bitmap so its width and height can size the video box
                // before it is shown.
                Glide.with(mContext).asBitmap().load(sight_url)
                        .centerCrop()
                        .placeholder(R.drawable.circle_image_load_fail).error(R.drawable.circle_image_load_fail)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                videoImgWidth = resource.getWidth();
                                videoImgHeight = resource.getHeight();
                                int groupViewWidth;
                                int groupViewHeight;
                                // Box sizes use the screen width. For 1080 px, a landscape image
                                // gets 1080/10*5 = 540 wide and 540*3/4 = 405 high; a portrait one
                                // gets 1080/10*3 = 324 wide and 324*4/3 = 432 high.
                                if (videoImgWidth > videoImgHeight) {
                                    // 横屏
                                    groupViewWidth = getWindowSize(mContext)[0] / 10 * 5;
                                    groupViewHeight = groupViewWidth * 3 / 4;
                                } else {
                                    // 竖屏
                                    groupViewWidth = getWindowSize(mContext)[0] / 10 * 3;
                                    groupViewHeight = groupViewWidth * 4 / 3;
                                }
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupLayout.getLayoutParams();
                                params.width = groupViewWidth;
                                params.height = groupViewHeight;
                                groupLayout.setLayoutParams(params);
                                thumbnail.setImageBitmap(resource);
                            }
                        });

                thumbnail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the shortened url and the full sight_url are passed to the player
                        // screen.
                        MomentManager.startMomentSight(v, mContext, url, sight_url);
                    }
                });

                // A video tagged "playerOn" is stopped and rewound, and the view goes back to
                // thumbnail and play icon, tagged "playerOff".
                if (videoView.getTag() != null && videoView.getTag().equals("playerOn")) {
                    videoView.seekTo(0);
                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                    thumbnail.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    sightPlayIcon.setVisibility(View.VISIBLE);
                    sightPlayIcon.setTag("playerOff");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The name and the avatar open the same profile screen with the same name fallback as
        // initUserData.
        nameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentManager.startPosActivity(mContext, post.getSender(), TextUtils.isEmpty(post.getUserName()) ? post.getSender() : post.getUserName());
            }
        });
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentManager.startPosActivity(mContext, post.getSender(), TextUtils.isEmpty(post.getUserName()) ? post.getSender() : post.getUserName());
            }
        });
        delCircleNews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onDel(post, 0);
                }
            }
        });
        operateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onPop(v, post, 0);
                }
            }
        });
    }


    /**
     * Only praise data is redrawn; the user info, content and body keep the values set for the
     * earlier post.
     */
    public void refresh(Post post) {
        this.post = post;
        this.initPraiseData();
    }


    /**
     * Returns {width, height} of the default display in pixels; the video sizing uses the width.
     */
    public int[] getWindowSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = windowManager.getDefaultDisplay().getWidth();
        int windowHeight = windowManager.getDefaultDisplay().getHeight();
        return new int[]{windowWidth, windowHeight};
    }

}
