/*
 * Runs the order-status header: three filter buttons, an edit toggle and a refresh icon that drive
 * the OrderStatus fragment found under the tag "Order Status". Clicks are dispatched by view tag.
 * A filter stores its order type code and asks the fragment to reload with it. The edit toggle
 * flips bOrderEdit, switches the fragment's delete mode, and hides the filter bar and refresh icon
 * through manageButton. After every click and on resume, the edit icon's visibility is recomputed
 * from the account's internet-trade flag.
 */
package com.jalnotor.poemsii.fragment.Order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

public class OrderStatusHeader extends Fragment implements
		View.OnClickListener {

	/**
	 * OrderType 
	 	String:
		 All = ''
		 Process = 'p'
		 Working = 'w'
	 */
	String OrderType;
	
	/**
	 * Edit-mode flag read by the filter and refresh calls and by manageButton; other code can set
	 * it through setHeaderMode.
	 */
	boolean bOrderEdit = false;
	
	private FragmentManager fm;

	TextView tvOrderEditTitle;
	ImageView imgBtnOrderEdit, imgBtnOrderRefresh;
	LinearLayout loOrderStatusBth;
	Button btnOrderAll, btnOrderWorking, btnOrderProcess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.order_header, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		fm = getActivity().getSupportFragmentManager();
		
		tvOrderEditTitle = (TextView) getActivity().findViewById(R.id.tvOrderEditTitle);
		
		imgBtnOrderEdit = (ImageView) getActivity().findViewById(R.id.imgBtnOrderEdit);
		imgBtnOrderEdit.setOnClickListener(this);
		imgBtnOrderRefresh = (ImageView) getActivity().findViewById(R.id.imgBtnOrderRefresh);
		imgBtnOrderRefresh.setOnClickListener(this);
		loOrderStatusBth = (LinearLayout)getActivity().findViewById(R.id.loOrderStatusBth);

		btnOrderAll = (Button) getActivity().findViewById(R.id.btnOrderAll);
		btnOrderAll.setOnClickListener(this);
		btnOrderWorking = (Button) getActivity().findViewById(R.id.btnOrderWorking);
		btnOrderWorking.setOnClickListener(this);
		btnOrderProcess = (Button) getActivity().findViewById(R.id.btnOrderProcess);
		btnOrderProcess.setOnClickListener(this);
		
		// Starts on the All filter with an empty order type, matching its "" code.
		btnOrderAll.setSelected(true);
		OrderType ="";
		
		super.onActivityCreated(savedInstanceState);
	
	}

	@Override
	public void onClick(View v) {

		// Dispatch is on the view's tag, so the layout has to set these exact tag strings on the
		// buttons and icons.
		if (v.getTag().equals("order_all")) {
			btnOrderAll.setSelected(true);
			btnOrderWorking.setSelected(false);
			btnOrderProcess.setSelected(false);
			OrderType = "";
			showOrderStatus(bOrderEdit, "",false);
			imgBtnOrderEdit.setVisibility(View.VISIBLE);
		} else if (v.getTag().equals("order_working")) {
			btnOrderAll.setSelected(false);
			btnOrderWorking.setSelected(true);
			btnOrderProcess.setSelected(false);
			OrderType = "w";
			showOrderStatus(bOrderEdit, "w",false);
			imgBtnOrderEdit.setVisibility(View.VISIBLE);
		} else if (v.getTag().equals("order_process")) {
			btnOrderAll.setSelected(false);
			btnOrderWorking.setSelected(false);
			btnOrderProcess.setSelected(true);
			OrderType = "p";
			showOrderStatus(bOrderEdit, "p",false);
			// The edit icon is hidden on the Process filter, and the edit branch below ignores
			// clicks while Process is selected.
			imgBtnOrderEdit.setVisibility(View.INVISIBLE);
		} else if (v.getTag().equals("order_edit")) {

			if (!btnOrderProcess.isSelected()) {

				bOrderEdit = !bOrderEdit;
				// bOrderEdit is flipped even when the fragment is missing, but the header buttons
				// change only when it is found.
				OrderStatus orderStatus = (OrderStatus) fm.findFragmentByTag("Order Status");
				if (orderStatus != null) {
					orderStatus.changToDeleteMode(bOrderEdit);
					
				manageButton();
					
				}
			}

		} else if (v.getTag().equals("order_refresh")) {
			
			// Refresh reuses the last filter code and passes true as the refresh flag.
			showOrderStatus(bOrderEdit, OrderType,true);
			
		}

		// Runs last so the account's trade flag can override the edit icon visibility set in the
		// branches above.
		setEdtitOrderByInternetTradeFlag();
		
	}

	public void manageButton(){
		
		if(	bOrderEdit){
			loOrderStatusBth.setVisibility(View.GONE);
			imgBtnOrderRefresh.setVisibility(View.GONE);
		}else{
			loOrderStatusBth.setVisibility(View.VISIBLE);
			imgBtnOrderRefresh.setVisibility(View.VISIBLE);
			
		}	
		
	}

	public void setHeaderMode(boolean bMode) {
	
		bOrderEdit = bMode;
		manageButton();
	}
	
	private void showOrderStatus(boolean isOrderEdit,String sType,boolean isRefresh){
		
		try {
			
			OrderStatus orderStatus = (OrderStatus) fm.findFragmentByTag("Order Status");
				if(orderStatus != null){
					orderStatus.showOrderWith(isOrderEdit,sType,isRefresh);
				}
		} catch (Exception e) {
		}

	}
	
	@Override
	public void onResume() {
		
		setEdtitOrderByInternetTradeFlag();
		
		super.onResume();
	}
	
	public void setEdtitOrderByInternetTradeFlag(){
		
	   if(Resource.currentAccount.getInternetTradable().equalsIgnoreCase("1")){
		   // Tradable accounts (flag "1") see the icon except on the Process filter; other
		   // accounts get GONE.
		   imgBtnOrderEdit.setVisibility(btnOrderProcess.isSelected() ? View.INVISIBLE : View.VISIBLE);
	   }else{
		   imgBtnOrderEdit.setVisibility(View.GONE);
	   }
	}


}
