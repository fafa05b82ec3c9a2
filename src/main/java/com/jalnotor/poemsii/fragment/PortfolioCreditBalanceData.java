/*
 * Loads a trading account's portfolio and then its credit and trade-limit figures from the
 * gateway, and shows them in a two-page list with totals. onActivityCreated wires the views and
 * click handlers and starts GetPortfolio; only when that returns a parsable array does its
 * onPostExecute start GetTradeLimit, so the two requests always run in sequence. Both tasks share
 * the static Resource.ProgressDlg, each replacing it with its own dialog, and onDestroy cancels
 * whichever tasks exist and dismisses that dialog. The running sums for cost, market value, UPL
 * and realized P/L live in fields, so the UPL/PL header toggle can redraw the total later without
 * another request.
 */
package com.jalnotor.poemsii.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PortfolioSetAdapter;
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioCreditBalanceData extends Fragment{
	ListView lvCreditData;
	GetPortfolio getPortfolio;
	GetTradeLimit getTradelimit;
	LinearLayout loBtnSetAvialBal, loBtnSetUPLPL ;
	LinearLayout loNext, loPrevius;
	ViewFlipper vfHeader, vfTotal;
	/**
	 * Read only when the totals are first drawn, to pick UPL or realized P/L for the combined
	 * figure.
	 */
	protected boolean showUPL = true;
	/**
	 * The four sums are reset and rebuilt by ShowPortfolio, and the UPL/PL click handler reads
	 * sumUPL and sumRealized afterwards.
	 */
	double sumCostValue = 0;
	double sumMktValue = 0;
	double sumUPL = 0;
	double sumRealized = 0;
	
	TextView 	tvCreditTotalPerUPL,
				tvCreditTotalCostValue,
				tvCreditTotalMktValue,
				tvCreditTotalUPLPL,
				tvCreditCreditLmt,
				tvCreditEE,
				tvCreditPP,
				tvCreditEquity,
				tvCreditMR,
				tvCreditCash,
				tvCreditLoan,
				tvCreditCall,
				tvCreditForce,
				tvShowAccount,
				tvSetCreditDetailNoData;
	
	private TextView 	tvSetAvialBal,
						tvSetUPLPL;
	
	
	private PortfolioSetAdapter adapter;
		
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.portfolio_creditbalance_data, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Views are looked up through the activity rather than the inflated fragment view, so
		// these ids must be present in the activity's view hierarchy once this runs.
		lvCreditData = (ListView)getActivity().findViewById(R.id.lvPortSetCredit);
		loBtnSetAvialBal = (LinearLayout)getActivity().findViewById(R.id.loBtnSetAvialBal);
		loBtnSetUPLPL = (LinearLayout)getActivity().findViewById(R.id.loBtnSetUPLPL);
		loPrevius = (LinearLayout)getActivity().findViewById(R.id.loPrevPage);
		loNext = (LinearLayout)getActivity().findViewById(R.id.loNextPage);
		tvSetCreditDetailNoData = (TextView)getActivity().findViewById(R.id.tvNoData);
		tvSetAvialBal = (TextView)getActivity().findViewById(R.id.tvSetHeaderAvialBal);
		tvSetUPLPL = (TextView)getActivity().findViewById(R.id.tvSetHeaderUPLPL);
		tvCreditTotalPerUPL = (TextView)getActivity().findViewById(R.id.tvTotalPercentUPL);
		tvCreditTotalCostValue = (TextView)getActivity().findViewById(R.id.tvTotalCostValue);
		tvCreditTotalMktValue = (TextView)getActivity().findViewById(R.id.tvTotalMktValue);
		tvCreditTotalUPLPL = (TextView)getActivity().findViewById(R.id.tvTotalUPLPL);
		tvCreditCreditLmt = (TextView)getActivity().findViewById(R.id.tvCreditDataCreditLimit);
		tvCreditEE = (TextView)getActivity().findViewById(R.id.tvCreditDataEE);
		tvCreditPP = (TextView)getActivity().findViewById(R.id.tvCreditDataPP);
		tvCreditEquity = (TextView)getActivity().findViewById(R.id.tvCreditDataEquity);
		tvCreditMR = (TextView)getActivity().findViewById(R.id.tvCreditDataMR);
		tvCreditCash = (TextView)getActivity().findViewById(R.id.tvCreditDataCash);
		tvCreditLoan = (TextView)getActivity().findViewById(R.id.tvCreditDataLoan);
		tvCreditCall = (TextView)getActivity().findViewById(R.id.tvCreditDataCall);
		tvCreditForce = (TextView)getActivity().findViewById(R.id.tvCreditDataForce);
		vfHeader = (ViewFlipper)getActivity().findViewById(R.id.vfPortfolioSet);
		vfTotal = (ViewFlipper)getActivity().findViewById(R.id.vfPortfolioSetTotal);
		
		// The adapter starts empty and ShowPortfolio adds one model per portfolio row, so handlers
		// below that loop over it do nothing until data has arrived.
		adapter = new PortfolioSetAdapter(getActivity(), null);
		lvCreditData.setAdapter(adapter);
		
		
		// Flips each row's available/balance flag and sets the header label on every pass, so the
		// label ends up matching the last row's new state; with an empty list nothing changes.
		loBtnSetAvialBal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter = (PortfolioSetModel)adapter.getItem(i);
					if (tempAdapter.getShowAvial()) {
						tempAdapter.setShowAvial(false);
						tvSetAvialBal.setText("Bal");
					}else {
						tempAdapter.setShowAvial(true);
						tvSetAvialBal.setText("AvailQ");
					}
				}
				adapter.notifyDataSetChanged();
				
			}
		});
		
		// Flips each row between unrealized and realized P/L and redraws the total to match; the
		// total's colour comes from Resource.checkColor unless that equals the par colour, in
		// which case white is used. Like the handler above, the header reflects the last row's
		// state.
		loBtnSetUPLPL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter = (PortfolioSetModel)adapter.getItem(i);
					int iColor;
					if (tempAdapter.getShowUPL()) {
						tempAdapter.setShowUPL(false);
						tvSetUPLPL.setText("PL");
						tvCreditTotalUPLPL.setText(Resource.numberFormat(sumRealized));
						if (Resource.checkColor(String.valueOf(sumRealized)) != getResources().getColor(R.color.par))
							iColor = Resource.checkColor(String.valueOf(sumRealized));
						else
							iColor = getResources().getColor(R.color.white);
						tvCreditTotalUPLPL.setTextColor(iColor);
					}else {
						tempAdapter.setShowUPL(true);
						tvSetUPLPL.setText("UPL");
						tvCreditTotalUPLPL.setText(Resource.numberFormat(sumUPL));
						if (Resource.checkColor(String.valueOf(sumUPL)) != getResources().getColor(R.color.par))
							iColor = Resource.checkColor(String.valueOf(sumUPL));
						else
							iColor = getResources().getColor(R.color.white);
						tvCreditTotalUPLPL.setTextColor(iColor);
					}
				}
				adapter.notifyDataSetChanged();
				
			}
		});	
		
		// Moves every row, the header flipper and the totals flipper to their second page (child
		// 1) together, then swaps the arrows so only the previous-page arrow shows.
		loNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter = (PortfolioSetModel)adapter.getItem(i);
					tempAdapter.setShowFirstPage(false);
				}
				adapter.notifyDataSetChanged();
				vfHeader.setDisplayedChild(1);
				vfTotal.setDisplayedChild(1);
				loNext.setVisibility(View.INVISIBLE);
				loPrevius.setVisibility(View.VISIBLE);
			}
		});
		
		// Mirror of the next-page handler: every row, both flippers and the arrows go back to page
		// 0.
		loPrevius.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter = (PortfolioSetModel)adapter.getItem(i);
					tempAdapter.setShowFirstPage(true);
				}
				adapter.notifyDataSetChanged();
				vfHeader.setDisplayedChild(0);
				vfTotal.setDisplayedChild(0);
				loNext.setVisibility(View.VISIBLE);
				loPrevius.setVisibility(View.INVISIBLE);
			}
		});	
		
		try {
			// Creating the task already builds and shows the shared progress dialog, before
			// execute is called.
			getPortfolio = new GetPortfolio(getActivity());
			getPortfolio.execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// Either task may never have been created, since GetTradeLimit only starts after a
		// successful portfolio load, hence the null checks.
		if (getPortfolio != null) {
			getPortfolio.cancel(true);
		}
		if (getTradelimit != null) {
			getTradelimit.cancel(true);
		}
		// The dialog is a static shared by both tasks, so whichever one created it last is the one
		// dismissed here.
		if (Resource.ProgressDlg.isShowing()) {
			Resource.ProgressDlg.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Posts to the UI thread so it can be called from any thread; show toggles the no-data label
	 * between VISIBLE and INVISIBLE.
	 */
	private void showNoData(final boolean show) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(show)
					tvSetCreditDetailNoData.setVisibility(View.VISIBLE);
				else
					tvSetCreditDetailNoData.setVisibility(View.INVISIBLE);					
			}
		});
	}
	
	public PortfolioSetAdapter getCreditBalanceAdapter() {
		return adapter;
	}
	
	/**
	 * Fetches the portfolio in the background and hands the parsed array to ShowPortfolio on the
	 * UI thread, starting GetTradeLimit on success.
	 */
	class GetPortfolio extends AsyncTask<Object, Integer, JSONArray>{

		Context context;
		boolean thLanguage;
		
		public GetPortfolio(Context context) {
			this.context = context;
			// ProgressDialog.show displays the dialog immediately; onPreExecute shows it again,
			// which leaves it visible.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "", "Get Portfolio...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			// Cancelling the dialog cancels the task through the fragment's getPortfolio field,
			// which is assigned as soon as this constructor returns, before any cancel can happen.
			Resource.ProgressDlg.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					getPortfolio.cancel(true);
				}
			});
		}
		
		@Override
		protected void onPreExecute() {
			Resource.ProgressDlg.show();
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			// Any failure, including a null response from an offline or failed request, ends as a
			// null array. onPostExecute then hides the dialog and shows the no-data label.
			JSONArray array = null;
			try {
				String respone = null;
				respone = getPortfolio();
				array = new JSONArray(respone);
			} catch (Exception e) {
			}
			
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			//Hide Dialog
			Resource.ProgressDlg.dismiss();
			// A null result, from a network failure or from text that is not a JSON array, shows
			// the no-data label and never starts the trade-limit request.
			if (result != null) {
				try {
					// A JSONException from ShowPortfolio jumps past the trade-limit start, so the
					// credit panel stays unfilled.
					ShowPortfolio(result);		
					try {
						getTradelimit = new GetTradeLimit(getActivity());
						getTradelimit.execute();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				showNoData(true);
			}
			super.onPostExecute(result);
		}

		/**
		 * Posts fn, frontAccount and the shared base pairs as a UTF-8 form to the gateway and
		 * returns the response body. It returns null when there is no connection (after a toast),
		 * when the response has no entity, or on a protocol or I/O error.
		 */
		public String getPortfolio() {
			
			if (Resource.checkInternetPresent(getActivity())) {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("fn","STOCK_GETPORTFOLIO"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount",Resource.sFrontAccount));
					Resource.addBaseNameValuePairs(nameValuePairs);
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					
					HttpEntity resEntity = response.getEntity();
					
					if (resEntity != null) {
						String s = new String(EntityUtils.toString(resEntity));	
						Log.d("Portfolio",s);
						return s;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
	}
	
	/**
	 * Parses the first array element as an envelope with status and msg. On status 1, msg is
	 * itself a JSON string holding a "port" array; each row becomes a model added to the list, and
	 * the sums feed the totals row. Status -999 or -998 opens the confirm dialog with msg as its
	 * text; any other status shows the no-data label and msg as a toast. A "port"-less reply also
	 * shows no-data.
	 */
	public void ShowPortfolio(JSONArray port) throws JSONException {
		// Reset first so a repeated call does not add onto earlier totals.
		sumCostValue = 0;
		sumMktValue = 0;
		sumUPL = 0;
		sumRealized = 0;
		
		JSONObject jsObj = port.getJSONObject(0);
    	final int status = jsObj.getInt("status");
    	final String msg = jsObj.getString("msg");
    	
    	if (status == 1) {
			JSONObject jsObjMsg = new JSONObject(msg);
			if (jsObjMsg.has("port")) {
				JSONArray jsArrPort = jsObjMsg.getJSONArray("port");
				for (int i = 0; i < jsArrPort.length(); i++) {
					final PortfolioSetModel setModel = new PortfolioSetModel();
					final JSONObject jsData = jsArrPort.getJSONObject(i);
					String symbol = null;
					String PositionType = jsData.getString("postionType");
					int isNvdr = jsData.getInt("isNvdr");
					symbol = jsData.getString("Stock");
					// Display symbol example: Stock "PTT", isNvdr 1 and position type "Credit"
					// gives "PTT-R (C)"; an empty position type adds no suffix.
					if(isNvdr==1) symbol = symbol.trim() + "-R";
					if(!PositionType.trim().equalsIgnoreCase("")) symbol = symbol.trim() + " ("+ PositionType.substring(0, 1) + ")";
					setModel.setSymbol(symbol);
					setModel.setAvial_q(jsData.getString("onHand"));
					setModel.setBal_q(jsData.getString("sellAble"));
					setModel.setCost(jsData.getString("averagePrice"));
					setModel.setLast(jsData.getString("marketReferencePrice")); 
					setModel.setCost_value(jsData.getString("totalCost"));
					setModel.setMkt_value(jsData.getString("marketValue"));
					setModel.setUpl(jsData.getString("unrealizedPnL"));
					setModel.setPl(jsData.getString("realizedPnL"));
					
					// The sums re-read the numeric fields with getDouble, while the models keep
					// the raw strings, so a non-numeric value throws here and ends the whole
					// parse.
					sumCostValue += jsData.getDouble("totalCost");
					sumMktValue += jsData.getDouble("marketValue");
					sumUPL += jsData.getDouble("unrealizedPnL");
					sumRealized += jsData.getDouble("realizedPnL");
					
					double upl = jsData.getDouble("unrealizedPnL");
					double costvalue = jsData.getDouble("totalCost");
					Double perUPL;
					
					// Percent UPL per row: a position type starting with B (any case) gives 0;
					// otherwise zero UPL gives 0, zero cost gives 100, and else UPL×100/cost, e.g.
					// 50×100/1000 = 5.0, stored as the string "5.0".
					if(PositionType.regionMatches(true, 0, "B", 0, 1)) perUPL = 0.00 ;
					else{
						if (jsData.getDouble("unrealizedPnL")==0) perUPL=0.00 ;
						else if (costvalue==0) perUPL=100.00 ;
						else perUPL = (jsData.getDouble("unrealizedPnL")*100)/costvalue;
					}
					String sPerUPL = String.valueOf(perUPL);
					setModel.setPer_upl(sPerUPL);
					
					// Each row is added through a posted runnable, which also hides the no-data
					// label as soon as any row exists.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							adapter.add(setModel);
							adapter.notifyDataSetChanged();
							showNoData(false);
						}
					});
				}
				// Overall percent is total UPL over total cost, with zero cost giving 0: sums of
				// 150 and 2000 give 7.5.
				final Double totalUPL = sumCostValue != 0 ? (sumUPL * 100) / sumCostValue : 0 ;
				//update total price
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						tvCreditTotalPerUPL.setText(Resource.numberFormat(totalUPL)+"%");
						tvCreditTotalPerUPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(totalUPL)));
						tvCreditTotalCostValue.setText(Resource.numberFormat(sumCostValue));
						tvCreditTotalMktValue.setText(Resource.numberFormat(sumMktValue));
						if (showUPL) {
							tvCreditTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumUPL)));
							int iColor = Resource.checkColorWhichWhite(String.valueOf(sumUPL));
							tvCreditTotalUPLPL.setTextColor(iColor);
						}else {
							tvCreditTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumRealized)));
							int iColor = Resource.checkColorWhichWhite(String.valueOf(sumRealized));
							tvCreditTotalUPLPL.setTextColor(iColor);
						}
						
					}
				});
			}else {
				showNoData(true);
			}

		}else if(status == -999 || status == -998){
			createDialog(DELETE_DIALOG, msg);
		}else {
			showNoData(true);
			showToast(msg);
		}
    	
	}

	/**
	 * Same flow as GetPortfolio but for the trade-limit call; its result goes to ShowTradelimit,
	 * and it starts no further task.
	 */
	class GetTradeLimit extends AsyncTask<Object, Integer, JSONArray>{

		Context context;
		boolean thLanguage;
		
		public GetTradeLimit(Context context) {
			this.context = context;
			// Replaces the shared static dialog with a new one, so onDestroy and this task's
			// onPostExecute act on this dialog from here on.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "", "Get Trade Limit...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					getTradelimit.cancel(true);
				}
				
			});
		}
		
		@Override
		protected void onPreExecute() {
			Resource.ProgressDlg.show();
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			// Failures end as a null array, and onPostExecute then only dismisses the dialog:
			// unlike the portfolio task, no no-data label is shown.
			JSONArray array = null;
			try {
				String respone = null;
				respone = getPortfolio();
				array = new JSONArray(respone);
			} catch (Exception e) {
			}
			
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			//Hide Dialog
			Resource.ProgressDlg.dismiss();
			if (result != null) {
				try {
					ShowTradelimit(result);		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

		/**
		 * Same request as the portfolio task's method except that fn is STOCK_GETTRADELIMIT; the
		 * result and null cases are the same.
		 */
		public String getPortfolio() {
			
			if (Resource.checkInternetPresent(getActivity())) {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("fn","STOCK_GETTRADELIMIT"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount",Resource.sFrontAccount));
					Resource.addBaseNameValuePairs(nameValuePairs);
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
					HttpResponse response;
					response = client.execute(post);
					
					HttpEntity resEntity = response.getEntity();
					
					if (resEntity != null) {
						String s = new String(EntityUtils.toString(resEntity));		
						Log.d("Portfolio Tradelimit",s);
						return s;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
	}
	
	/**
	 * Only status 1 is handled; any other status, or any exception while parsing, leaves the
	 * credit labels as they were.
	 */
	public void ShowTradelimit(JSONArray tradelimit) throws JSONException {
		try {
			JSONObject jsObj = tradelimit.getJSONObject(0);
	    	int status = jsObj.getInt("status");
	    	
	    	if (status == 1) {
				JSONObject jsObjMsg = new JSONObject(jsObj.getString("msg"));
				final JSONArray jsArrTradeLimit = jsObjMsg.getJSONArray("trade");
				
				// Every element of "trade" writes to the same nine labels, so when several are
				// returned the last one posted is what stays on screen.
				for (int i = 0; i < jsArrTradeLimit.length(); i++) {
					final JSONObject jsData = jsArrTradeLimit.getJSONObject(i);
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							//Show Credit Data
							try {
								// All nine values must be numeric; the first missing or
								// non-numeric key throws and leaves the remaining labels unchanged
								// for this element.
								tvCreditCreditLmt.setText(Resource.numberFormat(jsData.getDouble("Credit_CreditLine")));
								tvCreditEE.setText(Resource.numberFormat(jsData.getDouble("Credit_ExcessEquity")));
								tvCreditPP.setText(Resource.numberFormat(jsData.getDouble("Credit_PP")));
								tvCreditEquity.setText(Resource.numberFormat(jsData.getDouble("Credit_Equity")));
								tvCreditMR.setText(Resource.numberFormat(jsData.getDouble("Credit_MR")));
								tvCreditCash.setText(Resource.numberFormat(jsData.getDouble("Credit_Cash")));
								tvCreditLoan.setText(Resource.numberFormat(jsData.getDouble("Credit_LoanAmount")));
								tvCreditCall.setText(Resource.numberFormat(jsData.getDouble("Credit_Call")));
								tvCreditForce.setText(Resource.numberFormat(jsData.getDouble("Credit_Force")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
				}
				
					
						
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected static final int DELETE_DIALOG = 0;

	/**
	 * Only DELETE_DIALOG builds a dialog, using the logout-confirm title and the server message,
	 * and it is shown under the tag "dialog".
	 */
	private void createDialog(int i,String msg){
		DialogFragment dialogFragment = null;
		switch(i){
	      case DELETE_DIALOG:
	    	  dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title,msg);
	          break;
		}
		dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
		
	}

	/**
	 * Posts the toast to the UI thread so callers on any thread can use it.
	 */
	protected void showToast(final String msg) {
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
