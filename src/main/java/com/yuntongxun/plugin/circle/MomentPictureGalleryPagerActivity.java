/*
 * Full-screen pager over a list of MomentPictureInfo passed in the intent, opened at a given
 * position and showing an "n/total" indicator. Window flags are applied before the layout, and
 * initData runs before initView because the adapter needs the list. With enterType 0 a top bar
 * with a delete icon appears. Deleting removes the current picture from the list the adapter
 * shares and records it. exit returns the recorded pictures under DELETE_PICTURE_LIST with
 * RESULT_OK, and the back key and a photo tap both go through exit.
 */
package com.yuntongxun.plugin.circle;

import android.app.ActionBar;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈大图查看
 */
public class MomentPictureGalleryPagerActivity extends AbsRongXinActivity {


    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Only deletePictureList gets an initial list; momentPictureInfoList is read from the intent
     * in initData.
     */
    private ArrayList<MomentPictureInfo> momentPictureInfoList,deletePictureList = new ArrayList<MomentPictureInfo>();
    private HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    private int position;
    private TextView indicator;
    /**
     * Defaults to 1, which hides the top bar with the delete icon.
     */
    private int enterType = 1;
    private ImageView delIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityInit();
        setContentView(R.layout.activity_picture_gallery);

        StatusBarCompat.setStatusBarColor(this, 0xFF000000);

        initData();
        initView();
        // After recreation the saved page wins over the extra_position value.
        int pagerPosition = position;
        if(savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        // Set the current position
        mPager.setCurrentItem(pagerPosition);
        initIndicatorIndex(pagerPosition);
    }

    private void initData() {
        momentPictureInfoList = getIntent().getParcelableArrayListExtra("extra_selected_pictures");

        position  = getIntent().getIntExtra("extra_position",0);
        enterType = getIntent().getIntExtra("extra_type",1);
        // With no pictures the activity is finished.
        if (null == momentPictureInfoList || momentPictureInfoList.size() <= 0) {
            finish();
            return;
        }
    }

    private void initView() {

        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        delIcon = (ImageView) findViewById(R.id.delIcon);
        // The top bar with the delete icon appears only when enterType is 0.
        findViewById(R.id.topLayout).setVisibility(enterType == 0 ? View.VISIBLE : View.GONE);
        delIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter != null){
                    if (momentPictureInfoList == null || momentPictureInfoList.size() <= 0){
                        exit();
                        return;
                    }
                    // remove uses equals, so it drops the first entry with the same url and
                    // position. For example, deleting page 2 of 3 leaves 2 pictures and refreshes
                    // the indicator.
                    MomentPictureInfo info = momentPictureInfoList.get(mPager.getCurrentItem());
                    deletePictureList.add(info);
                    momentPictureInfoList.remove(info);
                    if (momentPictureInfoList.size() <= 0){
                        exit();
                    }else{
                        // getItemPosition returns POSITION_NONE, so this rebuilds every page and
                        // the removed picture disappears.
                        mAdapter.notifyDataSetChanged();
                        initIndicatorIndex(mPager.getCurrentItem());
                    }
                }
            }
        });
        // The adapter keeps the same list reference, so removals in the delete handler change
        // getCount directly.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),momentPictureInfoList);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initIndicatorIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public void onActivityInit() {
        // 隐藏状态栏
        if (Build.VERSION.SDK_INT < 16) { //jelly bean
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Lays the content out under the status bar and hides the action bar when there is
            // one.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            ActionBar actionBar = getActionBar();
            if(actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onCreate to restore the page after recreation.
        bundle.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation for every finish, including the one in exit.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<MomentPictureInfo> infoList;

        public ImagePagerAdapter(FragmentManager fm,List<MomentPictureInfo> infoList) {
            super(fm);
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return MomentPictureGalleryFragment.newInstance(infoList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces each page fragment to be recreated on notifyDataSetChanged, which a deletion
            // needs.
            return POSITION_NONE;
        }


    }

    private void initIndicatorIndex(int positionIndex) {
        // Shows a 1-based index, so page index 0 of 3 pictures becomes position 1 of 3.
        CharSequence text = getString(R.string.viewpager_indicator, positionIndex+1, mPager.getAdapter().getCount());
        SpannableString spanStr = new SpannableString(text);
        // The formatted text must contain "/", or indexOf returns -1 and setSpan fails; in "2/5"
        // the "2" is drawn 1.5 times larger.
        spanStr.setSpan(new RelativeSizeSpan(1.5f), 0, text.toString().indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        indicator.setText(spanStr);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here, so leaving by back still sets the result.
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void exit() {
        Intent intent = new Intent();
        // The list is empty when nothing was deleted, and RESULT_OK is returned either way.
        intent.putParcelableArrayListExtra("DELETE_PICTURE_LIST",deletePictureList);
        setResult(RESULT_OK, intent);
        finish();
    }
}
