/*
 * Shows the app header and wires its sign-out view. A tap only opens a confirmation dialog
 * fragment titled confirm_logout_title with an empty message.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

public class PhillipHeader extends Fragment {
    private TextView logoutButton	;
	private final static int DELETE_DIALOG = 0;
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phillip_header, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Found through the activity, so the header layout must be attached by the time
		// onActivityCreated runs.
		logoutButton = (TextView)this.getActivity().findViewById(R.id.btnSignOut);
		// Logout button listener
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialog(DELETE_DIALOG);
			}
		});

		super.onActivityCreated(savedInstanceState); 
	}
	
	/**
	 * Only DELETE_DIALOG produces a dialog here.
	 */
	private void createDialog(int dialog) {
        DialogFragment dialogFragment = null;
        switch (dialog) {
		case DELETE_DIALOG:
			dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, "");
		    break;
		}
		// Shown through the activity's support FragmentManager under the tag "dialog", the same
		// tag the order-detail screen uses for its dialog.
		dialogFragment.show(this.getActivity().getSupportFragmentManager(), "dialog");
    }
}
