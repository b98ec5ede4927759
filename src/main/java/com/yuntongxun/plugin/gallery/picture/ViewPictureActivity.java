/*
 * Shows a full-screen image pager that opens from a thumbnail's on-screen rectangle and shrinks
 * back into a rectangle on exit. onCreate reads the picture list and start index from the intent
 * and finishes at once if the list is empty; initView then builds one fragment per picture and a
 * page indicator. onStart reads the thumbnail bounds once and, on a fresh launch, runs the enter
 * animation after the first layout pass. The back key and the page fragments' onFinish calls lead
 * to onPreviewFinish, which picks the exit rectangle, sizes the animation from the current image
 * and finishes without a window transition.
 */
package com.yuntongxun.plugin.gallery.picture;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.view.HackyViewPager;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.gallery.R;
import com.yuntongxun.plugin.gallery.Utils.ImagePreviewAnimation;
import com.yuntongxun.plugin.gallery.widget.RXPageControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图
 */
public class ViewPictureActivity extends RongXinCompatActivity implements OnAttachListener {
    private static final String TAG = "RongXin.ViewPictureActivity";

    /**
     * Read from "extra_selected_pictures"; once initData has returned true it is non-null and has
     * at least one entry.
     */
    private ArrayList<PictureInfo> pictureInfoArrayList;
    /**
     * Start page from "extra_position", default 0; it also seeds the page indicator.
     */
    private int position;
    private HackyViewPager mPager;
    private RXPageControlView mPageControlView;//页码

