/*
 * Shows the back link above a money-management action and decides where it leads. MoneyManagement
 * sets currentIsHistory whenever it swaps in a form or a history. A tap uses that flag either to
 * restore the form or to return to the menu.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

public class MoneyManagementHeader extends Fragment {
    TextView tvBackToMMMenu;
    FragmentManager fm;
    boolean currentIsHistory = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mm_header, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        tvBackToMMMenu = getActivity().findViewById(R.id.tvBackToMMMenu);
        tvBackToMMMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Goes straight to the menu when the current account has no customer code or
                    // bill payment is on screen. Otherwise initMM restores the form when history
                    // is showing, or builds the menu when a form is showing. Nothing happens if no
                    // fragment is tagged "Money Management".
                    MoneyManagement moneyManagement = (MoneyManagement) fm.findFragmentByTag("Money Management");
                    if (Resource.currentAccount.getCustCode().equalsIgnoreCase("N/A") || fm.findFragmentByTag("bill_payment") != null) {
                        FragmentTransaction fragment = getActivity().getSupportFragmentManager().beginTransaction();
                        fragment.replace(R.id.body_content, new MMMenuForm(), "Money Management Menu");
                        fragment.commit();
                    } else {
                        if (moneyManagement!=null){
                            if (currentIsHistory) {
                                moneyManagement.initMM(false);
                            } else {
                                moneyManagement.initMM(true);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure during navigation is only logged.
                    e.printStackTrace();
                }
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * INVISIBLE keeps the link's space in the layout.
     */
    public void showBackToMMMenu(boolean s) {
        if (s) {
            tvBackToMMMenu.setVisibility(View.VISIBLE);
        } else {
            tvBackToMMMenu.setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentIsHistory(boolean b) {
        currentIsHistory = b;
    }
}
