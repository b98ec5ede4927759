/*
 * Shows one picture in a zoomable PhotoView as a page of MomentPictureGalleryPagerActivity.
 * newInstance stores the picture in the arguments, onCreate reads it back, and onActivityCreated
 * builds the view and starts a Glide load of its url. The progress bar is shown when loading
 * starts and hidden on success or failure. A tap on the photo resets the zoom, then leaves through
 * the pager activity's exit when a transition name is set, or by finishing the activity.
 */
package com.yuntongxun.plugin.circle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.photoview.PhotoView;
import com.yuntongxun.plugin.common.view.photoview.PhotoViewAttacher;

/**
 * 朋友圈大图查看界面 fragment
 */
public class MomentPictureGalleryFragment extends CCPFragment{

    private PhotoView mImageView;
    private ProgressBar progressBar;
    private MomentPictureInfo momentPictureInfo;

    public static MomentPictureGalleryFragment newInstance(MomentPictureInfo momentPictureInfo) {

        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putParcelable("MOMENT_PICTURE_INFO",momentPictureInfo);

        MomentPictureGalleryFragment fragment = new MomentPictureGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_gallery;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment is created without newInstance, and this
        // line would then throw.
        momentPictureInfo = getArguments().getParcelable("MOMENT_PICTURE_INFO");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mImageView = (PhotoView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        if (Build.VERSION.SDK_INT >= 21) {
            // The transition name set here on API 21 and above is what later sends a tap through
            // exit instead of finish.
            ViewCompat.setTransitionName(mImageView, "share_image");
        }
        // hook up a simple onclick listener
        mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                reset();
                // The cast assumes the host is MomentPictureGalleryPagerActivity, whose exit
                // returns the deleted pictures as the activity result.
                if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(mImageView.getTransitionName())) {
                    ((MomentPictureGalleryPagerActivity) getActivity()).exit();
                } else {
                    getActivity().finish();
                }
            }
        });
        Context ctx = getContext();
        // thumbnail(0.1f) also loads a copy at one tenth of the size to show first, and
        // dontAnimate skips the fade-in.
        Glide.with(ctx).load(momentPictureInfo.getUrl())
                .dontAnimate()
                .thumbnail(0.1f)
                .into(new ImageViewTarget<Drawable>(mImageView) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void setResource(Drawable resource) {
                        // Overrides the default so the drawable is set and the progress bar hidden
                        // in one place; with a thumbnail this may run first for the small copy.
                        mImageView.setImageDrawable(resource);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On failure the bar is hidden; no error drawable is supplied by this
                        // request.
                        super.onLoadFailed(errorDrawable);
                        progressBar.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Restores fit-center scaling before leaving; does nothing if the view has not been created
     * yet.
     */
    public void reset() {
        if (mImageView != null) {
            mImageView.setScaleFitCenter(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
