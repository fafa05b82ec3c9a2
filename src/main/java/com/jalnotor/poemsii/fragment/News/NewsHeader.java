/*
 * A toggle in the news header switches the news language between TH (checked) and EN, saves the
 * choice through SpUtil, and reloads the News fragment registered under the tag "News". The
 * toggle's starting state comes from the saved language. If reading that fails, TH is saved and
 * shown.
 */
package com.jalnotor.poemsii.fragment.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.util.SpUtil;

public class NewsHeader extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_header, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		
		try {
			tgLanguage = (ToggleButton)getActivity().findViewById(R.id.btnNewsLanguage);
			String language = SpUtil.getNewsLanguage(getActivity());
			// Any value other than TH, ignoring case, shows the toggle unchecked, which means EN.
			if(language.equalsIgnoreCase("TH")){
				tgLanguage.setChecked(true);
			}
			else{
				tgLanguage.setChecked(false);
			}
		} catch (Exception e) {
			// If the saved language can't be read, TH is written as the default so the next read
			// succeeds.
			SpUtil.setNewsLanguage(getActivity(), "TH");
			tgLanguage.setChecked(true);
			e.printStackTrace();
		}
		
		tgLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            	try {
					if(tgLanguage.isChecked()){
						SpUtil.setNewsLanguage(getActivity(),"TH");
					}
					else{
						SpUtil.setNewsLanguage(getActivity(),"EN");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	// The reload happens only if a News fragment is attached under that tag. getNews
            	// then clears the search and the list and requests the list again in the new
            	// language.
            	News newsF = (News)getActivity().getSupportFragmentManager().findFragmentByTag("News");
            	if(newsF != null){
	            	newsF.getNews();
            	}	        	
			}
        });
		
		super.onActivityCreated(savedInstanceState);
	}
	
	private ToggleButton tgLanguage;
	FragmentManager fm;
	ImageView imgRefreshNews;
}
