/*
 * A popup window that lists SharePanelItem entries as name and icon rows in a vertical
 * RecyclerView. The constructor inflates the panel and sets it to dismiss on outside touches.
 * initData then stores the list and click listener and attaches the adapter, and show displays the
 * panel. Row taps go to an AdapterView.OnItemClickListener with a null parent and the row position
 * passed as both position and id.
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.login.R;

import java.util.List;

public class SharePanelWindow extends PopupWindow {

    private View mRootView;
    private LayoutInflater mInflater;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private List<SharePanelItem> mData;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private SharePanelWindow(){

    }

    public  SharePanelWindow(Context context) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

        mRootView = mInflater.inflate(R.layout.layout_share_panel, null);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel fills the screen height, and its width follows the list content.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(mRootView);
    	this.setOutsideTouchable(true);
    	// With outside touches enabled, an ACTION_OUTSIDE event dismisses the popup and is
    	// consumed. All other touches pass on to the content.
    	this.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				if (event.getAction()==MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}else {
					return false;	
				}
			}
		});
    }

    public  void initData(List<SharePanelItem> listData, AdapterView.OnItemClickListener onItemClickListener) {
        if(listData == null || listData.size() < 0) {
            return;
        }
        // The list is held by reference; the adapter reads it on every bind and count.
        this.mData = listData;
        this.mOnItemClickListener = onItemClickListener;

        Adapter adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
        // A LinearLayoutManager with default settings lays the rows out vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
    }

    public void show(int gravity) {
        // The panel is placed only by gravity, with zero x and y offsets.
        this.showAtLocation(mRootView, gravity, 0, 0);
    }

    class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.shareboard_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            SharePanelItem item = mData.get(position);
            // Null list entries are bound without setting text or image.
            if(item != null) {
                holder.textView.setText(item.name);
                // icon is a drawable resource id.
                holder.imageView.setImageResource(item.icon);
            }
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.shareboard_pltform_name);
                imageView = (ImageView) itemView.findViewById(R.id.shareboard_pltform_image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION occurs while the adapter is being updated; taps at that
                        // moment are dropped.
                        int pos = getAdapterPosition();
                        if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                            mOnItemClickListener.onItemClick(null, v, pos, pos);
                        }
                    }
                });
            }

            TextView textView;
            ImageView imageView;
        }

    }

    /**
     * Holds a label and a drawable resource id for one share row.
     */
    public static class SharePanelItem{
        int icon;
        String name;

        public SharePanelItem(String name, int iconId){
            this.name = name;
            this.icon = iconId;
        }
    }
}
