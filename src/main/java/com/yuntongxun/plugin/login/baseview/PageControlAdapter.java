/*
 * Supplies the fixed set of welcome pages to a Gallery inside WhatsNewActivity and wires the
 * page's start button to close that activity. Each position has its own view type, so each page
 * layout is inflated once and then handed back unchanged. The constructor writes the activity's
 * root view into the activity's public mRootView field. Tapping the start button reads the
 * activity's mNewUser flag to choose between a broadcast plus a delayed finish, or a short delay,
 * a fade-out and then finish.
 */
package com.yuntongxun.plugin.login.baseview;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.pcenter.WhatsNewActivity;

public class PageControlAdapter extends BaseAdapter {
    private static final String TAG = com.yuntongxun.plugin.common.common.utils.LogUtil.getLogUtilsTag(PageControlAdapter.class);

    private WhatsNewActivity mContext;
    /**
     * Page layouts in display order; the array length drives both getCount and getViewTypeCount.
     */
    private int[] mWizzard = {R.layout.whats_news_gallery_one,
            R.layout.whats_news_gallery_two, R.layout.whats_news_gallery_three};

    public PageControlAdapter(WhatsNewActivity mContext) {
        super();

        this.mContext = mContext;
        // findViewById only finds main_layout once the activity's content view has been set, so
        // the adapter must be built after that point.
        mContext.mRootView = (View) mContext.findViewById(R.id.main_layout);
    }

    @Override
    public int getCount() {
        return getWizzArd().length;
    }

    private int[] getWizzArd() {
        return mWizzard;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no model; a page is identified only by its position.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per page means any convertView passed in already holds the layout for that
        // position, which is why getView only inflates when convertView is null.
        return getWizzArd().length;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LogUtil.d(TAG, " position " + position +
                ", convertView:" + convertView);

        if (convertView == null) {
            convertView = View.inflate(mContext, getWizzArd()[position], null);
            // The view is inflated with no parent, so it gets explicit Gallery params; -1 is
            // MATCH_PARENT in both directions.
            convertView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
            final View rootView = convertView;

            final Button enterButton = (Button) convertView
                    .findViewById(R.id.whats_new_start_btn);
            // Only page layouts that contain whats_new_start_btn get a listener; other pages are
            // returned as inflated.
            if (enterButton != null) {

                enterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext.mNewUser) {
                            RongXinApplicationContext.sendBroadcast("com.egfbank.imhengxin_action_firstuser");
                        }
                        // Disabling the button stops a second tap from queuing another delayed
                        // finish.
                        enterButton.setClickable(false);
                        mContext.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

                        AnimationUtils.loadAnimation(mContext,
                                R.anim.whats_new_fade);
                        // hideAnim hides rootView when it ends, through the listener attached on
                        // the next line.
                        Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.faded_out);
                        setAnimationListener(hideAnim, rootView);
                        // For a new user the activity finishes after 800 ms with no fade.
                        // Otherwise, after 200 ms the fade-out is started and finish is called in
                        // the same runnable.
                        if (mContext.mNewUser) {
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.finish();
                                }
                            }, 800);
                        } else {
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rootView.startAnimation(hideAnim);
                                    mContext.finish();
                                }
                            }, 200);
                        }
                    }
                });
            }
        }
        return convertView;
    }
    /**
     * Attaches a listener that sets the given view to GONE when the animation ends; the start and
     * repeat callbacks do nothing.
     */
    private void setAnimationListener(Animation animation, final View view) {
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

}
