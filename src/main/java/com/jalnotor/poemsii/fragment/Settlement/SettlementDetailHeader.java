/*
 * Header bar for the settlement detail screen whose only behavior is its back text, which pops the
 * top entry of the activity's fragment back stack.
 */
package com.jalnotor.poemsii.fragment.Settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;

public class SettlementDetailHeader extends Fragment {

	TextView tvSettlementDetailBack;
	FragmentManager fm;

	public SettlementDetailHeader() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settlement_detail_header, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		tvSettlementDetailBack = (TextView) getActivity().findViewById(R.id.tvSettlementDetailBack);
		tvSettlementDetailBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popBackStack is asynchronous and does nothing when the back stack is empty.
				fm.popBackStack();
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

}
