/*
 * Adjusts a trade volume in steps of 100 or 1000 and reports each new value. Each step button
 * passes its delta to showVolume, which adds it to the stored volume, stops it at zero and sends
 * the result to the listener together with the button's tag. The close image only reports its tag
 * and false. setVolume has to provide a starting value before any step is clicked, and the
 * listener must be set before then too.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;

public class DialogSETVolume extends LinearLayout implements View.OnClickListener {

    Button btnAddHundred;
    Button btnSubHundred;
    Button btnAddThousand;
    Button btnSubThousand;
    ImageView imgCloseSetVolume;

    /**
     * Boxed and null until setVolume is called; onClick unboxes it when passing it to showVolume.
     */
    Double tradeVolume;

    public ReturnDataListener listener;


    public DialogSETVolume(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_set_volume, this);
        this.initView();
    }

    public void setVolume(Double tradeVolume) {
        this.tradeVolume = tradeVolume;
    }

    public void setReturnDataListener(ReturnDataListener listener) {
        this.listener = listener;
    }

    private void initView() {
        imgCloseSetVolume = (ImageView) findViewById(R.id.imgVolClose);
        imgCloseSetVolume.setOnClickListener(this);

        btnSubThousand = (Button) findViewById(R.id.btnSubThousand);
        btnSubThousand.setOnClickListener(this);

        btnSubHundred = (Button) findViewById(R.id.btnSubHundred);
        btnSubHundred.setOnClickListener(this);

        btnAddThousand = (Button) findViewById(R.id.btnAddThousand);
        btnAddThousand.setOnClickListener(this);

        btnAddHundred = (Button) findViewById(R.id.btnAddHundred);
        btnAddHundred.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tags are matched exactly, spelling included, against the tags set in the layout.
        if (v.getTag().equals("VOLUME_ADD_THOUSOND")) {
            showVolume(v, tradeVolume, 1000);
        } else if (v.getTag().equals("VOLUME_SUB_THOUSOND")) {
            showVolume(v, tradeVolume, -1000);
        } else if (v.getTag().equals("VOLUME_ADD_HUNDRED")) {
            showVolume(v, tradeVolume, 100);
        } else if (v.getTag().equals("VOLUME_SUB_HUNDRED")) {
            showVolume(v, tradeVolume, -100);
        } else if (v.getTag().equals("VOLUME_DIALOG_CLOSE")) {
            if (listener != null) {
                // return data
                listener.onReturnData(DialogSETVolume.this, v, new Object[]{v.getTag(), false});
            }
        }
    }

    /**
     * Steps build on each other because the sum is stored back into the field. A result of zero or
     * less becomes 0, so 50 minus 100 (which would be -50) gives 0. The listener receives the tag
     * and the new volume.
     */
    protected void showVolume(View view, double tradeVolume, double value) {
        double sumResult = tradeVolume + value;
        if (sumResult > 0) {
            this.tradeVolume = sumResult;
        } else {
            this.tradeVolume = (double) 0;
        }

        listener.onReturnData(DialogSETVolume.this, view, new Object[]{view.getTag(), this.tradeVolume});
    }

}
