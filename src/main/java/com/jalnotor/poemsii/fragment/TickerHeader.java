/*
 * Header fragment that lets the user pick which live ticker fills the R.id.loTickerBody container.
 * On start, its button shows the mode stored through SpUtil. A click builds a full-screen popup
 * list of the three modes. Picking one stores the list position in tickerMode, and showTickerMode
 * then sets Resource.showTicker, saves the choice and swaps in TickerSET, TickerTFEX or
 * TickerBoth. A tap on the popup outside the list closes it without a change.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class TickerHeader extends Fragment {

	List<String> listItems;
	ArrayAdapter<String> arrayAdapter;
	PopupWindow puSelectTickerMode;
	ListView lvPopuplist;
	private Button btnTickerMode;
	private View viewSelectTickerMode;	
	LinearLayout parentLayout;
	int tickerMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ticker_header, container, false);
		return view;
	}

	//when add this fragment
	public void onActivityCreated(Bundle savedInstanceState) {

		btnTickerMode = (Button) getActivity().findViewById(R.id.btnTickerMode);
		btnTickerMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup and its views are built on every click; this freshly inflated layout
				// only serves as the parent view handed to showAtLocation.
				parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.ticker, null);

				viewSelectTickerMode =  (View) getActivity().getLayoutInflater().inflate(R.layout.ticker_popup_underbar, null);
				// A tap on the popup's own background closes it and leaves the mode as it was.
				viewSelectTickerMode.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(puSelectTickerMode.isShowing()) {
							puSelectTickerMode.dismiss();
						}
					}
				});

				lvPopuplist = (ListView)viewSelectTickerMode.findViewById(R.id.lvTickerPopuplist);
				lvPopuplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						btnTickerMode.setText(listItems.get(position));
						// The list position doubles as the mode code: 0, 1 and 2 match the order
						// of listItems and the cases in showTickerMode.
						tickerMode = position;
						showTickerMode();

						if (puSelectTickerMode.isShowing()) {
							puSelectTickerMode.dismiss();
						}

					}
				});

				// MATCH_PARENT in both directions makes the popup cover the window, and the
				// focusable flag lets it take input while shown.
				puSelectTickerMode = new PopupWindow(viewSelectTickerMode, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
				// Must follow the lookup of lvPopuplist above, since it attaches the adapter to
				// that list.
				createListList();
				puSelectTickerMode.showAtLocation(parentLayout, Gravity.TOP | Gravity.RIGHT, 0, 0);
			}
		});
		btnTickerMode.setText(SpUtil.getTickerMode(getActivity()));

		// The list is only read inside the click handler, so filling it after the listener is
		// attached is enough; index 0 is SET, 1 TFEX, 2 BOTH.
		listItems = new ArrayList<String>();
		listItems.add("SET");
		listItems.add("TFEX");
		listItems.add("BOTH");

		super.onActivityCreated(savedInstanceState);
	}

	protected void createListList() {
		arrayAdapter =  new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listItems);
		lvPopuplist.setAdapter(arrayAdapter);
	}

	private void showTickerMode() {
		try {
			// Each case writes the mode to Resource.showTicker, the button and SpUtil, then
			// replaces the body with a new fragment under its own tag; a mode outside 0 to 2
			// commits an empty transaction.
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			switch (tickerMode) {
			case 0:
				Resource.showTicker = "SET";
				btnTickerMode.setText("SET");
				SpUtil.setTickerMode(getActivity(), "SET");
				fragmentTransaction.replace(R.id.loTickerBody, new TickerSET() , "ticker_set");
				break;
			case 1:
				Resource.showTicker = "TFEX";
				btnTickerMode.setText("TFEX");
				SpUtil.setTickerMode(getActivity(), "TFEX");
				fragmentTransaction.replace(R.id.loTickerBody, new TickerTFEX() , "ticker_tfex");
				break; 
			case 2:
				Resource.showTicker = "BOTH";
				btnTickerMode.setText("BOTH");
				SpUtil.setTickerMode(getActivity(), "BOTH");
				fragmentTransaction.replace(R.id.loTickerBody, new TickerBoth() , "ticker_both");
				break;
			}		
			fragmentTransaction.commit();
		} catch (Exception e) {

		}
	}

}
