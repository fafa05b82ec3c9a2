/*
 * Opens the page named by the "WorldIndices" extra in a WebView with JavaScript and DOM storage
 * on, reusing the news-detail layout. The loading bar is hidden and the WebView is made visible
 * once a page finishes.
 */
package com.jalnotor.poemsii.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;

public class ShowWorldIndices extends PoemsBaseFragmentActivity {


    WebView wv ;
    private String url ;
    ProgressBar pgWhatNewLoading;
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    TextView tvBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.what_news_detail);
        Bundle extras = getIntent().getExtras();
        url = extras.getString("WorldIndices");
        wv = (WebView)findViewById(R.id.wbShowWhatNewsDetail);
        // Both views are looked up by id when the page finishes; the same swap runs again after
        // each later page load inside the view.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.pgWhatNewLoading).setVisibility(View.GONE);
                findViewById(R.id.wbShowWhatNewsDetail).setVisibility(View.VISIBLE);
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wv.loadUrl(url);

        tvBack = (TextView)findViewById(R.id.tvBackWhatNews);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
