/*
 * Shows one picture as a single page of the picture pager in a zoomable PhotoView. The picture
 * comes from the fragment arguments, and the host activity's "extra_type" picks the fallback image
 * on load failure. An empty URL shows a generated default drawable; otherwise Glide downloads the
 * image to a file that the PhotoView loads by URI, with a spinner shown while loading. Taps,
 * drag-exit and drag progress are reported to the host activity, which runs the exit animation,
 * and the drawable's intrinsic size is exposed so that exit can be sized.
 */
package com.yuntongxun.plugin.gallery.picture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.photoview.PhotoView;
import com.yuntongxun.plugin.common.view.photoview.PhotoViewAttacher;
import com.yuntongxun.plugin.common.view.photoview.RXDragFrameLayout;
import com.yuntongxun.plugin.gallery.R;

import java.io.File;

public class ViewPictureFragment extends CCPFragment implements ViewPictureActivity.OnImageViewCallBack {
    private static final String TAG = "RongXin.ViewPictureFragment";
    private SubsamplingScaleImageView mImageView;
    private PictureInfo pictureInfo;
    private PhotoView mPhotoView;
    private RXDragFrameLayout mRootLayout;
    /**
     * The host activity if it implements OnAttachListener; otherwise null, and drag alpha is not
     * reported.
     */
    private OnAttachListener mOnAttachListener;
    /**
     * Set once a drag starts so the tap that ends it does not also close the page; cleared after
     * an exit or tap from the drag layout.
     */
    private boolean mInterceptClick = false;
    private ProgressBar progressBar;
    /**
     * Compared with PictureHelper.TYPE_AVATAR to choose the failure image.
     */
    private int type;

    /**
     * Stores the picture under "PICTURE_INFO" so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static ViewPictureFragment newInstance(PictureInfo pictureInfo) {
        ViewPictureFragment f = new ViewPictureFragment();
        Bundle args = new Bundle();
        args.putParcelable("PICTURE_INFO", pictureInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof OnAttachListener) {
            mOnAttachListener = (OnAttachListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance, since the arguments are read without a null check.
        pictureInfo = getArguments().getParcelable("PICTURE_INFO");
        // Requires an attached activity, which holds during onCreate.
        type = getActivity().getIntent().getIntExtra("extra_type",0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after the fragment's view exists.
        initView();
    }

    private void initView() {
        mRootLayout = findViewById(R.id.image_container);
        // While zoomed, the drag layout does not take the gesture; any drag it does report marks
        // clicks as intercepted and passes the alpha to the host.
        mRootLayout.setOnDispatchTouchEventListener(new RXDragFrameLayout.OnDispatchTouchEventListener() {
            @Override
            public boolean onDispatchTouchEvent() {
                //图片没放大时（左右头事件返回给viewpager）
                return mPhotoView != null && mPhotoView.getScale() == 1.0f;
            }

            @Override
            public void onDispatchMotionEvent(RXDragFrameLayout layout, float alpha) {
                mInterceptClick = true;
                if (mOnAttachListener != null) {
                    mOnAttachListener.onViewDrag(alpha);
                }
            }
        });
        // Drag-exit casts the host to ViewPictureActivity without a check, unlike the tap
        // listeners below.
        mRootLayout.setOnExitListener(new RXDragFrameLayout.OnExitListener() {
            @Override
            public boolean onExit(RXDragFrameLayout layout, float translationX,
                                  float translationY, float width, float height, float scale) {
                ((ViewPictureActivity) getActivity()).onFinish();
                mInterceptClick = false;
                return false;
            }
        });
        mRootLayout.setOnTapListener(new RXDragFrameLayout.OnTapListener() {
            @Override
            public void onTap(RXDragFrameLayout layout) {
                ((ViewPictureActivity) getActivity()).onFinish();
                mInterceptClick = false;
            }
        });
        mImageView = findViewById(R.id.subscaleview);
        mPhotoView = findViewById(R.id.image);
        progressBar = findViewById(R.id.loading);
        mPhotoView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);
        // Zoom runs from 1x to 7x, and a double tap jumps straight to 7x.
        mImageView.setMinScale(1);
        mImageView.setMaxScale(7f);
        mImageView.setDoubleTapZoomScale(7f);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the click that ends a drag.
                if(mInterceptClick){
                    return;
                }
                if (getActivity() != null && getActivity() instanceof ViewPictureActivity) {
                    ((ViewPictureActivity) getActivity()).onFinish();
                }
            }
        });

        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(mInterceptClick){
                    return;
                }
                // Returns the photo to fit-center before the host starts the exit animation.
                reset();
                if (getActivity() != null && getActivity() instanceof ViewPictureActivity) {
                    ((ViewPictureActivity) getActivity()).onFinish();
                }
            }
        });
        // With no URL, a default drawable is generated from the nickname and account.
        if (TextUtil.isEmpty(pictureInfo.getUrl())) {
            Drawable res = GlideHelper.getDefaultDrawable(pictureInfo.getNickName(), pictureInfo.getFromAccount(),
                    DensityUtil.dip2px( 48), DensityUtil.dip2px(200), DensityUtil.dip2px( 200));
            mPhotoView.setImageDrawable(res);
            mPhotoView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        } else {
            // Glide fetches the image as a file, and the PhotoView loads it by file URI.
            Glide.with(mPhotoView)
                    .asFile()
                    .load(pictureInfo.getUrl())
                    .into(new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            mPhotoView.setImageURI(Uri.fromFile(resource));
                            progressBar.setVisibility(View.GONE);
                            // Long presses on the scale view are consumed and do nothing.
                            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    return true;
                                }
                            });
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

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

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Avatars fall back to a generated default drawable and other types to
                            // a fail icon; the spinner is hidden in both cases.
                            if(type == PictureHelper.TYPE_AVATAR){
                                Drawable res = GlideHelper.getDefaultDrawable(pictureInfo.getNickName(), pictureInfo.getFromAccount(),
                                        BackwardSupportUtil.fromDPToPix(getActivity(),10), DensityUtil.dip2px( 40), DensityUtil.dip2px(40));
                                mPhotoView.setImageDrawable(res);
                            }else {
                                mPhotoView.setImageResource(R.drawable.circle_image_load_fail);
                            }
                            progressBar.setVisibility(View.GONE);
                        }


                    });
        }
    }

    /**
     * Restores fit-center scaling, which undoes any zoom; safe to call before the view exists.
     */
    public void reset() {
        if(mPhotoView != null){
            mPhotoView.setScaleFitCenter(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_fragment_picture_gallery;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getImageWidth() {
        // Returns 0 when the view or drawable is missing, and the host then keeps the root height
        // on exit.
        return mPhotoView != null && mPhotoView.getDrawable() != null ? mPhotoView.getDrawable().getIntrinsicWidth() : 0;
    }

    @Override
    public int getImageHeight() {
        return mPhotoView != null && mPhotoView.getDrawable() != null ? mPhotoView.getDrawable().getIntrinsicHeight() : 0;
    }
}
