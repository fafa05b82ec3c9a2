/*
 * Relays a TFEX connection status string from each start intent as a "TFEX_CONNECTION_STATUS"
 * broadcast, one intent at a time on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class TFEXConnectService extends IntentService {

    public static final String TFEX_CONNECTION_STRING = "tfex_Connection";

    public TFEXConnectService() {
        super("ConnectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_CONNECTION_STRING);
            intent.removeExtra(TFEX_CONNECTION_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("TFEX_CONNECTION_STATUS");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_CONNECTION_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            // A failure is printed and no status broadcast is sent for that intent; the service
            // still handles later ones.
            e.printStackTrace();
        }
    }
}
