/*
 * Container fragment for the top-20 screen that fills its layout from stored choices once the
 * activity is ready. It reads the stored mode and market through SpUtil. An empty mode adds
 * TopTwentyMenu; otherwise it adds a TopTwentyHeader plus a list or heat-map body chosen by the
 * stored style. The work is posted to a Handler and cancelled in onPause if it has not yet run.
 * onResume relaunches the app when session values in Resource are missing.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

public class TopTwenty extends Fragment {
	private String most;
	private String market;
	private Runnable runPager;
	private final Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.top_twenty, container, false);
		return view;
	}

	//when add this fragment
	public void onActivityCreated(Bundle savedInstanceState) {	

		most = SpUtil.getTopModeShow(Resource.context);
		market = SpUtil.getTopMarketShow(Resource.context);

		// Posting defers the transaction until after onActivityCreated returns; both branches add
		// rather than replace, into R.id.head_content and R.id.loTopBody.
		runPager = new Runnable(){
			@Override
			public void run() {
				if ("".equals(most)){
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					topTwentyMenu(fragmentTransaction);			
					fragmentTransaction.commit();
				}
				else{
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					topTwentyShowHeader(fragmentTransaction, market, most);
					topTwentyShowMostData(fragmentTransaction, market, most);
					fragmentTransaction.commit();
				}
			}
		};
		handler.post(runPager);

		super.onActivityCreated(savedInstanceState);
	}

	//when we leave this fragment
	@Override
	public void onPause() {
		handler.removeCallbacks(runPager);
		super.onPause();
	}

	@Override
	public void onResume() {
		// If any of the four connection values is null, the app starts its own launch activity
		// with a cleared task, finishes this activity and ends the process with code 2, so
		// super.onResume is not reached in that case.
		if (Resource.GatewayURL == null || Resource.token == null || Resource.cometURL == null || Resource.SLSServerURL == null) {
			Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			getActivity().finish();
			System.exit(2);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	private void topTwentyShowHeader(FragmentTransaction fragmentTransaction, String market, String most) {		
		fragmentTransaction.add(R.id.head_content, new TopTwentyHeader(market, most), "top20_header");
	}

	public void topTwentyMenu(FragmentTransaction fragmentTransaction) {		
		fragmentTransaction.add(R.id.loTopBody, new TopTwentyMenu(),"top20menu");
	}



	public void topTwentyShowMostData(FragmentTransaction fragmentTransaction, String market, String most) {	
		Log.d("Top Sytle" , SpUtil.getTopStyle(Resource.context));

		// Any stored style other than heat, ignoring case, gives the list view.
		if (SpUtil.getTopStyle(Resource.context).equalsIgnoreCase("heat")){
			fragmentTransaction.add(R.id.loTopBody, new TopTwentyHeatShow(market, most), "top20grid_show");
		}else{
			fragmentTransaction.add(R.id.loTopBody, new TopTwentyListShow(market, most), "top20list_show");
		}

	}

}
