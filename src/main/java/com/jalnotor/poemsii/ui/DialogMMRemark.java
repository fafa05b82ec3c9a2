/*
 * Text-only view that, when constructed, inflates a single-message layout and fills it from the
 * mm_remark string resource; it has no buttons or click handling.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;

public class DialogMMRemark extends LinearLayout {

    public ReturnDataListener listener;
    TextView tv_msg;
    public DialogMMRemark(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_show_only_text, this);
        initView();
    }
    private void initView(){
        tv_msg = (TextView)  findViewById(R.id.tv_msg);
        tv_msg.setText(getResources().getString(R.string.mm_remark));
    }
}
