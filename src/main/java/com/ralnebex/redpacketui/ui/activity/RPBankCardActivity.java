package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.bankcard.BindBankCardFragment;

/**
 * Binds a bank card. bind_from_tag: 1 pay with a new card (extra_charge_amount), 2 withdraw,
 * 3 identity check, 4 forgotten pay password, 5 add a card from the card list.
 */
public class RPBankCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_bank_card);
        int tag = getIntent().getIntExtra("bind_from_tag", 5);
        setTitleText(getString(tag == 4 ? R.string.rp_title_recover_pwd : R.string.rp_title_bind_card));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bc_fragment_container,
                            BindBankCardFragment.newInstance(tag, getIntent().getStringExtra("extra_charge_amount")))
                    .commit();
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }
}
