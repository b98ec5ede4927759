package com.yuntongxun.plugin_smallvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.yuntongxun.plugin.gallery.R;

import java.io.File;

/**
 * Takes a photo or records a video with the device's camera app. Extra "camera_button_state":
 * 257 photo only, 258 video only, anything else lets the user choose. The result holds
 * "file_url" (the file) and "type" (0 photo, 1 video).
 */
public class CameraActivity extends Activity {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;

    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_VIDEO = 1;
    private static final String STATE_FILE = "camera_file";

    private File mFile;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_FILE) != null) {
            mFile = new File(savedInstanceState.getString(STATE_FILE));
            mType = savedInstanceState.getInt("type");
            return;
        }
        int state = getIntent().getIntExtra("camera_button_state", 0);
        if (state == BUTTON_STATE_ONLY_CAPTURE) {
            capture(TYPE_PHOTO);
        } else if (state == BUTTON_STATE_ONLY_RECORDER) {
            capture(TYPE_VIDEO);
        } else {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            Button photo = new Button(this);
            photo.setText(R.string.ytx_camera_take_photo);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture(TYPE_PHOTO);
                }
            });
            Button video = new Button(this);
            video.setText(R.string.ytx_camera_record_video);
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture(TYPE_VIDEO);
                }
            });
            layout.addView(photo);
            layout.addView(video);
            setContentView(layout);
        }
    }

    private void capture(int type) {
        mType = type;
        Intent intent = new Intent(type == TYPE_PHOTO ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.picker_msg_no_camera, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File dir = getExternalFilesDir(type == TYPE_PHOTO ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        mFile = new File(dir, (type == TYPE_PHOTO ? "IMG_" : "VID_") + System.currentTimeMillis()
                + (type == TYPE_PHOTO ? ".jpg" : ".mp4"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, type);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFile != null) {
            outState.putString(STATE_FILE, mFile.getAbsolutePath());
            outState.putInt("type", mType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && mFile != null && mFile.exists() && mFile.length() > 0) {
            Intent result = new Intent();
            result.putExtra("file_url", mFile.getAbsolutePath());
            result.putExtra("type", mType);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
