/*
 * A compound view for the confirm step of adding or editing a plan. It inflates its layout into
 * itself, offers setters that fill the summary text views and append one row per stock, and passes
 * OK and Cancel clicks to a ReturnDataListener. setReturnDataListener must be called before either
 * button is clicked, because onClick calls the listener without a null check.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;

public class SBPConfirmLinearLayout extends LinearLayout implements View.OnClickListener {

    Button btnSbpNewEditOk,btnSbpNewEditCancel;
    LinearLayout loSBPConfirmDialoglistStock;
    TextView tvSbpTotalStockInPlan,tvSbpTransactionType,tvSbpStartInvestDate,tvSbpTotalPlanAmount;

    public SBPConfirmLinearLayout(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout's children here, which is what
        // lets initView find them by id.
        LayoutInflater.from(context).inflate(R.layout.sbp_add_edit_confirm_dialog, this);
        initView();
    }

    private void initView() {
        btnSbpNewEditOk = (Button) findViewById(R.id.btnSBPNewEditOk);
        btnSbpNewEditOk.setOnClickListener(this);

        btnSbpNewEditCancel = (Button) findViewById(R.id.btnSBPNewEditCancel);
        btnSbpNewEditCancel.setOnClickListener(this);


        loSBPConfirmDialoglistStock = (LinearLayout) findViewById(R.id.loSBPConfirmDialoglistStock);
        tvSbpTotalStockInPlan = (TextView) findViewById(R.id.tvSBPTotalStock);
        tvSbpTransactionType = (TextView) findViewById(R.id.tvSBPTransaction);
        tvSbpStartInvestDate = (TextView) findViewById(R.id.tvSBPStartInvestDate);
        tvSbpTotalPlanAmount = (TextView) findViewById(R.id.tvSBPConfirmStockTotalAmount);
    }

    @Override
    public void onClick(View v) {
        // Sends this view, the clicked button and an array holding the button's tag, so the
        // receiver can tell OK from Cancel.
        listener.onReturnData(this,v,new Object[]{v.getTag()});
    }

    public ReturnDataListener listener;

    public void setReturnDataListener(ReturnDataListener listener) {
        this.listener = listener;
    }

    /**
     * Each show method writes only when the view was found in the inflated layout.
     */
    public void showTotalStockInPlan(String str) {
        if(tvSbpTotalStockInPlan != null) {
            tvSbpTotalStockInPlan.setText(str);
        }
    }

    public void showTransactionPlan(String str) {
        if(tvSbpTransactionType != null) {
            tvSbpTransactionType.setText(str);
        }
    }

    public void showInvestDate(String str) {
        if(tvSbpStartInvestDate != null) {
            tvSbpStartInvestDate.setText(str);
        }
    }

    public void showSbpTotalAmount(String str) {
        if(tvSbpTotalPlanAmount != null) {
            tvSbpTotalPlanAmount.setText(str);
        }
    }

    /**
     * Rows are only appended, so repeated calls add to the rows already shown.
     */
    public void addStockList(View view) {

        if(loSBPConfirmDialoglistStock != null) {
            loSBPConfirmDialoglistStock.addView(view);
        }
    }

    public void showSBPNewEditPlan(StockSelectionItem stockSelectionItem) {

    }


}
