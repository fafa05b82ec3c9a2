/*
 * Hosts a frame-layout container and runs one-time setup the first time its activity is created;
 * the mIsViewInited flag keeps initView from running again for the same fragment object.
 */
package com.jalnotor.poemsii.container;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.poemsii.R;

public class PoemsContainer extends BaseContainerFragment {
	private boolean mIsViewInited;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("PoemsContainer", "onCreateView");

		// The layout is inflated without a parent, and the returned view is attached to the
		// container by the fragment framework.
		return inflater.inflate(R.layout.container_framelayout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("PoemsContainer ", "onActivityCreated");
		// The flag is an instance field, so it stays true for this object's whole life even if the
		// view is destroyed and rebuilt.
		if (!mIsViewInited) {
			mIsViewInited = true;
			initView();
		}
	}

	private void initView() {
		Log.e("PoemsContainer", "initView");
	}
}
