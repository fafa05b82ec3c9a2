/*
 * Collects an IPO deduction request for a chosen account (IPO name, amount and trading password)
 * and posts it to the gateway. onActivityCreated wires the account popup, which is rebuilt from
 * the inherited account list, and a send button that validates the fields in a fixed order before
 * calling sendIPO. It also wires a clear button and a back control to MMDeductionForm, and ends by
 * starting the inherited ATS-rate task. sendIPO reads the fields on the UI thread and sends them
 * from an AsyncTask. That task then calls showToast and clearFormIPO from its background thread,
 * which is why both post their work back to the UI thread.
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

public class MMDeductionIPOForm extends MoneymanagementParent {

	EditText edIPOName , edIPOAmount , edTradingPassword;
	LinearLayout loBtnIPOAccount , loBtnTradingSend , loBtnTradingClear , loBackToDeductionMenu;
	TextView tvIPOAccount;

	/**
	 * The account fields are assigned first because getFrontAccountAndAcountType works from them
	 * to set up the values later sent by sendIPO.
	 */
	public MMDeductionIPOForm( String sCustCode, String sActType) {
		mmActCust = sCustCode;
		mmActAcctType=sActType;
		
		getFrontAccountAndAcountType();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.form_deduct_ipo, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		registerReceiveBroadcast();	
		
		getActivity().getApplicationContext().registerReceiver(acctTypeReceiver, filter);
		
		
		// Serves as the anchor view passed to showAtLocation when the account popup opens.
		parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);
		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		// Tapping the popup's own view closes it.
		viewSelectAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (puSelectAccount.isShowing()){
					puSelectAccount.dismiss();
				}
				
			}
		});
		puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        tvIPOAccount = (TextView)getActivity().findViewById(R.id.tvIPOAccount);
        // Shows the first account of the inherited list, or nothing when the list is missing or
        // empty.
        tvIPOAccount.setText(listAccItemsAll != null && !listAccItemsAll.isEmpty() ? listAccItemsAll.get(0) : "");
        loBtnIPOAccount = (LinearLayout)getActivity().findViewById(R.id.loBtnIPOAccount);
        loBtnIPOAccount.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View arg0) {
 
                // The list is rebuilt on each tap and the popup opens only when it has at least
                // one account. A new PopupWindow is made each time so its height fits the list:
                // more than four entries caps it at 500 pixels, otherwise it wraps its content.
                createAccountListAll(true,false,"");
                if (listAccItemsAll != null){
                	if (listAccItemsAll.size() > 0){
                		
                		createListAcctTypeUnderCustCode();
                		puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT, ((arrayAccount.getCount() > 4) ? 500 : ViewGroup.LayoutParams.WRAP_CONTENT), true);
        	            puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
        	            puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
        	            
                	}
                	
                }
 
            }
 
        });
        
        tvShowAccount = (TextView)viewSelectAccount.findViewById(R.id.tvShowAccount);
        // Appends the customer code to the label's existing text, once, while the popup is set up.
        tvShowAccount.setText(tvShowAccount.getText().toString() + mmActCust);
        
        lvAccount = (ListView)viewSelectAccount.findViewById(R.id.lvAccount);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	            
				// The chosen entry becomes both the shown account and mmActAcctType, and the front
				// account is recomputed so the next send uses it.
				if (puSelectAccount.isShowing()){
          		  puSelectAccount.dismiss();
            }

				tvIPOAccount.setText(listAccItemsAll.get(position).toString());
				mmActAcctType=listAccItemsAll.get(position).toString();
				getFrontAccountAndAcountType();
			}
 
        });

		edIPOName = (EditText)getActivity().findViewById(R.id.edIPOName);
		edIPOAmount = (EditText)getActivity().findViewById(R.id.edIPOAmount);
		edTradingPassword = (EditText)getActivity().findViewById(R.id.edTradingPassword);
		
		loBtnTradingSend = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				 try
			        {
					// Checks run in a fixed order (password, amount present, amount non-zero, then
					// IPO name) and only the first failure is reported.
					if (edTradingPassword.getText().toString().equalsIgnoreCase("")) {
						
	                    Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();

					} else if (edIPOAmount.getText().toString().equalsIgnoreCase("")) {
						
	                    Toast.makeText(getActivity(), "Invalid Deduction for IPO Amount", Toast.LENGTH_SHORT).show();

					}else{
						

                        // A lone "." becomes "0" so it is rejected as a zero amount instead of
                        // failing to parse.
                        if (edIPOAmount.getText().toString().length() == 1 && edIPOAmount.getText().toString().equalsIgnoreCase("."))
                        {
                        	edIPOAmount.setText("0");
                        }
						
                        // Commas are removed only for this check: "1,500" parses to 1500.0 and
                        // passes, "0.00" parses to 0 and is rejected.
                        if (Double.parseDouble(edIPOAmount.getText().toString().replace(",", "")) == 0){

	                    Toast.makeText(getActivity(), "Invalid Deduction for IPO Amount", Toast.LENGTH_SHORT).show();
                        }else{
                        	
                        	if (edIPOName.getText().toString().equalsIgnoreCase("")) {
                        		
                        		  Toast.makeText(getActivity(), "Invalid Deduction IPO Name", Toast.LENGTH_SHORT).show();

							}else{
							
								sendIPO();
							}

                        }

					}

					
				} catch (NumberFormatException e){
                    Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
            		e.printStackTrace();
                }
				
				

			}
		});
		
		loBtnTradingClear = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				clearFormIPO();
				
			}
		});
        
        loBackToDeductionMenu			= (LinearLayout)getActivity().findViewById(R.id.loBtnBackToDeducMenu);
        loBackToDeductionMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				hideKeyboard(view);

				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
	    		// The first entry of listAccItemsAll, or before it is built the account this form was
	    		// opened with.
	    		fragmentTransaction.replace(R.id.mmForm, new MMDeductionForm(mmActCust,listAccItemsAll.isEmpty() ? mmActAcctType : listAccItemsAll.get(0)), "money_management_deduction");
	    		fragmentTransaction.commit();
				
			}
		});
	
		getATSRate();
		
		
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs last in onActivityCreated with the customer and account type current at that point; the
	 * task is kept in the inherited mmGetATSRate field.
	 */
	private void getATSRate(){

		mmGetATSRate = new MMGetATSRate(getActivity(), mmActCust, mmActAcctType);
		mmGetATSRate.execute();
		
	}
	/**
	 * All field values are read here on the UI thread before the task starts. The amount text goes
	 * unchanged, commas included, as both osAmount and ipoAmount.
	 */
	protected void sendIPO() {

		final Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[]{ "fn", "MM_DEDUCT" });
		vParams.add(new String[]{ "pin", edTradingPassword.getText().toString() });
		vParams.add(new String[]{ "frontAccount", mmActsFrontAccount });
		// The account-type field carries mmActsAccountTypeNo, not the selected account string in
		// mmActAcctType.
		vParams.add(new String[]{ "acctType", mmActsAccountTypeNo });
		vParams.add(new String[]{ "osAmount", edIPOAmount.getText().toString() });
		vParams.add(new String[]{ "ipoAmount", edIPOAmount.getText().toString() });
		vParams.add(new String[]{ "ipoName", edIPOName.getText().toString() });
		
		Resource.addBaseParam(vParams);

		AsyncTask<String, Integer, Boolean> taskResume = new AsyncTask<String, Integer, Boolean>() {
	
			@Override
			protected Boolean doInBackground(String... params) {

				try {

					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					
					for (int i = 0; i < vParams.size(); ++i) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

					HttpResponse res = client.execute(post);
					HttpEntity resEnt = res.getEntity();
					
					// With a reply body, the first array element's msg is shown and the form
					// cleared whatever the status; a null entity shows nothing and leaves the form
					// as it was.
					if(resEnt != null) {
						String resEntityString = EntityUtils.toString(resEnt);
						JSONArray jArr = new JSONArray(resEntityString);
						JSONObject jObj = jArr.getJSONObject(0);
						// The status is read but the message is shown either way
						jObj.getInt("status");
						String msg = jObj.getString("msg");
						
						showToast(msg);
						clearFormIPO();
						
					}

				} catch (Exception e) {
					// Errors are logged and a toast is shown; the form keeps its contents.
					Log.d("Trade Set exception", e.toString());
					if (getActivity() != null)
						showToast("Deduction for IPO could not be sent. Please try again.");
				}
				return false;
			}

		};
		taskResume.execute();

	}

	
	/**
	 * Posts the toast to the UI thread so the background task can call it; getActivity() is
	 * dereferenced directly, so the fragment must still be attached.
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
	 * Posted to the UI thread because sendIPO's task calls it from the background; the password is
	 * emptied too, so each send needs it typed again.
	 */
	protected void clearFormIPO() {

		getActivity().runOnUiThread(new Runnable() {
	          
	        @Override
	        public void run() {
	        	edIPOAmount.setText("");
	    		edIPOName.setText("");
				edTradingPassword.setText("");
	          }
	  });
	}

	/**
	 * Same "customer,accountType" format as the history screen, plus an optional third part stored
	 * in ATS only when there are exactly three parts: "C1,02,Y" sets ATS to Y, while "C1,02"
	 * leaves it unchanged.
	 */
	@Override
    public void updateAccount(String acctType){
    	String[] separated = acctType.split(",");
    	mmActCust 			= separated[0];
    	mmActAcctType 		= separated[1];
        tvIPOAccount.setText(mmActAcctType);
        getFrontAccountAndAcountType();
        if (separated.length == 3){
        	ATS 				= separated[2];	
        }
    }

}
