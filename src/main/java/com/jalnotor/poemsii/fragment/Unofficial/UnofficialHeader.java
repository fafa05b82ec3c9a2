/*
 * A header bar with a refresh button. A tap looks up the fragment tagged FRAGMENT_UNOFFICIAL and,
 * if it is an UnofficialConfirm, calls its showUnofficialConfirmation. When that fragment is
 * absent, nothing happens.
 */
package com.jalnotor.poemsii.fragment.Unofficial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

public class UnofficialHeader extends Fragment {
	private ImageView btnUnofficialRefresh;
	FragmentManager fm;

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflate.inflate(R.layout.unofficial_header, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		btnUnofficialRefresh = (ImageView) getActivity().findViewById(
				R.id.btnUnofficialRefresh);

		btnUnofficialRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// A missing fragment or a failed cast is ignored, so the tap does nothing in
					// those cases.
					UnofficialConfirm unoffInfo = (UnofficialConfirm) fm.findFragmentByTag(Constant.FRAGMENT_UNOFFICIAL);
					if (unoffInfo != null)
						unoffInfo.showUnofficialConfirmation();

				}catch (Exception e) {

				}
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

}
