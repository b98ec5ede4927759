/*
 * Gives the wallet fragments a shared frame. onCreateView wraps the subclass layout in a
 * FrameLayout with an error text and a centred progress bar stacked on top, and onViewCreated then
 * passes that frame to initViews. Subclasses show and hide the spinner around their requests,
 * report replies with showToast, and call showErrorLayout to swap their getTargetLayout content
 * for a tappable error message. The context captured in onAttach is what the toasts and subclasses
 * use.
 */
package com.ralnebex.redpacketui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralnebex.redpacketui.R;

/**
 * Base of the wallet fragments: inflates getLayoutId() and lays a loading spinner and an error
 * view (with retry) over it; getTargetLayout() is the content the error view replaces.
 */
public abstract class BaseFragment2 extends Fragment {
    /**
     * Null until the first onAttach, which is why showToast checks it before making a toast.
     */
    protected Context context;
    private ProgressBar loadingView;
    private TextView errorView;

    protected abstract int getLayoutId();

    protected abstract View getTargetLayout();

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Children are added as content, error view, spinner; a FrameLayout draws later children
        // on top, so the spinner appears over an error message.
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Inflating against root without attaching lets the layout's own params be resolved for a
        // FrameLayout, while addView does the single insertion.
        root.addView(inflater.inflate(getLayoutId(), root, false));
        errorView = new TextView(inflater.getContext());
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the view handed to subclasses is the FrameLayout and their
        // findViewById calls search inside the inflated layout.
        initViews(view, savedInstanceState);
    }

    public void showLoading() {
        // Null until onCreateView has run, so spinner calls made before the view exists are
        // ignored.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showToast(String msg) {
        // A null or empty message is dropped, so an error reply without text shows no toast.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * show hides the content and shows msg (or the default retry text); a tap restores the content
     * and runs retry. show false restores the content.
     */
    public void showErrorLayout(boolean show, String msg, final View.OnClickListener retry) {
        // Ignored until the view exists, since the target layout is looked up through getView.
        if (errorView == null || getView() == null) {
            return;
        }
        final View target = getTargetLayout();
        if (!show) {
            errorView.setVisibility(View.GONE);
            if (target != null) {
                target.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (target != null) {
            // INVISIBLE instead of GONE keeps the content's space, so it comes back without a
            // layout jump.
            target.setVisibility(View.INVISIBLE);
        }
        // A null or empty msg falls back to the rp_error_retry string.
        errorView.setText(TextUtils.isEmpty(msg) ? getString(R.string.rp_error_retry) : msg);
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error view before the retry runs, so a retry that fails again can
                // show it anew.
                showErrorLayout(false, "", null);
                if (retry != null) {
                    retry.onClick(v);
                }
            }
        });
    }

    protected FragmentManager getActivityFragmentManager(Activity activity) {
        // The cast requires the activity to be a FragmentActivity; any other activity throws
        // ClassCastException.
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }
}
