/*
 * Runs a form that deducts a stock-certificate withdrawal fee from a chosen account: the user
 * enters a number of transactions, the fee amount is derived from it, and the result is posted
 * with a trading password. The customer code, account type, front account and account list live in
 * inherited fields. onActivityCreated wires every view, the account popup and the buttons, then
 * starts an inherited rate lookup. The send button validates the form and calls sendWithdrawFee,
 * which posts on a background task and reports back through showToast and clearFormWithdrawFee.
 * updateAccount lets the host replace the customer and account type later.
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
import android.view.ViewGroup.LayoutParams;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MMDeductionWithdrawForm extends MoneymanagementParent{
	
	LinearLayout loBtnWithdrawfeeAccount, loBtnTradingSend, loBtnTradingClear, loBackToDeductionMenu ;
	TextView tvWithdrawFeeAccount;
	EditText edWithdrawfeeTransaction, edWithdrawfeeAmount, edTradingPassword;
	/**
	 * Stores the customer code and account type in inherited fields and resolves the front account
	 * straight away, so both are set before any view exists.
	 */
	public MMDeductionWithdrawForm(String sCustCode, String sActType) {
		this.mmActCust = sCustCode;
		this.mmActAcctType = sActType;
		getFrontAccountAndAcountType();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_deduct_withdraw, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The inherited receiver is registered against the application context, not the fragment,
		// with the inherited filter.
		registerReceiveBroadcast();
		getActivity().getApplicationContext().registerReceiver(acctTypeReceiver,filter);
		
		// This layout is never attached to the screen; it is only passed as the anchor view to
		// showAtLocation below.
		parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);
		
		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		// Tapping anywhere on the popup's own background closes it.
		viewSelectAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(puSelectAccount.isShowing())
					puSelectAccount.dismiss();
				
			}
		});
		// A starting popup; each tap on the account button replaces it with one sized to the list.
		puSelectAccount =new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		tvWithdrawFeeAccount = (TextView) getActivity().findViewById(R.id.tvWithdrawFeeAccount);
		// Shows the first account when the list exists, and an empty label when it is null.
		tvWithdrawFeeAccount.setText(listAccItemsAll!=null?listAccItemsAll.get(0):"");
		
		edWithdrawfeeTransaction = (EditText) getActivity().findViewById(R.id.edWithdrawfeeNumOfTransaction);
		edWithdrawfeeTransaction.setFilters(new InputFilter[] { charfilter });
		
		edWithdrawfeeTransaction.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on losing focus. For input "1,200" the commas are stripped, d is 1200, and
				// the amount becomes the formatted value of 120000; the text is then four
				// characters long, so the count is reformatted by numberFormatWithOutDigit.
				if(!hasFocus){
					try{
						edWithdrawfeeTransaction.setText(edWithdrawfeeTransaction.getText().toString().replace(",", ""));
						// Non-numeric text throws here, which clears the amount and shows a toast
						// instead of leaving a stale fee.
						double d = Double.parseDouble(edWithdrawfeeTransaction.getText().toString().replace(",", ""));
						// fee is 100 per transaction
						edWithdrawfeeAmount.setText(Resource.numberFormat(d*100));
					}catch(Exception e){
						Log.d("Stock Transfer Fee",e.toString());
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), "Please check No. of Transaction", Toast.LENGTH_SHORT).show();
								
							}
						});
						
						edWithdrawfeeAmount.setText("");
					}
					
					if(edWithdrawfeeTransaction.getText().length()>3){
						edWithdrawfeeTransaction.setText(Resource.numberFormatWithOutDigit(edWithdrawfeeTransaction.getText().toString().replace(",", "")));
					}
				}
					
				
			}
		});
		
		edWithdrawfeeAmount = (EditText) getActivity().findViewById(R.id.edWithdrawfeeAmount);
		
		loBtnWithdrawfeeAccount = (LinearLayout) getActivity().findViewById(R.id.loBtnWithdrawFeeAccount);
		loBtnWithdrawfeeAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Rebuilds the account list before every showing, and the popup opens only when
				// that list has entries.
				createAccountListAll(true, false, "");
				if(listAccItemsAll != null && listAccItemsAll.size()>0){
					createListAcctTypeUnderCustCode();
					// With more than four accounts the popup is capped at 500 pixels tall; with
					// four or fewer it wraps its content.
					puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT,  (arrayAccount.getCount()> 4)?500:LayoutParams.WRAP_CONTENT, true);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(puSelectAccount.isShowing())
					puSelectAccount.dismiss();
				
				// Position indexes listAccItemsAll directly, so the list shown must keep the same
				// order as that list.
				tvWithdrawFeeAccount.setText(listAccItemsAll.get(position).toString());
				mmActAcctType = listAccItemsAll.get(position).toString();
				// The front account and account type number used by sendWithdrawFee are recomputed
				// from the newly chosen account type.
				getFrontAccountAndAcountType();
			}
		});
		
		edTradingPassword = (EditText) getActivity().findViewById(R.id.edTradingPassword);
		loBtnTradingSend = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Clearing focus fires the focus listener above, so the amount is recalculated
					// from the typed count before it is validated.
					edWithdrawfeeTransaction.clearFocus();
					if(edTradingPassword.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
					}else if(edWithdrawfeeAmount.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(), "Invalid Deduction Stock Certificate Withdraw Fee Amount", Toast.LENGTH_SHORT).show();
					}else{
						// A lone "." would make parseDouble throw; turning it into "0" sends it to
						// the zero-amount message instead.
						if(edWithdrawfeeAmount.getText().toString().length()==1
								&& edWithdrawfeeAmount.getText().toString().equalsIgnoreCase("."))
						{
							edWithdrawfeeAmount.setText("0");
						}
						// Checks run in order: password, amount present, amount non-zero, count
						// present, count non-zero; only the first failure is reported.
						if(Double.parseDouble(edWithdrawfeeAmount.getText().toString().replace(",", ""))==0){
							Toast.makeText(getActivity(), "Invalid Deduction Stock Certificate Withdraw Fee Amount", Toast.LENGTH_SHORT).show();
						}else if(edWithdrawfeeTransaction.getText().toString().equalsIgnoreCase("")){
							Toast.makeText(getActivity(), "Invalid Deduction Stock Certificate Withdraw Fee No. of Trasaction", Toast.LENGTH_SHORT).show();
						}else if(Double.parseDouble(edWithdrawfeeTransaction.getText().toString().replace(",", ""))==0){
							Toast.makeText(getActivity(), "Invalid Deduction Stock Certificate Withdraw Fee No. of Trasaction", Toast.LENGTH_SHORT).show();
						}else{
							sendWithdrawFee();
						}
					}
					
				}catch(NumberFormatException e){
					Toast.makeText(getActivity(), "Please check your data.",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				
			}
		});
		
		loBtnTradingClear = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFormWithdrawFee();
				
			}
		});
		
		loBackToDeductionMenu = (LinearLayout) getActivity().findViewById(R.id.loBtnBackToDeducMenu);
		loBackToDeductionMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hideKeyboard(view);
				
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				// Goes back by swapping the mmForm container to the deduction menu, passing the
				// customer code and the first account in the list.
				fragmentTransaction.replace(R.id.mmForm, new MMDeductionForm(mmActCust,listAccItemsAll.get(0)),"money_management_deduction");
				fragmentTransaction.commit();
				
			}
		});
		
		// The rate lookup starts after all listeners are set and before the superclass call.
		getATSRate();
		super.onActivityCreated(savedInstanceState);
	}

	private void getATSRate(){
		// A new task is built on each call, since an AsyncTask can run only once.
		mmGetATSRate = new MMGetATSRate(getActivity(), mmActCust, mmActAcctType);
		mmGetATSRate.execute();
	}
	
	protected void sendWithdrawFee() {
		// Every value is read on the UI thread here, before the background task starts; the vector
		// is final so the task can read it.
		final Vector<String []> vParams = new Vector<String []>();
		vParams.add(new String[]{"fn","MM_DEDUCT"});
		vParams.add(new String[]{"pin",edTradingPassword.getText().toString()});
		vParams.add(new String[]{"frontAccount",mmActsFrontAccount});
		vParams.add(new String[]{"acctType",mmActsAccountTypeNo});
		// Amount and count are sent without thousands separators.
		vParams.add(new String[]{"osAmount",edWithdrawfeeAmount.getText().toString().replace(",", "")});
		vParams.add(new String[]{"stockWithdraw",edWithdrawfeeTransaction.getText().toString().replace(",", "")});
		
		// Resource.addBaseParam receives the same vector, so whatever it adds is sent along with
		// these pairs.
		Resource.addBaseParam(vParams);

		// Posts on a background thread. The reply is read as a JSON array whose first object's msg
		// is shown. On any exception the error is logged, a toast is shown and the form is left as typed.
		new AsyncTask<String, Integer, Boolean>(){

			@Override
			protected Boolean doInBackground(String... params) {
				try{
					HttpClient client = Resource.getHttpClient();
					HttpPost post  = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for(int i=0;i<vParams.size();i++){
						String [] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}
					// Each name/value pair becomes one UTF-8, form-encoded field of the POST body.
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
					HttpResponse res = client.execute(post);
					HttpEntity resEnt = res.getEntity();
					if(resEnt!=null){
						String resEntityString = EntityUtils.toString(resEnt);
						JSONArray jEntities = new JSONArray(resEntityString);
						JSONObject jObj = jEntities.getJSONObject(0);
						// getInt throws when status is missing, which sends the reply to the catch
						// block instead of the success toast.
						jObj.getInt("status");
						String msg = jObj.getString("msg");
						showToast(msg);
						// The form is cleared only when a reply body was parsed; a reply with no
						// entity leaves it as typed and shows nothing.
						clearFormWithdrawFee();
					}
					
				}catch(Exception e){
					Log.d("Trade Set exception",e.toString());
					if(getActivity()!=null){
						showToast("Deduction could not be completed. Please try again.");
					}
				}
				return false;
			}
			
		}.execute();
	
		
	}

	protected void showToast(final String msg) {
		// Marshals the toast to the UI thread, because sendWithdrawFee calls this from its
		// background task.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}

	protected void clearFormWithdrawFee() {
		// Runs on the UI thread so the background task can call it; the account selection is left
		// as it is.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				edWithdrawfeeAmount.setText("");
				edWithdrawfeeTransaction.setText("");
				edTradingPassword.setText("");
				
			}
		});
	
	}

	@Override
	public void updateAccount(String acctType) {
		// Expects "customer,accountType" with an optional third part, for example "A,B,C" gives
		// customer A, type B and ATS C; with only two parts ATS keeps its previous value.
		String[] separated = acctType.split(",");
		mmActCust = separated[0];
		mmActAcctType = separated[1];
		tvWithdrawFeeAccount.setText(mmActAcctType);
		getFrontAccountAndAcountType();
		if(separated.length==3){
			ATS = separated[2];
		}
		
	}

	
}
