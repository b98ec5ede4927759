/*
 * Binds a list to a RecyclerView through an ordered list of delegates. getItemViewType returns the
 * index of the first delegate that claims the item. onCreateViewHolder uses that index to inflate
 * the delegate's layout, and onBindViewHolder asks the same delegate to bind or refresh the row.
 * The list passed in is kept as it is, so changes to it show once the caller notifies the adapter.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by registered ItemViewDelegates: the first delegate
 * that claims an item (isForViewType) gives its layout and binds it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Registration order is priority order, and a row's view type is the index of its delegate in
     * this list.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    private final boolean mClickable;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this(context, datas, true);
    }

    /**
     * @param clickable whether rows report clicks and long clicks to the OnItemClickListener
     */
    public MultiItemTypeAdapter(Context context, List<T> datas, boolean clickable) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mClickable = clickable;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        return !mDelegates.isEmpty();
    }

    private ItemViewDelegate<T> delegateFor(T item, int position) {
        for (ItemViewDelegate<T> delegate : mDelegates) {
            if (delegate.isForViewType(item, position)) {
                return delegate;
            }
        }
        // An item that no delegate claims fails here instead of getting a row.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        // Example: with delegates [text, image] and an item that only image claims, the type is 1,
        // and onCreateViewHolder then inflates image's layout.
        return mDelegates.indexOf(delegateFor(mDatas.get(position), position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = mDelegates.get(viewType).getItemViewLayoutId();
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);
        onViewHolderCreated(holder, holder.getConvertView());
        setListener(holder);
        return holder;
    }

    /** Hook after a row is created. */
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
    }

    protected boolean isEnabled(int viewType) {
        return true;
    }

    /**
     * Click wiring is decided once per created holder. The listener and position are read when the
     * tap happens, so a listener set later is used and a moved row reports its current place.
     */
    protected void setListener(final ViewHolder holder) {
        if (!mClickable) {
            return;
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long click returns false, so the event is not consumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    public void convert(ViewHolder holder, T item) {
        int position = holder.getAdapterPosition();
        // Uses the holder's adapter position, not a list index, both to choose the delegate and to
        // bind.
        delegateFor(item, position).convert(holder, item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = mDatas.get(position);
        // rows get their position in the RecyclerView's adapter (a header wrapper counts its headers), as they redraw by it
        delegateFor(item, position).convert(holder, item, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full rebind. Otherwise each payload is handed to the delegate's
        // refresh in turn, and the rest of the row is left as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        T item = mDatas.get(position);
        ItemViewDelegate<T> delegate = delegateFor(item, position);
        for (Object payload : payloads) {
            delegate.refresh(holder, item, holder.getAdapterPosition(), payload);
        }
    }

    @Override
    public int getItemCount() {
        // The constructor never leaves mDatas null. The check covers a subclass that assigns null
        // to the protected field.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
