/*
 * Builds the chat emoji panel in one of two modes. In the default mode it shows a ViewPager of
 * emoji fragments under a row of tab icons. When the onlySmiley attribute is set, it shows a frame
 * holding only the basic smiley fragment, which showBaseSmiley adds. In tab mode,
 * initExpressionLabel fills the pager in a fixed order: the smiley page, then the personal page,
 * then one page per package loaded from the database. addEmojiPage tags each tab with the pager
 * index it opens. Tab clicks move the pager, and onPageSelected colours the tab whose child index
 * equals the page, so tabs and pages must be added in the same order. onResume re-attaches the
 * click listeners to every page fragment.
 */
package com.yuntongxun.plugin.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackage;
import com.yuntongxun.plugin.emoji.fragment.EmojiPackageFragment;
import com.yuntongxun.plugin.emoji.fragment.EmojiPersonFragment;
import com.yuntongxun.plugin.emoji.presenter.EmojiPackagePresenter;
import com.yuntongxun.plugin.uikit.adapter.EmojiFragmentAdapter;
import com.yuntongxun.plugin.uikit.fragment.EmojiSmileyFragment;
import com.yuntongxun.pluginuikit.R;

import java.util.List;

/**
 * 表情面板
 */
public class SmileyPanel extends ChatFooterPanel implements ViewPager.OnPageChangeListener {
    private static final String TAG = LogUtil.getLogUtilsTag(SmileyPanel.class);
    /**
     * Passed by onResume to switchToPanel, where only its emptiness matters: an empty name returns
     * after making the panel visible, and any other value runs the same listener rebinding.
     */
    public static String APP_PANEL_NAME_DEFAULT = "emoji";

    /**
     * Stays null when the context is not a FragmentActivity or when onlySmiley is set, which is
     * why switchToPanel and the package callback check it; addEmojiPage is only reached once it
     * exists.
     */
    private EmojiFragmentAdapter mFragmentAdapter;
    private ViewPager mViewPager;
    private FrameLayout mSmileyLayout;
    private ViewGroup mTabGroup;

    private EmojiSmileyFragment mEmojiSmileyFragment;
    private EmojiPersonFragment mEmojiPersonFragment;

