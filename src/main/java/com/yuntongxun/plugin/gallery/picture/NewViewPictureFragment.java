/*
 * Shows one picture inside ViewPictureActivity. newInstance puts a PictureInfo into the arguments,
 * onCreate reads it back along with a type code from the activity's intent, and initView loads it.
 * A URL ending in "gif" is played by Glide in a plain ImageView. Any other URL is downloaded as a
 * file, then decoded, rotated and possibly halved in size before going into a zoomable view. An
 * empty URL shows a drawable generated from the nickname. While the drag container reports alpha
 * below 1, taps and long presses are ignored and alpha is passed to the host. A tap or a drag-exit
 * finishes the activity.
 */
package com.yuntongxun.plugin.gallery.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;
import com.yuntongxun.plugin.common.view.photoview.RXDragFrameLayout;
import com.yuntongxun.plugin.gallery.R;

import java.io.File;

/**
 * As the activity's OnImageViewCallBack, it reports the size of the zoomable view.
 */
public class NewViewPictureFragment extends CCPFragment implements ViewPictureActivity.OnImageViewCallBack {


    private static final String TAG = "RongXin.NewViewPictureFragment";
    private RXDragFrameLayout mViewContainer;
    private SubsamplingScaleImageView mImageView;
    private ImageView mWebGif;
    private ProgressBar progressBar;
    private OnAttachListener mOnAttachListener;
    /**
     * True while a drag is under way, so the view listeners do nothing until alpha returns to 1.
     */
    private boolean mInterceptClick = false;
    private PictureInfo pictureInfo;
    /**
     * Image source code from the intent extra, 0 when absent; only TYPE_AVATAR changes behaviour,
     * in onLoadFailed.
     */
    private int type;

    public static NewViewPictureFragment newInstance(PictureInfo pictureInfo) {
        Bundle bundle = new Bundle();//创建Bundle对象
        // The key must match the one read in onCreate.
        bundle.putParcelable("PICTURE_INFO", pictureInfo);
        NewViewPictureFragment pictureFragment = new NewViewPictureFragment();
        pictureFragment.setArguments(bundle);
        return pictureFragment;
    }


