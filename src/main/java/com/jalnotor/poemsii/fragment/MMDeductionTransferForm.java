/*
 * Runs a form that charges a stock transfer fee against a chosen trading account. The user picks
 * an account from a popup list and enters a number of transactions; when that field loses focus,
 * the fee is filled in at 100 per transaction. After a trading password is entered, Send checks
 * the fields in a fixed order and posts a form-encoded request with fn MM_DEDUCT on a background
 * task. The server's message is then shown and the form is cleared. The customer and account type
 * live in the inherited mmActCust and mmActAcctType, which the constructor, the account list and
 * updateAccount all overwrite.
 */
package com.jalnotor.poemsii.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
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

public class MMDeductionTransferForm extends MoneymanagementParent{

	LinearLayout loBackToDeductionMenu;
	LinearLayout loBtnTransferFeeAccount;
	
	EditText edTransferFeeNumOfShare;
	EditText edTransferFeeAmount;
	EditText edTradingPassword;
	
	TextView tvTransferFeeAccount;
	
	LinearLayout loBtnTradingClear;
	LinearLayout loBtnTradingSend;
	
	/**
	 * Stores the customer code and account type before any view exists, so that
	 * getFrontAccountAndAcountType and the later ATS rate request see them.
	 */
	public MMDeductionTransferForm(String sCustCode, String sActType){
		super();
		mmActCust = sCustCode;
    	mmActAcctType = sActType;
    	getFrontAccountAndAcountType();
	}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.form_deduct_transfer, container, false);
		 return view;
		 
	 }
	
	 @Override
		public void onActivityCreated(Bundle savedInstanceState) {

		// The receiver must be registered here, because the account-type broadcasts handled by the
		// parent only arrive after this point.
		registerReceiveBroadcast();
		getActivity().getApplicationContext().registerReceiver(acctTypeReceiver, filter);
			 
		 // This inflated layout is never attached; it only serves as the anchor view for
		 // showAtLocation on the popup.
		 parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);
			
		 //Select Acct Number
			viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
			viewSelectAccount.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(puSelectAccount.isShowing()){
						puSelectAccount.dismiss();
					}
				}
			});
			
			puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
			
			// Views are looked up through the activity rather than the fragment's own view, so the
			// form layout must already be attached when this runs.
			tvTransferFeeAccount = (TextView) getActivity().findViewById(R.id.tvTransferFeeAccount);
			
			tvTransferFeeAccount.setText((listAccItemsAll != null) ? listAccItemsAll.get(0) : "");
			
			edTransferFeeNumOfShare = (EditText) getActivity().findViewById(R.id.edTransferFeeNumOfShare);
			// charfilter is inherited, so the characters allowed in this field are decided by the
			// parent class.
			edTransferFeeNumOfShare.setFilters(new InputFilter[]{charfilter});
			edTransferFeeNumOfShare.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						try{
							// Commas are stripped first so that a value reformatted on an earlier
							// blur still parses; "1,500" becomes "1500", giving d = 1500 and a fee
							// of numberFormat(150000).
							edTransferFeeNumOfShare.setText(edTransferFeeNumOfShare.getText().toString().replace(",", ""));
							double d = Double.parseDouble(edTransferFeeNumOfShare.getText().toString());
							// Fee amount is 100 per transaction
							edTransferFeeAmount.setText(Resource.numberFormat(100*d));
						}catch (Exception e) {
							Log.d("Stock Transfer Fee", e.toString());
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getActivity(), "Please check No. of Transaction", Toast.LENGTH_SHORT).show();								}
							});
							edTransferFeeAmount.setText("");
						}
						
						// Only values longer than three characters are passed back through
						// numberFormatWithOutDigit; "1500" is reformatted, "150" is left as typed.
						if(edTransferFeeNumOfShare.getText().length() > 3){
							edTransferFeeNumOfShare.setText(Resource.numberFormatWithOutDigit((edTransferFeeNumOfShare.getText().toString().replace(",", ""))));
						}
					}
				}
			});
			edTransferFeeAmount = (EditText) getActivity().findViewById(R.id.edTransferFeeAmount);
			
			loBtnTransferFeeAccount = (LinearLayout) getActivity().findViewById(R.id.loBtnTransferFeeAccount);
			loBtnTransferFeeAccount.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					createAccountListAll(true, false, "");
					
					if(listAccItemsAll!=null && listAccItemsAll.size()>0){
						//Create Acct Number listview 
						createListAcctTypeUnderCustCode();
						
						//Create Popup window
						puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT, (arrayAccount.getCount()>4)?500:ViewGroup.LayoutParams.WRAP_CONTENT, true);
						puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
						puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
					}
				}
			});

			tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
			tvShowAccount.setText(tvShowAccount.getText().toString() + mmActCust);
			
			lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
			
			lvAccount.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
	        		if(puSelectAccount.isShowing()){
	        			puSelectAccount.dismiss();
	        		}
	        		// The clicked position is used as an index into listAccItemsAll, which relies
	        		// on that list having the same order as the adapter built by
	        		// createListAcctTypeUnderCustCode.
	        		tvTransferFeeAccount.setText(listAccItemsAll.get(arg2).toString());
	        		mmActAcctType = listAccItemsAll.get(arg2).toString();
	        		
	        		getFrontAccountAndAcountType();
				}
			});
			
			edTradingPassword = (EditText) getActivity().findViewById(R.id.edTradingPassword);

			loBtnTradingSend = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingSend);
			loBtnTradingSend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						// Clearing focus first fires the focus listener above, so a transaction
						// count still being typed gets its fee computed before the checks read it.
						edTransferFeeNumOfShare.clearFocus();
						// The checks run in this order: password, fee amount, then number of
						// transactions. Only the first failing check shows its toast.
						if(edTradingPassword.getText().toString().equalsIgnoreCase("")){
		    				Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
		    			}else if(edTransferFeeAmount.getText().toString().equalsIgnoreCase("")){
		    				Toast.makeText(getActivity(), "Invalid Deduction Stock Transfer Fee Amount", Toast.LENGTH_SHORT).show();
		    			}else{
		    				// A lone "." is turned into "0" so that it parses and is rejected as
		    				// zero, instead of reaching the generic NumberFormatException toast.
		    				if(edTransferFeeAmount.getText().toString().length() == 1){
		    					if(edTransferFeeAmount.getText().toString().equalsIgnoreCase(".")){
		    						edTransferFeeAmount.setText("0");
		    					}
		    				}
		    				if(Double.parseDouble(edTransferFeeAmount.getText().toString().replace(",", "")) == 0){
		    					Toast.makeText(getActivity(), "Invalid Deduction Stock Transfer Fee Amount", Toast.LENGTH_SHORT).show();
		    				}else{
		    					if(edTransferFeeNumOfShare.getText().toString().equalsIgnoreCase("")){
			    					Toast.makeText(getActivity(), "Invalid Deduction Stock Transfer Fee No. of Trasaction", Toast.LENGTH_SHORT).show();
			    				}else{
			    					if(edTransferFeeNumOfShare.getText().toString().length() == 1){
					    				if(edTransferFeeNumOfShare.getText().toString().equalsIgnoreCase(".")){
					    					edTransferFeeNumOfShare.setText("0");
					    				}
					    			}
			    					if(Double.parseDouble(edTransferFeeNumOfShare.getText().toString().replace(",", "")) == 0){
				    					Toast.makeText(getActivity(), "Invalid Deduction Stock Transfer Fee No. of Trasaction", Toast.LENGTH_SHORT).show();
				    				}else{
				    					sendTransferFee();
				    				}
				    				
			    				}
		    					
		    				}
		    			}
					}catch(NumberFormatException e){
						Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});

			loBtnTradingClear = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingClear);
			loBtnTradingClear.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clearFormTransferFee();
				}
			});
			
			loBackToDeductionMenu = (LinearLayout) getActivity().findViewById(R.id.loBtnBackToDeducMenu);
			loBackToDeductionMenu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					hideKeyboard(arg0);
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					// Returns to the deduction menu with the customer code and the first entry of
					// listAccItemsAll, not the account currently selected here.
					fragmentTransaction.replace(R.id.mmForm, new MMDeductionForm(mmActCust,listAccItemsAll.get(0)), "money_management_deduction");
					fragmentTransaction.commit();
				}
			});
			
			getATSRate();
			
			// The superclass call comes last, after every view and listener above has been wired.
			super.onActivityCreated(savedInstanceState);
		}
	 
	 private void getATSRate(){
		 
		 // Starts the parent's ATS rate task for the customer and account type held at this
		 // moment.
		 mmGetATSRate = new MMGetATSRate(getActivity(), mmActCust,mmActAcctType);
		 mmGetATSRate.execute();
	 }
	 
	 protected void sendTransferFee() {
			final Vector<String[]> vParams = new Vector<String[]>();
			vParams.add(new String[]{"fn", "MM_DEDUCT"});
			vParams.add(new String[]{"pin", edTradingPassword.getText().toString()});
			// mmActsFrontAccount and mmActsAccountTypeNo are inherited fields, read as they stand
			// when Send is pressed.
			vParams.add(new String[]{"frontAccount", mmActsFrontAccount});
			vParams.add(new String[]{"acctType", mmActsAccountTypeNo});
			vParams.add(new String[]{"osAmount", edTransferFeeAmount.getText().toString().replace(",", "")});
			vParams.add(new String[]{"stockTrans", edTransferFeeNumOfShare.getText().toString().replace(",", "")});
			
			// Resource.addBaseParam appends the shared request parameters to vParams before the
			// vector is captured by the task below.
			Resource.addBaseParam(vParams);
			
			AsyncTask<String, Integer, Boolean> acctDocTask = new AsyncTask<String, Integer, Boolean>() {

				@Override
				protected Boolean doInBackground(String... arg0) {
					try{
						HttpClient client = Resource.getHttpClient();
						HttpPost post = new HttpPost(Resource.GatewayURL);
						
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
						for(int i=0 ;i < vParams.size() ;i++){
							String[] param=vParams.get(i);
							nameValuePairs.add(new BasicNameValuePair(param[0],param[1]));
						}
						// Each String pair in vParams becomes one form field, in the same order,
						// URL-encoded as UTF-8.
						post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
						
						HttpResponse res = client.execute(post);

						HttpEntity resEnt = res.getEntity();
						
						if(resEnt != null){
							
							String resEntityString = EntityUtils.toString(resEnt);
							JSONArray obj=new JSONArray(resEntityString);
							// Only the first object of the returned JSON array is read; its "msg"
							// text is shown to the user whatever the status is.
							JSONObject jObj =obj.getJSONObject(0);
						
							jObj.getInt("status");
							
							String msg = jObj.getString("msg");
							
							showToast(msg);
							
							// The form is cleared only after a response body has arrived and
							// parsed, so a failed request keeps the user's entries.
							clearFormTransferFee();
						
						}
					}catch(Exception e){
						Log.d("Trade Set exception", e.toString());
						// The getActivity check skips the toast when the fragment has been
						// detached while the request was running.
						if (getActivity() != null)
							showToast("Deduction result unknown. Please check your account before sending again.");
					}
					return false;
				}
				
			};
			
			acctDocTask.execute();		
		}

		protected void showToast(final String msg) {
			// Posts to the UI thread because sendTransferFee calls this from doInBackground, where
			// a Toast cannot be shown directly.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

		protected void clearFormTransferFee() {
			// Also posted to the UI thread, since the background task calls it and views may only
			// be changed on the main thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					edTransferFeeAmount.setText("");
					edTransferFeeNumOfShare.setText("");
					edTradingPassword.setText("");
				}
			});
			
		}

		@Override
		public void updateAccount(String acctType) {
			// Expects "customer,accountType" with an optional third part for ATS; for example
			// "C1,01,Y" sets mmActCust to C1, mmActAcctType to 01 and ATS to Y. With fewer than
			// two parts, the separated[1] access throws.
			String[] separated = acctType.split(",");
			mmActCust = separated[0];
			mmActAcctType = separated[1];
			
			tvTransferFeeAccount.setText(mmActAcctType);
			getFrontAccountAndAcountType();
			if(separated.length == 3) 
				ATS = separated[2];
		
		}
}
