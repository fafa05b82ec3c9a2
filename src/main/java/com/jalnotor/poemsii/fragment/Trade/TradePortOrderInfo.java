/*
 * Shows the on-hand quantity for the quoted symbol and sets whether the cover/short working-orders
 * row is visible. On each resume it sends a position request and an orders request, built from the
 * inherited actQuoteInfoModel and the current account, then sets that row's visibility from the
 * account's CanShort flag. Responses are routed by RequestType in onRequestCompleted: position
 * data goes to ShowPortfolio, which writes OnHand into tvPortAvailQ, and order data is parsed and
 * passed to ShowOrderInfo. Views are looked up in onActivityCreated, which must run before
 * onResume uses them.
 */
package com.jalnotor.poemsii.fragment.Trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradePortOrderInfo extends POEMSFragment{
	
	private TextView tvPortAvailQ;
    private TextView tvPortCost;
    private TextView tvOrdBuy;
    private TextView tvOrdSell;
    private TextView tvOrdBuyLb;
    private TextView tvOrdSellLb;
    private TextView tvOrdCover;
    private LinearLayout loWorkingOrdCH;
    private TextView tvOrdShort;
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.trade_show_port_order_info,
				container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Lookups go through the activity hierarchy and return the first view with each id.
		tvPortAvailQ = (TextView)getActivity().findViewById(R.id.tradeAvail);
        tvOrdBuy = (TextView)getActivity().findViewById(R.id.tvBuyLongLb);
        tvPortCost = (TextView)getActivity().findViewById(R.id.tradeCost);
        tvOrdSell = (TextView)getActivity().findViewById(R.id.tvSellShortLb);
        
        tvOrdBuy = (TextView)getActivity().findViewById(R.id.tvOrdBuy);
        tvOrdSell = (TextView)getActivity().findViewById(R.id.tvOrdSell);
        loWorkingOrdCH = (LinearLayout)getActivity().findViewById(R.id.loWorkingOrdCH);
        tvOrdShort = (TextView)getActivity().findViewById(R.id.tvOrdShort);
        tvOrdCover = (TextView)getActivity().findViewById(R.id.tvOrdCover);
        
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests are sent one after the other; their responses are told apart by
		// RequestType, not by arrival order.
		getPortInfo();
		getOrderInfo();
		showWorkingOrdCH();
	}

	@Override
	public void onRequestStart(RequestType requestType) {
		super.onRequestStart(requestType);
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	@Override
	public void onRequestCompleted(RequestType requestType, String response) {
		switch (requestType) {
		case PORTFOLIO_EQUITY:
		// Both portfolio request types share one parsing path.
		case PORTFOLIO_DERIVATIVE:try {
			ShowPortfolio(new JSONObject(response));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			break;
		case ORDERSTATUS:
			try {
				ShowOrderInfo(new JSONArray(response));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
	}

	@Override
	public void onRequestFailed(RequestType requestType) {
		super.onRequestFailed(requestType);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	private void getPortInfo() {
		if(Resource.checkInternetPresent(getActivity())){
			HashMap<String, String> http = new HashMap<>();
			try{
				// The symbol comes from actQuoteInfoModel, inherited from POEMSFragment, so it
				// must be set before this fragment resumes.
				http.put("Symbol", actQuoteInfoModel.getSymbol());
	            http.put("UserID", Resource.userModel.getLogin());
	            http.put("UserType", Resource.userModel.getValid());
	            http.put("AccountNumber", Resource.currentAccount.getsFrontAccount());
	            http.put("appSource",Resource.poemsEnv.getAppSource());
				Resource.addBaseContentValueWithTicket(http);
				
				// isSet selects the equity endpoint, otherwise the derivative one. Either request
				// is tagged PORTFOLIO_EQUITY, so both responses use the same case above.
				String eqURL = (actQuoteInfoModel.isSet())?Resource.poemsEnv.getZeusEquity_URL()+"/api/Order/TicketGetPosition":
					Resource.poemsEnv.getZeusDerivatives_URL()+"/api/OrderDerivative/TicketGetPosition";
				
				callRequest(http, RequestType.PORTFOLIO_EQUITY, eqURL);
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			Resource.showToast("Please check your internet signal");
		}
	}
    
    private void getOrderInfo() {
		if(Resource.checkInternetPresent(getActivity())){
			HashMap<String, String> http = new HashMap<>();
			try{
				http.put("frontAccount",Resource.currentAccount.getsFrontAccount());
			    http.put("Symbol",actQuoteInfoModel.getSymbol());
			    // Only "1", in any letter case, selects the stock function; any other value
			    // selects the derivative function. A null value throws, which is printed, and no
			    // request is sent.
			    if(Resource.currentAccount.getIsStock().equalsIgnoreCase("1")){
			    	http.put("fn", "STOCK_GETORDERS");
			    	// These keys are sent with empty values rather than left out.
			    	http.put("m", "");
			    }else{
			    	 http.put("fn", "DERIVATIVES_GETORDERS");
			         http.put("startOrdNo", "");
			         http.put("orderStatus", "");
			    }
				Resource.addBaseContentValueWithTicket(http);
				callRequest(http, RequestType.ORDERSTATUS, Resource.poemsEnv.getkGateWay_URL());
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			Resource.showToast("Please check your internet signal");
		}
	}
    private void ShowPortfolio(JSONObject json)
    {
       
    	try
        { 
            try
            {	
                // A Status of 1 means success; any other value shows the response's Error text as
                // a toast.
                if (json.getInt("Status")==1)
                {                	
                	JSONArray portfolio = json.getJSONArray("Value");
    				if(portfolio.length()!=0){
    					// Each element overwrites the on-hand text, so the last position listed is
    					// shown; an empty array leaves the text unchanged.
    					for(int i=0; i<portfolio.length(); i++)
    					{
    						PortfolioSetModel qm = new PortfolioSetModel();
    						JSONObject portfol = portfolio.getJSONObject(i);
    						
    						tvPortAvailQ.setText(portfol.getString("OnHand"));
    					}
    				}  
                }
                else
                {
                	
                	showToast(json.getString("Error"));
                }
                
            }
            catch (Exception dex)
            {
            }
        }
        catch (Exception ex)
        {
        }
    }
    
    private void ShowOrderInfo(JSONArray txn)
    {
    }
    
    private void showWorkingOrdCH(){
    	// Follows the same rule as the trade header's Cover and Short buttons: "1" in any case
    	// shows the row, and any other value hides it.
    	if(Resource.currentAccount.getCanShort().equalsIgnoreCase("1")){
    		loWorkingOrdCH.setVisibility(View.VISIBLE);
    	}else{
    		loWorkingOrdCH.setVisibility(View.GONE);
    	}
    }

}