    @Override
    public void onAttach(Context context) {
        // Set only when the host implements the interface; otherwise drag alpha is not forwarded.
        if (context instanceof OnAttachListener) {
            mOnAttachListener = (OnAttachListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gally_ytx_fragment_picture_gallery_new;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureInfo = getArguments().getParcelable("PICTURE_INFO");

        // Every fragment in the activity reads the same type, because it comes from the activity's
        // intent rather than the arguments.
        type = getActivity().getIntent().getIntExtra(PictureHelper.EXTRA_TYPE, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        mViewContainer = findViewById(R.id.image_container);
        initDragView();
        mImageView = findViewById(R.id.subscaleview);

        mWebGif = findViewById(R.id.web_gif);
        progressBar = findViewById(R.id.loading);
        mImageView.setVisibility(View.VISIBLE);
        // Zoom runs from 1x to 7x, and a double tap jumps straight to the 7x limit.
        mImageView.setMinScale(1);
        mImageView.setMaxScale(7f);
        mImageView.setDoubleTapZoomScale(7f);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ends a drag would otherwise also close the viewer.
                if (mInterceptClick) {
                    return;
                }
                if (getActivity() != null && getActivity() instanceof ViewPictureActivity){
                    ViewPictureActivity pictureActivity = (ViewPictureActivity) getActivity();
                    pictureActivity.onFinish();
                }
            }
        });

        mWebGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterceptClick) {
                    return;
                }
                if (getActivity() != null && getActivity() instanceof ViewPictureActivity){
                    ViewPictureActivity pictureActivity = (ViewPictureActivity) getActivity();
                    pictureActivity.onFinish();
                }
            }
        });

        mWebGif.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no click follows it even while it is
                // being ignored.
                if (mInterceptClick) {
                    return true;
                }
                // The URL, type, sender account (as destId) and display name go to the helper,
                // which forwards them to whatever IPicture callback is registered.
                PictureHelper.getInstance().handleLongClickPicture(getActivity(), pictureInfo.getUrl(), type, pictureInfo.getFromAccount(), pictureInfo == null ? "" : pictureInfo.getDisplay());
                return true;
            }
        });

        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mInterceptClick) {
                    return true;
                }
                PictureHelper.getInstance().handleLongClickPicture(getActivity(), pictureInfo.getUrl(), type, pictureInfo.getFromAccount(), pictureInfo == null ? "" : pictureInfo.getDisplay());
                return true;
            }
        });

        // With no URL there is nothing to load, so a drawable is generated from the nickname and
        // account and drawn into a bitmap. The return skips the Glide load.
        if (TextUtil.isEmpty(pictureInfo.getUrl())) {
            TextDrawable textDrawable = GlideHelper.getDefaultDrawable(pictureInfo.getNickName()
                    , pictureInfo.getFromAccount(), DensityUtil.dip2px(48)
                    , DensityUtil.dip2px(200), DensityUtil.dip2px(200));

            mImageView.setImage(ImageSource.bitmap(getBitmap(textDrawable))
                    , new ImageViewState(0, new PointF(0, 0), 0));
            return;
        }
        mImageView.setVisibility(View.VISIBLE);
        mWebGif.setVisibility(View.VISIBLE);
        // The test is case-sensitive and runs on the raw URL, so "photo.GIF" or a gif URL followed
        // by a query string takes the bitmap path below.
        if (pictureInfo.getUrl().endsWith("gif")) {
            mImageView.setVisibility(View.GONE);
            // Loading into an ImageView lets Glide animate the gif; RESOURCE caches the decoded
            // result on disk.
            Glide.with(this)
                    .load(pictureInfo.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.circle_image_load_fail)
                    .into(mWebGif);
        } else {
            mWebGif.setVisibility(View.GONE);
            // Loading as a File gives a local path, which is needed for BitmapFactory.decodeFile
            // and for reading the rotation degrees.
            Glide.with(this).asFile().load(pictureInfo.getUrl()).into(new CustomTarget<File>() {

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                    // Guards the callback for the case where the view has already gone.
                    if (mImageView == null) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // Rotates by the degree value DemoUtils reports for the file, so the displayed
                    // orientation matches what the file records.
                    bitmap = DemoUtils.degreeBitmap(bitmap, DemoUtils.getBitmapDegrees(file.getAbsolutePath()));

                    // The limit is 52,428,800 bytes. An 8000x6000 ARGB_8888 image takes
                    // 192,000,000 bytes, and halving both sides gives 4000x3000 at 48,000,000
                    // bytes. Only one halving is done, however large the image.
                    if (bitmap.getAllocationByteCount() > 50*1024*1024) {
                        bitmap = BitmapUtil.scaleImg(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    }
                    float screenWidth = DemoUtils.getScreenWidth(getActivity());
                    float imgRate = bitmap.getWidth();
                    // The initial scale fits the width: a 1080 px screen and a 4000 px bitmap give
                    // 0.27. Centre point (0,0) anchors the start at the top-left.
                    float rate = screenWidth / imgRate;
                    ImageSource imageSource = ImageSource.bitmap(bitmap);
                    mImageView.setImage(imageSource, new ImageViewState(rate, new PointF(0, 0), 0));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // Avatars fall back to a smaller generated drawable; everything else shows the
                    // load-failure image. The spinner is hidden in both cases.
                    if (type == PictureHelper.TYPE_AVATAR) {
                        TextDrawable textDrawable = GlideHelper.getDefaultDrawable(pictureInfo.getNickName(), pictureInfo.getFromAccount()
                                , BackwardSupportUtil.fromDPToPix(getActivity(), 10)
                                , DensityUtil.dip2px(40), DensityUtil.dip2px(40));
                        mImageView.setImage(ImageSource.bitmap(getBitmap(textDrawable))
                                , new ImageViewState(0, new PointF(0, 0), 0));
                    } else {
                        mImageView.setImage(ImageSource.resource(R.drawable.circle_image_load_fail));
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    private void initDragView() {
        mViewContainer = findViewById(R.id.image_container);
        mViewContainer.setOnDispatchTouchEventListener(new RXDragFrameLayout.OnDispatchTouchEventListener() {
            @Override
            public boolean onDispatchTouchEvent() {
                LogUtil.d(TAG, "mImageView.getScale():" + mImageView.getScale());
                // The return value tells the drag layout whether to handle the touch; it is true
                // once mImageView is bound.
                return mImageView != null;
            }

            @Override
            public void onDispatchMotionEvent(RXDragFrameLayout viewGroup, float alpha) {
                LogUtil.d(TAG, "alpha %f", alpha);
                Log.e("wang", "alpha %f:" + alpha);
                // An alpha below 1 means the picture is being dragged, so clicks are blocked until
                // it returns to 1.
                if (alpha < 1.0f) {
                    mInterceptClick = true;
                } else {
                    mInterceptClick = false;
                }
                if (mOnAttachListener != null) {
                    mOnAttachListener.onViewDrag(alpha);
                }
            }
        });
        mViewContainer.setOnExitListener(new RXDragFrameLayout.OnExitListener() {
            @Override
            public boolean onExit(RXDragFrameLayout viewGroup, final float x, final float y, final float vX, final float vY, final float dragThreshold) {
                ((ViewPictureActivity) getActivity()).onFinish();
                mInterceptClick = false;
                Log.e("wang", "onExit");
                return false;
            }
        });
    }

    private Bitmap getBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 at 2 bytes per pixel; anything else needs ARGB_8888 at 4,
        // so a 200x200 translucent drawable costs 160,000 bytes. createBitmap throws if either
        // intrinsic size is 0 or negative.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would not know to fill the whole canvas.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public int getImageWidth() {
        // Always measures the zoomable view, even when the gif view is the one showing.
        return mImageView.getWidth();
    }

    @Override
    public int getImageHeight() {
        return mImageView.getHeight();
    }

    public void reset() {
    }

}
