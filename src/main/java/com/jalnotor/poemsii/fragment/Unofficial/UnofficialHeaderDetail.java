/*
 * A detail-screen header whose back label returns to the main unofficial screen. One transaction
 * swaps in a new UnofficialHeader and a new UnofficialConfirm under their constant tags, so the
 * new header's refresh button can find the new body by tag.
 */
package com.jalnotor.poemsii.fragment.Unofficial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

public class UnofficialHeaderDetail extends Fragment {
	TextView tvBackFromUnofficialDetail;

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflate.inflate(R.layout.unofficial_show_detail_header, container, false);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		tvBackFromUnofficialDetail = (TextView) getActivity().findViewById(R.id.tvBackUnofficialDetail);
		tvBackFromUnofficialDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both replacements are committed together, so the header and body switch in the
				// same transaction.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.head_content, new UnofficialHeader(), Constant.FRAGMENT_UNOFFICIAL_HEADER);
				ft.replace(R.id.body_content, new UnofficialConfirm(), Constant.FRAGMENT_UNOFFICIAL);
				ft.commit();

			}
		});
		super.onActivityCreated(savedInstanceState);
	}

}
