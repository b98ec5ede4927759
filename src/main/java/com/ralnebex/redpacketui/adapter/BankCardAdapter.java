/*
 * Shows the bound cards in a RecyclerView and reports long presses to a RemoveCardListener. The
 * adapter keeps its own copy of the cards. setBankCards replaces it wholesale, and removeCard
 * drops one row by position so the listener's confirmation can remove it from the screen.
 */
package com.ralnebex.redpacketui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnebex.redpacketsdk.bean.BankInfo;
import com.ralnebex.redpacketui.R;

import java.util.ArrayList;

/**
 * The bound cards, one row each ("bank (last four digits)"); a long press asks to remove the card.
 */
public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.Holder> {
    private final Context context;
    /**
     * The adapter's own list; the list given to setBankCards is copied, not kept.
     */
    private final ArrayList<BankInfo> cards = new ArrayList<>();
    private RemoveCardListener removeCardListener;

    public BankCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Can be null; long presses are then consumed without any action.
     */
    public void setRemoveCardListener(RemoveCardListener listener) {
        this.removeCardListener = listener;
    }

    /**
     * Replaces every row. A null list throws from addAll.
     */
    public void setBankCards(ArrayList<BankInfo> bankInfos) {
        cards.clear();
        cards.addAll(bankInfos);
        notifyDataSetChanged();
    }

    public void removeCard(int position) {
        // Out-of-range positions, including RecyclerView.NO_POSITION (-1), are ignored.
        if (position >= 0 && position < cards.size()) {
            cards.remove(position);
            // Only this row is animated out. Rows below it move up one position.
            notifyItemRemoved(position);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.rp_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final BankInfo card = cards.get(position);
        // Formatted by rp_card_item with the bank name and the last digits.
        holder.text.setText(context.getString(R.string.rp_card_item, card.bankName, card.cardSuffix));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (removeCardListener != null) {
                    // The position is read at press time rather than bind time, because earlier
                    // removals shift rows without rebinding them. It can be -1 while the layout is
                    // changing, which removeCard ignores.
                    removeCardListener.confirmRemoveCard(card, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.rp_item_text);
        }
    }

    /**
     * The position passed is the adapter index that removeCard takes.
     */
    public interface RemoveCardListener {
        void confirmRemoveCard(BankInfo bankInfo, int position);
    }
}
