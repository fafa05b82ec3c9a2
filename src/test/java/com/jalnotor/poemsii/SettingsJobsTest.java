/*
 * Exercises the settings screen and pages reached from the main menu: the NVDR, save-PIN,
 * confirm-order and keep-screen-on toggles and their effect on trading, the default start page,
 * reloading symbol lists, fingerprint registration, server-driven profile web pages with their
 * permission checks, and launching partner apps. settings logs in and opens the settings screen;
 * answer clicks a dialog button and lets queued work run. Choices are kept across logins, so a
 * second loginToMain shows them taking effect on the next start.
 */
package com.jalnotor.poemsii;

import static com.jalnotor.poemsii.PortfolioJobsTest.clickRow;
import static com.jalnotor.poemsii.PortfolioJobsTest.seen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnotor.poemsii.fragment.Setting.SettingMenu;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Settings, default page, symbol reload, fingerprint, profile pages, partner apps. */
public class SettingsJobsTest extends AppTest {
	final Application app = RuntimeEnvironment.getApplication();

	static PoemsMain settings() {
		PoemsMain main = loginToMain();
		main.onSetting(null);
		settle();
		return main;
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	/** 59: NVDR after its disclaimer, save PIN, confirm order, keep screen on, and what they change. */
	@Test
	public void settingsTogglesAndTheirEffect() {
		PoemsMain main = settings();
		ToggleButton nvdr = main.findViewById(R.id.tgNVDR);
		touch(nvdr);
		// NVDR asks through a disclaimer: declining leaves the toggle off, accepting turns it on
		// and stores -R as the symbol suffix.
		assertTrue(alertMessage().contains("no voting rights"));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(nvdr.isChecked());
		touch(nvdr);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(nvdr.isChecked());
		assertEquals("-R", SpUtil.getNVDR(main));
		// off, then on again with a finger tap (down, up): one disclaimer, the toggle waits for it
		touch(nvdr);
		// Turning it off clears the stored suffix to empty.
		assertEquals("", SpUtil.getNVDR(main));
		int shown = ShadowDialog.getShownDialogs().size();
		// A real down-up pair on one tap must open exactly one disclaimer, and the toggle stays
		// off until it is accepted.
		long t = SystemClock.uptimeMillis();
		nvdr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		nvdr.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertFalse(nvdr.isChecked());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(nvdr.isChecked());
		assertEquals("-R", SpUtil.getNVDR(main));
		main.findViewById(R.id.tgSaveTradingPass).performClick();
		main.findViewById(R.id.tgAlwaysOn).performClick();
		// Keep-screen-on sets FLAG_KEEP_SCREEN_ON on the window at once.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		tab(main, 1);
		TextView symbol = main.findViewById(R.id.acTradeSymbol);
		symbol.setText("ARUN");
		// The search action loads the symbol into the trade ticket.
		symbol.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		((EditText) main.findViewById(R.id.edTradeVol)).setText("100");
		((EditText) main.findViewById(R.id.edTradePrice)).setText("34.50");
		((EditText) main.findViewById(R.id.edTradePassword)).setText("1234");
		main.findViewById(R.id.tvTradeSend).performClick();
		settle();
		// With NVDR on the order is for ARUN-R; after it goes out, save-PIN keeps the password in
		// its field.
		assertTrue(alertMessage(), alertMessage().contains("Symbol: ARUN-R"));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor("order", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Order No."));
		assertEquals("1234", ((EditText) main.findViewById(R.id.edTradePassword)).getText().toString());

		main.onSetting(null);
		settle();
		// With confirmation off the next order goes out on Send; no password is typed because the
		// saved one is still filled in.
		main.findViewById(R.id.tgConfirmOrderSubmit).performClick();
		tab(main, 1);
		((EditText) main.findViewById(R.id.edTradeVol)).setText("100");
		((EditText) main.findViewById(R.id.edTradePrice)).setText("34.50");
		main.findViewById(R.id.tvTradeSend).performClick();
		settle();
		// no confirmation asked: the order goes out on Send
		waitFor("second order", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Order No. 100005"));
		// Order status names the NVDR orders by their NVDR instrument, and the tab stays open.
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		waitFor("NVDR orders", () -> main.findViewById(R.id.lvOrderStatus) != null && texts(main.findViewById(R.id.lvOrderStatus)).contains("ARUN-R"));
		settle();
		assertFalse(main.isFinishing());

		PoemsMain next = loginToMain();
		// A fresh main screen has the screen-on flag again, so the setting outlives the session.
		assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	/** 60: the page chosen opens on the next start. */
	@Test
	public void defaultStartPage() {
		PoemsMain main = settings();
		// HOME is shown until another page is chosen; choosing NEWS shows News.
		assertEquals("HOME", ((TextView) main.findViewById(R.id.tvDefaultPage)).getText().toString());
		main.findViewById(R.id.loDefaultPage).performClick();
		settle();
		clickRow(main.findViewById(R.id.lvPoemsPage), "NEWS");
		assertEquals("News", ((TextView) main.findViewById(R.id.tvDefaultPage)).getText().toString());
		PoemsMain next = loginToMain();
		settle();
		// The next login opens on the News fragment with its content loaded.
		assertNotNull(next.getSupportFragmentManager().findFragmentByTag("News"));
		assertTrue(seen(next).contains("EKKA"));
	}

	/** 61: a lost symbol list comes back from the equity and derivatives lists. */
	@Test
	public void reloadSymbolList() {
		PoemsMain main = settings();
		// Both lookups are emptied so the reload must refill equity and derivatives names.
		Resource.hQuoteInfoModel.clear();
		Resource.vAllQuoteNameTFEX.clear();
		main.findViewById(R.id.tvSymbolReload).performClick();
		assertTrue(alertMessage().contains("reload list of symbols"));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor("symbols", () -> Resource.hQuoteInfoModel.containsKey("ARUN") && Resource.vAllQuoteNameTFEX.contains("S50H26"));
	}

	/** 62: an empty password is refused; the right one registers the device's key. */
	@Test
	public void registerFingerprint() throws Exception {
		// Hardware present and one enrolled finger let the toggle open the sign-in dialog.
		ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
		fp.setIsHardwareDetected(true);
		fp.setDefaultFingerprints(1);
		PoemsMain main = settings();
		main.findViewById(R.id.tgFingerPrint).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("Sign in with your fingerprint as demo."));
		// Accept with the password field empty is refused and leaves the toggle off.
		d.findViewById(R.id.btnAccept).performClick();
		waitFor("refusal", () -> "Invalid user ID or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SettingMenu.tgFingerPrint.isChecked());
		((EditText) d.findViewById(R.id.etPassword)).setText(PASSWORD);
		d.findViewById(R.id.btnAccept).performClick();
		waitFor("registered", () -> SettingMenu.tgFingerPrint.isChecked());
		assertFalse(d.isShowing());
		Object users = field(state(), "users");
		// The token the app saved must equal the touch key the server stored for the first user.
		assertEquals(field(((java.util.List<?>) users).get(0), "touchKey"), SpUtil.getFingerPrintTokenID(main));
	}

	/** 63: the menu from the server; a "Forgot" page by GET, the others by POST with the session. */
	@Test
	@Config(shadows = PortfolioJobsTest.PostingWebView.class)
	public void profilePages() {
		PoemsMain main = loginToMain();
		// The profile menu the main screen asks for after login has come.
		waitFor("profile menu", () -> Resource.profileManMenuAdapter != null);
		main.onAcctManagment(null);
		settle();
		ListView menu = main.findViewById(R.id.lvAccountManagmentList);
		// Menu entries appear in the order the server sends them.
		assertTrue(seen(menu).contains("Change Password\nChange PIN\nForgot PIN\nKYC & Suitability Test"));
		clickRow(menu, "Forgot PIN");
		WebView wv = main.findViewById(R.id.wvProfileWebviewBody);
		// Forgot PIN loads its URL by GET, without session data.
		assertEquals(server.base() + "/web/profile/ForgotPIN", shadowOf(wv).getLastLoadedUrl());
		// A page asks for camera and microphone: the menu link's own host gets the camera, another host nothing.
		Asked other = new Asked("https://elsewhere.example/"), own = new Asked(server.base() + "/");
		shadowOf(wv).getWebChromeClient().onPermissionRequest(other);
		shadowOf(wv).getWebChromeClient().onPermissionRequest(own);
		// The other host is denied outright; the menu's own host gets only the video resource of
		// the two asked for.
		assertTrue(other.denied && other.granted == null);
		assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, own.granted);
		main.onAcctManagment(null);
		settle();
		clickRow(main.findViewById(R.id.lvAccountManagmentList), "Change PIN");
		// Change PIN goes through the PostingWebView shadow, which records URL and body; the body
		// carries customer code, user ID and the session ticket as Token.
		assertEquals(server.base() + "/web/profile/ChangePIN", PortfolioJobsTest.PostingWebView.url);
		String body = PortfolioJobsTest.PostingWebView.body;
		assertTrue(body, body.startsWith("CustCodelist=0012345&") && body.contains("&UserId=demo&")
				&& body.contains("&Token=" + Resource.userModel.getTicket() + "&"));
	}

	/** A page's request for camera and microphone, as the WebView hands it on. */
	static class Asked extends PermissionRequest {
		final Uri origin;
		/**
		 * granted and denied record the chrome client's answer for the assertions.
		 */
		String[] granted;
		boolean denied;

		Asked(String origin) { this.origin = Uri.parse(origin); }
		@Override public Uri getOrigin() { return origin; }
		/**
		 * Each request asks for both camera and microphone.
		 */
		@Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
		@Override public void grant(String[] resources) { granted = resources; }
		@Override public void deny() { denied = true; }
	}

	/** 64: pre-login, then the partner's scheme; without the partner app, its store page. */
	@Test
	public void partnerApps() {
		PoemsMain main = loginToMain();
		main.onStockPick(null);
		// The stock-pick scheme is ready once it carries the user name in its JSON, and the app
		// then starts it as the next activity.
		waitFor("partner", () -> Resource.sStockPickScheme.contains("\"BrokerUsername\":\"demo\""));
		assertEquals(Resource.sStockPickScheme, shadowOf(app).getNextStartedActivity().getDataString());
		main.onFSM(null);
		// The fund app scheme carries the user name and a ticket.
		waitFor("fund app", () -> Resource.sFSMScheme.startsWith("thfsm://portfolio?userName=demo&ticket=FT"));
		assertEquals(Resource.sFSMScheme, shadowOf(app).getNextStartedActivity().getDataString());

		// With activity checking on, starting an intent no app handles fails, as when the partner
		// app is missing, so the app offers the store instead.
		shadowOf(app).checkActivities(true);
		// The earlier dialog is kept so the wait can tell when a new one appears.
		Object before = ShadowAlertDialog.getLatestAlertDialog();
		main.onFSM(null);
		waitFor("store offer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// Checking is turned off again so the store intent from the negative button can start; it
		// points to the server's fsm page.
		shadowOf(app).checkActivities(false);
		answer(DialogInterface.BUTTON_NEGATIVE);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(server.base() + "/web/fsm", store.getDataString());
	}
}
