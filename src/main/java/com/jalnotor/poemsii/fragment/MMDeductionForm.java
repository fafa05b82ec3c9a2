/*
 * Shows the deduction menu and opens the chosen deduction form or the history in the mmForm
 * container. A single click handler serves every button, which are told apart by view tag. Each
 * form receives the customer code and account type this menu holds.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;

public class MMDeductionForm extends MoneymanagementParent implements View.OnClickListener {
	LinearLayout btnDeductionHistory;
	TextView btnSettlement, btnRight, btnIPO, btnStock, btnWithdraw, btnDuty, btnOther;

	/**
	 * Stores the customer code and account type, then derives the inherited front account fields
	 * from them.
	 */
	public MMDeductionForm(String sCustCode, String sActType) {
		this.mmActCust = sCustCode;
		this.mmActAcctType = sActType;
		getFrontAccountAndAcountType();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_deduction, container, false);
		return view;
	}

	/**
	 * Buttons are looked up in the host activity, so this must run after the fragment's view is
	 * attached.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		registerReceiveBroadcast();
		btnDeductionHistory = (LinearLayout) getActivity().findViewById(R.id.btnDeductionHistory);
		btnDeductionHistory.setOnClickListener(this);

		btnSettlement = (TextView) getActivity().findViewById(R.id.btnDDSettle);
		btnSettlement.setOnClickListener(this);

		btnRight = (TextView) getActivity().findViewById(R.id.btnDDRight);
		btnRight.setOnClickListener(this);

		btnIPO = (TextView) getActivity().findViewById(R.id.btnDDIPO);
		btnIPO.setOnClickListener(this);

		btnStock = (TextView) getActivity().findViewById(R.id.btnDDTransferFee);
		btnStock.setOnClickListener(this);

		btnWithdraw = (TextView) getActivity().findViewById(R.id.btnDDWithdrawFee);
		btnWithdraw.setOnClickListener(this);

		btnDuty = (TextView) getActivity().findViewById(R.id.btnDDDuty);
		btnDuty.setOnClickListener(this);

		btnOther = (TextView) getActivity().findViewById(R.id.btnDDOther);
		btnOther.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before switching forms, so it does not stay open over the next
		// screen.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		// Dispatch depends on exact tag strings set in the layout; a tag that matches none commits
		// an empty transaction and the menu stays.
		if (v.getTag().equals("settle")) {
			fragmentTransaction.replace(R.id.mmForm, new MMDeductionSettleForm(mmActCust, mmActAcctType), "money_management_deduction_settle");
		} else if (v.getTag().equals("right")) {
			fragmentTransaction.replace(R.id.mmForm, new MMDeductionRightForm(mmActCust, mmActAcctType), "money_management_deduction_right");
		} else if (v.getTag().equals("ipo")) {
			fragmentTransaction.replace(R.id.mmForm, new MMDeductionIPOForm(mmActCust, mmActAcctType), "money_management_deduction_ipo");
		} else if (v.getTag().equals("transfer_free")) {
			fragmentTransaction.replace(R.id.mmForm, new MMDeductionTransferForm(mmActCust, mmActAcctType), "money_management_deduction_transfer_fee");
		} else if (v.getTag().equals("withdraw_fee")) {
			fragmentTransaction.replace(R.id.mmForm, new MMDeductionWithdrawForm(mmActCust, mmActAcctType), "money_management_deduction_withdraw");
		} else if (v.getTag().equals("duty")) {
			fragmentTransaction.replace(R.id.mmForm, new MMDeductionDutyForm(mmActCust, mmActAcctType), "money_management_deduction_duty");
		} else if (v.getTag().equals("other")) {
			fragmentTransaction.replace(R.id.mmForm, new MMDeductionOtherForm(mmActCust, mmActAcctType), "money_management_deduction_other");
		} else if (v.getTag().equals("deduction_history")) {
			// History gets the first account of the list rather than mmActAcctType; before the
			// list is built it gets mmActAcctType.
			fragmentTransaction.replace(R.id.mmForm, new MMDeductionHistory(mmActCust, listAccItemsAll.isEmpty() ? mmActAcctType : listAccItemsAll.get(0)), "money_management_deduction_header_history");
		}
		fragmentTransaction.commit();
	}

	/**
	 * Splits "customer,accountType" and updates only these two fields; unlike the duty form, it
	 * does not refresh the front account or any view, and a third part is ignored.
	 */
	public void updateAccount(String acctType) {
		String[] separated = acctType.split(",");
		this.mmActCust = separated[0];
		this.mmActAcctType = separated[1];
	}
}
