/*
 * Walks the money management forms as a user would and checks the outcome both on the server and
 * in each form's history list. Views are found by their text across every open window, screen,
 * dialogs and popups alike, by walking WindowManagerGlobal's root views from the newest. Results
 * are read from the server's state() by reflection: cash per account number and units per
 * position. openMenu() must run first in each test, because it logs in and sets main, which every
 * helper uses. Each send waits for the "has been received" toast and then resets toasts, so the
 * next send waits for a reply of its own.
 */
package com.jalnotor.poemsii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.resource.Resource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Money management (jobs 43-48), from the menu tab's Money Management entry. */
public class MoneyJobsTest extends AppTest {
	/**
	 * Set by openMenu() and replaced after the activity is recreated.
	 */
	PoemsMain main;

	@Test
	public void menuOpensFormsForTheChosenCustomerCode() {
		openMenu();
		String menu = screen(main);
		// The first menu level lists the forms, but not the entries that Deduction Request expands
		// into.
		assertTrue(menu, menu.contains("Deposit (Bill Payment)") && menu.contains("Security Transfer Request"));
		assertFalse(menu.contains("Settlement of Stock Transaction"));
		tap("Deduction Request");
		assertTrue(screen(main).contains("Settlement of Stock Transaction"));
		open("Withdrawal Request", "money_management_withdraw");
		assertTrue(screen(main).contains("Withdrawal Request\nHistory"));
		main.findViewById(R.id.loBtnMMCustCode).performClick();
		// Picks the customer code from the popup list; the form's label must then show it.
		pick(R.id.lvCustcode, "0012345");
		assertEquals("0012345", ((TextView) main.findViewById(R.id.tvMMCustCode)).getText().toString());
		tap("Back");
		// Back returns to the menu, which must show its entries again.
		waitFor("menu again", () -> fragment("Money Management Menu") != null && find("Transfer Request") != null);
		// Turned on a form inside Money Management, the screen is built anew from its tab.
		tap("Deduction Request");
		open("Deduction for IPO", "money_management_deduction_ipo");
		// Recreation builds a new activity instance, so main is read again from the controller.
		lastController.recreate();
		main = (PoemsMain) lastController.get();
		// Recreated, the screen starts over at the tab's own menu, not at the form.
		waitFor("tab's menu", () -> fragment("menu") != null && find("Money Management") != null);
	}

	@Test
	public void kycWaitingBlocksMoneyManagement() {
		// Changing the seed before openMenu() logs in makes the app read KYC status "W".
		com.google.gson.JsonObject seed = ReflectionHelpers.getField(state(), "seed");
		seed.getAsJsonObject("kyc").addProperty("Status", "W");
		openMenu();
		// With that status, Money Management shows a dialog asking for a KYC update and opens
		// nothing.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please update your KYC information"));
		assertNull(fragment("Money Management Menu"));
	}

