/*
 * Header shown above the confirmation detail. Its back label returns to the list by swapping fresh
 * UnofficialHeader and UnofficialConfirm fragments into the header and body containers. The body
 * is added under Constant.FRAGMENT_UNOFFICIAL, the tag UnofficialHeader's refresh looks for.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

public class UnofficialHeaderDetail extends Fragment{
	TextView tvBackFromUnofficialDetail;
	FragmentManager fm;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.unofficial_show_detail_header, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		tvBackFromUnofficialDetail = (TextView) getActivity().findViewById(R.id.tvBackUnofficialDetail);
		tvBackFromUnofficialDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both replacements go in one transaction so header and body change together. No
				// back-stack entry is added, so system back does not return to the detail, and the
				// new instances carry nothing over from the detail screen.
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.head_content, new UnofficialHeader(), Constant.FRAGMENT_UNOFFICIAL_HEADER);
				fragmentTransaction.replace(R.id.body_content, new UnofficialConfirm() , Constant.FRAGMENT_UNOFFICIAL);
				fragmentTransaction.commit();
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
}
