/*
 * Header for the default-page setting screen, whose back link swaps the settings header and main
 * Setting fragment back into the activity's header and body containers in a single committed
 * transaction.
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

public class SettingDefaultPageHeader extends Fragment {
	private TextView tvBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_default_header,
				container, false);
		tvBack = (TextView) view.findViewById(R.id.tvBackToSetting);
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm
						.beginTransaction();

				fragmentTransaction.replace(R.id.head_content,
						new SettingHeader(), "setting_setting");
				fragmentTransaction.replace(R.id.body_content, new Setting(),
						"Setting");
				fragmentTransaction.commit();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
