/*
 * Drives the app under Robolectric through its start, terms, login branches, session and main
 * navigation, and checks what each screen, dialog, toast, stored preference and Resource static
 * holds afterwards. Each test reaches a screen and acts on it, then asserts; many change the
 * server's seed JSON or the device (network, fingerprint, permissions) before a launch, and the
 * next launch reads that change. Resource statics and SpUtil preferences carry over between steps
 * of one test, so the order of steps matters. PostingWebView replaces Robolectric's WebView shadow
 * for the whole class, so every page keeps the form it was posted.
 */
package com.jalnotor.poemsii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.jalnotor.poemsii.activity.AccountManagementActivity;
import com.jalnotor.poemsii.activity.DeepLinkScheme;
import com.jalnotor.poemsii.activity.LoginActivityNewAuthen;
import com.jalnotor.poemsii.activity.SplashActivitySingleAsync;
import com.jalnotor.poemsii.activity.TermConditionActivity;
import com.jalnotor.poemsii.activity.URLSchemeService;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.javascript.jsInterfaceNOTIFICATION;
import com.jalnotor.poemsii.javascript.jsInterfaceSET;
import com.jalnotor.poemsii.javascript.jsInterfaceTFEX;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.resource.SignalRJSClientNotification;
import com.jalnotor.poemsii.resource.FingerprintHelper;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.service.PoemsFirebaseMessagingService;
import com.jalnotor.poemsii.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

/** Start, terms, login and its branches, session, main navigation. */
@Config(shadows = StartLoginJobsTest.PostingWebView.class)
public class StartLoginJobsTest extends AppTest {
	/** WebView.postUrl is not in Robolectric's WebView: it keeps the posted form as the page would get it. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The last posted body as text; it stays null for a page that was only loaded with
		 * loadUrl, and preLoginWebServices expects exactly that for pages opened without a form.
		 */
		String posted;

