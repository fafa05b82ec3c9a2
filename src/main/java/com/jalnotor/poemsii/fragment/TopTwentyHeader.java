/*
 * Title bar for a chosen top-20 ranking, with a back control and a list/heat-map toggle. The
 * constructor turns the market and ranking codes into normalised codes and a display title.
 * onActivityCreated shows the title as market-title. It wires the back control to restore the
 * other header and TopTwentyMenu and clear the stored mode and market. It wires the toggle to swap
 * the body fragment and store the style.
 */
package com.jalnotor.poemsii.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class TopTwentyHeader extends Fragment {
	TextView tvTopTwentyHeaderShow,tvBack,tvTopStyle;
	SharedPreferences sharedPrefs;
	String header;
	String market;
	String most;

	public TopTwentyHeader(){
		super();
	}

	/**
	 * Example: ("set", "tpg") gives market SET, most TPG and title SET-Gainer. Any market other
	 * than SET is treated as TFEX, where only TVL is matched. An unmatched ranking leaves header
	 * and most null, so the title reads, for example, SET-null.
	 */
	public TopTwentyHeader(String market, String most) {
		super();
		if (market.equalsIgnoreCase("SET")){
			this.market = "SET";

			if (most.equalsIgnoreCase("TVL")){
				this.header = "Active by Value";
				this.most = "TVL";
			}
			else if (most.equalsIgnoreCase("TPG")){
				this.header = "Gainer";
				this.most =  "TPG";
			}
			else if(most.equalsIgnoreCase("TPL")){				
				this.header = "Loser";
				this.most = "TPL";
			}
			else if (most.equalsIgnoreCase("TSW")){
				this.header = "Swing";
				this.most = "TSW";
			}
		}
		else { //TFEX 
			this.market = "TFEX";
			if (most.equalsIgnoreCase("TVL")){
				this.header = "Active by Volume";
				this.most = "TVL";
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.top_twenty_header, container, false);
		return view;
	}

	//when add this fragment
	@SuppressWarnings("deprecation")
	public void onActivityCreated(Bundle savedInstanceState) {
		tvTopTwentyHeaderShow = (TextView) getActivity().findViewById(R.id.tvTopTwentyHeaderShow);

		tvBack = (TextView) getActivity().findViewById(R.id.tvBackToMainTopTwenty);	

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.head_content, new OtherHeader("TOP20"), "other_header");			
				fragmentTransaction.replace(R.id.loTopBody, new TopTwentyMenu(),"top20menu");	
				fragmentTransaction.commit();	
				// The empty stored mode is what makes TopTwenty show the menu instead of a ranking
				// the next time it builds its layout.
				SpUtil.setTopModeShow(Resource.context, "");
				SpUtil.setTopMarketShow(Resource.context, "");
			}
		});

		tvTopStyle = (TextView) getActivity().findViewById(R.id.btnTopStyle);	
		tvTopStyle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				// The selected state stands for heat view: a tap flips it, swaps the body under
				// the same tags TopTwenty uses and stores the new style.
				if (tvTopStyle.isSelected()) {
					tvTopStyle.setSelected(false);
					fragmentTransaction.replace(R.id.loTopBody, new TopTwentyListShow(market, most),"top20list_show");
					SpUtil.setTopStyle(Resource.context, "list");
				} else {
					tvTopStyle.setSelected(true);
					fragmentTransaction.replace(R.id.loTopBody, new TopTwentyHeatShow(market, most),"top20grid_show");
					SpUtil.setTopStyle(Resource.context, "heat");
				}
				fragmentTransaction.commit();			
			}
		});

		// The initial selected state follows the stored style, so the toggle matches the body
		// TopTwenty added.
		if (SpUtil.getTopStyle(Resource.context).equalsIgnoreCase("heat")) {
			tvTopStyle.setSelected(true);
		}
		else {
			tvTopStyle.setSelected(false);
		}

		setTopTwentyShowHeader(market + "-" + header);
		super.onActivityCreated(savedInstanceState);
	}

	public void setTopTwentyShowHeader(String header) {
		tvTopTwentyHeaderShow.setText(header);
	}
}
