/*
 * Exercises the information screens reached from the menu tab: news, research, announcements,
 * inbox, inbox settings and contact us. Each test logs in, opens its screen through open(), which
 * clicks the entry's text in the menu fragment, and waits for the server's data before asserting
 * what the lists and pages show. Rows are found by their shown text, and clicks go to the nearest
 * clickable ancestor. Research PDFs are checked by assertPdfViewed(), which reads both the viewer
 * intent and the file written to external storage. Inbox settings are also checked after
 * reopening, and once more with the server stopped.
 */
package com.jalnotor.poemsii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.activity.NewDetail;
import com.jalnotor.poemsii.util.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * From the menu tab: news list and detail, research by category and by symbol (PDF to a
 * viewer), announcements, inbox, inbox settings, contact us. Input: the stand-in's seed (two Thai
 * news items, two daily research entries and two for ARUN, two inbox messages, two contacts).
 */
public class NewsJobsTest extends AppTest {

	@Test
	public void newsListByLanguageSearchAndRefresh() {
		PoemsMain main = loginToMain();
		Fragment news = open(main, "News", "News");
		ListView lv = news.getView().findViewById(R.id.lvNews);
		// The Thai list has two items.
		waitFor("Thai news", () -> lv.getAdapter().getCount() == 2);
		assertTrue(screen(main).contains("EKKA กำไรไตรมาสเพิ่มขึ้น 8%"));

		ToggleButton lang = main.findViewById(R.id.btnNewsLanguage);
		// The toggle starts checked and shows Thai; one click switches to English, stores "EN" in
		// the preferences and reloads three items.
		assertTrue(lang.isChecked());
		lang.performClick();
		waitFor("English news", () -> lv.getAdapter().getCount() == 3);
		assertEquals("EN", SpUtil.getNewsLanguage(main));
		assertTrue(screen(main).contains("SET index closes higher on energy gains"));

		EditText search = main.findViewById(R.id.edSearchNews);
		search.setText("ekka");
		// Filtering is immediate, since the count is checked right after setText with no wait, and
		// "ekka" matches EKKA, so case is ignored.
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(screen(main).contains("EKKA reports quarterly net profit up 8%"));
		search.setText("no such headline");
		assertEquals(0, lv.getAdapter().getCount());
		// An empty query brings back all three items.
		search.setText("");
		assertEquals(3, lv.getAdapter().getCount());

		refresh(main.findViewById(R.id.pullToRefresh));
		// A refresh first empties the list, then the reload fills it again.
		assertEquals("refresh clears, then reloads", 0, lv.getAdapter().getCount());
		waitFor("reloaded news", () -> lv.getAdapter().getCount() == 3);
	}

	@Test
	public void newsDetailWithPreviousAndNext() {
		PoemsMain main = loginToMain();
		Fragment news = open(main, "News", "News");
		ListView lv = news.getView().findViewById(R.id.lvNews);
		waitFor("news", () -> lv.getAdapter().getCount() == 2);
		shadowOf(lv).performItemClick(0);
		NewDetail detail = next(NewDetail.class);
		TextView story = detail.findViewById(R.id.tvShowNewsDetail);
		waitFor("first story", () -> story.getText().toString().contains("ดัชนีปรับขึ้น 0.45%"));
		// The story is the Thai text as plain text, with no markup left.
		assertEquals("in the language asked for, as plain text", "ดัชนีปรับขึ้น 0.45% นำโดยหุ้นกลุ่มพลังงาน", story.getText().toString());
		// The counter shows position over total, here 1/2.
		assertTrue(screen(detail).contains("1/2"));

		detail.findViewById(R.id.tvNext).performClick();
		waitFor("second story", () -> story.getText().toString().contains("ธนาคารเอกมัย"));
		assertTrue(screen(detail).contains("EKKA กำไรไตรมาสเพิ่มขึ้น 8%\n"));
		detail.findViewById(R.id.tvNext).performClick();
		// At the last item Next does nothing, and the counter stays at 2/2.
		assertTrue("next stops at the last item", screen(detail).contains("2/2"));
		detail.findViewById(R.id.tvPrevius).performClick();
		waitFor("first story again", () -> story.getText().toString().contains("ดัชนีปรับขึ้น 0.45%"));
		assertTrue(screen(detail).contains("1/2"));
		// Leaves the detail on item 2, whose row is the one marked on return.
		detail.findViewById(R.id.tvNext).performClick();

		detail.findViewById(R.id.tvBackNews).performClick();
		// Back finishes the detail activity with a result.
		assertTrue(detail.isFinishing());
		// Hands the detail's result to main as if it had returned from it; row 1, the last item
		// viewed, then takes the blink colour.
		shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor("returned row marked", () -> lv.getChildAt(1) != null
				&& ((ColorDrawable) lv.getChildAt(1).getBackground()).getColor() == main.getColor(R.color.blink));
	}

