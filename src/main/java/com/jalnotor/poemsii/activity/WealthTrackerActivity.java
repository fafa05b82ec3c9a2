/*
 * Opens the wealth-tracker page by posting a form, built from the current account and environment,
 * into a WebView with JavaScript and DOM storage enabled. A back label closes the screen. The page
 * can call into the app through a bridge named "iOS". The form is posted only once, in onCreate,
 * so the page is not posted again while the activity is alive.
 */
package com.jalnotor.poemsii.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;
import com.jalnotor.poemsii.javascript.jsInterfaceWealthTracker;
import com.jalnotor.poemsii.resource.Resource;

import org.apache.http.util.EncodingUtils;

/**
 * Shows the wealth-tracker page (environment key POEMS_URL) in a WebView, posting the login name
 * the same way the bill payment page does.
 */
public class WealthTrackerActivity extends PoemsBaseFragmentActivity {

    WebView wv;
    TextView tvBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wealth_tracker);

        wv = (WebView) findViewById(R.id.wvWealthTracker);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to a browser.
        wv.setWebViewClient(new WebViewClient());
        wv.addJavascriptInterface(new jsInterfaceWealthTracker(this), "iOS");

        // The settings and the bridge are set up before this post, so the page's scripts can use
        // them on the first load. The form is one ampersand-joined string with its keys in this
        // fixed order.
        String params = "LoginName=" + Resource.currentAccount.getLoginName();
        params += "&Source=" + "Android";
        params += "&ThirdKey=" + Resource.poemsEnv.getThirdKey();
        params += "&AppSource=" + "G";
        wv.postUrl(Resource.poemsEnv.getWhealthTracker_URL(), EncodingUtils.getBytes(params, "BASE64"));

        tvBack = (TextView) findViewById(R.id.tvBackWealthTracker);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
