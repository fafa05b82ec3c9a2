package com.jalnotor.poemsii;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.jalnotor.poemsii.activity.LoginActivityNewAuthen;
import com.jalnotor.poemsii.activity.SplashActivitySingleAsync;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the job tests: a fresh stand-in server per test on one port (the app reads its host once,
 * from the system property poems.host), Retrofit's callbacks on the main looper as on a device, and
 * the app driven from its launcher as a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String USER = "demo", PASSWORD = "demo1234";
	private static int port;
	protected StandInServer server;
	/** The controller of the activity that next() created last, to pause and resume it. */
	public static ActivityController<? extends Activity> lastController;

	static {
		// Retrofit posts its callbacks to the main thread only on Android's VM.
		System.setProperty("java.vm.name", "Dalvik");
	}

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(port);
		port = server.port();
		System.setProperty("poems.host", server.base());
		// Each test is a fresh start of the app: Robolectric renews the Android state, the app's own
		// static caches are cleared here (on a device a new process starts with them empty).
		for (java.lang.reflect.Field f : SpUtil.class.getFields())
			if (f.getType() == android.content.SharedPreferences.class)
				f.set(null, null);
		Resource.logoutClearData();
		Resource.context = null;
		// FileProvider keeps its paths across tests, each test has new folders.
		java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
		// A device grants the manifest's install-time permissions and has an ANDROID_ID.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT,
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee00042");
	}

	@After
	public void stopServer() throws InterruptedException {
		// Replies still under way reach this test's screens before the server stops, so none is left for the next test.
		long end = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (!(noRequestInFlight() && shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
		server.stop();
	}

	/** No request of the app's is under way: no AsyncTask runs and no OkHttp call (its thread is named after its URL). */
	static boolean noRequestInFlight() {
		return ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http"));
	}

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A field that the app, a library or the stand-in keeps private (the stand-in's classes are package-private). */
	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name + " in " + o.getClass());
	}

	/** Lets the app run for a moment, as a user waits after a tap: replies in flight arrive. */
	public static void settle() {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the app starts an activity of this class, then creates it as the system would. */
	public static <T extends Activity> T next(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		waitFor("start of " + cls.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		lastController = Robolectric.buildActivity(cls, found[0]).setup();
		T a = cls.cast(lastController.get());
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Splash from the launcher, through the bootstrap, to the login screen (terms accepted before). */
	public static LoginActivityNewAuthen openLogin() {
		SpUtil.setAcceptTerm(RuntimeEnvironment.getApplication(), true);
		launch();
		return next(LoginActivityNewAuthen.class);
	}

	/** Starts the splash screen from the launcher. */
	public static void launch() {
		Robolectric.buildActivity(SplashActivitySingleAsync.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}

	/** Types the user ID and password on the login screen and taps Sign in. */
	public static void signIn(LoginActivityNewAuthen login, String user, String password) {
		((EditText) login.findViewById(R.id.edUserId)).setText(user);
		((EditText) login.findViewById(R.id.edPassword)).setText(password);
		login.findViewById(R.id.btnSignInLogin).performClick();
	}

	/** Signs in with the user ID and password typed on the login screen. */
	public static PoemsMain login(LoginActivityNewAuthen login, String user, String password) {
		signIn(login, user, password);
		return next(PoemsMain.class);
	}

	public static PoemsMain loginToMain() {
		return login(openLogin(), USER, PASSWORD);
	}

	/** The visible texts below a view, one string, for assertions on what the user sees. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	public static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Taps a tab of the main screen and waits a moment for its screen, as a user does. */
	public static void tab(PoemsMain main, int i) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		settle();
	}

	/** A touch on the view (for views that act on touch, not on click). */
	public static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Texts of a list row as the adapter draws it. */
	public static String row(ListView lv, int i) {
		return texts(lv.getAdapter().getView(i, null, lv));
	}

	/** The visible text view below v showing exactly this text, or null. */
	public static TextView findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The message of the latest alert dialog, "" while there is none. */
	public static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** The stand-in's state (package-private: read by reflection). */
	public Object state() {
		return field(server, "state");
	}

	/** Sends a gateway call to the stand-in as another device of the customer would (e.g. an order placed). */
	public void put(String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/gateway").openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(reply, reply.contains("\"status\":1"));
	}
}
