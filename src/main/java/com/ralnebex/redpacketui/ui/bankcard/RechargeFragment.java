/*
 * Lets the user enter an amount and submit it as a recharge. The click handler set up in initViews
 * calls recharge, which checks the text, shows the BaseFragment2 spinner and sends the amount
 * through AmountRequest. On success the spinner is hidden, the target fragment refreshes its
 * balance if it implements BalanceRefreshCallback, and this fragment pops itself off the back
 * stack. On error the server message is toasted and the screen stays open for another try.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.AmountRequest;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.callback.BalanceRefreshCallback;
import com.ralnebex.redpacketui.ui.base.BaseFragment2;

import java.util.Map;

/**
 * Recharge of the change: an order for the amount is placed with the payment server; once paid the
 * wallet (the target fragment) reloads its balance.
 */
public class RechargeFragment extends BaseFragment2 {
    /**
     * Bound in initViews and read only when the confirm button is tapped.
     */
    private EditText amountInput;

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_amount;
    }

    @Override
    protected View getTargetLayout() {
        // Gives showErrorLayout in BaseFragment2 the content to hide; getView is non-null only
        // after onCreateView has returned.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        amountInput = rootView.findViewById(R.id.ed_amount);
        // The amount layout is shared with the withdraw screen, whose pay password field a
        // recharge does not need, so it is hidden here.
        rootView.findViewById(R.id.ed_pay_pwd).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_amount_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    private void recharge() {
        // Trimmed, so input of only spaces counts as empty and is stopped below; the text is
        // otherwise sent unparsed, exactly as typed.
        String amount = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showToast(getString(R.string.rp_input_amount));
            return;
        }
        showLoading();
        new AmountRequest(context, new RPValueCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> order) {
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
        }).requestAmount(amount);
    }
}
