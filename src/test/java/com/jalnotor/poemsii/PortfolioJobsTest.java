package com.jalnotor.poemsii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.jalnotor.poemsii.activity.WealthTrackerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Portfolio, allocation chart, wealth tracker, settlement, unofficial confirmation. */
public class PortfolioJobsTest extends AppTest {
	/** Today as the app shows it, read after the test's deals, so a run across midnight looks for their day. */
	static String today() {
		return LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	/** Robolectric's WebView keeps no record of postUrl; this one does. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		static String url, body;

		@Implementation
		protected void postUrl(String u, byte[] data) {
			url = u;
			body = new String(data, StandardCharsets.UTF_8);
		}
	}

	/** The user's two matched orders: 500 BLUE in the cash account, 1 S50M26 long in the derivatives one. */
	void twoMatchedOrders() throws Exception {
		put("fn", "STOCK_PUTORDER", "frontAccount", "00123451", "sec", "BLUE", "side", "B", "vol", "500", "price", "62.00");
		put("fn", "DERIVATIVES_PUTORDER", "frontAccount", "00123450", "series", "S50M26", "side", "L", "qty", "1", "price", "904.2");
	}

	/** Opens an account (or date) popup from its button and picks the row with that text. */
	static void pick(View button, String text) {
		button.performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		clickRow((ListView) p.getContentView().findViewById(R.id.lvAccount), text);
	}

	/** Taps the first list row whose texts contain this text. */
	static void clickRow(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (seen(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				lv.performItemClick(null, i, i);
				settle();
				return;
			}
		throw new AssertionError("no row " + text + " in " + seen(lv));
	}

	/** Visible texts as screen() reads them, with every row of each list (as the user scrolls). */
	static String seen(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	static String seen(Activity a) {
		return seen(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++)
				collect(a.getView(i, null, (ViewGroup) v), sb);
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	static PoemsMain portfolioTab() {
		PoemsMain main = loginToMain();
		tab(main, 4);
		return main;
	}

	/** 38: positions of each account with its trade-limit panel, then the summary across accounts. */
	@Test
	public void portfolioPerAccountAndSummary() throws Exception {
		twoMatchedOrders();
		PoemsMain main = portfolioTab();
		String s = seen(main);
		assertTrue(s, s.contains("ARUN\n2,000\n32.10\n34.50") && s.contains("BLUE\n500\n62.00\n61.75"));
		assertTrue(s, s.contains("468,947.92\n1,000,000.00")); // cash 500,000 less the BLUE buy with fees
		pick(main.findViewById(R.id.tvPortfolioBtnAccount), "Credit Balance");
		s = seen(main);
		assertTrue(s, s.contains("Credit Limit\n500,000.00") && s.contains("EKKA\n300\n139.00\n146.00"));
		pick(main.findViewById(R.id.tvPortfolioBtnAccount), "Prepaid");
		assertTrue(seen(main).contains("Approved Limit\n0.00\nWithdrawal\n100,000.00"));
		pick(main.findViewById(R.id.tvPortfolioBtnAccount), "Derivatives");
		s = seen(main);
		assertTrue(s, s.contains("S50H26\n2\n0\n898.50\n907.30") && s.contains("S50M26\n1\n0\n904.20\n904.10"));
		assertTrue(s, s.contains("IM\n30,000.00"));
		String derivatives = com.jalnotor.poemsii.resource.Resource.currentAccount.getsFrontAccount();
		pick(main.findViewById(R.id.tvPortfolioBtnAccount), "Summary");
		s = seen(main);
		assertTrue(s, s.contains("Cash\n95,200.00\n99,875.00\n4,675.00") && s.contains("Derivatives\n540,240.00\n543,740.00"));
		assertNull(main.getSupportFragmentManager().findFragmentByTag("portfolio_tradelimit"));
		// The server refuses the derivatives account: its message is shown.
		org.robolectric.util.ReflectionHelpers.<java.util.Map<String, Object>>getField(state(), "accounts").remove(derivatives);
		pick(main.findViewById(R.id.tvPortfolioBtnAccount), "Derivatives");
		assertEquals("Invalid account " + derivatives, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** 39: the pie holds the market value of each position shown. */
	@Test
	public void allocationChart() throws Exception {
		twoMatchedOrders();
		PoemsMain main = portfolioTab();
		main.findViewById(R.id.btnPortfolioChart).performClick();
		settle();
		PieChart chart = main.findViewById(R.id.PortChartContainer);
		StringBuilder slices = new StringBuilder();
		for (PieEntry e : chart.getData().getDataSet().getValues())
			slices.append(e.getLabel()).append('=').append(e.getValue()).append(' ');
		assertEquals("ARUN=69000.0 BLUE=30875.0 ", slices.toString());
		assertTrue(screen(main).contains("Back"));
	}

	/** 40: the tracker page is posted with the user's login name. */
	@Test
	@Config(shadows = PostingWebView.class)
	public void wealthTracker() {
		PoemsMain main = portfolioTab();
		main.findViewById(R.id.btnPortfolioWealthtracker).performClick();
		WealthTrackerActivity wt = next(WealthTrackerActivity.class);
		assertTrue(screen(wt).contains("Wealth Tracker"));
		assertEquals(server.base() + "/web/wealth-tracker", PostingWebView.url);
		assertTrue(PostingWebView.body, PostingWebView.body.startsWith("LoginName=demo&"));
		wt.findViewById(R.id.tvBackWealthTracker).performClick();
		assertTrue(wt.isFinishing());
	}

	/** 41: today's BLUE buy is due to pay; its detail by date lists the deal. */
	@Test
	public void settlementSummaryAndDetail() throws Exception {
		twoMatchedOrders();
		String today = today();
		PoemsMain main = loginToMain();
		main.onSettlement(null);
		settle();
		ListView lv = main.findViewById(R.id.lvSettlement);
		assertTrue(seen(lv), seen(lv).contains(today + "\n") && seen(lv).contains("31,052.08"));
		clickRow(lv, today + "\n");
		String s = seen(main);
		assertTrue(s, s.contains("BLUE\n62.0000\n31,000\n500\n52.08\n31,052.08") && s.contains("-31,052.08"));
		assertFalse(s, s.contains("No data"));
		// Swiped to the second column page, a refresh shows the first page again, with its header.
		ListView history = main.findViewById(R.id.lvTradeHistory);
		((com.jalnotor.poemsii.ui.OnSwipeTouchListener) shadowOf(history).getOnTouchListener()).onSwipeLeft();
		NewsJobsTest.refresh(main.findViewById(R.id.pullToRefresh));
		settle();
		assertEquals(0, ((android.widget.ViewFlipper) main.findViewById(R.id.vfTradeHistory)).getDisplayedChild());
		// Refused once, the detail shows no data; the next reply's rows take its place.
		java.util.Map<String, Object> accounts = org.robolectric.util.ReflectionHelpers.getField(state(), "accounts");
		Object cash = accounts.remove("00123451");
		NewsJobsTest.refresh(main.findViewById(R.id.pullToRefresh));
		settle();
		assertTrue(seen(main).contains("No data"));
		accounts.put("00123451", cash);
		NewsJobsTest.refresh(main.findViewById(R.id.pullToRefresh));
		settle();
		assertFalse(seen(main).contains("No data"));

		// Opened from the derivatives account, settlement shows the cash account.
		tab(main, 4);
		pick(main.findViewById(R.id.tvPortfolioBtnAccount), "Derivatives");
		main.onSettlement(null);
		settle();
		assertEquals("0012345 : Cash", text(main, R.id.tvSettlementBtnAccount));
		assertEquals("00123451", com.jalnotor.poemsii.resource.Resource.currentAccount.getsFrontAccount());
		assertTrue(seen(main.findViewById(R.id.lvSettlement)).contains("31,052.08"));
	}

	/** 42: SET list and detail of today's deal; TFEX by clearing date with commission categories. */
	@Test
	public void unofficialConfirmation() throws Exception {
		twoMatchedOrders();
		String today = today();
		PoemsMain main = loginToMain();
		main.onUnofficial(null);
		settle();
		ListView lv = main.findViewById(R.id.lvUnofficialSet);
		assertTrue(seen(lv), seen(lv).contains("BLUE\n500\n62.0000\n31,000\n48.67\n3.41\n31,052.08"));
		clickRow(lv, "BLUE");
		assertTrue(seen(main).contains("BLUE\nBuy\nTotal : \n500\n62.0000"));
		main.findViewById(R.id.tvBackUnofficialDetail).performClick();
		settle();
		pick(main.findViewById(R.id.tvUnofficialBtnAccount), "Derivatives");
		pick(main.findViewById(R.id.tvUnofficialBtnClearlingDate), today);
		String s = seen(main);
		assertTrue(s, s.contains("Clearing date:" + today) && s.contains("S50M26\n1\n904.20") && !s.contains("Futures"));
		main.findViewById(R.id.loTfexComCat).performClick();
		assertTrue(seen(main).contains("Futures\n50.00\n3.50"));
	}
}
