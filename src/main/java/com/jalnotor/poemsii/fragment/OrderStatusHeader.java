/*
 * Drives the order-status header: three filter buttons, an edit toggle and a refresh icon, all
 * sending their changes to the fragment tagged "Order Status". OrderType holds the current filter
 * ("" for all, "w", "p") and bOrderEdit the edit mode; both go with every showOrderWith call. Edit
 * mode hides the filter row and the refresh icon through manageButton, and setHeaderMode lets
 * other code set that mode from outside.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

public class OrderStatusHeader extends Fragment implements OnClickListener {
	LinearLayout loOrderStatusBth;
	TextView tvOrderEditTitle;
	Button btnOrderAll;
	Button btnOrderWorking;
	Button btnOrderProcess;
	ImageView imgBtnOrderEdit;
	ImageView imgBtnOrderRefresh;
	boolean bOrderEdit = false;
	String OrderType;

	private FragmentManager fm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.order_header, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		fm = getActivity().getSupportFragmentManager();

		tvOrderEditTitle = (TextView) getActivity().findViewById(
				R.id.tvOrderEditTitle);

		imgBtnOrderEdit = (ImageView) getActivity().findViewById(
				R.id.imgBtnOrderEdit);
		imgBtnOrderEdit.setOnClickListener(this);

		imgBtnOrderRefresh = (ImageView) getActivity().findViewById(
				R.id.imgBtnOrderRefresh);
		imgBtnOrderRefresh.setOnClickListener(this);

		loOrderStatusBth = (LinearLayout) getActivity().findViewById(
				R.id.loOrderStatusBth);

		btnOrderAll = (Button) getActivity().findViewById(R.id.btnOrderAll);
		btnOrderAll.setOnClickListener(this);

		btnOrderWorking = (Button) getActivity().findViewById(
				R.id.btnOrderWorking);
		btnOrderWorking.setOnClickListener(this);

		btnOrderProcess = (Button) getActivity().findViewById(
				R.id.btnOrderProcess);
		btnOrderProcess.setOnClickListener(this);

		// Matches the starting filter to "all", the same state the order_all click sets.
		btnOrderAll.setSelected(true);
		OrderType = "";

		
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

		// Clicks are told apart by their view's tag; each filter branch marks only its own button
		// selected.
		if (v.getTag().equals("order_all")) {

			btnOrderAll.setSelected(true);
			btnOrderWorking.setSelected(false);
			btnOrderProcess.setSelected(false);
			OrderType = "";

			showOrderStatus(bOrderEdit, OrderType, false);
			imgBtnOrderEdit.setVisibility(View.VISIBLE);
		} else if (v.getTag().equals("order_working")) {

			btnOrderAll.setSelected(false);
			btnOrderWorking.setSelected(true);
			btnOrderProcess.setSelected(false);
			OrderType = "w";

			showOrderStatus(bOrderEdit, OrderType, false);
			imgBtnOrderEdit.setVisibility(View.VISIBLE);
		} else if (v.getTag().equals("order_process")) {

			btnOrderAll.setSelected(false);
			btnOrderWorking.setSelected(false);
			btnOrderProcess.setSelected(true);
			OrderType = "p";

			showOrderStatus(bOrderEdit, OrderType, false);
			// The edit icon is hidden for the "p" filter, and the order_edit branch also ignores
			// clicks while that filter is active.
			imgBtnOrderEdit.setVisibility(View.INVISIBLE);
		} else if (v.getTag().equals("order_edit")) {

			if (btnOrderProcess.isSelected()) {

			} else {

				// Flips edit mode; if no "Order Status" fragment is found, the flag still changes
				// but the header layout is left as it was.
				if (bOrderEdit) {

					bOrderEdit = false;

				} else {

					bOrderEdit = true;
				}

				OrderStatus o = (OrderStatus) fm.findFragmentByTag("Order Status");
				if (o != null) {

					o.changToEditMode(bOrderEdit);
					manageButton();
				}
			}
		} else if (v.getTag().equals("order_refresh")) {

			// Same filter and edit mode as before, with the refresh flag set to true.
			showOrderStatus(bOrderEdit, OrderType, true);
		}
	}

	public void manageButton() {

		if (bOrderEdit) {
			loOrderStatusBth.setVisibility(View.GONE);
			imgBtnOrderRefresh.setVisibility(View.GONE);
		} else {
			loOrderStatusBth.setVisibility(View.VISIBLE);
			imgBtnOrderRefresh.setVisibility(View.VISIBLE);
		}
	}

	public void setHeaderMode(boolean mode) {

		bOrderEdit = mode;
		manageButton();
	}

 	/**
 	 * The parameter shadows the field of the same name; callers pass the field itself. A missing
 	 * fragment or any exception leaves the list unchanged.
 	 */
 	private void showOrderStatus(boolean bOrderEdit,String orderType, boolean bRefresh) {

		try {
			OrderStatus o = (OrderStatus) fm.findFragmentByTag("Order Status");
			if (o != null) {
				o.showOrderWith(bOrderEdit,orderType, bRefresh);
			}
		} catch (Exception e) {
		}

	}
}
