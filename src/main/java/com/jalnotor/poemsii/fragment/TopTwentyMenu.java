/*
 * Offers five ranking choices as text views and opens the chosen ranking. Each click maps the
 * view's tag to a ranking code and market, saves both to preferences, and then replaces the header
 * and the body area with a ranking header and either the heat grid or the list, depending on the
 * saved top style.
 */
package com.jalnotor.poemsii.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class TopTwentyMenu extends Fragment implements View.OnClickListener {

	TextView mostActiveByValue;
	TextView gainer;
	TextView loser;
	TextView swing;
	TextView mostActiveByVolume;
	/**
	 * Hold the last chosen code and market; they start empty and keep their earlier values when a
	 * click's tag matches none of the five.
	 */
	String most = "";
	String market = "";

	SharedPreferences sharedPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.top_twenty_menu, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		// Views are found through the activity and all share this fragment as click listener, so
		// onClick tells them apart by tag rather than id.
		mostActiveByValue = (TextView) getActivity().findViewById(R.id.tvActivityByValue);
		mostActiveByValue.setOnClickListener(this);
		
		gainer = (TextView) getActivity().findViewById(R.id.tvGainer);
		gainer.setOnClickListener(this);
		loser = (TextView) getActivity().findViewById(R.id.tvLoser);
		loser.setOnClickListener(this);
		swing = (TextView) getActivity().findViewById(R.id.tvSwing);
		swing.setOnClickListener(this);
		
		mostActiveByVolume = (TextView) getActivity().findViewById(R.id.tvActiveByVolume);
		mostActiveByVolume.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {

		// Each registered view must carry one of these string tags; TFEX_TVL is the only TFEX
		// choice and reuses the code TVL.
		if (v.getTag().equals("SET_TVL")) { //Most Active by Value
			Log.d("TOP20", "most active by value");
			most = "TVL";
			market = "SET";

		} else if (v.getTag().equals("SET_TPG")) { //Most Gainer
			Log.d("TOP20", "most gainer");
			most = "TPG";
			market = "SET";
		} else if (v.getTag().equals("SET_TPL")) { //Most Loser
			Log.d("TOP20", "most loser");
			most = "TPL";
			market = "SET";
		} else if (v.getTag().equals("SET_TSW")) { //Most Swing
			Log.d("TOP20", "most swing");
			most = "TSW";
			market = "SET";
		} else if (v.getTag().equals("TFEX_TVL")) { //Most Active By Volume
			
			most = "TVL";
			market = "TFEX";
			
			Log.d("TOP20", "most active by volume");
		}
		
		// Runs even when no tag matched, reopening with the previous choice or with empty values.
		showMostData();
	}
	
	public void showMostData(){

		// Both values are saved before the transaction is built.
		SpUtil.setTopModeShow(Resource.context, most);
		SpUtil.setTopMarketShow(Resource.context, market);
		
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();   
		
		fragmentTransaction.replace(R.id.head_content, new TopTwentyHeader(market, most), "top20_header");
		// Any top style other than heat, ignoring case, opens the list; the new fragments get
		// market and code through their constructors.
		if(SpUtil.getTopStyle(Resource.context).equalsIgnoreCase("heat"))
			fragmentTransaction.replace(R.id.loTopBody, new TopTwentyHeatShow(market, most), "top20grid_show");
		else
			fragmentTransaction.replace(R.id.loTopBody, new TopTwentyListShow(market, most), "top20list_show");
		
		// No back-stack entry is added, so Back does not return to the previous ranking.
		fragmentTransaction.commit();
	}
}
