/*
 * Passes a notification-connection value on to listeners in this app. IntentService runs
 * onHandleIntent on its worker thread, one intent at a time; it reads the
 * NOTIFICATION_CONNECTION_STRING extra and rebroadcasts it as NOTIFICATION_CONNECTION_STATUS under
 * the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class NotificationConnectService extends IntentService {
    public static final String NOTIFICATION_CONNECTION_STRING = "notification_Connection";
    public NotificationConnectService() {
        super("ConnectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String isNotification_connect = intent.getStringExtra(NOTIFICATION_CONNECTION_STRING);
            intent.removeExtra(NOTIFICATION_CONNECTION_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("NOTIFICATION_CONNECTION_STATUS");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // setPackage confines delivery to this application's receivers, so other installed
            // apps do not get the value.
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(NOTIFICATION_CONNECTION_STRING, isNotification_connect);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
