/*
 * Shows one summary row per qualifying account type plus grand totals of cost, market value and
 * profit or loss. setSumPortfolioElement, called from onActivityCreated, adds a zero placeholder
 * row for each qualifying account and starts a GetPortfolio task that posts to the gateway, while
 * countAccountSum tracks how many replies are still pending. A parsed reply reaches ShowPortfolio
 * on the main thread, which sums the positions, overwrites the row whose account name matches, and
 * adds to the running totals through showTotal. The shared progress dialog is dismissed once the
 * counter reaches zero, and the header button switches between unrealized and realized P/L.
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
import com.jalnotor.poemsii.adapter.PortfolioSumAdapter;
import com.jalnotor.poemsii.model.PortfolioSummaryModel;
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

public class PortfolioSummaryData extends Fragment {
	LinearLayout loBtnUPLPL;
	ListView lvSumData;

	protected TextView tvSumUPLPL;
	/**
	 * True means the total line shows unrealized P/L; each row keeps its own separate flag in its
	 * model.
	 */
	protected boolean showUPL = true;
	
	TextView tvSumTotalCostValue, tvSumTotalMktValue, tvSumTotalUPLPL;
	PopupWindow puSelectAccount;
	LinearLayout parentLayout;
	List<String> listAccItems;
	TextView tvShowAccount;
	private View viewSelectAccount;
	ViewFlipper vfTotal, vfHeader;	
	/**
	 * Number of started requests not yet settled; ShowPortfolio and the null branch of
	 * onPostExecute each subtract one, and the dialog closes at zero.
	 */
	private int countAccountSum;
	private PortfolioSumAdapter adapter;
	/**
	 * Running sums over every settled account, reset at the start of setSumPortfolioElement.
	 */
	double dTotalCost, dTotalMkt, dTotalUPL, dTotalPL;
	/**
	 * Holds only the most recently started task; portfolioTasks is the list used for cancelling.
	 */
	GetPortfolio getPortfolio;
	/**
	 * Every task started here, cancelled when the loading dialog is cancelled or the fragment is
	 * destroyed.
	 */
	private final List<GetPortfolio> portfolioTasks = new ArrayList<GetPortfolio>();
	LinearLayout loBtnPortfolioAcc;
	protected static final int DELETE_DIALOG = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.portfolio_summary_data, container, false);
	   
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up through the activity rather than the inflated view, so they must
		// already be in the activity's hierarchy at this point.
		loBtnUPLPL = (LinearLayout)getActivity().findViewById(R.id.loBtnSumUPLPL);
		lvSumData = (ListView)getActivity().findViewById(R.id.lvPortSum);
		tvSumUPLPL = (TextView)getActivity().findViewById(R.id.tvSumHeaderUPLPL);
		tvSumTotalCostValue = (TextView)getActivity().findViewById(R.id.tvSummaryCostValue);
		tvSumTotalMktValue = (TextView)getActivity().findViewById(R.id.tvSummaryMktValue);
		tvSumTotalUPLPL = (TextView)getActivity().findViewById(R.id.tvSummaryUPLPL);
	
		adapter = new PortfolioSumAdapter(getActivity(), null);
		lvSumData.setAdapter(adapter);
		loBtnUPLPL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row's own flag is flipped, and the header text follows the last row
				// processed; with no rows the header text is left unchanged.
				for (int i = 0; i < adapter.getCount(); i++) {
					PortfolioSummaryModel tempAdapter = adapter.getItem(i);
					if (tempAdapter.getShowUPL()){
						tempAdapter.setShowUPL(false);
						tvSumUPLPL.setText("PL");
					}else{
						tempAdapter.setShowUPL(true);
						tvSumUPLPL.setText("UPL");
					}
				}
				adapter.notifyDataSetChanged();
				// The total line is toggled separately from the rows, and showUPLPL redraws it
				// from the current totals.
				if(showUPL){
					showUPL = false;
					showUPLPL();
				}else{
					showUPL = true;
					showUPLPL();
				}
					
			}
		});
		// Must run after the adapter is set, because it adds the placeholder rows to it.
		setSumPortfolioElement();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void showDialogLoading() {
		// The dialog is kept in the shared static Resource.ProgressDlg so that result handling can
		// dismiss it later.
		Resource.ProgressDlg = ProgressDialog.show(getActivity(), "", "Get Summary portfolio...");
		Resource.ProgressDlg.setCanceledOnTouchOutside(false);
		Resource.ProgressDlg.setCancelable(true);
		Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so these tasks
				// never reach ShowPortfolio.
				for (GetPortfolio task : portfolioTasks)
					task.cancel(true);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Pending tasks are stopped so their results never reach code that calls getActivity()
		// after the fragment is gone.
		for (GetPortfolio task : portfolioTasks)
			task.cancel(true);
		super.onDestroy();
	}

	public void setSumPortfolioElement() {
		try {
			// Totals and the counter are reset so a repeated call does not add onto earlier sums.
			dTotalCost = 0;dTotalMkt = 0;dTotalUPL = 0;dTotalPL = 0;
			countAccountSum = 0;
			Vector<JSONObject> vAcctType = Resource.getAccountType();
			for (int i = 0; i < vAcctType.size(); i++) {
				JSONObject jsAcctType = vAcctType.get(i);
				// An account qualifies when sAcctType is 0 (sent as the derivatives request in
				// getPortfolio) or when isStock is 1.
				if (jsAcctType.getInt("sAcctType") == 0
						|| jsAcctType.getInt("isStock") == 1) {
					countAccountSum = countAccountSum + 1;
					PortfolioSummaryModel sumModel = new PortfolioSummaryModel();
					// The full name is used when more than one customer code exists; this name is
					// also the key ShowPortfolio uses to find the row, so rows with equal names
					// are all updated.
					sumModel.setAcc_type(Resource.listCustCode.size() > 1 ? jsAcctType.getString("sAcctTypeFullName")
									: jsAcctType.getString("sAcctTypeName"));
					// Zero placeholders let the rows appear before any reply arrives.
					sumModel.setCost_value(Resource.numberFormat(String.valueOf(0.0)));
					sumModel.setMkt_value(Resource.numberFormat(String.valueOf(0.0)));
					sumModel.setPl(Resource.numberFormat(String.valueOf(0.0)));
					sumModel.setUpl(Resource.numberFormat(String.valueOf(0.0)));
					adapter.add(sumModel);
					getPortfolio = new GetPortfolio(getActivity(), jsAcctType);
					getPortfolio.execute();
					portfolioTasks.add(getPortfolio);
				}
			}
			
			// Shown after every task has started; onPostExecute runs later on the main thread, so
			// the dialog exists before any dismiss.
			showDialogLoading();
		} catch (Exception e) {
			// A missing key stops the loop, but tasks that were already started keep running.
			System.out.println("PortfolioSummaryActivity Gen Data" + e.toString());
		}
	}
	
	/**
	 * Takes the formatted row strings, strips thousands separators and adds them, so "1,234.50"
	 * adds 1234.5. Because the totals are built from formatted values, any rounding done by
	 * numberFormat carries into them.
	 */
	private void showTotal(String cost, String mkt, String upl, String pl) {
		dTotalCost += Double.parseDouble(cost.replace(",",""));
		dTotalMkt += Double.parseDouble(mkt.replace(",",""));
		dTotalUPL += Double.parseDouble(upl.replace(",",""));
		dTotalPL += Double.parseDouble(pl.replace(",",""));
		tvSumTotalCostValue.setText(Resource.numberFormat(dTotalCost));
		tvSumTotalMktValue.setText(Resource.numberFormat(dTotalMkt));
		showUPLPL();
	}
	
	private void showUPLPL() {
		if (showUPL) {
			tvSumTotalUPLPL.setText(Resource.numberFormat(dTotalUPL));
			tvSumTotalUPLPL.setTextColor(Resource.checkColorByValueWithWhite(String.valueOf(dTotalUPL)));
		} else {
			tvSumTotalUPLPL.setText(Resource.numberFormat(dTotalPL));
			tvSumTotalUPLPL.setTextColor(Resource.checkColorByValueWithWhite(String.valueOf(dTotalPL)));
		}
	}
	
	public PortfolioSumAdapter getSumAdapter() {
		return adapter;
	}

	/**
	 * The reply's first element holds status and msg, and msg is itself JSON text when status is
	 * 1. The counter is decreased first so that success, error and toast paths all count as
	 * settled.
	 */
	public void ShowPortfolio(JSONArray port, JSONObject jsAcctType) throws JSONException {
		countAccountSum = countAccountSum - 1;
		JSONObject jsObj = port.getJSONObject(0);
		int status = jsObj.getInt("status");
		String msg = jsObj.getString("msg");
		if (status == 1) {
			PortfolioSummaryModel sumModel = new PortfolioSummaryModel();
			double sumCostValue = 0, sumMktValue = 0, sumUPL = 0, sumRealized = 0;
			JSONObject jsObjMsg = new JSONObject(msg);
			// Account type "0" reads the CustomerPosition array and other types read port; if the
			// key is absent the row stays at zero and the totals do not change.
			if (jsAcctType.getString("sAcctType").equalsIgnoreCase("0")) {
				if (jsObjMsg.has("CustomerPosition")) {
					Vector<PortfolioTfexModel> vPortfolioTFEX = new Vector<PortfolioTfexModel>();
					JSONArray jsArrPort = jsObjMsg.getJSONArray("CustomerPosition");
					for (int i = 0; i < jsArrPort.length(); i++) {
						PortfolioTfexModel tfex = new PortfolioTfexModel();
						JSONObject jsData = jsArrPort.getJSONObject(i);
						double lqtyTemp = jsData.getDouble("LQty");
						double sqtyTemp = jsData.getDouble("sQty");
						double iPriQuoteFactorTemp = jsData.getDouble("iPriQuoteFactor");
						double nmrAvgCostTemp = jsData.getDouble("nmrAvgCost");
						double lastSaleTemp = jsData.getDouble("LastSale");						
						// Value is the net quantity times the quote factor times the price: LQty
						// 5, sQty 2, factor 200 and average cost 900 give 3*200*900 = 540000, and
						// with LastSale 910 the market value is 546000.
						double costValue = Math.abs(lqtyTemp - sqtyTemp) * iPriQuoteFactorTemp * nmrAvgCostTemp;
						double mktValue = Math.abs(lqtyTemp - sqtyTemp) * iPriQuoteFactorTemp * lastSaleTemp;
						sumCostValue += costValue;
						sumMktValue += mktValue;
						// Both P/L figures are taken from the reply as sent, not derived from the
						// prices.
						sumUPL += jsData.getDouble("UnrealizedPL");
						sumRealized += jsData.getDouble("RealizedPL");						
					}
					sumModel.setAcc_type(Resource.listCustCode.size() > 1 ? jsAcctType.getString("sAcctTypeFullName")
									: jsAcctType.getString("sAcctTypeName"));
					sumModel.setCost_value(Resource.numberFormat(String.valueOf(sumCostValue)));
					sumModel.setMkt_value(Resource.numberFormat(String.valueOf(sumMktValue)));
					sumModel.setPl(Resource.numberFormat(String.valueOf(sumRealized)));
					sumModel.setUpl(Resource.numberFormat(String.valueOf(sumUPL)));
					// The matching row is found by comparing account names without regard to case,
					// then the adapter is refreshed and the account is added to the totals.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < adapter.getCount(); i++) {
								PortfolioSummaryModel tempSummaryModel = adapter.getItem(i);
								if (sumModel.getAcc_type().equalsIgnoreCase(tempSummaryModel.getAcc_type())) {
									tempSummaryModel.setCost_value(sumModel.getCost_value());
									tempSummaryModel.setMkt_value(sumModel.getMkt_value());
									tempSummaryModel.setUpl(sumModel.getUpl());
									tempSummaryModel.setPl(sumModel.getPl());
								}
							}
							adapter.notifyDataSetChanged();
							showTotal(sumModel.getCost_value(), sumModel.getMkt_value(), sumModel.getUpl(), sumModel.getPl());
						}
					});
				}
			} else {
				if (jsObjMsg.has("port")) {
					Vector<PortfolioTfexModel> vPortfolioTFEX = new Vector<PortfolioTfexModel>();
					JSONArray jsArrPort = jsObjMsg.getJSONArray("port");
					for (int i = 0; i < jsArrPort.length(); i++) {
						JSONObject jsData = jsArrPort.getJSONObject(i);
						// Stock values arrive as strings, so they are read as strings and parsed
						// into doubles.
						sumCostValue += Double.parseDouble(jsData.getString("totalCost"));
						sumMktValue += Double.parseDouble(jsData.getString("marketValue"));
						sumUPL += Double.parseDouble(jsData.getString("unrealizedPnL"));
						sumRealized += Double.parseDouble(jsData.getString("realizedPnL"));
					}
					 
					sumModel.setAcc_type(Resource.listCustCode.size() > 1 ? jsAcctType.getString("sAcctTypeFullName") : jsAcctType.getString("sAcctTypeName"));
					sumModel.setCost_value(Resource.numberFormat(String.valueOf(sumCostValue)));
					sumModel.setMkt_value(Resource.numberFormat(String.valueOf(sumMktValue)));
					sumModel.setPl(Resource.numberFormat(String.valueOf(sumRealized)));
					sumModel.setUpl(Resource.numberFormat(String.valueOf(sumUPL)));
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < adapter.getCount(); i++) {
								PortfolioSummaryModel tempSummaryModel = adapter.getItem(i);
								if (sumModel.getAcc_type().equalsIgnoreCase(tempSummaryModel.getAcc_type())) {
									tempSummaryModel.setCost_value(sumModel.getCost_value());
									tempSummaryModel.setMkt_value(sumModel.getMkt_value());
									tempSummaryModel.setUpl(sumModel.getUpl());
									tempSummaryModel.setPl(sumModel.getPl());
								}
							}
							adapter.notifyDataSetChanged();
							showTotal(sumModel.getCost_value(), sumModel.getMkt_value(), sumModel.getUpl(), sumModel.getPl());
						}
					});
				}
			}
		} else if (status == -999 || status == -998) {
			createDialog(DELETE_DIALOG, msg);
		} else {
			showToast(msg);
		}
		// The last account to settle closes the loading dialog.
		if (countAccountSum == 0)
			Resource.ProgressDlg.dismiss();
	}
	
	/**
	 * DELETE_DIALOG is the only code mapped to a fragment here.
	 */
	private void createDialog(int dialog, String msg) {
	    DialogFragment dialogFragment = null;
	 
	    switch(dialog) {
	        case DELETE_DIALOG:
	        	dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg);
	            break;
	    }
	    dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	protected void showToast(final String msg) {
		 // Posts the toast to the UI thread so the method can be called from any thread.
		 getActivity().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	            }
		 });
	}
	
	/**
	 * Fetches one account type's portfolio; jsAcctType provides both the request function and the
	 * front account number.
	 */
	class GetPortfolio extends AsyncTask<Object, Integer, JSONArray> {
		Context context;
		JSONObject jsAcctType;

		public GetPortfolio(Context context, JSONObject jsAcctType) {
			this.context = context;
			this.jsAcctType = jsAcctType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try {
				// A null reply makes the JSONArray constructor throw; the catch turns that into a
				// null result, which onPostExecute counts as settled without updating a row.
				String respone = getPortfolio();
				array = new JSONArray(respone);
			} catch (Exception e) {
			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// A null result still settles the account, so the counter is decreased here instead of
			// in ShowPortfolio.
			if (result != null) {
				try {
					ShowPortfolio(result, jsAcctType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				countAccountSum = countAccountSum - 1;
				if (countAccountSum == 0)
					Resource.ProgressDlg.dismiss();
			}
			super.onPostExecute(result);
		}

		/**
		 * Sends a form-encoded POST to the gateway and returns the response body. It returns null
		 * when there is no connection, no response entity, or a request or JSON error.
		 */
		public String getPortfolio() {
			if (Resource.checkInternetPresent(getActivity())) {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Account type "0" asks for the derivatives portfolio and any other type asks
					// for the stock portfolio.
					nameValuePairs.add(new BasicNameValuePair("fn",jsAcctType.getString("sAcctType").equalsIgnoreCase("0") ? "DERIVATIVES_GETPORTFOLIO" : "STOCK_GETPORTFOLIO"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount", jsAcctType.getString("sFrontAccount")));
					// Resource appends the fields shared by every gateway request.
					Resource.addBaseNameValuePairs(nameValuePairs);
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = client.execute(post);
					HttpEntity Entity = response.getEntity();
					if (Entity != null) {
						String s = new String(EntityUtils.toString(Entity));
						Log.d("Portfolio", s);
						return s;
					}
				} catch (JSONException j) {
					j.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// With no connection the user is told and null is returned, which onPostExecute
				// treats as settled.
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
	}

}
