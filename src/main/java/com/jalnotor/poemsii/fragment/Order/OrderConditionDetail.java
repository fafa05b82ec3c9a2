/*
 * Shows up to three trigger conditions attached to one order, identified by the order number and
 * send date passed to the constructor. Once the views are bound, getOrderStatus sends a
 * STOCK_GETORDERS_CONDITION request. The reply comes back through onRequestCompleted to
 * showResult, which checks the status and hands the decoded OrderDetail array to showOrderDetail.
 * That method fills one row per condition on the UI thread. Small helper mappers turn the short
 * codes into labels such as Bid or AND, a comparison sign and a unit label.
 */
package com.jalnotor.poemsii.fragment.Order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConditionDetail extends POEMSFragment{

	/**
	 * Dialog id passed to createDialog when the server reports a session error.
	 */
	private final static int DELETE_DIALOG = 0;
	
	TextView tvSymbolCondOne;
	TextView tvSymbolCondTwo;
	TextView tvSymbolCondThree;
	
	TextView tvRefCondOne;
	TextView tvRefCondTwo;
	TextView tvRefCondThree;
	
	TextView tvTypeCondOne;
	TextView tvTypeCondTwo;
	TextView tvTypeCondThree;
	
	TextView tvValCondOne;
	TextView tvValCondTwo;
	TextView tvValCondThree;
	
	TextView tvConCondOne;
	TextView tvConCondTwo;
	TextView tvConCondThree;
	
	TextView tvSymbolAndOrOne;
	TextView tvSymbolAndOrTwo;
	/**
	 * Row containers for the three conditions and the two AND/OR separators between them.
	 * showOrderDetail makes rows two and three and the separators visible according to the
	 * condition count.
	 */
	LinearLayout loOrderCondOne,loOrderCondTwo,loOrderCondThree,loOrderCondAndOrOne,loOrderCondAndOrTwo;
	
	private String orderNo;
	private String sendDate;
	
	/**
	 * Both values are only stored here; getOrderStatus later sends them as sendDate and orderNo.
	 */
	public OrderConditionDetail(String sdate,String ono ) {
		
		sendDate = sdate;
		orderNo= ono;
		
	}
	
	@Override
	public void onDestroy() {
	
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.orderstatus_cond_detail, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		tvSymbolCondOne = (TextView) getActivity().findViewById(R.id.tvSymbolCondOne);
		tvSymbolCondTwo = (TextView) getActivity().findViewById(R.id.tvSymbolCondTwo);
		tvSymbolCondThree = (TextView) getActivity().findViewById(R.id.tvSymbolCondThree);
		
		tvRefCondOne= (TextView) getActivity().findViewById(R.id.tvRefCondOne);
		tvRefCondTwo = (TextView) getActivity().findViewById(R.id.tvRefCondTwo);
		tvRefCondThree = (TextView) getActivity().findViewById(R.id.tvRefCondThree);
		
		tvTypeCondOne= (TextView) getActivity().findViewById(R.id.tvTypeCondOne);
		tvTypeCondTwo = (TextView) getActivity().findViewById(R.id.tvTypeCondTwo);
		tvTypeCondThree= (TextView) getActivity().findViewById(R.id.tvTypeCondThree);

		tvValCondOne = (TextView) getActivity().findViewById(R.id.tvValCondOne);
		tvValCondTwo = (TextView) getActivity().findViewById(R.id.tvValCondTwo);
		tvValCondThree = (TextView) getActivity().findViewById(R.id.tvValCondThree);
		
		tvConCondOne = (TextView) getActivity().findViewById(R.id.tvConCondOne);
		tvConCondTwo  = (TextView) getActivity().findViewById(R.id.tvConCondTwo);
		tvConCondThree = (TextView) getActivity().findViewById(R.id.tvConCondThree);
		
		tvSymbolAndOrOne= (TextView) getActivity().findViewById(R.id.tvSymbolAndOrOne);
		tvSymbolAndOrTwo = (TextView) getActivity().findViewById(R.id.tvSymbolAndOrTwo);
		
		loOrderCondOne =  (LinearLayout) getActivity().findViewById(R.id.loOrderCondOne);
		loOrderCondTwo=  (LinearLayout) getActivity().findViewById(R.id.loOrderCondTwo);
		loOrderCondThree =  (LinearLayout) getActivity().findViewById(R.id.loOrderCondThree);
		loOrderCondAndOrOne =  (LinearLayout) getActivity().findViewById(R.id.loOrderCondAndOrOne);
		loOrderCondAndOrTwo =  (LinearLayout) getActivity().findViewById(R.id.loOrderCondAndOrTwo);
		// Called only after every view lookup, so the reply handler finds all the fields bound.
		getOrderStatus();

		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onRequestStart(RequestType type) {
		super.onRequestStart(type);
	}
	
	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}
	
	@Override
	public void onRequestFailed(RequestType type) {
		// The toast text is the request type's message followed directly by "Failed".
		Resource.showToast(Resource.requestMessage.getRequestMessage(type)+"Failed");
	}
	
	@Override
	public void onRequestCompleted(RequestType type, String strResponse) {
		try {

			// Only ORDER_CONDITION replies are handled, and any exception raised while parsing or
			// displaying one is swallowed here.
			switch (type) {
			case ORDER_CONDITION:
				
				showResult(strResponse);
		
				break;
			}

		} catch (Exception ex) {
		}

	}
	
	protected void showResult(String strResponse) {
		JSONArray responseInfoJSON;
		int status;
		String msg;
		
		try {
			
			 // The reply is a JSON array whose first element carries status and msg. On success,
			 // msg is itself JSON text that holds the OrderDetail array.
			 responseInfoJSON = new JSONArray(strResponse);
			 
			 status = responseInfoJSON.getJSONObject(0).getInt("status");
			 msg = responseInfoJSON.getJSONObject(0).getString("msg");
			 if(status == 1){
				 
				 // An empty msg on success leaves the screen untouched.
				 if(!msg.equalsIgnoreCase("")){
				 showOrderDetail(new JSONObject(msg).getJSONArray("OrderDetail"));
				 }
				 
			 }else if (status == -999 ||status == -998){	// session error
				 // Both session codes open the same dialog, showing the server's msg.
				 createDialog(DELETE_DIALOG, msg);
			 }else{
				 showToast(msg);
			 }
				 		 
		 } catch (JSONException e) {
      
       }

	
     }
    
	 private void getOrderStatus() {
		 
		// Without connectivity no request is sent, and the fields keep their layout defaults.
		if (Resource.checkInternetPresent(getActivity())) {

			try {
	
				HashMap<String, String> reqContentValue = new HashMap<String, String>();
				reqContentValue.put("fn", "STOCK_GETORDERS_CONDITION");
				reqContentValue.put("frontAccount",Resource.currentAccount.getsFrontAccount());
				reqContentValue.put("orderNo", this.orderNo );
				reqContentValue.put("sendDate", this.sendDate);
				
				// Adds the shared base fields and the ticket to the same map, after the
				// call-specific keys.
				Resource.addBaseContentValueWithTicket(reqContentValue);			
								
				// Tagged ORDER_CONDITION so the reply is routed to showResult through
				// onRequestCompleted.
				callRequest(reqContentValue, RequestType.ORDER_CONDITION, Resource.poemsEnv.getkGateWay_URL());
	
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Resource.showToast("Please check your internet signal");
		}

	 }
	
	public void showOrderDetail(final JSONArray jsOrderDetailObj){
		// View updates are posted to the UI thread, so this can be called from whichever thread
		// delivers the reply.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					// Only the first object of the array is read. Count decides how many numbered
					// field groups (suffix 1 to 3) are filled.
					JSONObject jsOrderDetail = jsOrderDetailObj.getJSONObject(0);
					int iCount = jsOrderDetail.getInt("Count");
					String sCond ="";
					// Row one is filled whenever Count is at least 1, but its container's
					// visibility is not changed here.
					if(iCount >= 1){
						tvSymbolCondOne.setText(jsOrderDetail.getString("StopSec1"));
						
						// Example: StopCond1 "L" with StopSign1 "1" gives "Last ≥".
						sCond = getConditionType(jsOrderDetail.getString("StopCond1"))+getConditionSign(jsOrderDetail.getString("StopSign1"));
						
						tvTypeCondOne.setText(sCond);
						tvValCondOne.setText(conditionPriorWithValue(jsOrderDetail.getString("StopSec1"),jsOrderDetail.getString("StopType1"), jsOrderDetail.getString("StopValue1")));
						tvConCondOne.setText(getConditionValue(jsOrderDetail.getString("StopType1")));
						tvRefCondOne.setText(jsOrderDetail.getString("RefValue1"));
					}
					
					if(iCount >= 2){
						loOrderCondTwo.setVisibility(View.VISIBLE);
						loOrderCondAndOrOne.setVisibility(View.VISIBLE);
						
						// Both separators take their text from the same StopOper field, so a
						// three-condition order shows the same operator twice.
						tvSymbolAndOrOne.setText(getConditionOper(jsOrderDetail.getString("StopOper")));
						tvSymbolCondTwo.setText(jsOrderDetail.getString("StopSec2"));
						
						sCond = getConditionType(jsOrderDetail.getString("StopCond2"))+getConditionSign(jsOrderDetail.getString("StopSign2"));

						tvTypeCondTwo.setText(sCond);
						tvValCondTwo.setText(conditionPriorWithValue(jsOrderDetail.getString("StopSec2"),jsOrderDetail.getString("StopType2"), jsOrderDetail.getString("StopValue2")));
						tvConCondTwo.setText(getConditionValue(jsOrderDetail.getString("StopType2")));
						tvRefCondTwo.setText(jsOrderDetail.getString("RefValue2"));
						
					}
					
					if(iCount >= 3){
						loOrderCondThree.setVisibility(View.VISIBLE);
						loOrderCondAndOrTwo.setVisibility(View.VISIBLE);
						
						
						tvSymbolAndOrTwo.setText(getConditionOper(jsOrderDetail.getString("StopOper")));
						tvSymbolCondThree.setText(jsOrderDetail.getString("StopSec3"));
						
						sCond = getConditionType(jsOrderDetail.getString("StopCond3"))+getConditionSign(jsOrderDetail.getString("StopSign3"));

						tvTypeCondThree.setText(sCond);
						tvValCondThree.setText(conditionPriorWithValue(jsOrderDetail.getString("StopSec3"),jsOrderDetail.getString("StopType3"), jsOrderDetail.getString("StopValue3")));
						tvConCondThree.setText(getConditionValue(jsOrderDetail.getString("StopType3")));
						tvRefCondThree.setText(jsOrderDetail.getString("RefValue3"));
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Any code not listed, including "I" and an empty string, falls through to Index.
	 */
	private String getConditionType(String sCondType){
		String sResult ="";
		// b=Bid,o=Offer,l=Last,h=High,w=Low,a=Average,i=Index
		
		if(sCondType.equalsIgnoreCase("B")){
			sResult = "Bid";
		}else if(sCondType.equalsIgnoreCase("O")){
			sResult = "Offer";
		}else if(sCondType.equalsIgnoreCase("L")){
			sResult = "Last";
		}else if(sCondType.equalsIgnoreCase("H")){
			sResult = "High";
		}else if(sCondType.equalsIgnoreCase("W")){
			sResult = "Low";
		}else if(sCondType.equalsIgnoreCase("A")){
			sResult = "Avg";
		}else{
			sResult = "Index";
		}
		
		return sResult;
	}
	
	/**
	 * Only "A" (any case) gives AND; every other value, including an empty one, gives OR.
	 */
	private String getConditionOper(String Oper){
		String sResult = "";
		if(Oper.equalsIgnoreCase("A")){
			sResult = "AND";
		}else{
			sResult = "OR";
		}
		return sResult;
	}

	private String getConditionSign(String sign){
		String sResult = "";
		// The leading space separates the sign from the type label it is appended to; "1" gives
		// greater-or-equal, and anything else gives less-or-equal.
		if(sign.equalsIgnoreCase("1")){
			sResult = " \u2265"; 
		}else{
			sResult = " \u2264"; 
		}
		return sResult;
	}
	

	private String getConditionValue(String sCondValueType,String sCondSymbol){
		String sResult = "";
		// 1=Price 2 Prior % 3=Prior Price;
		if(sCondValueType.equalsIgnoreCase("1")){ // Price
			sResult = sCondSymbol + " (Price) "; 
		}else if(sCondValueType.equalsIgnoreCase("2")){ // Prior %
			sResult = sCondSymbol + " (%) "; 
		}else if(sCondValueType.equalsIgnoreCase("3")){ // Prior Price
			sResult = sCondSymbol + " (Prior) ";
		}else{
			sResult = sCondSymbol + " (% Prior) "; 
		}
		return sResult;

	}
	/**
	 * Maps the StopType code to a bracketed unit label: 1 Price, 2 percent, 3 Prior, 4 percent of
	 * prior. Any other code gives an empty label.
	 */
	private String getConditionValue(String sCondValueType){
		String sResult = "";
		// 1=Price 2 Prior % 3=Prior Price;
		if(sCondValueType.equalsIgnoreCase("1")){ // Price
			sResult =  "(Price)"+sResult; 
		}else if(sCondValueType.equalsIgnoreCase("2")){ // Prior %
			sResult = "(%) "+sResult; 
		}else if(sCondValueType.equalsIgnoreCase("3")){ // Prior Price
			sResult = "(Prior) "+sResult;
		}else if(sCondValueType.equalsIgnoreCase("4")){
			sResult = "(% Prior) "+sResult; 
		}else {
			sResult = "";
		}
		return sResult;

	}
	/**
	 * For type 3 with a value of exactly "", "0" or "0.00", shows the symbol's prior price from
	 * the cached quote model instead. For example, type 3 with "0" shows getPrior() for the
	 * StopSec symbol, while "0.0" is returned unchanged.
	 */
	private String conditionPriorWithValue(String sSymbol,String sCoType,String sValue){
		if(sCoType.equalsIgnoreCase("3") && (sValue.equalsIgnoreCase("") || sValue.equalsIgnoreCase("0") || sValue.equalsIgnoreCase("0.00"))){
			return Resource.hQuoteInfoModel.get(sSymbol).getPrior();
		}
		return sValue;
	}
	
}
