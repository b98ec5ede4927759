/*
 * Shows one chat message's image or video as a page of the gallery pager. onCreate reads the
 * message from the arguments and reloads HD pictures from the database. onActivityCreated then
 * binds the views and calls loadMedia, which either hands a GIF straight to Glide, routes other
 * images through loadImage, or starts the video. loadImage resolves the source to a file, chooses
 * a view by size or GIF type, saves the resolved local path back to the message and database, and
 * starts the burn-after-reading countdown. Taps and long presses go to the hosting
 * ECImageGalleryPagerActivity2, and visibility hints and onStop start or stop the video.
 */
package com.yuntongxun.plugin.im.ui.chatting.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.MimeTypesTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.photoview.PhotoView;
import com.yuntongxun.plugin.common.view.photoview.PhotoViewAttacher;
import com.yuntongxun.plugin.common.view.photoview.RXDragFrameLayout;
import com.yuntongxun.plugin.common.view.sight.SectorProgressView;
import com.yuntongxun.plugin.common.view.sight.scalable.RongXinSightVideoScalableView;
import com.yuntongxun.plugin.gallery.picture.OnAttachListener;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.CountDownManager;
import com.yuntongxun.plugin.im.ui.chatting.ECImageGalleryPagerActivity2;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;

import java.io.File;
import java.io.IOException;

public class NewImageGalleryFragment2 extends CCPFragment implements com.yuntongxun.plugin.im.ui.chatting.ECImageGalleryPagerActivity2.OnImageViewCallBack {

    /**
     * Message being shown; onCreate may replace it with the database copy and refreshImage may
     * replace it later.
     */
    private RXMessage msg;

    /**
     * Local path taken from the body in onActivityCreated; loadMedia uses it as the video data
     * source.
     */
    private String mSightUrl;
    private RongXinSightVideoScalableView videoView;
    private com.yuntongxun.plugin.common.view.photoview.PhotoView mPhotoView;
    private com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView mImageView;
    private com.yuntongxun.plugin.common.view.photoview.RXDragFrameLayout mViewContainer;
    private ProgressBar progressBar;
    private ImageView mPlayImageView;
    private SectorProgressView mSectorProgressView;
    private TextView countDownTv;
    private WebView webView;
    /**
     * Last value from setUserVisibleHint; initView reads it, so a page gets the shared transition
     * name only if it was already visible when its views were built.
     */
    private boolean isVisibleToUser;


