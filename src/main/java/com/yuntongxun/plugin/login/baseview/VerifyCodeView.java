/*
 * Compound view that inflates the verification-code layout into itself and toggles a
 * refresh-in-progress state. startRefreshCode disables and dims the refresh area and shows the
 * spinner, and stopRefreshCode reverses all three steps. Callers pair the two calls around a
 * fetch, as UserManager.getImgCode does, and load the fetched picture into the returned ImageView.
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.login.R;

public class VerifyCodeView extends RelativeLayout {

    private static final String TAG = "VerifyCodeView";
    private View mRefreshVerifyCodeLayout;
    private ImageView mVerifyCodePic;
    private ProgressBar mVerifyProgress;

    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onLayoutClick(View v);
    }

    public VerifyCodeView(Context context) {
        super(context);
        init(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root and attachToRoot true puts the children inside this view,
        // which is why the findViewById lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.child_refresh_verify, this, true);
        mRefreshVerifyCodeLayout = findViewById(R.id.refreshVerifyCode);
        mVerifyCodePic = (ImageView) findViewById(R.id.verifyCodePic);
        mVerifyProgress = (ProgressBar) findViewById(R.id.verifyProgress);
        LogUtil.d(TAG,mRefreshVerifyCodeLayout+" "+mVerifyCodePic+" "+mVerifyProgress);
    }

    /**
     * Returns the image view so the caller can put the new code picture into it once its request
     * finishes.
     */
    public ImageView startRefreshCode() {
        mRefreshVerifyCodeLayout.setEnabled(false);
        mRefreshVerifyCodeLayout.setAlpha(0.5f);
        mVerifyProgress.setVisibility(View.VISIBLE);
        return mVerifyCodePic;
    }

    public ImageView getVerifyCodePic() {
        return mVerifyCodePic;
    }

    public void stopRefreshCode() {
        mRefreshVerifyCodeLayout.setEnabled(true);
        mRefreshVerifyCodeLayout.setAlpha(1);
        // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift
        // between states.
        mVerifyProgress.setVisibility(View.INVISIBLE);
    }
}