	@Test
	public void withdrawTwiceShowsBothInHistory() {
		openMenu();
		open("Withdrawal Request", "money_management_withdraw");
		waitFor("banks", () -> screen(main).contains("111-2-22333-4(Main Bank)"));
		main.findViewById(R.id.btnRemark).performClick();
		// The remark button opens a dialog whose web view loads the remark page from the
		// configured host.
		assertTrue(shadowOf((android.webkit.WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wb_urgent_popup))
				.getLastLoadedUrl().endsWith("/WithdrawRemark/WithdrawRemark.html"));
		ShadowDialog.getLatestDialog().dismiss();
		type(R.id.edWithdrawAmount, "1000");
		// An amount without a PIN is refused with a toast and sends nothing.
		main.findViewById(R.id.loBtnTradingSend).performClick();
		assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast());
		withdraw("1000");
		main.findViewById(R.id.loBtnWithdrawBank).performClick();
		// The second withdrawal goes to the second bank account on the list.
		pick(R.id.lvCurrency, "SMB 555-6-66777-8");
		withdraw("2500");
		// Account 00123451 starts with 500000 cash; 1000 + 2500 gives 496500.
		assertEquals(500000 - 3500, cash("00123451"), 0.001);
		String h = history(R.id.lvWithdrawHistory, 2);
		// (?s) lets "." cross line breaks; the history shows the newest request first, so 2,500
		// comes before 1,000.
		assertTrue(h, h.matches("(?s)Cash\nSample Bank 5556667778\n.*2,500.00.*Cash\nDemo Bank 1112223334\n.*1,000.00.*"));
	}

	@Test
	public void transferTwiceBetweenAccounts() {
		openMenu();
		open("Transfer Request", "money_management_transfer");
		waitFor("accounts", () -> !((TextView) main.findViewById(R.id.tvTransferToAccount)).getText().toString().isEmpty());
		main.findViewById(R.id.loBtnTranferFromAccount).performClick();
		pick(R.id.lvAccount, "Cash");
		main.findViewById(R.id.loBtnTranferToAccount).performClick();
		pick(R.id.lvAccount, "Credit Balance");
		transfer("2000");
		transfer("3000");
		// Cash loses 2000 + 3000, and the credit balance account 00123456 gains the same 5000 on
		// its 250000.
		assertEquals(500000 - 5000, cash("00123451"), 0.001);
		assertEquals(250000 + 5000, cash("00123456"), 0.001);
		String h = history(R.id.lvTransferHistory, 2);
		assertTrue(h, h.contains("3,000.00") && h.contains("2,000.00"));
	}

	@Test
	public void securityTransferMovesShares() {
		openMenu();
		open("Security Transfer Request", "money_management_security_transfer");
		// A customer code picked over the form leaves the form, which lists every code's accounts.
		main.findViewById(R.id.loBtnMMCustCode).performClick();
		pick(R.id.lvCustcode, "0012345");
		// Row 0 reads symbol, "02", then 2,000 twice, before any transfer.
		assertTrue(rows(R.id.lvStockTransfer, 1).startsWith("ARUN\n02\n2,000\n2,000\n"));
		main.findViewById(R.id.loBtnStockTranferToAccount).performClick();
		pick(R.id.lvAccount, "0012345 : Credit Balance");
		ListView stocks = main.findViewById(R.id.lvStockTransfer);
		// A null row view is passed; only the position picks the stock.
		stocks.performItemClick(null, 0, 0);
		// The units dialog is the newest window, so popup() finds its fields; the account label
		// check makes sure the pick has landed.
		waitFor("units dialog", () -> find("0012345 : Credit Balance") != null && popup(R.id.edDlgSecurityTransfer) != null);
		((EditText) popup(R.id.edDlgSecurityTransfer)).setText("500");
		((EditText) popup(R.id.edDlgSecurityTransferPin)).setText("1234");
		popup(R.id.btnDlgSecurityTransferConfirm).performClick();
		waitFor("reply", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("has been received"));
		// 500 of the 2000 ARUN units move, leaving 1500 in the cash account and 500 in credit
		// balance.
		assertEquals(1500, units("00123451", "ARUN"));
		assertEquals(500, units("00123456", "ARUN"));
		// After the reply the list reloads and row 0 shows 1,500.
		waitFor("list reloaded", () -> rows(R.id.lvStockTransfer, 1).startsWith("ARUN\n02\n1,500\n1,500\n"));
		String h = history(R.id.lvSecurityTransferHistory, 1);
		assertTrue(h, h.contains("ARUN") && h.contains("Credit Balance"));
	}

	@Test
	public void twoDeductionTypesShowInHistory() {
		openMenu();
		tap("Deduction Request");
		open("Settlement of Stock Transaction", "money_management_deduction_settle");
		main.findViewById(R.id.loBtnDdAccount).performClick();
		pick(R.id.lvAccount, "Cash");
		type(R.id.edSettleAmount, "1200");
		type(R.id.edTradingPassword, "1234");
		main.findViewById(R.id.edSettleDueDate).performClick();
		// Accepts the date picker's preset date; idling runs its callback before sending.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		send();
		tap("Back");
		tap("Deduction Request");
		open("Others", "money_management_deduction_other");
		main.findViewById(R.id.loBtnDdAccount).performClick();
		pick(R.id.lvAccount, "Cash");
		type(R.id.edOtherSpecify, "Custody fee");
		type(R.id.edOtherAmount, "300");
		type(R.id.edTradingPassword, "1234");
		send();
		// Both deductions come off the same cash account: 1200 + 300 = 1500.
		assertEquals(500000 - 1500, cash("00123451"), 0.001);
		String h = history(R.id.lvDeductionHistory, 2);
		assertTrue(h, h.contains("1,200.00") && h.contains("Custody fee") && h.contains("300.00"));
	}

	/**
	 * The count is changed last, while its field still has the focus, and Send is tapped. On a
	 * phone-sized screen: on the default one the PIN field has no height and cannot take the focus.
	 */
	@Config(qualifiers = "w360dp-h740dp")
	@Test
	public void withdrawalFeeFollowsTheLastCount() {
		openMenu();
		tap("Deduction Request");
		open("Stock Certificate Withdrawal Fee", "money_management_deduction_withdraw");
		main.findViewById(R.id.loBtnDdAccount).performClick();
		pick(R.id.lvAccount, "Cash");
		// Each field takes the focus before typing, so the count changes the way a user's typing
		// would.
		main.findViewById(R.id.edWithdrawfeeNumOfTransaction).requestFocus();
		type(R.id.edWithdrawfeeNumOfTransaction, "2");
		main.findViewById(R.id.edTradingPassword).requestFocus();
		type(R.id.edTradingPassword, "1234");
		main.findViewById(R.id.edWithdrawfeeNumOfTransaction).requestFocus();
		type(R.id.edWithdrawfeeNumOfTransaction, "3");
		send();
		// Only 300 is deducted, which matches the last count of 3, not the first count of 2.
		assertEquals(500000 - 300, cash("00123451"), 0.001);
	}

	@Test
	@Config(shadows = PortfolioJobsTest.PostingWebView.class)
	public void billPaymentPageAndDepositHistory() {
		openMenu();
		open("Deposit (Bill Payment)", "bill_payment");
		main.findViewById(R.id.loBtnMMCustCode).performClick();
		pick(R.id.lvCustcode, "0012345");
		android.webkit.WebView page = main.findViewById(R.id.wvBillPayment);
		// The shadow web view keeps the URL and body of the page's POST; the body carries the
		// login name first and the app source last.
		assertEquals(server.base() + "/web/bill-payment", PortfolioJobsTest.PostingWebView.url);
		String body = PortfolioJobsTest.PostingWebView.body;
		assertTrue(body, body.startsWith("LoginName=demo&") && body.endsWith("&AppSource=G"));
		// Storage permission is granted first, so the save event below writes a file.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The page talks to the app through the JavaScript interface registered as "iOS"; the test
		// calls its sendToNative directly with a null first argument.
		Object js = shadowOf(page).getJavascriptInterface("iOS");
		String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
		ReflectionHelpers.callInstanceMethod(js, "sendToNative", ReflectionHelpers.ClassParameter.from(Object.class, null),
				ReflectionHelpers.ClassParameter.from(String.class, "{\"respones\":{\"success\":\"true\",\"eventAction\":\"2\",\"imageData\":\"" + png + "\"}}"));
		assertEquals("Payment saved.", ShadowToast.getTextOfLatestToast());
		java.io.File[] saved = new java.io.File(main.getExternalFilesDir(null), "POEMS").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		ReflectionHelpers.callInstanceMethod(js, "sendToNative", ReflectionHelpers.ClassParameter.from(Object.class, null),
				ReflectionHelpers.ClassParameter.from(String.class, "{\"respones\":{\"success\":\"true\",\"eventAction\":\"3\",\"urlPDF\":\"" + server.base() + "/content/slip.pdf\"}}"));
		android.content.Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(server.base() + "/content/slip.pdf?key=val", view.getDataString());
		String h = history(R.id.lvDepositHistory, 2);
		// The deposit history lists both of the server's deposits.
		assertTrue(h, h.contains("50,000.00") && h.contains("120,000.00"));
	}

	// --- helpers: what a user does, and the stand-in's figures ---

	/** Logs in, opens the menu tab and taps its Money Management entry. */
	void openMenu() {
		main = loginToMain();
		// Waits for the KYC status to arrive, so that the Money Management entry checks the
		// fetched status.
		waitFor("KYC status", () -> Resource.kycModel != null);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		tap("Money Management");
	}

	/** Taps the menu entry and waits for its form. */
	void open(String entry, String formTag) {
		tap(entry);
		// The form counts as open only once it is resumed, not merely added.
		waitFor(formTag, () -> fragment(formTag) != null && fragment(formTag).isResumed());
	}

	Fragment fragment(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Clicks the visible text view showing this text (in the screen or an open popup). */
	void tap(String text) {
		waitFor("'" + text + "' on screen", () -> find(text) != null);
		// Idling after the click runs the work the click posts, such as a fragment switch.
		find(text).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	TextView find(String text) {
		// mViews holds the root view of every window in the order they were added; scanning from
		// the end finds the text in the topmost window first, so a popup wins over the screen
		// below it.
		List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (int i = roots.size() - 1; i >= 0; i--) {
			TextView t = findText(roots.get(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	/** Picks the row showing this text in the list of the open popup. */
	void pick(int listId, String text) {
		// A one-element array lets the polling lambda hand back the list it found.
		ListView[] found = new ListView[1];
		waitFor("the popup list", () -> {
			List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
			for (int i = roots.size() - 1; i >= 0 && found[0] == null; i--)
				found[0] = roots.get(i).findViewById(listId);
			return found[0] != null;
		});
		ListView lv = found[0];
		// Matches on String.valueOf of the adapter's item, not on the row's drawn text; if no item
		// matches, the test fails.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (String.valueOf(lv.getAdapter().getItem(i)).equals(text)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		fail("no row " + text);
	}

	/** Sends the withdrawal with a PIN and confirms it. */
	void withdraw(String amount) {
		type(R.id.edWithdrawAmount, amount);
		type(R.id.edTradingPassword, "1234");
		main.findViewById(R.id.loBtnTradingSend).performClick();
		// Confirms the confirmation dialog that the send opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForReply();
	}

	void transfer(String amount) {
		type(R.id.edTransAmount, amount);
		type(R.id.edTradingPassword, "1234");
		send();
	}

	void send() {
		main.findViewById(R.id.loBtnTradingSend).performClick();
		waitForReply();
	}

	void waitForReply() {
		waitFor("reply", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("has been received"));
		// Resetting toasts stops the next wait from seeing this reply's toast.
		ShadowToast.reset();
	}

	/** Opens the form's history and returns the texts of its rows once it has this many. */
	String history(int listId, int rows) {
		main.findViewById(R.id.btnMMHistory).performClick();
		// The list exists only once the history screen is showing.
		waitFor("history", () -> main.findViewById(listId) != null);
		return rows(listId, rows);
	}

	/** The texts of a list's rows, once it has this many. */
	String rows(int listId, int rows) {
		// Waits for at least this many rows, then returns every row, each followed by "--\n"; two
		// rows give "row0--\nrow1--\n".
		waitFor("list rows", () -> ((ListView) main.findViewById(listId)).getCount() >= rows);
		ListView lv = main.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++)
			sb.append(row(lv, i)).append("--\n");
		return sb.toString();
	}

	View popup(int id) {
		List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		// The last root is the newest window, such as the units dialog.
		return roots.get(roots.size() - 1).findViewById(id);
	}

	void type(int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	double cash(String front) {
		java.util.Map<String, Object> accounts = ReflectionHelpers.getField(state(), "accounts");
		// accounts is keyed by account number, e.g. "00123451", and each value holds its cash as a
		// double.
		return ReflectionHelpers.getField(accounts.get(front), "cash");
	}

	long units(String front, String symbol) {
		java.util.Map<String, Object> accounts = ReflectionHelpers.getField(state(), "accounts");
		java.util.Map<String, Object> positions = ReflectionHelpers.getField(accounts.get(front), "positions");
		// Positions are keyed as symbol, a false flag and LONG joined by "|"; a missing position
		// counts as 0 units.
		Object p = positions.get(symbol + "|false|LONG");
		return p == null ? 0 : ReflectionHelpers.<Long>getField(p, "qty");
	}
}
