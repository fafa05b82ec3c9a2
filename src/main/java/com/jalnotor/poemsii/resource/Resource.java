/*
 * Holds the app's process-wide state in static fields, along with the helpers the screens call:
 * request parameters, device info, dialogs, session reset, instrument list storage, the quote maps
 * built from that storage, realtime subscriptions and market-state labels. Instrument lists go
 * from the server answer through setEquityQuote, setEquityQuoteOddlet and setDerivateQuote into
 * database tables, and loadQuoteListFromDb then rebuilds the in-memory maps from those tables.
 * Many helpers read context, poemsEnv, userModel or poemsDB, so these must be set before the
 * helpers run. logoutClearData resets the session fields.
 */
package com.jalnotor.poemsii.resource;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.jalnotor.poemsii.BuildConfig;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.ProfileManagmentMenuAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.db.POEMSdbHelper;
import com.jalnotor.poemsii.model.ContactModel;
import com.jalnotor.poemsii.model.InitialMktListModelItem;
import com.jalnotor.poemsii.model.KycModel;
import com.jalnotor.poemsii.model.MarketItem;
import com.jalnotor.poemsii.model.PoemsEnvaronment;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteData;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.model.UserAccountModel;
import com.jalnotor.poemsii.model.UserModel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state of the running app (session, quote lists, realtime flags) and the static helpers
 * the screens call. Everything is static; context is the current activity.
 */
public abstract class Resource extends MapMessage {

	// Server and build
	public static String POEMSURL = System.getProperty("poems.host", BuildConfig.HOST) + BuildConfig.URL_PREFIX;
	public static String sBuildCount = BuildConfig.BuildCount;
	public static String GatewayURL = "", cometURL = "", SLSServerURL = "", WEB_IP = "", StockPickURL = "", SignalRURL = "";
	/**
	 * Only ticket starts as the empty string; token starts as null. addBaseContentValueWithTicket
	 * takes its ticket from userModel, not from this field.
	 */
	public static String token, ticket = "";
	public static long cometDDelay = 200;
	public static CometdClient cometD;
	public static boolean isAlreadyInitGETMTKLIST = false;
	public static final String AUTO_REDIRECT_INBOX = "auto_redirect_inbox";
	public static int ReqfingerPrintAPIVer = Build.VERSION_CODES.M;
	public static boolean fingerPrintWorking = true;

	// Database
	public static String DB_NAME = "poems.db";
	/**
	 * saveInstrumentList fills, and loadQuoteListFromDb reads, TB_QUOTE, TB_QUOTE_ODDLOT and
	 * TB_SERIES_INFO; poemsDB must be set before either of them runs.
	 */
	public static String TB_QUOTE = "QUOTE", TB_QUOTE_ODDLOT = "QUOTE_ODDLOT", TB_UNDERLYING = "UNDERLYING",
			TB_SERIES_INFO = "SERIES_INFO", TB_INSTRUMENT_INFO = "INSTRUMENT_INFO";
	public static POEMSdbHelper poemsDB;

	// App and session
	public static Context context;
	public static PoemsEnvaronment poemsEnv;
	public static UserModel userModel;
	public static UserAccountModel currentAccount;
	public static KycModel kycModel;
	public static RequestMessage requestMessage = new RequestMessage();
	/**
	 * mDialog is the progress dialog that showProgressRequest reuses and that hideProgressRequest
	 * dismisses and clears.
	 */
	public static ProgressDialog mDialog, ProgressDlg;
	public static AlertDialog.Builder mDialogBuilder;
	public static ProfileManagmentMenuAdapter profileManMenuAdapter;
	public static ArrayList<ContactModel> ContactList;
	public static List<String> listCustCode = new ArrayList<String>();
	public static String TradePasssword = "", firebaseToken, userpasssBase64Auth;
	public static String activeMenu = "", realtime = "", showTicker = "", marketStatus = "", watchlistMarket = "";
	public static int current_count_inbox = 0;
	/**
	 * DownloadFile.showPdf sets actAppActivity to false just before it starts the PDF viewer.
	 */
	public static boolean actAppActivity = false, bFirstSignalRconnect = true, auto_redirect_to_inbox_page = false;
	public static boolean MONotify, MSNotify, NNotify;
	public static JSONObject jsObjSystemInfo, MKAToken;
	public static Thread MktStateThread;

