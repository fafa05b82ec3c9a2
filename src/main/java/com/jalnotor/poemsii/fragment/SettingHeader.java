/*
 * Builds the settings header, whose info control opens a popup of client and connection details.
 * Each tap inflates a new information view, fills it with the app version, device details, user
 * ID, account types and server addresses taken from Resource and SpUtil, and shows it centred as a
 * focusable PopupWindow. Tapping inside the popup dismisses it.
 */
package com.jalnotor.poemsii.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.AccountInfoAdapter;
import com.jalnotor.poemsii.model.AccountInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class SettingHeader extends Fragment {

	private TextView tvI;
	ListView lvPopuplist;
	List<String> listItems;
	ArrayAdapter<String> arrayAdapter;

	LinearLayout parentLayout;
	PopupWindow puInfo;

	private View viewClientInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_header, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Found through the activity's view tree, so the header layout must be attached by now.
		tvI = (TextView) getActivity().findViewById(R.id.tvI);
		tvI.setOnClickListener(new View.OnClickListener() {
			private AccountInfoAdapter adapter;

			@Override
			public void onClick(View view) {

				parentLayout = (LinearLayout) getActivity()
						.getLayoutInflater().inflate(R.layout.setting, null);
				viewClientInfo = getActivity().getLayoutInflater().inflate(
						R.layout.setting_information, null);

				viewClientInfo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// puInfo is assigned at the end of this same tap, before the popup is
						// shown, so it is set whenever this content can be tapped.
						if (puInfo.isShowing()) {

							puInfo.dismiss();
						}
					}
				});

				TextView tvClientVersion = (TextView) viewClientInfo
						.findViewById(R.id.tvClientVersion);
				PackageInfo pinfo;
				try {
					pinfo = getActivity().getPackageManager().getPackageInfo(
							getActivity().getPackageName(), 0);
					// Shows the package's version name with the build count appended directly,
					// with no separator.
					tvClientVersion.setText(pinfo.versionName
							+ Resource.sBuildCount);

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}

				TextView tvAndroidVersion = (TextView) viewClientInfo
						.findViewById(R.id.tvAndroidVersion);
				tvAndroidVersion.setText(Build.VERSION.RELEASE);

				TextView tvDeviceModel = (TextView) viewClientInfo
						.findViewById(R.id.tvDeviceModel);
				tvDeviceModel.setText(Build.MODEL);

				TextView tvDeviceIP = (TextView) viewClientInfo
						.findViewById(R.id.tvDeviceIP);
				tvDeviceIP.setText(Resource.getDeviceIP().toString());

				TextView tvInfoUserID = (TextView) viewClientInfo
						.findViewById(R.id.tvInfoUserID);
				tvInfoUserID.setText(SpUtil.getUserId(getActivity()));

				ListView lvAccountInfo = (ListView) viewClientInfo
						.findViewById(R.id.lvAccountInfo);
				lvAccountInfo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Stops the parent from intercepting touches so the account list scrolls
						// itself inside the popup; returning false lets the list handle the event
						// normally.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});

				adapter = new AccountInfoAdapter(getActivity());
				lvAccountInfo.setAdapter(adapter);

				Vector<JSONObject> vAcctType = Resource.getAccountType();
				try {
					// Each account JSON needs sFrontAccount and sAcctTypeFullName; a missing key
					// or any other failure ends the loop silently, keeping the rows added so far.
					for (int i = 0; i < vAcctType.size(); i++) {
						JSONObject jsAcctType = vAcctType.get(i);
						AccountInfoModel accModel = new AccountInfoModel();
						accModel.setAccountInfo(jsAcctType
								.getString("sFrontAccount"));
						accModel.setAccountFullInfo(jsAcctType
								.getString("sAcctTypeFullName"));
						adapter.add(accModel);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

				TextView tvWebServer = (TextView) viewClientInfo
						.findViewById(R.id.tvWebServer);
				tvWebServer.setText(Resource.WEB_IP);

				TextView tvEquityPriceServer = (TextView) viewClientInfo
						.findViewById(R.id.tvEquityPriceServer);
				tvEquityPriceServer.setText(Resource.cometURL);
				
				TextView tvInfoPriceConnectionID = (TextView) viewClientInfo
						.findViewById(R.id.tvEquityConnectionID);
				tvInfoPriceConnectionID
						.setText(Resource.cometD.getClientId());

				TextView tvDerivativesPriceServer = (TextView) viewClientInfo
						.findViewById(R.id.tvDerivativesPriceServer);
				tvDerivativesPriceServer.setText(Resource.SLSServerURL
						.substring(0, Resource.SLSServerURL.lastIndexOf("/")));

				TextView tvInfoOrderServer = (TextView) viewClientInfo
						.findViewById(R.id.tvInfoOrderServer);
				tvInfoOrderServer.setText(Resource.GatewayURL.substring(0,
						Resource.GatewayURL.lastIndexOf("/")));

				// The fourth argument makes the popup focusable, so it takes input focus while
				// shown.
				puInfo = new PopupWindow(viewClientInfo,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				puInfo.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

			}

		});

		super.onActivityCreated(savedInstanceState);
	}

}
