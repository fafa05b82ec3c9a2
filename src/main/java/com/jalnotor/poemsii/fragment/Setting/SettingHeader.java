/*
 * Shows the settings header and wires its tvI label. Each tap builds a new ClientInfo popup, sizes
 * it to wrap its content and match the parent's width, and shows it centred using the tapped view.
 * Any exception thrown while building or showing the popup is logged under "ShowStatus" and goes
 * no further.
 */
package com.jalnotor.poemsii.fragment.Setting;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.PopupWindow.ClientInfo;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.AccountInfoAdapter;
import com.jalnotor.poemsii.resource.Resource;

import java.util.List;

public class SettingHeader extends Fragment {	   
	private	TextView tvI;
	ArrayAdapter<String> arrayAdapter;
	LinearLayout	parentLayout;
	private ClientInfo clientInfo;
	PopupWindow puInfo;
	ListView lvPopuplist;
	List<String> listItems;
	private View viewClientInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view   =   inflater.inflate(R.layout.setting_header, container, false);	
		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// Looked up through the activity rather than this fragment's view, which works because the
		// header's view is already attached when onActivityCreated runs.
		tvI 	=	(TextView)getActivity().findViewById(R.id.tvI);
		//event		
		tvI.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				try {					
					// A fresh setting layout with no parent. It is never added to the screen,
					// so the attached tapped view is used as the anchor for showAtLocation.
					parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.setting, null);
					
					// A new popup is built on every tap, from the shared Resource.context rather
					// than the fragment's activity.
					clientInfo =    new ClientInfo(Resource.context, 1);
					clientInfo.setHeight(ListPopupWindow.WRAP_CONTENT);
					clientInfo.setWidth(ListPopupWindow.MATCH_PARENT);					
					
					clientInfo.setOutsideTouchable(true);
					clientInfo.setFocusable(true);
					clientInfo.showAtLocation(view, Gravity.CENTER, 0, 0);
				} catch (Exception e) {
					Log.d("ShowStatus", e.toString());
				}
			}
			
			private  AccountInfoAdapter adapter;
		});	
		
		super.onActivityCreated(savedInstanceState);
	}	
}
