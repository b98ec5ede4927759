/*
 * Lists the non-hidden entries of a folder, starting at the external storage root with folders
 * before files. The user can go down into folders or pick a file. show is the only method that
 * changes mCurrent and mFiles, and it refreshes the path label and the adapter. onItemClick either
 * calls show for a folder or returns the file's absolute path with RESULT_OK and finishes.
 * onBackPressed moves up one level while below the root, and the inner FileAdapter reads mFiles
 * directly to build each row.
 */
package com.yuntongxun.plugin.im.ui.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks a file to send from the device storage: folders open, a file is answered as
 * choosed_file_path; back climbs to the parent folder, and at the top closes without a file.
 */
public class FileExplorerActivity extends ECSuperActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra key that holds the chosen file's absolute path in the result intent.
     */
    public static final String RESULT_FILE_PATH = "choosed_file_path";

    /**
     * The highest folder back navigation will climb to.
     */
    private File mRoot;
    private File mCurrent;
    /**
     * Shared with FileAdapter, which reads it on every getCount and getView; only show changes it.
     */
    private final List<File> mFiles = new ArrayList<>();
    private TextView mPathTv;
    private FileAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.ytx_select_file));
        mPathTv = (TextView) findViewById(R.id.file_explorer_path);
        ListView listView = (ListView) findViewById(R.id.file_explorer_list);
        listView.setEmptyView(findViewById(R.id.file_explorer_empty));
        mAdapter = new FileAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mRoot = Environment.getExternalStorageDirectory();
        show(mRoot);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_file_explorer;
    }

    private void show(File dir) {
        mCurrent = dir;
        mPathTv.setText(dir.getAbsolutePath());
        mFiles.clear();
        // listFiles returns null for a folder that cannot be read; the list then stays empty and
        // the empty view shows.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isHidden()) {
                    mFiles.add(file);
                }
            }
        }
        // Folders first, then by name.
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                // Case is ignored, so "b.txt" sorts after "A.txt", and a folder "z" still comes
                // before the file "a.txt".
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches mFiles because the adapter reads the same list.
        File file = mFiles.get(position);
        if (file.isDirectory()) {
            show(file);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(RESULT_FILE_PATH, file.getAbsolutePath());
        // With RESULT_OK the caller finds the path under RESULT_FILE_PATH in the returned intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // File.equals compares path strings. At the root, or when there is no parent, the default
        // back handling closes the screen with no result intent set.
        if (mCurrent != null && mRoot != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            show(mCurrent.getParentFile());
            return;
        }
        super.onBackPressed();
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public File getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Files have no ids of their own, so the position stands in as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its texts are replaced.
            if (convertView == null) {
                convertView = View.inflate(FileExplorerActivity.this, R.layout.ytx_file_explorer_item, null);
            }
            File file = getItem(position);
            TextView nameTv = (TextView) convertView.findViewById(R.id.file_explorer_item_name);
            TextView infoTv = (TextView) convertView.findViewById(R.id.file_explorer_item_info);
            nameTv.setText(file.getName());
            if (file.isDirectory()) {
                String[] children = file.list();
                // list() returns null for an unreadable folder, which is then shown with a count
                // of 0.
                infoTv.setText(getString(R.string.ytx_file_folder_count, children == null ? 0 : children.length));
            } else {
                // For a file, the info line shows its length formatted by
                // FileUtils.formatFileLength.
                infoTv.setText(FileUtils.formatFileLength(file.length()));
            }
            return convertView;
        }
    }
}
