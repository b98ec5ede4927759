/*
 * Shows favorited media as a grid of thumbnails whose height is a quarter of the screen width,
 * loading each image with Glide. Video favorites also get a duration label. The duration is read
 * from a userData JSON string inside the favorite's domain JSON. When that value is missing or
 * fails to parse, the duration is measured from the media URL on an RxJava io thread and written
 * back on the main thread. The pending subscription is kept as a tag on the duration TextView, so
 * rebinding a recycled holder disposes the old subscription before starting a new one.
 */
package com.yuntongxun.plugin.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class MediaListAdapter extends CommonAdapter<Favorite> {

    /**
     * A quarter of the screen width, used as each thumbnail's height.
     */
    private int mWidth;

    public MediaListAdapter(Context context, int layoutId, List<Favorite> datas) {
        super(context, layoutId, datas, true);
        // The context is cast to Activity, so any other Context throws ClassCastException. For
        // example, a 1080 px wide screen gives mWidth 270.
        int screenWidth = DemoUtils.getScreenWidth((Activity) context);
        mWidth = screenWidth / 4;
    }

    @Override
    protected void convert(ViewHolder holder, Favorite favorite, int position) {
        ImageView imageView = holder.getView(R.id.media_iv);
        ImageView videoTypeIcon = holder.getView(R.id.video_type_icon);
        TextView timeDuration = holder.getView(R.id.tv_time_duration);
        // A recycled holder may still carry a duration lookup from its previous item; disposing it
        // stops a late result from writing that item's duration into this row.
        Object pending = timeDuration.getTag(R.id.tv_time_duration);
        if (pending instanceof Disposable) {
            ((Disposable) pending).dispose();
        }
        // Cleared so that a non-video item, or a duration parsed from JSON, leaves no old
        // subscription behind.
        timeDuration.setTag(R.id.tv_time_duration, null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        // Only the height is forced; the width still comes from the layout.
        layoutParams.height = mWidth;
        imageView.setLayoutParams(layoutParams);
        if (favorite != null) {
            // 类型"5"为视频
            if (FavoriteManager.TYPE_VIDEO.equals(favorite.getType())) {
                // Video thumbnails load the URL with "_thum" appended instead of the video URL
                // itself.
                Glide.with(mContext).load(favorite.getUrl() + "_thum").dontAnimate().into(imageView);
                videoTypeIcon.setVisibility(View.VISIBLE);
                timeDuration.setVisibility(View.VISIBLE);
                try {
                    String domain = favorite.getDomain();
                    if (!TextUtil.isEmpty(domain)) {
                        JSONObject jsonObject = new JSONObject(domain);
                        // The substring checks guard getString, which throws if the key is absent;
                        // the same check on "duration" guards the nested lookup.
                        if (!TextUtil.isEmpty(
                                jsonObject.toString()) && jsonObject.toString().contains("userData")) {
                            String str = jsonObject.getString("userData");
                            if (str.contains("duration")) {
                                JSONObject jsonObject2 = new JSONObject(str);
                                // For userData {"duration":65}, this reads 65 and passes it to
                                // MediaPlayTools.formatTime for display.
                                int duration = jsonObject2.getInt("duration");
                                holder.setText(R.id.tv_time_duration,
                                        MediaPlayTools.formatTime(duration));
                                // Returning here skips the network measurement and leaves the tag
                                // null, since no async work was started.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed domain or userData string lands here and falls through to
                    // measuring the media from its URL.
                    e.printStackTrace();
                }
                // Measuring the media at the URL can be slow, so it runs on Schedulers.io; only
                // the text update runs on the main thread.
                Disposable disposable = Observable.just(favorite.getUrl()).map(new Function<String, String>() {
                    @Override
                    public String apply(String url) throws Exception {
                        String duration = MediaPlayTools.getRingDuring(url);
                        return duration;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(
                                String realDuration) throws Exception {
                                // An empty result leaves the label's current text unchanged.
                                if (!TextUtil.isEmpty(realDuration)) {
                                    timeDuration.setText(realDuration);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are only printed, so the label keeps whatever text it
                                // already shows.
                                throwable.printStackTrace();
                            }
                        });
                // Stored so that the next convert on this holder can dispose the subscription.
                timeDuration.setTag(R.id.tv_time_duration, disposable);
            } else {
                // Non-video favorites load their URL directly and hide both video overlays.
                Glide.with(mContext).load(favorite.getUrl()).dontAnimate().into(imageView);
                videoTypeIcon.setVisibility(View.GONE);
                timeDuration.setVisibility(View.GONE);
            }
        }
    }
}
