/*
 * Rebroadcasts the market info string from each start intent as a "realtime_tfex_market_info"
 * broadcast, one intent at a time on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexMarketInfoService extends IntentService {

    public static final String TFEX_MARKET_INFO_STRING = "tfex_market_info_realtime";

    public RealtimeTfexMarketInfoService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            // A missing extra yields null, which is still forwarded: the broadcast goes out with a
            // null value rather than being skipped.
            msg = intent.getStringExtra(TFEX_MARKET_INFO_STRING);
            intent.removeExtra(TFEX_MARKET_INFO_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_market_info");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_MARKET_INFO_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
