/*
 * Shows the cash account's portfolio holdings in a list, with column totals and the account's
 * trade and credit limits. After the views are bound and the header toggles are wired up, a
 * GetPortfolio task posts a request to the gateway and hands the JSON reply to ShowPortfolio,
 * which fills the adapter and the totals. Only when that reply is non-null and parses does a
 * GetTradeLimit task start, and its reply goes to ShowTradelimit. Both tasks share the static
 * Resource.ProgressDlg, and the four sum fields carry the totals from ShowPortfolio to the UPL/PL
 * toggle.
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

public class PortfolioCashData extends Fragment{

	LinearLayout parentLayout;
	
	TextView tvShowAccount, account, tvSetAvialBal, tvSetUPLPL, tvSetCashDetailNoData,tvCashTotalPerUPL,tvCashTotalCostValue,
	tvCashTotalMktValue, tvCashTotalUPLPL, tvTradeLimit, tvBuyLimit, tvAppLimit;
	ViewFlipper vfHeader, vfTotal;
	ListView lvCashData;
	private PortfolioSetAdapter adapter;
	LinearLayout loBtnPortfolioAcc, loBtnSetAvialBal, loBtnSetUPLPL, loPrevius, loNext;

	/**
	 * Chooses whether ShowPortfolio fills the totals row with sumUPL or with sumRealized.
	 */
	protected boolean showUPL = true;
	/**
	 * Dialog id that createDialog maps to the confirmation dialog used for the -999/-998 statuses.
	 */
	protected static final int DELETE_DIALOG = 0;
	/**
	 * Running totals over all holdings, reset at the start of each ShowPortfolio call and read
	 * later by the UPL/PL header toggle.
	 */
	double sumCostValue = 0.0, sumMktValue = 0.0, sumUPL = 0.0, sumRealized = 0.0;
	/**
	 * Task handles are kept so that onDestroy and the progress dialogs' cancel listeners can
	 * cancel them.
	 */
	GetPortfolio getPortfolio;
	GetTradeLimit getTradelimit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.portfolio_cash_data, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up through the activity, which works here because onActivityCreated
		// runs after onCreateView has attached this fragment's layout.
		loBtnSetAvialBal = (LinearLayout)getActivity().findViewById(R.id.loBtnSetAvialBal);
		loBtnSetUPLPL = (LinearLayout)getActivity().findViewById(R.id.loBtnSetUPLPL);
		lvCashData = (ListView)getActivity().findViewById(R.id.lvPortSetCash);
		
		tvTradeLimit = (TextView)getActivity().findViewById(R.id.tvCashDataTrdLimit);
		tvAppLimit = (TextView)getActivity().findViewById(R.id.tvCashDataAppLimit);
		tvSetAvialBal = (TextView)getActivity().findViewById(R.id.tvSetHeaderAvialBal);
		tvSetUPLPL = (TextView)getActivity().findViewById(R.id.tvSetHeaderUPLPL);
		loPrevius = (LinearLayout)getActivity().findViewById(R.id.loPrevPage);
		loNext = (LinearLayout)getActivity().findViewById(R.id.loNextPage);
		tvSetCashDetailNoData = (TextView)getActivity().findViewById(R.id.tvNoData);
		tvCashTotalPerUPL = (TextView) getActivity().findViewById(R.id.tvTotalPercentUPL);
		tvCashTotalCostValue = (TextView) getActivity().findViewById(R.id.tvTotalCostValue);
		tvCashTotalMktValue = (TextView) getActivity().findViewById(R.id.tvTotalMktValue);
		tvCashTotalUPLPL = (TextView) getActivity().findViewById(R.id.tvTotalUPLPL);
		
		vfHeader = (ViewFlipper)getActivity().findViewById(R.id.vfPortfolioSet);
		vfTotal = (ViewFlipper)getActivity().findViewById(R.id.vfPortfolioSetTotal);
		
		// The adapter starts with no data and ShowPortfolio adds rows to it one at a time.
		adapter = new PortfolioSetAdapter(getActivity(), null);
		lvCashData.setAdapter(adapter);
		
		loBtnSetAvialBal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row flips its own flag, so the header text ends up matching the last row
				// processed. If every row shows AvailQ, all rows switch to Bal. With an empty list
				// the header text stays as it is.
				for(int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter = (PortfolioSetModel) adapter.getItem(i);
					if(tempAdapter.getShowAvial()) {
						tvSetAvialBal.setText("Bal");
						tempAdapter.setShowAvial(false);
					}
					else {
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
				// Same per-row flip as the balance toggle, except the totals cell is also
				// rewritten with sumRealized or sumUPL. An empty list leaves the totals untouched.
				for(int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter = (PortfolioSetModel) adapter.getItem(i);
					if(tempAdapter.getShowUPL()) {
						tempAdapter.setShowUPL(false);
						tvSetUPLPL.setText("PL");
						tvCashTotalUPLPL.setText(Resource.numberFormat(sumRealized));
						// Uses the colour from Resource.checkColor unless it equals the "par"
						// colour, in which case the text is drawn white.
						int iColor = Resource.checkColor(String.valueOf(sumRealized)) != getResources().getColor(R.color.par) ? Resource.checkColor(String.valueOf(sumRealized)) : getResources().getColor(R.color.white);
						tvCashTotalUPLPL.setTextColor(iColor);
					}
					else {
						tempAdapter.setShowUPL(true);
						tvSetUPLPL.setText("UPL");
						tvCashTotalUPLPL.setText(Resource.numberFormat(sumUPL));
						int iColor = Resource.checkColor(String.valueOf(sumUPL)) != getResources().getColor(R.color.par) ? Resource.checkColor(String.valueOf(sumUPL)) : getResources().getColor(R.color.white);
						tvCashTotalUPLPL.setTextColor(iColor);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		loNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves every row and both flippers to the second page of columns, then swaps
				// which paging arrow is visible.
				for(int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter = (PortfolioSetModel) adapter.getItem(i);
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
				// Reverses the Next action: rows and flippers return to child 0 and the Next arrow
				// is shown again.
				for(int i = 0; i < adapter.getCount(); i++) {
					PortfolioSetModel tempAdapter = (PortfolioSetModel) adapter.getItem(i);
					tempAdapter.setShowFirstPage(true);
				}
				adapter.notifyDataSetChanged();
				vfHeader.setDisplayedChild(0);
				vfTotal.setDisplayedChild(0);
				loNext.setVisibility(View.VISIBLE);
				loPrevius.setVisibility(View.INVISIBLE);
				
			}
		});
		
		// Starts the fetch chain. The constructor shows the progress dialog at once.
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
		// Cancels whichever tasks exist. Resource.ProgressDlg holds the dialog of the most
		// recently constructed task, so only that dialog is dismissed.
		if(getPortfolio != null)	getPortfolio.cancel(true);
		if(getTradelimit != null)	getTradelimit.cancel(true);
		if(Resource.ProgressDlg.isShowing())	Resource.ProgressDlg.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Posts to the UI thread, so callers on any thread may use it.
	 */
	private void showNoData(final boolean show) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(show)
					tvSetCashDetailNoData.setVisibility(View.VISIBLE);
				else
					tvSetCashDetailNoData.setVisibility(View.INVISIBLE);					
			}
		});
	}
	
	public PortfolioSetAdapter getCashAdapter() {
		return adapter;
	}
	
	/**
	 * Expects an array whose first object carries "status" and "msg". When status is 1, msg is
	 * itself JSON text holding a "port" array. UI changes are posted through runOnUiThread.
	 */
	public void ShowPortfolio(final JSONArray port) throws JSONException {
		// Resets the totals so a repeated call does not add onto the previous results.
		sumCostValue = 0.0; sumMktValue = 0.0; sumUPL = 0.0; sumRealized = 0.0;
		
		JSONObject jsObj = port.getJSONObject(0);
		int status = jsObj.getInt("status");
		String msg = jsObj.getString("msg");
		
		if(status == 1) {
			JSONObject jsObjMsg = new JSONObject(msg);
			if(jsObjMsg.has("port")) {
				JSONArray jsArrPort = jsObjMsg.getJSONArray("port");
				
				for(int i=0; i<jsArrPort.length(); i++) {
					final PortfolioSetModel setModel = new PortfolioSetModel();
					JSONObject jsData = jsArrPort.getJSONObject(i);
	
					// The symbol is decorated from the data. For example, Stock "ABC" with isNvdr
					// 1 and postionType "Long" becomes "ABC-R (L)". A blank position type leaves
					// no suffix.
					String symbol = jsData.getString("Stock");
					String PositionType = jsData.getString("postionType");
					int isNvdr = jsData.getInt("isNvdr");
					if( isNvdr == 1)
						symbol = symbol.trim() + "-R";
					if(!PositionType.trim().equalsIgnoreCase(""))
						symbol = symbol.trim() + " (" + PositionType.substring(0, 1) + ")";
					setModel.setSymbol(symbol);
					setModel.setAvial_q(jsData.getString("onHand"));
					setModel.setBal_q(jsData.getString("sellAble"));
					setModel.setCost(jsData.getString("averagePrice"));
					setModel.setLast(jsData.getString("marketReferencePrice"));
					setModel.setCost_value(jsData.getString("totalCost"));
					setModel.setMkt_value(jsData.getString("marketValue"));
					setModel.setUpl(jsData.getString("unrealizedPnL"));
					setModel.setPl(jsData.getString("realizedPnL"));
					
					// getDouble also accepts numeric strings, so these totals come from the same
					// fields that are stored as text in the model.
					sumCostValue += jsData.getDouble("totalCost");
					sumMktValue += jsData.getDouble("marketValue");
					sumUPL += jsData.getDouble("unrealizedPnL");
					sumRealized += jsData.getDouble("realizedPnL");
					
					jsData.getDouble("unrealizedPnL");
					double dCost = jsData.getDouble("totalCost");
					
					double dPerUpl = 0.0;
					
					// The percent UPL is computed only when the position type does not start with
					// "B" (case-insensitive). An empty type also fails the match, so it is
					// computed. Example: unrealizedPnL 50 with totalCost 1000 gives 5.0. A nonzero
					// UPL with zero cost gives 100.
					if(!PositionType.regionMatches(true, 0, "B", 0, 1)) {
						if(jsData.getDouble("unrealizedPnL") == 0.0) dPerUpl = 0.0;
						else {
							if(dCost == 0.0)	dPerUpl = 100.0;
							else	dPerUpl = jsData.getDouble("unrealizedPnL") * 100 / dCost;
						}
					}
					else	dPerUpl = 0.0;
					
					String sPerUPL = String.valueOf(dPerUpl);
					setModel.setPer_upl(sPerUPL);
					
					// Each row is posted separately, and adding any row hides the no-data label.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							adapter.add(setModel);
							adapter.notifyDataSetChanged();
							
							showNoData(false);
						}
					});
				}
				
				// Overall percent UPL. For example, sumUPL 150 over sumCostValue 3000 gives 5.0. A
				// zero total cost gives 0 rather than dividing by zero.
				final Double totalUPL = sumCostValue != 0.0 ? ((double)sumUPL*100) / (double)sumCostValue : 0.0;
				
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						tvCashTotalPerUPL.setText(Resource.numberFormat(totalUPL) + "%");
						tvCashTotalPerUPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(totalUPL)));
						tvCashTotalCostValue.setText(Resource.numberFormat(sumCostValue));
						tvCashTotalMktValue.setText(Resource.numberFormat(sumMktValue));
						if(showUPL) {
							tvCashTotalUPLPL.setText(Resource.numberFormat(sumUPL));
							int iColor = Resource.checkColorWhichWhite(String.valueOf(sumUPL));
							tvCashTotalUPLPL.setTextColor(iColor);
						}
						else
						{
							tvCashTotalUPLPL.setText(Resource.numberFormat(sumRealized));
							int iColor = Resource.checkColorWhichWhite(String.valueOf(sumRealized));
							tvCashTotalUPLPL.setTextColor(iColor);
						}
					}
				});
				
			}
			else {
				showNoData(true);
			}
		}
		else if(status == -999 || status == -998 ) {
			// These two statuses show a confirmation dialog carrying the server's message instead
			// of listing data.
			createDialog(DELETE_DIALOG, msg);
		}
		else {
			// Any other status shows the no-data label and toasts the server's message.
			showNoData(true);
			showToast(msg);
		}
	}
	
	/**
	 * Reads the "trade" array from the JSON text in msg. Each entry posts an update to the same
	 * two labels, so when there are several entries the last one wins. Any failure is caught and
	 * only printed.
	 */
	public void ShowTradelimit(final JSONArray tradelimit) throws JSONException {
		try {
			JSONObject jsObj = tradelimit.getJSONObject(0);
			int status = jsObj.getInt("status");
			if(status == 1) {
				JSONObject jsObjMsg = new JSONObject(jsObj.getString("msg"));
				JSONArray jsArrTradeLimit = jsObjMsg.getJSONArray("trade");

				for(int i=0; i<jsArrTradeLimit.length(); i++) {
					final JSONObject jsData = jsArrTradeLimit.getJSONObject(i);

					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								tvTradeLimit.setText(Resource.numberFormat(jsData.getString("Cash_CreditBalance")));
								tvAppLimit.setText(Resource.numberFormat(jsData.getString("Cash_Creditlimit")));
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
	
	/** Shows the logout confirmation dialog */
	private void createDialog(int dialog, String msg) {

		// The dialog is shown through the activity's support fragment manager under the tag
		// "dialog".
		DialogFragment dialogFragment = null;
		switch (dialog) {
		case DELETE_DIALOG:
			dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg);
			break;
		}
		dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
		
	}
	
	/**
	 * Posting through runOnUiThread lets background code show the toast.
	 */
	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Fetches the portfolio off the UI thread. Its onPostExecute drives both ShowPortfolio and the
	 * start of the trade-limit fetch.
	 */
	class GetPortfolio extends AsyncTask<Object, Integer, JSONArray> {
		boolean thLanguage;
		Context context;

		/**
		 * ProgressDialog.show displays the dialog during construction. Cancelling it by back press
		 * cancels the task through the getPortfolio field, which has been assigned by the time the
		 * user can cancel.
		 */
		public GetPortfolio(Context context) {
			this.context = context;
			Resource.ProgressDlg = ProgressDialog.show(this.context, "", "Get Portfolio...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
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
				String respone = getPortfolio();
				array = new JSONArray(respone);
			} catch (Exception e) {
			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// The dialog is dismissed before GetTradeLimit is constructed, because that
			// constructor replaces the shared static reference.
			Resource.ProgressDlg.dismiss();
			if(result != null) {
				try {
					ShowPortfolio(result);
					
					// The trade limit is requested only after ShowPortfolio has returned without a
					// JSONException.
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
		 * Runs on the background thread. It posts a UTF-8 form with fn, frontAccount and the
		 * common pairs from Resource, and returns the body text. It returns null when there is no
		 * connection, an IO error occurs or the response has no entity.
		 */
		public String getPortfolio(){
			String responseXML = null;
			if(Resource.checkInternetPresent(getActivity())){
				try{
					// Create a new HttpClient and Post Header
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					
					//request parameters
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("fn","STOCK_GETPORTFOLIO"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount",Resource.sFrontAccount));
					Resource.addBaseNameValuePairs(nameValuePairs);
					
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					 
					//Execute HTTP Post Request
					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) { 
						responseXML = new String(EntityUtils.toString(resEntity));
						Log.d("Portfolio", responseXML);
					}
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Only the connectivity toast is shown here, and the null return leads to the
				// no-data path.
				Resource.showToast("Please check your internet signal");
			}
			return responseXML;
		}
	}
	
	/**
	 * Mirrors GetPortfolio, but its request function is STOCK_GETTRADELIMIT and its result goes to
	 * ShowTradelimit.
	 */
	class GetTradeLimit extends AsyncTask<Object, Integer, JSONArray> {
		boolean thLanguage;
		Context context;

		public GetTradeLimit(Context context) {
			this.context = context;
			// Overwrites Resource.ProgressDlg, so from this point onDestroy dismisses this dialog
			// rather than the portfolio one.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "", "Get Trade Limit...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Uses the outer getTradelimit field, which is assigned right after this
					// constructor returns.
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
			// As in GetPortfolio, failures are swallowed and become a null result, which leaves
			// the limit labels unchanged.
			JSONArray array = null;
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
			if(result != null) {
				try {
					ShowTradelimit(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
		
		/**
		 * Despite its name, this method sends the trade-limit request. It shares the connectivity
		 * check and null-return cases of GetPortfolio's fetch.
		 */
		public String getPortfolio(){
			String responseXML = null;
			if(Resource.checkInternetPresent(getActivity())){
				try{
					// Create a new HttpClient and Post Header
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					
					//request parameters
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("fn","STOCK_GETTRADELIMIT"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount",Resource.sFrontAccount));
					Resource.addBaseNameValuePairs(nameValuePairs);
					
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					 
					//Execute HTTP Post Request
					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) { 
						responseXML = new String(EntityUtils.toString(resEntity));
						Log.d("Portfolio Tradelimit", responseXML);
					}
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Resource.showToast("Please check your internet signal");
			}
			return responseXML;
		}
	}
}