	// URL scheme and partner apps
	public static String sUrlScheme = "", urlSchemeAction = "", sFSMScheme = "", sStockPickScheme = "";
	public static String MaBrokerKey = "", MaBrokerUsername = "", FSMBrokerKey = "", FSMBrokerUsername = "";
	public static JSONObject jsonSchema, jsonObjBrokerOption, MaJsonObjBrokerOption, FSMJsonObjBrokerOption;
	public static boolean bAutoLoginFromSchema = false;

	// Quotes
	public static String activeQuote = "";
	public static QuoteInfoModel actQuoteInfoModel;
	/**
	 * Holds SET symbols and TFEX series in one map. loadQuoteListFromDb puts the TFEX rows last,
	 * so a series with the same key as a SET symbol replaces that symbol's entry.
	 */
	public static HashMap<String, QuoteInfoModel> hQuoteInfoModel = new HashMap<String, QuoteInfoModel>();
	public static HashMap<String, QuoteInfoModel> hQuoteInfoModelOddLot = new HashMap<String, QuoteInfoModel>();
	public static HashMap<String, QuoteBidOfferModel> hQuoteBidOfferModel = new HashMap<String, QuoteBidOfferModel>();
	/**
	 * Used as a set: each SET symbol maps to itself, as do the entries of hSeriesInfo and
	 * hUnderLyingList.
	 */
	public static HashMap<String, String> hAllQuoteNameIsSET = new HashMap<String, String>();
	public static HashMap<String, String> hSeriesInfo = new HashMap<String, String>();
	public static HashMap<String, String> hUnderLyingList = new HashMap<String, String>();
	public static HashMap<String, String> hSymbolToInstrumentId = new HashMap<String, String>();
	/**
	 * quoteListSort replaces quoteSET rather than filling it in place, so a reference taken
	 * earlier keeps the old list.
	 */
	public static ArrayList<String> quoteSET = new ArrayList<String>(), quoteSETOddLot = new ArrayList<String>(),
			quoteSETSmart = new ArrayList<String>(), researchQuoteList = new ArrayList<String>();
	public static Vector<String> vAllQuoteNameSET = new Vector<String>(), vAllQuoteNameTFEX = new Vector<String>(),
			vUnderLyingList = new Vector<String>();
	public static Vector<String[]> vMarketList = new Vector<String[]>();
	public static MarketStatus MktStatus = new MarketStatus();

	// Watchlist
	public static ArrayList<String> currentWatchListList = new ArrayList<String>();
	/**
	 * These start as empty arrays, not null.
	 */
	public static String[] arrSetWatchList = new String[0], arrTfexWatchList = new String[0];

	// Money management
	public static String[] arrPSTBankInfo = new String[0];
	public static HashMap<String, String> hPSTBankInfo = new HashMap<String, String>();
	public static HashMap<Integer, String> hCurrency = new HashMap<Integer, String>();

	// Default page: names are PoemsMain's routing keys; 5, 8, 3 and 9 are the Price, Trade,
	// Order Status and Portfolio tabs (SettingDefaultPage). Icons are drawable names.
	public static String[] poems_page = {"Market", "Ticker", "Top 20", "Order Status", "Watchlist", "Price", "News",
			"Research", "Trade", "Portfolio", "Money Management", "account_management", "announcment", "settlement"};
	public static String[] poems_page_icon = {"market", "ticker", "top20", "unoffice", "top_gr", "search_gr", "news",
			"research", "trade_gr", "port", "money", "profile", "announce", "port_gr"};

