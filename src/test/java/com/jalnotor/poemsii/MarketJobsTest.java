/*
 * Drives the app's market screens and checks that each one shows what the server at server.base()
 * returns and subscribes the matching realtime streams. Every test starts with main(), which logs
 * in, waits for each realtime client to create its hidden page, and swaps that page for a WebView
 * that records every loaded URL into js, so subscriptions can be asserted through subscribed().
 * Screen actions are followed by settle(), which keeps idling the main looper until a span of wall
 * time has passed, so posted work and network replies run. Expected figures are read straight from
 * the server with standIn() and compared with the views.
 */
package com.jalnotor.poemsii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.jalnotor.poemsii.activity.ShowWorldIndices;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Market overview, quotes and their pages, ticker, top 20 and watchlists. Bid/offer, sale
 * by time, the top 20 lists and a watchlist's rows are tested with their realtime streams in RealtimeJobsTest.
 */
public class MarketJobsTest extends AppTest {
	/** The realtime commands the app sends to its hidden SignalR pages (Robolectric runs no JavaScript). */
	private final List<String> js = new ArrayList<>();

	/** Logs in and lets the realtime pages report "connected", keeping what the app subscribes. */
	private PoemsMain main() throws Exception {
		// Both clients are reached through their static getInstant() and handled alike through
		// their private "wv" field by reflection.
		Object[] clients = {SignalRJSClientEquity.getInstant(), SignalRJSClientDerivative.getInstant()};
		for (Object client : clients) // the clients are app-wide: forget the page of the test before
			ReflectionHelpers.setField(client, "wv", null);
		// Login comes after the reset, so a non-null "wv" below can only be a page made during
		// this login.
		PoemsMain main = loginToMain();
		for (Object client : clients) {
			// The swap must wait until the app has set its own page, or the app's assignment would
			// replace the recording one.
			waitFor("realtime page", () -> field(client, "wv") != null);
			// The anonymous WebView keeps each URL instead of loading it, so every javascript:
			// command the client sends ends up in js, in order.
			ReflectionHelpers.setField(client, "wv", new WebView(main) {
				@Override
				public void loadUrl(String url) {
					js.add(url);
				}
			});
		}
		SignalRJSClientEquity.getInstant().setsConnectionState(1);
		SignalRJSClientDerivative.getInstant().setsConnectionState(1);
		return main;
	}

