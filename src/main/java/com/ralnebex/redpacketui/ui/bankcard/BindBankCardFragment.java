/*
 * Collects a bank card number, real name, ID number and phone number, checks them, and submits
 * them either to pay with a new card or to bind a card. The card number watcher asks queryBankInfo
 * for a BIN lookup, and its callbacks write the expected digit count and a found flag into the
 * watcher's fields. Every field change runs updateNextButtonState, which reads those fields. On
 * submit, bindFromTag 1 calls ApplyPayPresenter and finishes the activity on success; other tags
 * call BindCardPresenter, whose toPhoneCaptcha pushes a captcha page. The camera buttons pass
 * through a permission check to scanners provided by the host app.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ralnebex.redpacketsdk.RPScanIDCallback;
import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.callback.ApplyPayCallback;
import com.ralnebex.redpacketsdk.callback.BindCardCallback;
import com.ralnebex.redpacketsdk.callback.CardBinCallback;
import com.ralnebex.redpacketsdk.presenter.impl.ApplyPayPresenter;
import com.ralnebex.redpacketsdk.presenter.impl.BindCardPresenter;
import com.ralnebex.redpacketsdk.presenter.impl.CardBinPresenter;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.callback.PhoneNumberWatcher;
import com.ralnebex.redpacketui.ui.activity.RPBankCardActivity;
import com.ralnebex.redpacketui.ui.activity.RPWebViewActivity;
import com.ralnebex.redpacketui.ui.base.BaseFragment2;
import com.ralnebex.redpacketui.utils.ClickUtils;

public class BindBankCardFragment extends BaseFragment2 implements View
        .OnClickListener, ApplyPayCallback, BindCardCallback {
    /**
     * Read from the arguments in initViews. The value 1 selects the pay flow and the OK button
     * text; the tag also picks the prompt text and is passed on to the captcha page.
     */
    private int bindFromTag;
    private EditText bankCardNumberInput;
    private EditText realNameInput;
    private EditText idCardNumberInput;
    private EditText phoneNumberInput;
    private ImageButton cameraButton, idCameraButton;
    private Button nextStepButton;
    /**
     * Kept as a field rather than passed along, because onRequestPermissionsResult runs later and
     * must still know which scanner the tap asked for.
     */
    private int cameraTarget = 0;//0是银行卡，1是身份证
    private com.ralnebex.redpacketui.callback.BankCardNumberWatcher cardNumberWatcher;
    private LinearLayout additionalMsgLayout;
    private TextView bankNameView;
    /**
     * Set only by showBankName once at least six digits are typed, and cleared when the field is
     * cleared or the lookup fails. Its value is copied into bankInfo at submit.
     */
    private String bankName = "";
    private String chargeAmount;
    /**
     * Created at the first submit and reused after that. toPhoneCaptcha adds billRef to it before
     * it is passed to the captcha page.
     */
    private BankInfo bankInfo;

    public BindBankCardFragment() {
    }

    /**
     * The values go into the arguments Bundle so initViews can read them back, including when the
     * framework recreates the fragment.
     */
    public static BindBankCardFragment newInstance(int bindFromTag, String chargeAmount) {
        BindBankCardFragment fragment = new BindBankCardFragment();
        Bundle args = new Bundle();
        args.putInt("bind_from_tag", bindFromTag);
        args.putString("extra_charge_amount", chargeAmount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_bind_bankcard;
    }

    @Override
    protected View getTargetLayout() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        //获得从何而来
        if (getArguments() != null) {
            // Without arguments, bindFromTag stays 0 and chargeAmount stays null, so the default
            // prompt text and the bind path (not the pay path) are used.
            bindFromTag = getArguments().getInt("bind_from_tag");
            chargeAmount = getArguments().getString("extra_charge_amount");
        }
        //设置提示
        TextView documentMessageView = (TextView) rootView.findViewById(R.id.tv_document_message);
        documentMessageView.setText(getDocumentMessage());
        //设置additional Message
        additionalMsgLayout = (LinearLayout) rootView.findViewById(R.id.layout_additional_msg);
        //bankName
        bankNameView = (TextView) rootView.findViewById(R.id.tv_bank_name);

        bankCardNumberInput = (EditText) rootView.findViewById(R.id.ed_bankcard_number);
        realNameInput = (EditText) rootView.findViewById(R.id.ed_real_name);
        idCardNumberInput = (EditText) rootView.findViewById(R.id.ed_id_card_number);
        phoneNumberInput = (EditText) rootView.findViewById(R.id.ed_phone_number);
        cameraButton = (ImageButton) rootView.findViewById(R.id.ib_camera);
        idCameraButton = (ImageButton) rootView.findViewById(R.id.ib_id_camera);
        nextStepButton = (Button) rootView.findViewById(R.id.bind_bankcard_next_step);

        //绑卡处和加卡处文字有所不同
        if (bindFromTag == 1) {
            nextStepButton.setText(getString(R.string.btn_ok));
        }
        // These callbacks tie the card field to the rest of the form. Clearing resets the bank
        // name, edits recheck the button, lookups go through queryBankInfo, and finishing the
        // number reveals the extra fields.
        cardNumberWatcher = new com.ralnebex.redpacketui.callback.BankCardNumberWatcher(bankCardNumberInput) {

            @Override
            public void onCleared() {
                bankNameView.setVisibility(View.GONE);
                bankNameView.setText("");
                bankName = "";
            }

            @Override
            public void onContentChanged() {
                updateNextButtonState();
            }

            @Override
            public void onQueryCardBin(String currentContent) {
                queryBankInfo(currentContent);
            }

            @Override
            public void onCardNumberInputDone(boolean hasFocus) {
                // If the card field still has focus, focus moves on to the name field; otherwise
                // the bank name line is shown. In both cases the additional fields become visible.
                if (hasFocus) {
                    realNameInput.setFocusable(true);
                    realNameInput.setFocusableInTouchMode(true);
                    realNameInput.requestFocus();
                } else {
                    if (!hasFocus && bankNameView.getVisibility() == View.GONE) {
                        bankNameView.setVisibility(View.VISIBLE);
                    }
                }

                if (additionalMsgLayout.getVisibility() == View.GONE) {
                    additionalMsgLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        bankCardNumberInput.addTextChangedListener(cardNumberWatcher);

        // The name and ID watchers only recheck the button state after each change.
        realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        idCardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        phoneNumberInput.addTextChangedListener(new PhoneNumberWatcher
                (phoneNumberInput) {
            @Override
            public void onContentChanged() {
                updateNextButtonState();
            }
        });

        rootView.findViewById(R.id.iv_phone_number).setOnClickListener(this);
        rootView.findViewById(R.id.bind_bankcard_next_step).setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        idCameraButton.setOnClickListener(this);

        // The button starts disabled; updateNextButtonState enables it once all four fields pass
        // their checks.
        nextStepButton.setClickable(false);
        nextStepButton.setEnabled(false);
        nextStepButton.setOnClickListener(this);
        TextView userAgreementView = (TextView) rootView.findViewById(R.id.tv_user_agreement);
        // Uses the default agreement text when no owner name is stored; otherwise it formats the
        // owner name into the agreement text.
        String userAgreementString = TextUtils.isEmpty(RPPreferenceManager.getInstance().getOwnerName()) ? getString
                (R.string.operation_user_agreement_default) : String.format(getString(R.string
                .operation_user_agreement), RPPreferenceManager.getInstance().getOwnerName());
        SpannableString spannableString = new SpannableString(userAgreementString);
        // Only the characters from index 8 to the end are clickable and open the agreement web
        // page; the first eight stay plain text.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //跳转到协议页面
                Intent webviewIntent = new Intent(context, RPWebViewActivity.class);
                webviewIntent.putExtra("webview_from", 1008);
                startActivity(webviewIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.button_blue));
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpan. Without it the span would
        // be drawn but would not respond.
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        userAgreementView.setText(spannableString);
    }

    @Override
    public void applyPayError(String resultCode, String resultMessage) {
        hideLoading();
        showToast(resultMessage);
    }

    @Override
    public void applyPaySuccess(BankInfo bank) {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("extra_bank_info", bank);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public String getDocumentMessage() {
        // Tag 1 picks the pay-card text, 3 the identity-verification text and 4 the
        // password-recovery text. Tag 2 and any other value share document_add_bankcard.
        return getString(bindFromTag == 1
                ? R.string.document_add_pay_bankcard : bindFromTag == 3 ? R.string
                .document_add_bankcard_verify_identity : bindFromTag == 2 ? R.string.document_add_bankcard
                : bindFromTag == 4 ? R.string
                .document_recover_pwd : R.string
                .document_add_bankcard);
    }

    /**
     * Every field watcher calls this, so after each edit the button reflects all four fields.
     */
    public void updateNextButtonState() {
        if (isCardNumberValid() && isRealNameValid() && isIdCardValid() && isPhoneValid()) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    /**
     * Length is restricted only after a BIN lookup has succeeded; then the digit count, with
     * spaces removed, must equal cardNumberLength. For example, an expected length of 19 with 16
     * digits typed is invalid. Before a lookup, or after a failed one, any length passes.
     */
    public boolean isCardNumberValid() {
        String currentContent = bankCardNumberInput.getText().toString().replace(" ", "");
        if (cardNumberWatcher.cardBinFound && currentContent.length() !=
                cardNumberWatcher.cardNumberLength) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isRealNameValid() {
        return !TextUtils.isEmpty(realNameInput.getText().toString()) ? true : false;
    }

    /**
     * Only the length is checked here (15 or 18 characters). The submit click also runs
     * CheckUtils.isIdCardNumber.
     */
    public boolean isIdCardValid() {
        return (idCardNumberInput.getText().toString().length() == 15 || idCardNumberInput
                .getText().toString().length() == 18) ? true : false;
    }

    /**
     * Spaces are removed before counting, so 11 digits pass however they are spaced.
     */
    public boolean isPhoneValid() {
        return phoneNumberInput.getText().toString().replace(" ", "").length() == 11;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (ClickUtils.isFastDoubleClick()) return;
        if (v.getId() == R.id.iv_phone_number) {
            HintMessageDialog dialog = HintMessageDialog.newInstance(getString(R.string.msg_phone_hint), 100);
            if (getActivity() != null)
                dialog.show(getActivityFragmentManager(getActivity()), "HintMessageDialog");
        }
        //扫描银行卡
        if (v.getId() == R.id.ib_camera) {
            // The target is stored before the permission check, because a permission prompt
            // postpones the scan to onRequestPermissionsResult.
            cameraTarget = 0;
            checkCameraPermissionAndScan();
        }
        //扫描身份证
        if (v.getId() == R.id.ib_id_camera) {
            cameraTarget = 1;
            checkCameraPermissionAndScan();
        }
        //绑定银行卡
        if (v.getId() == R.id.bind_bankcard_next_step) {
            // The values are read again at submit and checked in order: card, name, ID, phone. The
            // first failure shows its toast and stops the submit.
            String cardNumber = bankCardNumberInput.getText().toString().replace(" ", "");
            String realName = realNameInput.getText().toString();
            String idCard = idCardNumberInput.getText().toString();
            String phoneNumber = phoneNumberInput.getText().toString().replace(" ", "");
            // The same length rule as isCardNumberValid.
            if (cardNumberWatcher.cardBinFound && cardNumber.length()
                    != cardNumberWatcher.cardNumberLength) {
                showToast(getString(R.string.error_is_bankcard_number));
                return;
            }

            if (TextUtils.isEmpty(realName)) {
                showToast(getString(R.string.error_name_isnull));
                return;
            }

            // The button state only checks lengths. The format of the ID and phone numbers is
            // decided here by CheckUtils, and a rejection stops the submit.
            if (!com.ralnebex.redpacketui.utils.CheckUtils.isIdCardNumber(idCard)) {
                showToast(getString(R.string.error_is_id_card_number));
                return;
            }

            if (!com.ralnebex.redpacketui.utils.CheckUtils.isPhoneNumber(phoneNumber)) {
                showToast(getString(R.string.error_is_phone_number));
                return;
            }

            // An existing bankInfo is updated in place rather than replaced.
            if (bankInfo == null) {
                bankInfo = new BankInfo();
            }
            bankInfo.cardNo = cardNumber;
            bankInfo.realName = realName;
            bankInfo.phoneNo = phoneNumber;
            bankInfo.IDNo = idCard;
            bankInfo.bankName = bankName;
            bankInfo.cardSuffix = com.ralnebex.redpacketui.utils.CheckUtils.getCardSuffix(cardNumber);
            //绑定银行卡到钱包，钱包中绑定银行卡和加卡的区别
            if (bindFromTag == 1) {
                // Tag 1 pays chargeAmount with the new card and replies through applyPaySuccess or
                // applyPayError. Other tags bind the card and reply through toPhoneCaptcha or
                // onError.
                new ApplyPayPresenter(context, this).applyPay(bankInfo, chargeAmount);
            } else {
                new BindCardPresenter(context, 1001, this)
                        .bindBankCard(bankInfo);
            }
            // Loading stays up until one of those callbacks calls hideLoading.
            showLoading();
        }
    }

    @Override
    public void onError(String code, String message) {
        hideLoading();
        TipsDialog tipsDialog = TipsDialog.newInstance(-1, message);
        if (getActivity() != null)
            tipsDialog.show(getActivityFragmentManager(getActivity()), "tipsDialog");
    }

    @Override
    public void toPhoneCaptcha(String billRef) {
        hideLoading();
        // The billRef from the bind request travels to the captcha page inside bankInfo.
        bankInfo.billRef = billRef;
        ((RPBankCardActivity) getActivity()).setTitleText(context.getString(R.string
                .input_sms_captcha));
        // The form is hidden rather than replaced, and the transaction goes on the back stack, so
        // Back shows the form again with its entries intact.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.hide(this);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.bc_fragment_container,
                PhoneCaptchaFragment.newInstance(bankInfo, bindFromTag), "phone_captcha").commit();
    }

    private void scanBankCard() {
        // Scanning is handed to a listener the host app registers on RedPacket. If none is
        // registered, the tap does nothing.
        if (RedPacket.getInstance().getRPOpenScanListener() != null) {
            RedPacket.getInstance().getRPOpenScanListener().onOpenBankScan(new RPValueCallback() {
                public void handleCardNumber(String bankCardNumber) {
                    if (!TextUtils.isEmpty(bankCardNumber)) {
                        // setText fires the card number watcher as typing would, so its callbacks
                        // run for scanned input too.
                        bankCardNumberInput.setText(bankCardNumber);
                        realNameInput.setFocusable(true);
                        realNameInput.setFocusableInTouchMode(true);
                        realNameInput.requestFocus();
                    } else {
                        showToast("银行卡号不能为空！");
                    }
                }

                @Override
                public void onError(String error_code, String error_message) {
                    showToast(error_message);
                }

                @Override
                public void onSuccess(Object object) {
                    // The scanner returns the card number as an Object, which is cast to String.
                    // An empty result only shows a toast.
                    handleCardNumber((String) object);
                }
            });
        }
    }


    private void scanIdCard() {
        if (RedPacket.getInstance().getRPOpenScanListener() != null) {
            RedPacket.getInstance().getRPOpenScanListener().onOpenIDScan(new
                                                                                 RPScanIDCallback() {
                                                                                     @Override
                                                                                     public void onSuccess
                                                                                             (String
                                                                                                      name,
                                                                                              String
                                                                                                      IDCardNumber) {
                                                                                         // Name and ID number are applied independently: each
                                                                                         // missing one shows its own toast while the other is
                                                                                         // still filled in. Focus moves to the phone field
                                                                                         // only when an ID number arrived.
                                                                                         if (!TextUtils
                                                                                                 .isEmpty(name)) {
                                                                                             realNameInput.setText(name);
                                                                                         } else {
                                                                                             showToast("姓名不能为空！");
                                                                                         }
                                                                                         //设置身份证号
                                                                                         if (!TextUtils
                                                                                                 .isEmpty(IDCardNumber)) {
                                                                                             idCardNumberInput.setText(IDCardNumber);
                                                                                             phoneNumberInput.setFocusable(true);
                                                                                             phoneNumberInput.setFocusableInTouchMode(true);
                                                                                             phoneNumberInput.requestFocus();
                                                                                         } else {
                                                                                             showToast("身份证号不能为空！");
                                                                                         }
                                                                                     }

                                                                                     @Override
                                                                                     public void onError
                                                                                             (String
                                                                                                      error_code,
                                                                                              String
                                                                                                      error_message) {
                                                                                         showToast(error_message);
                                                                                     }
                                                                                 });
        }
    }

    private void checkCameraPermissionAndScan() {
        // Below Android 6.0 the camera permission is granted at install time, so the scan starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission
                    .CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 routes the answer to onRequestPermissionsResult; the scan waits
                // until that answer arrives.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                if (cameraTarget == 0) {
                    scanBankCard();
                } else {
                    scanIdCard();
                }
            }
        } else {
            if (cameraTarget == 0) {
                scanBankCard();
            } else {
                scanIdCard();
            }
        }
    }

    //相机权限请求结果
    @Override

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // result becomes true if any permission was denied. An empty grantResults (an
            // interrupted request) counts as denied, so the scan does not start.
            boolean result = grantResults.length == 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = true;
                    break;
                }
            }
            // If the permission was granted, the scan chosen by cameraTarget starts; otherwise a
            // hint dialog asks the user to allow the camera.
            if (!result) {
                if (cameraTarget == 0) {
                    scanBankCard();
                } else {
                    scanIdCard();
                }
            } else {
                HintMessageDialog dialog = HintMessageDialog.newInstance(getString(R.string
                        .str_allow_camera_permissions), 100);
                if (getActivity() != null) {
                    // The dialog is added through the child fragment manager with
                    // commitAllowingStateLoss, which does not throw if state was already saved
                    // when the result arrives.
                    FragmentTransaction ft = getChildFragmentManager()
                            .beginTransaction();
                    ft.add(dialog, "tag_hint");
                    ft.commitAllowingStateLoss();
                }
            }
        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //验证卡
    public void queryBankInfo(String bankCardNumber) {
        // A new CardBinPresenter is built for each lookup. Its callbacks write the result into the
        // watcher's fields, which isCardNumberValid and the submit check read.
        new CardBinPresenter(context, new CardBinCallback() {

            @Override
            public void onError(String resultCode, String resultMessage) {
                // A failed lookup clears the bank name, shows the error text in the bank name
                // line, and marks the BIN as not found. That lifts the length rule in
                // isCardNumberValid.
                bankName = "";
                bankNameView.setVisibility(View.VISIBLE);
                bankNameView.setText(resultMessage);
                cardNumberWatcher.cardNumberLength =
                        21;
                cardNumberWatcher.cardBinFound =
                        false;
            }

            @Override
            public void setEditTextLength(int length) {
                // The cap counts characters in the field, spaces included. For example, 16 digits
                // allow 19 characters, 19 allow 23 and 21 allow 26. A length of exactly 20 matches
                // no branch, so the previous filter stays.
                cardNumberWatcher.cardNumberLength = length;
                if (length <= 16) {
                    bankCardNumberInput.setFilters(new
                            InputFilter[]{new InputFilter.LengthFilter(length + 3)});
                } else if (length <= 19) {
                    bankCardNumberInput.setFilters(new InputFilter[]{new InputFilter
                            .LengthFilter(length + 4)});
                } else if (length >= 21) {
                    bankCardNumberInput.setFilters(new InputFilter[]{new InputFilter
                            .LengthFilter(length + 5)});
                }
            }

            @Override
            public void showBankName(String bankName, String cardMessage) {
                // The BIN counts as found even with fewer than six digits typed; only showing the
                // bank name waits for six digits.
                cardNumberWatcher.cardBinFound = true;

                if (bankCardNumberInput.getText().toString().replace(" ", "").length
                        () >= 6) {
                    BindBankCardFragment.this.bankName = bankName;
                    bankNameView.setVisibility(View.VISIBLE);
                    bankNameView.setText(bankName + cardMessage);
                }
            }
        }).getCardBin(bankCardNumber);
    }

    @Override
    public void startCountdown(String phoneNumber) {

    }
}
