/*
 * Full-screen pager that shows image and video chat messages, one fragment per page, and offers
 * save, forward, favorite, QR-code and download-original actions. onCreate wires the views first,
 * then initData finds the opening message from the intent or the database and opens a cursor
 * queried by that message id. The adapter pages over that cursor, or over the single intent
 * message when there is no cursor. The cursor is shared state: getItem and getECMessage move it to
 * the page they need before wrapping it, and onDestroy closes it. onStart plays an enter animation
 * from the thumbnail rectangle passed in the intent, and the back key plays the matching exit
 * animation before finishing.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.zxing.Result;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.common.view.HackyViewPager;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.gallery.Utils.ImagePreviewAnimation;
import com.yuntongxun.plugin.gallery.picture.OnAttachListener;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.fragment.NewImageGalleryFragment2;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.zxing.OnScanQRCodeListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * <p>文件描述：大图预览界面。</p>
 */
@SuppressWarnings("unused")
public class ECImageGalleryPagerActivity2 extends RongXinCompatActivity implements OnAttachListener {

    private static final String TAG = "ImageGralleryPagerActivity";
    /**
     * Key for the current page index, written by both onSaveInstanceState overloads and read back
     * in onCreate to override the cursor's start position.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Same value as the literal extra key that initData reads the message id from.
     */
    public static final String MESSAGE_ID = "message_id";
    private TextView indicator;
    private View ivSave;
    private HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Cursor over the messages being paged. The adapter moves it to each position it serves, so
     * its row changes with every getItem or getECMessage call. It is null in single-message mode
     * and is closed in onDestroy.
     */
    private Cursor mCursor;
    private RXContentMenuHelper mMenuHelper;
    private String msgId;
    // 原图
    private TextView mCheckOriginalImage;

    /**
     * Page to open: the cursor's position as returned by the query, 0 in single-message mode, or
     * the saved index after recreation.
     */
    private int pagerPosition;

    /**
     * Saved state from onCreate. It is non-null only after recreation, and in that case onStart
     * skips the enter animation and shows the controls at once.
     */
    private Bundle mBundle;

    private ImagePreviewAnimation mPreviewAnimation;

    /**
     * Image view passed to both animations; onViewDrag also fades it while a page is dragged.
     */
    private ImageView mPreviewHolder;
    /**
     * Bottom control bar. It stays hidden until the enter animation ends and is hidden again when
     * the exit animation starts.
     */
    private View mPageControlView;
    /**
     * Root view whose measured size is the full-screen target of both animations and which is
     * clipped to the bounds reported during exit.
     */
    private View mPageRootView;

    /**
     * On-screen rectangle of the thumbnail that opened this screen, read from intent extras in
     * onStart. It is the default start rectangle for the exit animation.
     */
    private int mTop, mLeft, mWidth, mHeight;
    private int mPagerWidth;

    /**
     * Height given to the exit animation. onPreviewFinish recomputes it from the image aspect
     * ratio and caps it at the root height.
     */
    private int mPagerHeight;

    /**
     * Displayed image size reported by the current fragment through OnImageViewCallBack. It keeps
     * its last value, 0 at first, when the fragment cannot report one.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Makes the intent and animation setup in onStart run only on the first onStart of this
     * instance.
     */
    private boolean mStartPreview = false;

    /**
     * Handler created in the constructor, so it posts to the looper of the thread that builds the
     * activity. The exit animation uses it to post finish().
     */
    private Handler mHandler;


    /**
     * Implemented by page fragments that can report the size of the image they show, so the exit
     * animation can scale from that size.
     */
    public interface OnImageViewCallBack {

        public int getImageWidth();

        public int getImageHeight();
    }


    public ECImageGalleryPagerActivity2() {
        super();
        mHandler = new Handler();
    }

