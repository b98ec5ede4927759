/*
 * Shows the wallet's change screen and its menu. Loading stays on while the red-packet token is
 * initialised, then BalancePresenter fetches the balance. The result arrives in showBalance or
 * onError, and refreshBalance repeats the fetch on demand. Withdraw card checks answer through
 * onInfoError, toBindBankCard or toWithdrawMoney. A menu tap either starts another activity, or
 * first adjusts the host's subtitle and recharge button, then hides this fragment and adds a child
 * fragment to change_fragment_container on the back stack. The host is cast to RPChangeActivity in
 * several places and must implement UpdateSubTitleListener, which onAttach enforces.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.bean.WithdrawInfo;
import com.ralnebex.redpacketsdk.callback.BalanceCallback;
import com.ralnebex.redpacketsdk.callback.CardInfoCallBack;
import com.ralnebex.redpacketsdk.callback.RPTokenCallback;
import com.ralnebex.redpacketsdk.presenter.impl.BalancePresenter;
import com.ralnebex.redpacketsdk.presenter.impl.CardInfoPresenter;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.callback.BalanceRefreshCallback;
import com.ralnebex.redpacketui.ui.activity.RPBankCardActivity;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.activity.RPWebViewActivity;
import com.ralnebex.redpacketui.ui.base.BaseLoadingFragment;
import com.ralnebex.redpacketui.utils.ClickUtils;

public class ChangeFragment extends BaseLoadingFragment implements View.OnClickListener, BalanceCallback,
        CardInfoCallBack, BalanceRefreshCallback, HintMessageDialog.HintMessageCallback {
    /**
     * Host activity, set in onAttach and cleared in onDetach; the token callbacks null-check it
     * before asking for a subtitle update.
     */
    private UpdateSubTitleListener listener;
    /**
     * Read from the arguments in initView and used again by the retry handler when token
     * initialisation fails.
     */
    private TokenData tokenData;
    /**
     * Sender details taken from the red-packet info and forwarded to the record screen; both stay
     * empty when the fragment has no arguments.
     */
    private String senderAvatarUrl = "";
    private String senderNickName = "";
    private TextView balanceView;
    /**
     * Last balance string shown on screen; toWithdrawMoney copies it into the WithdrawInfo, and it
     * is still empty if no balance has arrived yet.
     */
    private String balance = "";
    /**
     * Holds this fragment for the anonymous token callbacks, where this refers to the callback and
     * not to the fragment, so they can hand the fragment to BalancePresenter.
     */
    private BalanceCallback balanceCallback;

    /**
     * Stores both parcelables under the keys that initView reads back; without arguments the token
     * stays null and the sender fields keep their empty defaults.
     */
    public static ChangeFragment newInstance(RedPacketInfo redPacketInfo, TokenData tokenData) {
        ChangeFragment changeFragment = new ChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("red_packet_info", redPacketInfo);
        bundle.putParcelable("token_data", tokenData);
        changeFragment.setArguments(bundle);
        return changeFragment;
    }

    @Override
    protected View findTargetLayout() {
        // Depends on getView(), so it only works once the fragment's view exists.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            RedPacketInfo redPacketInfo = getArguments().getParcelable("red_packet_info");
            tokenData = getArguments().getParcelable("token_data");
            assert redPacketInfo != null;
            senderAvatarUrl = redPacketInfo.fromAvatarUrl;
            senderNickName = redPacketInfo.fromNickName;
        }

        // Set before initRPToken starts, because its success callback passes this field to
        // BalancePresenter.
        balanceCallback = this;
        balanceView = view.findViewById(R.id.tv_change_balance);
        // Loading stays visible until showBalance, onError or the token error handler hides it.
        showLoading();
        // The balance can only be fetched once the token is ready, so the fetch starts inside
        // onTokenSuccess; onSettingSuccess only asks the host to refresh its subtitle.
        RedPacket.getInstance().initRPToken(tokenData, new RPTokenCallback() {
            @Override
            public void onTokenSuccess() {
                BalancePresenter balancePresenter = new BalancePresenter(context, balanceCallback);
                balancePresenter.getBalance();
            }

            @Override
            public void onError(String error, String errMsg) {
                ChangeFragment.this.hideLoading();
                // On token failure the error layout offers a retry, which shows the host's loading
                // and repeats the whole token setup and balance fetch; a second failure only hides
                // that loading and toasts the message.
                ChangeFragment.this.showErrorLayout(true, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RPChangeActivity) getActivity()).showLoading();
                        RedPacket.getInstance().initRPToken(tokenData, new RPTokenCallback() {
                            @Override
                            public void onTokenSuccess() {
                                BalancePresenter balancePresenter = new BalancePresenter(context, balanceCallback);
                                balancePresenter.getBalance();
                            }

                            @Override
                            public void onError(String error, String errMsg) {
                                if (getActivity() != null) {
                                    ((RPChangeActivity) getActivity()).hideLoading();
                                }
                                showToast(errMsg);
                            }

                            @Override
                            public void onSettingSuccess() {
                                // 更新子标题
                                if (listener != null) {
                                    listener.updateSubTitle();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onSettingSuccess() {
                // 更新子标题
                if (listener != null) {
                    listener.updateSubTitle();
                }
            }
        });
    }

    @Override
    public void refreshBalance() {
        // Same fetch as after token setup, with results back in showBalance or onError; it shows
        // no loading itself.
        BalancePresenter balancePresenter = new BalancePresenter(context, this);
        balancePresenter.getBalance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_change;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // Fails at attach time, with a message naming the host, if the activity does not
            // implement the listener.
            listener = (UpdateSubTitleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdateSubTitleListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are dropped, so one quick double tap cannot
        // open a screen twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        // Each branch tests a different id, so at most one runs per tap; the details and
        // common-problem entries open the same web view activity and differ only in the
        // webview_from value.
        if (viewId == R.id.tv_change_details) {// 零钱明细
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1006);
            startActivity(intent);

        }
        if (viewId == R.id.tv_my_bankcard) {// 我的银行卡
            ((RPChangeActivity) getActivity()).setSubTitle(context.getString(R.string.my_bank_card));// 修改子标题
            ((RPChangeActivity) getActivity()).setTopDividerVisible(true);// 显示顶部分割线
            ((RPChangeActivity) getActivity()).setRechargeButtonVisible(false);// 隐藏底部充值按钮
            // Hides this fragment instead of replacing it and records the transaction on the back
            // stack, so Back removes the card list and shows this screen again with its state.
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ftStatement = fm.beginTransaction();
            ftStatement.hide(ChangeFragment.this);
            ftStatement.addToBackStack(null);
            ftStatement.add(R.id.change_fragment_container, BankCardListFragment.newInstance(), "tag_card_list")
                    .commit();
        }
        if (viewId == R.id.tv_my_red_packet_records) {// 红包记录
            Intent intent = new Intent(context, RPRecordActivity.class);
            intent.putExtra("user_name", senderNickName);
            intent.putExtra("user_to_avatar", senderAvatarUrl);
            startActivity(intent);
        }
        // Opens the bank card activity with bind_from_tag 4, while the withdraw hint confirmed in
        // onHintConfirmed uses 2.
        if (viewId == R.id.tv_forget_pay_pwd) {// 忘记支付密码
            Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
            intent.putExtra("bind_from_tag", 4);
            startActivity(intent);
        }
        if (viewId == R.id.tv_common_problem) {// 常见问题
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1003);
            startActivity(intent);
        }
        if (viewId == R.id.tv_change_withdraw) {// 提现
            // The answer comes later through onInfoError, toBindBankCard or toWithdrawMoney, and
            // each of them hides the loading shown next.
            CardInfoPresenter cardInfoPresenter = new CardInfoPresenter(context, this);
            cardInfoPresenter.getUserCardInfo();
            showLoading();
        }

        if (viewId == R.id.tv_change_recharge) {// 充值
            ((RPChangeActivity) getActivity()).setSubTitle(context.getString(R.string.change_recharge));
            ((RPChangeActivity) getActivity()).setRechargeButtonVisible(false);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ftStatement = fm.beginTransaction();
            RechargeFragment rechargeFragment = RechargeFragment.newInstance();
            // Makes this fragment the recharge fragment's target, so that fragment can reach back
            // to it.
            rechargeFragment.setTargetFragment(ChangeFragment.this, 0);
            ftStatement.hide(ChangeFragment.this);
            ftStatement.addToBackStack(null);
            ftStatement.add(R.id.change_fragment_container, rechargeFragment, "tag_change_recharge")
                    .commit();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a token callback arriving after detach skips the subtitle update.
        listener = null;
    }

    @Override
    public void showBalance(String balance) {
        // The answer may come after the user left the screen and its view is gone.
        if (getView() == null) {
            return;
        }
        hideLoading();
        // Menu listeners are bound only here, so the entries ignore taps until a balance has been
        // shown once; later calls just set the same listener again.
        bindClickListeners(getView());
        if (getActivity() != null) {
            ((RPChangeActivity) getActivity()).hideLoading();
        }
        this.balance = balance;
        // Fills the detail_money_sign format with the raw balance string, for example "12.50".
        balanceView.setText(String.format(getString(R.string.detail_money_sign), balance));
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.tv_change_withdraw).setOnClickListener(this);
        view.findViewById(R.id.tv_change_recharge).setOnClickListener(this);
        view.findViewById(R.id.tv_change_details).setOnClickListener(this);
        view.findViewById(R.id.tv_my_bankcard).setOnClickListener(this);
        view.findViewById(R.id.tv_my_red_packet_records).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_pay_pwd).setOnClickListener(this);
        view.findViewById(R.id.tv_common_problem).setOnClickListener(this);
    }

    @Override
    public void onError(String error, String errMsg) {
        if (getView() == null) {
            return;
        }
        hideLoading();
        if (getActivity() != null) {
            ((RPChangeActivity) getActivity()).hideLoading();
        }
        // Unlike the token error handler, this retry skips token setup and only repeats the
        // balance fetch.
        showErrorLayout(true, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RPChangeActivity) getActivity()).showLoading();
                new BalancePresenter(context, ChangeFragment.this).getBalance();
            }
        });
        // Toasts only when the message equals the no-network string; any other error shows just
        // the error layout.
        if (TextUtils.equals(getString(R.string.error_not_net_connect), errMsg)) {
            showToast(errMsg);
        }
    }

    @Override
    public void onInfoError(String error, String errMsg) {
        // Hides loading and toasts the server message; no withdraw screen or hint dialog is
        // opened.
        hideLoading();
        showToast(errMsg);
    }

    @Override
    public void toBindBankCard(int cardCount) {
        hideLoading();
        // With cardCount 0 the dialog shows withdraw_not_psd_msg, and with any other count, such
        // as 2, it shows no_pwd_msg; the answer comes back through onHintConfirmed or
        // onHintDismissed.
        int resId = cardCount == 0 ? R.string.withdraw_not_psd_msg : R.string.no_pwd_msg;
        HintMessageDialog hintMessageDialog = HintMessageDialog.newInstance(context.getString(resId), 102);
        hintMessageDialog.setHintMessageCallback(ChangeFragment.this);
        if (getActivity() != null) {
            // The dialog is shown only while the fragment is attached to an activity.
            hintMessageDialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
        }
    }

    @Override
    public void onHintConfirmed() {
        // Confirming the hint opens the bank card activity with bind_from_tag 2.
        Intent intent = new Intent(context, RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", 2);
        startActivity(intent);
    }

    /**
     * Dismissing the hint needs no action, and the screen stays as it is.
     */
    @Override
    public void onHintDismissed() {

    }

    @Override
    public void toWithdrawMoney(WithdrawInfo withdrawInfo) {
        if (getView() == null) {
            return;
        }
        hideLoading();
        // Replaces the balance in the server's WithdrawInfo with the one shown here, so the
        // withdraw screen starts from the displayed figure.
        withdrawInfo.balance = balance;
        ((RPChangeActivity) getActivity()).setSubTitle(context.getString(R.string.title_change_withdraw));
        ((RPChangeActivity) getActivity()).setRechargeButtonVisible(false);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ftStatement = fm.beginTransaction();
        WithdrawFragment withdrawFragment = WithdrawFragment.newInstance(withdrawInfo);
        withdrawFragment.setTargetFragment(ChangeFragment.this, 0);
        ftStatement.hide(ChangeFragment.this);
        ftStatement.addToBackStack(null);
        ftStatement.add(R.id.change_fragment_container, withdrawFragment, "tag_change_withdraw")
                .commit();
    }

    /**
     * Implemented by the host activity, which refreshes its subtitle when token settings succeed.
     */
    public interface UpdateSubTitleListener {
        void updateSubTitle();
    }
}
