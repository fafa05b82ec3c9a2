/*
 * Drives the app's realtime screens without a browser engine: the Page shadow records each
 * JavaScript call the app sends to its hidden pages, and the tests answer through the registered
 * SignalRClient interfaces. connected() must run first in every test; it resets the shared call
 * log, logs in, and fills the set, tfex and notification fields. Each answer then goes through
 * call(), which runs any started IntentService and idles the main looper before the test reads the
 * screen. pushed() gets real records from the local server's hub over HTTP long polling, so the
 * feeds show what that server would send.
 */
package com.jalnotor.poemsii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.jalnotor.poemsii.javascript.jsInterfaceNOTIFICATION;
import com.jalnotor.poemsii.javascript.jsInterfaceSET;
import com.jalnotor.poemsii.javascript.jsInterfaceTFEX;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.resource.SignalRJSClientNotification;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Realtime streams: Robolectric runs no JavaScript, so each test calls the SignalRClient interface
 * the app gave its hidden page, as the page would, runs the services it starts, and reads the screen.
 * What the app asks of the page (subscriptions, drops) is read from the page's loaded URLs.
 */
@Config(shadows = RealtimeJobsTest.Page.class)
public class RealtimeJobsTest extends AppTest {
	/** Records every "javascript:" call the app makes on a hidden page. */
	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		/**
		 * Static, so the calls from all three hidden pages go into one log for the whole run;
		 * connected() empties it at the start of each test. Each test's assertions then see only
		 * its own calls.
		 */
		static final List<String> js = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// The base shadow is called first, so its own record of loaded URLs is still kept.
			super.loadUrl(url);
			// replace removes every "javascript:" in the URL, not just a leading one. A plain URL
			// such as the page's asset file goes in unchanged, which is what connected() checks
			// for.
			js.add(url.replace("javascript:", ""));
		}
	}

	/**
	 * These three stay null until connected() reads them from the pages' registered interfaces.
	 */
	jsInterfaceSET set;
	jsInterfaceTFEX tfex;
	jsInterfaceNOTIFICATION notification;

	/**
	 * Reads the client's private "wv" field. It is null until that client has built its page, and
	 * connected() waits on exactly that.
	 */
	static WebView page(Object client) {
		return (WebView) field(client, "wv");
	}

	/**
	 * Moves the main looper's clock forward by ms, running every posted task that falls due in
	 * that span, delayed ones included.
	 */
	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** JSON text with ' for ". */
	static String json(String s) {
		// Swaps every single quote, so "{'00':'1'}" becomes {"00":"1"}; a value that needs a real
		// apostrophe cannot be written this way.
		return s.replace('\'', '"');
	}

	/** Logs in, takes the interfaces the app registered on its three hidden pages, and lets the pages report "connected". */
	PoemsMain connected() {
		// Clearing before login keeps out calls from an earlier test, since assertCalled checks
		// for presence only.
		Page.js.clear();
		// A new process starts without the three clients (the other statics are cleared by AppTest).
		for (Class<?> c : new Class<?>[]{SignalRJSClientEquity.class, SignalRJSClientDerivative.class, SignalRJSClientNotification.class})
			ReflectionHelpers.setStaticField(c, "instant", null);
		// Only the notification client's page is waited for; the two market clients are read
		// afterwards and are taken to exist by then.
		PoemsMain main = loginToMain();
		waitFor("SignalR pages", () -> page(SignalRJSClientNotification.getInstant()) != null);
		// Gives the pages time to load their asset file, so the check below and the interface
		// lookups find something.
		idle(2500);
		assertTrue(Page.js.contains("file:///android_asset/www/signalrclient.html"));
		set = (jsInterfaceSET) shadowOf(page(SignalRJSClientEquity.getInstant())).getJavascriptInterface("SignalRClient");
		tfex = (jsInterfaceTFEX) shadowOf(page(SignalRJSClientDerivative.getInstant())).getJavascriptInterface("SignalRClient");
		notification = (jsInterfaceNOTIFICATION) shadowOf(page(SignalRJSClientNotification.getInstant())).getJavascriptInterface("SignalRClient");
		// "1" reports the stream as up. The quote tests below show "1" gives the connect icon and
		// "2" the disconnect icon.
		call(set, "OnStateUpdate", "1");
		call(tfex, "OnStateUpdate", "1");
		call(notification, "ReturnNotificationConnectionID", "n-conn");
		// A long idle lets the app's delayed startup work after "connected" run, such as the
		// notification subscription that inboxBadgeShowsUnreadCount checks.
		idle(4000);
		return main;
	}

	/** Runs each service the interfaces started, as the system would (it must be declared), then the main looper. */
	static void services() {
		Application app = RuntimeEnvironment.getApplication();
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			// Fails the test if the manifest does not declare the service, because the system
			// would refuse to start it.
			assertNotNull("declared: " + i.getComponent(), app.getPackageManager().resolveService(i, 0));
			try {
				@SuppressWarnings("unchecked")
				Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(i.getComponent().getClassName());
				IntentService s = Robolectric.buildIntentService(cls, i).create().get();
				// onHandleIntent is protected, so it is reached by reflection; an exception thrown
				// inside it comes out wrapped in the RuntimeException below.
				Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				m.setAccessible(true);
				m.invoke(s, i);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs whatever the handlers posted back to the main thread, such as broadcasts and view
		// updates, so the screen is current on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the page's callback of that name, then runs what it started. */
	static void call(Object js, String method, String... args) {
		try {
			// Every parameter is typed String, so the callback is looked up by name and argument
			// count. It must be public, for getMethod to find it.
			Class<?>[] types = new Class<?>[args.length];
			java.util.Arrays.fill(types, String.class);
			js.getClass().getMethod(method, types).invoke(js, (Object[]) args);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		services();
	}

	/**
	 * Gives the resource id that the ImageView's current drawable was built from, so the
	 * connection icon can be compared with R.drawable ids.
	 */
	static int icon(PoemsMain main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void quote(PoemsMain main, String symbol) {
		AutoCompleteTextView ac = main.findViewById(R.id.acSymbolPrice);
		ac.setText(symbol);
		// Fires the search key as the user would; the 2-second idle lets the quote screen send its
		// subscriptions to the pages.
		ac.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(2000);
	}

	/** What the stand-in's hub pushes at once for one hub call, over SignalR long polling; each record as the page hands it on. */
	List<String> pushed(String hub, String method, String symbol) {
		try {
			HttpClient http = HttpClient.newHttpClient();
			String base = server.base() + "/signalr/";
			String q = "?transport=longPolling&connectionToken="
					+ URLEncoder.encode(new JSONObject(get(http, base + "negotiate")).getString("ConnectionToken"), StandardCharsets.UTF_8);
			get(http, base + "connect" + q);
			// Builds the hub call message with hub name H, method M, the symbol as the only
			// argument in A, and invocation id 0.
			String call = new JSONObject().put("H", hub).put("M", method).put("A", new JSONArray().put(symbol)).put("I", 0).toString();
			http.send(HttpRequest.newBuilder(URI.create(base + "send" + q)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString("data=" + URLEncoder.encode(call, StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofString());
			// The single poll after send collects the messages the hub pushed for this call; the
			// connect reply is not used.
			JSONArray m = new JSONObject(get(http, base + "poll" + q)).getJSONArray("M");
			get(http, base + "abort" + q);
			List<String> records = new ArrayList<>();
			for (int i = 0; i < m.length(); i++)
				records.add(m.getJSONObject(i).getJSONArray("A").get(0).toString());
			return records;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Plain GET returning the body text; the HTTP status is not checked.
	 */
	private static String get(HttpClient http, String url) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	/**
	 * Each expected call must equal a whole logged entry, not just a substring; their order is not
	 * checked.
	 */
	static void assertCalled(String... calls) {
		for (String c : calls)
			assertTrue(c + " in " + Page.js, Page.js.contains(c));
	}

	@Test
	public void setQuoteShowsStockInfoDepthSaleByTimeAndConnection() {
		PoemsMain main = connected();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		idle(1000);
		quote(main, "ARUN");
		assertCalled("StockInfo({Symbol:'ARUN'})", "PriceDepth({Symbol:'ARUN'})", "StockTicker({Symbol:'ARUN'})");
		// The CallIDs handed back here are the ones the app must name in its Unsub calls when the
		// symbol changes.
		call(set, "OnStockInfoCallID", "si-1");
		call(set, "OnPriceDepthCallID", "pd-1");
		call(set, "OnStockTickerCallID", "st-1");
		for (String r : pushed("MarketEquityHub", "StockInfo", "ARUN"))
			call(set, "OnStockInfo", r);
		assertEquals("ARUN ENERGY PUBLIC COMPANY LIMITED", text(main, R.id.tvPriceFullName));

		// Each id in '10' goes with the value at the same place in '11': 15 with 12.60, which is
		// shown as the last price.
		call(set, "OnStockInfo", json("{'00':'1','01':'ARUN','10':[15,13,14,18],'11':['12.60','12.80','12.10','10:15:00']}"));
		assertEquals("12.60", text(main, R.id.tvPriceLast));
		assertEquals("12.80", text(main, R.id.tvPriceHi));
		assertEquals("10:15:00", text(main, R.id.tvPriceTime));

		// A volume of 3000 is shown grouped as "3,000", while prices keep the two decimals they
		// were sent with.
		call(set, "OnPriceDepth", json("{'00':'1','01':'ARUN','10':[30,35,40,45],'11':['12.50','3000','12.70','4500']}"));
		assertEquals("12.50", text(main, R.id.tvBidPrcLv01));
		assertEquals("3,000", text(main, R.id.tvBidVolLv01));
		assertEquals("12.70", text(main, R.id.tvOfferPrcLv01));

		call(set, "OnStockTicker", json("{'00':'1','01':'SET','10':[1,18,17,16,15,23],'11':['ARUN','10:15:01','B','500','12.60','0.10']}"));
		assertTrue(row(main.findViewById(R.id.lvPriceSaleByTime), 0).contains("10:15:01"));
		// a later trade goes on top (newest first)
		call(set, "OnStockTicker", json("{'00':'1','01':'SET','10':[1,18,17,16,15,23],'11':['ARUN','10:15:02','S','300','12.70','0.20']}"));
		assertTrue(row(main.findViewById(R.id.lvPriceSaleByTime), 0).contains("10:15:02"));

		// State "2" then "1" shows the SET stream's icon following each report both ways.
		call(set, "OnStateUpdate", "2");
		assertEquals(R.drawable.cometd_disconnect, icon(main, R.id.imgCometDConnect));
		call(set, "OnStateUpdate", "1");
		assertEquals(R.drawable.cometd_connect, icon(main, R.id.imgCometDConnect));

		// A new SET instrument joins the SET names only.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("realtime_stock_info_new").putExtra("stock_info_new_realtime", "{'s':'SET','k':'NEWCO','fids':[]}"));
		// Delivers the broadcast to the app's registered receivers before the name lists are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(com.jalnotor.poemsii.resource.Resource.vAllQuoteNameSET.contains("NEWCO"));
		assertFalse(com.jalnotor.poemsii.resource.Resource.vAllQuoteNameTFEX.contains("NEWCO"));

		quote(main, "BLUE");
		// Switching symbol drops all three old subscriptions by the ids si-1, pd-1 and st-1, then
		// subscribes the new symbol.
		assertCalled("Unsub({CallID:'si-1'})", "Unsub({CallID:'pd-1'})", "Unsub({CallID:'st-1'})", "StockInfo({Symbol:'BLUE'})");
	}

	@Test
	public void tfexQuoteShowsStockInfoDepthSaleByTimeAndConnection() {
		PoemsMain main = connected();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		idle(1000);
		quote(main, "S50H26");
		assertCalled("TFEXStockInfo({Symbol:'S50H26'})", "TFEXPriceDepth({Symbol:'S50H26'})", "TFEXStockTicker({Symbol:'S50H26'})");
		call(tfex, "OnTFEXStockInfoCallID", "tsi-1");
		call(tfex, "OnTFEXPriceDepthCallID", "tpd-1");
		call(tfex, "OnTFEXStockTickerCallID", "tst-1");
		// The summary page shows the series' fields as the stand-in's hub sends them.
		for (String r : pushed("MarketDerivativeHub", "TFEXStockInfo", "S50H26"))
			call(tfex, "OnTFEXStockInfo", r);
		// This array and the one below are paired by index, so they must stay the same length and
		// in the same order.
		int[] fields = {R.id.tvMarketId, R.id.tvTfexUnderlying, R.id.tvMultiplier, R.id.tvTfexTickSize, R.id.tvSettle,
				R.id.tvUnderlying, R.id.tvBasis, R.id.tvInstrVal, R.id.tvOpenOne};
		String[] shown = {"TFEX", "SET50", "200", "0.10", "905.00", "905.88", "1.40", "181,460.00", "0.00"};
		for (int k = 0; k < fields.length; k++)
			assertEquals(shown[k], text(main, fields[k]));

		call(tfex, "OnTFEXStockInfo", json("{'00':'1','01':'S50H26','10':[15,18],'11':['908.4','10:20:00']}"));
		// The pushed "908.4" comes back formatted to two decimals.
		assertEquals("908.40", text(main, R.id.tvPriceLast));

		call(tfex, "OnTFEXPriceDepth", json("{'00':'1','01':'S50H26','10':[30,35,40,45],'11':['908.3','12','908.5','9']}"));
		assertEquals("908.30", text(main, R.id.tvBidPrcLv01));
		assertEquals("908.50", text(main, R.id.tvOfferPrcLv01));

		call(tfex, "OnTFEXStockTicker", json("{'00':'1','01':'TFEX','10':[1,18,17,16,15,23],'11':['S50H26','10:20:01','S','3','908.4','3.4']}"));
		assertTrue(row(main.findViewById(R.id.lvPriceSaleByTime), 0).contains("10:20:01"));

		call(tfex, "OnStateUpdate", "2");
		// The derivatives stream has its own icon, imgSLSConnect, separate from the SET stream's
		// one checked in the SET test.
		assertEquals(R.drawable.sls_disconnect, icon(main, R.id.imgSLSConnect));

		quote(main, "ARUN");
		assertCalled("TFEXUnsub({CallID:'tsi-1'})", "TFEXUnsub({CallID:'tpd-1'})", "TFEXUnsub({CallID:'tst-1'})", "StockInfo({Symbol:'ARUN'})");
	}

	@Test
	public void tickerShowsSetAndTfexTrades() {
		PoemsMain main = connected();
		main.onTicker(null);
		idle(2000);
		assertCalled("MarketTicker({Symbol:'\\u003cA\\u003e'})", "TFEXMarketTicker({Symbol:'\\u003cA\\u003e'})");
		call(set, "OnMarketTickerCallID", "mt-1");
		call(tfex, "OnTFEXMarketTickerCallID", "tmt-1");

		call(set, "OnMarketTicker", json("{'00':'1','01':'SET','10':[1,17,16,15],'11':['BLUE','B','1200','8.45']}"));
		call(tfex, "OnTFEXMarketTicker", json("{'00':'1','01':'TFEX','10':[1,17,16,15],'11':['S50H26','S','4','907.9']}"));
		// Only row 0 of each table is checked, the one holding the trade just pushed.
		String setRow = texts(((android.widget.TableLayout) main.findViewById(R.id.tbSetBoth)).getChildAt(0));
		String tfexRow = texts(((android.widget.TableLayout) main.findViewById(R.id.tbTfexBoth)).getChildAt(0));
		assertTrue(setRow, setRow.contains("BLUE") && setRow.contains("1,200"));
		assertTrue(tfexRow, tfexRow.contains("S50H26"));

		// SET only: the both-market ticker closes
		main.findViewById(R.id.btnTickerMode).performClick();
		ListView modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvTickerPopuplist);
		// Clicks every mode row whose item is exactly "SET"; no matching row leaves the mode as it
		// was, and the Unsub assertion then fails.
		for (int i = 0; i < modes.getCount(); i++)
			if ("SET".equals(String.valueOf(modes.getItemAtPosition(i))))
				modes.performItemClick(null, i, i);
		idle(1000);
		assertCalled("Unsub({CallID:'mt-1'})", "TFEXUnsub({CallID:'tmt-1'})");
	}

	@Test
	public void topTwentyShowsEachRanking() {
		PoemsMain main = connected();
		main.onTopTwenty(null);
		idle(1000);
		// menu tag, hub function, page callback, the list's header
		String[][] lists = {
				{"SET_TVL", "TopValue", "OnTopValue", "SET-Active by Value"}, {"SET_TVO", "TopVolume", "OnTopVolume", "SET-Active by Volume"},
				{"SET_TPG", "Gainers", "OnGainer", "SET-Gainer"}, {"SET_TPL", "Losers", "OnLooser", "SET-Loser"}, {"SET_TSW", "Swing", "OnSwing", "SET-Swing"},
				{"SET_TBB", "TopBuy", "OnTopBuy", "SET-Top Buy"}, {"SET_TBS", "TopSell", "OnTopSell", "SET-Top Sell"},
				{"TFEX_TVL", "TFEXTopValue", "OnTFEXTopValue", "TFEX-Active by Value"}, {"TFEX_TVO", "TFEXTopVolume", "OnTFEXTopVolume", "TFEX-Active by Volume"},
				{"TFEX_TPG", "TFEXGainers", "OnTFEXGainer", "TFEX-Gainer"}, {"TFEX_TPL", "TFEXLosers", "OnTFEXLooser", "TFEX-Loser"},
				{"TFEX_TSW", "TFEXSwing", "OnTFEXSwing", "TFEX-Swing"}, {"TFEX_TBB", "TFEXTopBuy", "OnTFEXTopBuy", "TFEX-Top Buy"},
				{"TFEX_TBS", "TFEXTopSell", "OnTFEXTopSell", "TFEX-Top Sell"}};
		// Each of the 14 rankings goes through the same cycle: open by tag, check the header and
		// the hub call, give a CallID, push a row, clear it, go back and expect an Unsub.
		for (String[] l : lists) {
			boolean isSet = l[0].startsWith("SET");
			Object js = isSet ? set : tfex;
			String symbol = isSet ? "CHAO" : "S50H26";
			main.getWindow().getDecorView().findViewWithTag(l[0]).performClick();
			idle(1500);
			assertEquals(l[3], text(main, R.id.tvTopTwentyHeaderShow));
			assertCalled(l[1] + "()");
			// The id callback name is the row callback plus "CallID", for example OnTopValueCallID
			// given "id-TopValue".
			call(js, l[2] + "CallID", "id-" + l[1]);
			call(js, l[2], json("{'00':'0','01':'" + symbol + "','03':'0','10':[1,15,18],'11':['" + symbol + "','31.25','10:30:00']}"));
			String first = row(main.findViewById(R.id.lvTopTwenty), 0);
			assertTrue(l[0] + ": " + first, first.contains(symbol) && first.contains("31.25"));
			// the symbol leaves the ranking: its row is cleared
			call(js, l[2], json("{'00':'2','03':'0'}"));
			assertFalse(l[0] + " cleared", row(main.findViewById(R.id.lvTopTwenty), 0).contains(symbol));
			main.findViewById(R.id.tvBackToMainTopTwenty).performClick();
			idle(1000);
			// TFEX lists expect a TFEX prefix, for example TFEXUnsub({CallID:'id-TFEXTopValue'}).
			assertCalled((isSet ? "" : "TFEX") + "Unsub({CallID:'id-" + l[1] + "'})");
		}
		// The style toggle rebuilds the volume list, not the value one.
		com.jalnotor.poemsii.util.SpUtil.setTopStyle(main, "heat");
		main.getWindow().getDecorView().findViewWithTag("SET_TVO").performClick();
		idle(1500);
		main.findViewById(R.id.btnTopStyle).performClick();
		idle(1500);
		// Reads the shown fragment's private stringMonitor to confirm the rebuilt list is still
		// the volume ranking.
		assertEquals("TVO", field(main.getSupportFragmentManager().findFragmentByTag("top20list_show"), "stringMonitor"));
	}

	@Test
	public void marketShowsIndexAndMarketStatus() {
		PoemsMain main = connected();
		main.onMarket(null);
		idle(2000);
		assertCalled("MarketStockInfo({Symbol:'SET'})", "MarketStockInfo({Symbol:'MAI'})");
		// Market ids come with the index symbol as well as the id, so the callback takes two
		// strings.
		call(set, "OnMarketStockInfoCallID", "SET", "m-set");
		call(set, "OnMarketStockInfo", json("{'00':'1','01':'SET','10':[15,300,18],'11':['1402.55','Open1','10:40:00']}"));
		assertEquals("Open1", text(main, R.id.tvMarketState));
		assertEquals("1,402.55", text(main, R.id.tvMarketSetIndex));
		assertEquals("Open1", text(main, R.id.tvSetMktState));

		// the marquee stays until it is replaced (or the app pauses): opening the market again drops it
		main.onMarket(null);
		idle(1000);
		assertCalled("Unsub({CallID:'m-set'})");
	}

	@Test
	public void watchlistShowsSetAndTfexRows() {
		PoemsMain main = connected();
		main.onWatchlist(null);
		waitFor("watchlist menu", () -> main.findViewById(R.id.lvSetWatchList) != null && ((ListView) main.findViewById(R.id.lvSetWatchList)).getCount() > 0);
		ListView sets = main.findViewById(R.id.lvSetWatchList);
		sets.performItemClick(sets.getChildAt(0), 0, 0);
		// The seeded SET watchlist has three symbols, so the wait ends only when all its rows are
		// built.
		waitFor("SET watchlist", () -> main.findViewById(R.id.lvWatchlistList) != null && ((ListView) main.findViewById(R.id.lvWatchlistList)).getCount() == 3);
		idle(2000);
		assertEquals("SET - My Stocks", text(main, R.id.tvWatchlistHeaderShow));
		assertTrue(row(main.findViewById(R.id.lvWatchlistList), 0).startsWith("ARUN"));
		assertFalse(row(main.findViewById(R.id.lvWatchlistList), 0).contains("Background"));
		assertCalled("WatchlistStockInfo({Symbol:'ARUN'})", "WatchlistStockInfo({Symbol:'EKKA'})");
		// Like the market callback, the watchlist id callback takes the symbol with its id.
		call(set, "OnWatchlistStockInfoCallID", "ARUN", "w-arun");
		call(set, "OnWatchlistStockInfo", json("{'00':'1','01':'ARUN','10':[15,18],'11':['12.90','10:50:00']}"));
		assertTrue(row(main.findViewById(R.id.lvWatchlistList), 0).contains("12.90"));

		main.findViewById(R.id.tvBackToMainWatchlist).performClick();
		idle(1000);
		assertCalled("Unsub({CallID:'w-arun'})");
		assertNull(main.getSupportFragmentManager().findFragmentByTag("watchlist_show"));
		waitFor("watchlist menu", () -> main.findViewById(R.id.lvTfexWatchList) != null && ((ListView) main.findViewById(R.id.lvTfexWatchList)).getCount() > 0);
		ListView series = main.findViewById(R.id.lvTfexWatchList);
		series.performItemClick(series.getChildAt(0), 0, 0);
		waitFor("TFEX watchlist", () -> main.findViewById(R.id.lvWatchlistList) != null && ((ListView) main.findViewById(R.id.lvWatchlistList)).getCount() == 1);
		idle(2000);
		assertEquals("TFEX - Futures", text(main, R.id.tvWatchlistHeaderShow));
		assertTrue(row(main.findViewById(R.id.lvWatchlistList), 0).startsWith("S50H26"));
		assertCalled("WatchlistTFEXStockInfo({Symbol:'S50H26'})");
		call(tfex, "OnTFEXWatchlistStockInfoCallID", "S50H26", "w-s50");
		call(tfex, "OnTFEXWatchlistStockInfo", json("{'00':'1','01':'S50H26','10':[15,18],'11':['909.1','10:50:00']}"));
		assertTrue(row(main.findViewById(R.id.lvWatchlistList), 0).contains("909.1"));
	}

	@Test
	public void inboxBadgeShowsUnreadCount() {
		PoemsMain main = connected();
		assertCalled("NOTIFICATION({Symbol:'" + USER + "'})");
		// The hub counts the user's unread messages: one in the seed, none once the inbox has listed it.
		call(notification, "OnInboxCount", pushed("NotificationHub", "NOTIFICATION", USER).get(0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvCountNumberInbox).getVisibility());
		assertEquals(1, com.jalnotor.poemsii.resource.Resource.current_count_inbox);
		main.onInbox(null);
		waitFor("inbox", () -> main.findViewById(R.id.recyclerviewInbox) != null
				&& ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.recyclerviewInbox)).getChildCount() == 2);
		// The same hub call after the inbox list has loaded should report no unread messages.
		call(notification, "OnInboxCount", pushed("NotificationHub", "NOTIFICATION", USER).get(0));
		assertEquals(0, com.jalnotor.poemsii.resource.Resource.current_count_inbox);
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// Leaving the tab and coming back is what the test does before it expects the badge to be
		// hidden.
		tabs.setCurrentTab(0);
		idle(1000);
		tabs.setCurrentTab(2);
		idle(1000);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tvCountNumberInbox).getVisibility());

		// Each resume sets the feeds up again; the screen keeps one receiver for their broadcasts.
		JSONObject systemInfo = com.jalnotor.poemsii.resource.Resource.jsObjSystemInfo;
		// A new system-info object, not an equal one, shows that the resume really fetched the
		// feeds again.
		lastController.pause().resume();
		waitFor("system info again", () -> com.jalnotor.poemsii.resource.Resource.jsObjSystemInfo != systemInfo);
		// Exactly one RealtimeReceiver must be registered after pause and resume.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver instanceof com.jalnotor.poemsii.fragmentActivity.PoemsFragmentActivity.RealtimeReceiver).count());
	}
}
