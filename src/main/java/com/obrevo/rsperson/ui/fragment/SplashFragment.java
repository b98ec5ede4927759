/*
 * Shows an advertisement image under a circular countdown that also works as a skip button, then
 * fades the screen out and tells the host when it is done. Building the view inflates the layout,
 * wires the clicks and starts a 3000 ms countdown at once. Separately, the host hands over the
 * advertisement through updateImageAndJump, which reports splashStart or splashLoadFailed. A
 * finished countdown and a tap on the countdown both run one guarded end animation, whose end or
 * cancel reports splashDismiss. A tap on the background opens the advertisement link.
 */
package com.obrevo.rsperson.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gyf.immersionbar.ImmersionBar;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.AdvertisementEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.ui.view.CircleTextProgressbar;
import com.obrevo.rsperson.util.WebUtil;

import java.util.HashMap;

public class SplashFragment extends Fragment implements View.OnClickListener{

    private View mView;
    private ImageView mIVBackground;
    private FrameLayout mFLBackground;
    private CircleTextProgressbar mCTPText;

    private ObjectAnimator mAnimator;
    /**
     * One-shot guard for splashEndAnimation: it starts true and is cleared on the first call, so a
     * skip tap and the countdown finishing cannot both start the end animation.
     */
    private boolean mIsFirstCancel = true;

    private AdvertisementEntity mAdvertisement;

    /**
     * Every call site checks this for null, so the fragment runs without a host but then reports
     * nothing.
     */
    public OnSplashListener mOnSplashListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(inflater,container);
        initImmersionBar();
        return mView;
    }

    private void init(LayoutInflater inflater, ViewGroup container){
        initRootView(inflater,container);
        initView();
        initListener();
        initCircleTextView();
    }

    private void initRootView(LayoutInflater inflater, ViewGroup container){
        mView = inflater.inflate(R.layout.fragment_splash,container,false);

    }

    private void initView(){
        mIVBackground = mView.findViewById(R.id.frag_splash_iv_image);
        mCTPText = mView.findViewById(R.id.frag_splash_tv_progress);
        mFLBackground = mView.findViewById(R.id.frag_splash_fl_background);
    }

    /**
     * Sets dark status-bar text and a white navigation bar with dark icons; any exception is only
     * logged, so onCreateView still returns the root.
     */
    protected void initImmersionBar() {
        try {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true,0.2f)
                    .navigationBarColor(R.color.white)
                    .navigationBarDarkIcon(true)
                    .statusBarDarkFont(true)
                    .init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must run after onCreateView, since every path touches the countdown view. Each path makes
     * the countdown visible; only a delivered image reports splashStart, and a null advertisement,
     * a null or non-http image or a failed load report splashLoadFailed.
     */
    public void updateImageAndJump(AdvertisementEntity advertisementEntity){

        try {
            mAdvertisement = advertisementEntity;
            if (mAdvertisement != null){
                // The prefix test accepts both "http" and "https" addresses; any other string,
                // such as a relative path, skips loading and goes to the failure branch.
                if (mAdvertisement.getData().getImage()!=null && mAdvertisement.getData().getImage().startsWith("http")){
                    //加载图片
                    Glide.with(getActivity()).load(mAdvertisement.getData().getImage()).centerCrop()
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mCTPText.setVisibility(View.VISIBLE);
                                    if (mOnSplashListener!=null){
                                        mOnSplashListener.splashLoadFailed();
                                    }
                                    // Returning false here and in onResourceReady leaves Glide's
                                    // own handling in place, so on success the image is still set
                                    // into mIVBackground.
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mCTPText.setVisibility(View.VISIBLE);
                                    if (mOnSplashListener!=null){
                                        mOnSplashListener.splashStart();
                                    }
                                    return false;
                                }
                            }).into(mIVBackground);

                }else {
                    // No load is attempted here; the host learns of the failure at once.
                    mCTPText.setVisibility(View.VISIBLE);
                    if (mOnSplashListener!=null){
                        mOnSplashListener.splashLoadFailed();
                    }
                }
            }else {
                mCTPText.setVisibility(View.VISIBLE);
                if (mOnSplashListener!=null){
                    mOnSplashListener.splashLoadFailed();
                }
            }
        }catch (Exception e){
            // An exception in the block above, for example from getData() returning null, ends in
            // the same failure report as a failed load.
            mCTPText.setVisibility(View.VISIBLE);
            if (mOnSplashListener!=null){
                mOnSplashListener.splashLoadFailed();
            }
        }

    }

    private void initListener(){
        mFLBackground.setOnClickListener(this);
        mCTPText.setOnClickListener(this);
    }


    private void initCircleTextView(){
        mCTPText.setProgressColor(getResources().getColor(R.color.appTheme));
        mCTPText.setProgressLineWidth(5);
        mCTPText.setOutLineColor(Color.parseColor("#77000000"));
        mCTPText.setTimeMillis(3000);
        mCTPText.setCountdownProgressListener(1, new CircleTextProgressbar.OnCountdownProgressListener() {
            @Override
            public void onProgress(int what, int progress) {
                // Reaching zero or below ends the splash the same way a skip tap does; the
                // one-shot guard keeps a later tap from starting it again.
                if (progress <=0){
                    splashEndAnimation();
                }else{
                    // Only the exact progress value 20 re-shows the countdown when it is GONE, so
                    // it appears even if updateImageAndJump never ran.
                    if (progress == 20){
                        if (mCTPText.getVisibility()==View.GONE){
                            mCTPText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        mCTPText.start();
    }

    private void splashEndAnimation(){
        if (mIsFirstCancel){
            mIsFirstCancel = false;
            // The animated value runs from 0 to 0.5 over 700 ms; the update listener maps it onto
            // the background view.
            mAnimator = ObjectAnimator.ofFloat(this,"scale",0,0.5f).setDuration(700);
            mAnimator.start();
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Value v gives alpha 1 - 2v and scale v + 1: at v = 0.25 the background is
                    // half transparent at 1.25x, and at v = 0.5 it is fully transparent at 1.5x.
                    mFLBackground.setAlpha(1.0f - value*2);
                    mFLBackground.setScaleX(value + 1);
                    mFLBackground.setScaleY(value + 1);
                }
            });
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dismissal comes only from the animator, so the host hears it once the fade
                    // has finished or been cancelled.
                    if (mOnSplashListener !=null){
                        mOnSplashListener.splashDismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (mOnSplashListener !=null){
                        mOnSplashListener.splashDismiss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * If no advertisement has been set, the null dereference is caught and only logged, so the tap
     * does nothing; a null url skips both the navigation and the visit count.
     */
    private void jumpToWebView(){
        try {
            if (mAdvertisement.getData().getUrl()!=null){
                HashMap<String, String> params = new HashMap<>();
                WebUtil.jumpUrl(getActivity(),mAdvertisement.getData().getUrl(),params,true);
                DataInterface.saveUpdateStartPageCount(mAdvertisement.getData().getId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setSplashListener(OnSplashListener onSplashListener){
        mOnSplashListener = onSplashListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_splash_fl_background:
                jumpToWebView();
                break;
            case R.id.frag_splash_tv_progress:
                splashEndAnimation();
                break;
        }
    }


    /**
     * splashStart means the image was shown, splashLoadFailed means there is nothing to show, and
     * splashDismiss means the end animation stopped.
     */
    public interface OnSplashListener{
        void splashStart();

        void splashLoadFailed();

        void splashDismiss();
    }

}
