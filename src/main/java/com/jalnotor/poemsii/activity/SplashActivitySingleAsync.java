/*
 * Runs the app's startup sequence: a chain of network requests in which each reply, handled in
 * onRequestCompleted, stores its data in static Resource fields and starts the next request. The
 * chain loads the environment settings, then a token, the market list and system info. It then
 * either reuses the quote lists in the local database or downloads the equity, odd-lot equity and
 * derivative lists. The token reply sets tokenErrorCode and tokenMsg, which finishActivity reads
 * at the end to open the login screen, show an update dialog or report a failure.
 */
package com.jalnotor.poemsii.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.jalnotor.poemsii.PoemsMain;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.db.POEMSdbHelper;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.PoemsEnvaronment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivitySingleAsync extends PoemsAtivity {
	/**
	 * Set by initToken: 0 for status 1, 1 for status -1000, 3 for status -1003, -1 when the reply
	 * does not parse; any other status leaves the previous value.
	 */
	private int tokenErrorCode;
	private String tokenMsg;
	public static boolean isAppRunning = false;

	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher intent reaching an instance that is not the task root closes it, so the
		// existing task comes forward instead of the splash starting over.
		if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
				&& Intent.ACTION_MAIN.equals(getIntent().getAction())) {
			finish();
			return;
		}

		// Runs before setContentView so the layout is inflated with the capped font scale.
		adjustFontScale(getResources().getConfiguration());

		setContentView(R.layout.splash);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Resource.auto_redirect_to_inbox_page = getIntent().getBooleanExtra(Resource.AUTO_REDIRECT_INBOX,
				false);

		// If the shared context already points at the login or main screen, this splash is closed.
		if (Resource.context instanceof LoginActivityNewAuthen || Resource.context instanceof PoemsMain) {
			finish();
		}

		// check if the internet connection is available
		if (Resource.checkInternetPresent(this)) {
			// Set before any request because dialogs, SpUtil calls and initialGlobalObject use
			// Resource.context.
			Resource.context = this;

			Resource.poemsDB = new POEMSdbHelper(this, null, null, 1);
			try {
				initial();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resource.showAlertDialog(SplashActivitySingleAsync.this,
					"Failed Connection",
					"The Internet connection appears to be offline.\nPlease check your network connection and try again.", false);
		}
	}

	@Override
	protected void onPause() {
		Log.d("Splash on pause", Resource.sUrlScheme);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isAppRunning = false;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Ends the whole process rather than only this screen.
		System.exit(0);
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			Log.d("","");
			// Any permission result, granted or denied, restarts the chain from its first request.
			initial();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initial() throws IOException {
		// The reply comes back to onRequestCompleted as GATEWAY_PRICEFEED.
		callGet(RequestType.GATEWAY_PRICEFEED, Resource.POEMSURL);
	}

	public void finishActivity() {
		// Codes other than 0, 1, 3 and -1 do nothing, so the splash stays open.
		switch (tokenErrorCode) {
			case 0:
				startActivity(new Intent(SplashActivitySingleAsync.this, LoginActivityNewAuthen.class));
				finish();
				break;
			case 1:
				showAlet(Resource.context, tokenMsg);
				break;
			case 3:
				showAletWithTwoButton(Resource.context, tokenMsg);
				break;
			case -1:
				onRequestFailed(RequestType.TOKEN);
				break;
		}
	}

	public void getPOEMSGetTOKEN() {
		HashMap<String, String> parms = new HashMap<>();

		parms.put("fn", "GetToken");
		// The same device hash that initialGlobalObject stores in poemsEnv.
		parms.put("hash", Resource.md5(Resource.findDeviceID(this)));
		parms.put("version", Resource.getPoemsVersion(this));

		// Needs a non-null poemsEnv, which the GATEWAY_PRICEFEED case checks before calling this.
		callPost(parms, RequestType.TOKEN, Resource.poemsEnv.getkGateWay_URL());
	}

	public void getSystemInfo() {
		callPost(null, RequestType.SYSTEM_INFO, Resource.poemsEnv.getZeusDerivatives_URL()
				+ "/api/MarketDerivatives/GetSystemInfo");
	}

	private void getEquityQuote() {
		callPost(null, RequestType.EQUITY_QUOTE, Resource.poemsEnv.getZeusEquity_URL()
				+ "/api/MarketEquity/GetInstrumentList");
	}

	private void getEquityQuoteOddlot() {
		HashMap<String, String> parms = new HashMap<>();
		// Same endpoint as getEquityQuote; the OddLotOnly flag asks for the odd-lot list only.
		parms.put("OddLotOnly", "Y");

		callPost(parms, RequestType.EQUITY_QUOTE_ODDLOT, Resource.poemsEnv.getZeusEquity_URL()
				+ "/api/MarketEquity/GetInstrumentList");
	}

	private void getDerivateQuote() {
		callPost(null, RequestType.DERIVATIVE_QUOTE, Resource.poemsEnv.getZeusDerivatives_URL()
				+ "/api/MarketDerivatives/GetInstrumentList");
	}

	public void getPOEMSMarketList() {
		HashMap<String, String> parms = new HashMap<>();
		parms.put("fn", "POEMS_GETMKTLIST");
		parms.put("_hash", Resource.poemsEnv.getHash());
		// Uses the token that initToken stored.
		parms.put("token", Resource.poemsEnv.getToken());

		callPost(parms, RequestType.MKT_LIST, Resource.poemsEnv.getkGateWay_URL());
	}

	private void showAlet(Context currentSpc, String msg) {
		Resource.mDialogBuilder = new AlertDialog.Builder(currentSpc);

		// set dialog message
		Resource.mDialogBuilder
				.setMessage(msg)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						runNewAppVer();
					}
				}).show();
	}

	/**
	 * Yes opens the store page; No sets the code to 0 and continues from the market list, so the
	 * chain later ends at the login screen; cancelling restarts at the equity quote download and
	 * skips the market list and system info.
	 */
	private void showAletWithTwoButton(Context currentSpc, String msg) {
		Resource.mDialogBuilder = new AlertDialog.Builder(currentSpc);

		// set dialog message
		Resource.mDialogBuilder
				.setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						getEquityQuote();
					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						runNewAppVer();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						tokenErrorCode = 0;
						getPOEMSMarketList();
					}
				}).show();
	}

	/**
	 * Exits with 0 after opening the store page, or with 2 when no activity can handle the view
	 * intent.
	 */
	private void runNewAppVer() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalnotor.poemsii"));
			Resource.context.startActivity(intent);
			System.exit(0);
		} catch (ActivityNotFoundException ex) {
			System.exit(2);
		}
	}

	@Override
	public void onRequestStart(RequestType requestType) {
		Resource.showProgressRequest(Resource.requestMessage.getRequestMessage(requestType));
	}

	@Override
	public void onRequestCompleted(RequestType requestType, String str) {
		super.onRequestCompleted(requestType, str);

		// Order: GATEWAY_PRICEFEED, TOKEN, MKT_LIST, SYSTEM_INFO, then either finish or
		// EQUITY_QUOTE, EQUITY_QUOTE_ODDLOT, DERIVATIVE_QUOTE and finish.
		switch (requestType) {
			case GATEWAY_PRICEFEED:
				// Connection Available to using PoemsAPIs --- create global poems
				// object
				initialGlobalObject(str);
				// initialGlobalObject leaves poemsEnv null when the reply does not parse.
				if (Resource.poemsEnv == null) {
					onRequestFailed(requestType);
					break;
				}
				getPOEMSGetTOKEN();
				Log.d("GATEWAY_PRICEFEED", "getPOEMSGetTOKEN");
				break;
			case TOKEN:
				initToken(str);
				if (tokenErrorCode == 0) {
					getPOEMSMarketList();
				} else {
					// Codes 1 and 3 show a dialog and -1 shows the failure toast; the market list
					// is not requested here.
					finishActivity();
				}
				Log.d("TOKEN", "getPOEMSMarketList");
				break;
			case MKT_LIST:
				Resource.setMarketList(str);
				getSystemInfo();
				break;
			case SYSTEM_INFO:
				try {
					Resource.jsObjSystemInfo = new JSONObject(str);

					// Cached lists are reused only when both stored times match the server's,
					// ignoring case; if either differs, all three lists are downloaded again.
					if (SpUtil.getCoreDataUpdateTime("EquityUpdateTime", Resource.context).equalsIgnoreCase(
							Resource.jsObjSystemInfo.getString("EquityUpdateTime")) &&
							SpUtil.getCoreDataUpdateTime("DerivativeUpdateTime", Resource.context).equalsIgnoreCase(
									Resource.jsObjSystemInfo.getString("DerivativeUpdateTime"))) {

						Resource.loadQuoteListFromDb(this);
						Resource.hideProgressRequest();
						finishActivity();
					} else {
						getEquityQuote();
					}

				} catch (JSONException e) {
					// A reply that does not parse or lacks the update times is a failed request.
					e.printStackTrace();
					onRequestFailed(requestType);
				}
				Log.d("SYSTEM_INFO", "getEquityQuote");
				break;
			case EQUITY_QUOTE:
				try {
					Resource.setEquityQuote(str);
					getEquityQuoteOddlot();
				} catch (JSONException e) {
					e.printStackTrace();
					onRequestFailed(requestType);
				}
				break;
			case EQUITY_QUOTE_ODDLOT:
				try {
					Resource.setEquityQuoteOddlet(str);
					getDerivateQuote();
				} catch (JSONException e) {
					e.printStackTrace();
					onRequestFailed(requestType);
				}
				break;
			case DERIVATIVE_QUOTE:
				try {
					Resource.setDerivateQuote(str);
					// The update times are saved only after all three lists are stored, so a
					// download that fails partway keeps the old times and the next start downloads
					// again.
					if (Resource.jsObjSystemInfo != null) {
						SpUtil.setCoreDataUpdateTime("EquityUpdateTime",
								Resource.jsObjSystemInfo.getString("EquityUpdateTime"), Resource.context);
						SpUtil.setCoreDataUpdateTime("DerivativeUpdateTime",
								Resource.jsObjSystemInfo.getString("DerivativeUpdateTime"), Resource.context);
					}
					Resource.loadQuoteListFromDb(this);
					Resource.hideProgressRequest();
					finishActivity();
				} catch (JSONException e) {
					e.printStackTrace();
					onRequestFailed(requestType);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestEnd() {

	}

	@Override
	public void onRequestFailed(RequestType requestType) {
		// The word is appended with no space, e.g. "<message>Failed".
		Resource.showToast(Resource.requestMessage.getRequestMessage(requestType)+"Failed");
	}

	/**
	 * Each array element overwrites the outcome, so the last recognised element wins; a missing
	 * key sets -1, even after an earlier element stored a token.
	 */
	private void initToken(String str) {
		try {
			JSONArray jsArry = new JSONArray(str);
			for(int i = 0;i < jsArry.length();i++) {
				JSONObject jsobj = jsArry.getJSONObject(i);
				int status = jsobj.getInt("status");
				JSONObject jsonMsg = jsobj.getJSONObject("msg");

				if (status == 1) {
					Resource.poemsEnv.setToken(jsonMsg.getString("token"));
					tokenErrorCode = 0;
				} else if (status == -1000 ){
					tokenErrorCode = 1;
					tokenMsg = jsonMsg.getString("Message");
				} else if (status == -1003) {
					// Status -1003 also carries a token, which the dialog's No path needs to
					// continue the chain.
					Resource.poemsEnv.setToken(jsonMsg.getString("token"));
					tokenErrorCode = 3;
					tokenMsg = jsonMsg.getString("Message");
				}
			}
		} catch (JSONException e) {
			tokenErrorCode = -1;
			e.printStackTrace();
		}
	}

	private void initialGlobalObject(String str) {
		// Cleared first so a failed parse leaves null for the caller to detect.
		Resource.poemsEnv = null;
		try {
			JSONObject jobjResult = new JSONObject(str);
			Resource.poemsEnv = new PoemsEnvaronment(jobjResult);
			Resource.poemsEnv.setHash(Resource.md5(Resource.findDeviceID(Resource.context)));
			Resource.poemsEnv.setUDID(Resource.findDeviceID(Resource.context));

			// Stores the raw environment reply in preferences.
			SpUtil.setPoemsEnvaronment(this, jobjResult.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void adjustFontScale(Configuration configuration) {
		// Example: a system scale of 1.5 becomes 1.3, and with density 2.0 scaledDensity becomes
		// 2.6; scales of 1.3 or less are left unchanged.
		if (configuration.fontScale > 1.3) {
			configuration.fontScale = (float) 1.3;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			metrics.scaledDensity = configuration.fontScale * metrics.density;
			getBaseContext().getResources().updateConfiguration(configuration, metrics);
		}
	}
}
