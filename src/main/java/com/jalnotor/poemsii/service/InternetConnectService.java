/*
 * Relays a connection state string to this app's own broadcast receivers. The state arrives in an
 * intent under INTERNET_CONNECTION_STRING, and onHandleIntent re-sends it, wrapped, as an
 * INTERNET_CONNECTION_STATUS broadcast limited to this package.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class InternetConnectService extends IntentService {
    public static final String INTERNET_CONNECTION_STRING = "internet_Connection";
    public InternetConnectService() {
        super("ConnectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String state = intent.getStringExtra(INTERNET_CONNECTION_STRING);
            intent.removeExtra(INTERNET_CONNECTION_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("INTERNET_CONNECTION_STATUS");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // Wraps the raw value, so a state of "on" goes out as "{State:on}"; a missing extra
            // goes out as "{State:null}".
            msgRetrieverIntent.putExtra(INTERNET_CONNECTION_STRING, "{State:"+ state +"}");
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
