/*
 * Collects a feedback text of at most 150 characters plus pictures, then submits them. Pictures
 * come from a camera screen or a photo picker (the picker is capped so the total stays at three).
 * They are kept as local paths in selectedPicList, shown by the grid adapter, and can be removed
 * in a full-size pager that reports the deleted paths back. On commit, the text must be non-blank.
 * Pictures are then uploaded one after another through uploadPics, and each returned record id is
 * collected in order. Only after the last upload are the text and the comma-joined ids sent in a
 * single feedback request.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.UploadFileHelper;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.pcenter.adapter.FeedbackPicAdapter;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin_smallvideo.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反馈意见
 */
public class SettingFeedBackActivity extends ECSuperActivity {

    /**
     * Request codes matched in onActivityResult; the picture pager uses the literal 2 instead of a
     * constant.
     */
    public static final int REQUEST_CODE_CAMERA = 10;
    public static final int REQUEST_CODE_GALLEY_PICTURE = 1;
    private EditText feedBack_content;
    private TextView feedBackWords;
    private GridView imageGridView;
    /**
     * Local file paths in display and upload order; the adapter, the pager intent and the upload
     * chain all read this one list.
     */
    private ArrayList<String> selectedPicList = new ArrayList<>();
    /**
     * Record ids returned by the uploads, in the same order as selectedPicList; rebuilt on every
     * submit.
     */
    private List<String> selectedPicDownloadList = new ArrayList<>();
    private RXContentMenuHelper mSubMenuHelper;
    private FeedbackPicAdapter mAdapter;
    /**
     * Character limit, also the starting value of the remaining-characters counter.
     */
    private int num = 150;
    private int maxPic = 3;
    /**
     * Index of the next picture to upload; reset to 0 per submit and advanced only after a
     * successful upload.
     */
    private int uploadIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.str_feedback));
        // Menu item 0 is the commit action; the text watcher enables it only while the text is
        // non-empty.
        setActionMenuItem(0, getString(R.string.str_commit_feedback), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                prepareFeedback();
                return true;
            }
        });
        initView();
    }

    private void initView() {
        feedBack_content = (EditText) findViewById(R.id.feedBack_content);
        feedBack_content.requestFocus();
        feedBackWords = (TextView) findViewById(R.id.feed_back_words);
        feedBackWords.setText(getString(R.string.str_back_in, num));
        feedBack_content.addTextChangedListener(mTextWatcher);
        imageGridView = (GridView) findViewById(R.id.imageGridView);
        // The adapter gets this same list instance, so in-place changes below only need
        // notifyDataSetChanged.
        mAdapter = new FeedbackPicAdapter(this, selectedPicList);
        imageGridView.setAdapter(mAdapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the slot just after the last picture, so it
                // opens the add menu instead of the pager.
                if (position == selectedPicList.size()) {

                    openContextMenu(view);
                } else {
                    Intent intent = new Intent(SettingFeedBackActivity.this, PictureGalleryPagerActivity.class);
                    intent.putStringArrayListExtra("select_feedback_pics", selectedPicList);
                    intent.putExtra("position", position);
                    // The pager receives the whole list and the tapped index, and answers with
                    // request code 2 carrying the paths to delete.
                    startActivityForResult(intent, 2);
                }
            }
        });
    }


    @Override
    public void openContextMenu(View view) {
        // The helper is created once and reused; its listeners are set again on every open.
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(this);
        }

        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.add(1, R.string.take_photo_with_camera);
                menu.add(2, R.string.select_photo_from_album);
            }
        });

        mSubMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int which) {
                switch (item.getItemId()) {
                    case 1:
                        // Without camera permission it asks for it (request code 17); with
                        // permission it opens the capture-only camera if the camera is usable,
                        // otherwise it calls setCameraPermission.
                        if (!EasyPermissionsEx.hasPermissions(SettingFeedBackActivity.this,
                                PermissionActivity.needPermissionsCamera)) {
                            EasyPermissionsEx.requestPermissions(SettingFeedBackActivity.this,
                                    getString(R.string.rationaleCamera),
                                    17,
                                    PermissionActivity.needPermissionsCamera);
                        } else if (CheckUtil.isCameraUseable()) {
                            Intent intent = new Intent();
                            intent.setClass(SettingFeedBackActivity.this, CameraActivity.class);
                            intent.putExtra("camera_button_state", CameraActivity.BUTTON_STATE_ONLY_CAPTURE);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        } else {
                            CheckUtil.setCameraPermission(SettingFeedBackActivity.this);
                        }
                        break;
                    case 2:
                        PhotoPicker.builder()
                                .showCamera(false)
                                .showOriginal(false)
                                .limit(maxPic - selectedPicList.size())
                                .start(SettingFeedBackActivity.this, REQUEST_CODE_GALLEY_PICTURE);
                        break;
                    default:
                        break;
                }
            }
        });
        mSubMenuHelper.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Both extras must be present; otherwise the camera result is ignored.
            if (data != null && data.hasExtra("file_url") && data.hasExtra("type")) {
                String filePath = (data == null || data.getExtras() == null) ? "" : data.getExtras().getString("file_url");
                if (!TextUtils.isEmpty(filePath)) {
                    File cameraFile = new File(filePath);
                    if (cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        if (uri == null || !uri.isAbsolute()) {
                            return;
                        }
                        File mediaFile = new File(uri.getPath());
                        // A missing or zero-length file is skipped, so only captured images with
                        // content are added.
                        if (mediaFile != null && mediaFile.length() > 0) {
                            selectedPicList.add(uri.getPath());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }

            }
        } else if (requestCode == REQUEST_CODE_GALLEY_PICTURE) {
            // 相册返回
            if (data == null)
                return;
            // Type 1 returns a single Uri and type 1024 a list; any other value leaves the list
            // empty and returns.
            int mediaType = data.getIntExtra("MEDIA_TYPE", -1);
            List<Uri> uris = new ArrayList<Uri>();
            if (mediaType == 1) {
                uris.add((Uri) data.getParcelableExtra("OUT_PUT"));
            } else if (mediaType == 1024) {
                uris = data.getParcelableArrayListExtra("OUT_PUT_IMAGES");
            }
            if (uris.isEmpty())
                return;
            for (Uri uri : uris) {
                // Null or relative Uris are skipped, and the path is stored rather than the Uri
                // string, matching the camera branch.
                if (uri != null && uri.isAbsolute()) {
                    selectedPicList.add(uri.getPath());
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 2) {//点开大图，返回操作
            if (data == null)
                return;
            ArrayList<String> deletedPictures =
                    data.getStringArrayListExtra("DELETE_PICTURE_LIST");
            if (deletedPictures != null) {
                // removeAll drops every entry equal to a returned path, duplicates included.
                selectedPicList.removeAll(deletedPictures);
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Checks the text, shows a progress dialog and starts the upload chain. The feedback request
     * is sent only from the chain's success callback, and every outcome dismisses the dialog.
     */
    private void prepareFeedback() {
        // Trimmed only for the emptiness check; the untrimmed text is what gets sent.
        String content = feedBack_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage(R.string.tip_empty_feedback);
            return;
        }
        showPostingDialog();
        // Cleared with the index so that a retry after a failed upload starts from the first
        // picture with no ids left over.
        selectedPicDownloadList.clear();
        uploadIndex = 0;
        uploadPics(new OnUploadFeedbackPicListener() {
            @Override
            public void onUploadSuccess() {
                StringBuilder picString = new StringBuilder();
                for (String string : selectedPicDownloadList) {
                    picString.append(string).append(",");
                }
                String picListString = picString.toString();
                // Drops the trailing comma, e.g. ids a and b build "a,b," and send "a,b"; with no
                // pictures an empty string is sent.
                if (selectedPicDownloadList.size() > 0) {
                    picListString =
                            picListString.substring(0, picListString.length() - 1);
                }

                UserRequestUtils.feedBack(feedBack_content.getText().toString(), picListString,
                        new SimpleCallBack() {
                            @Override
                            public void onGetResult(ResponseHead responseHead, Object o) {
                                dismissDialog();
                                // Only status "000000" counts as success; a null head or any other
                                // code shows the failure toast and leaves the screen open for
                                // another try.
                                if (responseHead != null && "000000".equals(responseHead.getStatusCode())) {
                                    ToastUtil.showMessage(R.string.tip_feedback_success);
                                    hideSoftKeyboard();
                                    SettingFeedBackActivity.this.finish();
                                } else {
                                    ToastUtil.showMessage(R.string.tip_feedback_fail);
                                }
                            }
                        });
            }

            @Override
            public void onUploadFailed() {
                // On a failed upload no feedback request is made, and the ids gathered so far are
                // discarded at the next submit.
                dismissDialog();
                ToastUtil.showMessage("图片上传失败");
            }
        });

    }

    /**
     * Uploads selectedPicList[uploadIndex] and, on completion, calls itself for the next index, so
     * only one upload runs at a time. It reports success once after the last picture, or failure
     * at the first error, which ends the chain.
     */
    private void uploadPics(OnUploadFeedbackPicListener listener) {
        // With no pictures it succeeds at once without any upload.
        if (selectedPicList.size() <= 0) {
            if (listener != null) {
                listener.onUploadSuccess();
            }
            return;
        }
        try {
            UploadFileHelper.upLoadFile(this, selectedPicList.get(uploadIndex), ".jpg", new UploadFileHelper.OnUploadPictureListener() {
                @Override
                public void OnUpLoadComplete(String recordId, String fileSize, boolean complete) {
                    if (complete) {
                        selectedPicDownloadList.add(recordId);
                        uploadIndex++;
                        // With three pictures, the third completion moves the index to 3, which
                        // equals the size, so the chain ends in success.
                        if (uploadIndex == selectedPicList.size()) {
                            if (listener != null) {
                                listener.onUploadSuccess();
                            }
                        } else {
                            uploadPics(listener);
                        }
                    } else {
                        // An incomplete upload stops the chain; later pictures are not attempted.
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                    }

                }
            });
        } catch (Exception e) {
            // An exception while starting an upload is reported as a failure, like an incomplete
            // upload.
            e.printStackTrace();
            if (listener != null) {
                listener.onUploadFailed();
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void onDestroy() {
        // Hides the keyboard while the window is still attached, before the superclass tears the
        // activity down.
        hideSoftKeyboard();
        super.onDestroy();
    }

    /**
     * Keeps the counter, the commit item and the character limit in step with the text after every
     * edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the untrimmed length, so whitespace alone enables the item; prepareFeedback
            // still rejects it.
            setSingleActionMenuItemEnabled(0, s.length() > 0);

            // E.g. 10 typed characters show 150 - 10 = 140 remaining.
            int number = num - s.length();
            feedBackWords.setText(getString(R.string.str_back_in, number));
            // The selection marks where surplus input is removed.
            editStart = feedBack_content.getSelectionStart();
            editEnd = feedBack_content.getSelectionEnd();
            Pattern emojiMustach = Pattern.compile("(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|" +
                    "[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|" +
                    "[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]" +
                    "\uFE0F?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]" +
                    "\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-" +
                    "\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]" +
                    "\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|" +
                    "[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            // Over the limit, the two characters before the cursor are tested. A pattern match
            // ending at the cursor is removed, otherwise one character (or surrogate pair) before
            // the cursor. setText fires this watcher again, so the check repeats on the shortened text.
            if (temp.length() > num) {
                ToastUtil.showMessage(R.string.tip_feedback_limit);
                // getSelectionStart can be -1 without a cursor, which is clamped to 0. E.g. a
                // 151-character text ending in a plain letter with the cursor at 151 gives end 151
                // and start 149.
                int end = Math.max(editStart, 0);
                int start = Math.max(end - 2, 0);
                Matcher emojiMat = emojiMustach.matcher(s.subSequence(start, end));
                if (emojiMat.find() && emojiMat.end() == end - start) {
                    start += emojiMat.start();
                } else {
                    // No pattern match, so e.g. start becomes 150 and delete(150, 151) brings the
                    // text back to 150 characters.
                    start = Math.max(end - 1, 0);
                    // Steps back once more so a surrogate pair is removed whole and not split in
                    // half.
                    if (start > 0 && Character.isLowSurrogate(s.charAt(start))
                            && Character.isHighSurrogate(s.charAt(start - 1))) {
                        start--;
                    }
                }
                s.delete(start, Math.max(editEnd, end));
                // setText moves the cursor, so it is put back where the text was removed. The
                // delete above re-enters this watcher, which may have shortened the text further.
                int tempSelection = Math.min(start, s.length());
                feedBack_content.setText(s);
                feedBack_content.setSelection(tempSelection);
            }
        }

    };

    /**
     * Callback for the upload chain; each uploadPics run ends in exactly one of these two calls.
     */
    public interface OnUploadFeedbackPicListener {
        public void onUploadSuccess();

        public void onUploadFailed();
    }
}
