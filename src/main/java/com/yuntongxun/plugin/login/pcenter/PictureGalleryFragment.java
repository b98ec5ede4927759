/*
 * A single page of the full-screen picture viewer. It receives one image path or URL through its
 * arguments, loads it with Glide into a zoomable PhotoView and shows a progress bar while loading.
 * A tap on the photo resets the zoom and closes the host activity, through its exit method when a
 * transition name is set.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.photoview.PhotoView;
import com.yuntongxun.plugin.common.view.photoview.PhotoViewAttacher;
import com.yuntongxun.plugin.login.R;

public class PictureGalleryFragment extends CCPFragment {

    private static final String MOMENT_PICTURE_INFO = "MOMENT_PICTURE_INFO";

    /**
     * The string is stored in the arguments Bundle so it survives fragment re-creation; onCreate
     * reads it back, so the page must be created through this method.
     */
    public static PictureGalleryFragment newInstance(String momentPictureInfo) {
        Bundle args = new Bundle();
        args.putString(MOMENT_PICTURE_INFO, momentPictureInfo);

        PictureGalleryFragment fragment =  new PictureGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String momentPictureInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentPictureInfo = getArguments().getString(MOMENT_PICTURE_INFO);
    }
    private PhotoView mImageView;
    private ProgressBar progressBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView(){
        //initlize widget
        mImageView = (PhotoView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        // A shared-element transition name is set only on API 21 and up, where transition names
        // exist.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.setTransitionName(mImageView, "share_image");
        }
        mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                reset();
                // The cast requires the host to be PictureGalleryPagerActivity; its exit method
                // returns the deleted-picture list as the result, whereas the other branch only
                // finishes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(mImageView.getTransitionName())) {
                    ((PictureGalleryPagerActivity)getActivity()).exit();
                } else {
                    getActivity().finish();
                }
            }
        });

        // thumbnail(0.1f) first shows a copy at a tenth of the full size, and dontAnimate drops
        // the fade when the image arrives.
        Glide.with(getContext()).load(momentPictureInfo).dontAnimate().thumbnail(0.1f).into(new ImageViewTarget<Drawable>(mImageView) {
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
                mImageView.setImageDrawable(resource);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Restores fit-center scaling. The null check covers calls made before initView has bound the
     * view.
     */
    public void reset() {
        if (mImageView != null) {
            mImageView.setScaleFitCenter(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_gallery;
    }
}
