/*
 * Shows a customer's transfer history. On activity creation and on each updateAccount, it posts
 * MM_GETTRANSFERHISTORY with the front account to the gateway on a background task. It parses the
 * Transfer array from the response and appends one MMHistoryModel row per entry to the adapter on
 * the UI thread. historyLoad numbers each request so rows from a superseded request are dropped,
 * and the back button swaps MMTransferForm back into the same container.
 */
package com.jalnotor.poemsii.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.MMHistoryAdapter;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.model.MMHistoryModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MMTransferHistory extends MoneymanagementParent {
	ListView lvTransferHistory;
	ProgressBar progressHistory;
	MMHistoryAdapter adapter;
	TextView tvSNoData;
	
	LinearLayout loBackToDeductionMenu;
	/**
	 * Incremented on the UI thread for each request; every row-adding runnable compares the number
	 * it captured with this field.
	 */
	private int historyLoad;

	
	public MMTransferHistory(String sCustCode, String sActType){
		this.mmActCust = sCustCode;
		this.mmActAcctType = sActType;
		getFrontAccountAndAcountType();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mm_transfer_history, container, false);
		return view;
	}

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 registerReceiveBroadcast();
		 
		tvSNoData = (TextView)getActivity().findViewById(R.id.tvNoData);
		 
		progressHistory = (ProgressBar)getActivity().findViewById(R.id.pgTransferHistory);
		lvTransferHistory= (ListView)getActivity().findViewById(R.id.lvTransferHistory);
		adapter	= new MMHistoryAdapter(getActivity(), null);
		lvTransferHistory.setAdapter(adapter);
		
		
		// The back button rebuilds the form for the first account type in listAccItemsAll.
		loBackToDeductionMenu = (LinearLayout)getActivity().findViewById(R.id.loBtnBackToDeducMenu);
		loBackToDeductionMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				   FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
				      .beginTransaction();
				      fragmentTransaction.replace(R.id.mmForm, new MMTransferForm(mmActCust, listAccItemsAll.get(0)),
				        "money_management_deposit");
				      fragmentTransaction.commit();
			}
		});
		
		getTransferHistory();
		
		super.onActivityCreated(savedInstanceState);
	 }
	 
	/**
	 * Must run on the UI thread, since it clears the adapter and bumps the counter directly. The
	 * activity is captured up front so the background task can post rows without calling
	 * getActivity again. If updateAccount starts load 2 while load 1 is still running, load 1's
	 * rows find historyLoad at 2 and are skipped.
	 */
	private void getTransferHistory(){
			adapter.clear();
			final int load = ++historyLoad;
			final Activity activity = getActivity();
			
			Vector<String[]> vParams = new Vector<String[]>();
			vParams.add(new String[]{"fn","MM_GETTRANSFERHISTORY"});
			vParams.add(new String[]{"frontAccount",this.mmActsFrontAccount});
			Resource.addBaseParam(vParams);
			
			AsyncTask<String, Integer, Boolean> tAsync = new AsyncTask<String, Integer, Boolean>() {
		    	
			    @Override
			    protected void onPostExecute(Boolean result) {
			     // hide progress
			    	progressHistory.setVisibility(View.INVISIBLE);
			     super.onPostExecute(result);
			    }

			    @Override
			    protected void onPreExecute() {
			     progressHistory.setVisibility(View.VISIBLE);
			     super.onPreExecute();
			    }

				@Override
				protected Boolean doInBackground(String... params) {
					try {
						HttpClient client = Resource.getHttpClient();
						HttpPost post = new HttpPost(Resource.GatewayURL);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						
						for(int i=0; i < vParams.size(); i++){
							String[] param = vParams.get(i);
							nameValuePairs.add(new BasicNameValuePair(param[0],param[1]));
						}
						
						post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
						
						HttpResponse res = client.execute(post);
						
						HttpEntity resEntity = res.getEntity();
						
						if (resEntity != null) {
							String resEntityString = EntityUtils.toString(resEntity);
							JSONArray jArr = new JSONArray(resEntityString);
							JSONObject jsObj = jArr.getJSONObject(0);
							
							int status = jsObj.getInt("status");

							
							// Only status 1 carries a msg object holding the Transfer array; any
							// other status shows the no-data text.
							if (status ==1) {
								JSONObject jsMsg = jsObj.getJSONObject("msg");
							
								JSONArray jsArr = jsMsg.getJSONArray("Transfer");
								
								if(jsArr.length() > 0){
									for(int i = 0; i < jsArr.length(); i++){
										JSONObject jsData = jsArr.getJSONObject(i);
										
										final MMHistoryModel mmHistoryModel = new MMHistoryModel();
										
										// Values are read with get and toString, so numeric or
										// string JSON both work; a missing key throws and is
										// handled by the catch block.
										mmHistoryModel.setMmHistory01(jsData.get("transfromaccount").toString());
										mmHistoryModel.setMmHistory02(jsData.get("transtoaccount").toString());
										mmHistoryModel.setMmHistoryDate(jsData.get("transfer_date").toString());
										mmHistoryModel.setMmHistoryAmount(Resource.numberFormat(jsData.get("amount").toString()));
																				
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Drops rows that belong to an older request.
												if (load != historyLoad) return;
												adapter.add(mmHistoryModel);
												adapter.notifyDataSetChanged();
												showNoData(false);
												}
										});
										
									}
								}else{
									// An empty array shows the no-data text, while every added row
									// hides it again through showNoData(false).
									showNoData(true);
								}
								return true;
							}else{
								showNoData(true);
							}
							
						}
					} catch (Exception e) {
						// Any network or parsing failure is logged and reported with a toast; the
						// adapter keeps whatever rows were already added.
						System.out.println(getActivity()+" Get MM History "+e.toString());
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "Get MM History Error", Toast.LENGTH_SHORT).show();
							}
						});
					}
					return false;
				}
			};
			
			tAsync.execute();
	}


	/**
	 * Expects "cust,type" and ignores any further fields, then refreshes the front account and
	 * reloads the list.
	 */
	@Override
	public void updateAccount(String acctType) {
		String[] separated = acctType.split(",");
		this.mmActCust = separated[0];
		this.mmActAcctType = separated[1];
		
		getFrontAccountAndAcountType();
		
		getTransferHistory();
	}
	
	/**
	 * Returns quietly once the fragment is detached; INVISIBLE keeps the label's space in the
	 * layout.
	 */
	private void showNoData(final boolean show) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
		    public void run() {
				if(show){
					tvSNoData.setVisibility(View.VISIBLE);
				}else{
					tvSNoData.setVisibility(View.INVISIBLE);
				}
			}
		});	
	}
}
