/*
 * Binds moment rows whose message type is 6 as a video cover. A full bind runs the base binding,
 * loads the cover, wires tap and long-press, and resets any inline playback the recycled holder
 * still shows. A payload refresh only redraws the praise and comment area. The cover's Glide
 * target is kept in the image view's tag, so the next bind of the same holder can cancel it. When
 * the bitmap arrives, its orientation and the screen width set the size of the container.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

public class MomentSightDelegate extends MomentDelegate {

    public MomentSightDelegate(Activity activity, IMomentView iviewMoment) {
        super(activity, iviewMoment);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_item_moment_sight;
    }

    @Override
    public boolean isForViewType(Moment item, int position) {
        // Message type 6 selects this delegate, and a null item never matches.
        return item != null && item.getMsgType() == 6;
    }

    @Override
    public void convert(ViewHolder holder, final Moment moment, int position) {
        super.convert(holder, moment, position);
        setSightMoment(holder, moment, position);
    }

    @Override
    public void refresh(ViewHolder holder, final Moment moment, final int position, Object msg) {
        // A partial refresh skips the cover reload and the listener setup, and only re-binds the
        // praise and comment views through the base helper.
        setPraiseAndComment(holder, moment, position);
    }

    /**
     * These two fields are shared by every row this delegate binds, and each cover callback
     * overwrites them, so they hold the size of whichever bitmap loaded last.
     */
    int videoImgWidth;
    int videoImgHeight;

    /**
     * Binds the video row: cover image sized by its orientation, click to open the video, long
     * click to the view callback, and a reset of any playback left over from this recycled holder.
     * With no entry from parseFileUrls() or an empty first URL it returns early, so no cover or
     * listeners are bound.
     */
    private void setSightMoment(final ViewHolder holder, final Moment moment, int position) {
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_vidyo_img);
        final VideoView videoView = (VideoView) holder.getView(R.id.vv_video);
        final ProgressBar progressBar = (ProgressBar) holder.getView(R.id.p_progressbar);
        final ImageView player = (ImageView) holder.getView(R.id.iv_video_player);
        final RelativeLayout sideLayout = (RelativeLayout) holder.getView(R.id.rl_side);
        final RelativeLayout groupLayout = (RelativeLayout) holder.getView(R.id.rl_group);
        int width = sideLayout.getWidth();
        // Only the first parsed entry is used, as both the cover source and the basis of the
        // playback path.
        final String url = moment.parseFileUrls().isEmpty() ? null : moment.parseFileUrls().get(0);
        if (TextUtil.isEmpty(url)) {
            return;
        }

        // A recycled holder's cover request still in flight is cancelled, so it can't land on this moment.
        Glide.with(context).clear((CustomTarget<?>) imageView.getTag(R.id.iv_vidyo_img));
        // The target returned by into() is stored under the view's id key, and the clear call
        // above reads it back on the next bind of this holder.
        imageView.setTag(R.id.iv_vidyo_img, Glide.with(context)
                .asBitmap()
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.circle_image_load_fail)
                .error(R.drawable.circle_image_load_fail)
                .into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                videoImgWidth = bitmap.getWidth();
                videoImgHeight = bitmap.getHeight();
                int mVideoImg_width = 0;
                int mVideoImg_height = 0;
                // A landscape bitmap gets half the screen width at 4:3, and a portrait or square
                // one gets three tenths at 3:4. The division happens first, so with a screen width
                // of 1080, landscape gives 108*5 = 540 by 405 and portrait gives 324 by 432.
                if (videoImgWidth > videoImgHeight) {
                    mVideoImg_width = getWindowSize(context)[0] / 10 * 5;
                    mVideoImg_height = mVideoImg_width * 3 / 4;
                } else {
                    mVideoImg_width = getWindowSize(context)[0] / 10 * 3;
                    mVideoImg_height = mVideoImg_width * 4 / 3;
                }

                // The group container is resized, not the image view, and its params must be
                // RelativeLayout params or the cast fails.
                RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) groupLayout.getLayoutParams();
                imgLayoutParams.width = mVideoImg_width;
                imgLayoutParams.height = mVideoImg_height;
                groupLayout.setLayoutParams(imgLayoutParams);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Runs when the request is cleared, for example by the clear call on a rebind, so
                // a bitmap recycled by Glide is not left on screen.
                imageView.setImageDrawable(placeholder);
            }
        }));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String finalPath = url;
                // A "_thum" suffix is five characters, so "a/v.mp4_thum" becomes "a/v.mp4". The
                // stripped path and the original URL are both passed on.
                if (url.endsWith("_thum")) {
                    finalPath = url.substring(0, url.length() - 5);
                }
                MomentManager.startMomentSight(view, context, finalPath, url);
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onSightLongClick(moment);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        //恢复到初始状态
        if (videoView.getTag() != null && videoView.getTag().equals("playerOn")) {
            // Rewinding and stopping come before the visibility swap, so the cover and play button
            // reappear over a halted video. The play button is then tagged "playerOff".
            videoView.seekTo(0);
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
            player.setTag("playerOff");
        }

    }

    /**
     * Returns the default display's width and height in pixels, width at index 0, which the cover
     * sizing above reads.
     */
    public int[] getWindowSize(Context context) {

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return new int[]{windowManager.getDefaultDisplay().getWidth(),
                windowManager.getDefaultDisplay().getHeight()};
    }
}
