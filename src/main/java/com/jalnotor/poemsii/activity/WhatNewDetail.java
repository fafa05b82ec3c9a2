package com.jalnotor.poemsii.activity;

import android.os.Bundle;

/**
 * Shows the page from the "url" extra in a WebView, as ShowWorldIndices shows its page.
 */
public class WhatNewDetail extends ShowWorldIndices {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("WorldIndices", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