	/** Lets the app's delayed work (realtime subscriptions are posted 0.5 s later) and replies run. */
	private static void settle(int ms) {
		// The stop test uses the wall clock, while each poll moves the looper's clock by 100 ms;
		// both advance, so delayed posts such as the 0.5 s subscriptions come due and replies from
		// other threads have real time to arrive.
		long end = System.currentTimeMillis() + ms;
		waitFor("settle", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return System.currentTimeMillis() > end;
		});
	}

	private boolean subscribed(String call) {
		// A substring match over every recorded URL, so callers give only the stable part of a
		// call, such as "StockInfo({Symbol:'ARUN'})".
		return js.stream().anyMatch(u -> u.contains(call));
	}

	private String standIn(String pathAndQuery) throws Exception {
		// A plain GET to the same server the app uses, read whole as UTF-8; try-with-resources
		// closes the stream. Also called only for its effect, as with SetWatchList.
		try (InputStream in = new URL(server.base() + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Price tab, symbol typed and searched as on the keyboard. */
	private static void quote(PoemsMain main, String symbol) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// The pause lets the price tab attach its views before the symbol field is looked up.
		settle(300);
		AutoCompleteTextView ac = main.findViewById(R.id.acSymbolPrice);
		ac.setText(symbol);
		// Fires the field's editor action with the search action, as the keyboard's search key
		// would, rather than clicking a button.
		ac.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle(1500);
	}

	/**
	 * Page indices used below: 0 summary, 3 chart, 4 trades by price, 5 close history; the pause
	 * lets the page load its data.
	 */
	private static ViewPager page(PoemsMain main, int i) {
		ViewPager vp = main.findViewById(R.id.pvPrice);
		vp.setCurrentItem(i);
		settle(1500);
		return vp;
	}

	private static void click(ListView lv, int position) {
		// The row view comes from the adapter and the position doubles as the item id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		settle(800);
	}

	private static PopupWindow popup() {
		// The latest popup window opened anywhere in the application, used for the watchlist and
		// ticker menus.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private String watchlist(String api, int n) throws Exception {
		// Reads watchlist n of user demo back from the server; Value holds its symbols joined by
		// commas, e.g. "ARUN,EKKA,CHAO".
		return new JSONObject(standIn(api + "GetWatchList?UserID=demo&iWatchList=" + n)).getString("Value");
	}

	@Test
	public void marketOverviewListsIndicesAndSetPeYield() throws Exception {
		PoemsMain main = main();
		main.onMarket(null);
		// The P/E text marks the reply's arrival; the settle after it gives the yield and the
		// index list time to fill.
		waitFor("SET P/E", () -> text(main, R.id.tvSetPE).contains("15.42"));
		settle(1000);
		assertTrue(text(main, R.id.tvSetYield).contains("3.21"));
		ListView lv = main.findViewById(R.id.lvMarket);
		assertTrue(row(lv, 0).startsWith("SET\n"));
		assertTrue(row(lv, 1).startsWith("SET50\n"));
		// The overview subscribes index rows beyond those asserted, SET100 among them.
		assertTrue(subscribed("MarketStockInfo({Symbol:'SET100'})"));
	}

	@Test
	public void worldIndicesPageComesFromTheConfiguredHost() throws Exception {
		PoemsMain main = main();
		main.onMarket(null);
		settle(500);
		main.findViewById(R.id.tvWorldIndices).performClick();
		ShowWorldIndices world = next(ShowWorldIndices.class);
		// The world page URL is built from the configured host, so it must equal server.base()
		// plus the fixed path.
		assertEquals(server.base() + "/Content/World/WorldInfo.aspx",
				shadowOf((WebView) world.findViewById(R.id.wbShowWhatNewsDetail)).getLastLoadedUrl());
	}

	@Test
	public void priceQuoteTakesOnlyAListedSymbol() throws Exception {
		PoemsMain main = main();
		// "ARUX" is not a listed symbol: the search is refused, the symbol label stays empty and
		// the suggestions open instead.
		quote(main, "ARUX");
		AutoCompleteTextView ac = main.findViewById(R.id.acSymbolPrice);
		assertTrue("unknown symbol opens the suggestions", ac.isPopupShowing());
		assertEquals("", text(main, R.id.tvPriceSymbol));
		ac.setText("EK");
		settle(300);
		// Typing "EK" is enough for the adapter to suggest EKKA first.
		assertEquals("EKKA", ac.getAdapter().getItem(0));
		quote(main, "ARUN");
		assertEquals("ARUN", text(main, R.id.tvPriceSymbol));
		// An accepted symbol gets six price pages.
		assertEquals(6, ((ViewPager) main.findViewById(R.id.pvPrice)).getAdapter().getCount());
		assertTrue(subscribed("StockInfo({Symbol:'ARUN'})"));
	}

	@Test
	public void priceSummaryShowsTheServersFigures() throws Exception {
		PoemsMain main = main();
		quote(main, "ARUN");
		page(main, 0);
		assertEquals("11.20", text(main, R.id.tvPE));
		assertEquals("1.05", text(main, R.id.tvPBV));
		assertEquals("4.35", text(main, R.id.tvYield));
		assertEquals("97,800.00M", text(main, R.id.tvMktCap));
	}

	@Test
	public void priceChartDrawsTheServersPrices() throws Exception {
		PoemsMain main = main();
		quote(main, "ARUN");
		page(main, 3);
		LineChart chart = main.findViewById(R.id.chartPriceContainer);
		Set<Float> intraday = new HashSet<>();
		// Every y value the intraday chart draws must be one of the server's intraday prices "P";
		// set containment ignores order and repeats.
		JSONArray points = new JSONObject(standIn("/api/MarketEquity/TicketGetIntradayChartData?InstrumentID=ARUN")).getJSONArray("Value");
		for (int i = 0; i < points.length(); i++)
			intraday.add((float) points.getJSONObject(i).getDouble("P"));
		assertTrue(intraday.containsAll(ys(chart)));
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		// The gateway answers with a JSON array whose first element holds another JSON document as
		// the string "msg"; that is parsed again to reach dailyPrice. Asking from 20000101 to
		// today covers the whole history.
		JSONArray days = new JSONObject(new JSONArray(standIn("/gateway?fn=STOCK_GETDAILYPRICE&symbol=ARUN&startDate=20000101&endDate=" + today))
				.getJSONObject(0).getString("msg")).getJSONArray("dailyPrice");
		Set<Float> closes = new HashSet<>();
		for (int i = 0; i < days.length(); i++)
			closes.add((float) days.getJSONObject(i).getDouble("Day_Close"));
		// The one-year button switches the chart to daily closes.
		main.findViewById(R.id.tvOneYear).performClick();
		settle(1500);
		assertTrue(ys(chart).size() > 1);
		assertTrue(closes.containsAll(ys(chart)));
		// This proves the one-year chart no longer shows intraday prices, not just that closes
		// happen to match.
		assertFalse(intraday.containsAll(ys(chart)));
	}

	private static Set<Float> ys(LineChart chart) {
		// Only the first data set's y values are kept, as a set, so order and duplicates play no
		// part.
		Set<Float> ys = new HashSet<>();
		for (Entry e : ((LineDataSet) chart.getData().getDataSetByIndex(0)).getValues())
			ys.add(e.getY());
		return ys;
	}

	@Test
	public void tradesByPriceListTheServersRows() throws Exception {
		PoemsMain main = main();
		quote(main, "ARUN");
		page(main, 4);
		JSONArray rows = new JSONObject(standIn("/api/MarketEquity/TicketGetTradeByPrice?InstrumentID=ARUN")).getJSONArray("Value");
		ListView lv = main.findViewById(R.id.lvPriceDeal);
		// One list row per server row, and the first row begins with that row's price "P".
		assertEquals(rows.length(), lv.getCount());
		assertTrue(row(lv, 0).startsWith(rows.getJSONObject(0).getString("P")));
	}

	@Test
	public void closeHistoryListsTheServersDailyCloses() throws Exception {
		PoemsMain main = main();
		quote(main, "ARUN");
		page(main, 5);
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		JSONArray days = new JSONObject(new JSONArray(standIn("/gateway?fn=STOCK_GETDAILYPRICE&symbol=ARUN&startDate=20000101&endDate=" + today))
				.getJSONObject(0).getString("msg")).getJSONArray("dailyPrice");
		// The server lists days oldest first, while the list shows the newest day on row 0.
		JSONObject newest = days.getJSONObject(days.length() - 1);
		ListView lv = main.findViewById(R.id.lvPriceCloseHistory);
		// More than ten rows shows a history, not a single day.
		assertTrue(lv.getCount() > 10);
		assertTrue(row(lv, 0).startsWith(newest.getString("sDate") + "\n" + String.format("%.2f", newest.getDouble("Day_Close")) + "\n"));
		assertFalse(texts((View) lv.getParent()).contains("No data"));
		// Each tap on the last column's header flips it volume -> value -> high/low -> volume.
		View header = main.findViewById(R.id.loChgColCloseHistory);
		// Each pair holds the header text and the tail of row 0 in that mode; "%,.0f" groups
		// thousands without decimals and high/low keep two decimals.
		String[][] cols = {{"Volume\n", String.format("%,.0f", newest.getDouble("Day_Vol"))}, {"Value\n", String.format("%,.0f", newest.getDouble("Day_Value"))},
				{"High\nLow\n", String.format("%,.2f\n%,.2f", newest.getDouble("Day_High"), newest.getDouble("Day_Low"))}};
		// Four passes over three modes: i = 3 reads cols[0] again, proving the third tap comes
		// back to volume.
		for (int i = 0; i <= 3; i++) {
			assertEquals(cols[i % 3][0], texts(header));
			assertTrue(row(lv, 0), row(lv, 0).endsWith("\n" + cols[i % 3][1] + "\n"));
			header.performClick();
		}
	}

	@Test
	public void addSymbolToAWatchlistSkipsDuplicatesAndFullLists() throws Exception {
		PoemsMain main = main();
		// Builds "S1,S2,...,S20", twenty symbols, to fill watchlist 3 on the server before the app
		// reads it.
		StringBuilder full = new StringBuilder("S1");
		for (int i = 2; i <= 20; i++)
			full.append(",S").append(i);
		standIn("/api/MarketEquity/SetWatchList?UserID=demo&iWatchList=3&Value=" + full);
		quote(main, "ARUN");
		// ARUN goes to list 2 twice, then to list 3, which is already full; rows are zero-based,
		// so list n is row n - 1.
		for (int list : new int[]{2, 2, 3}) {
			main.findViewById(R.id.btnAddToWatchlist).performClick();
			ListView lv = popup().getContentView().findViewById(R.id.lvSetlist);
			// The names load after the popup opens; five rows means all five watchlist names are
			// there.
			waitFor("watchlist names", () -> lv.getAdapter() != null && lv.getCount() == 5);
			click(lv, list - 1);
			settle(700);
		}
		// The second add to list 2 does not store ARUN twice, and the full list 3 only raises the
		// max alert.
		assertEquals("ARUN", watchlist("/api/MarketEquity/", 2));
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals("You have reached the max watch lists", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		main.findViewById(R.id.btnAddToWatchlist).performClick();
		ListView lv = popup().getContentView().findViewById(R.id.lvSetlist);
		waitFor("watchlist names", () -> lv.getAdapter() != null && lv.getCount() == 5);
		// Row 1 is list 2, which already holds ARUN.
		click(lv, 1);
		assertEquals("Some duplicate companies were skipped", alertMessage());
	}

	@Test
	public void tickerShowsTheChosenMarket() throws Exception {
		PoemsMain main = main();
		main.onTicker(null);
		settle(500);
		// Mode 0 is SET, 1 TFEX and 2 both; each mode shows its fragment under the tag at the same
		// index.
		String[] tags = {"ticker_set", "ticker_tfex", "ticker_both"};
		for (int mode = 0; mode < 3; mode++) {
			// Clearing js makes subscribed() see only the calls made for this mode.
			js.clear();
			main.findViewById(R.id.btnTickerMode).performClick();
			click(popup().getContentView().findViewById(R.id.lvTickerPopuplist), mode);
			assertNotNull(main.getSupportFragmentManager().findFragmentByTag(tags[mode]));
			assertEquals(new String[]{"SET", "TFEX", "BOTH"}[mode], text(main, R.id.btnTickerMode));
			// The SET ticker is subscribed unless TFEX alone was picked, and the TFEX ticker
			// unless SET alone was picked.
			assertEquals(mode != 1, subscribed("javascript:MarketTicker("));
			assertEquals(mode != 0, subscribed("javascript:TFEXMarketTicker("));
		}
	}

	/** The watchlist menu's list of SET or TFEX watchlist names, once the names have come. */
	private static ListView names(PoemsMain main, int id) {
		// The list may not exist yet when the menu opens, so the view is looked up again on each
		// poll.
		waitFor("watchlist names", () -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getCount() == 5);
		return main.findViewById(id);
	}

	@Test
	public void watchlistEditDeletesAddsAndSaves() throws Exception {
		PoemsMain main = main();
		main.onWatchlist(null);
		ListView set = names(main, R.id.lvSetWatchList);
		click(set, 0);
		// List 1 starts with three rows on the server.
		waitFor("rows", () -> ((ListView) main.findViewById(R.id.lvWatchlistList)).getCount() == 3);
		main.findViewById(R.id.tvEditWatchlist).performClick();
		settle(300);
		ListView edit = main.findViewById(R.id.lvWatchlistList);
		// Deletes the second row through its own delete control inside the row view.
		edit.getAdapter().getView(1, null, edit).findViewById(R.id.loWatchlistDeleteQuote).performClick();
		for (String symbol : new String[]{"CHAO", "ARUN"}) {
			main.findViewById(R.id.tvAddEditWatchlist).performClick();
			settle(300);
			((EditText) main.findViewById(R.id.edWatchlistSearchQuote)).setText(symbol.substring(0, 2));
			ListView found = main.findViewById(R.id.lvWatchlistSearchQuote);
			assertEquals(symbol, row(found, 0).trim());
			click(found, 0);
		}
		edit = main.findViewById(R.id.lvWatchlistList);
		// One delete and two adds bring the list back to three rows.
		assertEquals(3, edit.getCount());
		main.findViewById(R.id.tvDoneEditWatchlist).performClick();
		waitFor("saved list shown", () -> main.getSupportFragmentManager().findFragmentByTag("watchlist_show") != null);
		// Saving writes the new order to the server; the test reads it back there, not from the
		// screen.
		assertEquals("ARUN,EKKA,CHAO", watchlist("/api/MarketEquity/", 1));
	}
}
