/*
 * Holds the customer's account selector and the fields that name the account or bank a deduction
 * draws from, and builds the final MM_DEDUCT request in sendDeduct for the forms that extend it.
 * onCreate calls getBankAccountTypeRWithCust. The MM_GETBANKACCOUNT reply fills bankModel, builds
 * listAccItemsAll and selects entry 0 through setParam. A pick from the popup list goes through
 * lvAcctSelect and then setParam too, so that method decides between a bank entry and a trading
 * account.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.MessageModel;
import com.jalnotor.poemsii.model.MultiBankModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MMDeductionParent extends MoneymanagementParent {

	TextView tvCurrentAccount;
	LinearLayout loBtnDdAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getBankAccountTypeRWithCust();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		tvCurrentAccount = (TextView) getActivity().findViewById(
				R.id.tvDdCurrentAccount);
		loBtnDdAccount = (LinearLayout) getActivity().findViewById(
				R.id.loBtnDdAccount);
		loBtnDdAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens only once the account list has entries. With more than four
				// entries (for example six) its height is fixed at 800 pixels; otherwise it wraps
				// its content.
				if (listAccItemsAll != null && listAccItemsAll.size() > 0) {
					createListAcctTypeUnderCustCode();
					puSelectAccount = new PopupWindow(viewSelectAccount,
							LayoutParams.MATCH_PARENT,
							(arrayAccount.getCount() > 4) ? 800
									: LayoutParams.WRAP_CONTENT, true);
					puSelectAccount
							.setAnimationStyle(R.style.PopupAcctAnimation);
					puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
				}

			}
		});

		lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				lvAcctSelect(position);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onRequestCompleted(RequestType rType, String result) {
		try {
			switch (rType) {
			case MM_GETBANKACCOUNT:
				try {
					// Gson maps the first array element onto MultiBankModel, and the multi-bank
					// picker is set up only when its msg list is non-empty.
					JSONArray res = new JSONArray(result);
					Gson gson = new Gson();
					bankModel = gson.fromJson(res.get(0).toString(),
							MultiBankModel.class);
					if (bankModel.getMsg().size() != 0) {
						setSelectMultiBank();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

				catch (Exception e) {
					// Not a bank list: the response carries a plain message instead
					JSONArray res = new JSONArray(result);
					Gson gson = new Gson();
					messageModel = gson.fromJson(res.get(0).toString(),
							MessageModel.class);
					showToast(messageModel.getMsg());
					e.printStackTrace();
				} finally {

					// The finally block runs on every path through the try, so the account list is
					// rebuilt and entry 0 is selected even after a failed parse. A JSONException
					// thrown in the Exception handler reaches the outer catch only after this
					// block.
					if (mmActsAccountTypeChar.equalsIgnoreCase("H")
							|| mmActsAccountTypeChar.equalsIgnoreCase("O")) {
						getCurrency();
					}
					createAccountListAll(true, false, "Global");
					setCurrentAccount();
				}

				break;

			}
		} catch (JSONException e) {

		}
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

	private void setCurrentAccount() {

		setParam(0);

	}

	private void setParam(int pos) {
		// The first bankModel.getMsg().size() entries of listAccItemsAll are treated as the banks,
		// in order. With 2 banks, pos 1 selects the second bank, sets acctType "A" and copies its
		// code, account and branch, while pos 2 or higher is treated as a trading account name.
		tvCurrentAccount.setText(listAccItemsAll.get(pos));
		if (bankModel != null && bankModel.getMsg().size() > 0) {

			// Positions past the bank entries are trading accounts
			if (pos > bankModel.getMsg().size() - 1) {
				mmActAcctType = listAccItemsAll.get(pos);
				getFrontAccountAndAcountType();
				showTransferFee(false);
			} else {
				mmActsAccountTypeNo = "A";
				currentBank = bankModel.getMsg().get(pos);
				bankCode = currentBank.getBankCode();
				bankAccountNo = currentBank.getBankAccountNo();
				bankBranchCode = currentBank.getBankBranchCode();

				showTransferFee(true);

			}
		} else {
			// Without bank data, every entry is treated as a trading account.
			mmActAcctType = listAccItemsAll.get(pos);
			getFrontAccountAndAcountType();
			showTransferFee(false);
		}
	}

	public void updateAccount(String mmActCust) {
		// bankModel is cleared so that, until a new bank reply arrives, setParam treats every
		// entry of the fresh list as a trading account.
		bankModel = null;
		this.mmActCust = mmActCust;
		listAccItemsAll = Resource.userModel.getAllAcctUnderCustCode(mmActCust);
		tvCurrentAccount.setText(listAccItemsAll.get(0));
		mmActAcctType = listAccItemsAll.get(0);
		getFrontAccountAndAcountType();
		getBankAccountTypeRWithCust();

	}

	protected void lvAcctSelect(int position) {

		if (puSelectAccount.isShowing()) {
			puSelectAccount.dismiss();
		}
		// The bank fields are blanked before setParam so that picking a trading account does not
		// send the previous bank's details with the next deduction.
		bankCode =  "";
		bankAccountNo =  "";
		bankBranchCode =  "";
		setParam(position);
	};

	protected void sendDeduct(HashMap<String, String> param) {

		if (Resource.checkInternetPresent(getActivity())) {
			try {
			
				// These keys are added to the caller's map, so a form key with the same name would
				// be replaced. The reply returns to onRequestCompleted tagged MM_DEDUCT.
				param.put("fn", "MM_DEDUCT_MULTIBANK");
				param.put("frontAccount", mmActsFrontAccount);
				param.put("acctType", mmActsAccountTypeNo);
				param.put("bankAccountNo", bankAccountNo);
				param.put("bankBranchCode", bankBranchCode);
				param.put("bankCode", bankCode);
				Resource.addBaseContentValueWithTicket(param);
				callRequest(param, RequestType.MM_DEDUCT,
						Resource.poemsEnv.getkGateWay_URL());

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resource.showToast("Please check your internet signal");
		}

	}

	/**
	 * setParam calls this with true for a bank entry and false for a trading account. The body is
	 * empty, and neither MMDeductionOtherForm nor MMDeductionRightForm overrides it.
	 */
	protected void showTransferFee(boolean b) {
		
	}

}
