/*
 * Shows a small comment-and-praise popup beside an anchor view for one Moment, and reports taps to
 * an OnItemOnClickListener along with that Moment and its list position. The constructor inflates
 * comment_popup and wires both rows to one shared click handler. initActionItem seeds the like and
 * comment items that the popup's labels are read from. show must run before any tap, because it
 * stores the moment and position that the click handler passes on. It also refreshes the praise
 * label from moment.isPraise() and positions the popup against the anchor's screen rectangle.
 */
package com.yuntongxun.plugin.circle.view.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;

import java.util.ArrayList;

public class MomentPopup extends PopupWindow {
    private OnItemOnClickListener mItemOnClickListener;
    private ArrayList<MomentActionItem> mActionItems = new ArrayList();
    private Context mContext;
    private Moment moment;
    /**
     * Stays -1 until show supplies the real position of the moment in the list.
     */
    private int position = -1;
    private TextView praiseTv;

    private final int[] mLocation = new int[2];

    private Rect mRect = new Rect();


    /**
     * The popup is dismissed before dispatching, so the listener always runs with it already
     * closed, whether or not a listener is set.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        public void onClick(View v) {
            MomentPopup.this.dismiss();
            int id = v.getId();
            if (id == R.id.comment_ll) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.OnCommentAction(moment, position);
                }
            } else if (id == R.id.praise_ll) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.OnPraiseAction(moment, position);
                }
            }
        }
    };

    public MomentPopup(Context paramContext) {
        // -2 is the platform's WRAP_CONTENT value, so the popup takes its size from the inflated
        // content.
        this(paramContext, -2, -2);
    }

    public MomentPopup(Context mContext, int width, int height) {
        this.mContext = mContext;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(width);
        setHeight(height);

        setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(mContext).inflate(R.layout.comment_popup, null);
        setContentView(view);
        praiseTv = (TextView) view.findViewById(R.id.popup_praise);
        view.findViewById(R.id.comment_ll).setOnClickListener(onclick);
        view.findViewById(R.id.praise_ll).setOnClickListener(onclick);
        initActionItem();
    }

    public void initActionItem() {
        mActionItems.add(0, new MomentActionItem(mContext, mContext.getString(R.string.moment_like), R.drawable.circle_praise_operate_icon));
        mActionItems.add(1, new MomentActionItem(mContext, mContext.getString(R.string.moment_comment), R.drawable.circle_comment_operate_icon));
        setAnimationStyle(R.style.circleBottomAnimation);
    }

    public void show(View view, Moment moment, int position) {
        this.moment = moment;
        this.position = position;
        // Index 0 is the like item that initActionItem adds, so that call must have run before
        // this line.
        mActionItems.get(0).setItemTv(moment.isPraise()?mContext.getString(R.string.moment_cancel_like):mContext.getString(R.string.moment_like));
        praiseTv.setText(mActionItems.get(0).mTitle);
        // Example of the placement maths: an anchor at y=500 that is 100 px high, with a popup 60
        // px high, gives a popup y of 500-(60-100)/2=520, which centres the popup on the anchor.
        // The popup's x is the anchor's left edge minus the popup width minus 10.
        view.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0]
                + view.getWidth(), mLocation[1] + view.getHeight());
        int popupWidth = getWidth();
        int popupHeight = getHeight();
        // Wrap-content sizes are negative, so the content is measured with no constraint to get
        // real pixel sizes for the placement maths.
        if (popupWidth < 0 || popupHeight < 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            getContentView().measure(unspecified, unspecified);
            if (popupWidth < 0) {
                popupWidth = getContentView().getMeasuredWidth();
            }
            if (popupHeight < 0) {
                popupHeight = getContentView().getMeasuredHeight();
            }
        }
        // Place the popup to the left of the anchor, vertically centered on it
        showAtLocation(view, Gravity.NO_GRAVITY, mLocation[0] - popupWidth-10,
                mLocation[1] -(popupHeight-view.getHeight())/2 );
    }

    public void close() {
        // The guard makes a call while hidden do nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    public interface OnItemOnClickListener {
        void OnCommentAction(Moment moment, int position);

        void OnPraiseAction(Moment moment, int position);
    }
}