    /**
     * Passes the message in the arguments under "ECMessage" so it survives fragment recreation;
     * onCreate reads the same key.
     */
    public static NewImageGalleryFragment2 newInstance(RXMessage msg) {
        NewImageGalleryFragment2 fragment = new NewImageGalleryFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ECMessage", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msg = getArguments().getParcelable("ECMessage");
        if (msg.getType() == ECMessage.Type.IMAGE) {
            // For HD pictures the message is reloaded from the database by id; if that lookup
            // returns null, onActivityCreated finishes instead of showing anything.
            if (((ECImageMessageBody) msg.getBody()).isHPicture()) {
                msg = DBECMessageTools.getInstance().getECMessage(msg.getMsgId());
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (msg == null) {
            finish();
            return;
        }
        // Both image and video bodies are read through ECFileMessageBody, so any message reaching
        // here must carry a file body.
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        mSightUrl = body.getLocalUrl();
        initView();
        loadMedia();

    }

    private void initView() {
        mViewContainer = (RXDragFrameLayout) findViewById(R.id.image_container);
        mImageView = (SubsamplingScaleImageView) findViewById(R.id.subscaleview);
        // Zoom is limited to 1x–7x, and a double tap jumps straight to the 7x maximum.
        mImageView.setMinScale(1.0f);
        mImageView.setMaxScale(7.0f);
        mImageView.setDoubleTapZoomScale(7.0f);
        // A single tap closes the pager through the host's onFinish; the video view and PhotoView
        // below repeat this, and each long-press handler passes msg to the host and consumes the
        // event.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (getActivity() instanceof ECImageGalleryPagerActivity2) {
                        ((ECImageGalleryPagerActivity2) getActivity()).onFinish();
                    }
                }
            }
        });
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() != null) {
                    if (getActivity() instanceof ECImageGalleryPagerActivity2) {
                        ((ECImageGalleryPagerActivity2) getActivity()).handleLongClickEvent(msg);
                    }
                }
                return true;
            }
        });
        mPhotoView = (PhotoView) findViewById(R.id.image);
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Returns the photo to fit-center scale before asking the host to close.
                reset();
                if (getActivity() != null) {
                    if (getActivity() instanceof ECImageGalleryPagerActivity2) {
                        ((ECImageGalleryPagerActivity2) getActivity()).onFinish();
                    }
                }
            }
        });
        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() != null) {
                    if (getActivity() instanceof ECImageGalleryPagerActivity2) {
                        ((ECImageGalleryPagerActivity2) getActivity()).handleLongClickEvent(msg);
                    }
                }
                return true;
            }
        });
        videoView = (RongXinSightVideoScalableView) findViewById(R.id.video_view);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (getActivity() instanceof ECImageGalleryPagerActivity2) {
                        ((ECImageGalleryPagerActivity2) getActivity()).onFinish();
                    }
                }
            }
        });
        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() != null) {
                    if (getActivity() instanceof ECImageGalleryPagerActivity2) {
                        ((ECImageGalleryPagerActivity2) getActivity()).handleLongClickEvent(msg);
                    }
                }
                return true;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.loading);
        countDownTv = (TextView) findViewById(R.id.count_down);
        countDownTv.setVisibility(View.GONE);
        // The countdown started in startBurnMsgTiming writes into this view; when the text becomes
        // exactly "0" the activity is finished, and empty text is ignored.
        countDownTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TextUtils.isEmpty(s))
                    return;
                if ("0".equals(s.toString())) {
                    // Finishing is posted to run after the text-change callback returns instead of
                    // inside it.
                    countDownTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }
        });
        mPlayImageView = (ImageView) findViewById(R.id.playImageView);
        // Keeps the play icon and sector progress above the media views in the same container.
        mPlayImageView.bringToFront();
        mSectorProgressView = (SectorProgressView) findViewById(R.id.progress_bar);
        mSectorProgressView.bringToFront();
        webView = (WebView) findViewById(R.id.web_gif);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The shared-element name goes only to non-burn messages on API 21+ pages that are
        // visible; videos tag the video view and every other type tags the PhotoView.
        if (!msg.isBurnMessage() && isVisibleToUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (msg.getType() == ECMessage.Type.VIDEO) {
                ViewCompat.setTransitionName(videoView, "share_image");
            } else {
                ViewCompat.setTransitionName(mPhotoView, "share_image");
            }
        }
    }

    /**
     * Picks a source for images: an existing local file whose MIME type contains "gif" goes
     * straight to Glide as a GIF. An existing local file with a remote URL containing ".gif" is
     * fetched from the remote URL through loadImage. Any other existing local file goes through
     * loadImage. With no local file, only a remote path starting with "http" is loaded; otherwise
     * nothing is requested. Every non-image type takes the video branch.
     */
    private void loadMedia() {
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        String localPath = body.getLocalUrl();
        String remotePath = body.getRemoteUrl();
        if (msg.getType() == ECMessage.Type.IMAGE) {
            videoView.setVisibility(View.GONE);
            if (!BackwardSupportUtil.isNullOrNil(localPath) && new File(localPath).exists()) {
                Context context = getContext();
                String mimeType = MimeTypesTools.getMimeType(context, localPath);
                if (!TextUtil.isEmpty(mimeType) && mimeType.contains("gif")) {
                    Glide.with(getActivity()).asGif().load(localPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mPhotoView);
                } else if (!TextUtil.isEmpty(remotePath) && remotePath.contains(".gif")) {
                    loadImage(remotePath);
                } else {
                    loadImage(localPath);
                }
            } else if (!BackwardSupportUtil.isNullOrNil(remotePath) && remotePath.startsWith("http")) {
                loadImage(remotePath);
            }
        } else {
            // A failing data source is only logged; resumeVideo sets the source again from the
            // body's local path.
            try {
                videoView.setDataSource(mSightUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            videoView.setVisibility(View.VISIBLE);
            resumeVideo();
        }
    }

    /**
     * The argument may be a local path or a remote URL; Glide resolves either to a File, and the
     * target's callbacks drive the spinner and choose which view shows the result.
     */
    private void loadImage(String remotePath) {
        CustomTarget customTarget = new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                progressBar.setVisibility(View.GONE);
                ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
                // GIF path: the file's bytes are copied into the image directory under the body's
                // file name. For example, "a/b/pic.gif" becomes "pic.gif", while an empty name,
                // ".", or ".." is replaced by the current millis plus ".gif".
                if (body != null && body.getRemoteUrl() != null && body.getRemoteUrl().contains(".gif")) {
                    String oldPath = resource.getPath();
                    String name = TextUtil.isEmpty(body.getFileName()) ? null : new File(body.getFileName()).getName();
                    if (TextUtil.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                        name = System.currentTimeMillis() + ".gif";
                    }
                    byte[] gifByte = FileUtils.readFlieToByte(oldPath, 0, FileUtils.decodeFileLength(oldPath));
                    FileUtils.copyFile(FileAccessor.getImagePathName().getAbsolutePath(), name, gifByte);
                    File copyFile = new File(FileAccessor.getImagePathName().getAbsoluteFile() + "/" + name);
                    // The local URL points to the copy if it was written, otherwise to Glide's own
                    // file.
                    body.setLocalUrl(copyFile.exists() ? copyFile.getAbsolutePath() : resource.getAbsolutePath());
                    body.setFileName(name);
                    mImageView.setVisibility(View.GONE);
                    mPhotoView.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).asGif().load(body.getLocalUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mPhotoView);
                } else {
                    BitmapFactory.Options options = DemoUtils.getBitmapOptions(resource.getAbsolutePath());
                    // Bitmaps up to 8000 px on each side go to the PhotoView, and larger ones go
                    // to the subsampling view at a width-fit scale. For example, a 3000×9000 image
                    // on a 1080 px screen opens at 1080/3000 = 0.36, anchored at point (0,0).
                    if (options.outHeight <= 8000 && options.outWidth <= 8000) {
                        mPhotoView.setImageURI(Uri.fromFile(resource));
                        mPhotoView.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.GONE);
                    } else {
                        float originalWidth = options.outWidth;
                        float scaleWidth = DemoUtils.getScreenWidth(getActivity()) / originalWidth;
                        ImageSource imageSource = ImageSource.uri(Uri.fromFile(resource));
                        mImageView.setImage(imageSource, new ImageViewState(scaleWidth, new PointF(0, 0), 0));
                        mPhotoView.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                    }
                    body.setLocalUrl(resource.getAbsolutePath());
                }
                // Saving the updated body lets the next open find the downloaded file locally.
                if (body != null) {
                    msg.setBody(body);
                    DBECMessageTools.getInstance().update(msg);
                }

                startBurnMsgTiming();//数据库判断阅后即焚之后应该在下载图片成功后再判断计时
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                progressBar.setVisibility(View.VISIBLE);
            }

            // On failure the PhotoView shows the fail drawable, and the burn countdown is not
            // started.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                mPhotoView.setImageResource(R.drawable.circle_image_load_fail);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
        // asFile makes Glide deliver the downloaded or cached file itself rather than a decoded
        // image.
        Glide.with(getActivity()).asFile().load(remotePath).into(customTarget);
    }


    /**
     * Applies only to received messages. On the first open of a BurnMsg, it marks the message
     * BurnMsg_OPEN, saves the type, and asks IMChattingHelper to delete the burn message. The
     * countdown on countDownTv then starts for BurnMsg and BurnMsg_OPEN messages, and other types
     * keep the view hidden.
     */
    private void startBurnMsgTiming(){
        //阅后即焚（图片）开启计时
        if (msg.getDirection() == ECMessage.Direction.RECEIVE) {
            UserData.messagType messageType = msg.getMessageType();
            if (msg.getDirection() == ECMessage.Direction.RECEIVE && messageType == UserData.messagType.BurnMsg || messageType == UserData.messagType.BurnMsg_OPEN) {
                if (messageType == UserData.messagType.BurnMsg) {
                    msg.setMsgTypeEx(UserData.messagType.BurnMsg_OPEN.ordinal());
                    DBECMessageTools.getInstance().updateMessageType(msg);//open
                    IMChattingHelper.getInstance().deleteBurnMessage(msg);
                }
                CountDownManager.getInstance().todoBurnMsgLog(msg, UserData.messagType.BurnMsg_OPEN, countDownTv);
                countDownTv.setVisibility(View.VISIBLE);
            } else {
                countDownTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops only a playing video, and returns early if the views are not built yet; exceptions
     * from the view are logged so the lifecycle callers continue.
     */
    private void pauseVideo() {
        if (videoView == null) {
            return;
        }
        try {
            if (videoView.isPlaying()) {
                videoView.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from loadMedia and on every visibility change, so the null check covers
     * setUserVisibleHint calls made before initView. The video plays in a loop only when the local
     * file exists and is non-empty, and it hides both image views.
     */
    public void resumeVideo() {
        if (videoView == null || msg.getType() != ECMessage.Type.VIDEO) {
            return;
        }
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        String localPath = body.getLocalUrl();

        try {
            File file = localPath == null ? null : new File(localPath);
            if (file != null && file.exists() && file.length() > 0) {
                videoView.setVisibility(View.VISIBLE);
                mPhotoView.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                videoView.setDataSource(localPath);
                videoView.setLooping(true);
                videoView.prepare();
                videoView.start();
            }
        } catch (IOException e) {
            Glide.with(getActivity()).asBitmap().load(localPath).dontAnimate().into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mImageView.setImage(ImageSource.bitmap(resource));
                    mImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Restores fit-center scaling on the PhotoView; it does nothing before the views are bound.
     */
    public void reset() {
        if (mPhotoView != null) {
            mPhotoView.setScaleFitCenter(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_image_grallery_fragment;
    }

    private OnAttachListener mOnAttachListener;

    /**
     * Keeps the host as a listener only when it implements OnAttachListener; otherwise the field
     * stays null.
     */
    @Override
    public void onAttach(Context context) {
        if (context instanceof OnAttachListener) {
            mOnAttachListener = (OnAttachListener) context;
        }
        super.onAttach(context);
    }

    /**
     * Stores the flag for initView and plays the video when the page becomes visible, or stops it
     * when the page is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            resumeVideo();
        } else {
            pauseVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseVideo();
    }

    /**
     * Releases the PhotoView drawable and the subsampling view's bitmap. It also detaches the
     * WebView from the container and destroys it, then nulls it so later calls skip it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPhotoView != null) {
            mPhotoView.setImageDrawable(null);
        }
        if (mImageView != null) {
            mImageView.recycle();
        }
        if (mViewContainer != null) {
            mViewContainer.removeView(webView);
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Reports the PhotoView drawable's intrinsic width; this is 0 when nothing is set there, as
     * when a large image sits in the subsampling view or a video is showing.
     */
    @Override
    public int getImageWidth() {
        if (mPhotoView != null && mPhotoView.getDrawable() != null) {
            return mPhotoView.getDrawable().getIntrinsicWidth();
        }
        return 0;
    }

    /**
     * Same as getImageWidth, but for height, with 0 when the PhotoView has no drawable.
     */
    @Override
    public int getImageHeight() {
        if (mPhotoView != null && mPhotoView.getDrawable() != null) {
            return mPhotoView.getDrawable().getIntrinsicHeight();
        }
        return 0;
    }

    /**
     * Swaps in a new message and reruns loadMedia, so the views must already be bound by
     * onActivityCreated.
     */
    public void refreshImage(RXMessage rxMessage) {
        this.msg = rxMessage;
        loadMedia();
    }

    /**
     * This page uses no presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
