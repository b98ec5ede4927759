/*
 * Renders PayTypeInfo entries as single text rows of the payment chooser. The payType of each
 * entry chooses its label and whether the row looks enabled. Only the change row and the card rows
 * can be disabled, through their availability flags. The adapter only displays rows; no click
 * handling is set here.
 */
package com.ralnebex.redpacketui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnebex.redpacketsdk.bean.PayTypeInfo;
import com.ralnebex.redpacketui.R;

import java.util.ArrayList;

/**
 * The payment chooser's rows: change (with its balance), a bound card, add a card, Alipay, WeChat.
 * Entries that cannot pay right now are shown disabled.
 */
public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.Holder> {
    private final Context context;
    /**
     * Copied from setPayTypeList and replaced whole on each call.
     */
    private final ArrayList<PayTypeInfo> payTypes = new ArrayList<>();

    public PayTypeAdapter(Context context) {
        this.context = context;
    }

    public void setPayTypeList(ArrayList<PayTypeInfo> list) {
        payTypes.clear();
        payTypes.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.rp_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PayTypeInfo info = payTypes.get(position);
        String label;
        // Only payType 0 and 1 change this flag, so the add-card, Alipay and WeChat rows are
        // always enabled.
        boolean enabled = true;
        // Codes: 0 is change, 1 is a bound card (as PayTypeListTask sets), 2 is add a card, 3 is
        // Alipay, and any other value falls to WeChat.
        switch (info.payType) {
            case 0:
                label = context.getString(R.string.rp_pay_change, info.changeBalance);
                // For example, changeBalance "12.00" with changeAvailable false gives a greyed
                // "change" row that shows 12.00.
                enabled = info.changeAvailable;
                break;
            case 1:
                label = context.getString(R.string.rp_card_item, info.bankName, info.cardSuffix);
                // True unless the server sent "available": false for the card.
                enabled = info.jdAvailable;
                break;
            case 2:
                label = context.getString(R.string.rp_pay_add_card);
                break;
            case 3:
                label = context.getString(R.string.rp_pay_alipay);
                break;
            default:
                label = context.getString(R.string.rp_pay_wechat);
                break;
        }
        holder.text.setText(label);
        // setEnabled on the TextView changes its look and enabled state only.
        holder.text.setEnabled(enabled);
    }

    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.rp_item_text);
        }
    }
}
