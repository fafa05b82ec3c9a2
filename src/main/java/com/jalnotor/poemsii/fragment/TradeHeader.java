/*
 * Shows the trade mode buttons (Buy, Cover, Short, Sale) and two connection status icons for the
 * trading screen. onActivityCreated looks up the views, sets the default selection and registers a
 * broadcast receiver. Broadcasts carrying "tfex_Connection" or "set_Connection" extras are routed
 * to updateTFEXConnection or updateSETConnection, which swap the icons held in static fields.
 * onResume seeds both icons from an internet check, and onDestroyView unregisters the receiver and
 * clears the static views. Mode buttons forward their choice to the fragment tagged "Trade", and
 * tapping a status area asks Resource to restart that realtime feed.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONObject;

public class TradeHeader extends Fragment{	
	FragmentManager fm;	
	Button btnBuy , btnCover, btnShort, btnSale;
	/**
	 * Static so the static update methods can reach the icons with no instance; they hold the
	 * views from the latest onActivityCreated until onDestroyView.
	 */
	private static ImageView imgSLSConnect, imgCometDConnect;
	static LinearLayout loSLSConnect ;
	static LinearLayout loCometdConnect;
	/**
	 * Non-null only between RegisterRealtimeReceiver and onDestroyView; the null check there stops
	 * a second unregister.
	 */
	private RealtimeReceiver receiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trade_header, container, false);
		return view;
		
	}	
	@Override
	public void onResume() {
		// Seeds both icons before any broadcast arrives. TFEX takes a JSON string with a State key
		// while SET takes a plain code, so offline maps to State 2 and "0", both disconnect. Any
		// exception is printed and not rethrown, so a bad state never blocks onResume.
		try{
			if(Resource.checkInternetPresent(getActivity())){
				updateSETConnection("1");
				updateTFEXConnection("{State:1}");
			}else{				
				updateSETConnection("0");
				updateTFEXConnection("{State:2}");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are found through the activity, not the inflated view, so these ids must be in the
		// activity's current hierarchy; fm is kept for setTradeMode.
		fm = getActivity().getSupportFragmentManager();
		imgSLSConnect = (ImageView)getActivity().findViewById(R.id.imgSLSConnect);
		
		imgCometDConnect = (ImageView)getActivity().findViewById(R.id.imgCometDConnect);
		
		loCometdConnect = (LinearLayout)getActivity().findViewById(R.id.loCometDConnect);
		loCometdConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resource.reCallSETRealtime();
			}
		});
		
		loSLSConnect = (LinearLayout)getActivity().findViewById(R.id.loSLSConnect);
		loSLSConnect.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Resource.reCallTFEXRealtime();
			}
		});
		
		btnBuy = (Button)getActivity().findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				setTradeMode(0);
			}
		});
		
		btnCover = (Button)getActivity().findViewById(R.id.btnCover);
		btnCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				setTradeMode(1);
			}
		});
		
		btnShort = (Button)getActivity().findViewById(R.id.btnShort);
		btnShort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				setTradeMode(2);
			}
		});
		
		btnSale = (Button)getActivity().findViewById(R.id.btnSale);
		btnSale.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view){
				setTradeMode(3);
			}
		});
		// Must follow the four button lookups because setDefaultSelected dereferences every
		// button.
		setDefaultSelected();
		// Registered on the application context and released in onDestroyView.
		RegisterRealtimeReceiver();
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onDestroyView() {
		if(receiver != null){
			getActivity().getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
		imgSLSConnect = null;
		imgCometDConnect = null;
		loSLSConnect = null;
		loCometdConnect = null;
		super.onDestroyView();
	}
	
	/**
	 * Passes the mode to the "Trade" fragment first, and moves the selection highlight only when
	 * that fragment exists. Modes 0 to 3 select Buy, Cover, Short and Sale; any other value still
	 * reaches Trade but leaves the highlight unchanged.
	 */
	protected void setTradeMode(int mode){
		Trade t=(Trade) fm.findFragmentByTag("Trade");
		if (t != null) {
			t.setTradeUIAction(mode);
			
			switch (mode) {
			case 0:
				btnBuy.setSelected(true);
				btnCover.setSelected(false);
				btnShort.setSelected(false);
				btnSale.setSelected(false);
			break;
			case 1:
				btnBuy.setSelected(false);
				btnCover.setSelected(true);
				btnShort.setSelected(false);
				btnSale.setSelected(false);
			break;
			case 2:
				btnBuy.setSelected(false);
				btnCover.setSelected(false);
				btnShort.setSelected(true);
				btnSale.setSelected(false);
			break;
			case 3:
				btnBuy.setSelected(false);
				btnCover.setSelected(false);
				btnShort.setSelected(false);
				btnSale.setSelected(true);
			break;

			default:
			break;
			}
		}
	}
	/**
	 * GONE rather than INVISIBLE takes Cover and Short out of the layout, so Buy and Sale close
	 * the gap.
	 */
	public void showCanShortSell(boolean canShowShortSell){
		if(canShowShortSell){
			btnCover.setVisibility(View.VISIBLE);
			btnShort.setVisibility(View.VISIBLE);			
		}else{
			btnCover.setVisibility(View.GONE);
			btnShort.setVisibility(View.GONE);				
		}
	}
	/**
	 * Cover and Short stay visible only when Resource.sCanShort equals "1", ignoring case. Buy is
	 * highlighted but Trade is not told, so the Trade fragment must start in its own matching
	 * mode.
	 */
	public void setDefaultSelected(){
		showCanShortSell(Resource.sCanShort.equalsIgnoreCase("1"));
		btnBuy.setSelected(true);
		btnCover.setSelected(false);
		btnShort.setSelected(false);
		btnSale.setSelected(false);
	}
	/**
	 * Parses the JSON and maps State 0, 1 and 2 to reconnect, connect and disconnect; any other
	 * number keeps the disconnect default. For example, "{State:1}" shows sls_connect. A missing
	 * State or malformed JSON throws JSONException to the caller, and the icon is skipped once the
	 * view has been destroyed.
	 */
	public static void updateTFEXConnection(String updateString) throws Exception{
		JSONObject jsonObject =  new JSONObject(updateString);
		int iState = jsonObject.getInt("State");
		Drawable imgConnect = Resource.context.getResources().getDrawable(R.drawable.sls_disconnect);
		switch (iState) {
		 case  0: //reconnect
			 imgConnect = Resource.context.getResources().getDrawable(R.drawable.sls_reconnect);
			  break;
		 case  1://connect
			 imgConnect = Resource.context.getResources().getDrawable(R.drawable.sls_connect);
		  break;
		 case  2://disconnect
			 imgConnect = Resource.context.getResources().getDrawable(R.drawable.sls_disconnect);
		  break;
		default:
		  break;
		}
		if(imgSLSConnect != null){
			imgSLSConnect.setImageDrawable(imgConnect);
		}
	}
	/**
	 * Compares the plain code ignoring case: "1" connect, "2" reconnect, "0" and anything else
	 * disconnect. A null state throws NullPointerException to the caller.
	 */
	public static void updateSETConnection(String state) throws Exception{
		Drawable imgConnect;
		if(state.equalsIgnoreCase("1"))//connect
		 {
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.cometd_connect);
		 }
		else if(state.equalsIgnoreCase("2"))//reconnect
		 {
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.cometd_reconnect);
		  }
		else if(state.equalsIgnoreCase("0"))//disconnect
		{
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.cometd_disconnect);
		}
		else
		  {
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.cometd_disconnect);

		 }
		if(imgCometDConnect != null){
			imgCometDConnect.setImageDrawable(imgConnect);
		}
	}
	/**
	 * Both actions share one receiver. Registering on the application context keeps it alive past
	 * the fragment, so onDestroyView must unregister it.
	 */
	private void RegisterRealtimeReceiver(){
		IntentFilter iff = new IntentFilter();
		iff.addAction("SET_CONNECTION_STATUS");
		iff.addAction("TFEX_CONNECTION_STATUS");
		iff.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new RealtimeReceiver();
		getActivity().getApplicationContext().registerReceiver(receiver, iff);			
	}
	public class RealtimeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context ctx, Intent in) {		
			try {
				String responseString;
				// The TFEX extra is checked first, so an intent carrying both extras updates only
				// TFEX. An intent with no extras makes getExtras() return null; the resulting
				// exception is printed by the catch below.
				if(in.getExtras().containsKey("tfex_Connection")){
					 responseString = in.getStringExtra("tfex_Connection");
					 updateTFEXConnection(responseString);
				}else if(in.getExtras().containsKey("set_Connection")){
					responseString = in.getStringExtra("set_Connection");
					updateSETConnection(responseString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
