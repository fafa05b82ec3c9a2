/*
 * Abstract base for the portfolio screens: a POEMSFragment subclass whose overrides only forward
 * to the superclass, plus a pull-to-refresh field for subclasses.
 */
package com.jalnotor.poemsii.fragment.Portfolio;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;

public abstract class PortfolioFragment extends POEMSFragment {
	
	/**
	 * Nothing in this class assigns it; subclasses that use it must set it themselves.
	 */
	protected SwipeRefreshLayout pullToRefresh;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onRequestCompleted(RequestType requestType, String response) {
		super.onRequestCompleted(requestType, response);
	}


	@Override
	public void onRequestStart(RequestType requestType) {
		super.onRequestStart(requestType);
	}



	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}



	@Override
	public void onRequestFailed(RequestType requestType) {
		super.onRequestFailed(requestType);
	}



	@Override
	public void onReturnData(View parent, View view, Object[] object) {
		super.onReturnData(parent, view, object);
	}
	
	 
	
}
