/*
 * Header above the unofficial confirmation list, whose refresh icon finds the body fragment by the
 * tag Constant.FRAGMENT_UNOFFICIAL and asks it to reload through getUnofficialData.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

public class UnofficialHeader extends Fragment{
	private ImageView btnUnofficialRefresh;
	FragmentManager fm;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.unofficial_header, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		btnUnofficialRefresh = (ImageView) getActivity().findViewById(R.id.btnUnofficialRefresh);
		btnUnofficialRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// When no fragment carries the tag, the tap does nothing. A failed cast or
					// reload is swallowed, so the screen stays as it was.
					UnofficialConfirm uc = (UnofficialConfirm) fm.findFragmentByTag(Constant.FRAGMENT_UNOFFICIAL);
					if (uc != null) {
						uc.getUnofficialData();
					}
				}catch(Exception e){}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
}