	@Test
	public void researchByCategoryLatestListAndPdf() throws Exception {
		PoemsMain main = loginToMain();
		// Sent to the background while research loads, the screen takes the reply and shows it once back.
		click(main.getSupportFragmentManager().findFragmentByTag("menu").getView(), "Research");
		// Runs the fragment change at once, so the request starts before the activity is sent to
		// the background.
		main.getSupportFragmentManager().executePendingTransactions();
		lastController.pause().stop();
		// The reply arrives while the activity is stopped; it must still show after start and
		// resume.
		settle();
		lastController.start().resume();
		View daily = main.findViewById(R.id.DAILY_Detail_PANEL);
		waitFor("latest per type", () -> texts(daily).contains("ARUN: margins to improve"));
		assertTrue(texts(daily).startsWith("Daily Report\n"));
		// The panel keeps only the latest entry of each report type.
		assertEquals("one latest entry per type", 1, ((ListView) daily.findViewById(R.id.lvSubResarch)).getAdapter().getCount());
		assertTrue(texts(main.findViewById(R.id.WEEKLY_Detail_PANEL)).contains("Weekly: range trading expected"));
		ListView latest = daily.findViewById(R.id.lvSubResarch);
		shadowOf(latest).performItemClick(0);
		// Index 1 of the requested permissions is the storage permission.
		assertEquals("storage permission asked first", android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
		// The user allows what was asked.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(main).getLastRequestedPermission().requestedPermissions);
		// Clicked again with the permission granted, the row downloads and opens the PDF.
		shadowOf(latest).performItemClick(0);
		assertPdfViewed("r1_en.pdf");

		click(daily, "Daily Report");
		waitFor("list", () -> main.getSupportFragmentManager().findFragmentByTag("research_sub_list") != null);
		ListView lv = main.findViewById(R.id.lvResarch);
		// Tapping the type title lists every daily entry, three in all.
		waitFor("daily list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		assertTrue(screen(main).contains("EKKA: steady loan growth"));

		((ToggleButton) main.findViewById(R.id.btnResearchLanguageBackBtn)).performClick();
		waitFor("Thai titles", () -> screen(main).contains("EKKA: สินเชื่อเติบโตสม่ำเสมอ"));
		shadowOf(lv).performItemClick(1);
		assertPdfViewed("r2_th.pdf");
	}

	@Test
	public void researchBySymbolAndDateRange() throws Exception {
		PoemsMain main = loginToMain();
		open(main, "Research", "Research");
		AutoCompleteTextView symbol = main.findViewById(R.id.acSymbolResearchNoBackBtn);
		symbol.setText("NOSUCH");
		symbol.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// An unknown symbol keeps the research screen instead of opening a symbol list.
		assertNotNull("an unknown symbol stays on research", main.getSupportFragmentManager().findFragmentByTag("Research"));

		symbol.setText("ARUN");
		symbol.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("symbol list", () -> main.getSupportFragmentManager().findFragmentByTag("research_quote_search_list") != null
				&& main.findViewById(R.id.lvResarchQuote) != null);
		ListView lv = main.findViewById(R.id.lvResarchQuote);
		waitFor("ARUN research", () -> lv.getAdapter().getCount() == 2);
		assertTrue(screen(main).contains("ARUN: new plant on schedule"));

		// From three days ago to today only one ARUN entry is in range.
		pickDate(main.findViewById(R.id.tvResearchFromDate), -3);
		pickDate(main.findViewById(R.id.tvResearchToDate), 0);
		main.findViewById(R.id.btnResearchQuoteDate).performClick();
		waitFor("ranged research", () -> lv.getAdapter().getCount() == 1);
		assertTrue(screen(main).contains("ARUN: margins to improve"));
		assertFalse(screen(main).contains("ARUN: new plant on schedule"));
		shadowOf(lv).performItemClick(0);
		assertPdfViewed("r1_en.pdf");

		// A range 30 to 20 days back holds no entries; the wait lets the loading dialog close
		// before the empty list is checked.
		pickDate(main.findViewById(R.id.tvResearchFromDate), -30);
		pickDate(main.findViewById(R.id.tvResearchToDate), -20);
		main.findViewById(R.id.btnResearchQuoteDate).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		waitFor("empty range answered", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void announcementsPage() {
		PoemsMain main = loginToMain();
		open(main, "Announcement", "announcment");
		WebView wv = main.findViewById(R.id.wvAnnouncement);
		// The announcement page URL is built from the configured host.
		assertEquals(server.base() + "/web/announcement", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void inboxListsMessagesAndReadsThem() {
		PoemsMain main = loginToMain();
		open(main, "Inbox", "Inbox");
		RecyclerView rv = main.findViewById(R.id.recyclerviewInbox);
		waitFor("messages", () -> rv.getChildCount() == 2);
		assertTrue(screen(main).contains("Daily report is out\n"));
		assertTrue(screen(main).contains("Welcome\n"));
		// An unread message has a shaded row and a read one is white.
		assertNotEquals("new message shaded", Color.WHITE, background(row(rv, "Daily report is out")));
		assertEquals(Color.WHITE, background(row(rv, "Welcome")));

		main.onInbox(null);
		// Reopening makes a new RecyclerView, so the wait compares against the old one before
		// counting rows.
		waitFor("messages again", () -> main.findViewById(R.id.recyclerviewInbox) != rv
				&& ((RecyclerView) main.findViewById(R.id.recyclerviewInbox)).getChildCount() == 2);
		// Listing a message marks it read, so its row is white on the next visit.
		assertEquals("read once listed", Color.WHITE, background(row(main.findViewById(R.id.recyclerviewInbox), "Daily report is out")));
	}

	@Test
	public void inboxSettingsReadAndSet() {
		PoemsMain main = loginToMain();
		open(main, "Inbox Settings", "Inbox_setting");
		RecyclerView rv = main.findViewById(R.id.recyerviewInboxSetting);
		waitFor("settings", () -> rv.getChildCount() == 3);
		View news = row(rv, "News");
		assertEquals(View.VISIBLE, news.findViewById(R.id.ivBell).getVisibility());
		// Clicking the row turns News off; the bell hides once the server answers.
		news.performClick();
		waitFor("unsubscribed", () -> news.findViewById(R.id.ivBell).getVisibility() == View.INVISIBLE);

		View summary = row(rv, "Market summary");
		summary.findViewById(R.id.ivBell).performClick();
		// The bell itself toggles Market summary on, shown by the bell_on drawable.
		waitFor("bell on", () -> drawn(summary.findViewById(R.id.ivBell), R.drawable.bell_on));

		main.onInboxSetting(null);
		waitFor("settings again", () -> main.findViewById(R.id.recyerviewInboxSetting) != rv
				&& ((RecyclerView) main.findViewById(R.id.recyerviewInboxSetting)).getChildCount() == 3);
		RecyclerView again = main.findViewById(R.id.recyerviewInboxSetting);
		// Both changes come back from the server after reopening.
		assertEquals(View.INVISIBLE, row(again, "News").findViewById(R.id.ivBell).getVisibility());
		assertTrue(drawn(row(again, "Market summary").findViewById(R.id.ivBell), R.drawable.bell_on));
		// The unsubscribed row's holder, reused for a subscribed row, shows that row's bell.
		RecyclerView.ViewHolder reused = again.getChildViewHolder(row(again, "News"));
		// Binding the News row's holder to Market summary's position must redraw the bell, not
		// keep the hidden one.
		again.getAdapter().bindViewHolder(reused, again.getChildAdapterPosition(row(again, "Market summary")));
		assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.ivBell).getVisibility());

		shadowOf((android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		row(again, "Order notification").findViewById(R.id.ivBell).performClick();
		// With notifications turned off in the system, turning on order notifications shows a
		// dialog asking to allow them.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please allow feature Notification"));
		shadowOf((android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);

		// A reply for a row whose holder meanwhile shows another row leaves that row's look.
		View order = row(again, "Order notification");
		RecyclerView.ViewHolder orderHolder = again.getChildViewHolder(order);
		int summaryAt = again.getChildAdapterPosition(row(again, "Market summary"));
		order.performClick();
		// The holder is rebound before the reply arrives, so the reply must not redraw Market
		// summary's row.
		again.getAdapter().bindViewHolder(orderHolder, summaryAt);
		waitFor("stored", () -> order.findViewById(R.id.progressbarInboxItem).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ivBell).getVisibility());
		// A change the server does not store is not kept: bound again, the row shows it as it was.
		server.stop();
		order.performClick();
		waitFor("not stored", () -> order.findViewById(R.id.progressbarInboxItem).getVisibility() == View.GONE);
		again.getAdapter().bindViewHolder(orderHolder, summaryAt);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ivBell).getVisibility());
	}

	@Test
	public void contactUsListCallAndMail() {
		PoemsMain main = loginToMain();
		main.onSetting(null);
		waitFor("settings", () -> main.findViewById(R.id.loSettingContactUsBtn) != null);
		main.findViewById(R.id.loSettingContactUsBtn).performClick();
		waitFor("contacts", () -> main.findViewById(R.id.recyclerviewContactSetting) != null
				&& ((RecyclerView) main.findViewById(R.id.recyclerviewContactSetting)).getChildCount() == 2);
		RecyclerView rv = main.findViewById(R.id.recyclerviewContactSetting);
		assertTrue(screen(main).contains("Call centre 02-000-0000"));

		row(rv, "Call centre 02-000-0000").performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The dial URI carries only the number's digits, without the dashes shown.
		assertEquals("tel:020000000", call.getDataString());

		row(rv, "support@example.com").performClick();
		// Mail goes through a chooser, so the send intent is read from the chooser's EXTRA_INTENT.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	// --- helpers: the user's gestures and what the screen shows ---

	/** Opens a screen from the menu tab by clicking its entry, as a user does. */
	static Fragment open(PoemsMain main, String entry, String tag) {
		// The entry is found by text inside the menu fragment's view; the wait ends only once the
		// new fragment has its view.
		click(main.getSupportFragmentManager().findFragmentByTag("menu").getView(), entry);
		waitFor(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static void click(View root, String text) {
		View v = findText(root, text);
		assertNotNull("no view '" + text + "'", v);
		// Text views in the menu are often not clickable themselves, so the click goes to the
		// nearest clickable ancestor.
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
	}

	/** The RecyclerView row showing this text. */
	static View row(RecyclerView rv, String text) {
		View v = findText(rv, text);
		assertNotNull("no row '" + text + "'", v);
		// Climbs from the text view to the RecyclerView's direct child, which is the row's item
		// view.
		while (v.getParent() != rv)
			v = (View) v.getParent();
		return v;
	}

	static int background(View v) {
		// ORing in 0xff000000 forces full alpha, so a row compares equal to Color.WHITE whatever
		// alpha its drawable holds.
		return ((ColorDrawable) v.getBackground()).getColor() | 0xff000000;
	}

	static boolean drawn(View image, int drawable) {
		// getDrawable returns a new instance each time, so the drawables are compared through
		// their shared constant state.
		return ((android.widget.ImageView) image).getDrawable().getConstantState()
				== image.getContext().getDrawable(drawable).getConstantState();
	}

	/** Pull-to-refresh as the gesture ends: the layout calls its listener. */
	static void refresh(SwipeRefreshLayout l) {
		((SwipeRefreshLayout.OnRefreshListener) field(l, "mListener")).onRefresh();
	}

	/** Taps a date field and picks today plus days in the date picker. */
	static void pickDate(View field, int days) {
		field.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// c is today plus days; Calendar's zero-based month goes straight into updateDate, which
		// uses the same numbering.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the picker's callback, which writes the date into the field.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The research PDF is saved under pdf/ and handed to a viewer through the FileProvider. */
	void assertPdfViewed(String name) throws Exception {
		Intent[] view = new Intent[1];
		// Skips started activities until one with ACTION_VIEW appears, keeping it in view[0].
		waitFor("PDF viewer", () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(view[0].getAction()));
		assertEquals("application/pdf", view[0].getType());
		// Every report is saved under the same name, Research.pdf, so which report was opened is
		// checked in the file's content.
		assertEquals("content://com.jalnotor.poemsii.provider/pdf/Research.pdf", view[0].getDataString());
		assertTrue((view[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "pdf/Research.pdf");
		// ISO-8859-1 maps each byte to one character, so the PDF's bytes can be searched as text.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("Stand-in document " + name));
	}
}
