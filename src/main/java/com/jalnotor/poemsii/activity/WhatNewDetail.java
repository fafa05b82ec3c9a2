package com.jalnotor.poemsii.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;

/**
 * Shows the page from the "url" extra in a WebView.
 */
public class WhatNewDetail extends PoemsBaseFragmentActivity {

    WebView wv;
    TextView tvBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.what_news_detail);
        String url = getIntent().getExtras().getString("url");
        wv = (WebView) findViewById(R.id.wbShowWhatNewsDetail);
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

        tvBack = (TextView) findViewById(R.id.tvBackWhatNews);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
