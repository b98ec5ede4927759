/*
 * Lets the user choose how a red packet is paid and writes the choice back into the PayInfo from
 * the arguments. onViewCreated builds a list of PayTypeInfo rows: the change row first, then the
 * rest from payModeList or, when that list is empty, from the support flags. A tap either reports
 * the choice to the target fragment, keeps the dialog open when the chosen card or change cannot
 * be used, or starts card binding for a result. A newly bound card is added to the PayInfo and
 * reported through AddBankCardCallback. onCreate takes both callbacks from the target fragment.
 */
package com.ralnebex.redpacketui.ui.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketsdk.bean.PayInfo;
import com.ralnebex.redpacketsdk.bean.PayTypeInfo;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.adapter.PayTypeAdapter;
import com.ralnebex.redpacketui.callback.AddBankCardCallback;
import com.ralnebex.redpacketui.callback.RecyclerItemTouchListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.ui.activity.RPBankCardActivity;
import com.ralnebex.redpacketui.ui.base.BaseDialogFragment;

import java.util.ArrayList;

public class PayChooseDialog extends BaseDialogFragment implements View.OnClickListener, RecyclerItemTouchListener.RecyclerItemClickCallback {
    /**
     * Rows in display order; the positions onItemClick receives index into this list, which is
     * only ever appended to.
     */
    ArrayList<PayTypeInfo> payTypes = new ArrayList<>();
    private RedPacketInfo moneyInfo;
    private PayInfo payInfo;
    private PayChooseDialogCallback callback;
    private AddBankCardCallback addBankCardCallback;
    private String balanceText;
    /**
     * Copied from PayInfo in onCreate: changeAvailable decides whether tapping the change row
     * closes the dialog, and hasBoundCard decides whether the fallback path lists bank cards.
     */
    private boolean changeAvailable;
    private boolean hasBoundCard;

