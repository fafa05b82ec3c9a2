package com.jalnotor.poemsii.fragment.SBP;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.SBPNewRegister;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;

/**
 * SBP home. A user with an SBP account sees the plan list in loSbp; any other user gets a button
 * that opens the online registration.
 */
public class Sbp extends Fragment {
    private TextView tvSbpRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sbp, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvSbpRegister = (TextView) getActivity().findViewById(R.id.tvSbpRegister);
        if (Resource.userModel.isHaveSBP()) {
            // The plans are kept on the SBP-group account, so SBP works on that account.
            ArrayList<String> sbpAccounts = Resource.userModel.getArrayListAccountWithSbpGrp();
            if (!sbpAccounts.isEmpty()) {
                Resource.currentAccount = Resource.userModel.getAcctModel(sbpAccounts.get(0));
            }
            tvSbpRegister.setVisibility(View.GONE);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.loSbp, new SbpShowPlan(), Constant.FRAGMENT_SBP_SHOW_PLAN);
            ft.commit();
        } else {
            tvSbpRegister.setVisibility(View.VISIBLE);
            tvSbpRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SBPNewRegister.class));
                }
            });
        }
    }
}
