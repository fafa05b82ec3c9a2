/*
 * Hosts the money-management screen: four tab buttons (deposit, withdraw, transfer, deduction)
 * each swap a matching form fragment into the mmForm container, and a customer-code button opens a
 * bottom popup for choosing another code. The selected code lives both in the inherited mmActCust
 * field and in the text of tvMMCustCode, and getCustCode reads it back from that text when a form
 * is built. Each form also receives the first entry of the inherited listAccItemsAll. Form swaps
 * are posted through a Handler, and onPause drops the most recently posted one.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.service.MMShowAccountService;

public class MoneyManagement extends MoneymanagementParent implements OnClickListener{
	
	/**
	 * Its text is the source of getCustCode, so every form built later gets whatever code is shown
	 * here.
	 */
	TextView tvMMCustCode; // to store current selected CustCODE
	private View viewSelectCustCode;
	LinearLayout btnDeposit;
	LinearLayout btnWithdraw;
	LinearLayout btnTransfer;
	LinearLayout btnDeduction;
	LinearLayout btnCustCode; // Button to bring up Select CustCode popup
	LinearLayout moneyForm;
	MMDepositForm deposit;
	MMWithdrawForm withdraw;
	MMTransferForm transfer;
	MMDeductionForm deduction;
	ListView lvPopuplist;
	PopupWindow puSelectCustcode; // CustCode popup

	ArrayAdapter<String> arrayAdapter;
	/**
	 * Runs the posted form swaps; runPager keeps only the last Runnable posted, which is the one
	 * onPause removes.
	 */
	private final Handler handler = new Handler();
	private Runnable runPager;
	private FragmentManager fm;
	LinearLayout parentLayout;
	private TextView tvPopupListHeader;

	public MoneyManagement() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.moneymanagement, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Starts from the code held in Resource.sCustCode; the popup can later replace it.
		mmActCust = Resource.sCustCode;
		fm = getActivity().getSupportFragmentManager();

		tvMMCustCode = (TextView) getActivity()
				.findViewById(R.id.tvMMCustCode);
		tvMMCustCode.setText(mmActCust);

		btnDeposit = (LinearLayout) getActivity().findViewById(
				R.id.btnDeposit);
		btnDeposit.setOnClickListener(this);

		btnWithdraw = (LinearLayout) getActivity().findViewById(
				R.id.btnWithdraw);
		btnWithdraw.setOnClickListener(this);

		btnTransfer = (LinearLayout) getActivity().findViewById(
				R.id.btnTransfer);
		btnTransfer.setOnClickListener(this);

		btnDeduction = (LinearLayout) getActivity().findViewById(
				R.id.btnDeduction);
		btnDeduction.setOnClickListener(this);

		btnCustCode = (LinearLayout) getActivity().findViewById(
				R.id.loBtnMMCustCode);
		// Hides the soft keyboard first, then builds and shows a new popup on each press; with
		// zero or one customer code nothing else happens, since there is nothing to choose
		// between.
		btnCustCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				if(Resource.listCustCode.size() > 1){
					
					// Resets the inherited ATS field to "0" each time the popup is opened.
					ATS = "0";
					viewSelectCustCode = (View) getActivity().getLayoutInflater()
						.inflate(R.layout.popup_custcode_select, null);
					
					// Tapping the popup's root view closes it without changing the selection.
					viewSelectCustCode.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (puSelectCustcode.isShowing()) {
								puSelectCustcode.dismiss();
							}
						}
					});
					
					lvPopuplist = (ListView) viewSelectCustCode
						.findViewById(R.id.lvCustcode);
					tvPopupListHeader = (TextView) viewSelectCustCode
									.findViewById(R.id.tvHeaderShowCustCode);
					tvPopupListHeader.setText("User ID : " + Resource.sLoginName);
					lvPopuplist
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									
									// Position maps straight into Resource.listCustCode, the same
									// list createListList gives the adapter, so the tapped row and
									// the stored code match.
									mmActCust = Resource.listCustCode.get(position);
									tvMMCustCode.setText(mmActCust);

									// The checks below read listAccItemsAll, so this inherited
									// call has to come before them.
									getAllAcctTypeUnderCustCode();
									
									// The rate lookup runs only while the transfer or deduction
									// tab is selected and there is at least one account; it always
									// uses the first account.
									if((btnTransfer.isSelected() || btnDeduction.isSelected()) 
												&& listAccItemsAll.size() > 0){
										mmGetATSRate = new MMGetATSRate(getActivity(), mmActCust, listAccItemsAll.get(0));
										mmGetATSRate.execute();
									}
									
									if(listAccItemsAll != null && listAccItemsAll.size() > 0){
										// store custcode and account information to get account balance and display
										Intent intent = new Intent(Resource.context, MMShowAccountService.class);
										// The extra is the chosen code and the first account
										// joined by a comma, e.g. code "C1" with account "A" gives
										// "C1,A".
										intent.putExtra("mm_account_string", Resource.listCustCode.get(position) 
												+ "," 
												+ listAccItemsAll.get(0));
										Resource.context.startService(intent);
									}
									
									if (puSelectCustcode
											.isShowing()) {
										puSelectCustcode.dismiss();
									}

								}
							});
					
					// Height is fixed at 500 px when there are more than four codes, for example
					// six codes give 500, three codes wrap their content; the final true makes the
					// window focusable.
					puSelectCustcode = new PopupWindow(viewSelectCustCode,
							LinearLayout.LayoutParams.MATCH_PARENT,(Resource.listCustCode.size() > 4)?500:LinearLayout.LayoutParams.WRAP_CONTENT, true);
					puSelectCustcode.setAnimationStyle(R.style.PopupAcctAnimation);
					// parentLayout is assigned further down in onActivityCreated, which finishes
					// before any tap can reach this line, so the anchor is already set here.
					puSelectCustcode.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
					
					// The adapter is attached after the popup is shown; the list is empty until
					// this runs.
					createListList();
				}
			}
		});

		// A separately inflated copy of the layout, used here only as the anchor view for the
		// popup.
		parentLayout = (LinearLayout)getActivity().getLayoutInflater()
				.inflate(R.layout.moneymanagement, null);
		getAllAcctTypeUnderCustCode();

		// Must follow the call above, because the first form built reads listAccItemsAll.get(0).
		initMM();	

		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onPause() {
		handler.removeCallbacks(runPager);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// If any of these four Resource values is null, the app's launch activity is started in a
		// new, cleared task, this activity finishes and the process exits with status 2;
		// System.exit does not return, so super.onResume is reached only when all four are set.
		if(Resource.GatewayURL == null || Resource.token == null || Resource.cometURL == null || Resource.SLSServerURL == null){
			Intent i = getActivity().getBaseContext().getPackageManager()
		                .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName() );
		        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		        getActivity().finish();
		        System.exit(2);
		}
		
		super.onResume();
	}

	/**
	 * Sets the starting state: the deposit form is shown and its button is marked selected.
	 */
	private void initMM(){

		showDepositForm();
		setActiveButton(1);
		
	}

	/**
	 * Binds the current Resource.listCustCode to the popup list, one lv_popup_item row per code.
	 */
	protected void createListList() {

		arrayAdapter = new ArrayAdapter<String>(Resource.context,
				R.layout.lv_popup_item, R.id.tvPopupItem, Resource.listCustCode);
		lvPopuplist.setAdapter(arrayAdapter);
		
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// Picks the tab by the clicked view's tag string; a view with any other tag hides the
		// keyboard and changes nothing.
		if(v.getTag().equals("deposit")){
			showDepositForm();
			setActiveButton(1);
		} else if (v.getTag().equals("withdraw")){
			showWithdrawForm();
			setActiveButton(2);
		} else if (v.getTag().equals("transfer")){
			showTransferForm();
			setActiveButton(3);
		} else if (v.getTag().equals("deduction")){
			showDeductionForm();
			setActiveButton(4);
		}
	}

	/**
	 * Values 1 to 4 leave exactly one tab selected; any other value leaves all four as they are.
	 * The selected state is also read by the popup's rate check.
	 */
	private void setActiveButton(int button){
		switch (button) {
		case 1:
			btnDeposit.setSelected(true);
			btnWithdraw.setSelected(false);
			btnTransfer.setSelected(false);
			btnDeduction.setSelected(false);
			break;
		case 2:
			btnDeposit.setSelected(false);
			btnWithdraw.setSelected(true);
			btnTransfer.setSelected(false);
			btnDeduction.setSelected(false);
			break;
		case 3:
			btnDeposit.setSelected(false);
			btnWithdraw.setSelected(false);
			btnTransfer.setSelected(true);
			btnDeduction.setSelected(false);
			break;
		case 4:
			btnDeposit.setSelected(false);
			btnWithdraw.setSelected(false);
			btnTransfer.setSelected(false);
			btnDeduction.setSelected(true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The customer code and the first account are read when the Runnable runs, not when it is
	 * posted, so they reflect the state at that moment.
	 */
	public void showDepositForm(){

		runPager = new Runnable() {
			public void run() {

				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				// replace removes whatever form is in mmForm; each form type has its own tag.
				fragmentTransaction.replace(R.id.mmForm, new MMDepositForm(getCustCode(), listAccItemsAll.get(0)), "money_management_deposit");
				fragmentTransaction.commit();

			}
		};
		handler.post(runPager);

	}
	
	public void showWithdrawForm(){

		runPager = new Runnable() {
			public void run() {

				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.mmForm, new MMWithdrawForm(getCustCode(), listAccItemsAll.get(0)), "money_management_withdraw");
				fragmentTransaction.commit();

			}
		};
		handler.post(runPager);

	}

	public void showTransferForm(){

		runPager = new Runnable() {
			public void run() {

				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();	
				fragmentTransaction.replace(R.id.mmForm, new MMTransferForm(getCustCode(), listAccItemsAll.get(0)), "money_management_transfer");
				fragmentTransaction.commit();

			}
		};
		handler.post(runPager);

	}
	
	public void showDeductionForm(){
		runPager = new Runnable() {
			public void run() {
				
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.mmForm, new MMDeductionForm(getCustCode(), listAccItemsAll.get(0)), "money_management_deduction");
				fragmentTransaction.commit();
				
			}
		};
		handler.post(runPager);
		
	}
	
	/**
	 * Returns the displayed code, not mmActCust, though the popup keeps both equal.
	 */
	public String getCustCode() {

		return tvMMCustCode.getText().toString();

	}

	
}
