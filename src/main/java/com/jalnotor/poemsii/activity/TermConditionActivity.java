/*
 * Shows a bundled HTML disclaimer in a WebView and, when the accept area is tapped, stores the
 * acceptance in preferences and closes.
 */
package com.jalnotor.poemsii.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.util.SpUtil;

public class TermConditionActivity extends Activity {
	WebView wv;
	RelativeLayout loAccept;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.term_condition);
		wv = (WebView) findViewById(R.id.wbShowTermCondition);
		// Loads a file packaged in the app's assets, so no network is needed.
		wv.loadUrl("file:///android_asset/poems_disclaimer_iphone.html");

		WebSettings settings = wv.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);

		loAccept = (RelativeLayout) findViewById(R.id.loAccept);
		loAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before finish so the acceptance persists after this screen closes.
				saveAcceptTerm();
				finish();
			}
		});
	}

	private void saveAcceptTerm() {
		SpUtil.setAcceptTerm(this, true);
	}
}
