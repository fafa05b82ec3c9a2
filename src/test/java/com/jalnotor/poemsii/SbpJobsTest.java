/*
 * Drives the SBP screens end to end under Robolectric: listing, pausing, resuming, deleting,
 * adding and editing plans, the ATS bank check, and online registration confirmed by OTP. The
 * static helpers click through the UI and then poll with waitFor until the server's replies have
 * updated the views. plans reads the plans the test server has stored over HTTP, so each UI step
 * can be checked against what the server kept. Tests needing other data edit the seeded server
 * state through field(state(), ...) before logging in. Results of started activities are handed
 * back with receiveResult, because Robolectric does not return them by itself.
 */
package com.jalnotor.poemsii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.activity.OTPRequest;
import com.jalnotor.poemsii.activity.SBPNewRegister;
import com.jalnotor.poemsii.activity.SBPSelectQuote;
import com.jalnotor.poemsii.activity.SBPterms;
import com.jalnotor.poemsii.model.SbpStockSelectionModel;
import com.jalnotor.poemsii.receiver.SMSListener;
import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SbpJobsTest extends AppTest {
	/** The stand-in's plans as its list call gives them: "day amount status stocks [-> pending]". */
	List<String> plans(String service, String field, String value) throws Exception {
		// POSTs one form field to the named SBP service on the test server and reads the Data
		// array of its JSON reply.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/zeus/sbp/api/SBP/" + service).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write((field + "=" + value).getBytes(StandardCharsets.UTF_8));
		}
		JSONArray data = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("Data");
		List<String> l = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject p = data.getJSONObject(i);
			// Each plan becomes day, amount, status code and Sec:Amt pairs; when isHasPending is Y
			// the pending list follows an arrow, e.g. 5 5000.00 A ARUN:3000,CHAO:2000 ->
			// ARUN:4000,CHAO:2000.
			l.add(p.getString("iTradingDay") + " " + p.getString("nmrInvestAmount") + " " + p.getString("sStatus") + " " + stocks(p.getString("sStockList_JSON"))
					+ (p.getString("isHasPending").equals("Y") ? " -> " + stocks(p.getString("sStockPendingList_JSON")) : ""));
		}
		return l;
	}

	/**
	 * Joins the stock objects into comma-separated Sec:Amt pairs with no leading or trailing
	 * comma, e.g. ARUN:3000,EKKA:2000.
	 */
	static String stocks(String json) throws Exception {
		StringBuilder sb = new StringBuilder();
		JSONArray a = new JSONArray(json);
		for (int i = 0; i < a.length(); i++)
			sb.append(i == 0 ? "" : ",").append(a.getJSONObject(i).getString("Sec")).append(':').append(a.getJSONObject(i).getString("Amt"));
		return sb.toString();
	}

	List<String> accountPlans() throws Exception {
		// The account the SBP home screen shows, as asserted in sbpHomeListsThePlans.
		return plans("GetSBPPlanByAccountService", "Account", "0012345-7");
	}

	/** From the main screen's menu entry to the plan list of the SBP account. */
	static PoemsMain openSbp() {
		PoemsMain main = loginToMain();
		// The wait ends once the plan container has at least one child, so the list is loaded
		// before any row lookup.
		main.onSBP(null);
		waitFor("plans", () -> ((ViewGroup) main.findViewById(R.id.loShowPlan)).getChildCount() > 0);
		return main;
	}

	/** Picks the row with the text in the latest bottom list popup. */
	static void pick(String text) {
		// Matching is by substring and stops at the first hit, so the text must single out one
		// row, e.g. Date 5 th rather than 5.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = p.getContentView().findViewById(R.id.lvSelectItem);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (String.valueOf(lv.getAdapter().getItem(i)).contains(text)) {
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no " + text + " in popup");
	}

	/** The plan row of the invest day, once listed. */
	static View row(Activity a, String day) {
		// Waits until the row exists, then looks it up again instead of keeping a view from inside
		// the wait.
		waitFor("plan on day " + day, () -> find(a, day) != null);
		return find(a, day);
	}

	static View find(Activity a, String day) {
		ViewGroup list = a.findViewById(R.id.loShowPlan);
		// Compares the whole date text, so day 5 does not match a row for 25; a missing container
		// counts as no row.
		for (int i = 0; list != null && i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.tvSbpPlanDate)).getText().toString().equals(day))
				return list.getChildAt(i);
		return null;
	}

	/** Confirms the action dialog; returns its message. */
	static String confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click, while the dialog is still showing.
		String msg = ((TextView) d.findViewById(R.id.tvMessage)).getText().toString();
		d.findViewById(R.id.tvFirst).performClick();
		return msg;
	}

	/** Waits for the add/edit screen and its invest dates (the packages) from the server. */
	static void planScreen(androidx.fragment.app.FragmentActivity a) {
		waitFor("plan screen", () -> {
			androidx.fragment.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("sbp_add_edit_plan");
			// The screen counts as ready only when the fragment has a view and its hMapiPID field
			// is set; checking the fragment alone would let the test act before the invest dates
			// arrive.
			return f != null && f.getView() != null && field(f, "hMapiPID") != null;
		});
	}

	/** Picks the stocks in SBPSelectQuote and hands its result back to the caller. */
	static void chooseStocks(Activity host, String... symbols) {
		host.findViewById(R.id.tvSBPAddEdit).performClick();
		SBPSelectQuote q = next(SBPSelectQuote.class);
		ListView lv = q.findViewById(R.id.lvSbpShowStocklist);
		waitFor("stock list", () -> lv.getAdapter().getCount() > 0);
		for (String s : symbols) {
			int i = 0;
			// The symbol must be in the list; an absent one makes the loop run past the adapter's
			// end.
			while (!((SbpStockSelectionModel) lv.getAdapter().getItem(i)).getSymbol().equals(s))
				i++;
			lv.performItemClick(null, i, i);
			// An always-true condition just lets queued work run between taps.
			waitFor("idle", () -> true);
		}
		q.findViewById(R.id.tvStockSelectionDone).performClick();
		assertTrue(q.isFinishing());
		// Feeds the picker's result code and intent to the host, as the system would on return.
		shadowOf(host).receiveResult(new Intent(host, SBPSelectQuote.class), shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
		waitFor("idle", () -> true);
	}

	/** Types the amounts into the plan's stock rows, in order. */
	static void amounts(Activity a, String... amounts) {
		ViewGroup list = a.findViewById(R.id.loSbpAddEditList);
		// Row i of the stock list gets amounts[i], in display order, so the amounts must match the
		// rows chosen.
		for (int i = 0; i < amounts.length; i++)
			((EditText) list.getChildAt(i).findViewById(R.id.edSbpStockSelectionAmount)).setText(amounts[i]);
	}

	/** Submit, then OK in the confirm popup; returns the popup's text. */
	static String submitAndConfirm(Activity a) {
		submit(a);
		// The popup text is read before OK is clicked.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String text = texts(p.getContentView());
		p.getContentView().findViewById(R.id.btnSBPNewEditOk).performClick();
		return text;
	}

	/** Taps Submit, as a user can only while it is enabled. */
	static void submit(Activity a) {
		// Asserting enabled first keeps the test from clicking a button a user could not.
		assertTrue("submit enabled", a.findViewById(R.id.tvSbpSubmitPlan).isEnabled());
		a.findViewById(R.id.tvSbpSubmitPlan).performClick();
	}

	static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The menu's SBP entry shows the plans of the customer's SBP account. */
	@Test
	public void sbpHomeListsThePlans() {
		PoemsMain main = openSbp();
		assertEquals("0012345-7", Resource.currentAccount.getAccount());
		// Day 20 holds an active 5,000.00 plan split ARUN 3,000.00 and EKKA 2,000.00; an active
		// plan offers Pause but not Resume.
		String row = texts(row(main, "20"));
		assertTrue(row, row.contains("Active") && row.contains("5,000.00") && row.contains("ARUN\n3,000.00\nEKKA\n2,000.00\n"));
		assertTrue(row, row.contains("Edit\nPause\nDelete\n") && !row.contains("Resume"));
		// On the home list the back header is hidden, and Register is gone for a customer who
		// already has an SBP account.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tvSbpHeaderBack).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tvSbpRegister).getVisibility());
	}

	/** Pause for chosen months, resume, delete; mail and phone go to the host's apps. */
	@Test
	public void pauseResumeAndDeleteAPlan() throws Exception {
		PoemsMain main = openSbp();
		row(main, "20").findViewById(R.id.loSbpPause).performClick();
		pick("6 Months");
		String msg = confirm();
		// The confirm message ends with the ten-character resume date and one more character; that
		// date is reused in the toast and row checks.
		String resume = msg.substring(msg.length() - 11, msg.length() - 1);
		waitFor("paused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your plan has been paused"));
		assertEquals("Your plan has been paused; next investment date " + resume, ShadowToast.getTextOfLatestToast());
		waitFor("listed again", () -> find(main, "20") != null && texts(find(main, "20")).contains(resume));
		assertTrue(texts(row(main, "20")).contains(resume + "\n5,000.00"));
		assertEquals("[20 5000.00 I ARUN:3000,EKKA:2000]", accountPlans().toString());
		row(main, "20").findViewById(R.id.loSbpResume).performClick();
		assertEquals(main.getString(R.string.sbp_resume_msg), confirm());
		waitFor("resumed", () -> "Your plan has been resumed".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("listed again", () -> find(main, "20") != null && texts(find(main, "20")).contains("Active"));
		assertEquals("[20 5000.00 A ARUN:3000,EKKA:2000]", accountPlans().toString());
		row(main, "20").findViewById(R.id.loSbpDelete).performClick();
		confirm();
		waitFor("deleted", () -> "Your plan has been deleted".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(find(main, "20"));
		assertEquals("[]", accountPlans().toString());
		// Contact: an e-mail to the desk, and a call once the phone permission is granted.
		main.findViewById(R.id.loSbpContactEmail).performClick();
		assertEquals("SBP Invest Plan", nextIntent().getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
		main.findViewById(R.id.loSbpContactPhone).performClick();
		assertEquals(Intent.ACTION_CALL, nextIntent().getAction());
	}

	/**
	 * A plan added (after an amount the code refuses) shows the SBP portfolio; an
	 * edit on the same day is a request the customer can cancel; a new day replaces the plan.
	 */
	@Test
	public void addAndEditPlans() throws Exception {
		PoemsMain main = openSbp();
		main.findViewById(R.id.tvAddNewPlan).performClick();
		waitFor("dates", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		pick("Date 5 th");
		planScreen(main);
		chooseStocks(main, "ARUN", "CHAO");
		amounts(main, "3000", "2500");
		submit(main);
		// CHAO at 2500 breaks the multiple-of-1000 rule, so no plan is sent and the toast names
		// the offending symbol.
		assertEquals("CHAO,\nInvestment value must be in multiple of 1000", ShadowToast.getTextOfLatestToast());
		amounts(main, "3000", "2000");
		String confirm = submitAndConfirm(main);
		// The popup lists each stock and amount, the stock count 2, the action New Plan and the
		// 5,000.00 total.
		assertTrue(confirm, confirm.startsWith("ARUN\n3,000.00\nCHAO\n2,000.00\n2\nNew Plan\n") && confirm.contains("5,000.00"));
		// After adding, the screen shows the SBP portfolio; the 21,500.00 total marks it as
		// loaded.
		waitFor("portfolio", () -> screen(main).contains("21,500.00"));
		assertEquals("Your plan has been added", ShadowToast.getTextOfLatestToast());
		assertEquals("[20 5000.00 A ARUN:3000,EKKA:2000, 5 5000.00 A ARUN:3000,CHAO:2000]", accountPlans().toString());
		// The SBP account's positions, totals and pie chart.
		assertTrue(screen(main).contains("ARUN\n620\n9.87%\n31.40\n34.50\n200\n6,900\n"));
		// The first and last totals differ by 1,120.00, and 1,120 / 20,380 rounds to 5.50%.
		assertTrue(screen(main).contains("20,380.00\n+1,120.00 (+5.50%)\n21,500.00\n"));
		StringBuilder pie = new StringBuilder();
		// Slices are read as label and whole value; ARUN 6,900 and EKKA 14,600 add up to the
		// 21,500.00 total.
		for (com.github.mikephil.charting.data.PieEntry e : ((com.github.mikephil.charting.charts.PieChart) main.findViewById(R.id.pieSbpPort)).getData().getDataSet().getValues())
			pie.append(e.getLabel()).append(' ').append((int) e.getY()).append(' ');
		assertEquals("ARUN 6900 EKKA 14600 ", pie.toString());
		// Lets pending UI work finish before going back to the plan list.
		settle();
		// Edit on the same day: a pending request, then cancelled.
		main.findViewById(R.id.tvSbpHeaderBack).performClick();
		row(main, "5").findViewById(R.id.loSbpEdit).performClick();
		planScreen(main);
		amounts(main, "4000", "2000");
		// An edit on the plan's own day goes out as a change request: the server keeps the old
		// stocks and records the new ones as pending.
		assertTrue(submitAndConfirm(main).contains("Edit Plan"));
		waitFor("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your change has been requested"));
		assertEquals("[20 5000.00 A ARUN:3000,EKKA:2000, 5 5000.00 A ARUN:3000,CHAO:2000 -> ARUN:4000,CHAO:2000]", accountPlans().toString());
		settle();
		main.findViewById(R.id.tvSbpHeaderBack).performClick();
		String row = texts(row(main, "5"));
		// The row shows the pending amounts, the Pending state and a Cancel Request action.
		assertTrue(row, row.contains("ARUN\n4,000.00\nCHAO\n2,000.00\nPending\n") && row.contains("Cancel Request\n10.08\n6,000.00"));
		row(main, "5").findViewById(R.id.loSbpCancelRequest).performClick();
		confirm();
		waitFor("cancelled", () -> "Your request has been cancelled".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[20 5000.00 A ARUN:3000,EKKA:2000, 5 5000.00 A ARUN:3000,CHAO:2000]", accountPlans().toString());
		// Edit with another day: the plan is deleted and added again on that day.
		row(main, "20").findViewById(R.id.loSbpEdit).performClick();
		planScreen(main);
		main.findViewById(R.id.loSbpInvestDate).performClick();
		// Because pick matches substrings, 28 selects the first row containing it.
		pick("28");
		submitAndConfirm(main);
		waitFor("saved", () -> "Your plan has been added".equals(ShadowToast.getTextOfLatestToast()));
		// Day 20 is gone and day 28 carries its stocks, so the list holds days 5 and 28.
		assertEquals("[5 5000.00 A ARUN:3000,CHAO:2000, 28 5000.00 A ARUN:3000,EKKA:2000]", accountPlans().toString());
	}

	/** The ATS check: without a bank account on ATS no plan is added; More Info opens the ATS form. */
	@Test
	public void addPlanNeedsAnAtsBank() {
		((com.google.gson.JsonObject) field(state(), "seed")).add("banks", new com.google.gson.JsonArray());
		PoemsMain main = openSbp();
		main.findViewById(R.id.tvAddNewPlan).performClick();
		waitFor("ATS alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Need bank account with ATS".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens the ATS form, a PDF from the server with type application/pdf.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("idle", () -> true);
		Intent pdf = nextIntent();
		assertEquals(server.base() + "/content/OpenATS.pdf", pdf.getData().toString());
		assertEquals("application/pdf", pdf.getType());
	}

	/**
	 * A customer without an SBP account opens one online (terms accepted), sets up
	 * the first plan and confirms it by OTP: a wrong code typed is refused, the SMS fills in the right one.
	 */
	@Test
	public void onlineRegistrationWithOtp() throws Exception {
		// An empty custGrp on this account makes the SBP screen offer Register instead of the plan
		// list.
		ReflectionHelpers.setField(((java.util.Map<?, ?>) field(state(), "accounts")).get("00123457"), "custGrp", "");
		PoemsMain main = loginToMain();
		main.onSBP(null);
		waitFor("register", () -> main.findViewById(R.id.tvSbpRegister) != null && main.findViewById(R.id.tvSbpRegister).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.tvSbpRegister).performClick();
		SBPNewRegister reg = next(SBPNewRegister.class);
		waitFor("open account", () -> reg.findViewById(R.id.loSbpOpenBottom).getVisibility() == View.VISIBLE);
		reg.findViewById(R.id.tvsbpOpen).performClick();
		waitFor("confirm", () -> reg.findViewById(R.id.tvSBPConfrimBank) != null);
		// The confirm screen shows the customer code, the bank account and the e-mail from the
		// seeded data.
		assertTrue(screen(reg), screen(reg).contains("0012345\nDMB 111-2-22333-4\ndemo@example.com\n"));
		reg.findViewById(R.id.tvSbpConfirm).performClick();
		// Confirm is refused until both terms pages are accepted.
		assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());
		// Each terms page is opened and accepted, and its result is handed back to the register
		// screen.
		for (int id : new int[]{R.id.lo_sbp_confirm_open_term1, R.id.lo_sbp_confirm_open_term2}) {
			reg.findViewById(id).performClick();
			SBPterms terms = next(SBPterms.class);
			terms.findViewById(R.id.tvSbpTermAccept).performClick();
			shadowOf(reg).receiveResult(new Intent(reg, SBPterms.class), shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
		}
		reg.findViewById(R.id.tvSbpConfirm).performClick();
		planScreen(reg);
		reg.findViewById(R.id.loSbpInvestDate).performClick();
		pick("Date 5 th");
		chooseStocks(reg, "EKKA");
		amounts(reg, "2000");
		// For a new registration Submit starts OTPRequest instead of the confirm popup.
		submit(reg);
		OTPRequest otp = next(OTPRequest.class);
		waitFor("otp sent", () -> !((TextView) otp.findViewById(R.id.tvOtpRefNo)).getText().toString().isEmpty());
		// Only the last four digits of the phone number are shown.
		assertEquals("xxx-xxx-5678", ((TextView) otp.findViewById(R.id.tvOtpPhoneNumber)).getText().toString());
		((EditText) otp.findViewById(R.id.edOTP)).setText("111111");
		waitFor("refused", () -> otp.findViewById(R.id.tvOtpInvalid).getVisibility() == View.VISIBLE);
		assertEquals("Invalid OTP, please try again", ((TextView) otp.findViewById(R.id.tvOtpInvalid)).getText().toString());
		assertEquals("", ((EditText) otp.findViewById(R.id.edOTP)).getText().toString());
		// The broadcast imitates a retrieved SMS; its code is filled into the field and the screen
		// finishes once it validates.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SMSListener.SMS_RETRIEVED_ACTION)
				.putExtra(SMSListener.EXTRA_SMS_MESSAGE, "Your SBP OTP is 123456"));
		waitFor("validated", otp::isFinishing);
		assertEquals("123456", ((EditText) otp.findViewById(R.id.edOTP)).getText().toString());
		shadowOf(reg).receiveResult(new Intent(reg, OTPRequest.class), shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
		// The new plan shows as Opening on screen and has status W on the server, listed by user
		// ID through the _Before service rather than by account.
		waitFor("plan listed", () -> screen(reg).contains("Opening"));
		assertTrue(screen(reg), screen(reg).contains("5\nOpening\n") && screen(reg).contains("EKKA\n2,000.00\n"));
		assertEquals("[5 2000.00 W EKKA:2000]", plans("GetSBPPlanByAccountService_Before", "UserID", USER).toString());
	}
}
