/*
 * Full-screen pager for a list of picture paths passed in the intent, one PictureGalleryFragment
 * per path, with a "current/total" indicator and a delete icon. Deleting removes the shown path
 * from the shared list, records it and refreshes the pages. It closes the screen when nothing is
 * left. exit, reached from the delete button, the back key and a tap on a photo, returns every
 * deleted path as the activity result. The current page is saved and restored across re-creation.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.view.HackyViewPager;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.login.R;

import java.util.ArrayList;
import java.util.List;

public class PictureGalleryPagerActivity extends AbsRongXinActivity {

    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * The same list object is given to the adapter, so changes here change the pages.
     */
    private ArrayList<String> momentPictureInfoList;
    private int position ;
    private TextView indicator;
    private ImageView delIcon;
    private HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Holds the paths removed in this session, in order of deletion; exit returns it.
     */
    private ArrayList<String> deletePictureList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are applied before the content view is set.
        onActivityInit();
        setContentView(R.layout.activity_picture_gallery);
        StatusBarCompat.setStatusBarColor(this, Color.BLACK);

        // The data must be read before initView, because the adapter is built from
        // momentPictureInfoList.
        initData();
        initView();

        int position = this.position;
        // A saved page position takes the place of the one from the intent.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(position);
        initIndicatorIndex(position);
    }

    private void initData() {
        // The pictures come from "select_feedback_pics" and the start page from "position", which
        // defaults to 0. A null or empty list finishes the activity.
        momentPictureInfoList = getIntent().getStringArrayListExtra("select_feedback_pics");
        position = getIntent().getIntExtra("position", 0);
        if(null != momentPictureInfoList && momentPictureInfoList.size() > 0){
        }else{
            finish();
        }
    }

    private void initView() {
        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        delIcon = (ImageView) findViewById(R.id.delIcon);
        findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
        delIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == mAdapter){
                    return;
                }
                if(null == momentPictureInfoList || momentPictureInfoList.size() <= 0){
                    exit();
                }else {
                    // The adapter holds this same list, so removing from it changes the pages
                    // directly. The path is removed by index, so only the page shown is dropped.
                    int currentItem = mPager.getCurrentItem();
                    String path = momentPictureInfoList.get(currentItem);
                    deletePictureList.add(path);
                    momentPictureInfoList.remove(currentItem);
                    if(momentPictureInfoList.size() <= 0){
                        // 表示没有图片了
                        exit();
                    }else{
                        mAdapter.notifyDataSetChanged();
                        initIndicatorIndex(mPager.getCurrentItem());
                    }
                }
            }
        });
        // The adapter gets the same list reference, not a copy.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), momentPictureInfoList);
        mPager.setAdapter(mAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is rebuilt on every page change.
                initIndicatorIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onActivityInit() {
        // Below API 16 the old fullscreen flag is used. On newer versions the layout extends
        // behind the status bar and any framework action bar is hidden.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the pager reopens on the same page.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void finish() {

        super.finish();
        // A 0, 0 transition removes the window exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Builds a new PictureGalleryFragment from the path at each position. The count follows the
     * shared list, so it shrinks as pictures are deleted.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<String> infoList;

        public ImagePagerAdapter(FragmentManager fm, List<String> infoList) {
            super(fm);
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PictureGalleryFragment.newInstance(infoList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on
            // notifyDataSetChanged, so a deleted picture leaves the screen. Example: list a, b, c
            // with b shown; deleting b leaves a, c, and the pager rebuilds from two pages.
            return POSITION_NONE;
        }

    }

    private void initIndicatorIndex(int index){
        // Formats the 1-based index and the adapter count; with index 0 of 3 the current number is
        // 1 and the total is 3.
        String text = this.getString(R.string.viewpager_indicator, (index + 1), mPager
                .getAdapter().getCount());
        SpannableString spannableString = new SpannableString(text);
        // Only the text before the first "/" is enlarged 1.5 times, so for text like 1/3 only the
        // 1 grows.
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, text.toString().indexOf(
                "/"), Spanned.SPAN_PRIORITY);
        indicator.setText(spannableString);
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exit so the caller still gets the deleted list. Returning true without
        // calling super keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出
     */
    public void exit() {
        // The caller receives RESULT_OK and the paths under DELETE_PICTURE_LIST, then the screen
        // finishes with no animation.
        Intent intent = new Intent();
        intent.putExtra("DELETE_PICTURE_LIST", deletePictureList);
        // The extra is always present, empty when nothing was deleted.
        setResult(RESULT_OK, intent);
        finish();
    }
}
