/*
 * Runs the screen where a user without a savings plan registers one, and where existing plans are
 * listed. onCreate starts a plan request, and onRequestCompleted routes each response by its
 * RequestType. If plans come back, each one becomes a SBPShowPlanItem view in the content layout.
 * If none come back, the open bar and an SBPOpenAccount fragment appear. Pressing open sends a
 * validation request; success leads to the e-document settings request, then to the confirm
 * fragment. Confirming swaps in SbpAddEditPlan with the JSON stored in jsonNewSBP. When that
 * fragment reports back, the content is cleared and plans are requested again.
 */
package com.jalnotor.poemsii.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.SBP.SBPConfirmOpenAccount;
import com.jalnotor.poemsii.fragment.SBP.SBPOpenAccount;
import com.jalnotor.poemsii.fragment.SBP.SBPShowPlanItem;
import com.jalnotor.poemsii.fragment.SBP.SbpAddEditPlan;
import com.jalnotor.poemsii.fragment.SBP.SbpShowPlan;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.SbpPlanModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both fragment listener interfaces so that SbpAddEditPlan and SBPConfirmOpenAccount
 * can call back into this activity.
 */
public class SBPNewRegister extends PoemsBaseFragmentActivity implements SbpAddEditPlan.OnSBPNewRegisAddPlanListener, SBPConfirmOpenAccount.OnSBPNewRegisDataChangeListener
{
	
