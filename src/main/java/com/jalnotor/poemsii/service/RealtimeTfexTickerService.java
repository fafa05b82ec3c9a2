/*
 * Takes the ticker string from each start intent and sends it on as a "realtime_ticker_tfex"
 * broadcast from the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexTickerService extends IntentService {

    public static final String TFEX_TICKER_STRING = "ticker_tfex_realtime";

    public RealtimeTfexTickerService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_TICKER_STRING);
            intent.removeExtra(TFEX_TICKER_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_ticker_tfex");
            // Receivers must declare CATEGORY_DEFAULT in their filter, because every category on
            // an intent has to appear in a filter for the intent to match.
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_TICKER_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
