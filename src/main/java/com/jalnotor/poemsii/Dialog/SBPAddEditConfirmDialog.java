/*
 * A confirmation dialog for adding or editing a plan. The constructor inflates a fixed layout and
 * looks up its views. Callers then fill the summary text fields and append one view per stock
 * through the show and add methods before showing the dialog.
 */
package com.jalnotor.poemsii.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;

public class SBPAddEditConfirmDialog extends Dialog implements View.OnClickListener {
	Button btnSbpNewEditOk;
	Button btnSbpNewEditCancel;
	
	LinearLayout loSBPConfirmDialoglistStock;

	TextView tvSbpTotalStockInPlan;
	TextView tvSbpTransactionType;
	TextView tvSbpStartInvestDate;
	TextView tvSbpTotalPlanAmount;
	
	public ReturnDataListener listener;
	
	public SBPAddEditConfirmDialog(Context context) {
		super(context);
		
		// get layout from resource
		setContentView(R.layout.sbp_add_edit_confirm_dialog);

		//bind event for buttons
		btnSbpNewEditOk = (Button) this.findViewById(R.id.btnSBPNewEditOk);
		// Both buttons send their clicks to this dialog's onClick.
		btnSbpNewEditOk.setOnClickListener(this);
		
		btnSbpNewEditCancel = (Button) this.findViewById(R.id.btnSBPNewEditCancel);
		btnSbpNewEditCancel.setOnClickListener(this);
		
		loSBPConfirmDialoglistStock = (LinearLayout) this.findViewById(R.id.loSBPConfirmDialoglistStock);
		
		tvSbpTotalStockInPlan = (TextView) this.findViewById(R.id.tvSBPTotalStock);
		tvSbpTransactionType  = (TextView) this.findViewById(R.id.tvSBPTransaction);
		tvSbpStartInvestDate  = (TextView) this.findViewById(R.id.tvSBPStartInvestDate);
		tvSbpTotalPlanAmount  = (TextView) this.findViewById(R.id.tvSBPConfirmStockTotalAmount);
	}
	
	/**
	 * Replaces any listener set earlier; the field is also public and can be assigned directly.
	 */
	public void setReturnDataListener(ReturnDataListener listener){
		this.listener   = listener;
	}
	
	/**
	 * Each show method silently does nothing if its view was not found in the layout, since
	 * findViewById returns null for an absent id.
	 */
	public void showTotalStockInPlan(String value){
		if(tvSbpTotalStockInPlan!= null){
			tvSbpTotalStockInPlan.setText(value);
		}
	}
	
	public void showTransactionPlan(String value){
		if(tvSbpTransactionType!= null){
			tvSbpTransactionType.setText(value);
		}
	}
	
	public void showInvestDate(String value){
		if(tvSbpStartInvestDate!= null){
			tvSbpStartInvestDate.setText(value);
		}
	}
	
	public void showSbpTotalAmount(String value){
		if(tvSbpTotalPlanAmount!= null){
			tvSbpTotalPlanAmount.setText(value);
		}
	}
	
	/**
	 * Views are appended in call order, so callers must add stocks in the order they should
	 * appear; passing a view that already has a parent makes addView throw IllegalStateException.
	 */
	public void addStockList(View view){
		if(loSBPConfirmDialoglistStock!= null){
			loSBPConfirmDialoglistStock.addView(view);
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
}
