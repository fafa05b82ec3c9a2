/*
 * Builds a volume-step panel from a layout. Four buttons add or subtract 1 or 10 from a stored
 * volume and report each new value, and a close icon reports false; every result goes through a
 * ReturnDataListener.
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

public class DialogTFEXVolume extends LinearLayout implements View.OnClickListener {

	ImageView imgCloseSetVolume;
	public ReturnDataListener listener;

	/**
	 * Running volume: each step starts from it and stores its result, so steps accumulate. It must
	 * be set with setVolume before a step button is clicked, since showVolume takes it as a
	 * primitive double.
	 */
	Double tradeVolume;

	Button btnAddOne;
	Button btnSubOne;
	Button btnAddTen;
	Button btnSubTen;
	
	private boolean check;

	public DialogTFEXVolume(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_tfex_volume,
				this);
		initView();
	}

	public void setVolume(Double tradeVolume) {
		this.tradeVolume = tradeVolume;
	}

	public void setReturnDataListener(ReturnDataListener mListener) {
		this.listener = mListener;
	}

	private void initView() {
		imgCloseSetVolume = (ImageView) findViewById(R.id.imgTfexVolClose);
		imgCloseSetVolume.setOnClickListener(this);

		btnSubOne = (Button) findViewById(R.id.btnSubOne);
		btnSubOne.setOnClickListener(this);

		btnSubTen = (Button) findViewById(R.id.btnSubTen);
		btnSubTen.setOnClickListener(this);

		btnAddOne = (Button) findViewById(R.id.btnAddOne);
		btnAddOne.setOnClickListener(this);

		btnAddTen = (Button) findViewById(R.id.btnAddTen);
		btnAddTen.setOnClickListener(this);

	
	}

	@Override
	public void onClick(View v) {

		if (v.getTag().equals("VOLUME_ADD_ONE")) {
			showVolume(v,tradeVolume, 1.0);
		} else if (v.getTag().equals("VOLUME_SUB_ONE")) {
			showVolume(v,tradeVolume, -1.0);
		} else if (v.getTag().equals("VOLUME_ADD_TEN")) {
			showVolume(v,tradeVolume, 10.0);
		} else if (v.getTag().equals("VOLUME_SUB_TEN")) {
			showVolume(v,tradeVolume, -10.0);
		} else if (v.getTag().equals("TFEX_VOLUME_DIALOG_CLOSE")) {
			if (listener != null) {
				listener.onReturnData(this, v, new Object[] { v.getTag(), false });
			}
		}
	}

	/**
	 * Adds the step and clamps at zero. From 5, VOLUME_SUB_TEN gives -5, which is stored and
	 * reported as 0.0; from 1, VOLUME_SUB_ONE gives 0, also stored as 0.0. From 3, +1 and then +10
	 * report 4.0 and then 14.0.
	 */
	protected void showVolume(View view,double volume, double tfexStep) {
		volume += tfexStep;
		if (volume > 0)
			tradeVolume =  volume ;
		else{
			tradeVolume = 0.0;
		}
			
		listener.onReturnData(this,view,new Object[] { view.getTag(),tradeVolume });
	}

}
