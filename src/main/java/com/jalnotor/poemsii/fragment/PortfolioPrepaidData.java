/*
 * Shows a prepaid stock portfolio in a list, with portfolio totals and three trade-limit figures,
 * fetched from a gateway over HTTP. onActivityCreated wires the header buttons and starts
 * GetPortfolio. That task posts a form to Resource.GatewayURL, parses the JSON reply in
 * ShowPortfolio into adapter rows and running sums, and only then starts GetTradeLimit, whose
 * reply fills the limit labels in ShowTradelimit. Both tasks share the static
 * Resource.ProgressDlg, so each creates, shows and dismisses it in turn. The sum fields set by
 * ShowPortfolio are read again later by the UPL/PL toggle to redraw the total.
 */
package com.jalnotor.poemsii.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioPrepaidData extends Fragment{
	
	LinearLayout loBtnSetAvialBal ,loBtnSetUPLPL;
	private PortfolioSetAdapter adapter;
	ListView lvPrepaidData;
	GetPortfolio getPortfolio;
	GetTradeLimit getTradelimit;
	TextView tvTradeLimit , tvAppLimit , tvWithdraw;
	private TextView tvSetAvialBal , tvSetUPLPL;
	LinearLayout loNext , loPrevius;
	
	TextView tvSetPrepaidDetailNoData;
	
	protected static final int DELETE_DIALOG = 0;
	
	/**
	 * Read only in ShowPortfolio's totals step, where it picks whether the total UPL/PL label
	 * starts with the unrealized sum (true) or the realized sum.
	 */
	protected boolean showUPL = true;


	TextView tvPrepaidTotalPerUPL , tvPrepaidTotalCostValue , tvPrepaidTotalMktValue , tvPrepaidTotalUPLPL;
	ViewFlipper vfHeader , vfTotal;
	
	/**
	 * Totals over every row of the last portfolio reply. ShowPortfolio resets them to zero first,
	 * so a second reply does not add onto the first. The UPL/PL toggle reads sumUPL and
	 * sumRealized afterwards.
	 */
	double sumCostValue = 0 , sumMktValue = 0 , sumUPL = 0 , sumRealized = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up through getActivity() in onActivityCreated, so this inflated layout
		// must be attached to the activity by then.
		View view = inflater.inflate(R.layout.portfolio_prepaid_data,container, false);
		return view;
	}
	@Override
    public void onActivityCreated (Bundle savedInstanceState){
		loBtnSetAvialBal = (LinearLayout) getActivity().findViewById(R.id.loBtnSetAvialBal);
		loBtnSetUPLPL = (LinearLayout) getActivity().findViewById(R.id.loBtnSetUPLPL);
		lvPrepaidData = (ListView) getActivity().findViewById(R.id.lvPortSetPrepaid);
		tvTradeLimit = (TextView) getActivity().findViewById(R.id.tvPrepaidDataTrdLimit);
		tvAppLimit = (TextView) getActivity().findViewById(R.id.tvPrepaidDataAppLimit);
		tvWithdraw = (TextView) getActivity().findViewById(R.id.tvPrepaidDataWithdraw);
		tvSetAvialBal = (TextView) getActivity().findViewById(R.id.tvSetHeaderAvialBal);
		tvSetUPLPL = (TextView) getActivity().findViewById(R.id.tvSetHeaderUPLPL);
		loPrevius = (LinearLayout) getActivity().findViewById(R.id.loPrevPage);
		loNext = (LinearLayout) getActivity().findViewById(R.id.loNextPage);
		tvSetPrepaidDetailNoData = (TextView) getActivity().findViewById(R.id.tvNoData);

		tvPrepaidTotalPerUPL = (TextView) getActivity().findViewById(R.id.tvTotalPercentUPL);
		tvPrepaidTotalCostValue = (TextView) getActivity().findViewById(R.id.tvTotalCostValue);
		tvPrepaidTotalMktValue = (TextView) getActivity().findViewById(R.id.tvTotalMktValue);
		tvPrepaidTotalUPLPL = (TextView) getActivity().findViewById(R.id.tvTotalUPLPL);

		vfHeader = (ViewFlipper) getActivity().findViewById(R.id.vfPortfolioSet);
		vfTotal = (ViewFlipper) getActivity().findViewById(R.id.vfPortfolioSetTotal);
		
		
		// Starts with no rows. ShowPortfolio adds one model per portfolio entry, and all the
		// header buttons below walk these same models.
		adapter = new PortfolioSetAdapter(getActivity() , null);
		lvPrepaidData.setAdapter(adapter);

		// Each row flips its own flag, and the header text is set once per row. So the header
		// matches the last row's new state, and with zero rows nothing changes. Example: two rows
		// showing available quantity both switch to balance, and the header reads "Bal".
		loBtnSetAvialBal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter =  (PortfolioSetModel) adapter.getItem(i);
					if(tempAdapter.getShowAvial() == true){
						tempAdapter.setShowAvial(false);
						tvSetAvialBal.setText("Bal");
					}else{
						tempAdapter.setShowAvial(true);
						tvSetAvialBal.setText("AvailQ");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		loBtnSetUPLPL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The total label is rewritten on every pass with the stored sums, so it needs
				// ShowPortfolio to have run first. Otherwise it shows the initial zeros.
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter =  (PortfolioSetModel) adapter.getItem(i);
					if(tempAdapter.getShowUPL() == true){
						tempAdapter.setShowUPL(false);
						tvSetUPLPL.setText("PL");

						tvPrepaidTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumRealized)));
						int iColor ;
						// The colour for a zero result (R.color.par) is swapped for white in this
						// label. Any other colour returned by checkColor is kept.
						if(Resource.checkColor(String.valueOf(sumRealized)) != getResources().getColor(R.color.par)){
							iColor = Resource.checkColor(String.valueOf(sumRealized));
						}else{
							iColor = getResources().getColor(R.color.white);
						}
						tvPrepaidTotalUPLPL.setTextColor(iColor);
					}else{
						tempAdapter.setShowUPL(true);
						tvSetUPLPL.setText("UPL");

						tvPrepaidTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumUPL)));
						int iColor = Resource.checkColor(String.valueOf(sumUPL)) != getResources().getColor(R.color.par) ? Resource.checkColor(String.valueOf(sumUPL)) : getResources().getColor(R.color.white);
						tvPrepaidTotalUPLPL.setTextColor(iColor);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		// Moves every row and both flippers to the second page. The Next and Previous buttons swap
		// visibility, so only one of them is shown at a time.
		loNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter =  (PortfolioSetModel) adapter.getItem(i);
					tempAdapter.setShowFirstPage(false);
				}
				adapter.notifyDataSetChanged();

				vfHeader.setDisplayedChild(1);
				vfTotal.setDisplayedChild(1);
				
				loNext.setVisibility(View.INVISIBLE);
				loPrevius.setVisibility(View.VISIBLE);
			}
		});
		loPrevius.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter =  (PortfolioSetModel) adapter.getItem(i);
					tempAdapter.setShowFirstPage(true);
				}
				adapter.notifyDataSetChanged();

				vfHeader.setDisplayedChild(0);
				vfTotal.setDisplayedChild(0);
				
				loNext.setVisibility(View.VISIBLE);
				loPrevius.setVisibility(View.INVISIBLE);
			}
		});	
		// The task constructor already opens the shared progress dialog, so that dialog is created
		// even if execute later throws.
		try {
			getPortfolio = new GetPortfolio(getActivity());
			getPortfolio.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		if (getPortfolio != null)
			getPortfolio.cancel(true);
		if (getTradelimit != null)
			getTradelimit.cancel(true);
		if (Resource.ProgressDlg.isShowing())
			Resource.ProgressDlg.dismiss();
		super.onDestroy();
	}
	


	/**
	 * Posted to the UI thread so it can also be called from code running off it. An invisible
	 * label still takes up its layout space.
	 */
	private void showNoData(final boolean show) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(show){
					tvSetPrepaidDetailNoData.setVisibility(View.VISIBLE);
				}else{
					tvSetPrepaidDetailNoData.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	public PortfolioSetAdapter getPrepaidAdapter(){
		return adapter;
	}
	
	/**
	 * Called from GetPortfolio.onPostExecute on the UI thread, so each runOnUiThread block below
	 * runs at once rather than being queued. The reply is an array whose first object holds an int
	 * "status" and a "msg" string. When the status is 1, "msg" is itself JSON text with a "port"
	 * array of positions. An empty array or a missing key throws JSONException to the caller.
	 */
	public void ShowPortfolio(JSONArray port) throws JSONException{
		sumCostValue = 0;
		sumMktValue = 0;
		sumUPL = 0;
		sumRealized = 0;
		JSONObject jsObj = port.getJSONObject(0);
        int status = jsObj.getInt("status");
        String msg = jsObj.getString("msg");
		if (status == 1) {
			// "msg" is JSON encoded inside a string, so it is parsed a second time here.
			JSONObject jsObjMsg = new JSONObject(msg);

			if(jsObjMsg.has("port")){
				JSONArray jsArrPort = jsObjMsg.getJSONArray("port");

		        for (int i = 0; i < jsArrPort.length(); i++) {
					final PortfolioSetModel setModel = new PortfolioSetModel();
		        	JSONObject jsData = jsArrPort.getJSONObject(i);
		        	
					// The display symbol gets "-R" for NVDR entries, then the first letter of the
					// position type in brackets. Example: "ABC ", isNvdr 1, postionType "Long"
					// gives "ABC-R (L)". A blank type adds nothing.
					String symbol = jsData.getString("Stock");
					String PositionType = jsData.getString("postionType");
					int isNvdr = jsData.getInt("isNvdr");
					if (isNvdr == 1) {
						symbol = symbol.trim() + "-R";
					}
					if (!PositionType.trim().equalsIgnoreCase("")) {
						symbol = symbol.trim() + " ("
								+ PositionType.substring(0, 1) + ")";
					}
					
					setModel.setSymbol(symbol);
					setModel.setAvial_q(jsData.getString("onHand"));
					setModel.setBal_q(jsData.getString("sellAble"));
					setModel.setCost(jsData.getString("averagePrice"));
		        	setModel.setLast(jsData.getString("marketReferencePrice"));
		        	setModel.setCost_value(jsData.getString("totalCost"));
		        	setModel.setMkt_value(jsData.getString("marketValue"));
		        	setModel.setUpl(jsData.getString("unrealizedPnL"));
		        	setModel.setPl(jsData.getString("realizedPnL"));
		        	
		        	// The row fields are stored as the server's strings, while the sums are parsed
		        	// as doubles. A value that is not numeric therefore throws here and stops the
		        	// loop partway through.
		        	sumCostValue += jsData.getDouble("totalCost");
		        	sumMktValue += jsData.getDouble("marketValue");
		        	sumUPL += jsData.getDouble("unrealizedPnL");
		        	sumRealized += jsData.getDouble("realizedPnL");
		        	
		        	
			    	double dUpl = jsData.getDouble("unrealizedPnL");
			    	double dCost = jsData.getDouble("totalCost");
		    		Double dPerUpl = 0.00;
		    		// Positions of type "B" keep a zero percentage
			    	if(PositionType.length() == 0 || !PositionType.substring(0, 1).equalsIgnoreCase("B")){
			    		// A nonzero UPL on a zero cost counts as 100%. Otherwise the value is
			    		// UPL*100/cost. Example: UPL 50 on cost 1000 gives 5.0, stored as the
			    		// string "5.0".
			    		if(jsData.getDouble("unrealizedPnL") == 0)
			    			dPerUpl = 0.00;
			    		else if(dCost == 0)
			    			dPerUpl = 100.00;
			    		else
			    			dPerUpl = (jsData.getDouble("unrealizedPnL") * 100) / dCost;
			    	}
			    	String sPerUPL = String.valueOf(dPerUpl);
		        	setModel.setPer_upl(sPerUPL);

		    		// Each row is added one at a time, and the no-data label is hidden as soon as
		    		// the first row arrives.
		    		getActivity().runOnUiThread(new Runnable() {
		    			
		    			@Override
		    			public void run() {
		    				adapter.add(setModel);
		    				adapter.notifyDataSetChanged();
		    				showNoData(false);
		    			}
		    		});
		        }
		        
		        // The total percentage uses the summed UPL over the summed cost, not the average
		        // of the row percentages. Example: rows with costs 1000 and 2000 and UPL 50 and
		        // 100 give 150*100/3000 = 5.0%. A zero total cost gives 0.
		        final Double totalUPL;
				if(sumCostValue != 0)
					totalUPL = (sumUPL * 100) / sumCostValue;
				else
					totalUPL = 0.00;

		    	getActivity().runOnUiThread(new Runnable() {
    			
					
					public void run() {
						tvPrepaidTotalPerUPL.setText(Resource.numberFormat(totalUPL)+"%");
						tvPrepaidTotalPerUPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(totalUPL)));

	        			tvPrepaidTotalCostValue.setText(Resource.numberFormat(sumCostValue));
	        			tvPrepaidTotalMktValue.setText(Resource.numberFormat(sumMktValue));
	        			// Here checkColor's result is used as it is, without the white swap done
	        			// by the toggle listener.
	        			if (showUPL) {
							tvPrepaidTotalUPLPL.setText(Resource
									.numberFormat(String.valueOf(sumUPL)));
							int iColor = Resource.checkColor(String.valueOf(sumUPL));

							tvPrepaidTotalUPLPL.setTextColor(iColor);
						} else {
							tvPrepaidTotalUPLPL.setText(Resource
									.numberFormat(String.valueOf(sumRealized)));
							int iColor = Resource.checkColor(String.valueOf(sumRealized));

							tvPrepaidTotalUPLPL.setTextColor(iColor);
						}

			    	}
				});
			
	        }else{
	        	showNoData(true);
	        }
	        
	        
		} else if (status == -999
				|| status == -998) {
			createDialog(DELETE_DIALOG, msg);
		}else{
			showNoData(true);
			showToast(msg);
		}
	}
	
	/**
	 * Only a status of 1 is handled, and any other status leaves the labels unchanged. Every
	 * exception, including JSONException, is caught and printed here, so callers never receive the
	 * declared exception.
	 */
	public void ShowTradelimit(JSONArray tradelimit) throws JSONException{
		try {
			JSONObject jsObj = tradelimit.getJSONObject(0);
			int status = jsObj.getInt("status");
			
	        if(status == 1){
	        	String msg = jsObj.getString("msg");
	        	JSONObject jsObjMsg = new JSONObject(msg);
	        	JSONArray jsArrTradeLimit = jsObjMsg.getJSONArray("trade");
        		
	        	// Each entry overwrites the same three labels, so with several entries the last
	        	// one is what stays on screen.
	        	for (int i = 0; i < jsArrTradeLimit.length(); i++) {
					final JSONObject jsData = jsArrTradeLimit.getJSONObject(i);
	    			
	    			getActivity().runOnUiThread(new Runnable() {
	    				
						public void run() {
							try {
								
								tvTradeLimit.setText(Resource.numberFormat(jsData.getString("Pre_CreditBalance")));
								tvAppLimit.setText(Resource.numberFormat(jsData.getString("Pre_Creditlimit")));
								tvWithdraw.setText(Resource.numberFormat(jsData.getString("Pre_Withdrawal")));
								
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
	
	/**
	 * Only the code DELETE_DIALOG (0) selects a dialog. The fragment is shown under the tag
	 * "dialog" through the activity's support fragment manager.
	 */
	private void createDialog(int dialog,String msg) {
		 DialogFragment dialogFragment = null;
	        switch (dialog) {
	            case 0:
	                dialogFragment = ConfirmDialogFragment.newInstance(
	                        R.string.confirm_logout_title,msg );
	                break;
	            default:
	                break;
	        }
	        dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	        return ;
	}
	

	/**
	 * Loads the portfolio and then starts the trade-limit task. Together they make a fixed order:
	 * portfolio rows and sums first, then the limits.
	 */
	class GetPortfolio extends AsyncTask<Object, Integer, JSONArray> {
		Context context;
		boolean thLanguage;

		public GetPortfolio(Context context) {
			this.context = context;
			// ProgressDialog.show already displays the dialog, and the new dialog replaces the
			// shared reference. Cancelling it by back press cancels the task held in the
			// getPortfolio field, which is this task once onActivityCreated assigns it.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "", "Get Portfolio...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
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
			JSONArray array = null;
			try {
				// A missing network, an I/O error, a null body or non-JSON text all end as a null
				// array, for which onPostExecute shows the no-data label.
				String respone = getPortfolio();
				array = new JSONArray(respone);
			} catch (Exception e) {

			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// The dialog is dismissed here, before the next task replaces the shared field.
			Resource.ProgressDlg.dismiss();
			if(result != null){
				try {
					// GetTradeLimit starts only if ShowPortfolio returns normally. A JSONException
					// from the portfolio reply skips the trade-limit request.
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
		 * Runs on the background thread. The form sends the function name and the front account,
		 * plus whatever Resource.addBaseNameValuePairs adds, UTF-8 encoded. It returns the body
		 * text, or null when there is no network, no entity, or an HTTP or I/O error.
		 */
		public String getPortfolio() {
			if(Resource.checkInternetPresent(getActivity())){
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("fn","STOCK_GETPORTFOLIO"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount",Resource.sFrontAccount));
					Resource.addBaseNameValuePairs(nameValuePairs);
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,	"UTF-8"));

					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						String s = new String(EntityUtils.toString(resEntity));
						Log.d("Portfolio", s);
						return s;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				Resource.showToast("Please check your internet signal");
			}	
			return null;	
		}
	}
	

	/**
	 * Same flow as GetPortfolio, but it asks the gateway for trade limits. Its reply is passed to
	 * ShowTradelimit.
	 */
	class GetTradeLimit extends AsyncTask<Object, Integer, JSONArray> {
		Context context;
		boolean thLanguage;

		public GetTradeLimit(Context context) {
			this.context = context;
			// This replaces the shared dialog that GetPortfolio dismissed in its onPostExecute
			// just before starting this task.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "", "Get Trade Limit...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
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
			JSONArray array = null;
			// A null body makes the JSONArray constructor throw. The exception is swallowed, so
			// the result is null.
			try {
				String respone = getPortfolio();
				array = new JSONArray(respone);
			} catch (Exception e) {

			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			Resource.ProgressDlg.dismiss();
			// Unlike GetPortfolio, a null result shows no no-data label, and the limit labels keep
			// whatever text they already had.
			if(result != null){
				try {
					ShowTradelimit(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

		public String getPortfolio() {
			
			if(Resource.checkInternetPresent(getActivity())){
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// The request differs from the portfolio one only in this function name and
					// the log tag.
					nameValuePairs.add(new BasicNameValuePair("fn","STOCK_GETTRADELIMIT"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount",Resource.sFrontAccount));
					Resource.addBaseNameValuePairs(nameValuePairs);
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,	"UTF-8"));

					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						String s = new String(EntityUtils.toString(resEntity));
						Log.d("Portfolio Tradelimit", s);
						return s;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				Resource.showToast("Please check your internet signal");
			}
			
			return null;

		}
	}
	/**
	 * Posted to the UI thread, so it can be called from any thread while the fragment is attached
	 * to an activity.
	 */
	protected void showToast(final String msg){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
