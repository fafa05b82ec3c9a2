/*
 * Result view after an amend, stating that the old order number was cancelled and that the new one
 * has the given status, with an OK button reported through ReturnDataListener.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.OrderStatusWithSectionAdapter;
import com.jalnotor.poemsii.listener.ReturnDataListener;

public class DialogEditedOrder extends LinearLayout implements View.OnClickListener {

    public ReturnDataListener listener;
    private Button btnOK;
    private TextView tvOldOrderNO, tvNewOrderNO;
    OrderStatusWithSectionAdapter.Item _item;

    public DialogEditedOrder(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.dialog_edited_order, this);
        initView();
    }

    public void setReturnDataListener(ReturnDataListener listener) {
        this.listener = listener;
    }
    /**
     * Builds both lines from the arguments, e.g. 100, 101 and Pending give "No.100 is cancelled"
     * and "No.101 is Pending".
     */
    public void setDataPopup(String oldOrderNO, String newOrderNO, String status){
        tvOldOrderNO.setText("No."+oldOrderNO+" is cancelled");
        tvNewOrderNO.setText("No."+newOrderNO+" is "+status);
    }
    private void initView() {
        tvOldOrderNO = (TextView) findViewById(R.id.tvOldOrderNO);
        tvNewOrderNO = (TextView) findViewById(R.id.tvNewOrderNO);

        btnOK                 =       (Button)        findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
    }

    public void clearValue(){
        tvOldOrderNO.setText("");
        tvNewOrderNO.setText("");
    }

    /**
     * Only a click whose view tag equals AMEND_BTN_EDITED is reported, as its tag and false, and
     * only while a listener is set.
     */
    @Override
    public void onClick(View v) {
        if(v.getTag().equals("AMEND_BTN_EDITED")){
            if (listener != null) {
                listener.onReturnData(this, v, new Object[]{v.getTag(), false});
            }
        }
    }
}
