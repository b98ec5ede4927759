/*
 * Shows the user's bound bank cards in a list and lets them add or remove cards. initViews builds
 * the list, asks MyBankCardPresenter for the cards and shows loading, and the presenter answers
 * through showBankCardList or onCardListError. Removing a card takes two steps. The adapter calls
 * confirmRemoveCard, which stores the card id and position and opens a confirmation dialog;
 * onRemoveConfirmed then sends the request, and removeBankCard drops the stored row. Adding a card
 * opens the bind-card screen for a result, and a RESULT_OK reply reloads the list.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.callback.CardListCallback;
import com.ralnebex.redpacketsdk.callback.RemoveBankCardCallback;
import com.ralnebex.redpacketsdk.presenter.impl.MyBankCardPresenter;
import com.ralnebex.redpacketsdk.presenter.impl.RemoveBankCardPresenter;
import com.ralnebex.redpacketui.R;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.ui.activity.RPBankCardActivity;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.ui.base.BaseFragment2;

import java.util.ArrayList;

public class BankCardListFragment extends BaseFragment2 implements CardListCallback, RemoveBankCardCallback,
        com.ralnebex.redpacketui.adapter.BankCardAdapter.RemoveCardListener, HintMessageDialog
                .HintMessageCallback {
    /**
     * Owns the displayed rows and reports remove taps back here through RemoveCardListener.
     */
    private com.ralnebex.redpacketui.adapter.BankCardAdapter bankCardAdapter;
    private LinearLayout emptyView;
    /**
     * Card id and row position picked in confirmRemoveCard, held until the server answers the
     * removal. A position of -1 means no row was chosen, and removeBankCard then leaves the
     * adapter untouched.
     */
    private String removingCardId = "";
    private int removingPosition = -1;

    public BankCardListFragment() {
    }

    public static BankCardListFragment newInstance() {
        BankCardListFragment fragment = new BankCardListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_card_list;
    }

    @Override
    protected View getTargetLayout() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        emptyView = (LinearLayout) rootView.findViewById(R.id.layout_empty_view);
        rootView.findViewById(R.id.btn_add_card).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindCardPage();
            }
        });

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.bankcard_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        bankCardAdapter = new com.ralnebex.redpacketui.adapter.BankCardAdapter(context);
        bankCardAdapter.setRemoveCardListener(this);
        recyclerView.setAdapter(bankCardAdapter);

        // The list request starts as soon as the views exist. Loading stays up until
        // showBankCardList or onCardListError hides it.
        new MyBankCardPresenter(context, this).getCardList();
        showLoading();
    }

    @Override
    public void confirmRemoveCard(BankInfo bankInfo, int position) {
        HintMessageDialog dialog = HintMessageDialog.newInstance(getString(R.string
                .msg_you_are_remove_bankcard), 102);
        dialog.setCallback(this);
        if (getActivity() != null)
            dialog.show(getActivityFragmentManager(getActivity()), "HintMessageDialog");
        // The dialog answers later through onRemoveConfirmed, which reads these two fields.
        removingPosition = position;
        removingCardId = bankInfo.bankCardId;
    }

    public void openBindCardPage() {
        Intent intent = new Intent(context, RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", 5);
        // Request code 1 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 1);
    }

    //绑卡后刷新侦
    public void reloadCardList() {
        // This reload carries a request tag, unlike the first load in initViews. Its result still
        // arrives through the same callbacks.
        new MyBankCardPresenter(context, this, "UndoRequestTag").getCardList();
        showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Only a successful bind refreshes the list; a cancelled bind page leaves it as it is.
            if (resultCode == Activity.RESULT_OK) {
                reloadCardList();
            }
        }
    }

    @Override
    public void showBankCardList(ArrayList<BankInfo> bankInfos) {
        hideLoading();
        // The host is cast to RPChangeActivity here and in the other callbacks, so this fragment
        // must be hosted by that activity or the cast throws ClassCastException.
        if (getActivity() != null)
            ((RPChangeActivity) getActivity()).hideLoadingView();
        // A null or empty result shows the empty view. A non-empty one hides the empty view again
        // and hands the rows to the adapter.
        if (bankInfos != null && bankInfos.size() != 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            bankCardAdapter.setBankCards(bankInfos);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCardListError(String error_code, String message) {
        //恢复UI
        if (!TextUtils.equals(getString(R.string.error_not_net_connect), message)) {
            showToast(message);
        }
        hideLoading();
        if (getActivity() != null)
            ((RPChangeActivity) getActivity()).hideLoadingView();
        // The retry action shows the host's loading view and repeats the first list request. Its
        // result comes back through the same callbacks.
        showErrorLayout(true, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RPChangeActivity) getActivity()).showLoadingView();
                new MyBankCardPresenter(context, BankCardListFragment.this).getCardList();
            }
        });
        if (TextUtils.equals(getString(R.string.error_not_net_connect), message)) {
            showToast(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((RPChangeActivity) getActivity()).hideLoadingView();
    }

    @Override
    public void onRemoveConfirmed() {
        // Uses the card id saved by confirmRemoveCard. The reply arrives in removeBankCard or
        // removeBankCardError.
        new RemoveBankCardPresenter(context,
                this).RemoveBankCard(removingCardId);
        showLoading();
    }

    @Override
    public void onRemoveCancelled() {
        //删除银行卡取消
    }

    @Override
    public void removeBankCard() {
        hideLoading();
        showToast(context.getString(R.string.msg_remove_bankcard_success));
        // Removes only the row chosen in confirmRemoveCard, without reloading the list from the
        // server.
        if (removingPosition != -1) {
            bankCardAdapter.removeCard(removingPosition);
        }
    }

    @Override
    public void removeBankCardError(String code, String message) {
        hideLoading();
        // Error code "100" shows the server message in a HintMessageDialog; any other code only
        // shows a toast.
        if (code.equals("100")) {
            HintMessageDialog dialog = HintMessageDialog.newInstance(message, 100);
            if (getActivity() != null)
                dialog.show(getActivityFragmentManager(getActivity()), "HintMessageDialog");
        } else {
            showToast(message);
        }
    }
}
