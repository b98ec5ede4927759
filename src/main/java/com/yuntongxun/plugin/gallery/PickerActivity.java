/*
 * Lets the user pick pictures and videos from the device's albums and hands their file Uris back
 * through setResult. onCreate reads the options from the launching Intent, loads albums with
 * MediaController into the MediasLogic singleton and shows the first listed album in the grid
 * through PhotoAdapter. mShown holds the open album's entries and mSelected the chosen ones in tap
 * order. Taps go through onPhotoClick, which applies the per-type limits and then either returns
 * at once in single mode or toggles the entry. When the camera cell is on, it occupies grid
 * position 0 and shifts every other position by one, and the capture file's path survives
 * recreation through the saved state.
 */
package com.yuntongxun.plugin.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.gallery.Utils.MediaController;
import com.yuntongxun.plugin.gallery.data.MediasLogic;
import com.yuntongxun.plugin.gallery.ui.ImageFolderMgrView;
import com.yuntongxun.plugin.gallery.widget.BackupImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures (and videos when PARAM_MEDIAS holds 2) by album and returns the
 * chosen files (see PhotoPicker for the result). With a limit of one picture a tap returns it at
 * once; otherwise taps mark up to the limits and "done" returns them.
 */
public class PickerActivity extends AppCompatActivity {

    /**
     * Intent extra keys; PARAM_MEDIAS is an Integer list in which 1 asks for pictures and 2 for
     * videos.
     */
    public static final String PARAM_MEDIAS = "PARAM_MEDIAS";
    public static final String PARAM_THUMB_SIZE = "PARAM_THUMB_SIZE";
    public static final String PARAM_EDIT_IMG = "PARAM_EDIT_IMG";
    public static final String PARAM_PREVIEW_VIDEO = "PARAM_PREVIEW_VIDEO";
    /**
     * Most pictures that can be selected; defaults to 9 and is raised to 1 when smaller.
     */
    public static final String PARAM_IMAGE_SZIE = "PARAM_IMAGE_SZIE";
    /**
     * Most videos that can be selected; defaults to 1 and is raised to 1 when smaller.
     */
    public static final String PARAM_VIDEO_SIZE = "PARAM_VIDEO_SIZE";
    /**
     * When true, one selection cannot mix pictures and videos.
     */
    public static final String PARAM_SIGNLE_TYPE = "PARAM_SIGNLE_TYPE";
    /**
     * Adds a camera cell, honoured only when pictures are listed.
     */
    public static final String PARAM_SHOW_CAMERA = "PARAM_SHOW_CAMERA";
    /**
     * Shows the original checkbox, whose state returnSelected stores in preferences.
     */
    public static final String PARAM_SHOW_ORIGINAL = "PARAM_SHOW_ORIGINAL";

    /**
     * Matched in onActivityResult to recognise the camera's answer.
     */
    private static final int REQUEST_CAMERA = 0x11;
    /**
     * Bundle key for the capture file path, so a camera result that arrives after the activity is
     * recreated still finds its file.
     */
    private static final String STATE_CAMERA_FILE = "STATE_CAMERA_FILE";