    /**
     * Order matters here: initViews must run before initData, which hides views, and the adapter
     * is built only after initData, because getCount reads mCursor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreviewAnimation = new ImagePreviewAnimation(this);
        mBundle = savedInstanceState;

        // Goes full screen and makes the navigation bar transparent. setNavigationBarColor needs
        // API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        initViews();
        initData();
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        // Without a cursor, the gallery shows only the message parcelled into the intent as page
        // 0, and saving is hidden.
        if (mCursor == null) {
            ivSave.setVisibility(View.GONE);
            RXMessage ximsg = (RXMessage) getIntent().getParcelableExtra("rx_message_info");
            mAdapter.setRXMessage(ximsg);
            pagerPosition = 0;
        } else {
            pagerPosition = mCursor.getPosition();
        }
        mPager.setAdapter(mAdapter);
        // Saves the message on the page currently shown.
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    RXMessage message = mAdapter.getECMessage(mPager.getCurrentItem());
                    ECImageGalleryPagerActivity2.this.save(message);
                }
            }
        });
        mCheckOriginalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RXMessage message = mAdapter.getECMessage(mPager.getCurrentItem());
                downOriginalImg(message);
            }
        });

        // Each page change refreshes the "n/total" indicator and the original-image button for the
        // new page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                initIndicatorIndex(pos);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // After recreation, the saved page index wins over the cursor position.
        if (mBundle != null) {
            pagerPosition = mBundle.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
        initIndicatorIndex(pagerPosition);
    }

    /**
     * Resolves the opening message: the parcelled RXMessage if present, otherwise a database
     * lookup by the id extra. It gives up only when both the id and the message are missing.
     * Otherwise a message found either way selects which cursor query runs.
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        msgId = getIntent().getStringExtra("message_id");
        RXMessage rxMessage = getIntent().getParcelableExtra("rx_message_info");
        if (rxMessage == null) {
            rxMessage = DBECMessageTools.getInstance().getECMessage(msgId);
        }
        if (msgId == null && rxMessage == null) {
            finish();
            LogUtil.e(TAG, "exception msgId is null ");
            return;
        }

        if (rxMessage != null) {
            UserData.messagType messagType = rxMessage.getMessageType();
            // Burn-after-reading messages get their own cursor, and both save and the indicator
            // are hidden. INVISIBLE keeps their layout space.
            if (messagType == UserData.messagType.BurnMsg_OPEN || messagType == UserData.messagType.BurnMsg) {
                mCursor = DBECMessageTools.getInstance().queryBurnMsgsCursor(msgId);
                ivSave.setVisibility(View.INVISIBLE);
                indicator.setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.imagebrower_iv_save).setVisibility(View.VISIBLE);
                mCursor = DBECMessageTools.getInstance().queryImageMsgsCursor(msgId);
            }

            // A null or empty cursor hides the save button; that view is the same one held in
            // ivSave.
            if (mCursor == null || mCursor.getCount() == 0) {
                findViewById(R.id.imagebrower_iv_save).setVisibility(View.GONE);
                LogUtil.e(TAG, "exception msgId is " + msgId + ",  cursor is null");
            }
        }
    }

    /**
     * Looks up the views and lifts the bottom controls by the navigation bar height, because
     * onCreate makes that bar transparent and content can sit under it.
     */
    private void initViews() {
        mPager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        ivSave = findViewById(R.id.imagebrower_iv_save);
        mPreviewHolder = findViewById(R.id.ytx_preview_holder);
        mPageControlView = findViewById(R.id.imagebrower_layout_pagelayout);

        int navHeight = BackwardSupportUtil.getNavigationBarHeight(this);

        RelativeLayout.LayoutParams guideLayoutParams = (RelativeLayout.LayoutParams) mPageControlView.getLayoutParams();

        if (guideLayoutParams != null) {
            guideLayoutParams.setMargins(0, 0, 0, navHeight);
            mPageControlView.setLayoutParams(guideLayoutParams);
        }

        mPageRootView = findViewById(R.id.ytx_page_root);
        mCheckOriginalImage = findViewById(R.id.check_original_image);
        // Draws the original-image button above the pager so page content does not cover it.
        mCheckOriginalImage.bringToFront();
    }

