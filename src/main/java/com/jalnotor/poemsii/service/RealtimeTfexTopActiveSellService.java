/*
 * Relays the top-active-by-sell string from each start intent as a "realtime_tfex_active_sell"
 * broadcast, handled on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexTopActiveSellService extends IntentService {

    public static final String TFEX_TOP_ACTIVE_SELL_STRING = "tfex_top_active_by_sell_realtime";

    /**
     * The name passed to the superclass only names the worker thread. Several services here pass
     * the same name, but each service instance gets its own thread.
     */
    public RealtimeTfexTopActiveSellService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_TOP_ACTIVE_SELL_STRING);
            intent.removeExtra(TFEX_TOP_ACTIVE_SELL_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_active_sell");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_TOP_ACTIVE_SELL_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
