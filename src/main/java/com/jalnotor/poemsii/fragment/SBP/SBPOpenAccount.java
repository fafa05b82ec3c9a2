/*
 * Shows the static open-account layout, with no data or listeners of its own.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;

public class SBPOpenAccount extends POEMSFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned unchanged, holding no references.
        View view = inflater.inflate(R.layout.sbp_open_account, container, false);
        return view;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }	
}
