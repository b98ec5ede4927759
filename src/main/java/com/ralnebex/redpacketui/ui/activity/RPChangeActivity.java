/*
 * Hosts the wallet screen. On first creation it adds ChangeFragment with the intent's red packet
 * info and token under the tag "tag_change"; later screens sit on the back stack above it. Those
 * fragments call back into this activity to set the subtitle, the top divider, the recharge entry
 * and the loading overlay. When the back stack empties again, the wallet's own subtitle, hidden
 * divider and visible recharge entry are put back. The owner's name for the subtitle is read from
 * RPPreferenceManager, not from the intent.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.bankcard.ChangeFragment;

/**
 * The wallet ("零钱"): hosts ChangeFragment and the screens it opens over itself (cards, recharge,
 * withdraw); extras red_packet_info (owner name and avatar) and token_data.
 */
public class RPChangeActivity extends AppCompatActivity implements ChangeFragment.UpdateSubTitleListener {
    private View loadingView;
    private View topDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_change);
        setTitle(R.string.rp_change_title);
        loadingView = findViewById(R.id.rp_activity_loading);
        topDivider = findViewById(R.id.rp_top_divider);
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            RedPacketInfo redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
            TokenData tokenData = getIntent().getParcelableExtra("token_data");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.change_fragment_container, ChangeFragment.newInstance(redPacketInfo, tokenData), "tag_change")
                    .commit();
        }
        // Registered on every onCreate, so a recreated activity gets its own listener for the
        // restored back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Back on the wallet itself: its subtitle, no divider, the recharge entry again.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    updateSubTitle();
                    setTopDividerVisible(false);
                    setRechargeButtonVisible(true);
                }
            }
        });
    }

    @Override
    public void updateSubTitle() {
        String owner = RPPreferenceManager.getInstance().getOwnerName();
        // With no stored owner name the subtitle is cleared instead of formatting the template
        // with an empty name.
        setSubTitle(TextUtils.isEmpty(owner) ? "" : getString(R.string.rp_change_owner, owner));
    }

    public void setSubTitle(String subTitle) {
        // The action bar can be null when the theme provides none; then the subtitle is silently
        // skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subTitle);
        }
    }

    public void setTopDividerVisible(boolean visible) {
        topDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRechargeButtonVisible(boolean visible) {
        // Looked up on each call and null-checked rather than cached, so a call works even when
        // this view is not currently in the hierarchy.
        View recharge = findViewById(R.id.tv_change_recharge);
        if (recharge != null) {
            recharge.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Same effect as showLoading; both names reach the one overlay view.
     */
    public void showLoadingView() {
        showLoading();
    }

    public void hideLoadingView() {
        hideLoading();
    }
}
