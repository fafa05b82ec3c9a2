/*
 * Lets the user choose which page the app opens on, and returns to the settings menu afterwards.
 * onActivityCreated fills a shared static adapter from two parallel resource arrays. A tap saves
 * the chosen page name and a matching tab index, then swaps in the settings header and menu.
 * onResume restarts the whole app if gateway settings have been lost.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.SettingPoemsDefaultPageAdapter;
import com.jalnotor.poemsii.model.SettingPoemsPageModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class SettingDefaultPage extends Fragment {

	ListView lvPage;
	static SettingPoemsDefaultPageAdapter adapter;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_default_page, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The list is looked up through the activity's view tree, so the layout must already be
		// attached when this runs.
		this.lvPage = (ListView) this.getActivity().findViewById(
				R.id.lvPoemsPage);
		adapter = new SettingPoemsDefaultPageAdapter(getActivity(), null);

		// Bounded by the icon array, so poems_page must have at least as many entries; entry i
		// pairs icon i with name i.
		for (int i = 0; i < Resource.poems_page_icon.length; i++) {
			SettingPoemsPageModel pageModel = new SettingPoemsPageModel(
					Resource.poems_page_icon[i], Resource.poems_page[i]);
			adapter.add(pageModel);
		}

		lvPage.setAdapter(adapter);

		lvPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				SettingPoemsPageModel pageModel = adapter.getItem(arg2);
				SpUtil.setDefaultPage(getActivity(), pageModel.getName());

				// Names are compared case-insensitively against fixed positions in poems_page:
				// entry 5 maps to tab 0, entry 8 to tab 1, entry 3 to tab 3, entry 9 to tab 4, and
				// every other page to tab 2.
				if (pageModel.getName().equalsIgnoreCase(
						Resource.poems_page[5])) {
					SpUtil.setCurrentTab(getActivity(), 0);
				} else if (pageModel.getName().equalsIgnoreCase(
						Resource.poems_page[8])) {
					SpUtil.setCurrentTab(getActivity(), 1);
				} else if (pageModel.getName().equalsIgnoreCase(
						Resource.poems_page[3])) {
					SpUtil.setCurrentTab(getActivity(), 3);
				} else if (pageModel.getName().equalsIgnoreCase(
						Resource.poems_page[9])) {
					SpUtil.setCurrentTab(getActivity(), 4);
				}

				else {
					SpUtil.setCurrentTab(getActivity(), 2);
				}
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fm
						.beginTransaction();

				fragmentTransaction.replace(R.id.head_content,
						new SettingHeader(), "setting_setting");
				fragmentTransaction.replace(R.id.loSettingContent,
						new SettingMenu(), "setting_menu");
				fragmentTransaction.commit();

			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// When any of the four connection values is null, the app's launch intent is started on a
		// cleared task and the process is ended with System.exit(2), so super.onResume is never
		// reached in that case.
		if ((Resource.GatewayURL == null) || (Resource.token == null)
				|| Resource.cometURL == null || Resource.SLSServerURL == null) {
			Intent i = this.getActivity().getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							this.getActivity().getBaseContext()
									.getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			getActivity().finish();
			System.exit(2);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The static adapter is cleared only if this instance's list still uses it, so a newer
		// instance's adapter is left in place.
		if (lvPage != null && lvPage.getAdapter() == adapter) {
			adapter = null;
		}
		super.onDestroy();
	}

}
