package com.jalnotor.poemsii;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalnotor.poemsii.activity.SmartOrderActivity;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Place orders, smart and odd-lot orders, order status, cancel, amend, detail. */
public class TradingJobsTest extends AppTest {

	/** 31: an equity buy (volume dialog, PIN, confirm) and a TFEX short after an account change. */
	@Test
	public void placeEquityAndTfexOrders() {
		PoemsMain main = loginToMain();
		tab(main, 1);
		symbol(R.id.acTradeSymbol, "ARUN");
		type(R.id.edTradeVol, "100");
		click(R.id.imgTradeShowVolumeDialog);
		click(R.id.btnAddHundred);
		click(R.id.imgVolClose);
		type(R.id.edTradePrice, "34.25");
		stepPrice("34.50", "34.25");
		type(R.id.edTradePassword, "1234");
		click(R.id.tvTradeSend);
		assertTrue(dialogText().contains("Volume: 200"));
		positive();
		waitFor("status toast", () -> toast().startsWith("Order No."));
		assertEquals("Order No. 100004 On Queue", toast());

		account(R.id.tvTradeSelectAccount, "Derivatives");
		symbol(R.id.acTradeSymbol, "S50H26");
		click(R.id.btnSale);
		send(R.id.tvTradeSend, "1", "1000.0", "1234");
		positive();
		waitFor("server warning", () -> dialogText().contains("more than 10%"));
		positive();
		waitFor("status toast", () -> toast().startsWith("Order No. 100005"));
		assertEquals("[100004 B ARUN 200 34.25 O, 100005 S S50H26 1 1000.0 O]", orders().toString());
		// The next order meets the gateway's warning again instead of going through.
		send(R.id.tvTradeSend, "1", "1000.0", "1234");
		positive();
		settle();
		assertEquals(2, orders().size());
	}

	/** 32: condition order (two conditions, AND) and trailing stop, from the Trade screen's smart-order button. */
	@Test
	public void smartOrders() {
		PoemsMain main = loginToMain();
		tab(main, 1);
		symbol(R.id.acTradeSymbol, "ARUN");
		click(R.id.tvSmartOrder);
		((CompoundButton) find(R.id.cbSmartOrderDontShowAgain)).setChecked(true);
		click(R.id.tvFirst);
		choose(R.id.lvOrder, "Condition");
		SmartOrderActivity so = next(SmartOrderActivity.class);
		// the realtime hubs stay connected while the app's own smart-order screen is in front
		SignalRJSClientEquity.getInstant().setsConnectionState(1);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		assertEquals(1, SignalRJSClientEquity.getInstant().getsConnectionState());
		touch(find(R.id.loAddConditions));
		type(R.id.edConditionPrice, "35.00");
		click(R.id.btnConfirm);
		touch(find(R.id.loAddConditions));
		click(R.id.btnLessThanEqualCondition);
		// a step down from a band's edge takes the lower band's tick
		type(R.id.edConditionPrice, "25.00");
		click(R.id.imgSmartShowPriceDialog);
		click(R.id.btnSubPrice);
		assertEquals("24.90", ((TextView) find(R.id.edConditionPrice)).getText().toString());
		((View) find(R.id.imgPriceClose).getParent().getParent()).performClick();
		type(R.id.edConditionPrice, "30.00");
		click(R.id.btnConfirm);
		click(R.id.btnAndCondition);
		type(R.id.edTradeVol, "100");
		type(R.id.edTradePrice, "34.00");
		stepPrice("34.25", "34.00");
		type(R.id.edTradePassword, "1234");
		click(R.id.tvSmartSend);
		if (dialogText().contains("spread"))
			positive();
		assertTrue(dialogText().contains("ARUN | Last ≤ 30.0 | (Price)"));
		positive();
		waitFor("status toast", () -> toast().startsWith("Order No."));
		assertEquals("Order No. 100004 Need Approve", toast());
		so.finish();

		// an account that may not sell may still buy
		Resource.currentAccount.setForbidden("S");
		click(R.id.tvSmartOrder);
		choose(R.id.lvOrder, "Trailing");
		next(SmartOrderActivity.class);
		type(R.id.edTrailingAmount, "1.00");
		send(R.id.tvSmartSend, "100", "34.00", "1234");
		if (dialogText().contains("spread"))
			positive();
		positive();
		waitFor("status toast", () -> toast().startsWith("Order No. 100005"));
		assertEquals("[100004 B ARUN 100 34.00 A, 100005 B ARUN 100 34.00 A]", orders().toString());
		List<?> l = (List<?>) field(state(), "orders");
		assertTrue(field(l.get(0), "extra").toString().contains("StopOper=A, StopSec1=ARUN"));
		assertTrue(field(l.get(1), "extra").toString().contains("TrailingAmount=1.00"));
	}

