/*
 * A header fragment that shows a title string in its header text view. The title is supplied
 * through the constructor or setTitle and is applied when onActivityCreated runs.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

public class OtherHeader extends POEMSFragment {

	// Header text
	private String title;

	// View
	private TextView headerTitle;

	/**
	 * Used when the framework recreates the fragment; the title then stays null unless setTitle is
	 * called.
	 */
	public OtherHeader() {

	}

	public OtherHeader(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.other_header, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The text view is looked up in the whole activity hierarchy, not only this fragment's own
		// view, so the header layout must already be attached.
		headerTitle = (TextView) getActivity().findViewById(R.id.otherHeaderTitle);
		// The title is not saved in the state bundle, so after recreation a null title shows empty
		// text.
		headerTitle.setText(title);

		super.onActivityCreated(savedInstanceState);
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
