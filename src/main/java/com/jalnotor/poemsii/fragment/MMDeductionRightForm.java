/*
 * Runs a form for a rights subscription deduction: the user picks an account, enters an amount, a
 * share count, a stock and a trading password, and the fragment posts them to the gateway. The
 * constructor stores the customer code and account type. onActivityCreated later finds the views
 * in the activity, wires the account popup and the send, clear and back buttons, and starts the
 * ATS rate task. Send checks every field on the UI thread and then hands a prepared parameter list
 * to a background task. That task toasts the server's message and clears the form.
 */
package com.jalnotor.poemsii.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MMDeductionRightForm extends MoneymanagementParent {
	
	/**
	 * Filled in onActivityCreated from the activity's views, so they are null until that method
	 * has run.
	 */
	EditText edRightAmount, edRightNumOfShare, edRightStock, edTradingPassword;
	TextView tvRightAccount;
	
	LinearLayout loBtnRightAccount, loBtnTradingClear, loBtnTradingSend, loBackToDeductionMenu;		

	/**
	 * Only stores state; the account values from getFrontAccountAndAcountType are computed again
	 * whenever mmActAcctType changes later.
	 */
	public MMDeductionRightForm(String sCustCode, String sActType){
		mmActCust = sCustCode;
		mmActAcctType = sActType;
		getFrontAccountAndAcountType();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_deduct_right, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		registerReceiveBroadcast();
		getActivity().getApplicationContext().registerReceiver(acctTypeReceiver, filter);
		// Inflated but never attached; it serves only as the anchor view for showAtLocation below.
		parentLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);
		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		// Dismisses the current popup, which may be a newer instance than the one built below,
		// since each account-button press makes a new one.
		viewSelectAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(puSelectAccount.isShowing())
					puSelectAccount.dismiss();
			}
		});
		// Built up front so that puSelectAccount is never null when a dismiss handler runs before
		// the first account-button press.
		puSelectAccount = new PopupWindow(viewSelectAccount, LinearLayout.LayoutParams.MATCH_PARENT
				,LinearLayout.LayoutParams.WRAP_CONTENT, true);
		
		tvRightAccount = (TextView) getActivity().findViewById(R.id.tvRightAccount);
		// Shows the first account when one exists, otherwise leaves the field blank.
		tvRightAccount.setText((listAccItemsAll!=null && !listAccItemsAll.isEmpty()?listAccItemsAll.get(0):""));
		loBtnRightAccount = (LinearLayout) getActivity().findViewById(R.id.loBtnRightAccount);
		loBtnRightAccount.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The list is rebuilt on every press and the popup appears only if it is
				// non-empty. Height is 500 pixels when arrayAccount has more than 4 entries, e.g.
				// 5 accounts give 500, and 4 or fewer wrap their content.
				createAccountListAll(true, false, "");
				if(listAccItemsAll!=null && listAccItemsAll.size()>0){
					createListAcctTypeUnderCustCode();
					puSelectAccount = new PopupWindow(viewSelectAccount, LinearLayout.LayoutParams.MATCH_PARENT,
							(arrayAccount.getCount() > 4 ?500:LinearLayout.LayoutParams.WRAP_CONTENT), true);
					puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
					puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
				}
			}		
		});

		tvShowAccount = (TextView)viewSelectAccount.findViewById(R.id.tvShowAccount);
		// The customer code is appended to the layout's label text once for each inflation of
		// viewSelectAccount.
		tvShowAccount.setText(tvShowAccount.getText().toString() + mmActCust);					
		lvAccount = (ListView)viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(puSelectAccount.isShowing())
					puSelectAccount.dismiss();			
				// Uses the clicked position as an index into listAccItemsAll, which must match the
				// order shown in lvAccount; the picked entry updates both the label and
				// mmActAcctType.
				tvRightAccount.setText(listAccItemsAll.get(arg2).toString());
				mmActAcctType = listAccItemsAll.get(arg2).toString(); //update acct type > acct/cust code
				getFrontAccountAndAcountType();
			}
		});	

		edRightStock = (EditText) getActivity().findViewById(R.id.edRightStock);
		edRightNumOfShare = (EditText) getActivity().findViewById(R.id.edRightNumOfShare);
		edRightAmount = (EditText) getActivity().findViewById(R.id.edRightAmount);
		edTradingPassword = (EditText) getActivity().findViewById(R.id.edTradingPassword);
		loBtnTradingSend = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					// Order of checks, stopping at the first failure: password, amount present,
					// amount not zero, share count present, share count not zero, stock present.
					if(edTradingPassword.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(),"Invalid Trading Password",
							Toast.LENGTH_SHORT).show();
					}else if(edRightAmount.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(),"Invalid Deduction Right Subscription Amount",
							Toast.LENGTH_SHORT).show();
					}else{
						// Only the amount turns a lone "." into "0", which the zero check then
						// rejects. A share count of "." is not rewritten, so parsing it throws and
						// the user sees "Please check your data."
						if(edRightAmount.getText().toString().length()==1 && edRightAmount.getText().toString().equalsIgnoreCase(".")){
							edRightAmount.setText("0");
						}
						if(Double.parseDouble(edRightAmount.getText().toString().replace(",", "")) == 0){
							Toast.makeText(getActivity(),"Invalid Deduction Right Subscription Amount",
								Toast.LENGTH_SHORT).show();
						}else{
							if(edRightNumOfShare.getText().toString().equalsIgnoreCase("")){
								Toast.makeText(getActivity(),"Invalid Deduction Right Subscription No. of shares",
									Toast.LENGTH_SHORT).show();
							}else{
								// The share count is parsed with commas removed: "1,000" gives
								// 1000 and passes, while "0" or "0.00" gives zero and is rejected.
								// The field text itself is sent unchanged.
								if(Double.parseDouble(edRightNumOfShare.getText().toString().replace(",", "")) == 0){
									Toast.makeText(getActivity(),"Invalid Deduction Right Subscription  No. of shares",
											Toast.LENGTH_SHORT).show();
								}else{
									
									if(edRightStock.getText().toString().equalsIgnoreCase("")){
										Toast.makeText(getActivity(),"Invalid Deduction Right Subscription Stock",
											Toast.LENGTH_SHORT).show();
									}else{
										sendRight();
									}
								}
							}							
						}
					}
				}catch(NumberFormatException e){
					// Catches unparseable amount or share text, such as "10x"; no request is sent.
					Toast.makeText(getActivity(),"Please check your data.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}		
			}
		});
		loBtnTradingClear = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				clearFormRight();
			}
		});

		loBackToDeductionMenu = (LinearLayout) getActivity().findViewById(R.id.loBtnBackToDeducMenu);
		loBackToDeductionMenu.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				// Returns with the first account in the list, not the one picked here; before the
				// list is built, with the account this form was opened with.
				fragmentTransaction.replace(R.id.mmForm, 
						new MMDeductionForm(mmActCust,listAccItemsAll.isEmpty() ? mmActAcctType : listAccItemsAll.get(0)), "money_management_deduction");
				fragmentTransaction.commit();
			}
		});

		
		// Uses the account this form was opened with; a later pick in the list does not run the
		// rate task again.
		getATSRate();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void getATSRate() {
		
		mmGetATSRate = new MMGetATSRate(getActivity(),mmActCust,mmActAcctType);
		mmGetATSRate.execute(); 
	}
	
	protected void sendRight() {
		// Field values are captured here on the UI thread, so the background task reads only
		// vParams. The amount goes out under both osAmount and xrAmount, and stock and share count
		// go out as typed.
		final Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[]{"fn", "MM_DEDUCT"});
		vParams.add(new String[]{"pin", edTradingPassword.getText().toString()});
		vParams.add(new String[]{"frontAccount", mmActsFrontAccount});
		vParams.add(new String[]{"acctType", mmActsAccountTypeNo});
		vParams.add(new String[]{"osAmount", edRightAmount.getText().toString()});
		vParams.add(new String[]{"xrAmount", edRightAmount.getText().toString()});
		vParams.add(new String[]{"xrStock", edRightStock.getText().toString()});
		vParams.add(new String[]{"xrQyStock", edRightNumOfShare.getText().toString()});
		Resource.addBaseParam(vParams);
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... arg0) {
				try{
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);				
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Copies the pairs in list order into a UTF-8 form body.
					for(int i = 0; i < vParams.size(); i++ ){
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}								
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));	
					HttpResponse res = client.execute(post);
					HttpEntity resEnt = res.getEntity();
					// A reply without an entity produces no toast and leaves the fields filled.
					if(resEnt != null){
						String resEntityString = EntityUtils.toString(resEnt);
						// The body must be a JSON array whose first object has an integer "status"
						// and a "msg". If status is missing or not numeric, getInt throws into the
						// catch before any toast. For any numeric status, msg is toasted and the
						// form is cleared.
						JSONObject jObj = new JSONArray(resEntityString).getJSONObject(0);
						jObj.getInt("status");
						final String msg = jObj.getString("msg");
						showToast(msg);
						clearFormRight();
					}
				}catch (Exception e){
					// Network and parse failures are logged and reported to the user, and the
					// input stays.
					Log.d("Trade Set exception", e.toString());
					if (getActivity() != null)
						showToast("Deduction result unknown. Please check your account before sending again.");
				}
				// Always false, and nothing reads the result; the user learns the outcome only
				// from the toasts.
				return false;
			}
		}.execute();			
	}
	
	/**
	 * Posts to the UI thread so the background task in sendRight can call it.
	 */
	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();				
			}			
		});
	}
	
	/**
	 * Empties all four inputs, the password included; used by the Clear button and, through
	 * runOnUiThread, by the background task after a reply.
	 */
	protected void clearFormRight() {		
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				edRightStock.setText(""); edRightAmount.setText(""); edRightNumOfShare.setText(""); 
				edTradingPassword.setText("");
			}			
		});			
	}
		
	@Override
	public void updateAccount(String acctType) {				
		// Splits "cust,acctType[,ATS]" on commas: "A,B,C" sets customer A, account type B and ATS
		// C, and "A,B" keeps the old ATS. Input without a comma throws when reading separated[1].
		String[] separated = acctType.split(",");
		mmActCust = separated[0];
		mmActAcctType = separated[1];
		tvRightAccount.setText(mmActAcctType);
		getFrontAccountAndAcountType();
		if (separated.length == 3){
			ATS = separated[2];
		}			
	}	

}
