/*
 * Fetches the account's trade-limit figure and shows it with a label that depends on account type.
 * Each onResume picks the gateway function name and label text from the current account's type
 * name, then posts a TRADE_LIMIT request. onRequestCompleted parses the response array, and
 * ShowTradelimit writes the formatted number into tvTradeLimit. The function name is held in
 * fnTradeLimit between those steps, so setFnGetTradeLimitAndLabel must run before getTradelimit.
 */
package com.jalnotor.poemsii.fragment.Trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeLimits extends POEMSFragment {

	TextView tvLabelTradeLimit;
	TextView tvTradeLimit;
	/**
	 * Null until an account type matches; an unmatched type keeps the previous value, and the
	 * request is still sent with it.
	 */
	private String fnTradeLimit;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.trade_show_trade_limits,
				container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Looked up through the activity here, before onResume first writes to them.
		tvLabelTradeLimit = (TextView)getActivity().findViewById(R.id.tvLabelTradeLimit);
		tvTradeLimit = (TextView)getActivity().findViewById(R.id.tvTradeLimit);
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Order matters: the function name and label must be set before the request that reads
		// fnTradeLimit.
		setFnGetTradeLimitAndLabel(Resource.currentAccount.getsAcctTypeName());
		getTradelimit();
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
		// This metric is logged for every completed request except a trade limit request.
		if (requestType != RequestType.TRADE_LIMIT)
			Resource.onKeyMetric("OrderSucess", "trade_page", "trade_order_success", Resource.currentAccount.getLoginName());
		switch (requestType) {
		// A response that fails to parse is only printed, and the previously shown limit stays.
		case TRADE_LIMIT: try{
							ShowTradelimit(new JSONArray(response));
		}catch (JSONException e) {
			e.printStackTrace();
		}
			break;
		}
	}

	@Override
	public void onRequestFailed(RequestType requestType) {
		// Counted for every failed request, including trade-limit requests.
		Resource.onKeyMetric("OrderError", "trade_page", "trade_order_error", Resource.currentAccount.getLoginName());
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

	protected void setFnGetTradeLimitAndLabel(String acctTypeName) {
        try {
            // A null or empty type name leaves both label and function unchanged. Matching ignores
            // case, so "CASH" behaves like "Cash".
            if (acctTypeName != null && !acctTypeName.equalsIgnoreCase("")) {

                if (acctTypeName.equalsIgnoreCase("Cash") || acctTypeName.equalsIgnoreCase("Prepaid")) {
                    tvLabelTradeLimit.setText("Trade Limit");
                    fnTradeLimit = "STOCK_GETTRADELIMIT";
                } else if (acctTypeName.equalsIgnoreCase("Credit Balance")) {
                    tvLabelTradeLimit.setText("PP");
                    fnTradeLimit = "STOCK_GETTRADELIMIT";
                } else if (acctTypeName.equalsIgnoreCase("Derivatives")) {
                    tvLabelTradeLimit.setText("EE");
                    fnTradeLimit = "DERIVATIVES_GETCUSTINFO";
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
	
	public void getTradelimit() {
		// When offline, a toast is shown and no request is sent.
		if (Resource.checkInternetPresent(getActivity())) {
			HashMap<String, String> http = new HashMap<>();

			try {
				http.put("fn", fnTradeLimit);
				http.put("frontAccount", Resource.currentAccount.getsFrontAccount());
				Resource.addBaseContentValueWithTicket(http);
				callRequest(http, RequestType.TRADE_LIMIT, Resource.poemsEnv.getkGateWay_URL());

			} catch (Exception ex) {
			}

		} else {
			Resource.showToast("Please check your internet signal");
		}
	}
	
	public void ShowTradelimit(JSONArray json) throws JSONException{
    	if(json!=null)
    	{		
    		
    		// Only the first array element is read; an empty array makes getJSONObject(0) throw,
    		// and the caller prints the exception.
    		JSONObject jsons = json.getJSONObject(0);		
    		if(jsons.getInt("status")==1){
    			// The msg field holds JSON as a string, so it is parsed a second time.
    			JSONObject data = new JSONObject(jsons.getString("msg"));
    			JSONArray tradeL;
    			// The array name depends on the account type name, while the field read below
    			// depends on the separate account type code.
    			if(Resource.currentAccount.getsAcctTypeName().equalsIgnoreCase("Derivatives")){
    				tradeL = data.getJSONArray("CustomerInfo");
    				
    			}else{
    				tradeL = data.getJSONArray("trade");
    			}
    			// Each element overwrites tvTradeLimit, so the last element's value is the one
    			// shown.
    			for(int i=0; i<tradeL.length(); i++)
    			{
    				JSONObject tradel = tradeL.getJSONObject(i);
    				
    				if(Resource.currentAccount.getsAcctType().equalsIgnoreCase("1")){
    					tvTradeLimit.setText(Resource.numberFormat(tradel.getString("Cash_CreditBalance")));
    				}else if(Resource.currentAccount.getsAcctType().equalsIgnoreCase("6")){
    					
    					String tl = tradel.getString("Credit_PP");
    					tvTradeLimit.setText(Resource.numberFormat(tl));
    				}else if(Resource.currentAccount.getsAcctType().equalsIgnoreCase("7")){
    					tvTradeLimit.setText(Resource.numberFormat(tradel.getString("Pre_CreditBalance")));
    				}else{
    					// Any other type code reads EE, falling back to "0" when the key is
    					// absent.
    					tvTradeLimit.setText(Resource.numberFormat((tradel.has("EE"))?tradel.getString("EE"):"0"));
    				}
    			}
    		}
    	}else{
    		// A null array clears the text; a status other than 1 leaves it unchanged.
    		tvTradeLimit.setText("");
    	}
    }

}
