/*
 * Header for the smart order screen: four trade buttons select a mode on the fragment tagged
 * "smart_order" and highlight one button, and a close label finishes the activity, asking first
 * when the current order type holds entered data. onActivityCreated binds the views and listeners,
 * then setDefaultSelected shows or hides cover and short from the account's short flag, highlights
 * buy and hides the signal network row. setTradeMode relies on fm, which is set in
 * onActivityCreated.
 */
package com.jalnotor.poemsii.fragment.SmartOrder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.resource.Resource;

public class SmartOrderHeader extends BaseRealtimeFragment {
	FragmentManager fm;

	/* view */
	Button btnBuy, btnCover, btnShort, btnSale;
	private LinearLayout loParentSignalNetwork;
	private TextView tvClose;

	/**
	 * These views are static, so they are shared by every instance and hold the views of whichever
	 * header last ran onActivityCreated, until that header's view is destroyed.
	 */
	static LinearLayout loSLSConnect;
	static LinearLayout loCometdConnect;
	private static ImageView imgSLSConnect;
	private static ImageView imgCometDConnect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trade_header, container, false);
	}

	@Override
	public void onDestroyView() {
		// The static views are cleared only if they still point at this activity's view, so a
		// newer header that has since rebound them keeps its references.
		if (getActivity() != null && loSLSConnect == getActivity().findViewById(R.id.loSLSConnect)) {
			loSLSConnect = null;
			loCometdConnect = null;
			imgSLSConnect = null;
			imgCometDConnect = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		
		/*
		 * init view
		 */
		imgSLSConnect = (ImageView) getActivity().findViewById(R.id.imgSLSConnect);
		imgCometDConnect = (ImageView) getActivity().findViewById(R.id.imgCometDConnect);
		loCometdConnect = (LinearLayout) getActivity().findViewById(R.id.loCometDConnect);
		loParentSignalNetwork = (LinearLayout) getActivity().findViewById(R.id.loParentSignalNetwork);
		tvClose = (TextView) getActivity().findViewById(R.id.tvClose);

		// The listener body is empty, so tapping the row only makes it clickable and does nothing
		// else.
		loCometdConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		loSLSConnect = (LinearLayout) getActivity().findViewById(R.id.loSLSConnect);
		loSLSConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Mode numbers map 0 to buy, 1 to cover, 2 to short and 3 to sale, matching the cases in
		// setTradeMode.
		btnBuy = (Button) getActivity().findViewById(R.id.btnBuy);
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTradeMode(0);
			}
		});

		btnCover = (Button) getActivity().findViewById(R.id.btnCover);
		btnCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTradeMode(1);
			}
		});

		btnShort = (Button) getActivity().findViewById(R.id.btnShort);
		btnShort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTradeMode(2);
			}
		});

		btnSale = (Button) getActivity().findViewById(R.id.btnSale);
		btnSale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTradeMode(3);
			}
		});
		
		tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ask before closing when the user has entered order data
				switch (SmartOrder.smartOrderType) {
				// A conditional order asks for confirmation only when at least one condition has
				// been added.
				case "Cond. Order" :
					if (SmartOrderCondition.getListConditionSize() > 0) {
						AlertNotic();
					} else {
						getActivity().finish();
					}
					break;
				case "Trailing Stop" :
					String trailingAmount = "";
					// Reads the static input field of SmartOrderTrailing; a non-empty amount
					// counts as entered data.
					trailingAmount = SmartOrderTrailing.edTrailingAmount.getText().toString();
					if (!trailingAmount.equals("")) {
						AlertNotic();
					} else {
						getActivity().finish();
					}
					break;
				// Any other order type leaves the activity open and shows no dialog.
				default :
					break;
				}
				
			}
		});
		setDefaultSelected();
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Cancel has no listener, so it only dismisses the dialog; OK resets the default price and
	 * then finishes the activity.
	 */
	public void AlertNotic() {
		String message = "";
		String title = "";
		title = getActivity().getResources().getString(R.string.msg_notice);
		message =  getActivity().getResources().getString(R.string.msg_clear_dialog);
		
		AlertDialog.Builder confirm = new AlertDialog.Builder(
				getActivity());
		confirm.setTitle(title).setMessage(message)
		.setNegativeButton("Cancel", null)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,	int whichButton) {
				// The type is read again through getTypeStr when OK is tapped, and only "Cond.
				// Order" passes true to setDefaultPrice.
				String smartOrder = SmartOrder.getTypeStr();
				if (smartOrder.equals("Trailing Stop")) {
					SmartOrder.setDefaultPrice(false);
				} else if (smartOrder.equals("Cond. Order")) {
					SmartOrder.setDefaultPrice(true);
				} else {
					SmartOrder.setDefaultPrice(false);
				}
				getActivity().finish();
			}
		}).create().show();
	}

	/**
	 * Without a fragment tagged "smart_order" nothing changes, including the button highlight; a
	 * mode outside 0 to 3 still reaches setTradeUIAction but leaves the highlight unchanged.
	 */
	protected void setTradeMode(int mode) {
		SmartOrder fragment = (SmartOrder) fm.findFragmentByTag("smart_order");
		if (fragment != null) {
			fragment.setTradeUIAction(mode);
			switch (mode) {
			case 0:
				btnBuy.setSelected(true);
				btnCover.setSelected(false);
				btnShort.setSelected(false);
				btnSale.setSelected(false);
				break;

			case 1:
				btnBuy.setSelected(false);
				btnCover.setSelected(true);
				btnShort.setSelected(false);
				btnSale.setSelected(false);
				break;

			case 2:
				btnBuy.setSelected(false);
				btnCover.setSelected(false);
				btnShort.setSelected(true);
				btnSale.setSelected(false);
				break;

			case 3:
				btnBuy.setSelected(false);
				btnCover.setSelected(false);
				btnShort.setSelected(false);
				btnSale.setSelected(true);
				break;

			default:
				break;
			}
		}

	}

	public void showCanShortSell(boolean showAll) {
		if (showAll) {
			btnCover.setVisibility(View.VISIBLE);
			btnShort.setVisibility(View.VISIBLE);
		} else {
			// GONE removes both buttons from the layout rather than just hiding them.
			btnCover.setVisibility(View.GONE);
			btnShort.setVisibility(View.GONE);
		}
	}

	public void setDefaultSelected() {
		boolean valueCanshort = false;
		// Only "1", compared without case, enables cover and short; any other value hides them.
		if (Resource.currentAccount.getCanShort().equalsIgnoreCase("1")) {
			valueCanshort = true;
		} else {
			valueCanshort = false;
		}
		showCanShortSell(valueCanshort);
		// Buy is highlighted directly and setTradeUIAction is not called, so the smart order
		// fragment is not told about this default.
		btnBuy.setSelected(true);
		btnCover.setSelected(false);
		btnShort.setSelected(false);
		btnSale.setSelected(false);

		// The signal network row is hidden and the close label shown on every setup.
		loParentSignalNetwork.setVisibility(View.GONE);
		tvClose.setVisibility(View.VISIBLE);

	}
}
