/*
 * Shows the header of the default-page screen with a back label. Tapping the label restores the
 * settings header and puts a new Setting fragment in the body, and that fragment then loads the
 * settings menu into its own content area.
 */
package com.jalnotor.poemsii.fragment.Setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;

public class SettingDefaultPageHeader extends Fragment {	
	private TextView tvBack;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View	view				=	inflater.inflate(R.layout.setting_default_header, container, false);
		tvBack	=(TextView)view.findViewById(R.id.tvBackToSetting);
		//event
		tvBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getSupportFragmentManager();		
		        FragmentTransaction ft = fm.beginTransaction();		        
		        ft.replace(R.id.head_content, new SettingHeader(), "setting_setting");
		        // Both replacements share one commit, so the header and the body switch back at
		        // the same time.
		        ft.replace(R.id.body_content, new Setting(), "Setting");
		        ft.commit();
			}
		});
		
		
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
	}	
}