	/** 33: odd-lot short in the credit-balance account (its header shows Short after the account change). */
	@Test
	public void oddLotOrder() {
		PoemsMain main = loginToMain();
		main.onOddlot(null);
		waitFor("odd lot", () -> main.getSupportFragmentManager().findFragmentByTag("odd_lot") != null);
		account(R.id.tvTradeSelectAccount, "Credit Balance");
		symbol(R.id.acTradeSym, "EKKA");
		click(R.id.btnShort);
		send(R.id.tvTradeSend, "50", "146.00", "1234");
		if (dialogText().contains("spread"))
			positive();
		assertTrue(dialogText().contains("Side: SHORT"));
		positive();
		waitFor("status toast", () -> toast().startsWith("Order No."));
		assertEquals("[100004 H EKKA 50 146.00 M]", orders().toString());
	}

	/** Mistakes the screens catch before sending: empty PIN (Trade), a board-lot volume (odd lot). */
	@Test
	public void mistakesAreCaught() {
		PoemsMain main = loginToMain();
		tab(main, 1);
		symbol(R.id.acTradeSymbol, "ARUN");
		send(R.id.tvTradeSend, "100", "34.25", "");
		assertEquals("Invalid PIN", toast());
		main.onOddlot(null);
		waitFor("odd lot", () -> main.getSupportFragmentManager().findFragmentByTag("odd_lot") != null);
		symbol(R.id.acTradeSym, "EKKA");
		send(R.id.tvTradeSend, "100", "146.00", "1234");
		assertEquals("Invalid Volume", toast());
		assertEquals("[]", orders().toString());
	}

	/** 34: all / working / processed lists, another account, refresh. */
	@Test
	public void orderStatusLists() throws Exception {
		put("fn", "STOCK_PUTORDER", "frontAccount", "00123451", "sec", "ARUN", "side", "B", "vol", "100", "price", "34.00");
		put("fn", "STOCK_PUTORDER", "frontAccount", "00123451", "sec", "CHAO", "side", "B", "vol", "100", "price", "18.70");
		put("fn", "DERIVATIVES_PUTORDER", "frontAccount", "00123450", "series", "S50H26", "side", "L", "qty", "2", "price", "906.0");
		PoemsMain main = loginToMain();
		tab(main, 3);
		waitFor("orders", () -> list().contains("CHAO"));
		assertTrue(list().contains("ARUN"));
		click(R.id.btnOrderWorking);
		assertTrue(list().contains("ARUN") && !list().contains("CHAO"));
		click(R.id.btnOrderProcess);
		assertTrue(list().contains("CHAO") && !list().contains("ARUN"));
		click(R.id.btnOrderAll);
		account(R.id.tvOrderBtnAccount, "Derivatives");
		waitFor("TFEX orders", () -> list().contains("S50H26"));
		put("fn", "DERIVATIVES_PUTORDER", "frontAccount", "00123450", "series", "GFM26", "side", "S", "qty", "1", "price", "41400");
		click(R.id.imgBtnOrderRefresh);
		waitFor("refreshed", () -> list().contains("GFM26"));
	}

	/** 35: edit mode, tick a row, PIN, result, list reloaded. */
	@Test
	public void cancelOrder() throws Exception {
		put("fn", "STOCK_PUTORDER", "frontAccount", "00123451", "sec", "ARUN", "side", "B", "vol", "100", "price", "34.00");
		put("fn", "STOCK_PUTORDER", "frontAccount", "00123451", "sec", "BLUE", "side", "B", "vol", "100", "price", "61.00");
		PoemsMain main = loginToMain();
		tab(main, 3);
		waitFor("orders", () -> list().contains("BLUE"));
		click(R.id.imgBtnOrderEdit);
		((CompoundButton) row("BLUE").findViewById(R.id.tgCancelOrder)).setChecked(true);
		click(R.id.imgBtnOrderDelete);
		findEdit().setText("1234");
		positive();
		waitFor("result", () -> dialogText().contains("NO. 100005 is cancelled"));
		positive();
		waitFor("reloaded", () -> row("BLUE") != null && texts(row("BLUE")).contains("X"));
		assertEquals("[100004 B ARUN 100 34.00 O, 100005 B BLUE 100 61.00 X]", orders().toString());
	}

	/** 36: edit icon, new price and volume, PIN, confirm, result popup. */
	@Test
	public void amendOrder() throws Exception {
		put("fn", "STOCK_PUTORDER", "frontAccount", "00123451", "sec", "ARUN", "side", "B", "vol", "100", "price", "34.00");
		PoemsMain main = loginToMain();
		tab(main, 3);
		waitFor("orders", () -> list().contains("ARUN"));
		row("ARUN").findViewById(R.id.ivEditOrder).performClick();
		waitFor("edit popup", () -> shown(R.id.tvOrderNoValue).contains("100004"));
		type(R.id.tvVolumeValue, "300");
		type(R.id.tvPriceValue, "33.75");
		type(R.id.tvPINValue, "1234");
		click(R.id.btnConfirm);
		// no realtime last price here: the band is drawn around 0.00 and the user confirms
		positive();
		assertTrue(texts(find(R.id.tvVolume)).contains("300"));
		click(R.id.btnOK);
		waitFor("result popup", () -> shown(R.id.tvNewOrderNO).contains("100004"));
		assertEquals("[100004 B ARUN 300 33.75 O]", orders().toString());
	}

