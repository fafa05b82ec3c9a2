package com.jalnotor.poemsii.fragment.SBP;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

/**
 * Header of the SBP screens. Its back button, shown by the add/edit and portfolio views, returns
 * to the plan list; the plan list hides it again.
 */
public class SbpHeader extends Fragment {
    private TextView tvBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sbp_header, container, false);
        tvBack = (TextView) view.findViewById(R.id.tvSbpHeaderBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.loSbp, new SbpShowPlan(), Constant.FRAGMENT_SBP_SHOW_PLAN);
                ft.commit();
            }
        });
        return view;
    }

    public void ShowBack(boolean show) {
        tvBack.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