    private ImagePagerAdapter mAdapter;
    /**
     * Saved state from onCreate; non-null means the activity was recreated, and onStart then skips
     * the enter animation.
     */
    private Bundle mBundle;
    /**
     * Thumbnail bounds from the intent, read in onStart; they are the enter target and the default
     * exit target.
     */
    private int mTop;
    private int mLeft;
    private int mWidth;
    private int mHeight;
    /**
     * Makes onStart read the bounds and schedule the enter animation only on the first start, not
     * after every return to the foreground.
     */
    private boolean mStartPreview = false;
    private View mPageRootView;
    /**
     * Size handed to the animation; on exit the height may be replaced by the image's height
     * scaled to the root width.
     */
    private int mPagerWidth;
    private int mPagerHeight;
    private ImageView mPreviewHolder;
    /**
     * Intrinsic size of the current page's image, read on exit; it stays 0 if the page fragment
     * does not implement OnImageViewCallBack, and the root height is then used unchanged.
     */
    private int mImageWidth;
    private int mImageHeight;
    private Handler mHandler = new Handler();
    private ImagePreviewAnimation mPreviewAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreviewAnimation = new ImagePreviewAnimation(this);
        this.mBundle = savedInstanceState;
        // From Lollipop on, the window goes full screen with a transparent navigation bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        // When initData fails it has already called finish, so no views are looked up.
        if (!initData()) {
            return;
        }
        initView();
    }

    private boolean initData() {
        pictureInfoArrayList = getIntent().getParcelableArrayListExtra("extra_selected_pictures");
        position = getIntent().getIntExtra("extra_position", 0);
        // A null or empty list has nothing to show, so the activity closes and reports failure to
        // onCreate.
        if (null == pictureInfoArrayList || pictureInfoArrayList.size() <= 0) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mPager = findViewById(R.id.pager);
        mPageRootView = findViewById(R.id.ytx_page_root);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), pictureInfoArrayList);
        mPager.setAdapter(mAdapter);

        mPageControlView = findViewById(R.id.ytx_page_control);
        //页码切换监听
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPageControlView.scrollToIndex(position);
                LogUtil.v(TAG, "jorstin position " + position + " mOnPreviewImageListener " + ImagePreViewMgr.mOnPreviewImageListener);
            }
        });

        mPager.setCurrentItem(position);

        //只有2个地址以上才显示页码
        if (mPager.getAdapter().getCount() <= 1) {
            mPageControlView.setVisibility(View.GONE);
        } else {
            mPageControlView.init(mPager.getAdapter().getCount(), position);
            mPageControlView.setVisibility(View.VISIBLE);
        }
        mPreviewHolder = findViewById(R.id.ytx_preview_holder);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key down so the default finish does not run; the exit animation
        // calls finish itself when it ends.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.d("dispatchKeyEvent");
            onPreviewFinish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void onPreviewFinish() {
        // Falls back to the intent's thumbnail bounds when no listener is set or it returns no
        // entry.
        int left = mLeft;
        int top = mTop;
        int width = mWidth;
        int height = mHeight;
        // The static listener can report where the thumbnail for the page now showing sits, which
        // may differ from the page the preview opened on. It is cleared after one use, so any
        // later exit uses the intent bounds.
        if (ImagePreViewMgr.mOnPreviewImageListener != null) {
            int position = mPager.getCurrentItem();
            LogUtil.v(TAG, "jorstin onPreviewImage position " + position);
            ImagePreViewMgr.ImageEntry mOnPreviewImageEntry = ImagePreViewMgr.mOnPreviewImageListener.onPreviewImage(position);
            if (mOnPreviewImageEntry != null) {
                left = mOnPreviewImageEntry.left;
                top = mOnPreviewImageEntry.top;
                width = mOnPreviewImageEntry.width;
                height = mOnPreviewImageEntry.height;
                LogUtil.v(TAG, "jorstin position " + position + " ImageEntry " + mOnPreviewImageEntry.toString());
            }
            ImagePreViewMgr.mOnPreviewImageListener = null;
            LogUtil.v(TAG, "jorstin set mOnPreviewImageListener nil ");
        } else {
            LogUtil.v(TAG, "jorstin mOnPreviewImageListener nil ");
        }


        // Starts from the root's measured size; the height may be changed below.
        mPagerWidth = mPageRootView.getWidth();
        mPagerHeight = mPageRootView.getHeight();

        try {
            // instantiateItem hands back the fragment the adapter already holds for this position.
            // Any exception is swallowed, leaving the image size at its previous values.
            Fragment fragment = (Fragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem());
            if (fragment != null && fragment instanceof OnImageViewCallBack) {
                mImageWidth = ((OnImageViewCallBack) fragment).getImageWidth();
                mImageHeight = ((OnImageViewCallBack) fragment).getImageHeight();
                LogUtil.d(TAG, "onImageSize mImageWidth " + mImageWidth + " mImageHeight " + mImageHeight);
            }
        } catch (Exception e) {
        }
        // Fits the image to the root width. Example: root 1080x1920, image 500x2000 gives scale
        // 2.16 and h 4320; that exceeds 1920 and is under 4800, so for a single page the target
        // height becomes height*1920/4320 in integer math, and the pager height is clamped to
        // 1920. A 1000x500 image gives h 540, which is kept.
        if (mImageWidth > 0 && mImageHeight > 0) {
            float scale = Float.valueOf(mPagerWidth) / Float.valueOf(mImageWidth);
            int h = (int) (mImageHeight * scale);
            mPagerHeight = h;
            if (mPagerHeight > mPageRootView.getHeight()) {
                if (mPagerHeight < (mPageRootView.getHeight() * 2.5) && mAdapter.getCount() == 1) {
                    height = height * mPageRootView.getHeight() / mPagerHeight;
                }
                mPagerHeight = mPageRootView.getHeight();
            }
        }
        // The image size and the target rectangle must both be set before the exit animation
        // starts.
        mPreviewAnimation.setImageViewSize(mPagerWidth, mPagerHeight);
        mPreviewAnimation.setPreviewParams(left, top, width, height);
        mPreviewAnimation.startExitAnimation(mPageRootView, mPreviewHolder, new ImagePreviewAnimation.OnImagePreviewAnimationListener() {
            @Override
            public void onAnimationStart() {
                mPageControlView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd() {
                // Hides the parent container, then posts finish so it runs after this callback
                // returns; overridePendingTransition(0, 0) stops a window animation from playing
                // over the finished exit.
                ViewGroup parent = (ViewGroup) mPageRootView.getParent();
                parent.setVisibility(View.GONE);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }, new ImagePreviewAnimation.OnImagePreviewBackListener() {
            @Override
            public void onFinalBounds(int left, int top, int right, int bottom) {
                // Clips the root to the bounds the animation reports; below API 18 no clipping is
                // applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mPageRootView.setClipBounds(new Rect(left, top, right, bottom));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mStartPreview) {
            mStartPreview = true;
            // Only on API 12 and up are the bounds read and the enter animation set up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                mTop = getIntent().getIntExtra("img_gallery_top", 0);
                mLeft = getIntent().getIntExtra("img_gallery_left", 0);
                mWidth = getIntent().getIntExtra("img_gallery_width", 0);
                mHeight = getIntent().getIntExtra("img_gallery_height", 0);
                mPreviewAnimation.setPreviewParams(mLeft, mTop, mWidth, mHeight);
                if (mBundle == null) {
                    mPageRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removes itself so it runs once. The root has been laid out by the
                            // time it runs, so its size is real; returning true lets this frame
                            // draw.
                            mPageRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            mPagerWidth = mPageRootView.getWidth();
                            mPagerHeight = mPageRootView.getHeight();
                            mPreviewAnimation.setImageViewSize(mPagerWidth, mPagerHeight);
                            mPreviewAnimation.startEnterAnimation(mPageRootView, mPreviewHolder, null);
                            return true;
                        }
                    });
                }
            }
        }
    }

    //图片查看适配器
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list the activity holds.
         */
        private List<PictureInfo> infoList;

        public ImagePagerAdapter(FragmentManager fm, List<PictureInfo> infoList) {
            super(fm);
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new NewViewPictureFragment built from the picture at that index.
            return NewViewPictureFragment.newInstance(getPictureInfo(position));
        }


        public PictureInfo getPictureInfo(int location) {
            return infoList.get(location);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPager = null;
        System.gc();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_picture_gallery;
    }

    /**
     * Called by page fragments on tap or drag-exit; it runs the same exit as the back key.
     */
    public void onFinish() {
        onPreviewFinish();
    }

    @Override
    public void onViewDrag(float alpha) {
        LogUtil.d(TAG, "alpha , %f", alpha);
        // Floors the alpha at 0.2 so the holder never fades out completely during a drag; for
        // example 0.1 becomes 0.2.
        if (alpha <= 0.2) {
            alpha = 0.2f;
        }
        if (mPreviewHolder != null) {
            mPreviewHolder.setAlpha(alpha);
        }
    }

    @Override
    public void onViewAnimationEnd(float translationX, float translationY, float width, float height, float scale) {
        // Applies the drag's final scale and translation to the whole root view.
        mPageRootView.setScaleX(scale);
        mPageRootView.setScaleY(scale);
        mPageRootView.setTranslationX(translationX);
        mPageRootView.setTranslationY(translationY);
    }

    @Override
    public boolean onDealWithContentViewAttach(View view) {
        // Moves the activity's layout out of its current parent into the decor view at index 0,
        // behind the decor's other children, before the base class handles the attach.
        View rootLayout = getActivityLayoutView();
        ViewGroup parent = (ViewGroup) rootLayout.getParent();
        parent.removeView(rootLayout);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(rootLayout,0);
        return super.onDealWithContentViewAttach(view);
    }

    @Override
    public boolean enableConvertFromTranslucent() {
        return true;
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }


    /**
     * Implemented by page fragments that can report their image's intrinsic size; onPreviewFinish
     * skips the height fit when either value is 0 or less.
     */
    public interface OnImageViewCallBack {
        int getImageWidth();

        int getImageHeight();
    }
}
