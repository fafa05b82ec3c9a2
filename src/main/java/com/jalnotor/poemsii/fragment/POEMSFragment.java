/*
 * Base fragment for the app's screens. When the activity is created it records the fragment
 * manager and screen size, restores the active quote and market from SpUtil into
 * Resource.poemsEnv, and looks up the quote models for that quote. callRequest drives every
 * network call: onRequestStart shows a progress dialog, Retrofit runs the call asynchronously,
 * then onRequestCompleted receives the JSON text or onRequestFailed shows a toast, and
 * onRequestEnd always hides the dialog. Subclasses override onRequestCompleted to handle results.
 * They also share helpers for the account-list popup, confirm dialogs, the soft keyboard and the
 * storage permission check.
 */
package com.jalnotor.poemsii.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jalnotor.poemsii.Dialog.ConfirmDialogFragment;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.Repository.APIClient;
import com.jalnotor.poemsii.Repository.APIInterface;
import com.jalnotor.poemsii.fragment.Phillip.PhillipHeader;
import com.jalnotor.poemsii.fragment.Phillip.PhillipMenu;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class POEMSFragment extends Fragment implements OnRequestListener, ReturnDataListener {

	// request code for asking permissions.
	protected final int REQUEST_CODE_ASK_PERMISSIONS = 1;

	protected FragmentManager fm;
	protected DisplayMetrics dm;
	protected int screenWidth;
	protected int screenHeight;

	protected FragmentTransaction fragmentTransaction;

	protected final String[] REQUIRED_SDK_PERMISSIONS = new String[] { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	protected PopupWindow puSelectAccount;
	protected LinearLayout loAccountDropdown;
	protected ListView lvAccount;
	protected View viewSelectAccount;

	protected ArrayAdapter<String> arrayAcclistAdapter;
	protected ArrayList<String> listAccItems;

	// Models of the active quote
	protected QuoteInfoModel actQuoteInfoModel;
	protected QuoteInfoModel actQuoteOddLotInfoModel;
	protected QuoteBidOfferModel actQuoteBidOfferModel;

	// remark popup
	protected PopupWindow puRemark;

	/**
	 * The only dialog id that createDialog handles.
	 */
	protected final static int DELETE_DIALOG = 0;

	protected LinearLayout parentLayout;

	private ContentValues values;

	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	public void onResume() {
		// Each resume sets both the JVM default locale and the resource configuration to en-US, so
		// formatting and resource lookup use English.
		Locale myLocale = new Locale("en", "US");
		Locale.setDefault(myLocale);
		Configuration config = getContext().getResources().getConfiguration();
		config.setLocale(myLocale);
		getContext().getResources().updateConfiguration(config,
				getContext().getResources().getDisplayMetrics());
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// These fields are filled here, so a subclass may use fm, screen size or the active models
		// only after calling super.onActivityCreated.
		this.fm = getActivity().getSupportFragmentManager();

		this.dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// get active quote
		Resource.poemsEnv.setActiveQuote(SpUtil.getQuote(getActivity()));

		// get active market
		Resource.poemsEnv.setActiveMarket(SpUtil.getMarket(getActivity()));

		actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote());

		// An exception from the odd-lot lookup is ignored, and actQuoteOddLotInfoModel keeps its
		// previous value.
		try {
			actQuoteOddLotInfoModel = Resource.hQuoteInfoModelOddLot
					.get(Resource.poemsEnv.getActiveQuote());
		} catch (Exception ex) {
		}

		actQuoteBidOfferModel = Resource.hQuoteBidOfferModel.get(Resource.poemsEnv.getActiveQuote());

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	public void onDestroy() {

		super.onDestroy();
	}

	// Method OnRequestListener
	// ----------------------------------------------------------------------------------------

	public void onRequestStart(RequestType requestType) {

		// Show request
		showProgressRequest(Resource.requestMessage.getRequestMessage(requestType));

	}

	/**
	 * Empty hook: subclasses override it to parse the JSON string for the given request type.
	 */
	public void onRequestCompleted(RequestType requestType, String response) {
	}

	public void onRequestEnd() {

		hideProgressRequest();
	}

	public void onRequestFailed(RequestType requestType) {

		// The toast text is the request-type message with "Failed" appended.
		showToast(Resource.requestMessage.getRequestMessage(requestType) + "Failed");
	}

	// Method ReturnDataListener
	// ----------------------------------------------------------------------------------------

	public void onReturnData(View headerView, View listView, Object[] data) {

	}

	// Method for Common Request
	// ----------------------------------------------------------------------------------------

	public void showToast(final String msg) {

		// Once detached the fragment has no activity, so no toast is posted. runOnUiThread lets
		// this be called from any thread.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Created lazily on the first request and reused for every later one on this fragment.
	 */
	private ProgressDialog pgd;
	private APIInterface apiInterface;

	public void callRequest(HashMap<String, String> params, final RequestType requestType,
			String formUrlEncoded) {
		// A new client and API proxy are built on each call, always against the same fixed base
		// URL.
		apiInterface = APIClient.getClient("https://mobileweb.broker.example").create(APIInterface.class);
		Call<Object> call = apiInterface.AAAMap(params, formUrlEncoded);
		// Called before enqueue, so the progress dialog is up before any callback can arrive.
		onRequestStart(requestType);
		call.enqueue(new Callback<Object>() {
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {
				// An HTTP error status is a failed request, not an empty answer.
				if (!response.isSuccessful()) {
					onRequestFailed(requestType);
					onRequestEnd();
					return;
				}
				// The body arrives as a generic Object, so Gson turns it back into a JSON string
				// for onRequestCompleted.
				Gson gson = new Gson();
				String json = gson.toJson(response.body());
				onRequestCompleted(requestType, json);
				onRequestEnd();
			}

			@Override
			public void onFailure(Call<Object> call, Throwable t) {
				// Each of the three paths ends with onRequestEnd, so the progress dialog is always
				// dismissed.
				call.cancel();
				onRequestFailed(requestType);
				onRequestEnd();
			}
		});
	}

	public void showProgressRequest(String message) {

		if (pgd == null) {
			pgd = new ProgressDialog(getActivity());
		}

		pgd.setMessage(message);
		// Being cancelable lets the user dismiss the dialog with back, though the request keeps
		// running and onRequestEnd still fires.
		pgd.setCancelable(true);
		pgd.show();
	}

	public void hideProgressRequest() {

		if (pgd != null) {
			pgd.dismiss();
		}
	}

	// Method CurrentPort
	// ----------------------------------------------------------------------------------------

	protected void backToPhillipMenu() {

		// Swaps both the header and body containers in one transaction, tagged "head" and "menu",
		// so they change together.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		tr.replace(R.id.head_content, new PhillipHeader(), "head");
		tr.replace(R.id.body_content, new PhillipMenu(), "menu");
		tr.commit();

	}

	protected void createAccountListForPortFolio() {

		listAccItems = Resource.userModel.getArrayListAccountForTrade();

		// If login user has customer codes
		// We will have add Summary menu.
		if (Resource.userModel.getListCustCodeCount() > 0) {
			// With at least one customer code, "Summary" is added as the last entry.
			listAccItems.add("Summary");
		}

		asignListAccItemsToListView();
	}

	protected void createAccountListForTrade() {

		listAccItems = Resource.userModel.getArrayListAccountForTrade();

		asignListAccItemsToListView();
	}

	protected void createAccountListWithoutDerivative() {

		listAccItems = Resource.userModel.getArrayListAccountWithoutDerivative();

		asignListAccItemsToListView();
	}

	protected void asignListAccItemsToListView() {

		ArrayAdapter<String> adapter;

		// lvAccount must be set before this runs. The adapter is stored in arrayAcclistAdapter so
		// later code can refresh the same list.
		arrayAcclistAdapter = adapter = new ArrayAdapter<String>(Resource.context,
				R.layout.lv_popup_item, R.id.tvPopupItem, listAccItems);

		lvAccount.setAdapter(adapter);
	}

	protected void createDialog(int id, String msg) {
		DialogFragment newFragment = null;

		switch (id) {
		case DELETE_DIALOG:
			newFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg, true);
			break;

		default:
			break;
		}

		// Not cancelable, so the user has to answer through a dialog button.
		newFragment.setCancelable(false);
		newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}

	protected void hideKeyboard(View view) {

		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard for whichever window holds the given view.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// Checks if the app has permission to write to device storage
	// If the app does not has permission then the user will be prompted to grant
	// permissions
	protected boolean verifyStoragePermissions() {
		// Check if we have write permission
		int permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? ActivityCompat.checkSelfPermission(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
				: PackageManager.PERMISSION_GRANTED;

		// Before Android M permissions are granted at install, so this counts as granted.
		// Otherwise read and write storage are requested with code REQUEST_EXTERNAL_STORAGE and
		// the method returns false, leaving the caller to retry after the user answers.
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			return false;
		}

		return true;
	}
}
