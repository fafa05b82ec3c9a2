/*
 * Lets the user choose the page the app opens on. It lists every name and icon from the page
 * arrays. A tap stores the chosen name and a matching tab index through SpUtil, then returns to
 * the settings header and menu. onResume runs the same gateway URL and token check as Setting: if
 * either is null, it starts the app's launch activity and ends the process.
 */
package com.jalnotor.poemsii.fragment.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.SettingPoemsDefaultPageAdapter;
import com.jalnotor.poemsii.model.SettingPoemsPageModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class SettingDefaultPage extends Fragment {
	SettingPoemsDefaultPageAdapter adapter;
	ListView lvPage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_default_page, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		lvPage  = (ListView)getActivity().findViewById(R.id.lvPoemsPage);
		adapter =    new SettingPoemsDefaultPageAdapter(getActivity(), null);						
		// Pairs icons and names by index; the loop is bounded by the icon array, so poems_page
		// must hold at least as many entries.
		for (int i=0;i<Resource.poems_page_icon.length;i++){			
			SettingPoemsPageModel  item    =   new SettingPoemsPageModel(Resource.poems_page_icon[i], Resource.poems_page[i]);
			adapter.add(item);
		}
		lvPage.setAdapter(adapter);
		lvPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SettingPoemsPageModel  item    =  adapter.getItem(position);
				SpUtil.setDefaultPage(getActivity(), item.getName());
				
				// Names are compared ignoring case and mapped to tab indexes: poems_page[5] gives
				// 0, [8] gives 1, [3] gives 3, [9] gives 4, and any other page gives 2; for
				// example, tapping the entry named poems_page[9] stores tab 4.
				if (item.getName().equalsIgnoreCase(Resource.poems_page[5])){
					SpUtil.setCurrentTab(getActivity(), 0);
				} else if (item.getName().equalsIgnoreCase(Resource.poems_page[8])){
					SpUtil.setCurrentTab(getActivity(), 1);
				} else if (item.getName().equalsIgnoreCase(Resource.poems_page[3])){
					SpUtil.setCurrentTab(getActivity(), 3);
				} else if (item.getName().equalsIgnoreCase(Resource.poems_page[9])){
					SpUtil.setCurrentTab(getActivity(), 4);
				} else {
					SpUtil.setCurrentTab(getActivity(), 2);
				}
				
				//back to the settings menu
				FragmentManager fm = getActivity().getSupportFragmentManager();		
		        FragmentTransaction ft = fm.beginTransaction();		        
		        // Header and content are replaced in one transaction, so the settings header and
		        // the menu appear together.
		        ft.replace(R.id.head_content, new SettingHeader(), "setting_setting");		        
		        ft.replace(R.id.loSettingContent, new SettingMenu(), "setting_menu");		        
		        ft.commit();				
			}			
		});
				
		super.onActivityCreated(savedInstanceState);
	}	
	
	@Override
    public void onResume() {
		if (Resource.poemsEnv.getkGateWay_URL()==null || Resource.poemsEnv.getToken()==null){
			Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			 
			startActivity(mStartActivity);
            getActivity().finish();
            System.exit(2);
		}
		super.onResume();
	}
}