    /**
     * Reads the Integer tag that initExpressionLabel or addEmojiPage set and turns the pager to
     * that page; a tab without an Integer tag fails the cast or unboxing, and the failure is only
     * logged.
     */
    private View.OnClickListener mEmojiGroupLabelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int index = (int) v.getTag();
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            } catch (Exception e) {
                LogUtil.printErrStackTrace(TAG, e, "emoji group label onClick");
            }
        }
    };

    private HorizontalScrollView mTabScrollView;
    private Context mContext;

    /**
     * The onlySmiley attribute (default false) is read before inflating; when it is true, no tabs,
     * adapter or pager pages are created here, and the smiley fragment only appears once
     * showBaseSmiley runs.
     */
    public SmileyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SmileyPanel);
        boolean isOnlySmiley = typedArray.getBoolean(R.styleable.SmileyPanel_onlySmiley, false);
        // The attribute value is already copied into a local, so the TypedArray is not touched
        // after recycling.
        typedArray.recycle();

        View.inflate(context, R.layout.ytx_ccp_smile_panel, this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabScrollView = (HorizontalScrollView) findViewById(R.id.tab_scroll_view);
        mTabGroup = (ViewGroup) findViewById(R.id.expression_label_layout);
        mSmileyLayout = (FrameLayout) findViewById(R.id.emoji_frame_layout);

        if (!isOnlySmiley) {
            initExpressionLabel();
        }
    }

    /**
     * Switches the layout to the single-frame mode; with a null manager only the visibilities
     * change and no fragment is created, while each call with a manager creates and adds a new
     * fragment into the frame.
     */
    public void showBaseSmiley(FragmentManager fm) {
        mSmileyLayout.setVisibility(VISIBLE);
        mViewPager.setVisibility(GONE);
        mTabScrollView.setVisibility(GONE);
        if (fm != null) {
            mEmojiSmileyFragment = new EmojiSmileyFragment();
            mEmojiSmileyFragment.setOnEmojiItemClickListener(mItemClickListener);
            fm.beginTransaction().add(R.id.emoji_frame_layout, mEmojiSmileyFragment).commit();
        }
    }

    /**
     * The default tab gets tag 0 and starts grey because the smiley fragment becomes page 0, the
     * page the pager shows first.
     */
    private void initExpressionLabel() {
        mSmileyLayout.setVisibility(GONE);
        mViewPager.setVisibility(VISIBLE);

        final EmojiGroupLabel defaultLabel = new EmojiGroupLabel(getContext());
        defaultLabel.display(R.drawable.im_expression_icon);
        defaultLabel.setOnClickListener(mEmojiGroupLabelClick);
        defaultLabel.setTag(0);
        // Grey marks the selected tab, the same colour onPageSelected applies, while addEmojiPage
        // starts its tabs white.
        defaultLabel.setBackgroundColor(0xFF888888);
        mTabGroup.addView(defaultLabel);

        mEmojiSmileyFragment = new EmojiSmileyFragment();
        mEmojiSmileyFragment.setOnEmojiItemClickListener(mItemClickListener);

        // Without a FragmentActivity there is no manager for the adapter, so only the default tab
        // appears and the pager stays empty.
        if (getContext() instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            LogUtil.d(TAG, "fragmentManager %s", fm);
            mFragmentAdapter = new EmojiFragmentAdapter(fm);
            mFragmentAdapter.addFragment(mEmojiSmileyFragment);
            mViewPager.addOnPageChangeListener(this);
            mViewPager.setAdapter(mFragmentAdapter);
            mFragmentAdapter.notifyDataSetChanged();

            // Page 1 holds the user's own emoji, pages 2 and on the company's emoji packages, in
            // the order switchToPanel expects; each page gets a tab carrying its index.
            mEmojiPersonFragment = new EmojiPersonFragment();
            addEmojiPage(mEmojiPersonFragment, R.drawable.ytx_emoji_icon_add);
            // A null list adds no package pages; each package fragment also gets the cloud click
            // listener before its page is added.
            EmojiPackagePresenter.loadPackageFromDB(new EmojiPackagePresenter.OnGetEmojiListCallback() {
                @Override
                public void onLoadComplete(List<EmojiPackage> list) {
                    if (list == null || mFragmentAdapter == null) {
                        return;
                    }
                    for (EmojiPackage emojiPackage : list) {
                        EmojiPackageFragment fragment = EmojiPackageFragment.getInstance(emojiPackage);
                        fragment.setEmojiCloudClickListener(mOnEmojiCloudClickListener);
                        addEmojiPage(fragment, R.drawable.im_expression_icon);
                    }
                }
            });
        }
    }

    /**
     * The tag is read from getCount before the fragment is added, so it equals the index the new
     * page will take; for example, with the smiley and personal pages present (count 2) the first
     * package tab gets tag 2. Adding the fragment first would shift every tag by one.
     */
    private void addEmojiPage(Fragment fragment, int iconRes) {
        EmojiGroupLabel label = new EmojiGroupLabel(getContext());
        label.display(iconRes);
        label.setOnClickListener(mEmojiGroupLabelClick);
        label.setTag(mFragmentAdapter.getCount());
        label.setBackgroundColor(0xFFFFFFFF);
        mTabGroup.addView(label);
        mFragmentAdapter.addFragment(fragment);
        mFragmentAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the panel visible and then re-sets the click listeners on the smiley fragment, the
     * personal fragment and each package page; only emptiness of the name is checked.
     */
    private synchronized void switchToPanel(String panelName) {
        LogUtil.d(TAG, "AppPanel.swicthToPanel panelName: " + panelName);
        setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(panelName)) {
            return;
        }

        if (mEmojiSmileyFragment != null) {
            mEmojiSmileyFragment.setOnEmojiItemClickListener(mItemClickListener);
        }

        if (mEmojiPersonFragment != null) {
            mEmojiPersonFragment.setEmojiCloudClickListener(mOnEmojiCloudClickListener);
        }

        if (mFragmentAdapter != null) {
            // Starts at 2 because pages 0 and 1 are the smiley and personal fragments already
            // handled through their fields; the instanceof check skips anything that is not a
            // package page.
            for (int i = 2; i < mFragmentAdapter.getCount(); i++) {
                Fragment fragment = mFragmentAdapter.getItem(i);
                if (fragment instanceof EmojiPackageFragment) {
                    ((EmojiPackageFragment) fragment).setEmojiCloudClickListener(mOnEmojiCloudClickListener);
                }
            }
        }
    }

    @Override
    public void onResume() {
        switchToPanel(APP_PANEL_NAME_DEFAULT);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSmileyPanel();
    }

    public void releaseSmileyPanel() {
    }

    @Override
    public void setChatFooterPanelHeight(int height) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Whitens every tab, then greys the tab whose child index equals the selected page, relying on
     * tab i belonging to page i.
     */
    @Override
    public void onPageSelected(int position) {
        if (mTabGroup == null) {
            return;
        }
        for (int i = 0; i < mTabGroup.getChildCount(); i++) {
            mTabGroup.getChildAt(i).setBackgroundColor(0xFFFFFFFF);
        }
        mTabGroup.getChildAt(position).setBackgroundColor(0xFF888888);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
