/*
 * Drives the odd-lot trading header, which holds four trade-mode buttons (buy, cover, short, sale)
 * and two connection-status icons. Each button click goes through setTradeMode. It forwards a
 * numeric mode to the Oddlot fragment found under the tag "odd_lot", then highlights the matching
 * button. On setup, the buttons start on buy, and cover and short appear only for accounts allowed
 * to short. The two icons are painted from the current equity and derivative connection states by
 * the same two override methods that take later state JSON in the same form.
 */
package com.jalnotor.poemsii.fragment.OddLot;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import org.json.JSONObject;

public class OddlotHeader extends BaseRealtimeFragment {

	//UI
	private ImageView imgSLSConnect,imgCometDConnect;
	/**
	 * Static, so these two layouts are shared by every instance of the class; onDestroyView sets
	 * them back to null.
	 */
	static LinearLayout loCometdConnect,loSLSConnect;
	
		Button btnBuy;
		Button btnCover;
		Button btnShort;
		Button btnSale;
		
		/**
		 * The host activity's support fragment manager, set in onActivityCreated; setTradeMode
		 * uses it to look up the Oddlot fragment.
		 */
		FragmentManager fm;;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.oddlot_header, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		fm = getActivity().getSupportFragmentManager();
		
		// Views are looked up through the activity, not through the inflated fragment view, so
		// these ids resolve anywhere in the activity's view tree.
		imgSLSConnect =  (ImageView)getActivity().findViewById(R.id.imgSLSConnect);
		imgCometDConnect = (ImageView)getActivity().findViewById(R.id.imgCometDConnect);
		
		loCometdConnect =  (LinearLayout)getActivity().findViewById(R.id.loCometDConnect);
		loCometdConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		loSLSConnect = (LinearLayout)getActivity().findViewById(R.id.loSLSConnect);
		loSLSConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		//UI
		btnBuy = (Button)getActivity().findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			// Mode numbers are 0 buy, 1 cover, 2 short and 3 sale; setTradeMode maps each one to
			// its button highlight.
			setTradeMode(0);
			
			}
		});
		
		btnCover = (Button)getActivity().findViewById(R.id.btnCover);
		btnCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			setTradeMode(1);
				
			}
		});
		
		btnShort = (Button)getActivity().findViewById(R.id.btnShort);
		btnShort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			setTradeMode(2);
		
			}
		});
		
		btnSale = (Button)getActivity().findViewById(R.id.btnSale);
		btnSale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			setTradeMode(3);
			
			
			}
		});
		
		// Has to run after all four buttons are bound, since it sets their visibility and
		// selection.
		setDefaultSelected();
		
		try {
			
			// The state is wrapped as a short JSON text such as {State:1}, which org.json parses
			// despite the unquoted key. Both calls sit in one try, so if the equity update throws,
			// the derivative update is skipped.
			updateSETConnection("{State:" +SignalRJSClientEquity.getInstant().getsConnectionState()+"}");
			updateTFEXConnection("{State:" +SignalRJSClientDerivative.getInstant().getsConnectionState()+"}");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onActivityCreated(savedInstanceState);
	
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		loCometdConnect = null;
		loSLSConnect = null;
		super.onDestroyView();
	}
	
	

	protected void setTradeMode(int iTradeMode) {
		
		
		// The highlight changes only when the Oddlot fragment is present. A mode outside 0 to 3 is
		// still forwarded but leaves the highlight as it was.
		Oddlot oddlot = (Oddlot)fm.findFragmentByTag("odd_lot");
		if(oddlot != null){
			oddlot.setTradeUIAction(iTradeMode);
		
		
		switch (iTradeMode) {
		case 0: //buy
			btnBuy.setSelected(true);
			btnCover.setSelected(false);
			btnShort.setSelected(false);
			btnSale.setSelected(false);
			break;
			
		case 1: //cover
			btnBuy.setSelected(false);
			btnCover.setSelected(true);
			btnShort.setSelected(false);
			btnSale.setSelected(false);
			
			break;
		case 2: //short
			btnBuy.setSelected(false);
			btnCover.setSelected(false);
			btnShort.setSelected(true);
			btnSale.setSelected(false);
			
			break;
		case 3: //sale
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
	 * Cover and short are set to GONE rather than INVISIBLE, so when hidden they take no layout
	 * space.
	 */
	public void showCanShortSell(boolean canShort){
		
		if(canShort){
			btnCover.setVisibility(View.VISIBLE);
			btnShort.setVisibility(View.VISIBLE);
			
		}else{
			btnCover.setVisibility(View.GONE);
			btnShort.setVisibility(View.GONE);
			
		}
	}
	
	public void setDefaultSelected(){
		
		// Only a canShort value of "1" (any case) allows short selling. The selection then resets
		// to buy without notifying the Oddlot fragment.
		showCanShortSell(Resource.currentAccount.getCanShort().equalsIgnoreCase("1") ? true : false);

		btnBuy.setSelected(true);
		btnCover.setSelected(false);
		btnShort.setSelected(false);
		btnSale.setSelected(false);
	
	}
	
	@Override
	public void updateTFEXConnection(String data) throws Exception {
		JSONObject js = new JSONObject(data);
		int i = js.getInt("State");
		// The disconnect icon is the fallback, so any state other than 0, 1 or 2 shows as
		// disconnected; for example, {State:0} gives the reconnect icon.
		Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.sls_disconnect);
		switch (i) {
		case 0:	//reconnected
			icon = ContextCompat.getDrawable(getActivity(), R.drawable.sls_reconnect);
			break;
		case 1:	//connected
			icon = ContextCompat.getDrawable(getActivity(), R.drawable.sls_connect);
			break;
		case 2:			//disconnected
			icon = ContextCompat.getDrawable(getActivity(), R.drawable.sls_disconnect);
			break;
		}
		
		// The derivative state drives the SLS icon, while updateSETConnection below drives the
		// CometD icon.
		imgSLSConnect.setImageDrawable(icon);
	}

	@Override
	public void updateSETConnection(String data) throws Exception {

		JSONObject js = new JSONObject(data);
		int i = js.getInt("State");
		Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.cometd_disconnect);
		switch (i) {
		case 0:	//reconnected
			icon = ContextCompat.getDrawable(getActivity(), R.drawable.cometd_reconnect);
			break;
		case 1:	//connected
			icon = ContextCompat.getDrawable(getActivity(), R.drawable.cometd_connect);
			break;
		case 2:			//disconnected
			icon = ContextCompat.getDrawable(getActivity(), R.drawable.cometd_disconnect);
			break;
		}
		
		imgCometDConnect.setImageDrawable(icon);

	
	}

}
