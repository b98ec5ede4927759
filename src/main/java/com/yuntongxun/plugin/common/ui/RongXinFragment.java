package com.yuntongxun.plugin.common.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Root of the plug-in fragments: shows getLayoutId() and looks views up in it.
 */
public class RongXinFragment extends Fragment {

    private View mLayoutView;

    /** The layout of the fragment; 0 or less for none. */
    public int getLayoutId() {
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            mLayoutView = inflater.inflate(layoutId, container, false);
        }
        return mLayoutView;
    }

    /** The inflated getLayoutId() (null before onCreateView or without a layout). */
    public View getLayoutView() {
        return mLayoutView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View root = getView();
        if (root == null) {
            root = mLayoutView;
        }
        return root == null ? null : (T) root.findViewById(id);
    }

    /** Key events the host hands on; true when consumed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Whether the fragment is added and not hidden. */
    public boolean isShowing() {
        return isAdded() && !isHidden();
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