    /**
     * Entries of the open album in grid order, without the camera cell; a copy, so inserting
     * captures here leaves the album untouched.
     */
    private final ArrayList<MediaController.PhotoEntry> mShown = new ArrayList<>();
    /**
     * Chosen entries in tap order, which sets both the numbers on the marks and the order of the
     * result lists; remove and indexOf use reference identity, since PhotoEntry does not override
     * equals.
     */
    private final ArrayList<MediaController.PhotoEntry> mSelected = new ArrayList<>();
    private int mImageLimit;
    private int mVideoLimit;
    private boolean mShowCamera;
    private boolean mSingleType;
    /**
     * File the camera writes to; null until openCamera runs or a saved path is restored.
     */
    private File mCameraFile;
    private PhotoAdapter mAdapter;
    private TextView mFolderView;
    private Button mDoneButton;
    private CheckBox mOriginalBox;
    private ImageFolderMgrView mFolderMgrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gallery.init(getApplication());
        // Restores the capture path before any result for it can be delivered.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_FILE) != null) {
            mCameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }
        setContentView(R.layout.ytx_activity_picker);
        Intent intent = getIntent();
        ArrayList<Integer> medias = intent.getIntegerArrayListExtra(PARAM_MEDIAS);
        // A missing list means pictures only; for example [2] gives videos only and [1, 2] gives
        // both.
        boolean images = medias == null || medias.contains(1);
        boolean videos = medias != null && medias.contains(2);
        // For example, an extra of 0 becomes a limit of 1.
        mImageLimit = Math.max(1, intent.getIntExtra(PARAM_IMAGE_SZIE, 9));
        mVideoLimit = Math.max(1, intent.getIntExtra(PARAM_VIDEO_SIZE, 1));
        mShowCamera = images && intent.getBooleanExtra(PARAM_SHOW_CAMERA, false);
        mSingleType = intent.getBooleanExtra(PARAM_SIGNLE_TYPE, false);

        String all = getString(R.string.ytx_all_pic_and_video);
        List<MediaController.AlbumEntry> imageAlbums = images
                ? MediaController.loadAlbums(this, false, all) : new ArrayList<MediaController.AlbumEntry>();
        List<MediaController.AlbumEntry> videoAlbums = videos
                ? MediaController.loadAlbums(this, true, all) : new ArrayList<MediaController.AlbumEntry>();
        // Stores both lists in the shared singleton and resets its chosen indexes; getChooseAlbum
        // below reads them back, pictures first.
        MediasLogic.getInstance().setAlbums(imageAlbums, videoAlbums);

        GridView grid = (GridView) findViewById(R.id.ytx_picker_grid);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoClick(position);
            }
        });
        mFolderView = (TextView) findViewById(R.id.ytx_picker_folder);
        mDoneButton = (Button) findViewById(R.id.ytx_picker_done);
        mOriginalBox = (CheckBox) findViewById(R.id.ytx_picker_original);
        mOriginalBox.setVisibility(intent.getBooleanExtra(PARAM_SHOW_ORIGINAL, false) ? View.VISIBLE : View.GONE);
        mFolderMgrView = (ImageFolderMgrView) findViewById(R.id.ytx_picker_folder_mgr);
        mFolderMgrView.notifyChange();
        mFolderMgrView.setOnImageFolderCallback(new ImageFolderMgrView.OnImageFolderCallback() {
            @Override
            public void onFolder(MediaController.AlbumEntry item) {
                showAlbum(item);
            }
        });
        mFolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFolderMgrView.startSwitch();
            }
        });
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        // Opens the first album, which is all pictures when pictures are listed and otherwise all
        // videos, and records it as chosen; with no albums the title falls back to the default
        // text and only the camera cell, if any, shows.
        List<MediaController.AlbumEntry> albums = MediasLogic.getInstance().getChooseAlbum();
        showAlbum(albums.isEmpty() ? null : albums.get(0));
        if (!albums.isEmpty()) {
            MediasLogic.getInstance().setChooIndex(albums.get(0).isVideo, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, mCameraFile.getAbsolutePath());
        }
    }

    /**
     * Single mode, where a tap returns one file at once; with the default video limit of 1, an
     * image limit of 1 is enough to enter it.
     */
    private boolean isSingle() {
        return mImageLimit == 1 && mVideoLimit == 1;
    }

    /**
     * Switching albums keeps mSelected, so a selection can span several albums.
     */
    private void showAlbum(MediaController.AlbumEntry album) {
        mShown.clear();
        if (album != null) {
            mShown.addAll(album.photos);
            mFolderView.setText(album.bucketName);
        } else {
            mFolderView.setText(R.string.ytx_all_pic_and_video);
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        // Appends the count once something is chosen, for example the done text followed by (3);
        // the button stays disabled while nothing is chosen and is hidden in single mode.
        mDoneButton.setText(getString(R.string.ytx_picker_done) + (mSelected.isEmpty() ? "" : "(" + mSelected.size() + ")"));
        mDoneButton.setEnabled(!mSelected.isEmpty());
        mDoneButton.setVisibility(isSingle() ? View.GONE : View.VISIBLE);
    }

    /**
     * Counts the selected entries of one kind, pictures for false and videos for true.
     */
    private int count(boolean video) {
        int n = 0;
        for (MediaController.PhotoEntry entry : mSelected) {
            if (entry.isVideo == video) {
                n++;
            }
        }
        return n;
    }

    private void onPhotoClick(int position) {
        // The camera cell is refused once the picture limit is reached, because a capture is added
        // to the selection.
        if (mShowCamera && position == 0) {
            if (count(false) >= mImageLimit) {
                Toast.makeText(this, getString(R.string.ytx_picker_limit, mImageLimit), Toast.LENGTH_SHORT).show();
                return;
            }
            openCamera();
            return;
        }
        // Removes the camera cell's offset, so grid position 1 maps to mShown index 0.
        MediaController.PhotoEntry entry = mShown.get(mShowCamera ? position - 1 : position);
        // Single mode replaces any earlier choice and finishes immediately.
        if (isSingle()) {
            mSelected.clear();
            mSelected.add(entry);
            returnSelected();
            return;
        }
        // A second tap on a chosen entry unselects it.
        if (mSelected.remove(entry)) {
            mAdapter.notifyDataSetChanged();
            updateDone();
            return;
        }
        // Mixing types is refused silently when mSingleType is set; the first selected entry
        // decides the allowed type.
        if (mSingleType && !mSelected.isEmpty() && mSelected.get(0).isVideo != entry.isVideo) {
            return;
        }
        int limit = entry.isVideo ? mVideoLimit : mImageLimit;
        // For example, with a limit of 9 and 9 pictures chosen, a tenth picture only shows the
        // toast.
        if (count(entry.isVideo) >= limit) {
            Toast.makeText(this, getString(R.string.ytx_picker_limit, limit), Toast.LENGTH_SHORT).show();
            return;
        }
        mSelected.add(entry);
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No activity handles the capture intent, so a message is shown instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.picker_msg_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        mCameraFile = PhotoPicker.createFile(this);
        // The authority must match a FileProvider declared for the app as package name plus
        // ".fileProvider", or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mCameraFile));
        // Lets the camera app write into the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled captures and any capture whose file does not exist.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
            MediaController.PhotoEntry entry = new MediaController.PhotoEntry();
            entry.path = mCameraFile.getAbsolutePath();
            mSelected.add(entry);
            // Returns at once in single mode or when this capture reaches the picture limit;
            // otherwise the capture appears first in the grid, just after the camera cell, already
            // selected.
            if (isSingle() || count(false) >= mImageLimit) {
                returnSelected();
            } else {
                mShown.add(0, entry);
                mAdapter.notifyDataSetChanged();
                updateDone();
            }
        }
    }

    private void returnSelected() {
        // Does nothing when empty; the done button is disabled in that state anyway.
        if (mSelected.isEmpty()) {
            return;
        }
        // Stores the original choice only when the box was offered.
        if (mOriginalBox.getVisibility() == View.VISIBLE) {
            ECPreferences.getSharedPreferencesEditor()
                    .putBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, mOriginalBox.isChecked()).commit();
        }
        Intent result = new Intent();
        // Single mode sends one file Uri under OUT_PUT; otherwise pictures and videos go in two
        // separate lists, each kept in tap order.
        if (isSingle()) {
            result.putExtra("MEDIA_TYPE", PhotoPicker.MEDIA_SINGLE);
            result.putExtra("OUT_PUT", Uri.fromFile(new File(mSelected.get(0).path)));
        } else {
            ArrayList<Uri> images = new ArrayList<>();
            ArrayList<Uri> videos = new ArrayList<>();
            for (MediaController.PhotoEntry entry : mSelected) {
                (entry.isVideo ? videos : images).add(Uri.fromFile(new File(entry.path)));
            }
            result.putExtra("MEDIA_TYPE", PhotoPicker.MEDIA_LIST);
            result.putParcelableArrayListExtra("OUT_PUT_IMAGES", images);
            result.putParcelableArrayListExtra("OUT_PUT_VIDEOS", videos);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder panel and only then cancels the picker.
        if (mFolderMgrView != null && mFolderMgrView.mExpanded) {
            mFolderMgrView.startSwitch();
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when it is on.
            return mShown.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the camera cell, and getView depends on that.
            return mShowCamera ? (position == 0 ? null : mShown.get(position - 1)) : mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            // Cells are a third of the grid's width tall; before the grid has a width they wrap
            // their content.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
            // New cells get the image as child 0 and the mark as child 1, and reused cells are
            // read back by those indexes.
            if (cell == null) {
                cell = new FrameLayout(PickerActivity.this);
                BackupImageView image = new BackupImageView(PickerActivity.this, null);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(PickerActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setTextSize(16);
                mark.setPadding(12, 4, 12, 4);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            // Set on every bind, so reused cells follow the grid's current width.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            BackupImageView image = (BackupImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            MediaController.PhotoEntry entry = (MediaController.PhotoEntry) getItem(position);
            if (entry == null) {
                image.setImageResource(R.drawable.ytx_picker_camera);
                mark.setText(null);
                mark.setBackgroundColor(Color.TRANSPARENT);
                return cell;
            }
            image.setOrientation(entry.orientation, false);
            image.setImage(entry.path, null, getResources().getDrawable(R.drawable.ytx_nophotos));
            int index = mSelected.indexOf(entry);
            // Selected entries show their 1-based place in mSelected, for example 2 for the second
            // tap; unselected videos show a play sign and unselected pictures show nothing.
            mark.setText(index >= 0 ? String.valueOf(index + 1) : (entry.isVideo ? "\u25B6" : ""));
            mark.setBackgroundColor(index >= 0 ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
            return cell;
        }
    }
}
