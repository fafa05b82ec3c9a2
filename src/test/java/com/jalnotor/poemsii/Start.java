package com.jalnotor.poemsii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.jalnotor.poemsii.activity.LoginActivityNewAuthen;
import com.jalnotor.poemsii.activity.TermConditionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from its launcher against the stand-in server, as a user
 * starts it on a new device: splash, terms (accepted), login screen; with -Dpoems.user and
 * -Dpoems.password it signs in and goes on to the main screen. Prints the screen it reaches and
 * writes a PNG of it (target/start.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		launch();
		LoginActivityNewAuthen login = next(LoginActivityNewAuthen.class);
		ActivityController<? extends Activity> loginScreen = lastController;
		TermConditionActivity terms = next(TermConditionActivity.class);
		loginScreen.pause();
		show("Terms and conditions (web page " + shadowOf((WebView) terms.findViewById(R.id.wbShowTermCondition)).getLastLoadedUrl() + ")", terms);
		terms.findViewById(R.id.loAccept).performClick();
		loginScreen.resume(); // back on the login screen
		String user = System.getProperty("poems.user");
		if (user == null) {
			show("Login", login);
			return;
		}
		ShadowToast.reset();
		signIn(login, user, System.getProperty("poems.password", ""));
		waitFor("the sign-in", () -> ShadowToast.getLatestToast() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		if (ShadowToast.getLatestToast() == null)
			show("Main screen", next(PoemsMain.class));
		else
			show("Login (not signed in)", login);
	}

	private void show(String title, Activity a) throws Exception {
		waitFor("the screen", () -> true);
		View root = a.getWindow().getDecorView();
		System.out.println("==== " + title + " ====");
		System.out.print(texts(root));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			System.out.print("[dialog]\n" + texts(d.getWindow().getDecorView()));
		if (ShadowToast.getLatestToast() != null)
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		TabHost tabs = root.findViewById(android.R.id.tabhost);
		if (tabs != null)
			// Robolectric's TabHost puts the tab indicators on the TabHost itself: the picture draws
			// them in the tab bar, where the device shows them.
			while (tabs.getChildCount() > 1) {
				View tab = tabs.getChildAt(1);
				tabs.removeView(tab);
				tabs.getTabWidget().addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File png = new File("target/start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("(picture: " + png.getAbsolutePath() + ")");
	}
}
