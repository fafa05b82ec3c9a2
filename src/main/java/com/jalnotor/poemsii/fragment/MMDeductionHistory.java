/*
 * Shows the deductions of one account. After the view is inflated, a background task posts the
 * account's front account to the gateway, parses the JSON reply into MMHistoryModel rows and adds
 * them to the list adapter on the UI thread. The constructor or updateAccount sets the inherited
 * customer and account-type fields, and updateAccount also starts a fresh load. A request counter
 * shared by the loader and its UI callbacks drops rows from an older load once a newer one has
 * begun.
 */
package com.jalnotor.poemsii.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MMDeductionHistory extends MoneymanagementParent {
	
	MMHistoryAdapter adapter;
	TextView tvSNoData;
	ListView lvDeductionHistory;
	ProgressBar progressHistory;
	private LinearLayout loBackToDeductionMenu;
	/**
	 * Number of the latest history load; each load takes the next value, and only runnables
	 * carrying the current value may add rows.
	 */
	private int historyRequest;

	/**
	 * Both inherited fields are set before getFrontAccountAndAcountType runs, so whatever it
	 * derives from them reflects this customer and account type.
	 */
	public MMDeductionHistory( String sCustCode, String sActType) {
		mmActCust = sCustCode;
		mmActAcctType=sActType;
		getFrontAccountAndAcountType();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.mm_deduction_history, container, false);
		
		return view;
	}
	
	/**
	 * Views are looked up through the activity, so the layout from onCreateView must already be
	 * attached; the list starts empty and the first load begins here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		registerReceiveBroadcast();
		tvSNoData=(TextView)getActivity().findViewById(R.id.tvNoData);
        progressHistory		= (ProgressBar)getActivity().findViewById(R.id.pgDeductionHistory);
        lvDeductionHistory  = (ListView)getActivity().findViewById(R.id.lvDeductionHistory);
        adapter 			= new MMHistoryAdapter(getActivity(), null);
        lvDeductionHistory.setAdapter(adapter);
        
        loBackToDeductionMenu			= (LinearLayout)getActivity().findViewById(R.id.loBtnBackToDeducMenu);
        loBackToDeductionMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	    		// The form reopens on the first entry of listAccItemsAll, or before the list is
	    		// built on the account this history was opened with.
	    		fragmentTransaction.replace(R.id.mmForm, new MMDeductionForm(mmActCust,listAccItemsAll.isEmpty() ? mmActAcctType : listAccItemsAll.get(0)), "money_management_deduction");
	    		fragmentTransaction.commit();
				
			}
		});
        
		getDeductionHistory();
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Clears the list first so the previous account's rows never mix with the new ones, then
	 * starts the POST; it runs on the UI thread because it touches the adapter and calls
	 * AsyncTask.execute.
	 */
	private void getDeductionHistory() {
		
		adapter.clear();
		// Example: the first load gets 1; if updateAccount starts another before it finishes, that
		// one gets 2, and any row of load 1 still queued finds historyRequest at 2 and is skipped.
		final int request = ++historyRequest;
		final Activity activity = getActivity();
		final Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[]{ "fn", "MM_GETDEDUCTHISTORY" });
		vParams.add(new String[]{ "frontAccount", mmActsFrontAccount });
		
		// Resource.addBaseParam appends further fields to the same vector, so they are sent with
		// the two above.
		Resource.addBaseParam(vParams);
		
		AsyncTask<String, Integer, Boolean> taskMMHistory = new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the UI thread for both true and false, so the spinner hides after
				// success, an error status or a caught exception.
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
			try{
				
				HttpClient client = Resource.getHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				for (int i = 0; i < vParams.size(); ++i) {
					String[] param = vParams.get(i);
					nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
				}
				
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse res = client.execute(post);
				HttpEntity resEntity = res.getEntity();
				
				if (resEntity != null) {
					String resEntityString = EntityUtils.toString(resEntity);
					JSONArray jArr = new JSONArray(resEntityString);
					
					// Only the first element of the reply array is read; a status of 1 means msg
					// holds a Deduct array of rows.
					JSONObject jsObj = jArr.getJSONObject(0);
					int status = jsObj.getInt("status");
					
					if (status == 1) {
						
						JSONObject jsMsg = jsObj.getJSONObject("msg");
						JSONArray jsArr = jsMsg.getJSONArray("Deduct");
						
						if (jsArr.length() > 0) {
							
							for (int i=0;i<jsArr.length();i++){
								JSONObject jsData = jsArr.getJSONObject(i); 
								
								final MMHistoryModel mmHistoryModel = new MMHistoryModel();
								// A missing key throws here and lands in the catch below, so a
								// malformed row ends the loop with the error toast while rows
								// already posted stay listed.
								mmHistoryModel.setMmHistory01(jsData.get("accttype").toString());
								mmHistoryModel.setMmHistory02(jsData.get("subother").toString());
								mmHistoryModel.setMmHistoryDate(jsData.get("osdate").toString());
								mmHistoryModel.setMmHistoryAmount(Resource.numberFormat(jsData.get("osamount").toString()));
								
									// Each row gets its own UI-thread runnable because the adapter
									// may only be changed on the UI thread.
									activity.runOnUiThread(new Runnable() {
								
									@Override
									public void run() {
										if (request != historyRequest)
											return;
										adapter.add(mmHistoryModel);
										adapter.notifyDataSetChanged();
										showNoData(false);
									
									}
								});
							}
							
							
							
						} else {
							
							showNoData(true);
							
						}
						
						// True only for a status-1 reply; a null entity or any other status falls
						// through to return false.
						return true;
					} else {
						
						showNoData(true);
						
					}
				}
			} catch(Exception e){
				// Network, JSON and missing-key failures all end here, and the toast is posted
				// through the activity captured before the task started.
				System.out.println(getActivity() + " Get MM History "+ e.toString());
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

		taskMMHistory.execute();
		
	}
	/**
	 * Expects "customer,accountType": "C1,02" sets customer C1 and type 02, while a string without
	 * a comma throws ArrayIndexOutOfBoundsException. The front account is recomputed before the
	 * reload so the new request uses it.
	 */
	@Override
    public void updateAccount(String acctType){
    	String[] separated = acctType.split(",");
    	mmActCust 			= separated[0];
    	mmActAcctType 		= separated[1];
        getFrontAccountAndAcountType();
        getDeductionHistory();
    }
	
    /**
     * Called from the background thread, so the change is posted to the UI thread; with no
     * attached activity nothing happens. INVISIBLE keeps the text's space in the layout.
     */
    private void showNoData(final boolean show){
   	 Activity activity = getActivity();
   	 if (activity == null) {
   		 return;
   	 }
   	 activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
   	 if (show)
   		tvSNoData.setVisibility(View.VISIBLE);
   	 else
   		tvSNoData.setVisibility(View.INVISIBLE);
			}
   	 });
    }

}