    public static PayChooseDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        PayChooseDialog payChooseDialog = new PayChooseDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        bundle.putParcelable("pay_info", payInfo);
        payChooseDialog.setArguments(bundle);
        return payChooseDialog;
    }

    /**
     * Maps mode names to rows in list order; for example ["WxPay", "Other", "AliPay"] gives rows
     * of type 4 and then 3, after any change row already added.
     */
    private void buildPayTypes() {
        ArrayList<String> payModes = payInfo.payModeList;
        if (payModes != null && payModes.size() > 0) {
            for (int i = 0; i < payModes.size(); i++) {
                PayTypeInfo payType;
                // A "JdPay" entry inserts every bank row at that point instead of a single row,
                // and unknown names are skipped through continue.
                if (payModes.get(i).equals("AliPay")) {
                    payType = new PayTypeInfo();
                    payType.payType = 3;
                } else if (payModes.get(i).equals("WxPay")) {
                    payType = new PayTypeInfo();
                    payType.payType = 4;
                } else if (payModes.get(i).equals("JdPay")) {
                    payTypes.addAll(payInfo.bankInfoList);
                    continue;
                } else {
                    continue;
                }
                payTypes.add(payType);
            }
        } else {
            // 没有 payModeList 时，按 isAliPaySupported / isWxPaySupported 字段决定支付方式
            if (payInfo.isAliPaySupported) {
                PayTypeInfo payType = new PayTypeInfo();
                payType.payType = 3;
                payTypes.add(payType);
            }
            if (payInfo.isWxPaySupported) {
                PayTypeInfo payType = new PayTypeInfo();
                payType.payType = 4;
                payTypes.add(payType);
            }
            // The fallback path lists bank rows only when the user has a bound card and the list
            // is non-empty.
            if (hasBoundCard && payInfo.bankInfoList.size() > 0) {
                payTypes.addAll(payInfo.bankInfoList);
            }
        }
    }

    private void initPayList(View view) {
        RecyclerView payList = view.findViewById(R.id.pay_type_list);
        payList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        payList.setLayoutManager(layoutManager);
        PayTypeAdapter adapter = new PayTypeAdapter(context);
        // Added before buildPayTypes runs, so the change row, when supported, is always at
        // position 0.
        if (payInfo.isChangeSupported) {
            PayTypeInfo payType = new PayTypeInfo();
            payType.changeAvailable = changeAvailable;
            payType.changeBalance = balanceText;
            payType.payType = 0;
            payTypes.add(payType);
        }
        buildPayTypes();
        adapter.setPayTypeList(payTypes);
        payList.setAdapter(adapter);
        // Taps reach onItemClick with the row position.
        payList.addOnItemTouchListener(new RecyclerItemTouchListener(context, this));
        view.findViewById(R.id.ib_choose_pay_back).setOnClickListener(this);
    }

    private void notifyPayChosen(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        // Only the add-card choice (payType 2) keeps the dialog open, because the dialog started
        // the binding activity for a result and needs onActivityResult to run.
        if (payInfo.payType != 2) {
            dismiss();
        }
        if (callback != null) {
            callback.onPayChosen(redPacketInfo, payInfo);
        }
    }

    private void notifyPayBack(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        dismiss();
        if (callback != null) {
            callback.onPayBack(redPacketInfo, payInfo);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent;
        // With change and the two mode flags all off, every row is a bank entry, so any tap except
        // the add-card row is treated as a card.
        if (!this.payInfo.isChangeSupported && !this.payInfo.isAliPaySupported && !this.payInfo.isWxPaySupported) {
            // The add-card row is recognised only as the last row with payType 2; the callback
            // hears payType 2 first, then binding starts with request code 1 and the red-packet
            // amount.
            if (position == payTypes.size() - 1 && payTypes.get(position).payType == 2) {
                this.payInfo.payType = 2;
                notifyPayChosen(this.moneyInfo, this.payInfo);
                intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 1);
                intent.putExtra("extra_charge_amount", moneyInfo.redPacketAmount);
                startActivityForResult(intent, 1);
                return;
            }
            PayTypeInfo payTypeInfo = payTypes.get(position);
            //选中了银行卡
            this.payInfo.payType = 1;
            this.payInfo.bankName = payTypeInfo.bankName;
            this.payInfo.cardSuffix = payTypeInfo.cardSuffix;
            this.payInfo.phoneNo = payTypeInfo.phoneNo;
            this.payInfo.bankCardId = payTypeInfo.bankCardId;
            // The card's details are written into payInfo even when it is not available, but the
            // dialog then stays open and reports nothing.
            if (payTypeInfo.jdAvailable) {
                //京东快捷余额可用，返回选定结果
                notifyPayChosen(moneyInfo, payInfo);
            }
            return;
        }
        PayTypeInfo payTypeInfo = payTypes.get(position);
        if (position == payTypes.size() - 1 && payTypes.get(position).payType == 2) {
            this.payInfo.payType = 2;
            notifyPayChosen(this.moneyInfo, this.payInfo);
            intent = new Intent(getActivity(), RPBankCardActivity.class);
            intent.putExtra("bind_from_tag", 1);
            intent.putExtra("extra_charge_amount", moneyInfo.redPacketAmount);
            startActivityForResult(intent, 1);
            return;
        }
        if (payTypeInfo.payType == 1) {
            this.payInfo.payType = 1;
            this.payInfo.bankName = payTypeInfo.bankName;
            this.payInfo.cardSuffix = payTypeInfo.cardSuffix;
            this.payInfo.phoneNo = payTypeInfo.phoneNo;
            this.payInfo.bankCardId = payTypeInfo.bankCardId;
            if (payTypeInfo.jdAvailable) {
                //京东快捷余额可用，返回选定结果
                notifyPayChosen(moneyInfo, payInfo);
            }
        } else if (payTypeInfo.payType == 0) {
            this.payInfo.payType = 0;
            // A tap on the change row records payType 0, but the dialog closes and reports only
            // when the change balance is usable.
            if (changeAvailable) {
                //零钱余额可用，返回选定结果
                notifyPayChosen(moneyInfo, payInfo);
            }
        } else {
            // Every other type, including 3 and 4 from buildPayTypes, is reported and the dialog
            // closes at once.
            this.payInfo.payType = payTypeInfo.payType;
            notifyPayChosen(moneyInfo, payInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1 is handled; a cancelled binding leaves the dialog
        // open with payType 2 still set.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            //绑定了银行卡返回了银行卡信息
            BankInfo bankInfo = data.getParcelableExtra("extra_bank_info");
            payInfo.billRef = bankInfo.billRef;
            payInfo.cardNo = bankInfo.cardNo;
            payInfo.bankName = bankInfo.bankName;
            payInfo.cardSuffix = bankInfo.cardSuffix;
            payInfo.IDNo = bankInfo.IDNo;
            payInfo.realName = bankInfo.realName;
            payInfo.phoneNo = bankInfo.phoneNo;
            payInfo.isBindCard = true;
            payInfo.payType = 1;
            // The new card becomes a row marked available, with fixed single and daily limits,
            // appended to payInfo.bankInfoList.
            PayTypeInfo payTypeInfo = new PayTypeInfo();
            payTypeInfo.cardSuffix = bankInfo.cardSuffix;
            payTypeInfo.bankName = bankInfo.bankName;
            payTypeInfo.phoneNo = bankInfo.phoneNo;
            payTypeInfo.singleLimit = 200;
            payTypeInfo.singleDayLimit = 10000;
            payTypeInfo.jdAvailable = true;
            payTypeInfo.payType = 1;
            payInfo.bankInfoList.add(payTypeInfo);
            // The updated payInfo is reported before the dialog closes itself.
            addBankCardCallback.onBankCardAdded(moneyInfo, payInfo);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_choose_pay_back) {
            notifyPayBack(moneyInfo, payInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Both callbacks come from the same target fragment, so the caller must implement both
            // interfaces; with no target set, both are null.
            callback = (PayChooseDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayChooseDialogCallback");
        }

        try {
            addBankCardCallback = (AddBankCardCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement AddBankCardCallback");
        }

        if (getArguments() != null) {
            moneyInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            // The arguments must carry a PayInfo, since its flags and balance are read here
            // without a null check.
            hasBoundCard = payInfo.isBindCard;
            changeAvailable = payInfo.isChangeAvailable;
            balanceText = String.valueOf(payInfo.balance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the pay list is set up afterwards in onViewCreated.
        View contentView = inflater.inflate(R.layout.rp_choose_pay_dialog, null, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPayList(view);
    }

    /**
     * Implemented by the target fragment: onPayChosen is called when a method is chosen, and
     * onPayBack is called after the back button has dismissed the dialog.
     */
    public interface PayChooseDialogCallback {
        void onPayChosen(RedPacketInfo redPacketInfo, PayInfo payInfo);

        void onPayBack(RedPacketInfo redPacketInfo, PayInfo payInfo);
    }
}
