/*
 * Forwards a TFEX status string. Each start intent is handled in turn on this IntentService's
 * worker thread, and its extra is rebroadcast under the action "realtime_tfex_status".
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTFEXStatusService extends IntentService {

    /**
     * The same key reads the incoming extra and labels the outgoing one, so senders and receivers
     * share this constant.
     */
    public static final String TFEX_STATUS_STRING = "tfex_status_realtime";

    public RealtimeTFEXStatusService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_STATUS_STRING);
            intent.removeExtra(TFEX_STATUS_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_status");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_STATUS_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
