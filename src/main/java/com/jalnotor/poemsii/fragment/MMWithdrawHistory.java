/*
 * Loads the withdrawal history of the current front account and shows it in a list.
 * getWithdrawHistory posts the MM_GETWITHDRAWHISTORY call with the base parameters to the gateway
 * on an AsyncTask, parses the JSON reply and hands each row to the adapter on the UI thread, while
 * switching a progress bar and a no-data label. Customer and account type sit in fields inherited
 * from MoneymanagementParent; they are set by the two-argument constructor, restored from saved
 * state, or replaced by updateAccount, which then fetches again. A request counter drops rows from
 * an older fetch once a newer one has begun.
 */
package com.jalnotor.poemsii.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MMWithdrawHistory extends MoneymanagementParent{

	//declare loyout
	LinearLayout loBackToDeductionMenu;
	TextView tvSNoData;
	
	//declare widgets
	ListView lvWithdrawHistory;
	
	//declare other
	MMHistoryAdapter adapter;
	ProgressBar progressHistory;
	/**
	 * Fetch generation counter: bumped by each getWithdrawHistory call and compared inside the
	 * UI-thread runnables, so only the newest fetch may add rows.
	 */
	private int historyRequest;
	
	/**
	 * The framework re-creates fragments through this no-argument constructor, so the account
	 * fields then come back from savedInstanceState in onActivityCreated.
	 */
	public MMWithdrawHistory() {
	}
	
	/**
	 * Stores customer and account type, then runs the inherited account lookup so the front
	 * account is ready before the first fetch.
	 */
	public MMWithdrawHistory(String sCustCode , String sActType) {
		this.mmActCust = sCustCode;
		this.mmActAcctType = sActType;
		
		getFrontAccountAndAcountType();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mm_withdraw_history, container, false);

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Only a re-created fragment has these keys; a fresh one keeps what the constructor set.
		if(savedInstanceState != null && savedInstanceState.containsKey("mmActCust")){
			mmActCust = savedInstanceState.getString("mmActCust");
			mmActAcctType = savedInstanceState.getString("mmActAcctType");
			getFrontAccountAndAcountType();
		}
		
		registerReceiveBroadcast();
		
		tvSNoData = (TextView)getActivity().findViewById(R.id.tvNoData);
		
		progressHistory = (ProgressBar) getActivity().findViewById(R.id.pgWithdrawHistory);
		
		lvWithdrawHistory = (ListView)getActivity().findViewById(R.id.lvWithdrawHistory);
		// Starts with no rows; the fetch fills it one row at a time through add.
		adapter = new MMHistoryAdapter(getActivity(),null);
		lvWithdrawHistory.setAdapter(adapter);
		
		loBackToDeductionMenu = (LinearLayout)getActivity().findViewById(R.id.loBtnBackToDeducMenu);
		loBackToDeductionMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Back button swaps the mmForm container to a withdraw form for the same customer;
				// it reads the first entry of listAccItemsAll, so that list must not be empty.
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.mmForm, new MMWithdrawForm(mmActCust, listAccItemsAll.get(0)), "money_management_deposit");
				fragmentTransaction.commit();
			}
		});
		
		// Runs on every activity creation, so a re-created fragment loads the history again.
		getWithdrawHistory();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mmActCust", mmActCust);
		outState.putString("mmActAcctType", mmActAcctType);
	}
	
	private void getWithdrawHistory(){
		
		// Clearing and bumping the counter happen together: rows still being posted by an earlier
		// task carry an older number and are skipped.
		adapter.clear();
		final int request = ++historyRequest;
		
		/////////// web service ///////////////////////
		final Vector<String[]> vParams = new Vector<String[]>();
		// Each entry is a name/value pair; the loop in doInBackground turns element 0 into the
		// form field name and element 1 into its value.
		vParams.add(new String[]{"fn","MM_GETWITHDRAWHISTORY"});
		vParams.add(new String[]{"frontAccount",mmActsFrontAccount});
		Resource.addBaseParam(vParams);
		
		new AsyncTask<String, Integer, Boolean>() {
			
			protected void onPostExecute(Boolean result) {
				// Runs for both true and false results, so the spinner hides after success, an
				// empty list, a bad status or an exception.
				progressHistory.setVisibility(ProgressBar.INVISIBLE);
				
				super.onPostExecute(result);
			};
			
			protected void onPreExecute() {
				progressHistory.setVisibility(ProgressBar.VISIBLE);
				super.onPreExecute();
			};
			
			@Override
			protected Boolean doInBackground(String... arg0) {
				
				try{
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					
					for (int i=0; i<vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}
					
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					
					HttpEntity resEntity = response.getEntity();
				
					if(resEntity!=null){
						
						String resEntityString = EntityUtils.toString(resEntity);
						
						// The reply must be a JSON array whose first object holds an int status
						// and, on success, msg.Withdraw.
						JSONArray jArr = new JSONArray(resEntityString);
						
						JSONObject jsObj = jArr.getJSONObject(0);
						
						// check status
						int status = jsObj.getInt("status");
						
						// Any status other than 1 shows the no-data label and falls through to
						// return false.
						if(status== 1){
							
							JSONObject jsMsg = jsObj.getJSONObject("msg");
							
							JSONArray jsArr = jsMsg.getJSONArray("Withdraw");
							
							if(jsArr.length()>0){
								
								for(int i=0; i<jsArr.length();i++){
									
									JSONObject jsData = jsArr.getJSONObject(i);
									
									final MMHistoryModel mmHistoryModel = new MMHistoryModel();
									
									mmHistoryModel.setMmHistory01(jsData.get("rec").toString());
									mmHistoryModel.setMmHistory02(jsData.get("accttype").toString());
									mmHistoryModel.setMmHistoryDate(jsData.get("withdraw_date").toString());
									// The amount goes through Resource.numberFormat before
									// display; the other three fields are stored as the raw JSON
									// text.
									mmHistoryModel.setMmHistoryAmount(Resource.numberFormat(jsData.get("withdraw_amount").toString()));
									
									// If the fragment has been detached mid-loop, the remaining
									// rows are dropped and the task reports false.
									final FragmentActivity activity = getActivity();
									if(activity == null)
										return false;
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Example: updateAccount starts request 3 while
											// request 2 is still posting rows; request 2's
											// runnables see historyRequest == 3 and add nothing.
											if (request != historyRequest)
												return;
											adapter.add(mmHistoryModel);
											adapter.notifyDataSetChanged();
											// Each added row hides the no-data label again.
											showNoData(false);
										}
									});
								}
								
							}else{
								// An empty Withdraw array still counts as success (returns true)
								// but shows the no-data label.
								showNoData(true);
							}
							
							return true;
						}else{
							showNoData(true);
						}
					}else
						return false;
				}catch(Exception e){
					// Network, HTTP and JSON errors all land here: logged, then a short toast on
					// the UI thread if the fragment is still attached.
					System.out.println(getActivity() +" Get MM History " + e.toString());
					
					final FragmentActivity activity = getActivity();
					if(activity != null)
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, "Get MM History Error", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				
				// Reached after a non-1 status or an exception.
				return false;
			}
		}.execute();
	}
	
	@Override
	public void updateAccount(String acctType) {
		// Expects "customer,type", e.g. "C01,2" gives customer C01 and type 2; input without a
		// comma makes separated[1] throw ArrayIndexOutOfBoundsException.
		String[] separated = acctType.split(",");
		mmActCust = separated[0];
		mmActAcctType = separated[1];
		
		// The account lookup runs before the fetch because getWithdrawHistory reads
		// mmActsFrontAccount when it builds its parameters.
		getFrontAccountAndAcountType();
		getWithdrawHistory();
	}
	
	/**
	 * Called from the background thread as well, hence the hop to the UI thread; does nothing once
	 * the fragment is detached.
	 */
	private void showNoData(final boolean show){
		final FragmentActivity activity = getActivity();
		if(activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(show){
					tvSNoData.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE keeps the label's space in the layout rather than collapsing it.
					tvSNoData.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
