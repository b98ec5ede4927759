/*
 * The last step of binding a card. It shows where the SMS was sent, takes the captcha, and submits
 * the whole BankInfo from the arguments through BankCardVerifyRequest. That card object is updated
 * in place, first with the captcha and on success with the returned card id, and then handed to
 * the host activity as its result. It relies on the base class for context, showLoading,
 * hideLoading and showToast.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.impl.BankCardVerifyRequest;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.base.BaseFragment2;

/**
 * Second step of binding a card: the SMS captcha sent to the card's phone. A verified card ends the
 * screen with RESULT_OK and the card in extra_bank_info.
 */
public class PhoneCaptchaFragment extends BaseFragment2 {
    private BankInfo bankInfo;
    private EditText captchaInput;

    /**
     * The card and the tag are stored in the arguments bundle, so they survive fragment
     * recreation.
     */
    public static PhoneCaptchaFragment newInstance(BankInfo bankInfo, int bindFromTag) {
        PhoneCaptchaFragment fragment = new PhoneCaptchaFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_bank_info", bankInfo);
        args.putInt("bind_from_tag", bindFromTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_phone_captcha;
    }

    @Override
    protected View getTargetLayout() {
        // Uses getView(), so this works only after the fragment's view exists.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Every later change is made to this instance, and this instance is what goes into the
        // result intent.
        bankInfo = getArguments().getParcelable("extra_bank_info");
        ((TextView) rootView.findViewById(R.id.tv_captcha_phone)).setText(
                getString(R.string.rp_captcha_sent_to, bankInfo.phoneNo));
        captchaInput = rootView.findViewById(R.id.ed_sms_captcha);
        rootView.findViewById(R.id.btn_captcha_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    private void verify() {
        String captcha = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            showToast(getString(R.string.input_sms_captcha));
            return;
        }
        // Stored on the card before the request, because verifyBankCard receives the whole object.
        bankInfo.smsCode = captcha;
        showLoading();
        new BankCardVerifyRequest(context, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String cardId) {
                hideLoading();
                bankInfo.bankCardId = cardId;
                // If the activity is already gone when the reply arrives, the verified card is not
                // delivered.
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_bank_info", bankInfo);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(String code, String message) {
                // On failure the screen stays open with the captcha still entered, so the user can
                // correct it and try again.
                hideLoading();
                showToast(message);
            }
        }).verifyBankCard(bankInfo);
    }
}
