/*
 * Hosts the unofficial order confirmation screen and chooses a child fragment from the current
 * account's stock flag. A flag of "0" loads the TFEX child into loUnofficial and requests clearing
 * dates. Any other value loads the SET child. An account popup changes Resource.currentAccount,
 * saves it through SpUtil and rebuilds the child. The clearing date reply fills vClearingDate and
 * the popup list. The first date is loaded straight into the TFEX child, and picking another date
 * reloads it.
 */
package com.jalnotor.poemsii.fragment.Unofficial;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnofficialConfirm extends POEMSFragment {

	/** PARAMETER FOR ACCOUNT EXCHANGE **/
	private View viewSelectAccount;
	private TextView tvShowAccount;
	/**
	 * Bars above the child area. The clearing date bar is shown only for TFEX accounts, and the
	 * portfolio bar is hidden for both account types.
	 */
	private LinearLayout loUnofficialBtnAccount, loUnofficialBtnPortfolio,loUnofficialBtnClearlingDate;
	TextView tvUnofficialBtnAccount, tvUnofficialBtnPortfolio, tvUnofficialBtnClearlingDate;

	PopupWindow puSelectAccount;
	/**
	 * Separate inflation of this fragment's layout, never added to the screen. It is used only as
	 * the anchor view passed to showAtLocation.
	 */
	protected LinearLayout parentLayout;

	/** PARAMETER UNOFFICIAL CONFIRMATION **/
	private final Handler handler = new Handler();
	private Runnable runPager;


	PopupWindow   puSelectClearlingDate;

	private View viewSelectClearlingDate;
	ListView lvClearingDate;
	private TextView tvShowClearingDateHeader;
	
	/** ADAPTER FOR CLEARING DATE LIST	**/
	Vector<JSONObject>    vClearingDate = new Vector<JSONObject>();
	/**
	 * Display strings for the clearing date popup, index-aligned with vClearingDate so a list
	 * position selects the matching JSON entry.
	 */
	private ArrayAdapter<String> 	  arrayClearingDateAdapter;	
	List<String>  listClearingDateItems = null;
	
	/**
	 * Replaced by a new instance each time the account type is applied.
	 */
	private UnofficialConfirmSET unoffSet;
	private UnofficialConfirmTFEX unoffTfex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.unofficial_confirm, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		loUnofficialBtnClearlingDate = (LinearLayout) getActivity().findViewById(R.id.loUnofficialBtnClearlingDate);
		loUnofficialBtnPortfolio = (LinearLayout) getActivity().findViewById(R.id.loUnofficialBtnPortfolio);
		loUnofficialBtnAccount = (LinearLayout) getActivity().findViewById(R.id.loUnofficialBtnAccount);
		tvUnofficialBtnAccount = (TextView)   getActivity().findViewById(R.id.tvUnofficialBtnAccount);
		tvUnofficialBtnPortfolio = (TextView) getActivity().findViewById(R.id.tvUnofficialBtnPortfolio);
		tvUnofficialBtnClearlingDate = (TextView) getActivity().findViewById(R.id.tvUnofficialBtnClearlingDate);
		parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.unofficial_confirm, null);

		tvUnofficialBtnAccount.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// viewSelectAccount is assigned later in onActivityCreated, but before any
					// click can arrive.
					tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
					tvShowAccount.setText("User ID : " + Resource.userModel.getLogin());
					// With more than 4 accounts the popup gets a fixed 800 px height, otherwise it
					// wraps its content. The last argument makes it focusable.
					puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT,
							arrayAcclistAdapter.getCount() > 4 ? 800 : ViewGroup.LayoutParams.WRAP_CONTENT , true);
					puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
					puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);

			}
		});

		try{
		tvUnofficialBtnClearlingDate.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					// Reuses the account popup layout, so its header view keeps the tvShowAccount
					// id.
					tvShowClearingDateHeader = (TextView) viewSelectClearlingDate.findViewById(R.id.tvShowAccount);
					tvShowClearingDateHeader.setText("Clearing Date" + " : ");

			try{
					// The height rule matches the account popup with a 500 px cap. The catch
					// covers a click that arrives before any clearing date adapter exists.
					puSelectClearlingDate = new PopupWindow(viewSelectClearlingDate, ViewGroup.LayoutParams.MATCH_PARENT,
							arrayClearingDateAdapter.getCount() > 4 ? 500 : ViewGroup.LayoutParams.WRAP_CONTENT , true);
					puSelectClearlingDate.setAnimationStyle(R.style.PopupAcctAnimation);
					puSelectClearlingDate.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);


					} catch (Exception nf) {
					}
			}
			});
		} catch (Exception e) {
		}

		tvUnofficialBtnAccount.setText(Resource.currentAccount.getsAcctTypeFullName());
		/* ACCOUNT DISPLAY */
		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		// Tapping the popup's own view dismisses it.
		viewSelectAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (puSelectAccount.isShowing())
					puSelectAccount.dismiss();

			}
		});
		/* CLEARING TAB DISPLAY */
		viewSelectClearlingDate = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);

		viewSelectClearlingDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (puSelectClearlingDate.isShowing())
					puSelectClearlingDate.dismiss();
			}
		});


		lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener((parent, view, position, id) -> {
			// With more than one customer code the list item is already the full key. Otherwise
			// the key is built as custCode + " : " + item, e.g. "123" and "A" give "123 : A".
			Resource.currentAccount = Resource.userModel.getAcctModel(Resource.userModel.getListCustCodeCount() > 1 ? arrayAcclistAdapter.getItem(position) : Resource.currentAccount.getCustCode()+" : "+arrayAcclistAdapter.getItem(position));
			SpUtil.setActiveAccount(getActivity(), Resource.currentAccount.getAccount());

			if (puSelectAccount.isShowing())
				puSelectAccount.dismiss();


			tvUnofficialBtnAccount.setText(Resource.currentAccount.getsAcctTypeFullName());

			// The new account may be of the other type, so the child fragment is chosen again.
			showUnofficialConfirmation();

		});

		// The clearing popup reuses the account layout, so its list also has the lvAccount id.
		lvClearingDate = (ListView) viewSelectClearlingDate.findViewById(R.id.lvAccount);
		lvClearingDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (puSelectClearlingDate.isShowing())
					puSelectClearlingDate.dismiss();


				if(vClearingDate.size() > 0){
					try {
						JSONObject cleadingDate = vClearingDate.get(position);

						// "sClearingDate" is the value sent with the data request, while
						// "ClearingDate" is the text shown on the button.
						showTfexUnofficialConfirmationWithClearingDate(cleadingDate.getString("sClearingDate"));

						tvUnofficialBtnClearlingDate.setText(getResources().getString(R.string.clearling_date) + cleadingDate.getString("ClearingDate"));
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});


		// The account list is built before the first child fragment and clearing date request.
		createAccountListForTrade();
		showUnofficialConfirmation();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Drops any pending runPager callbacks so nothing runs while paused.
		handler.removeCallbacks(runPager);
		super.onPause();
	}

	/* CALL WHEN PAGE RESUME: RESTART THE APP WHEN THE SESSION IS LOST */
	@Override
	public void onResume() {
		// A null gateway URL or token means the session is gone. The app relaunches its own launch
		// intent as a fresh task and ends the process with status 2.
		if (Resource.poemsEnv.getkGateWay_URL() == null || Resource.poemsEnv.getToken() == null) {
			Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			getActivity().finish();
			System.exit(2);
		}
		super.onResume();
	}

	@Override
	public void onRequestStart(RequestType rType) {

		super.onRequestStart(rType);
	}

	@Override
	public void onRequestEnd() {

		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType rType) {

		super.onRequestFailed(rType);
	}

	@Override
	public void onRequestCompleted(RequestType rType, String result) {
		JSONArray jsWrapper;
		JSONObject jsObj;
		// Only CLEARING_DATE replies are handled; all other request types are ignored.
		switch(rType){
			case CLEARING_DATE:
				try {
					// Expects an array whose first object holds an int "status" and a "msg" array.
					// Only status 1 is used, and parse errors are swallowed.
					jsWrapper = new JSONArray(result);
					jsObj = jsWrapper.getJSONObject(0);
					if (jsObj.getInt("status") == 1) {

								CreateClearingDateList(jsObj.getJSONArray("msg"),lvClearingDate);

								// Auto-selects the first date. unoffTfex was created by
								// showTfexUnofficialConfirmation before this request was sent.
								if(vClearingDate.size() >0){
									JSONObject cleadingDate = vClearingDate.get(0);
									unoffTfex.getUnofficialData(cleadingDate.getString("sClearingDate"));
									tvUnofficialBtnClearlingDate.setText(getResources().getString(R.string.clearling_date) + cleadingDate.getString("ClearingDate"));
								}
						}

				}
				catch (JSONException e) {

				}
				break;
			default:
				break;
		}

	}



	public void showUnofficialConfirmation() {
		// isStock "0" marks a derivatives account.
		if (Resource.currentAccount.getIsStock().equalsIgnoreCase("0")) {
			showTfexUnofficialConfirmation();
			try {
				// Sent after the TFEX child is attached so the reply has a fragment to load into.
				getClearingDate();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else
			showSetUnofficialConfirmation();
	}



	private void showSetUnofficialConfirmation() {
		try{
			unoffSet = null;
			FragmentManager fg = getActivity().getSupportFragmentManager();
			FragmentTransaction fTrans = fg.beginTransaction();
			unoffSet = new UnofficialConfirmSET();
			// Replaces whatever child is in loUnofficial, tagged so it can be found later.
			fTrans.replace(R.id.loUnofficial, unoffSet, Constant.FRAGMENT_UNOFFICIAL_SET);
			fTrans.commit();
			loUnofficialBtnClearlingDate.setVisibility(View.GONE);
			// INVISIBLE keeps the portfolio bar's space in the layout, while the clearing date bar
			// is removed with GONE.
			loUnofficialBtnPortfolio.setVisibility(View.INVISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void showTfexUnofficialConfirmation(){
		try{
			unoffTfex = null;
			FragmentManager fg = getActivity().getSupportFragmentManager();
			FragmentTransaction fTrans = fg.beginTransaction();
			unoffTfex = new UnofficialConfirmTFEX();
			fTrans.replace(R.id.loUnofficial, unoffTfex, Constant.FRAGMENT_UNOFFICIAL_TFEX);
			fTrans.commit();
			loUnofficialBtnClearlingDate.setVisibility(View.VISIBLE);
			loUnofficialBtnPortfolio.setVisibility(View.GONE);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void showTfexUnofficialConfirmationWithClearingDate(String clearingDate) {
		// Does nothing until a TFEX child has been created.
		if (unoffTfex != null)
		unoffTfex.getUnofficialData(clearingDate);
	}


	public void getClearingDate() {
		// Without a connection only a toast is shown and no request is made.
		if (Resource.checkInternetPresent(getActivity())) {
			try {
				HashMap<String, String> paramsValues = new HashMap<String, String>();
				paramsValues.put("fn", "DERIVATIVES_GET_CLEARING_DATE");
				paramsValues.put("frontAccount", Resource.currentAccount.getsFrontAccount());
				// Adds the shared base values and ticket to fn and frontAccount. The reply arrives
				// in onRequestCompleted as CLEARING_DATE.
				Resource.addBaseContentValueWithTicket(paramsValues);
				callRequest(paramsValues, RequestType.CLEARING_DATE, Resource.poemsEnv.getkGateWay_URL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resource.showToast("Please check your internet signal");
		}
	}


	public void CreateClearingDateList(JSONArray jsArray,ListView ListViewCleadingLayout) {
		// Both collections are rebuilt from scratch. If parsing stops partway, the entries read so
		// far stay and the adapter is still set.
		listClearingDateItems = new ArrayList<String>();
		vClearingDate.clear();

		JSONObject jsObj ;
		try {
		for (int i = 0; i < jsArray.length(); i++) {
			jsObj = jsArray.getJSONObject(i);
			vClearingDate.add(jsObj);
			listClearingDateItems.add(jsObj.getString("ClearingDate"));
		}
		}catch(Exception e){

		}

		// Each date is shown as a single lv_popup_item row through its tvPopupItem text view.
		arrayClearingDateAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listClearingDateItems);
		ListViewCleadingLayout.setAdapter(arrayClearingDateAdapter);

	}



}
