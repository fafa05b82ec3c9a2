/*
 * Relays a watchlist string from each start intent as a "realtime_watchlist" broadcast, one intent
 * at a time on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeWatchlistService extends IntentService {

    public static final String WATCHLIST_STRING = "watchlist_realtime";

    public RealtimeWatchlistService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(WATCHLIST_STRING);
            intent.removeExtra(WATCHLIST_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_watchlist");
            // Receivers need CATEGORY_DEFAULT in their filter as well as the action, since every
            // category on the intent must be matched.
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(WATCHLIST_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