	private TextView tvBack, tvSbpOpen, tvSbpConfirm;
	private LinearLayout loSbpNewRegistContent, loSbpConfirmBottom, loSbpOpenBottom;
	FragmentManager fm;
	/**
	 * Reassigned by every method that begins a transaction, so it only ever holds the most
	 * recently started one.
	 */
	FragmentTransaction fragmentTransaction;
	/**
	 * Stays null until messageFromSBPConfirmOpenAccountFragment stores a value; whatever it holds
	 * when confirm is pressed is handed to SbpAddEditPlan.
	 */
	private JSONObject jsonNewSBP;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sbp_new_register);
		// Stores this activity in the shared static Resource.context, replacing any earlier value.
		Resource.context = this;
		
		fm = getSupportFragmentManager();

		tvBack = (TextView) findViewById(R.id.tvSbpNewRegistlClose);
		tvBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				closeSBPNewRegister();
			}
		});
		
		//Open Account và Confirm
		loSbpOpenBottom = (LinearLayout) findViewById(R.id.loSbpOpenBottom);
		loSbpConfirmBottom = (LinearLayout) findViewById(R.id.loSbpConfirmBottom);
		
		tvSbpOpen = (TextView) findViewById(R.id.tvsbpOpen);
		tvSbpOpen.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Validation is only sent while an SBPOpenAccount fragment exists under its tag,
				// which showNewRegisSBPInfo adds only when no plans were returned.
				SBPOpenAccount sbpOpenAccount = (SBPOpenAccount) fm.findFragmentByTag(Constant.FRAGMENT_SBP_OPEN_ACCOUNT);
				if (sbpOpenAccount != null)
				{
					getSbpOpenValidate();
					
				}
			}
		});
		//END Open Account và Confirm
		
		tvSbpConfirm = (TextView) findViewById(R.id.tvSbpConfirm);
		tvSbpConfirm.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				SBPConfirmOpenAccount sbpConfirmOpenAcc = (SBPConfirmOpenAccount) fm.findFragmentByTag(Constant.FRAGMENT_SBP_CONFIRM_OPEN_ACCOUNT);
				
				if(sbpConfirmOpenAcc != null)
				{
					// The checks run in a fixed order and stop at the first failure, showing only
					// that toast; only when all pass does the screen move on to adding a plan. Any
					// enabled value other than "Y", compared without case, gets the
					// unsupported-account message.
					if(sbpConfirmOpenAcc.getSbpEnabled().equalsIgnoreCase("Y"))
					{
						if(!sbpConfirmOpenAcc.getAccount()) // Kiem tra du lieu field "Account"
						{
							Resource.showToast("Your account does not have Cash or Prepaid, please contact your investment consultant");
						}
						else if(!sbpConfirmOpenAcc.getEmailAddress()) // Kiem tra du lieu field "Email"
						{
							Resource.showToast("Please specify your email at Edocument setting. (Profile-> E-Document Setting)");
						}
						else if(!sbpConfirmOpenAcc.getBankAcct()) // Kiem tra du lieu field "Bank Acc"
						{
							Resource.showToast("Your account does not have Bank Account, please contact your investment consultant");
						}
						else if(!sbpConfirmOpenAcc.getSbpTermAndCondition())
						{
							Resource.showToast("Please accept the terms and conditions");
						}
						else
						{
							fragmentTransaction = fm.beginTransaction();
							// Replaces the confirm fragment in the content area, so its checked
							// values are no longer reachable under its tag after this commit.
							fragmentTransaction.replace(R.id.loSbpNewRegistContent,
									new SbpAddEditPlan("", null, null, false, jsonNewSBP, true), Constant.FRAGMENT_SBP_ADD_EDIT_PLAN);
							
							fragmentTransaction.commit();
							
							// The confirm bar is hidden because the fragment it acts on has just
							// been replaced.
							showSbpConfirm(false);
						}
					}
					else
					{
						Resource.showToast("Sorry. The system cannot support your account for opening SBP online at this time. Please contact your investment consultant to open SBP account manually.");
					}
				}
			}
		});
		loSbpNewRegistContent = (LinearLayout) findViewById(R.id.loSbpNewRegistContent);
		
		// The first request of the flow; every later step starts from the handling of this
		// response in onRequestCompleted.
		getSbpNewRegisPlan();
	}
	
	private void closeSBPNewRegister()
	{
		this.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	public void onRequestStart(RequestType requestType)
	{
		super.onRequestStart(requestType);
	}
	
	public void onRequestEnd()
	{
		super.onRequestEnd();
	}

	public void onRequestFailed(RequestType requestType)
	{
		super.onRequestFailed(requestType);
	}
	
	public void onRequestCompleted(RequestType requestType, String result)
	{
		// Request types not listed here fall through with no action.
		switch (requestType)
		{
			//SBP new validate and get plan new
			case SBP_GET_NEW_REGIS_PLAN:
				// Both bars are hidden first, and showSBPPlan then turns the open bar back on only
				// when no plans exist.
				showSbpConfirm(false);
				showSbpOpen(false);
				showSBPPlan(result);	
				break;
			case SBP_GET_EDOC_SETTING:
				checkNewRegisInfo(result);
				break;
			case SBP_OPEN_VALIDATE:
				checkSbpOpenValidate(result);
				break;
		}
	}
	
	/**
	 * Ham goi Get SBP NEW Regis Plan, check empty or show fragment SBP New Regis info
	 * call service
	 */
	private void getSbpNewRegisPlan()
	{		
		// Each of the three request methods builds the same user map and differs only in
		// RequestType and endpoint path, which picks the branch in onRequestCompleted.
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("UserType", "U");
		values.put("UserID", Resource.userModel.getLogin());
		
		// Extra base values are added into the same map before it is posted.
		Resource.addBaseContentValueWithTicket(values);
		
		callPost(values, RequestType.SBP_GET_NEW_REGIS_PLAN, Resource.poemsEnv.getZeusSBP_URL() + "/api/SBP/GetSBPPlanByAccountService_Before");
	}
	
	/**
	 * get sbp edoc setting 
	 * Call service
	 */
	void getSbpEdocSetting() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("UserType", "U");
		values.put("UserID", Resource.userModel.getLogin());
		
		Resource.addBaseContentValueWithTicket(values);
		
		callPost(values ,RequestType.SBP_GET_EDOC_SETTING, Resource.poemsEnv.getZeusSBP_URL() + "/api/SBP/GetEDocSetting");
	}
	
	/**
	 * Call service check open sbp
	 */
	void getSbpOpenValidate() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("UserType", "U");
		values.put("UserID", Resource.userModel.getLogin());
		
		Resource.addBaseContentValueWithTicket(values);
		
		callPost(values ,RequestType.SBP_OPEN_VALIDATE, Resource.poemsEnv.getZeusSBP_URL() + "/api/SBP/SBPOpenValidate");
	}
	
	/**
	 * Hien thi chi tiet ke hoach.
	 */
	private void showSBPNewRegis(String jsonSBPPlan)
	{
		try
		{
			SbpShowPlan sbpShowPlan = new SbpShowPlan();

			// Queues the replacement and then passes the JSON straight to the fragment instance,
			// without waiting for the transaction to run.
			fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slidedown_in, R.anim.slidedown_out);
			fragmentTransaction.replace(R.id.loSbpNewRegistContent, sbpShowPlan, Constant.FRAGMENT_SBP_SHOW_PLAN);
			fragmentTransaction.commit();
			
			sbpShowPlan.showSBPPlan(jsonSBPPlan);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * check SBP status open
	 */
	private void checkSbpOpenValidate(String result) 
	{
		try {
			final JSONObject jsonObjRes = new JSONObject(result);
			
			// Success chains to the e-document settings request. Failure shows ErrorMessage in a
			// dialog whose only button is "Yes".
			if(jsonObjRes.getBoolean("Success"))
			{
				getSbpEdocSetting();
			}
			else
			{
				Resource.mDialogBuilder = new AlertDialog.Builder(this);
				Resource.mDialogBuilder.setMessage(jsonObjRes.getString("ErrorMessage"))
				.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
	                public void onClick(DialogInterface dialog, int id)
	                {
	                		try
						{
	                			// A non-empty Message is parsed as a URI and opened with
	                			// ACTION_VIEW, leaving this activity open. An empty Message closes
	                			// the registration screen instead.
	                			if(!jsonObjRes.getString("Message").equalsIgnoreCase(""))
	                			{
	                				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObjRes.getString("Message"))));
	                			}
	                			else
	                			{
	                				closeSBPNewRegister();
	                			}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
	                }
	            })
				.show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * check and show new regis info
	 * check field 
	 */
	private void checkNewRegisInfo(String result)
	{
		
		try {
			// The response must be a JSON array. If it does not parse, the exception is printed,
			// and neither the bars nor the content change.
			JSONArray jsonEDoc = new JSONArray(result);
			
			// Swaps the bottom bars so that only the confirm action shows while the confirm
			// fragment is displayed.
			showSbpOpen(false);
			showSbpConfirm(true);
			
			SBPConfirmOpenAccount sbpConfirmOpenAcc = new SBPConfirmOpenAccount();
			
			Bundle bundle  = new Bundle();
			// The array is re-serialized and passed to the fragment under the "EDoc" key.
			bundle.putString("EDoc", jsonEDoc.toString());
			
			sbpConfirmOpenAcc.setArguments(bundle);
			
			fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(R.id.loSbpNewRegistContent,
					sbpConfirmOpenAcc, Constant.FRAGMENT_SBP_CONFIRM_OPEN_ACCOUNT);
			
			fragmentTransaction.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Business: Hien thi danh sach ket hoach khi nguoi  dung chua dang ki.
	 */
	public void showSBPPlan(String result)
	{
		try {
			
			JSONObject jsonObj = new JSONObject(result);
			
			// Success is read as a string and compared to "true", so a JSON boolean true also
			// passes. For example, {"Success":true,"Data":[]} fails the length test and reaches
			// the open-account branch. A missing Data key throws, which leaves both bars hidden.
			if (jsonObj.getString("Success").equalsIgnoreCase("true") == true && jsonObj.getJSONArray("Data").length() > 0)
			{
				JSONArray jArr = jsonObj.getJSONArray("Data");
				
				for (int i = 0; i < jArr.length(); i++)
				{
					JSONObject jsonObject = jArr.getJSONObject(i);
					
					final SbpPlanModel sbpModel = new SbpPlanModel();
					
					// The two stock lists are optional and set only when present and non-empty.
					// Every other field uses getString, which throws if the field is missing,
					// ending the loop while items already added stay on screen.
					if (jsonObject.has("sStockList_JSON") == true
							&& jsonObject.getString("sStockList_JSON").isEmpty() == false)
					{
						sbpModel.setsStockList_JSON(jsonObject.getString("sStockList_JSON"));
					}
					
					if (jsonObject.has("sStockPendingList_JSON") == true
							&& jsonObject.getString("sStockPendingList_JSON").isEmpty() == false)
					{
						sbpModel.setsStockPendingList_JSON(jsonObject.getString("sStockPendingList_JSON"));
					}
					
					sbpModel.setiAID(jsonObject.getString("iAID"));
					sbpModel.setsAcctNo(jsonObject.getString("sAcctNo"));
					sbpModel.setsStartDate(jsonObject.getString("sStartDate"));
					sbpModel.setsEndDate(jsonObject.getString("sEndDate"));
					sbpModel.setiPID(jsonObject.getString("iPID"));
					sbpModel.setsCode(jsonObject.getString("sCode"));
					sbpModel.setiTradingDay(jsonObject.getString("iTradingDay"));
					sbpModel.setsEffectiveDate(jsonObject.getString("sEffectiveDate"));
					sbpModel.setsNextTradingDate(jsonObject.getString("sNextTradingDate"));
					sbpModel.setsDeductDateForNextTradingDate(jsonObject.getString("sDeductDateForNextTradingDate"));
					sbpModel.setiRID(jsonObject.getString("iRID"));
					sbpModel.setiMaxStock(jsonObject.getString("iMaxStock"));

					// The invest amount is stored only in its display-formatted form.
					final String nmrInvestAmount = Resource.numberFormat(jsonObject.getString("nmrInvestAmount"));
					sbpModel.setNmrInvestAmount(nmrInvestAmount);
					
					// The raw one-letter code is replaced by its label before it is stored in the
					// model.
					String status = getSBPStatus(jsonObject.getString("sStatus"));
					sbpModel.setsStatus(status);
					
					sbpModel.setsOwnerRequest(jsonObject.getString("sOwnerRequest"));
					sbpModel.setIsAllowToUpdate(jsonObject.getString("isAllowToUpdate"));
					sbpModel.setIsAllowToSuspend(jsonObject.getString("isAllowToSuspend"));
					sbpModel.setIsAllowToClose(jsonObject.getString("isAllowToClose"));
					sbpModel.setIsAllowToUnsuspend(jsonObject.getString("isAllowToUnsuspend"));
					sbpModel.setIsAllowToCancel(jsonObject.getString("isAllowToCancel"));
					sbpModel.setIsAllowToApprove(jsonObject.getString("isAllowToApprove"));
					sbpModel.setIsAllowToReturn(jsonObject.getString("isAllowToReturn"));
					sbpModel.setIsAllowToWithdraw(jsonObject.getString("isAllowToWithdraw"));
					sbpModel.setIsAllowToResend(jsonObject.getString("isAllowToResend"));
					sbpModel.setIsAllowToEffective(jsonObject.getString("isAllowToEffective"));
					
					sbpModel.setiAIPID(jsonObject.getString("iAIPID"));
					sbpModel.setiPID_New(jsonObject.getString("iPID_New"));
					sbpModel.setiTradingDay_New(jsonObject.getString("iTradingDay_New"));
					sbpModel.setiRID_New(jsonObject.getString("iRID_New"));
					sbpModel.setiMaxStock_New(jsonObject.getString("iMaxStock_New"));
					sbpModel.setNmrInvestAmount_New(jsonObject.getString("nmrInvestAmount_New"));
					sbpModel.setIsHasPending(jsonObject.getString("isHasPending"));
					sbpModel.setNmrComVAT(jsonObject.getString("nmrComVAT"));
					sbpModel.setNmrComVAT_New(jsonObject.getString("nmrComVAT_New"));
					
					// showData runs on the calling thread, while the addView call is posted to the
					// UI thread, so items appear in array order.
					final SBPShowPlanItem temp = new SBPShowPlanItem(this, sbpModel, null);
					
					temp.showData();
					
					runOnUiThread(new Runnable() {
						
						public void run() {
							try
							{
								// Item views go directly into the same container that the
								// fragments use, and messageFromSbpAddEditPlanFragment clears them
								// with removeAllViews.
								loSbpNewRegistContent.addView(temp);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
					
				}
			}
			else 
			{
				showSbpOpen(true);
				showSbpConfirm(false);
				showNewRegisSBPInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * convert status to plan status
	 */
	private String getSBPStatus(String status)
	{
		
		// Maps the code without regard to case; for example, "i" becomes "Pause". A code not
		// listed here, such as "X", is returned unchanged.
		if (status.equalsIgnoreCase("A") == true)
		{
			status = "Active";
		}
		else if (status.equalsIgnoreCase("I") == true)
		{
			status = "Pause";
		}
		else if (status.equalsIgnoreCase("C") == true)
		{
			status = "Close";
		}
		else if (status.equalsIgnoreCase("P") == true)
		{
			status = "Pending";
		}
		else if (status.equalsIgnoreCase("W") == true)
		{
			status = "Opening";
		}
		return status;
	}
	
	/**
	 * show new SBP regis info
	 */
	private void showNewRegisSBPInfo()
	{
		// The guard keeps a repeated plan request from adding a second SBPOpenAccount. The add
		// call, unlike replace, leaves any existing content in place.
		if (fm.findFragmentByTag(Constant.FRAGMENT_SBP_OPEN_ACCOUNT) != null)
		{
			return;
		}
		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(R.id.loSbpNewRegistContent,
				new SBPOpenAccount(), Constant.FRAGMENT_SBP_OPEN_ACCOUNT);
		fragmentTransaction.commit();
	}
	
	/**
	 * show sbp confirm bottom 
	 */
	private void showSbpConfirm(boolean isShow)
	{
		if(isShow)
		{
			// GONE is used rather than INVISIBLE, so a hidden bar takes no layout space.
			loSbpConfirmBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			loSbpConfirmBottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * show Open SBP bottom
	 */
	private void showSbpOpen(boolean isShow)
	{
		if(isShow)
		{
			loSbpOpenBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			loSbpOpenBottom.setVisibility(View.GONE);
		}
	}
	
	public void messageFromSbpAddEditPlanFragment(String message) 
	{
		// Removes the listed plan views, then requests plans again so the list is rebuilt from the
		// fresh response.
		loSbpNewRegistContent.removeAllViews();
		
		getSbpNewRegisPlan();
	}
	@Override
	public void messageFromSBPConfirmOpenAccountFragment(JSONObject result) 
	{
		// The stored value is read only when the confirm button passes all its checks and opens
		// SbpAddEditPlan.
		this.jsonNewSBP = result;
		
	}

}