    /**
     * Formats the indicator with a 1-based index and the adapter count, then enlarges the text
     * before the first "/" to 1.5 times. The string resource must contain a slash, since indexOf
     * returning -1 would give setSpan an invalid range. If the text were "3/10", only "3" would be
     * enlarged. The method also refreshes the original-image button.
     */
    private void initIndicatorIndex(int index) {
        CharSequence text = getString(R.string.viewpager_indicator, index + 1,
                mPager.getAdapter().getCount());
        SpannableString spText = new SpannableString(text);
        spText.setSpan(new RelativeSizeSpan(1.5f), 0, text.toString()
                .indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        indicator.setText(spText);
        initCheckOriginalImg();
    }


    /**
     * Re-reads the current page's message from the database by id, so flags written by
     * downOriginalImg are seen. The button shows only for received image messages whose body is
     * still marked as an HD picture. Its label carries the formatted original file length.
     */
    private void initCheckOriginalImg() {
        RXMessage message = mAdapter.getECMessage(mPager.getCurrentItem());
        RXMessage rxMessage = DBECMessageTools.getInstance().getECMessage(message.getMsgId());
        if (rxMessage == null || rxMessage.getType() == null || ECMessage.Type.IMAGE != rxMessage.getType()) {
            mCheckOriginalImage.setVisibility(View.GONE);
            return;
        }
        if (rxMessage.getDirection() == ECMessage.Direction.RECEIVE) {
            ECImageMessageBody body = (ECImageMessageBody) rxMessage.getBody();
            mCheckOriginalImage.setVisibility(body.isHPicture() ? View.VISIBLE : View.GONE);
            mCheckOriginalImage.setText(getString(R.string.ytx_chatting_check_original_img, FileUtils.formatFileLength(body.getLength())));
        } else {
            mCheckOriginalImage.setVisibility(View.GONE);
        }
    }


    /**
     * Downloads the original picture: the body's remote URL is switched to the HD URL. The local
     * target is a file under the cache directory's image_manager_disk_cache folder, named by the
     * MD5 of that URL.
     */
    private void downOriginalImg(RXMessage rxMessage) {
        ECMessage ecmessage = rxMessage.toMessage();
        final ECImageMessageBody imageMessageBody = (ECImageMessageBody) ecmessage.getBody();
        // 下载原图到 Glide 磁盘缓存目录
        imageMessageBody.setRemoteUrl(imageMessageBody.gethDImageURL());
        String cachePath = getCacheDir().getAbsolutePath() + "/image_manager_disk_cache/"
                + MD5Util.md5(imageMessageBody.gethDImageURL());
        imageMessageBody.setLocalUrl(new File(cachePath).getAbsolutePath());
        // Completion and progress callbacks can arrive after the user has paged elsewhere. Both
        // re-check the current page before touching the button.
        ECDevice.getECChatManager().downloadMediaMessage(ecmessage, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage message) {
                // Only error code 200 is handled. Other results leave the button and stored
                // message unchanged.
                if (error.errorCode == 200) {
                    try {
                        LogUtil.i(TAG, imageMessageBody.getLocalUrl());
                        BitmapFactory.Options options = DemoUtils.getBitmapOptions(imageMessageBody.getLocalUrl());
                        // Captured once so that the button and the fragment reload both follow the
                        // page that was current when the download finished.
                        boolean isCurrent = mAdapter.getECMessage(mPager.getCurrentItem()).getMsgId().equals(rxMessage.getMsgId());
                        if (isCurrent) {
                            mCheckOriginalImage.setVisibility(View.GONE);
                        }
                        int width = imageMessageBody.getWidth();
                        int height = imageMessageBody.getHeight();
                        // Clearing the HD flag before the database update makes
                        // initCheckOriginalImg hide the button when this page is shown again.
                        imageMessageBody.setIsHPicture(false);
                        String imgInfo;
                        if (width > 0 && height > 0) {// 有宽高
                            imgInfo = "outWidth://" + width + ",outHeight://"
                                    + height + ",THUMBNAIL://" + rxMessage.getMsgId();
                        } else {
                            imgInfo = "outWidth://" + options.outWidth + ",outHeight://"
                                    + options.outHeight + ",THUMBNAIL://" + rxMessage.getMsgId();
                        }
                        UserData userData = UserData.getInstance();
                        // UserData is obtained through getInstance, so it is cleared before
                        // appending, which keeps earlier entries out of this message's image info.
                        userData.clear();
                        userData.appendUserData("imginfo", imgInfo);
                        rxMessage.setImgInfo(userData.create());
                        LogUtil.d(TAG , "map imgInfo " + rxMessage.getImgInfo());
                        rxMessage.setBody(imageMessageBody);
                        DBECMessageTools.getInstance().update(rxMessage);
                        // Reloads the page being shown only when it still shows the downloaded
                        // message.
                        if (isCurrent) {
                            mAdapter.refreshCurrentFragment(rxMessage);
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(final String msgId, final long total, final long progress) {
                // Integer percentage: 512 bytes of 2048 gives 512 * 100 / 2048 = 25, shown as
                // "25%".
                long val = progress * 100 / total;
                LogUtil.d(TAG, "正在下载...(" + val + "%)");
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                // 仅当本界面在前台且当前页就是正在下载的消息时更新进度
                if (cn.getClassName().equals("com.yuntongxun.plugin.im.ui.chatting.ECImageGalleryPagerActivity2")) {
                    RXMessage ecMessage = mAdapter.getECMessage(mPager.getCurrentItem());
                    if (ecMessage.getMsgId().equals(msgId)) {
                        mCheckOriginalImage.setText(val + "%");
                    }
                }
            }
        });
    }

    private void save(RXMessage rxMessage) {
        // Image messages save from their remote URL and video messages from their local file. An
        // empty remote URL means the file is not downloaded yet, so the user is asked to wait.
        ECFileMessageBody body = (ECFileMessageBody) rxMessage.getBody();
        final String url = body.getRemoteUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMessage(R.string.save_img_waite_download);
            return;
        }
        if (body instanceof ECImageMessageBody) {
            savePhoto(url);
        } else if (body instanceof ECVideoMessageBody) {
            saveVideo(body.getLocalUrl());
        } else {
            ToastUtil.showMessage("暂不支持该类型文件下载");
        }
    }

    /**
     * Fetches the image through Glide as a file at 500x500 and copies it out with the GIF or
     * still-image saver, chosen by ".gif" appearing anywhere in the URL. Only failures are
     * reported to the user.
     */
    private void savePhoto(final String url) {

        // The emitted item is ignored; the chain exists only to run map on the io scheduler and
        // report the result on the main thread.
        Single.just("").map(new Function<Object, Boolean>() {
            @Override
            public Boolean apply(Object s) {
                File file = null;
                // target.get() blocks, so this runs on the io scheduler. Failures return false,
                // and the user is told on the main thread.
                FutureTarget<File> target = Glide.with(ECImageGalleryPagerActivity2.this).load(url).downloadOnly(500, 500);
                try {
                    file = target.get();
                    String path = file.getAbsolutePath();
                    if (url.contains(".gif")) {
                        return DemoUtils.saveGif(path);
                    } else {
                        return DemoUtils.saveImage(path);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        if (!Boolean.TRUE.equals(result)) {
                            ToastUtil.showMessage("保存失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Same background-then-main-thread pattern as savePhoto, copying the local video file with
     * saveMp4. A thrown exception counts as failure.
     */
    private void saveVideo(final String videoPath) {
        Single.just("").map(new Function<Object, Boolean>() {
            @Override
            public Boolean apply(Object s) {
                try {
                    return DemoUtils.saveMp4(videoPath);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (!Boolean.TRUE.equals(result)) {
                            ToastUtil.showMessage("保存失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 处理长按事件处理
     *
     * @param rxMessage 长按的消息
     */
    public void handleLongClickEvent(final RXMessage rxMessage) {
        // 阅后即焚长按无事件
        if (UserData.messagType.BurnMsg == rxMessage.getMessageType()
                || UserData.messagType.BurnMsg_OPEN == rxMessage.getMessageType()) {
            // Burn-after-reading messages get no menu at all.
            return;
        }
        // For images, a QR scan of the remote URL starts, and the menu is shown right away without
        // a QR entry. If the scan later succeeds, showMenu runs again with the result, which adds
        // the QR-code item.
        if (ECMessage.Type.IMAGE == rxMessage.getType()) {
            ECImageMessageBody imgBody = (ECImageMessageBody) rxMessage.getBody();
            IMPluginManager.getManager().startScanQRCode(this, imgBody.getRemoteUrl(), new OnScanQRCodeListener() {
                @Override
                public void onScanStart() {

                }

                @Override
                public void onScanResult(Result result) {
                    // 长按二维码结果
                    showMenu(rxMessage, result);
                }

                @Override
                public void onScanError(Throwable throwable) {

                }
            });
        }
        // 长按非二维码结果
        showMenu(rxMessage, null);
    }

    /**
     * True only while a menu created by showMenu is on screen.
     */
    public boolean isMenuShowing() {
        return mMenuHelper != null && mMenuHelper.isShowing();
    }

    /**
     * The menu helper is created once and reused, while its listeners are replaced on every call.
     * Item ids are 1 save, 2 forward, 3 favorite and 4 open QR result. Favorite is added only when
     * the thumbnail URL is non-empty and does not contain "gif", and the QR item only when a scan
     * result is given.
     */
    private void showMenu(final RXMessage message, final Result result) {
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this);
        }
        final ECImageMessageBody body = ((ECImageMessageBody) message.getBody());
        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu contextActionMenu) {
                contextActionMenu.add(2, R.string.menu_send_to_friend);
                if (!TextUtil.isEmpty(body.getThumbnailFileUrl()) && !body.getThumbnailFileUrl().contains("gif")) {
                    contextActionMenu.add(3, R.string.menu_favorite);
                }
                contextActionMenu.add(1, R.string.save_to_local);
                if (result != null) {
                    contextActionMenu.add(4, R.string.menu_QR_code);
                }

            }
        });
        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int from) {
                switch (item.getItemId()) {
                    case 1:
                        save(message);
                        break;
                    case 2:
                        ForwardHelper.getInstance().startForwardSingleMessage(ECImageGalleryPagerActivity2.this, message);
                        break;
                    case 3:
                        IMPluginManager.getManager().favoriteECMessage(ECImageGalleryPagerActivity2.this, message.toMessage());
                        break;
                    case 4:
                        IMPluginManager.getManager().startQRCodeResult(ECImageGalleryPagerActivity2.this, result);
                        break;
                }
            }
        });
        mMenuHelper.show();
    }

    /**
     * Closes the shared cursor after the fragments have been torn down by super.onDestroy, then
     * drops the references and requests a garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPager = null;
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = null;
        System.gc();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_image_grallery_container;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Serves one NewImageGalleryFragment2 per page, from the cursor or from the single message set
     * through setRXMessage.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private NewImageGalleryFragment2 currentFragment;
        private RXMessage message;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setRXMessage(RXMessage message) {
            this.message = message;
        }

        /**
         * onPreviewFinish calls this for the current page to reach the fragment that is already
         * shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * With no cursor, the count is 1 when a single message was set and 0 otherwise; with a
         * cursor, it is the cursor's row count.
         */
        @Override
        public int getCount() {
            if (mCursor == null) {
                return message !=null ? 1:0;
            }
            return mCursor.getCount();
        }

        /**
         * Page 0 uses the single message when one is set. Every other page first moves the shared
         * cursor to its row and then hands that cursor to a new RXMessage typed FILE.
         */
        @Override
        public Fragment getItem(int position) {
            RXMessage msg = null;
            if (message != null && position == 0) {
                msg = message;
            } else {
                mCursor.moveToPosition(position);
                msg = new RXMessage();
                msg.setType(ECMessage.Type.FILE);
                msg.setCursor(mCursor);
            }
            return NewImageGalleryFragment2.newInstance(msg);
        }

        /**
         * Remembers the fragment the pager treats as current, so refreshCurrentFragment can reach
         * it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (NewImageGalleryFragment2) object;
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Same message selection as getItem but also works without a cursor. It moves the shared
         * cursor as a side effect, so callers read the returned message before any other adapter
         * call.
         */
        public RXMessage getECMessage(int position) {
            if (message != null && position == 0) {
                return message;
            } else {
                if (mCursor != null) {
                    mCursor.moveToPosition(position);
                }
                RXMessage rxMessage = new RXMessage();
                rxMessage.setType(ECMessage.Type.FILE);
                rxMessage.setCursor(mCursor);
                return rxMessage;
            }
        }

        /**
         * Does nothing until the pager has reported a primary fragment.
         */
        public void refreshCurrentFragment(RXMessage msg) {
            if(currentFragment == null) return;
            currentFragment.refreshImage(msg);
        }

        /**
         * POSITION_NONE makes the pager rebuild every page whenever the adapter's data is reported
         * as changed.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Fades the preview holder while a page is dragged, never below 0.2: an alpha of 0.1 becomes
     * 0.2, and 0.5 stays as it is.
     */
    @Override
    public void onViewDrag(float alpha) {
        LogUtil.d(TAG, "alpha , %f", alpha);
        if (alpha <= 0.2) {
            alpha = 0.2f;
        }
        if (mPreviewHolder != null) {
            mPreviewHolder.setAlpha(alpha);
        }
    }

    @Override
    public void onViewAnimationEnd(float x, float y, float scale_x, float scale_y,float alpha) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A back key press is consumed so that the exit animation runs instead of an immediate finish.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.d("dispatchKeyEvent");
            onPreviewFinish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Exit animation. The start rectangle is the intent's thumbnail rectangle unless the static
     * preview listener supplies the current one for this message id; the listener is cleared after
     * that single use. Scaling the image to the root width gives the animated height, capped at
     * the root height. The activity finishes when the animation ends.
     */
    private void onPreviewFinish() {
        int startWidth = mWidth;
        int startHeight = mHeight;
        int startLeft = mLeft;
        int startTop = mTop;
        if (ImagePreViewMgr.mOnPreviewImageListener != null) {
            RXMessage msg = mAdapter.getECMessage(mPager.getCurrentItem());
            ImagePreViewMgr.ImageEntry imageEntry = ImagePreViewMgr.mOnPreviewImageListener.onPreviewImage(msg.getMsgId());
            if (imageEntry != null) {
                startLeft = imageEntry.left;
                startTop = imageEntry.top;
                startWidth = imageEntry.width;
                startHeight = imageEntry.height;
            }
            // Cleared here so that the next gallery opened does not reuse this screen's listener.
            ImagePreViewMgr.mOnPreviewImageListener = null;
            LogUtil.v(TAG,"kestrel set mOnPreviewImageListener nil ");
        }
        mPagerWidth = mPageRootView.getWidth();
        mPagerHeight = mPageRootView.getHeight();
        // Any failure while reaching the fragment is ignored, which leaves mImageWidth and
        // mImageHeight at their previous values.
        try {
            Fragment fragment = (Fragment) mAdapter.instantiateItem(mPager,
                    mPager.getCurrentItem());
            if (fragment != null && fragment instanceof OnImageViewCallBack) {
                mImageWidth = ((OnImageViewCallBack) fragment).getImageWidth();
                mImageHeight = ((OnImageViewCallBack) fragment).getImageHeight();
                LogUtil.d(TAG, "onImageSize mImageWidth " + mImageWidth + " mImageHeight " + mImageHeight);
            }
        } catch (Exception e) {

        }

        // Example: root 1080x1920 and image 540x2000 give scale 2.0 and height 4000. That exceeds
        // 1920 and is under 4800 (2.5 times 1920), so on a single-page gallery a start height of
        // 300 becomes 300 * 1920 / 4000 = 144. The height is then capped to 1920.
        if (mImageWidth > 0 && mImageHeight > 0) {
            float scale = (float) mPagerWidth / (float) mImageWidth;
            mPagerHeight = (int) ((float) mImageHeight * scale);
            LogUtil.d(TAG, "onPreviewFinish mImageHeight * scale , mPagerHeight " + mPagerHeight);
            if (mPagerHeight > mPageRootView.getHeight()) {
                if (mPagerHeight < (mPageRootView.getHeight() * 2.5) && mAdapter.getCount() == 1) {
                    startHeight *= mPageRootView.getHeight();
                    startHeight /= mPagerHeight;
                }
                mPagerHeight = mPageRootView.getHeight();
                LogUtil.d(TAG, mPreviewAnimation + "onPreviewFinish mPagerHeight > mPageRootView.getHeight then , mPagerHeight " + mPagerHeight);
            }
        }

        mPreviewAnimation.setImageViewSize(mPagerWidth, mPagerHeight);
        mPreviewAnimation.setPreviewParams(startLeft, startTop, startWidth, startHeight);



        mPreviewAnimation.startExitAnimation(mPageRootView, mPreviewHolder, new ImagePreviewAnimation.OnImagePreviewAnimationListener() {
            @Override
            public void onAnimationStart() {
                mPageControlView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd() {
                ((ViewGroup) mPageRootView.getParent()).setVisibility(View.GONE);
                // finish is posted rather than called inside the animation callback, and
                // overridePendingTransition(0, 0) stops a system transition from playing after the
                // custom one.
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
                LogUtil.d(TAG,
                        "onFinalBounds left " + left + " , top " + top + " , width " + right + " , height " + bottom);
                // setClipBounds exists only from API 18, so older devices skip the clipping.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mPageRootView.setClipBounds(new Rect(left, top, right, bottom));
                }
            }
        });
    }

    /**
     * Public entry point to the same exit animation used by the back key.
     */
    public void onFinish() {
        onPreviewFinish();
    }

    /**
     * On the first start of a fresh launch, the enter animation waits for the first pre-draw, so
     * the root view has its real size. In every other case, including recreation, later starts and
     * devices below API 12, the controls are shown at once.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!mStartPreview) {
            mStartPreview = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                mTop = getIntent().getIntExtra("img_gallery_top", 0);
                mLeft = getIntent().getIntExtra("img_gallery_left", 0);
                mWidth = getIntent().getIntExtra("img_gallery_width", 0);
                mHeight = getIntent().getIntExtra("img_gallery_height", 0);
                mPreviewAnimation.setPreviewParams(mLeft, mTop, mWidth, mHeight);
                if (mBundle == null) {
                    // The listener removes itself, so it runs once. Returning false cancels that
                    // first frame, so the full-size layout is not drawn before the animation
                    // starts.
                    mPageRootView.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {

                                @Override
                                public boolean onPreDraw() {
                                    mPageRootView.getViewTreeObserver()
                                            .removeOnPreDrawListener(this);

                                    mPagerWidth = mPageRootView.getWidth();
                                    mPagerHeight = mPageRootView.getHeight();

                                    mPreviewAnimation.setImageViewSize(
                                            mPagerWidth, mPagerHeight);

                                    mPreviewAnimation
                                            .startEnterAnimation(
                                                    mPageRootView,
                                                    mPreviewHolder,
                                                    new ImagePreviewAnimation.OnImagePreviewAnimationListener() {
                                                        @Override
                                                        public void onAnimationStart() {
                                                        }

                                                        @Override
                                                        public void onAnimationEnd() {
                                                            if (mPageControlView != null) {
                                                                mPageControlView.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    });

                                    return false;
                                }
                            });
                    return;
                }
            }
        }

        if (mPageControlView != null) {
            mPageControlView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean onDealWithContentViewAttach(View attachView) {
        // 给弹出的窗口设置动效图的容器（contentView）
        View contentView = getActivityLayoutView();
        // action 该view添加启动Activity默认给的Window上
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Moves the activity's content view out of its parent and adds it at index 0 of the
        // window's decor view, so it is drawn beneath the other decor children.
        parent.removeView(contentView);
        ((ViewGroup) getWindow().getDecorView()).addView(contentView, 0);
        return super.onDealWithContentViewAttach(attachView);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Stays on the page last viewed and refreshes its indicator.
        mPager.setCurrentItem(mPager.getCurrentItem());
        initIndicatorIndex(mPager.getCurrentItem());

    }

    @Override
    public boolean enableConvertFromTranslucent() {
        return true;
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }
}
