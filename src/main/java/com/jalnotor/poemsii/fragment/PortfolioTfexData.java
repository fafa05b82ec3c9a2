/*
 * Shows a derivatives portfolio for the current front account: each open position with its cost,
 * market value and profit or loss, plus account-level balances and margin figures.
 * onActivityCreated binds views from the host activity, wires the buttons that switch between
 * unrealized and realized P/L and between two column pages, and starts GetPortfolio. When that
 * task gets a non-null array, ShowPortfolio fills the adapter and the totals, and only then is
 * GetTradeLimit started, whose result ShowTradelimit writes into the summary fields. Both tasks
 * share the static Resource.ProgressDlg. The running sums are shared between ShowPortfolio and the
 * P/L toggle.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PortfolioTfexAdapter;
import com.jalnotor.poemsii.model.PortfolioTfexModel;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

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

public class PortfolioTfexData extends Fragment {

	/**
	 * Holds one PortfolioTfexModel per position; it starts empty and is filled by ShowPortfolio,
	 * and the page and P/L buttons change flags on its rows.
	 */
	private PortfolioTfexAdapter adapter;
	protected TextView tvTfexUPLPL;
	/**
	 * Picks which sum ShowPortfolio writes into the P/L total: true gives sumUPL, false gives
	 * sumRealized.
	 */
	protected boolean showUPL = true;
	LinearLayout loBtnPortfolioAcc;
	PopupWindow puSelectAccount;
	List<String> listAccItems;
	TextView tvShowAccount,tvWithdraw,tvAppLimit;
	ListView lvTfexData;
	LinearLayout parentLayout,loPrevius,loNext;
	TextView tvTfexDataCash,tvTfexDataBuyLmt,tvTfexDataEB,tvTfexDataEE,tvTfexDataUPL,tvTfexDataReal,tvTfexDataIM,tvTfexDataMM
	,tvTfexDataCallForce,tvTfexDetailNoData,tvTradeLimit,tvTfexCallForceLable,tvTfexTotalPerUPL,
	tvTfexTotalCostValue,tvTfexTotalMktValue,tvTfexTotalUPLPL;
	ViewFlipper vfHeader,vfTotal;
	/**
	 * Running totals over all positions; ShowPortfolio resets them to zero on each call, and the
	 * P/L toggle reads them to refill the total field.
	 */
	double sumCostValue = 0,sumMktValue = 0,sumUPL = 0,sumRealized = 0;
	/**
	 * Kept so onDestroy and each progress dialog's cancel listener can cancel the running request.
	 */
	GetPortfolio getPortfolio;
	GetTradeLimit getTradelimit;
	LinearLayout loBtnTfexUPLPL;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.portfolio_tfex_data, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Views are looked up through the activity, not the inflated view, so the fragment layout
		// must already be attached when this runs.
		tvTfexUPLPL = (TextView) getActivity().findViewById(R.id.tvTfexHeaderUPLPL);
		tvTfexCallForceLable = (TextView) getActivity().findViewById(R.id.tvLabelCallForce);
		loBtnTfexUPLPL = (LinearLayout) getActivity().findViewById(R.id.loBtnTfexUPLPL);
		loBtnPortfolioAcc = (LinearLayout) getActivity().findViewById(R.id.loBtnPortfolioAcc);
		lvTfexData = (ListView) getActivity().findViewById(R.id.lvPortTfex);
		tvTfexDataCash = (TextView) getActivity().findViewById(R.id.tvTfexDataCash);
		tvTfexDataBuyLmt = (TextView) getActivity().findViewById(R.id.tvTfexDataBuyLmt);
		tvTfexDataEB = (TextView) getActivity().findViewById(R.id.tvTfexDataEB);
		tvTfexDataEE = (TextView) getActivity().findViewById(R.id.tvTfexDataEE);
		tvTfexDataUPL = (TextView) getActivity().findViewById(R.id.tvTfexDataUPL);
		tvTfexDataReal = (TextView) getActivity().findViewById(R.id.tvTfexDataReal);
		tvTfexDataIM = (TextView) getActivity().findViewById(R.id.tvTfexDataIM);
		tvTfexDataMM = (TextView) getActivity().findViewById(R.id.tvTfexDataMM);
		tvTfexDataCallForce = (TextView) getActivity().findViewById(R.id.tvTfexDataCallForce);
		loPrevius = (LinearLayout) getActivity().findViewById(R.id.loPrevPage);
		loNext = (LinearLayout) getActivity().findViewById(R.id.loNextPage);
		tvTfexDetailNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
		tvTfexTotalPerUPL = (TextView) getActivity().findViewById(R.id.tvTotalPercentUPL);
		tvTfexTotalCostValue = (TextView) getActivity().findViewById(R.id.tvTotalCostValue);
		tvTfexTotalMktValue = (TextView) getActivity().findViewById(R.id.tvTotalMktValue);
		tvTfexTotalUPLPL = (TextView) getActivity().findViewById(R.id.tvTotalUPLPL);
		vfHeader = (ViewFlipper) getActivity().findViewById(R.id.vfPortfolioTfexDetailHeader);
		vfTotal = (ViewFlipper) getActivity().findViewById(R.id.vfPortfolioSetTotal);
		// The adapter starts with no data, so the list is empty until GetPortfolio returns.
		adapter = new PortfolioTfexAdapter(getActivity(), null);
		lvTfexData.setAdapter(adapter);
		
		loBtnTfexUPLPL.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// toggle every row between unrealized and realized P/L
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioTfexModel tempAdapter = adapter
							.getItem(i);
					
					// Each row's flag is flipped separately, and the header and total are
					// rewritten on every pass, so they end up matching the last row. With an empty
					// adapter, neither the header nor the total changes.
					if (tempAdapter.getShowUPL()) {
						tempAdapter.setShowUPL(false);
						tvTfexUPLPL
								.setText("PL");
						tvTfexTotalUPLPL.setText(Resource
								.numberFormat(String
										.valueOf(sumRealized)));
						tvTfexTotalUPLPL.setTextColor(Resource
								.checkColor(String
										.valueOf(sumRealized)));
					} else {
						tempAdapter.setShowUPL(true);
						tvTfexUPLPL
								.setText("UPL");
						tvTfexTotalUPLPL.setText(Resource
								.numberFormat(String
										.valueOf(sumUPL)));
						tvTfexTotalUPLPL.setTextColor(Resource
								.checkColor(String.valueOf(sumUPL)));
					}
					
				}
				adapter.notifyDataSetChanged();
				
			}
		});
		
		// Switches to the second column page: every row, the header flipper and the totals flipper
		// move to page 1, and only the previous button stays visible.
		loNext.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioTfexModel tempAdapter = adapter
							.getItem(i);
					tempAdapter.setShowFirstPage(false);
					
				}
				adapter.notifyDataSetChanged();
				vfHeader.setDisplayedChild(1);
				vfTotal.setDisplayedChild(1);
				loNext.setVisibility(View.INVISIBLE);
				loPrevius.setVisibility(View.VISIBLE);
			}
		});
		
		// The reverse of the next button: rows and both flippers go back to page 0, and only the
		// next button is visible.
		loPrevius.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioTfexModel tempAdapter = adapter
							.getItem(i);
					tempAdapter.setShowFirstPage(true);
					
				}
				adapter.notifyDataSetChanged();
				vfHeader.setDisplayedChild(0);
				vfTotal.setDisplayedChild(0);
				loNext.setVisibility(View.VISIBLE);
				loPrevius.setVisibility(View.INVISIBLE);
			}
		});
		// Starting the request here means the fragment's own data load begins once the host
		// activity and all bound views exist.
		try {
			getPortfolio = new GetPortfolio(getActivity());
			getPortfolio.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onActivityCreated(savedInstanceState);
	}

	private void showNoData(boolean show)
	{
		// INVISIBLE rather than GONE keeps the label's space in the layout.
		if(show)
			tvTfexDetailNoData.setVisibility(View.VISIBLE);
		else
			tvTfexDetailNoData.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * @return: true = {force} (equity balance below FM) / false = {call}
	 * */
	protected boolean calCallForce(double EqBal, double MM, double FM, double IM)
	{
		// Only the equity balance and FM decide the result; for example EqBal 50000 and FM 60000
		// return true ("Force:"), and EqBal 70000 returns false ("Call:").
		return EqBal < FM;
	}
	
	/**
	 * Gives outside code access to the same adapter the list shows, including rows added later.
	 */
	public PortfolioTfexAdapter getTfexAdapter()
	{
		return adapter;
	}
	
	@Override
	public void onDestroy() {
		// cancel(true) stops a request still in flight so its result is not delivered after the
		// fragment is gone.
		if(getPortfolio != null)
			getPortfolio.cancel(true);
		if(getTradelimit != null)
			getTradelimit.cancel(true);
		// The dialog is static and shared, so this dismisses whichever task's dialog was created
		// last.
		if(Resource.ProgressDlg.isShowing())
			Resource.ProgressDlg.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Fetches the position list off the main thread; its result drives ShowPortfolio and, on
	 * success, the trade limit request.
	 */
	class GetPortfolio extends AsyncTask<Object, Integer, JSONArray> {
		Context context;
		boolean thLanguage;
		
		public GetPortfolio(Context context) {
			this.context = context;
			// ProgressDialog.show already displays the dialog, and it replaces any dialog stored
			// in Resource.ProgressDlg.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "","Get Portfolio...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			// Pressing back on the dialog cancels this task through the field, so onPostExecute
			// does not run for it.
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {			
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
			JSONArray array = null;
			// Any failure, including a null response, is swallowed and null is returned.
			// onPostExecute then shows the no-data label.
			try {			
				String respone = getPortfolio();		
				array = new JSONArray(respone);
			} catch (Exception e) {
			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// The portfolio dialog is dismissed here before the trade limit task replaces it.
			Resource.ProgressDlg.dismiss();
			// A null result covers no connection, an empty response body, a network error and
			// unparseable JSON alike.
			if (result != null) {
				try {
					ShowPortfolio(result);
					
					
					try {
						// The trade limit request is started only after the positions were shown
						// without a JSONException.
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

		public String getPortfolio() {
			// With no connection, no request is sent; the user gets a toast and null is returned.
			if (Resource.checkInternetPresent(getActivity())) {
				// Create a new HttpClient and Post Header
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(Resource.GatewayURL);
					// The capacity of 1 is only an initial size; the list grows as the base pairs
					// are added.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					nameValuePairs.add(new BasicNameValuePair("fn",
							"DERIVATIVES_GETPORTFOLIO"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount",
							Resource.sFrontAccount));
					// Adds the shared request fields; the list is then form-encoded as UTF-8 for
					// the POST body.
					Resource.addBaseNameValuePairs(nameValuePairs);
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						// Returns the whole response body as text; the caller parses it as a JSON
						// array.
						String s = new String(EntityUtils.toString(resEntity));
						Log.d("Portfolio", s);
						return s;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
	}

	public void ShowPortfolio(JSONArray port) throws JSONException {
		// The sums are reset because each call rebuilds the totals from the new response.
		sumCostValue = 0 ;
		sumMktValue = 0;
		sumUPL = 0;
		sumRealized = 0;
		// The response is an array whose first element carries "status" and, in "msg", either a
		// JSON string with the payload or a text message.
		JSONObject jsObj = port.getJSONObject(0);
		int status = jsObj.getInt("status");
		String msg = jsObj.getString("msg");
		if (status == 1) {
			JSONObject jsObjMsg = new JSONObject(msg);
			// A successful response without "CustomerPosition" is treated as no positions.
			if (jsObjMsg.has("CustomerPosition")) {
				Vector<PortfolioTfexModel> vtModel = new Vector<PortfolioTfexModel>();
				JSONArray jsArrPort = jsObjMsg
						.getJSONArray("CustomerPosition");

				for (int i = 0; i < jsArrPort.length(); i++) {
					final PortfolioTfexModel tfexModel = new PortfolioTfexModel();
					JSONObject jsData = jsArrPort.getJSONObject(i);
					
					tfexModel.setSymbol(jsData.getString("sSeries"));
					tfexModel.setL(jsData.getString("LQty"));
					tfexModel.setS(jsData.getString("sQty"));
					tfexModel.setCost(jsData.getString("nmrAvgCost"));
					tfexModel.setLast(jsData.getString("LastSale"));
					tfexModel.setUpl(jsData.getString("UnrealizedPL"));
					tfexModel.setPl(jsData.getString("RealizedPL"));
					
					// The numeric fields are read a second time as doubles for the calculations;
					// the model keeps the raw strings.
					double lqtyTemp = jsData.getDouble("LQty");
					double sqtyTemp = jsData.getDouble("sQty");
					double iPriQuoteFactorTemp = jsData.getDouble("iPriQuoteFactor");
					double nmrAvgCostTemp = jsData.getDouble("nmrAvgCost");
					double lastSaleTemp = jsData.getDouble("LastSale");
					double upl = 0;
					
					// net long positions gain when price rises, net short when it falls
					if((lqtyTemp - sqtyTemp) > 0)
					{
						upl = lastSaleTemp - nmrAvgCostTemp;
					}else
					{
						upl = nmrAvgCostTemp - lastSaleTemp;
					}
					double percentUPL = 0;
					// A zero average cost leaves the percentage at 0 instead of dividing by zero.
					if(nmrAvgCostTemp != 0)
					{
						percentUPL = (upl / nmrAvgCostTemp) * 100;
					}
					
					tfexModel.setPer_upl(String.valueOf(percentUPL));
					
					// Uses the absolute net quantity; with the numbers above and a factor of 200,
					// cost value is 2 × 200 × 100 = 40000 and market value is 2 × 200 × 105 =
					// 42000.
					double costValue = Math.abs(lqtyTemp-sqtyTemp) * iPriQuoteFactorTemp * nmrAvgCostTemp;
					double mktValue = Math.abs(lqtyTemp-sqtyTemp) * iPriQuoteFactorTemp * lastSaleTemp;
					
					tfexModel.setCost_value(Resource.numberFormatWithOutDigit(costValue));
					tfexModel.setMkt_value(Resource.numberFormatWithOutDigit(mktValue));
					sumCostValue += costValue;
					sumMktValue += mktValue;
					// The totals use the server's UnrealizedPL and RealizedPL, not the
					// per-contract upl computed above.
					sumUPL += jsData.getDouble("UnrealizedPL");
					sumRealized += jsData.getDouble("RealizedPL");
					// Called from onPostExecute on the main thread, so runOnUiThread runs the row
					// addition at once; tfexModel is final so the Runnable can capture it.
					getActivity().runOnUiThread(new Runnable(){

						@Override
						public void run() {
							adapter.add(tfexModel);
							adapter.notifyDataSetChanged();
							showNoData(false);
						}
					});
				}
				Double totalUPL = 0.0;
				
				// Total percent is sumUPL × 100 / sumCostValue, for example 2000 × 100 / 40000 =
				// 5; zero cost value leaves it at 0.
				if(sumCostValue != 0)
				{
					totalUPL = (sumUPL * 100 / sumCostValue);
				}
				tvTfexTotalPerUPL.setText(Resource.numberFormat(String.valueOf(totalUPL)) + "%");
				tvTfexTotalPerUPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(totalUPL)));
				tvTfexTotalCostValue.setText(Resource.numberFormat(String.valueOf(sumCostValue)));
				tvTfexTotalMktValue.setText(Resource.numberFormat(String.valueOf(sumMktValue)));
				
				// Unlike the toggle, these totals are colored with checkColorWhichWhite.
				if(showUPL){
					tvTfexTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumUPL)));
					tvTfexTotalUPLPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(sumUPL)));
				}else{
					tvTfexTotalUPLPL.setText(Resource.numberFormat(String.valueOf(sumRealized)));
					tvTfexTotalUPLPL.setTextColor(Resource.checkColorWhichWhite(String.valueOf(sumRealized)));
				}
				
			} else {
				// Shown when the success payload has no position list.
				getActivity().runOnUiThread(new Runnable(){

					@Override
					public void run() {
						showNoData(true);
					}
				});
				
			}
		} else if (status == -999) {
			// Status -999 and -998 both open the same confirmation dialog with the server's
			// message.
			createDialog(DELETE_DIALOG, msg);
		} else if (status == -998) {
			createDialog(DELETE_DIALOG, msg);
		} 
		else {
			// Any other status shows the no-data label and toasts the server's message.
			showNoData(true);
			showToast(msg);
		}

	}

	public void ShowTradelimit(JSONArray tradelimit) throws JSONException {
		
		try {
			// Same envelope as the portfolio response: "status" in the first element and the JSON
			// payload as a string in "msg".
			JSONObject jsObj = tradelimit.getJSONObject(0);
			int status = jsObj.getInt("status");
			
			final String msg = jsObj.getString("msg");
			if (status == 1) {
				// EqBal, FM and MM are read from the top-level payload, while the per-account
				// figures come from the CustomerInfo array.
				final JSONObject jsObjTradeLimit = new JSONObject(msg);
				if (jsObjTradeLimit.has("CustomerInfo")) {
					getActivity().runOnUiThread(new Runnable(){

						@Override
						public void run() {
							try {
								tvTfexDataEB.setText(Resource.numberFormat(jsObjTradeLimit.getDouble("EqBal")));
								// The IM field is filled from the "FM" value, not from a field
								// named IM.
								tvTfexDataIM.setText(Resource.numberFormat(jsObjTradeLimit.getDouble("FM")));
								tvTfexDataMM.setText(Resource.numberFormat(jsObjTradeLimit.getDouble("MM")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					});
					
					
					JSONArray jsArrInfo = jsObjTradeLimit.getJSONArray("CustomerInfo");
					// Each element writes into the same views, so with several entries the last
					// one's values remain.
					for (int i = 0; i < jsArrInfo.length(); i++) {
						final JSONObject jsData = jsArrInfo.getJSONObject(i);
						getActivity().runOnUiThread(new Runnable(){

							@Override
							public void run() {
								try {
									tvTfexDataCash.setText(Resource.numberFormat(jsData.getDouble("OrgCashBal")));
									tvTfexDataBuyLmt.setText(Resource.numberFormat(jsData.getDouble("BuyLimit")));
									tvTfexDataEE.setText(Resource.numberFormat(jsData.getDouble("EE")));
									tvTfexDataUPL.setText(Resource.numberFormat(jsData.getDouble("UnrealizedPL")));
									tvTfexDataReal.setText(Resource.numberFormat(jsData.getDouble("RealizedPL")));
									
									// TotalRequiredMargin is passed as IM, but only EqBal and FM
									// decide between "Force:" and "Call:".
									if(calCallForce(jsObjTradeLimit.getDouble("EqBal"), jsObjTradeLimit.getDouble("MM"), jsObjTradeLimit.getDouble("FM"), jsData.getDouble("TotalRequiredMargin")))
									{
										tvTfexCallForceLable.setText("Force:");
									}else{
										tvTfexCallForceLable.setText("Call:");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						});
						
			
					
					}
				}
			}
		} catch (Exception e) {
			// Missing keys or malformed JSON outside the Runnables end up here, leaving the
			// summary fields as they were.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Built like GetPortfolio, but it posts a different function name and hands its result to
	 * ShowTradelimit.
	 */
	class GetTradeLimit extends AsyncTask<Object, Integer, JSONArray> {
		Context context;
		boolean thLanguage;
		
		public GetTradeLimit(Context context) {
			this.context = context;
			Resource.ProgressDlg = ProgressDialog.show(this.context, "","Get Trade Limit...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {			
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
			JSONArray array = null;
			// A null response makes the JSONArray constructor throw; the empty catch turns that
			// into a null result.
			try {			
				String respone = getPortfolio();		
				array = new JSONArray(respone);
			} catch (Exception e) {
			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// On a null result, only the dialog is dismissed; the summary fields keep their
			// previous text and no no-data label is shown.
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

		public String getPortfolio() {
			if (Resource.checkInternetPresent(getActivity())) {
				// Create a new HttpClient and Post Header
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					// The same gateway and account fields as the portfolio request, but with the
					// DERIVATIVES_GETCUSTINFO function.
					nameValuePairs.add(new BasicNameValuePair("fn",
							"DERIVATIVES_GETCUSTINFO"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount",
							Resource.sFrontAccount));
					Resource.addBaseNameValuePairs(nameValuePairs);
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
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
			} else {
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
	}
	
/**
 * The only flag createDialog handles.
 */
protected static final int DELETE_DIALOG = 0;
	
	private void createDialog(int flag, String msg)
	{
		DialogFragment fragment = null;
		
		switch (flag) {
		case DELETE_DIALOG:
			// The dialog uses the logout confirmation title with the server's message as its body.
			fragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg);
			break;

		default:
			break;
		}
		// The dialog is attached to the activity's support fragment manager under the tag
		// "dialog".
		fragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	protected void showToast(final String msg)
	{
		// Posting to the UI thread lets this be called from any thread.
		getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
}