	/**
	 * SET market state from the realtime feed (R300); "" until the first message.
	 */
	public static class MarketStatus {
		private String sMarketState = "";

		public String getMarketState() {
			return sMarketState;
		}

		public void setMarketState(String sMarketState) {
			this.sMarketState = sMarketState;
		}

		/**
		 * Gives the same text as getMarketState.
		 */
		public String getStatus() {
			return sMarketState;
		}
	}

	// Request parameters

	public static void addBaseContentValue(Map<String, String> params) {
		// Overwrites any _hash or token already in params; poemsEnv must be set, or this throws
		// NullPointerException.
		params.put("_hash", poemsEnv.getHash());
		params.put("token", poemsEnv.getToken());
	}

	public static void addBaseContentValueWithTicket(Map<String, String> params) {
		addBaseContentValue(params);
		// The ticket comes from userModel, so this needs a signed-in user; after logoutClearData
		// it throws NullPointerException.
		params.put("ticket", userModel.getTicket());
	}

	/**
	 * Returns the lowercase hex MD5 of s in the platform default encoding, two digits per byte, so
	 * the result is always 32 characters. %02x on a negative byte prints its unsigned value, e.g.
	 * -1 as "ff". Any failure returns "" instead of throwing.
	 */
	public static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes()))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Builds an HTTP Basic header value from user and password joined by a colon and encoded
	 * without line breaks, e.g. user "a" and password "b" give "Basic YTpi".
	 */
	public static String getBase64Auth(String user, String password) {
		return "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
	}

	// Device and app

	public static String findDeviceID(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getIMEI() {
		// Returns ANDROID_ID through findDeviceID, not a hardware IMEI, and reads the static
		// context, which must be set.
		return findDeviceID(context);
	}

	/**
	 * Returns the first non-loopback IPv4 address, in the order the interfaces and their addresses
	 * are listed. It returns "" when there is none or when the listing throws.
	 */
	public static String getDeviceIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getPoemsVersion(Context ctx) {
		return BuildConfig.VERSION_NAME;
	}

	public static String getVersion(Context ctx) {
		return getPoemsVersion(ctx);
	}

	/**
	 * Each call creates a new client, so no connections or cookies are shared between calls.
	 */
	public static HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * Returns "" when UserID was never saved in the POEMS_USER preferences.
	 */
	public static String getUserId(Context ctx) {
		return ctx.getSharedPreferences("POEMS_USER", Context.MODE_PRIVATE).getString("UserID", "");
	}

	public static void saveUserId(String userId) {
		// commit writes synchronously and blocks the calling thread until the value is stored; it
		// needs the static context.
		context.getSharedPreferences("POEMS_USER", Context.MODE_PRIVATE).edit().putString("UserID", userId).commit();
	}

	public static boolean checkInternetPresent(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// False when no network is active, or when the active one is not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * Downloads go to the app's own external files dir, which needs no permission from Android 10.
	 */
	public static boolean verifyStoragePermissions(Activity activity) {
		// Before Android 10, with the write permission missing, this requests read and write
		// storage with request code 1 and returns false, so the caller has to try again after the
		// permission answer. In every other case it returns true at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			return false;
		}
		return true;
	}

	public static void onKeyMetric(String event, String page, String button, Object value) {
		// Writes to logcat under the tag KeyMetric only; value is joined by string concatenation,
		// so null shows as "null".
		Log.d("KeyMetric", event + " " + page + " " + button + " " + value);
	}

	// Dialogs on Resource.context

	public static void showToast(String message) {
		// Shows on the static context, which must be set.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showAlertDialog(Context ctx, String title, String message, boolean status) {
		// status true shows the info icon and false the alert icon; the OK button has no listener
		// and only closes the dialog.
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.alert_dialog_ok, null).show();
	}

	public static void showProgressRequest(String message) {
		// One dialog per screen: a dialog of a screen that has gone cannot be shown again.
		if (mDialog == null || mDialog.getOwnerActivity() != context)
			mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
		// Cancelable, so the back key can close the dialog without hideProgressRequest; mDialog
		// still holds it until the next hide.
		mDialog.setCancelable(true);
		mDialog.show();
	}

	public static void hideProgressRequest() {
		// Clearing mDialog makes the next showProgressRequest build a fresh dialog; with no
		// dialog, the call does nothing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	// Session

	/**
	 * Drops the signed-in user, account, KYC result, trading PIN and deep-link/partner-app state
	 * so the login screen starts clean. Server URLs, token and quote lists stay.
	 */
	public static void logoutClearData() {
		userModel = null;
		currentAccount = null;
		kycModel = null;
		profileManMenuAdapter = null;
		TradePasssword = "";
		userpasssBase64Auth = null;
		current_count_inbox = 0;
		// A new list replaces the old one, so code still holding the old list keeps its symbols.
		currentWatchListList = new ArrayList<String>();
		sUrlScheme = "";
		urlSchemeAction = "";
		jsonObjBrokerOption = null;
		MaBrokerKey = "";
		MaBrokerUsername = "";
		FSMBrokerKey = "";
		FSMBrokerUsername = "";
		sFSMScheme = "";
		sStockPickScheme = "";
		jsonSchema = null;
		MaJsonObjBrokerOption = null;
		FSMJsonObjBrokerOption = null;
		bAutoLoginFromSchema = false;
	}

	// Quote lists

	/**
	 * POEMS_GETMKTLIST answer, read with model/InitialMktListModelItem:
	 * [{"status":1,"retry":0,"msg":{"Market":[{"Service":"..","Object":"SET50","FList":"..","Name":"SET"}]}}]
	 * Each row is {Service, Object, FList, Name}: [1] Object is the index symbol (a key of the
	 * instrument lists), [3] Name its market, "SET" (equity feed) or "TFEX" (derivatives feed).
	 */
	public static void setMarketList(String str) {
		// Cleared before parsing, so if Gson throws on malformed text the list is left empty; the
		// rows of all answer items are appended in order.
		vMarketList.clear();
		for (InitialMktListModelItem item : new Gson().fromJson(str, InitialMktListModelItem[].class))
			for (MarketItem market : item.getMsgMktList().getMarket())
				vMarketList.add(new String[]{market.getService(), market.getObject(), market.getFList(), market.getName()});
	}

	/**
	 * GetInstrumentList answers are {"Status":1,"Value":[item,...]}; items are stored as they come.
	 * SET and SET odd-lot item (model/QuoteInfoModel): {"S":symbol,"N":name,"P":prior,"C":ceiling,
	 * "F":floor,"R":security type ("M" = index),"T":instrument type,"M":market id,"G":group,
	 * "I":industry,"L":lot (int),"A":TSFC rate,"B":margin rate,"E":par/IPO price,"H":turnover}.
	 */
	public static void setEquityQuote(String str) throws JSONException {
		saveInstrumentList(TB_QUOTE, str);
	}

	public static void setEquityQuoteOddlet(String str) throws JSONException {
		saveInstrumentList(TB_QUOTE_ODDLOT, str);
	}

	/**
	 * TFEX item: {"S":series,"T":instrument type,"F":floor,"C":ceiling,"P":prior settle,
	 * "L":lot (int),"Z":tick size,"D":decimals (int),"U":underlying symbol}.
	 */
	public static void setDerivateQuote(String str) throws JSONException {
		saveInstrumentList(TB_SERIES_INFO, str);
	}

	private static void saveInstrumentList(String table, String str) throws JSONException {
		// All items are read before the table is cleared, so malformed JSON throws JSONException
		// and the stored rows stay. Each row's id is its position in Value, counting from 0.
		JSONArray items = new JSONObject(str).getJSONArray("Value");
		Vector<QuoteData> vQuote = new Vector<QuoteData>();
		for (int i = 0; i < items.length(); i++) {
			QuoteData quote = new QuoteData();
			quote.set_id(i);
			quote.set_data(items.getJSONObject(i).toString());
			vQuote.add(quote);
		}
		poemsDB.deleteAllDataInTable(table);
		poemsDB.insertAllData(table, vQuote);
	}

	/**
	 * Rebuilds every quote map and list from the three stored instrument lists.
	 */
	public static void loadQuoteListFromDb(Context ctx) throws JSONException {
		// Clearing first stops symbols of an earlier load from surviving a reload. quoteSET is not
		// cleared here but is rebuilt by quoteListSort, and vMarketList is left as it is.
		hQuoteInfoModel.clear();
		hQuoteInfoModelOddLot.clear();
		hQuoteBidOfferModel.clear();
		vAllQuoteNameSET.clear();
		vAllQuoteNameTFEX.clear();
		vUnderLyingList.clear();
		hUnderLyingList.clear();
		quoteSETOddLot.clear();
		quoteSETSmart.clear();
		researchQuoteList.clear();
		hAllQuoteNameIsSET.clear();
		hSeriesInfo.clear();
		hSymbolToInstrumentId.clear();

		String[] rows = poemsDB.SelectData(TB_QUOTE);
		// A null result from SelectData counts as an empty table.
		for (int i = 0; rows != null && i < rows.length; i++) {
			JSONObject item = new JSONObject(rows[i]);
			String symbol = item.getString("S");
			hQuoteInfoModel.put(symbol, new QuoteInfoModel(item, true));
			hQuoteBidOfferModel.put(symbol, new QuoteBidOfferModel(symbol, true));
			hAllQuoteNameIsSET.put(symbol, symbol);
			hSymbolToInstrumentId.put(symbol, symbol + "@XBKK");
			vAllQuoteNameSET.add(symbol);
			// Index rows (R "M") stay out of the smart-order and research lists, so
			// checkSmartOrderQuote is false for them. A row without R throws JSONException, which
			// ends the load with the maps partly filled.
			if (!item.getString("R").equalsIgnoreCase("M")) {
				quoteSETSmart.add(symbol);
				researchQuoteList.add(symbol);
			}
		}
		// Sorted right after the SET rows and before the odd-lot and TFEX rows load, so quoteSET
		// holds SET names only.
		quoteListSort();

		rows = poemsDB.SelectData(TB_QUOTE_ODDLOT);
		for (int i = 0; rows != null && i < rows.length; i++) {
			JSONObject item = new JSONObject(rows[i]);
			hQuoteInfoModelOddLot.put(item.getString("S"), new QuoteInfoModel(item, true));
			quoteSETOddLot.add(item.getString("S"));
		}

		rows = poemsDB.SelectData(TB_SERIES_INFO);
		for (int i = 0; rows != null && i < rows.length; i++) {
			JSONObject item = new JSONObject(rows[i]);
			String series = item.getString("S");
			hQuoteInfoModel.put(series, new QuoteInfoModel(item, false));
			hQuoteBidOfferModel.put(series, new QuoteBidOfferModel(item, false));
			hSeriesInfo.put(series, series);
			vAllQuoteNameTFEX.add(series);
			// put returns null only for an underlying not seen before, so vUnderLyingList gets
			// each underlying once, in first-seen order.
			if (hUnderLyingList.put(item.getString("U"), item.getString("U")) == null)
				vUnderLyingList.add(item.getString("U"));
		}
	}

	/**
	 * quoteSET is the sorted set of SET names, including ones added by the realtime feed.
	 */
	public static void quoteListSort() {
		// The TreeSet drops duplicates and sorts in natural String order, e.g. [B, A, B] gives [A,
		// B]; uppercase letters sort before lowercase.
		quoteSET = new ArrayList<String>(new TreeSet<String>(vAllQuoteNameSET));
	}

	public static boolean checkOddlotQuote(String symbol) {
		// True only for symbols loaded from the odd-lot table.
		return hQuoteInfoModelOddLot.containsKey(symbol);
	}

	public static boolean checkSmartOrderQuote(String symbol) {
		// A linear search of quoteSETSmart, which holds the non-index SET symbols.
		return quoteSETSmart.contains(symbol);
	}

	public static void setPSTBankInfo(JSONArray banks) {
		// optString gives "" for a null entry. hPSTBankInfo is only ever added to, so names from
		// an earlier call remain in the map even though they are gone from the array.
		arrPSTBankInfo = new String[banks.length()];
		for (int i = 0; i < banks.length(); i++) {
			arrPSTBankInfo[i] = banks.optString(i);
			hPSTBankInfo.put(arrPSTBankInfo[i], arrPSTBankInfo[i]);
		}
	}

	// Realtime

	/**
	 * Subscribes ("Monitor") or drops every symbol of the shown watchlist on the feed of
	 * watchlistMarket; call ids are kept per symbol by the JS interfaces.
	 */
	public static void realTimeWatchList(String action) {
		// Any watchlistMarket other than "SET", in any case, goes to the derivative client, and
		// any action other than "Monitor" unsubscribes. The "@XBKK" suffix is stripped before
		// either call.
		for (String quote : currentWatchListList) {
			String symbol = quote.replace("@XBKK", "");
			if (watchlistMarket.equalsIgnoreCase("SET")) {
				if (action.equalsIgnoreCase("Monitor"))
					SignalRJSClientEquity.getInstant().sub(Constant.WATCHLIST_STOCK_INFO, symbol);
				else
					SignalRJSClientEquity.getInstant().unsub(symbol, "SET");
			} else {
				if (action.equalsIgnoreCase("Monitor"))
					SignalRJSClientDerivative.getInstant().sub(Constant.TFEX_WATCHLIST_STOCK_INFO, symbol);
				else
					SignalRJSClientDerivative.getInstant().unsub(symbol, "TFEX");
			}
		}
	}

	public static void initialWebView(Context ctx) {
		// Both clients start from SignalRURL, which must be set beforehand.
		SignalRJSClientEquity.getInstant().init(ctx, SignalRURL);
		SignalRJSClientDerivative.getInstant().init(ctx, SignalRURL);
	}

	/**
	 * Passes straight to the map package's MapMessage; the four methods below do the same for
	 * their own message kinds.
	 */
	public static String mapTfexTop(JSONArray key, JSONArray value) {
		return com.jalnotor.poemsii.map.MapMessage.mapTfexTop(key, value);
	}

	public static String mapTfexInfo(JSONArray key, JSONArray value) {
		return com.jalnotor.poemsii.map.MapMessage.mapTfexInfo(key, value);
	}

	public static String mapTfexMarketTicker(JSONArray key, JSONArray value) {
		return com.jalnotor.poemsii.map.MapMessage.mapTfexMarketTicker(key, value);
	}

	public static String mapTfexDepth(JSONArray key, JSONArray value) {
		return com.jalnotor.poemsii.map.MapMessage.mapTfexDepth(key, value);
	}

	public static String mapInboxInfo(JSONArray key, JSONArray value) {
		return com.jalnotor.poemsii.map.MapMessage.mapInboxInfo(key, value);
	}

	// Market state labels

	private static String marketLabel(String state, String... labels) {
		// labels needs six entries: [0] Pre-Open1, [1] Open1, Intermission or starup, [2]
		// Pre-Open2, [3] Open2, [4] Pre-Close, [5] any other state. Matching ignores case, e.g.
		// "OPEN2" with the price labels gives "Open 2".
		if (state.equalsIgnoreCase("Pre-Open1"))
			return labels[0];
		else if (state.equalsIgnoreCase("Open1") || state.equalsIgnoreCase("Intermission") || state.equalsIgnoreCase("starup"))
			return labels[1];
		else if (state.equalsIgnoreCase("Pre-Open2"))
			return labels[2];
		else if (state.equalsIgnoreCase("Open2"))
			return labels[3];
		else if (state.equalsIgnoreCase("Pre-Close"))
			return labels[4];
		return labels[5];
	}

	public static String getLabelPriceWithMarketStatus(String state) {
		return marketLabel(state, "Proj. Open 1", "Open 1", "Proj. Open 2", "Open 2", "Proj. Close", "Close");
	}

	public static String getLabelVolumeWithMarketStatus(String state) {
		return marketLabel(state, "Proj. Vol 1", "Vol 1", "Proj. Vol 2", "Vol 2", "Proj. Close Vol", "Close Vol");
	}

	public static String getTradeLabelPriceWithMarketStatus(String state) {
		return state;
	}

	/**
	 * Projected prices blink while the market is in a pre-open or pre-close state.
	 */
	public static boolean getBlinkWithMarketStatus(String state) {
		// Lowercases with the default locale, then counts any state starting with "pre", e.g.
		// "Pre-Open2"; "Open1" does not count.
		return state.toLowerCase().startsWith("pre");
	}

	/**
	 * Text for an empty best bid/offer: ATO in the pre-open states, ATC in pre-close, else "-".
	 */
	public static String checkMarketState(String state, String market) {
		// Matching ignores case; a state such as "Open1" gives "-".
		if (state.equalsIgnoreCase("Pre-Open1") || state.equalsIgnoreCase("Pre-Open2"))
			return "ATO";
		else if (state.equalsIgnoreCase("Pre-Close"))
			return "ATC";
		return "-";
	}

	/**
	 * Returns the literal "-" (callers compare with ==) for an empty, "-" or "0" volume.
	 */
	public static String checkNullValue(TextView tv) {
		String value = tv.getText().toString();
		return (value.equals("") || value.equals("-") || value.equals("0")) ? "-" : value;
	}

	/**
	 * SET price step for the price.
	 */
	public static float checkSpread(double price) {
		// Checked from the top with inclusive bounds, e.g. 100 gives 0.5, 99.99 gives 0.25 and 1.5
		// gives 0.01. Any price below 2, negative ones included, gives 0.01.
		if (price >= 400) return 2f;
		else if (price >= 200) return 1f;
		else if (price >= 100) return 0.5f;
		else if (price >= 25) return 0.25f;
		else if (price >= 10) return 0.1f;
		else if (price >= 5) return 0.05f;
		else if (price >= 2) return 0.02f;
		return 0.01f;
	}

	public static String getTypeContact(String link) {
		// Checked in order, so a link starting with "http" is a url even when it contains @. A
		// phone link uses only digits, +, -, parentheses and spaces, and anything else, e.g.
		// "abc", gives "err".
		if (link.startsWith("http"))
			return "url";
		else if (link.contains("@"))
			return "email";
		else if (link.matches("[0-9+\\-() ]+"))
			return "phone";
		return "err";
	}

	// Dates

	public static String ConvertMilliSecoundToDate(long milliSecond) {
		// Formats in the device's default time zone and keeps only the 24-hour time of day,
		// dropping the date.
		return new SimpleDateFormat("HH:mm:ss").format(new Date(milliSecond));
	}

	/**
	 * "yyyy-MM-ddTHH:mm:ss" (EntryDateTime of derivative orders) to "dd/MM/yyyy HH:mm:ss"; other
	 * text is returned unchanged.
	 */
	public static String ConvertStringToDateTime(String dateTime) {
		try {
			// parse ignores any text after the seconds, so a fractional or zone suffix still
			// parses. Both formats use the default time zone, so the clock time is kept. A null
			// dateTime throws NullPointerException instead of being returned.
			return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateTime));
		} catch (ParseException e) {
			return dateTime;
		}
	}
}
