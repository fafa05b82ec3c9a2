/*
 * Shows a research document in a WebView, taking the URL and the title from the intent extras.
 * JavaScript and zoom are enabled, and links open inside the same view. The header hides in
 * landscape and shows in portrait, and a long press in landscape toggles it. The back text closes
 * the screen.
 */
package com.jalnotor.poemsii.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;

public class ResearchDetail extends PoemsBaseFragmentActivity {

    RelativeLayout loHeader;

    LinearLayout loResearchDetail;

    TextView tvResearchDetailHeader, tvBack;

    private String url, sResearchHeader;

    WebView wv;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            loHeader.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            loHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.research_detail);

        // Both Research_url and Research_header extras are read, so the caller must supply them.
        url = getIntent().getExtras().getString("Research_url");

        sResearchHeader = getIntent().getExtras().getString("Research_header");

        loHeader = (RelativeLayout) findViewById(R.id.loResearchDetailHeader);

        tvResearchDetailHeader = (TextView) findViewById(R.id.tvResearchDetailHeader);

        tvResearchDetailHeader.setText(sResearchHeader);

        wv = (WebView) findViewById(R.id.wbResearchDetail);
        // Toggles the header only in landscape or undefined orientation. It returns false, so the
        // long press stays unconsumed.
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int mOrientation = ResearchDetail.this.getResources().getConfiguration().orientation;

                if ((mOrientation == Configuration.ORIENTATION_UNDEFINED)
                        || (mOrientation == Configuration.ORIENTATION_LANDSCAPE)) {

                    if (loHeader.getVisibility() == View.VISIBLE) {
                        loHeader.setVisibility(View.GONE);
                    } else {
                        loHeader.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        wv.getSettings().setJavaScriptEnabled(true);

        int sdk = Build.VERSION.SDK_INT;

        // Built-in zoom controls are turned on only from API 21 up; zoom support is set on every
        // version.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setBuiltInZoomControls(true);
        }
        wv.getSettings().setSupportZoom(true);
        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        String googleDocsUrl = "https://docs.google.com/gview?embedded=true&url=" + url;
        wv.loadUrl(url);

        tvBack = (TextView) findViewById(R.id.tvBackFromResearchDetail);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
