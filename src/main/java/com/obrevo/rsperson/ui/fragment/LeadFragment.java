package com.obrevo.rsperson.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * The first-start guide. Its host is told when the guide closes.
 */
public class LeadFragment extends Fragment {

    public interface NotifyActivityListener {
        void onCloseLeadFragment();
    }
}
