package com.jalnotor.poemsii.fragment.SBP;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

/**
 * Shown after a plan is saved: hosts the SBP portfolio view in loSbpPort.
 */
public class SbpPort extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sbp_port, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A child transaction, so the portfolio view goes away with this fragment.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.loSbpPort, new SBPShowPort(), Constant.FRAGMENT_SBP_SHOW_PORT);
        ft.commit();
    }
}
