/*
 * Shows the order-detail screen's header. Its back text pops the activity's fragment back stack to
 * return to the previous screen.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

public class OrderStatusShowDetailHeader extends Fragment {
	private TextView tvBackToOrderStatus;
	FragmentManager fm;
	String sOrderType;
	public OrderStatusShowDetailHeader() {
	}
	public OrderStatusShowDetailHeader(String orderType) {
		this.sOrderType = orderType;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_detail_header, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The manager is captured once here and reused by the click listener.
		fm = this.getActivity().getSupportFragmentManager();
		tvBackToOrderStatus = (TextView)this.getActivity().findViewById(R.id.tvBackToOrderStatus);
		tvBackToOrderStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// popBackStack is asynchronous and reverses the most recent back-stack
				// transaction; if the stack is empty it does nothing.
				fm.popBackStack();
			}
		});
		super.onActivityCreated(savedInstanceState); 
	}
}
