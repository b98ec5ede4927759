/*
 * FrameLayout that plays an emoji rain. startDropping builds a pool of ImageViews, each holding
 * one added drawable at a random size and parked above the top edge. An RxJava interval then emits
 * one batch per tick until mDuration is used up. Each batch takes up to mEmojiPer views from the
 * pool and, on the main thread, starts a TranslateAnimation that drops them one window height.
 * When an animation ends, its view goes back to the pool. At least one emoji must be added before
 * startDropping. stopDropping disposes the subscription but lets running animations finish.
 */
package com.yuntongxun.plugin.im.ui.anim;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pools;

import com.yuntongxun.plugin.im.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EmojiRainFrameLayout extends FrameLayout {

    /**
     * Base emoji side length in px, 36dp. The field is static, so each newly constructed instance
     * overwrites it using its own display metrics.
     */
    private static int EMOJI_STANDARD_SIZE; // in px
    private static final int DEFAULT_PER = 6;
    private static final int DEFAULT_DURATION = 8000;
    private static final int DEFAULT_DROP_DURATION = 2400;
    private static final int DEFAULT_DROP_FREQUENCY = 500;
    private static final float RELATIVE_DROP_DURATION_OFFSET = 0.25F;

    private List<Drawable> mEmojis;
    private Pools.SynchronizedPool<ImageView> mEmojiPool;

    /**
     * These initial values are replaced in init by XML attributes or the DEFAULT_ constants,
     * unless isInEditMode skips init.
     */
    private int mEmojiPer = 10; // 每一批下落表情数目
    private int mDuration = 3000; // 表情下落总时长，ms
    private int mDropAverageDuration = DEFAULT_DROP_DURATION; // 单个表情下落平均时长，ms
    private int mDropFrequency = DEFAULT_DROP_FREQUENCY; // 每一批表情开始下落的间隔，ms
    private int mWindowHeight;
    private Context ctx;
    private Observable observable;
    private Disposable disposable;

    public EmojiRainFrameLayout(Context context) {
        this(context, null);
        this.ctx = context;
    }

    public EmojiRainFrameLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public EmojiRainFrameLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        EMOJI_STANDARD_SIZE = dip2px(36);
        // In the layout editor init is skipped, leaving no emoji list and the initial field
        // values.
        if (isInEditMode()) return;

        init(context, attr);
    }

    private int dip2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * The setters are read by startDropping to size the pool and the schedule; mEmojiPer is also
     * read again at every tick.
     */
    public void setPer(int per) {
        mEmojiPer = per;
    }

    public void setDuration(int millisecond) {
        mDuration = millisecond;
    }

    public void setDropDuration(int millisecond) {
        mDropAverageDuration = millisecond;
    }

    public void setDropFrequency(int millisecond) {
        mDropFrequency = millisecond;
    }

    public void addEmoji(Bitmap emoji) {
        mEmojis.add(new BitmapDrawable(getResources(), emoji));
    }

    public void addEmoji(Drawable emoji) {
        mEmojis.add(emoji);
    }

    public void addEmoji(int emojiRes) {
        addEmoji(new int[]{emojiRes});
    }

    /**
     * Each resource id is loaded against this view's context and appended. Duplicates are kept, so
     * a repeated id fills more of the round-robin pool.
     */
    public void addEmoji(int... emojiRes) {
        if (emojiRes instanceof int[]) {
            for (int i = 0; i < emojiRes.length; i++) {
                mEmojis.add(ContextCompat.getDrawable(getContext(), emojiRes[i]));
            }
        }
    }

    public void clearEmojis() {
        mEmojis.clear();
    }

    private void init(Context context, AttributeSet attr) {
        // Attributes missing from XML fall back to the DEFAULT_ constants, for example a batch of
        // 6 every 500 ms for 8000 ms.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.EmojiRainFrameLayout);
        mEmojiPer = a.getInteger(R.styleable.EmojiRainFrameLayout_per, DEFAULT_PER);
        mDuration = a.getInteger(R.styleable.EmojiRainFrameLayout_duration, DEFAULT_DURATION);
        mDropAverageDuration = a.getInteger(R.styleable.EmojiRainFrameLayout_dropDuration, DEFAULT_DROP_DURATION);
        mDropFrequency = a.getInteger(R.styleable.EmojiRainFrameLayout_dropFrequency, DEFAULT_DROP_FREQUENCY);
        // The TypedArray is recycled here because none of its values are read after this point.
        a.recycle();

        mEmojis = new ArrayList<>();
    }

    /**
     * Disposing stops further batches. Views already animating still return to the pool in
     * onAnimationEnd.
     */
    public void stopDropping() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void startDropping() {
        // The pool is rebuilt first. This removes idle views from a previous run, and it throws if
        // no emoji was added.
        initEmojisPool();
        // Seeded after the pool is built, so only the per-drop offsets and durations below draw
        // from this seed.
        Randoms.setSeed(System.nanoTime());
        // Measured once per start; every drop in this run uses that distance.
        mWindowHeight = getWindowHeight();

        observable = Observable.interval(mDropFrequency, TimeUnit.MILLISECONDS);
        // The number of ticks is mDuration / mDropFrequency, so mDropFrequency must be nonzero.
        // With the defaults, 8000 / 500 = 16 batches, the first emitted 500 ms after subscribing.
        disposable = observable.take(mDuration / mDropFrequency) // 总任务数目
                .flatMap(new Function<Long, Observable<?>>() {
                    @Override
                    public Observable<?> apply(final Long aLong) {
                        // Each tick expands into mEmojiPer items whose values are ignored; they
                        // only count how many views to take.
                        return Observable.range(0, mEmojiPer); // 每一批下落的表情数量
                    }
                })
                .map(new Function<Object, ImageView>() {
                    // 从对象池中获取可用的ImageView
                    @Override
                    public ImageView apply(Object integer) {
                        // acquire returns null once every pooled view is falling, so a batch can
                        // launch fewer than mEmojiPer emojis. Acquisition happens on the
                        // interval's thread, while release happens on the main thread.
                        return mEmojiPool.acquire();
                    }
                })
                .filter(new Predicate<ImageView>() {
                    // 不能为空（对象池有可用的）
                    @Override
                    public boolean test(ImageView imageView) {
                        // Drops the nulls from an exhausted pool so that only real views reach the
                        // animation step.
                        return imageView != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImageView>() {
                    // 添加动画并开始
                    @Override
                    public void accept(ImageView imageView) {
                        // Runs on the main thread because of observeOn, as starting a view
                        // animation requires.
                        startDropAnimationForSingleEmoji(imageView);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors end the rain and are only printed; nothing is reported to
                        // callers.
                        throwable.printStackTrace();
                    }

                });
    }

    // 为单个表情开始下落动画
    private void startDropAnimationForSingleEmoji(final ImageView imageView) {
        // Shifts sideways by Randoms.floatAround(0, 5) times the view's own width and falls the
        // full window height in px from its resting place; the parent-relative start Y of 0 adds
        // no offset.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, Randoms.floatAround(0, 5), // 水平偏移，相对于自身宽度
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.ABSOLUTE, mWindowHeight
        );
        // The drop time scales the average by Randoms.floatAround(1, 0.25); if that factor were
        // 1.25, the default 2400 ms would become 3000 ms.
        int dropTime = (int) (mDropAverageDuration * Randoms.floatAround(1, RELATIVE_DROP_DURATION_OFFSET));
        animation.setDuration(dropTime);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Returning the view lets a later batch reuse it. Without fillAfter, the view
                // snaps back to its hidden resting place above the top.
                mEmojiPool.release(imageView); // 释放对象到池中
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(animation);
    }

    // 窗口高度
    private int getWindowHeight() {
        // Uses the display size from the application context, not this view's height, so each drop
        // spans the screen height.
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        wm.getDefaultDisplay().getSize(outPoint);
        return outPoint.y;
    }

    private void initEmojisPool() {
        int emojiSize = mEmojis.size(); // 表情数量
        // Without emojis the round-robin below would divide by zero, so it fails early instead.
        if (emojiSize == 0)
            throw new IllegalStateException("There are no emojis");

        // Removes the previous run's idle views from the layout before a new pool replaces the old
        // one.
        clearDirtyEmojisInPool(); // 清理脏数据

        // Capacity covers the views that can be falling at once: batches per average drop time,
        // times the batch size, plus 25% for slower drops. With the defaults, 1.25 * 6 * 2400 /
        // 500 = 36 views.
        int emojiPoolSize = (int)((1 + RELATIVE_DROP_DURATION_OFFSET) * mEmojiPer * mDropAverageDuration / mDropFrequency); // 对象池容量
        mEmojiPool = new Pools.SynchronizedPool<>(emojiPoolSize);
        for (int i = 0; i < emojiPoolSize; i++) {
            // Drawables are assigned round-robin: with 3 emojis, views 0 and 3 both get emoji 0.
            ImageView emojiTmp = generateEmoji(mEmojis.get(i % emojiSize));
            // Index 0 puts each emoji before existing children in drawing order; on Lollipop and
            // later, the elevation set in generateEmoji decides overlap instead.
            addView(emojiTmp, 0); // 每一个表情对应一个ImageView，添加到布局容器中
            mEmojiPool.release(emojiTmp);
        }
    }

    private ImageView generateEmoji(Drawable emojiDrawable) {
        ImageView emoji = new ImageView(getContext());
        emoji.setImageDrawable(emojiDrawable);

        //实现表情的大小随机.
        int EMOJI_WIDTH_SIZE = (int)(EMOJI_STANDARD_SIZE * (Randoms.positiveGaussian() + 1));
        int EMOJI_HEIGH_SIZE = (int)(EMOJI_STANDARD_SIZE * (Randoms.positiveGaussian() + 1));
        // 子布局的初始位置是在窗口顶部上方，顶部边距为负数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(EMOJI_WIDTH_SIZE, EMOJI_HEIGH_SIZE);
        // A top margin of minus twice the height, for example -108dp for a 54dp view, keeps the
        // resting view fully off screen.
        params.setMargins(0, -EMOJI_HEIGH_SIZE * 2, 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        emoji.setLayoutParams(params);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            emoji.setElevation(100); // 如果系统绘制子布局的顺序可能和添加顺序不一致，则需要指定覆盖关系
        return emoji;
    }

    private void clearDirtyEmojisInPool() {
        if (mEmojiPool != null) {
            while (true) {
                // Drains the pool until acquire returns null, removing each drained view from this
                // layout.
                ImageView emoji = mEmojiPool.acquire();
                if (emoji == null) break;
                this.removeView(emoji);
            }
        }
    }

    private Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found, and throws ClassCastException
        // when the chain ends at a context that is not an Activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper)context).getBaseContext();
        }

        if (!(context instanceof Activity)) {
            throw new ClassCastException("Unable to get Activity.");
        }

        return (Activity)context;
    }

}