		/**
		 * Decodes the bytes with the platform default charset, then loads the URL, so
		 * getLastLoadedUrl reports the post target just as it would for a plain load.
		 */
		@Implementation
		protected void postUrl(String url, byte[] data) {
			posted = new String(data);
			loadUrl(url);
		}
	}

	/**
	 * Runs four starts in order; each phase puts back what it changed (the network,
	 * EquityUpdateTime) before the next launch, because the connectivity shadow and the seed are
	 * shared for the rest of the method.
	 */
	@Test
	public void startLoadsEnvironmentTokenAndInstrumentLists() {
		// Offline, the splash says so and goes no further.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so it can be restored afterwards; without that, every later launch in this test
		// would also meet the offline alert.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is what the splash reads as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		assertEquals("Failed Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Nothing was started, so the splash stopped at the alert.
		assertNull(shadowOf(app()).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(online);

		// A system info without its update times is told as a failed request, not waited on.
		JsonObject systemInfo = seed().getAsJsonObject("systemInfo");
		// remove returns the element so the same value can be added back once this phase is done;
		// the seed is read again on the next launch.
		com.google.gson.JsonElement equityTime = systemInfo.remove("EquityUpdateTime");
		launch();
		// The failure is reported only as this exact toast text, with no further screen.
		waitFor("failed system info", () -> "Get system info...Failed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app()).getNextStartedActivity());
		systemInfo.add("EquityUpdateTime", equityTime);

		// With the seed whole again, the start runs through to the login screen.
		LoginActivityNewAuthen login = openLogin();
		assertTrue(screen(login).contains(BuildConfig.VERSION_NAME));
		assertNotNull(Resource.poemsEnv.getToken());
		// Four markets, one for each entry in the seed's market list.
		assertEquals(4, Resource.vMarketList.size());
		// Both instrument lists are in SQLite, and in the lists the screens read.
		assertTrue(String.join(",", Resource.poemsDB.SelectData(Resource.TB_QUOTE)).contains("\"S\":\"ARUN\""));
		assertTrue(String.join(",", Resource.poemsDB.SelectData(Resource.TB_SERIES_INFO)).contains("\"S\":\"S50H26\""));
		assertTrue(Resource.vAllQuoteNameSET.contains("EKKA") && Resource.vAllQuoteNameTFEX.contains("GFM26"));
		// ARUN is in the odd-lot list and BLUE is not, so the list is filtered and not a copy of
		// all quotes.
		assertTrue(Resource.quoteSETOddLot.contains("ARUN") && !Resource.quoteSETOddLot.contains("BLUE"));

		// A newer version at the server: the start offers it; one below the minimum is required.
		JsonObject version = seed().getAsJsonObject("appVersion");
		// A latest version above the installed one, with the minimum still below it, gives the
		// optional dialog.
		version.addProperty("latest", "3.49.0");
		launch();
		waitFor("optional update", () -> alertMessage().contains("3.49.0 is available"));
		// A visible negative button means the user may decline the update.
		assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// "No" keeps this version: the start goes on to the login screen.
		while (shadowOf(app()).getNextStartedActivity() != null) ;
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(LoginActivityNewAuthen.class);
		// Raising the minimum to the same version turns the offer into a required update, which
		// has no negative button.
		version.addProperty("minimum", "3.49.0");
		launch();
		waitFor("forced update", () -> alertMessage().contains("no longer supported"));
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	/**
	 * Acceptance is checked each time the login screen resumes, which is why the test drives the
	 * login controller and not the terms screen.
	 */
	@Test
	public void termsAreShownUntilAccepted() {
		launch();
		next(LoginActivityNewAuthen.class);
		// The login screen's controller; pausing and resuming it is how the return from the terms
		// screen is played.
		var loginScreen = lastController;
		TermConditionActivity terms = next(TermConditionActivity.class);
		// The terms come from a bundled asset, not from the server.
		assertEquals("file:///android_asset/poems_disclaimer_iphone.html", shadowOf((WebView) terms.findViewById(R.id.wbShowTermCondition)).getLastLoadedUrl());
		// Back without accepting: the terms come again.
		loginScreen.pause().resume();
		assertEquals(TermConditionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		terms.findViewById(R.id.loAccept).performClick();
		// Accepting both finishes the terms screen and stores the flag that later resumes read.
		assertTrue(terms.isFinishing() && SpUtil.getAcceptTerm(terms));
		loginScreen.pause().resume();
		// Once the flag is set, the resume shows the news popup instead of starting the terms.
		waitFor("news popup", () -> ShadowDialog.getLatestDialog() != null);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/**
	 * All the sign-ins go through the same login screen, one after another, so each branch starts
	 * from whatever the previous one left behind.
	 */
	@Test
	public void loginWithUserIdAndPasswordAndItsBranches() {
		LoginActivityNewAuthen login = openLogin();
		// Empty user ID, then a wrong password: refused, the password is cleared.
		signIn(login, "", PASSWORD);
		waitFor("refusal", () -> "Invalid user ID or password".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the first refusal so that the second wait can only be satisfied by a new toast.
		ShadowToast.reset();
		signIn(login, USER, "wrong");
		waitFor("refusal", () -> "Invalid user ID or password".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the password field is emptied.
		assertEquals("", ((EditText) login.findViewById(R.id.edPassword)).getText().toString());
		// A suspended customer gets the notice.
		signIn(login, "held", "held1234");
		// The notice is told apart by its "Suspend" title; its message is compared in full below.
		waitFor("notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "Suspend".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("Your account is suspended.\nPlease call 02-555-0100.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A customer whose action is required gets its page.
		signIn(login, "renew", "renew1234");
		// An action-required customer is sent to the account management page rather than to the
		// main screen.
		AccountManagementActivity page = next(AccountManagementActivity.class);
		assertEquals("Action Required", text(page, R.id.tvAcctManHeader));
		assertEquals(server.base() + "/web/action-required", web(page).getLastLoadedUrl());
		// The second customer on a new device passes the 2FA page, then reaches the main screen.
		signIn(login, "trader2", "trade5678");
		page = next(AccountManagementActivity.class);
		assertEquals("2Factors Authentication", text(page, R.id.tvAcctManHeader));
		// Takes the device ID out of the 2FA URL: base + "/web/2fa?deviceId=X" leaves "X".
		String device = web(page).getLastLoadedUrl().replace(server.base() + "/web/2fa?deviceId=", "");
		// Plays the page's success reply; the page finishes on it.
		pageSends(page, "{\"respones\":{\"success\":true}}");
		assertTrue(page.isFinishing());
		// Hands the page's result to the login screen's onActivityResult, which is what moves it
		// on to the main screen.
		shadowOf(login).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
		next(PoemsMain.class);
		assertEquals("0023456-1", Resource.currentAccount.getAccount());
		// The device ID that the 2FA page used is the one stored for this device.
		assertEquals(device, SpUtil.getDeviceId(login));
	}

	@Test
	public void fingerprintLogin() {
		// Reports hardware present with one enrolled finger, so the settings offer fingerprint
		// registration.
		FingerprintManager fm = (FingerprintManager) app().getSystemService(Context.FINGERPRINT_SERVICE);
		org.robolectric.shadows.ShadowFingerprintManager sfm = Shadow.extract(fm);
		sfm.setIsHardwareDetected(true);
		sfm.setDefaultFingerprints(1);
		// Registered in the settings, then signed out.
		PoemsMain main = loginToMain();
		// Opens the settings, where the fingerprint toggle lives.
		main.onSetting(null);
		settle();
		main.findViewById(R.id.tgFingerPrint).performClick();
		Dialog reg = ShadowDialog.getLatestDialog();
		((EditText) reg.findViewById(R.id.etPassword)).setText(PASSWORD);
		reg.findViewById(R.id.btnAccept).performClick();
		waitFor("registration", () -> SpUtil.getFingerPrint(app()));
		signOut(main);
		LoginActivityNewAuthen login = next(LoginActivityNewAuthen.class);
		// Another user ID on the screen: no fingerprint prompt.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) login.findViewById(R.id.edUserId)).setText("trader2");
		login.findViewById(R.id.edPassword).requestFocus();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// The registered user's finger matches (the host's part): signed in with the stored key.
		((EditText) login.findViewById(R.id.edUserId)).setText(USER);
		// The helper is built directly and told that the finger matched; the login screen is its
		// callback, so it signs in with the key stored at registration.
		FingerprintHelper helper = new FingerprintHelper(login);
		helper.setFingerPrintCallback(login);
		helper.onAuthenticationSucceeded(null);
		next(PoemsMain.class);
		// The account is the registered user's.
		assertEquals("0012345-1", Resource.currentAccount.getAccount());
	}

	@Test
	public void newsPopupUntilDontShowAgain() throws Exception {
		// Each popupOnStart is a fresh start from the launcher, so the popup's state comes only
		// from what was stored on the previous start.
		Dialog popup = popupOnStart();
		assertEquals(server.base() + "/web/news-popup", web(popup.findViewById(R.id.wb_urgent_popup)).getLastLoadedUrl());
		assertEquals("Close", ((TextView) popup.findViewById(R.id.bt_close)).getText().toString());
		// Close alone stores nothing, so the popup comes back on the next start.
		popup.findViewById(R.id.bt_close).performClick();
		// Closed only: it comes on the next start; "Don't show again": it does not.
		popup = popupOnStart();
		assertEquals("Don't show again", ((TextView) popup.findViewById(R.id.bt_dontshowagain)).getText().toString());
		popup.findViewById(R.id.bt_dontshowagain).performClick();
		// After "Don't show again" this popup id is remembered and no popup shows.
		assertNull(popupOnStart());
		// A new popup on the server shows once more.
		seed().getAsJsonObject("newsPopup").addProperty("id", "popup-2");
		assertNotNull(popupOnStart());
	}

	@Test
	public void preLoginWebServices() {
		LoginActivityNewAuthen login = openLogin();
		// The stored device ID is put into the manage-device URL below.
		SpUtil.setDeviceId(login, "DV42");
		Map<Integer, String[]> pages = new HashMap<>();
		// View id maps to {header, path, expected posted form}; null means the page must be opened
		// without a post. HashMap order is not fixed, and each entry is checked on its own.
		pages.put(R.id.btnRegister, new String[]{"Register", "/web/register", "Source=Android&AppSource=G&ThirdKey=STANDIN-THIRD-KEY"});
		pages.put(R.id.tvForgotPass, new String[]{"Forgot Password", "/web/forgot-password", null});
		pages.put(R.id.tvForgotUserID, new String[]{"Forgot User ID", "/web/Account/ForgotUserID", null});
		pages.put(R.id.loManage, new String[]{"Manage device", "/web/manage-device?deviceId=DV42", null});
		for (Map.Entry<Integer, String[]> p : pages.entrySet()) {
			login.findViewById(p.getKey()).performClick();
			AccountManagementActivity page = next(AccountManagementActivity.class);
			assertEquals(p.getValue()[0], text(page, R.id.tvAcctManHeader));
			assertEquals(server.base() + p.getValue()[1], web(page).getLastLoadedUrl());
			// Each page has a new WebView, so posted is null unless that page was posted.
			assertEquals(p.getValue()[2], ((PostingWebView) web(page)).posted);
		}
		login.findViewById(R.id.loOpenAcct).performClick();
		// Opening an account leaves the app through a started intent to the server page instead of
		// the in-app page.
		assertTrue(shadowOf(app()).getNextStartedActivity().getData().toString().endsWith(server.base() + "/web/open-account"));
		login.findViewById(R.id.tvHotline).performClick();
		// The hotline asks first; confirming it starts the dialer with the number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted work so that the dial intent has been started before it is read.
		idle();
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025550100", dial.getDataString());
	}

	@Test
	public void loginOnPcByQr() {
		LoginActivityNewAuthen login = openLogin();
		// No device from an earlier 2FA sign-in: refused.
		login.findViewById(R.id.loLoginPc).performClick();
		// Without a device ID from an earlier 2FA sign-in, login on PC is refused with a toast.
		assertEquals("Please login first before use login pc.", ShadowToast.getTextOfLatestToast());
		SpUtil.setDeviceId(login, "DV42");
		// Camera permission is granted so that the scanner can be started after the confirmation
		// page.
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		login.findViewById(R.id.loLoginPc).performClick();
		AccountManagementActivity page = next(AccountManagementActivity.class);
		assertEquals("Login pc", text(page, R.id.tvAcctManHeader));
		assertEquals(server.base() + "/web/login-pc?deviceId=DV42", web(page).getLastLoadedUrl());
		pageSends(page, "{\"respones\":{\"success\":true}}");
		shadowOf(login).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
		// The scanner (the host's part) reads the code on the PC's screen.
		Intent scan = shadowOf(app()).getNextStartedActivity();
		assertEquals("Scan QRcode", scan.getStringExtra("PROMPT_MESSAGE"));
		// A code from another site is not opened with the device ID.
		shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.org/login-pc/confirm?session=PC7"));
		assertNull(shadowOf(app()).getNextStartedActivity());
		shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", server.base() + "/web/login-pc/confirm?session=PC7"));
		page = next(AccountManagementActivity.class);
		assertEquals("Login pc", text(page, R.id.tvAcctManHeader));
		// For the server's own code, the device ID is appended as MobileDeviceID.
		assertEquals(server.base() + "/web/login-pc/confirm?session=PC7&MobileDeviceID=DV42", web(page).getLastLoadedUrl());
	}

	@Test
	public void clientInfoPopup() {
		LoginActivityNewAuthen login = openLogin();
		login.findViewById(R.id.tvILogin).performClick();
		String info = texts(shadowOf(app()).getLatestPopupWindow().getContentView());
		assertTrue(info, info.contains(server.base() + "/zeus/equity") && info.contains(server.base() + "/zeus/derivatives"));
		// Before sign-in the popup holds only the server addresses, with no account number.
		assertFalse(info.contains("00123451"));
		// Signed in, the settings' "i" lists the accounts too.
		PoemsMain main = login(login, USER, PASSWORD);
		main.onSetting(null);
		settle();
		// The realtime page reports its connections, as it does once connected.
		jsInterfaceSET set = (jsInterfaceSET) shadowOf(RealtimeJobsTest.page(SignalRJSClientEquity.getInstant())).getJavascriptInterface("SignalRClient");
		jsInterfaceTFEX tfex = (jsInterfaceTFEX) shadowOf(RealtimeJobsTest.page(SignalRJSClientDerivative.getInstant())).getJavascriptInterface("SignalRClient");
		jsInterfaceNOTIFICATION inbox = (jsInterfaceNOTIFICATION) shadowOf(RealtimeJobsTest.page(SignalRJSClientNotification.getInstant())).getJavascriptInterface("SignalRClient");
		set.ReturnEquityConnectionID("eq-1");
		set.ReturnEquityConnectionTransport("longPolling");
		tfex.ReturnTFEXConnectionID("tf-1");
		tfex.ReturnTFEXConnectionTransport("longPolling");
		inbox.ReturnNotificationConnectionTransport("longPolling");
		main.findViewById(R.id.tvI).performClick();
		info = texts(shadowOf(app()).getLatestPopupWindow().getContentView());
		// Once signed in, the popup lists both accounts, the user and the equity connection ID.
		assertTrue(info, info.contains("00123451") && info.contains("00123450") && info.contains(USER) && info.contains("eq-1"));
		// Signed out, the login screen's popup shows no user and no accounts again.
		signOut(main);
		login = next(LoginActivityNewAuthen.class);
		login.findViewById(R.id.tvILogin).performClick();
		info = texts(shadowOf(app()).getLatestPopupWindow().getContentView());
		// Sign-out clears everything the earlier popup showed.
		assertFalse(info, info.contains(USER) || info.contains("00123451") || info.contains("eq-1"));
	}

	@Test
	public void urlSchemeAutoLogin() {
		// A deep link while the app is not running starts it again at the splash.
		Resource.poemsEnv = null;
		Robolectric.buildActivity(DeepLinkScheme.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.jalnotor.poemsii://open"))).setup();
		assertEquals(SplashActivitySingleAsync.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// From StockPick with the app not running: signed in without typing, on the main screen.
		SpUtil.setAcceptTerm(app(), true);
		// An empty action only signs in.
		open(scheme("", "PHILLIP_demo"));
		next(SplashActivitySingleAsync.class);
		next(LoginActivityNewAuthen.class);
		PoemsMain main = next(PoemsMain.class);
		// The main screen acts on the later links when it resumes, so its controller is kept to
		// pause and resume it.
		var mainScreen = lastController;
		assertEquals("0012345-1", Resource.currentAccount.getAccount());
		// Waits for the sign-in bootstrap to load KYC before the next link comes.
		waitFor("KYC", () -> Resource.kycModel != null);
		// While running, "mm" opens Money Management.
		open(scheme("mm", "PHILLIP_demo"));
		mainScreen.pause().resume();
		idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Money Management Menu"));
		// Another user ID: the user is told and signed out.
		open(scheme("mm", "PHILLIP_trader2"));
		mainScreen.pause().resume();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("'POEMS Mobile' and 'StockPick' are different"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(LoginActivityNewAuthen.class);
	}

	@Test
	public void launcherShortcuts() {
		PoemsMain main = loginToMain();
		var mainScreen = lastController;
		ShortcutManager sm = main.getSystemService(ShortcutManager.class);
		Map<String, Intent> shortcuts = new HashMap<>();
		// Shortcuts are keyed by their short label, so each can be found by name.
		for (ShortcutInfo s : sm.getDynamicShortcuts())
			shortcuts.put(s.getShortLabel().toString(), s.getIntent());
		// Exactly four dynamic shortcuts are published after sign-in.
		assertEquals(4, shortcuts.size());
		// Each pair is a shortcut label and the header fragment tag that it must open.
		String[][] go = {{"Trade", "trade_header"}, {"Top20", "other_header"}, {"Portfolio", "portfolio_header"}, {"Price", "price_header"}};
		for (String[] g : go) {
			// Each shortcut intent goes through URLSchemeService; the main screen acts on it when
			// it is resumed.
			Robolectric.buildActivity(URLSchemeService.class, shortcuts.get(g[0])).setup();
			mainScreen.pause().resume();
			settle();
			assertNotNull(g[0], main.getSupportFragmentManager().findFragmentByTag(g[1]));
		}
	}

	@Test
	public void pushNotificationCountsAndOpensInbox() {
		PoemsMain main = loginToMain();
		// The menu tab shows the inbox count badge that is checked below.
		tab(main, 2);
		int before = Resource.current_count_inbox;
		Map<String, String> data = new HashMap<>();
		data.put("title", "Order matched");
		data.put("body", "Buy ARUN 100 @ 34.50 matched");
		data.put("message_type_code", "MO");
		Robolectric.buildService(PoemsFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		// Receiving the message starts the count service instead of counting in place.
		Intent count = shadowOf(app()).getNextStartedService();
		// handleIntent runs the service at once, on this thread.
		Robolectric.buildIntentService(com.jalnotor.poemsii.service.NotificationCountService.class, count).handleIntent();
		idle();
		Intent sent = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
		// The broadcast carries the count as it was before this message, while Resource holds it
		// plus one.
		assertEquals(String.valueOf(before), sent.getStringExtra("notification_Count"));
		assertEquals(before + 1, Resource.current_count_inbox);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvCountNumberInbox).getVisibility());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("Order matched", shadowOf(n).getContentTitle());
		// Asserts the notification's channel exists.
		assertTrue("posted on a channel, or Android drops it", n.getChannelId() != null && nm.getNotificationChannel(n.getChannelId()) != null);
		// Tapped: the app starts again, the user signs in and lands in the inbox.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Robolectric.buildActivity(SplashActivitySingleAsync.class, open).setup();
		main = login(next(LoginActivityNewAuthen.class), USER, PASSWORD);
		// After sign-in the app opens the inbox, both its header and its body.
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Inbox_header"));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Inbox"));
	}

	@Test
	public void postLoginBootstrapAndKycGate() throws Exception {
		// Without the KYC check in the environment, Money Management opens straight away.
		seed().addProperty("kycCheck", "N");
		PoemsMain main = loginToMain();
		waitFor("bootstrap", () -> Resource.kycModel != null);
		main.onMoneyManagement(null);
		idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Money Management Menu"));
		// Waits until the bootstrap has loaded both of the seed's contacts.
		waitFor("contacts", () -> Resource.ContactList != null && Resource.ContactList.size() == 2);
		// Back to "Y" before the next sign-in, which must meet the gate.
		seed().addProperty("kycCheck", "Y");
		signOut(main);
		next(LoginActivityNewAuthen.class);
		// The second customer's suitability test is due: told after sign-in, and Money Management waits for it.
		LoginActivityNewAuthen login = openLogin();
		signIn(login, "trader2", "trade5678");
		AccountManagementActivity page = next(AccountManagementActivity.class);
		pageSends(page, "{\"respones\":{\"success\":true}}");
		shadowOf(login).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
		main = next(PoemsMain.class);
		// The notice is found by its text, since several dialogs may show after sign-in.
		waitFor("KYC notice", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("suitability test is due"));
		Dialog notice = ShadowDialog.getLatestDialog();
		main.onMoneyManagement(null);
		idle();
		// While the test is due, Money Management does not open.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("Money Management Menu"));
		// The notice's first button opens the KYC page.
		notice.findViewById(R.id.tvFirst).performClick();
		page = next(AccountManagementActivity.class);
		assertEquals("KYC & Suitability Test", text(page, R.id.tvAcctManHeader));
		assertEquals(server.base() + "/web/profile/KYC", web(page).getLastLoadedUrl());
		// The form posted to the page names the KYC URL as its url field.
		assertTrue(((PostingWebView) web(page)).posted, ((PostingWebView) web(page)).posted.contains("url=" + server.base() + "/web/profile/KYC&"));
		// Done on the page: Money Management opens.
		pageSends(page, "{\"msg\":{\"eventaction\":2}}");
		shadowOf(main).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
		main.onMoneyManagement(null);
		idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Money Management Menu"));
	}

	@Test
	public void logout() {
		PoemsMain main = loginToMain();
		signOut(main);
		LoginActivityNewAuthen login = next(LoginActivityNewAuthen.class);
		// Sign-out finishes the main screen, keeps the user ID on the login screen and clears the
		// user model.
		assertTrue(main.isFinishing());
		assertEquals(USER, ((EditText) login.findViewById(R.id.edUserId)).getText().toString());
		assertNull(Resource.userModel);
	}

	@Test
	public void mainNavigationOpensEveryTabAndMenuEntry() {
		PoemsMain main = loginToMain();
		// Pairs of header tag and body tag for each tab, in tab order.
		String[][] tabs = {{"price_header", "Price"}, {"trade_header", "com/jalnotor/poemsii/fragment/Trade"}, {"head", "menu"},
				{"order_header", "Order Status"}, {"portfolio_header", "Portfolio"}};
		// The tabs are visited from the last to the first.
		for (int t = tabs.length - 1; t >= 0; t--) {
			tab(main, t);
			shows(main, tabs[t][0], tabs[t][1]);
		}
		String[][] menu = {{"Market", "market_header", "Market"}, {"Ticker", "ticker_header", "Ticker"}, {"Top 20", "other_header", "Top 20"},
				{"Watchlist", "watchlist_header", "Watchlist"}, {"Unofficial Confirmation", Constant.FRAGMENT_UNOFFICIAL_HEADER, Constant.FRAGMENT_UNOFFICIAL},
				{"Settlement", "other_header", "settlement"}, {"News", "news_header", "News"}, {"Money Management", "money_management_header", "Money Management Menu"},
				{"Research", "research_no_back_to_research", "Research"}, {"Profile", "other_header", "account_management"}, {"Odd Lot", "odd_lot_header", "odd_lot"},
				{"Stock Investment Plan", Constant.FRAGMENT_SBP_HEADER, Constant.FRAGMENT_SBP}, {"Announcement", "head", "announcment"},
				{"Inbox", "Inbox_header", "Inbox"}, {"Inbox Settings", "Inbox_setting_header", "Inbox_setting"}, {"Setting", "setting_setting", "Setting"}};
		waitFor("KYC", () -> Resource.kycModel != null);
		// Each entry switches to tab 0 and then back to tab 2, so that the menu is shown again
		// before the next click.
		for (String[] m : menu) {
			tab(main, 0);
			tab(main, 2);
			// Finds the entry by its visible text within the menu fragment's view.
			View entry = findText(main.getSupportFragmentManager().findFragmentByTag("menu").getView(), m[0]);
			assertNotNull(m[0], entry);
			entry.performClick();
			settle();
			shows(main, m[1], m[2]);
		}
	}

	// --- helpers ---

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs every task posted to the main looper, so the effects of clicks and callbacks can be
	 * seen.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the menu from another tab, so that its sign-out button is on screen, then confirms the
	 * alert.
	 */
	static void signOut(PoemsMain main) {
		tab(main, 0);
		tab(main, 2);
		main.findViewById(R.id.btnSignOut).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void shows(PoemsMain main, String header, String body) {
		for (String tag : new String[]{header, body}) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			// A tag only counts when its fragment is added and has a view.
			assertTrue(tag, f != null && f.isAdded() && f.getView() != null);
		}
	}

	static ShadowWebView web(Activity page) {
		// The account management page's WebView has this id, whatever the page shows.
		return web(page.findViewById(R.id.wbShowKycSuitability));
	}

	static ShadowWebView web(View wv) {
		// Under this class's config the shadow is a PostingWebView, which is why callers can cast
		// it.
		return Shadow.extract(wv);
	}

	/** The page calls the app's "iOS" JavaScript interface (Robolectric runs no JavaScript). */
	static void pageSends(AccountManagementActivity page, String json) {
		((AccountManagementActivity.webEnhanceJsInterface) web(page).getJavascriptInterface("iOS")).sendToNative(null, json);
		// Runs what sendToNative posted, such as finishing the page, before the caller checks it.
		idle();
	}

	/** The news popup of a new start of the app from the launcher, or null when none shows. */
	Dialog popupOnStart() {
		// Clears dialogs from earlier starts, so that an old one can't end the wait.
		ShadowDialog.reset();
		openLogin();
		// The wait ends either on the popup or on a progress dialog that has closed without one
		// showing.
		waitFor("news popup answer", () -> ShadowDialog.getLatestDialog() != null && (ShadowDialog.getLatestDialog().findViewById(R.id.wb_urgent_popup) != null
				|| ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.findViewById(R.id.wb_urgent_popup) != null ? d : null;
	}

	static Intent scheme(String action, String user) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("com.jalnotor.poemsii://{\"Action\":\"" + action + "\",\"BrokerOption\":{\"sourceTypeLogin\":\"G\",\"userID\":\""
				+ user + "\",\"ticket\":\"MA1\",\"userType\":\"U\"}}"));
	}

	static void open(Intent link) {
		// Each link is handled by a new URLSchemeService, as when the system delivers it.
		Robolectric.buildActivity(URLSchemeService.class, link).setup();
	}

	/** The stand-in's seed data of this test's server (its state is package-private). */
	JsonObject seed() {
		// The returned object is live: changing it changes the server's later replies in this
		// test.
		return (JsonObject) field(state(), "seed");
	}
}
