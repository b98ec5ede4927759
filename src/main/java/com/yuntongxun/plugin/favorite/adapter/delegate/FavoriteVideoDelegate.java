/*
 * Renders a video favorite row for TYPE_VIDEO items, showing a thumbnail and a duration label. The
 * thumbnail comes from the local file when its path is set and the file exists; otherwise it comes
 * from the remote URL with "_thum" appended. The duration is read from a "duration" field inside
 * the userData JSON held in the domain when present. Otherwise it is computed from the URL on an
 * RxJava io thread and posted to the main thread. A per-bind token kept in the duration view's tag
 * lets a late result be dropped once the row has been bound again.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

public class FavoriteVideoDelegate extends FavoriteDelegate {

    public FavoriteVideoDelegate(Context context, boolean search) {
        super(context);
        this.search = search;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_video_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        return item != null && FavoriteManager.TYPE_VIDEO.equals(item.getType());
    }

    @Override
    public void convert(final ViewHolder holder, Favorite t, int position) {
        super.convert(holder, t, position);
        // For a null item, only the base binding runs, and the thumbnail and duration are left as
        // they were.
        if (t == null) return;
        ImageView imageView = (ImageView) holder.getView(R.id.imageView);
        // For example, with no usable local file, a URL "abc" requests "abc_thum".
        if (!TextUtil.isEmpty(t.getLocalPath()) && new File(t.getLocalPath()).exists()) {
            Glide.with(context)
                    .load(Uri.fromFile(new File(t.getLocalPath())))
                    .dontAnimate()
                    .into(imageView);

        } else {
            Glide.with(context)
                    .load(t.getUrl() + "_thum")
                    .dontAnimate()
                    .into(imageView);
        }

        final View durationView = holder.getView(R.id.tv_time_duration);
        // A new token is created on every bind, so a pending lookup from an earlier bind of this
        // view finds a different tag and skips its write.
        final Object bindToken = new Object();
        durationView.setTag(R.id.tv_time_duration, bindToken);
        try {
            String userData = t.getDomain();
            if (!TextUtil.isEmpty(userData)) {
                JSONObject data = new JSONObject(userData);
                // Any occurrence of "userData" in the serialized JSON passes this test. If it is
                // not actually a key, getString throws, and the catch leads on to the async
                // lookup.
                if (!TextUtil.isEmpty(data.toString()) && data.toString().contains("userData")) {
                    // the duration stored in userData is used when present
                    String user = data.getString("userData");
                    if (user.contains("duration")) {
                        // The userData value is itself JSON text, parsed again for an integer
                        // duration that MediaPlayTools.formatTime turns into the label.
                        int duration = new JSONObject(user).getInt("duration");
                        holder.setText(R.id.tv_time_duration, MediaPlayTools.formatTime(duration));
                        // Returning here skips the async duration computation entirely.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure is only printed, and control falls through to computing the
            // duration from the URL.
            e.printStackTrace();
        }
        // getRingDuring runs on the io scheduler, and the result is delivered on the Android main
        // thread, where the view may be updated.
        Observable.just(t.getUrl()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return MediaPlayTools.getRingDuring(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Empty results are ignored, and the identity comparison lets only the
                        // bind that started this lookup write the text.
                        if (!TextUtil.isEmpty(s) && durationView.getTag(R.id.tv_time_duration) == bindToken) {
                            holder.setText(R.id.tv_time_duration, s);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error nothing is written to the label, and the failure is only
                        // logged.
                        Log.e("TAG", "call: " + throwable);
                    }
                });
    }

    @Override
    public void refresh(ViewHolder viewHolder, Favorite favorite, int position, Object payload) {

    }
}
