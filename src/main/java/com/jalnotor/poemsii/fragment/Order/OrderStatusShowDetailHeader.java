/*
 * Header bar for the order detail screen; tapping its back label pops the activity's fragment back
 * stack, returning to the screen shown before the detail.
 */
package com.jalnotor.poemsii.fragment.Order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;

public class OrderStatusShowDetailHeader extends Fragment {
    private TextView tvBackToOrderStatus;
    FragmentManager fm;
    String    sOrderType;

    public OrderStatusShowDetailHeader() {
    }

    public OrderStatusShowDetailHeader( String sOrderType ){
        this.sOrderType = sOrderType;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_detail_header,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The manager is the activity's, so the pop reverses the last transaction added to the
        // activity's back stack.
        fm = getActivity().getSupportFragmentManager();
        tvBackToOrderStatus = (TextView) getActivity().findViewById(R.id.tvBackToOrderStatus);
        tvBackToOrderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fm.popBackStack();
            }
        });

        super.onActivityCreated(savedInstanceState);
    }
}
