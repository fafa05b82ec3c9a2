/*
 * Relays a SET connection status string from each start intent as a "SET_CONNECTION_STATUS"
 * broadcast on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class SETConnectService extends IntentService {

    /**
     * This is the key for both the incoming and the outgoing extra; its mixed case must be matched
     * exactly by senders and receivers.
     */
    public static final String SET_CONNECTION_STRING = "set_Connection";

    public SETConnectService() {
        super("ConnectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(SET_CONNECTION_STRING);
            intent.removeExtra(SET_CONNECTION_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("SET_CONNECTION_STATUS");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(SET_CONNECTION_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
