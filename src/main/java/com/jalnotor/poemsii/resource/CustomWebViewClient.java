package com.jalnotor.poemsii.resource;

import android.webkit.WebViewClient;

/**
 * WebViewClient base for the app's web views.
 */
public class CustomWebViewClient extends WebViewClient {
}
