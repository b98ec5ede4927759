/*
 * Lets the user withdraw part of the balance to a bound bank card. newInstance packs a
 * WithdrawInfo into the arguments. initViews unpacks it to fill the hint with bank name, card
 * suffix and balance, and wires the confirm button to withdraw. withdraw sends the card id, pay
 * password and trimmed amount through BindCardRequest. On success the target fragment refreshes
 * its balance if it implements BalanceRefreshCallback and this fragment leaves the back stack; on
 * error the server message is toasted.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.BindCardRequest;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.callback.BalanceRefreshCallback;
import com.ralnebex.redpacketui.ui.base.BaseFragment2;

/**
 * Withdraw of the change to the bound card, confirmed with the pay password.
 */
public class WithdrawFragment extends BaseFragment2 {
    /**
     * Parceled into the arguments so it survives the fragment being recreated, then reread from
     * them in initViews.
     */
    private WithdrawInfo withdrawInfo;
    private EditText amountInput;
    private EditText payPwdInput;

    public static WithdrawFragment newInstance(WithdrawInfo withdrawInfo) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putParcelable("withdraw_info", withdrawInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_amount;
    }

    @Override
    protected View getTargetLayout() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; the hint below reads bankName, cardSuffix and
        // balance from this object.
        withdrawInfo = getArguments().getParcelable("withdraw_info");
        ((TextView) rootView.findViewById(R.id.tv_amount_hint)).setText(getString(R.string.rp_withdraw_hint,
                withdrawInfo.bankName, withdrawInfo.cardSuffix, withdrawInfo.balance));
        amountInput = rootView.findViewById(R.id.ed_amount);
        payPwdInput = rootView.findViewById(R.id.ed_pay_pwd);
        rootView.findViewById(R.id.btn_amount_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
    }

    private void withdraw() {
        String amount = amountInput.getText().toString().trim();
        // Unlike the amount, the password is not trimmed, so any spaces are sent as typed.
        String payPwd = payPwdInput.getText().toString();
        // Only the amount is checked before the request; a value of only spaces is empty after the
        // trim above.
        if (TextUtils.isEmpty(amount)) {
            showToast(getString(R.string.rp_input_amount));
            return;
        }
        showLoading();
        new BindCardRequest(context, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String billRef) {
                hideLoading();
                if (getTargetFragment() instanceof BalanceRefreshCallback) {
                    ((BalanceRefreshCallback) getTargetFragment()).refreshBalance();
                }
                // The reply can arrive after the fragment has left its manager, and then there is
                // nothing to pop.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onError(String code, String message) {
                hideLoading();
                showToast(message);
            }
        }).bindCard(withdrawInfo.bankCardId, payPwd, amount);
    }
}
