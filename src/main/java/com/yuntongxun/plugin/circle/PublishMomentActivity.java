/*
 * Builds and sends a moment post made of text plus one attachment kind: up to nine pictures, one
 * recorded video, or one shared link. onCreate reads the launch extras, sets up the views and grid
 * clicks, and registers a receiver that closes the screen when a link share finishes. The grid's
 * add cell opens a menu that launches the camera, the photo picker or the link sharing screen, and
 * onActivityResult merges each result into mSelectedPictureList, mType and the link fields. Most
 * state changes ask PublishPresenter.check whether the send button should be enabled. Send
 * dispatches by mType to the presenter, which reports back through onPublishSuccess or
 * onPublishFail.
 */
package com.yuntongxun.plugin.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.circle.adapter.SelectedPictureAdapter;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.prsenter.PublishPresenter;
import com.yuntongxun.plugin.circle.prsenter.view.IPublishView;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.emoji.CCPEditText;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin_smallvideo.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishMomentActivity extends SuperPresenterActivity<IPublishView, PublishPresenter> implements IPublishView {
    public static final String TAG = "RongXin.PublishMomentActivity";
    /**
     * Attachment kinds stored in mType. QR_TYPE is only read at startup and is turned into
     * PICTURE_TYPE once its image is added to the list.
     */
    public static final int PICTURE_TYPE = 0;
    public static final int URL_TYPE = 5;
    public static final int VIDEO_TYPE = 6;
    public static final int QR_TYPE = 7;

    /**
     * Decides which presenter call publish makes and what check validates; the camera, gallery,
     * edit and link results each overwrite it.
     */
    private int mType = PICTURE_TYPE;
    private SelectedPictureAdapter mAdapter;
    private GridView imageGridView;
    private CCPEditText shareContent;
    private TextView countWordTV;
    /**
     * Picture cap used by the adapter, the gallery limit and the camera menu entry; the add-cell
     * click compares against a literal 9 instead.
     */
    private int maxSelectPicture = 9;
    private int shareContentTotalCount = 1000;
    private ImageView smallVideo;
    private ImageView delete_img;
    private ArrayList<MomentPictureInfo> mSelectedPictureList = new ArrayList<>();
    /**
     * Guard against repeated sends: it is set once publish starts and cleared only by the
     * presenter's success or failure callback, so further taps do nothing while a send is pending.
     */
    private boolean isCanle = false;
    public static final int REQUEST_CODE_PICTURE_EDIT = 2;
    public static final int REQUEST_CODE_GALLEY_PICTURE = 1;
    public static final int REQUEST_CODE_LINK = 3;
    public static final int REQUEST_CODE_CAMERA = 10;

    private Uri mVideoUri;
    private RXContentMenuHelper mSubMenuHelper;
    private View urlLayout;
    private ImageView cdnImage;
    private TextView urlTitleTv;
    private String finalCdnUrl;
    private String finalTitle;
    private String finalDesc;
    /**
     * Link share fields, filled from the launch intent or the link result, cleared by the delete
     * button, and passed to the presenter for URL_TYPE posts.
     */
    private String finalUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run before initView, because initView chooses between the link card and
        // the picture grid from the mType and link fields set here.
        initData();
        initView();
        initEvent();
        registerShareURLBroadCast();
    }

    private ShareURLReceiver mShareURLReceiver;

    /**
     * Listens app-wide for the share-finished action so this screen closes itself; onDestroy
     * unregisters the receiver.
     */
    private void registerShareURLBroadCast() {
        mShareURLReceiver = new ShareURLReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("android.intent.action.share_url_ok");
        RongXinApplicationContext.registerReceiver(mShareURLReceiver, intent);
    }

    private void initData() {
        Intent data = getIntent();
        mType = data.getIntExtra("extra_publish_type", PICTURE_TYPE);
        // A link post with no URL cannot be shown, so the screen is finished straight away.
        if (mType == URL_TYPE) {
            finalUrl = data.getStringExtra("extra_share_url");
            if (TextUtils.isEmpty(finalUrl)) {
                finish();
                return;
            }
            finalTitle = data.getStringExtra("extra_share_title");
            finalDesc = data.getStringExtra("extra_share_desc");
            finalCdnUrl = data.getStringExtra("extra_share_cdn_url");
            // Title fallback order is title, then description, then URL; for example an empty
            // title with description "abc" gives "abc", and both empty gives the URL itself.
            finalTitle = TextUtils.isEmpty(finalTitle) ? (TextUtils.isEmpty(finalDesc) ? finalUrl : finalDesc) : finalTitle;
        }
    }

    private void initView() {
        setActionBarTitle(R.string.publish_moment);
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onBack();
                return false;
            }
        });
        // Send button. The isCanle check means a second tap while a post is being sent does not
        // call publish again.
        setActionMenuItem(0, getString(R.string.chatting_send), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (!isCanle) {
                    publish();
                    isCanle = true;
                }
                return true;
            }
        }, ActionMenuItem.ActionType.BUTTON);
        shareContent = (CCPEditText) findViewById(R.id.shareContent);
        shareContent.addTextChangedListener(mShareContentTextWatcher);
        // The length filter caps input at 1000 characters, so the counter never goes past
        // "1000/1000".
        InputFilter[] filters = {new InputFilter.LengthFilter(shareContentTotalCount)};
        shareContent.setFilters(filters);
        countWordTV = (TextView) findViewById(R.id.countWords);
        delete_img = (ImageView) findViewById(R.id.delete_img);
        countWordTV.setText("0/" + shareContentTotalCount);
        imageGridView = (GridView) findViewById(R.id.imageGridView);
        mAdapter = new SelectedPictureAdapter(this, mSelectedPictureList, maxSelectPicture);
        imageGridView.setAdapter(mAdapter);

        // Removing the link card switches the post back to a picture post and clears the link
        // fields, so publish no longer uses the link branch; check is run again because the post
        // may now be empty.
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlLayout.setVisibility(View.GONE);
                imageGridView.setVisibility(View.VISIBLE);

                finalUrl = "";
                finalCdnUrl = "";
                finalTitle = "";
                mType = PICTURE_TYPE;
                setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
            }
        });
        if (mType == URL_TYPE) {
            urlLayout = findViewById(R.id.urlLayout);
            cdnImage = (ImageView) findViewById(R.id.cdn_image);
            urlTitleTv = (TextView) findViewById(R.id.url_title);

            urlLayout.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);
            urlTitleTv.setText(finalTitle);

            // Without a thumbnail URL the launcher icon is shown; otherwise the launcher icon is
            // passed to the image helper along with the URL.
            if (TextUtils.isEmpty(finalCdnUrl)) {
                cdnImage.setImageResource(DemoUtils.getLauncherIcon(this));
            } else {
                GlideHelper.displayImage(this, finalCdnUrl, cdnImage, DemoUtils.getLauncherIcon(this));
            }
        }
        // A QR image passed in the intent becomes the first selected picture, indexed by the
        // current list size (0 here), and the type becomes PICTURE_TYPE so it is sent as an
        // ordinary picture.
        if (mType == QR_TYPE) {
            String path = getIntent().getStringExtra("share_qr_path");

            SharedPreferences preferences = ECPreferences.getSharedPreferences();
            boolean isLocalPhone = preferences.getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);
            MomentPictureInfo info = new MomentPictureInfo(path, mSelectedPictureList.size(), isLocalPhone);

            mSelectedPictureList.add(info);
            mAdapter.notifyDataSetChanged();
            mType = PICTURE_TYPE;
        }
        // Sets the send button's first state from the initial text and attachments, before the
        // user types anything.
        setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
        findViewById(R.id.inputLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent.requestFocus();
                showSoftKeyboard();
            }
        });
    }

    private void initEvent() {
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the cell after the last picture, which
                // opens the add menu; once nine items are chosen it does nothing.
                if (position == mSelectedPictureList.size()) {
                    int size = mSelectedPictureList.size();
                    if (size >= 9) {
                        return;
                    }
                    openContextMenu(view);
                } else {
                    // In video mode the only item is the clip, so tapping plays item 0 full
                    // screen; in other modes the picture viewer opens, and whatever it deletes
                    // comes back as a REQUEST_CODE_PICTURE_EDIT result.
                    if (mType == VIDEO_TYPE) {
                        startActivity(new Intent(PublishMomentActivity.this, VideoShowFullActivity.class).putExtra("url",
                                mSelectedPictureList.get(0).getUrl()));
                    } else {
                        MomentManager.startScanMomentPicture(PublishMomentActivity.this, mSelectedPictureList, position, 0, REQUEST_CODE_PICTURE_EDIT);
                    }
                }
            }
        });
    }

    private TextWatcher mShareContentTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Refreshes the counter, for example "12/1000", and re-runs check on the trimmed text
            // so that spaces alone at the ends are not counted by it.
            int length = s.length();
            countWordTV.setText(length + "/" + shareContentTotalCount);
            setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLEY_PICTURE) {
            // A gallery result always makes this a picture post, even when the picker returns
            // nothing.
            mType = PICTURE_TYPE;
            if (data == null) {
                return;
            }
            int type = data.getIntExtra("MEDIA_TYPE", -1);
            List<Uri> list = new ArrayList<>();
            // 1: a single picked item, 1024: a list of picked images
            if (type == 1) {
                list.add((Uri) data.getParcelableExtra("OUT_PUT"));
            } else if (type == 1024) {
                list = data.getParcelableArrayListExtra("OUT_PUT_IMAGES");
            }

            if (list == null || list.isEmpty()) {
                return;
            }

            SharedPreferences preferences = ECPreferences.getSharedPreferences();
            boolean isLocalPhone = preferences.getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);
            // Only absolute URIs are kept. Each new item's index is the list size before it is
            // added, so indices run on from the existing pictures (for example 3, 4, 5 after three
            // earlier picks).
            for (Uri item : list) {
                if (item != null && item.isAbsolute()) {
                    MomentPictureInfo info = new MomentPictureInfo(item.getPath(), mSelectedPictureList.size(), isLocalPhone);
                    mSelectedPictureList.add(info);
                    mAdapter.setVideoTypeAdapter(mType == VIDEO_TYPE);
                }
            }
            // The stored local-photo flag is cleared after it has been applied to this batch, so
            // the next pick starts from false.
            if (isLocalPhone)
                ECPreferences.getSharedPreferencesEditor().putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false).commit();
            setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));

        } else if (requestCode == REQUEST_CODE_PICTURE_EDIT) {
            mType = PICTURE_TYPE;
            if (data == null) {
                return;
            }
            // Items removed in the viewer come back as a list and are removed by equals matching;
            // any items still kept stay in their order.
            ArrayList<MomentPictureInfo> list = data.getParcelableArrayListExtra("DELETE_PICTURE_LIST");
            if (list != null) {
                mSelectedPictureList.removeAll(list);
                mAdapter.setVideoTypeAdapter(mType == VIDEO_TYPE);
            }
            setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera result must carry both a file path and a type, and the file must exist;
            // otherwise the selection stays as it was.
            if (data == null || !data.hasExtra("file_url") || !data.hasExtra("type")) {
                return;
            }
            String fileUrl = "";
            if (data.getExtras() == null) {
                fileUrl = "";
            } else {
                fileUrl = data.getExtras().getString("file_url");
            }

            if (TextUtils.isEmpty(fileUrl) || !new File(fileUrl).exists()) {
                return;
            }
            Uri uri = Uri.fromFile(new File(fileUrl));
            int cameraType = data.getExtras().getInt("type");
            // Camera type 0 means a still picture; any other value is treated as a recorded video,
            // and its URI is kept in mVideoUri.
            mType = cameraType == 0 ? PICTURE_TYPE : VIDEO_TYPE;
            if (mType == VIDEO_TYPE) {
                mVideoUri = uri;
            }

            // Empty files are skipped, so a cancelled or failed recording adds nothing. The send
            // state is still re-checked because mType may have changed to video.
            if (uri != null && uri.isAbsolute() &&
                    !BackwardSupportUtil.isNullOrNil(uri.getPath()) &&
                    (new File(uri.getPath())).length() > 0) {

                MomentPictureInfo info = new MomentPictureInfo(uri.getPath(), mSelectedPictureList.size());
                mSelectedPictureList.add(info);
                mAdapter.setVideoTypeAdapter(mType == VIDEO_TYPE);
            }
            setSingleActionMenuItemEnabled(0, mPresenter.check(mType, shareContent.getText().toString().trim(), mSelectedPictureList));
        }
        // This is a separate if rather than part of the chain above, but the request codes are
        // different, so at most one branch handles a given result.
        if (requestCode == REQUEST_CODE_LINK) {
            if (data == null) {
                return;
            }
            mType = URL_TYPE;
            finalUrl = data.getStringExtra("extra_share_url");
            // As at startup, a link result without a URL finishes the whole screen instead of
            // keeping the current draft.
            if (TextUtils.isEmpty(finalUrl)) {
                finish();
                return;
            }

            finalTitle = data.getStringExtra("extra_share_title");
            finalDesc = data.getStringExtra("extra_share_desc");
            finalCdnUrl = data.getStringExtra("extra_share_cdn_url");
            finalTitle = TextUtils.isEmpty(finalTitle) ? (TextUtils.isEmpty(finalDesc) ? finalUrl : finalDesc) : finalTitle;

            urlLayout = findViewById(R.id.urlLayout);
            cdnImage = (ImageView) findViewById(R.id.cdn_image);
            urlTitleTv = (TextView) findViewById(R.id.url_title);

            urlLayout.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);
            urlTitleTv.setText(finalTitle);

            // With no thumbnail URL, Glide is given the empty value and the link-failure drawable
            // is set as both placeholder and error image; otherwise the launcher icon is used as
            // the fallback.
            if (TextUtils.isEmpty(finalCdnUrl)) {
                Glide.with(this).load(finalCdnUrl)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.icon_linkfailure)
                        .error(R.drawable.icon_linkfailure)
                        .into(cdnImage);
            } else {
                GlideHelper.displayImage(this, finalCdnUrl, cdnImage, DemoUtils.getLauncherIcon(this));
            }

            mAdapter.setVideoTypeAdapter(mType == VIDEO_TYPE);
            // A link with a URL is always sendable, so the button is enabled directly instead of
            // asking check.
            setSingleActionMenuItemEnabled(0, true);
        }

    }

    @Override
    public PublishPresenter getPresenter() {
        return new PublishPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_moment;
    }

    @Override
    public void onPublishSuccess(Moment moment) {
        isCanle = false;
        dismissDialog();
        finish();
    }

    @Override
    public void onPublishFail() {
        isCanle = false;
        dismissDialog();
        ToastUtil.showMessage(R.string.publish_moment_failed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same discard prompt as the toolbar navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void publish() {
        hideSoftKeyboard();
        showPostingDialog(R.string.loading_press, true);
        // The list is passed by reference, so the presenter sees the current selection. Text is
        // sent untrimmed, while check uses trimmed text.
        if (mType == PICTURE_TYPE) {
            mPresenter.publishMoment(mType, shareContent.getText().toString(), mSelectedPictureList);
        } else if (mType == URL_TYPE) {
            mPresenter.publishMoment(mType, shareContent.getText().toString(), finalTitle, finalUrl, finalCdnUrl);
        } else if (mType == VIDEO_TYPE) {
            // A video post with no clip falls back to a picture post with the empty list;
            // otherwise the clip's path is item 0's URL.
            if (mSelectedPictureList == null || mSelectedPictureList.isEmpty()) {
                mType = PICTURE_TYPE;
                mPresenter.publishMoment(mType, shareContent.getText().toString(), mSelectedPictureList);
                return;
            }
            mPresenter.publishSight(mType, shareContent.getText().toString(), mSelectedPictureList.get(0).getUrl());
        }
    }

    private void onBack() {
        hideSoftKeyboard();
        // When check reports unsent content, the user must confirm before the draft is dropped;
        // otherwise the screen closes at once. Here the text is checked untrimmed.
        if (mPresenter.check(mType, shareContent.getText().toString(), mSelectedPictureList)) {
            RXAlertDialog dialog = new RXAlertDialog.Builder(getActivity())
                    .setTitle(R.string.app_tip)
                    .setMessage(R.string.confirm_quit_edit)
                    .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setPositiveColor(Color.RED)
                    .setNegativeButton(R.string.app_cancel, null).create();
            RXDialogMgr.putDialog(getActivity(), dialog);
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void openContextMenu(View view) {
        // The menu helper is created once and reused, but both listeners are set again on every
        // open so they read the current grid count and selection.
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(this);
        }
        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {

            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                int count = imageGridView.getCount();
                // Video and link entries are offered only while the grid has fewer than two cells;
                // shooting and album entries are always offered.
                if (count < 2) {
                    menu.add(1, R.string.ytx_menu_title_video);
                }
                menu.add(2, R.string.ytx_menu_shoot);
                menu.add(3, R.string.select_photo_from_album);
                if (count < 2) {
                    menu.add(4, R.string.main_plug_share_link);
                }

            }
        });

        mSubMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {

            @Override
            public void OnActionMenuSelected(MenuItem item, int index) {
                switch (item.getItemId()) {
                    case 1: {
                        // Video recording needs camera permissions and a usable camera. The
                        // adapter limit drops to 1 because a post holds a single clip. Without
                        // permissions they are requested with request code 17.
                        if(EasyPermissionsEx.hasPermissions(PublishMomentActivity.this, PermissionActivity.needPermissionsCamera)){
                            if(CheckUtil.isCameraUseable()){
                                Intent intent = new Intent();
                                mAdapter.setVideoMaxSize(1);
                                intent.setClass(PublishMomentActivity.this, CameraActivity.class);
                                // record video only
                                intent.putExtra("camera_button_state", CameraActivity.BUTTON_STATE_ONLY_RECORDER);
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            }else{
                                CheckUtil.setCameraPermission(PublishMomentActivity.this);
                            }
                        }else{
                            EasyPermissionsEx.requestPermissions(PublishMomentActivity.this, getString(R.string.rationaleCamera),17,PermissionActivity.needPermissionsCamera);
                        }
                    }
                    break;
                    case 2: {
                        // Same permission checks as video, but the camera runs in capture mode and
                        // the adapter limit goes back to the picture cap.
                        if(EasyPermissionsEx.hasPermissions(PublishMomentActivity.this, PermissionActivity.needPermissionsCamera)){
                            if(CheckUtil.isCameraUseable()){
                                Intent intent = new Intent();
                                mAdapter.setVideoMaxSize(maxSelectPicture);
                                intent.setClass(PublishMomentActivity.this, CameraActivity.class);
                                // capture pictures only
                                intent.putExtra("camera_button_state", CameraActivity.BUTTON_STATE_ONLY_CAPTURE);
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            }else{
                                CheckUtil.setCameraPermission(PublishMomentActivity.this);
                            }
                        }else{
                            EasyPermissionsEx.requestPermissions(PublishMomentActivity.this, getString(R.string.rationaleCamera),17,PermissionActivity.needPermissionsCamera);
                        }

                    }
                    break;
                    case 3: {
                        mAdapter.setVideoMaxSize(maxSelectPicture);
                        // The picker may return only the remaining slots, for example 9 - 4 = 5
                        // when four pictures are already chosen; its result comes back as
                        // REQUEST_CODE_GALLEY_PICTURE.
                        PhotoPicker.builder()
                                .showCamera(false)
                                .showOriginal(true)
                                .limit(maxSelectPicture - mSelectedPictureList.size())
                                .start(PublishMomentActivity.this, REQUEST_CODE_GALLEY_PICTURE);
                    }
                    break;
                    case 4: {
                        mAdapter.setVideoMaxSize(maxSelectPicture);
                        Intent intent = new Intent();
                        // The link screen is started by class name, and its result is handled in
                        // the REQUEST_CODE_LINK branch of onActivityResult.
                        intent.setClassName(getActivity(), "com.yuntongxun.plugin.linkshare.activity.ShareUrlActivity");
                        intent.putExtra("extra_from_type", 1);
                        startActivityForResult(intent, REQUEST_CODE_LINK);
                    }
                    break;

                }
            }
        });
        mSubMenuHelper.show();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy so no share broadcast reaches a
        // destroyed screen.
        if (null != mShareURLReceiver) {
            RongXinApplicationContext.unregisterReceiver(mShareURLReceiver);
        }
        super.onDestroy();
    }

    class ShareURLReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any share-finished broadcast closes this screen, whichever screen completed the
            // share.
            if (intent.getAction().equals("android.intent.action.share_url_ok")) {
                finish();
            }
        }
    }
}