	/**
	 * 37: a matched order's detail with its deal, and a condition order's detail. On a phone-sized
	 * screen: on Robolectric's default 470dp one the detail fields leave the deals list no height.
	 */
	@Config(qualifiers = "w360dp-h740dp")
	@Test
	public void orderDetail() throws Exception {
		put("fn", "STOCK_PUTORDER", "frontAccount", "00123451", "sec", "CHAO", "side", "B", "vol", "300", "price", "18.70");
		put("fn", "STOCK_PUTORDER_CONDITION", "frontAccount", "00123451", "sec", "ARUN", "side", "B", "vol", "100", "price", "34.00",
				"StopOper", "A", "StopSec1", "ARUN", "StopType1", "0", "StopValue1", "35.00", "StopCond1", "L", "StopSign1", ">=");
		PoemsMain main = loginToMain();
		tab(main, 3);
		waitFor("orders", () -> list().contains("CHAO"));
		clickRow("CHAO");
		waitFor("deals", () -> shown(R.id.lvOrderStatusDetail).contains("300"));
		assertTrue(screen(main).contains("18.70"));
		main.getSupportFragmentManager().popBackStackImmediate();
		waitFor("list", () -> list().contains("ARUN"));
		clickRow("ARUN");
		waitFor("condition", () -> screen(main).contains("35.00"));
	}

	// --- helpers: the app's screens as a user drives them, the stand-in's orders ---

	/** The SET price dialog's + and − step the typed price by the active symbol's tick (0.25 from 25 to 100). */
	static void stepPrice(String up, String back) {
		click(R.id.imgTradeShowPriceDialog);
		click(R.id.btnAddPrice);
		assertEquals(up, ((TextView) find(R.id.edTradePrice)).getText().toString());
		click(R.id.btnSubPrice);
		assertEquals(back, ((TextView) find(R.id.edTradePrice)).getText().toString());
		click(R.id.imgPriceClose);
	}

	/** The visible view with this id in the topmost window that has one (activity, dialog, popup). */
	static View find(int id) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown())
				return v;
		}
		throw new AssertionError("no visible view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
	}

	/** The texts of the visible view with this id, "" while there is none. */
	static String shown(int id) {
		try {
			return texts(find(id));
		} catch (AssertionError e) {
			return "";
		}
	}

	static void click(int id) {
		find(id).performClick();
		waitFor("idle", () -> true);
	}

	static void type(int id, String text) {
		((EditText) find(id)).setText(text);
	}

	/** Types volume, price and PIN on the order form and taps its send button. */
	static void send(int sendId, String vol, String price, String pin) {
		type(R.id.edTradeVol, vol);
		type(R.id.edTradePrice, price);
		type(R.id.edTradePassword, pin);
		click(sendId);
	}

	static void symbol(int id, String sym) {
		TextView ac = (TextView) find(id);
		ac.setText(sym);
		ac.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("idle", () -> true);
	}

	/** Taps the list row with this text in the topmost list with that id. */
	static void choose(int listId, String text) {
		ListView lv = (ListView) find(listId);
		for (int i = 0; i < lv.getCount(); i++)
			if (String.valueOf(lv.getItemAtPosition(i)).contains(text)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				waitFor("idle", () -> true);
				return;
			}
		throw new AssertionError("no row " + text);
	}

	static void account(int buttonId, String name) {
		click(buttonId);
		choose(R.id.lvAccount, name);
	}

	static String list() {
		return texts(find(R.id.lvOrderStatus));
	}

	/** The order-status row showing this text, or null. */
	static View row(String text) {
		ListView lv = (ListView) find(R.id.lvOrderStatus);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains(text))
				return lv.getChildAt(i);
		return null;
	}

	static void clickRow(String text) {
		ListView lv = (ListView) find(R.id.lvOrderStatus);
		View r = row(text);
		int i = lv.getPositionForView(r);
		lv.performItemClick(r, i, i);
		waitFor("idle", () -> true);
	}

	static EditText findEdit() {
		return findEditIn(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
	}

	static EditText findEditIn(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditIn(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	static void positive() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog", d != null && d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("idle", () -> true);
	}

	/** The stand-in's orders (server.state.orders; not public), each "no side symbol vol price status". */
	List<String> orders() {
		List<String> l = new ArrayList<>();
		for (Object o : (List<?>) field(state(), "orders"))
			l.add(field(o, "no") + " " + field(o, "side") + " " + field(o, "symbol") + " " + field(o, "vol") + " " + field(o, "priceText") + " " + field(o, "status"));
		return l;
	}

}
