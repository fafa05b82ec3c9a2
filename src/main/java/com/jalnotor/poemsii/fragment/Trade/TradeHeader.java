/*
 * Renders a trade header with four trade-mode buttons and two connection-status icons, and
 * forwards the chosen mode to the Trade fragment. A button click stores a mode number in iTrade
 * and passes it to setTradeMode. setTradeMode finds the Trade fragment by tag, hands it the mode,
 * and marks only the matching button as selected. updateSETConnection and updateTFEXConnection
 * each parse a JSON object with an integer State and swap one icon's drawable; onActivityCreated
 * seeds both icons from the equity and derivative client singletons. Views and fm are assigned in
 * onActivityCreated, so the other methods depend on it having run first.
 */
package com.jalnotor.poemsii.fragment.Trade;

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

public class TradeHeader extends BaseRealtimeFragment {


	/**
	 * These view fields belong to this instance and are set in onActivityCreated.
	 */
	private ImageView imgCometDConnect;
	private ImageView imgSLSConnect;
	LinearLayout loCometdConnect;
	LinearLayout loSLSConnect;
	/**
	 * Set from the activity's support FragmentManager in onActivityCreated; setTradeMode uses it
	 * to look up the Trade fragment, and it is null before then.
	 */
	FragmentManager fm;
	/**
	 * showCanShortSell resets this to 0, and setDefaultSelected reapplies whatever value it holds.
	 */
	int iTrade = 0;/*0=Buy,1=Cover,2=Short,3=Sale*/
	
	Button btnBuy;
	Button btnCover;
	Button btnShort;
	Button btnSale;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself;
		// container only supplies layout parameters.
		View v = inflater.inflate(R.layout.trade_header, container,
				false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fm =getActivity().getSupportFragmentManager();
		
		// These lookups search the whole activity hierarchy, not just this fragment's view, and
		// findViewById returns the first view with a matching id.
		imgSLSConnect = (ImageView)this.getActivity().findViewById(R.id.imgSLSConnect);
		imgCometDConnect = (ImageView)this.getActivity().findViewById(R.id.imgCometDConnect);		
		loCometdConnect = (LinearLayout)this.getActivity().findViewById(R.id.loCometDConnect);
		loCometdConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
			
		});
		loSLSConnect = (LinearLayout)this.getActivity().findViewById(R.id.loSLSConnect);
		loSLSConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		btnBuy = (Button)this.getActivity().findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The mode is stored before it is applied so that a later setDefaultSelected can
				// reapply the same choice.
				iTrade =0;
				setTradeMode(iTrade);
			}
		});
		
		
		btnCover = (Button)this.getActivity().findViewById(R.id.btnCover);
		btnCover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				iTrade =1;
				setTradeMode(iTrade);
			}
		});
		
		btnShort = (Button)this.getActivity().findViewById(R.id.btnShort);
		btnShort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				iTrade =2;
				setTradeMode(iTrade);
			}
		});
		
		btnSale = (Button)this.getActivity().findViewById(R.id.btnSale);
		btnSale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				iTrade =3;
				setTradeMode(iTrade);
			}
		});
		
		
		
		// Each state is wrapped as JSON such as {State:1}, which org.json accepts with an unquoted
		// key; 1 then shows the connect icon. If the first call throws, the second is skipped.
		try{
			updateSETConnection("{State:"+SignalRJSClientEquity.getInstant().getsConnectionState()+"}");
			updateTFEXConnection("{State:"+SignalRJSClientDerivative.getInstant().getsConnectionState()+"}");
		}
		catch(Exception e){e.printStackTrace();}
		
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
	
	public void setTradeMode(int iMode){
		// If no fragment carries this tag, the method does nothing: Trade is not told and no
		// button selection changes.
		Trade trade = (Trade)fm.findFragmentByTag("com/jalnotor/poemsii/fragment/Trade");
		if(trade!=null){
			trade.setTradeUIAction(iMode);
			// Values outside 0 to 3 still reach setTradeUIAction but leave every button's selected
			// state as it was.
			switch(iMode){
			case 3:
				// Exceptions here are swallowed, for example a NullPointerException when the
				// buttons have not been looked up yet.
				try{
				btnBuy.setSelected(false);
				btnCover.setSelected(false);
				btnShort.setSelected(false);
				btnSale.setSelected(true);
				}
				catch(Exception e){}
				break;
			case 2:
				try{
				btnBuy.setSelected(false);
				btnCover.setSelected(false);
				btnShort.setSelected(true);
				btnSale.setSelected(false);
				}catch(Exception e){}
				break;
			case 1:
				try{
				btnBuy.setSelected(false);
				btnCover.setSelected(true);
				btnShort.setSelected(false);
				btnSale.setSelected(false);
				}catch(Exception e){}
				break;
			case 0:
				try{
				btnBuy.setSelected(true);
				btnCover.setSelected(false);
				btnShort.setSelected(false);
				btnSale.setSelected(false);
				}catch(Exception e){}
				break;
			}
		}
	}
	
	/**
	 * Hiding resets iTrade to 0 but does not change the selection or notify Trade. With a CanShort
	 * of "0", setDefaultSelected hides both buttons and then calls setTradeMode(0), which selects
	 * Buy.
	 */
	public void showCanShortSell(boolean isShow){
		if(isShow){
			btnCover.setVisibility(View.VISIBLE);
			btnShort.setVisibility(View.VISIBLE);
		}else{
			btnCover.setVisibility(View.GONE);
			btnShort.setVisibility(View.GONE);
			iTrade =0;
		}
	}
	@Override
	public void updateTFEXConnection(String data)throws Exception{
		
		JSONObject jRea = new JSONObject(data);
		int st = jRea.getInt("State");
		// The disconnect drawable is the default, so a State outside 0 to 2 (for example 5) shows
		// disconnected. getInt throws JSONException if State is missing or not numeric.
		Drawable draw = ContextCompat.getDrawable(getActivity(),R.drawable.sls_disconnect);
		switch(st){
		case 0:
			draw = ContextCompat.getDrawable(getActivity(),R.drawable.sls_reconnect);
			break;
		case 1:
			draw = ContextCompat.getDrawable(getActivity(),R.drawable.sls_connect);
			break;
		case 2:
			draw = ContextCompat.getDrawable(getActivity(),R.drawable.sls_disconnect);
			break;
		}
		
		imgSLSConnect.setImageDrawable(draw);
	}
	
	@Override
	public void updateSETConnection(String data) throws Exception{
		
		JSONObject jRea = new JSONObject(data);
		int st = jRea.getInt("State");
		// Uses the same State mapping as updateTFEXConnection, but with the cometd drawables and
		// the imgCometDConnect icon.
		Drawable draw = ContextCompat.getDrawable(getActivity(),R.drawable.cometd_disconnect);
		switch(st){
		case 0:
			draw = ContextCompat.getDrawable(getActivity(),R.drawable.cometd_reconnect);
			break;
		case 1:
			draw = ContextCompat.getDrawable(getActivity(),R.drawable.cometd_connect);
			break;
		case 2:
			draw = ContextCompat.getDrawable(getActivity(),R.drawable.cometd_disconnect);
			break;
		}		
		imgCometDConnect.setImageDrawable(draw);
	}
	
	/**
	 * The short-sell visibility is set before the stored mode is applied. A CanShort value of "1"
	 * in any letter case shows Cover and Short.
	 */
	public void setDefaultSelected(){
		showCanShortSell(Resource.currentAccount.getCanShort().equalsIgnoreCase("1"));
		setTradeMode(iTrade);
	}
}
