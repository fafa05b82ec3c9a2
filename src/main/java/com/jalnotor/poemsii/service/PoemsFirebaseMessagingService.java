/*
 * Receives Firebase Cloud Messaging pushes and turns each one into an inbox-count broadcast and,
 * when the user allows it, a high-priority notification. onMessageReceived reads the data payload,
 * advances the shared Resource.current_count_inbox through NotificationCountService, then calls
 * sendNotification. sendNotification uses isAppRunning and the shared Resource.userModel to pick
 * the activity a tap opens. It signals the inbox jump through Resource.auto_redirect_to_inbox_page
 * or an intent extra.
 */
package com.jalnotor.poemsii.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalnotor.poemsii.PoemsMain;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.LoginActivityNewAuthen;
import com.jalnotor.poemsii.activity.SplashActivitySingleAsync;
import com.jalnotor.poemsii.resource.Resource;

import java.util.List;

public class PoemsFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG="Message";
    /**
     * Must match the channel created below; on O and later a notification posted to a channel that
     * does not exist is not shown.
     */
    private static final String CHANNEL_ID="poems_messages";
    Intent intent;

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        Log.d(TAG,"Token: " + token);
    }
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG,"onMessageReceived Worked");
        String title = message.getData().get("title");
        String body = message.getData().get("body");
        String text = message.getData().get("message_type_code");
        Intent notificationCountIntent = new Intent(Resource.context, NotificationCountService.class);
        // Post-increment: the value sent is the count before the bump. With current_count_inbox at
        // 3, the service receives "3" and the field becomes 4.
        notificationCountIntent.putExtra(NotificationCountService.NOTIFICATION_COUNT,String.valueOf(Resource.current_count_inbox++));
        startService(notificationCountIntent);
        Log.d(TAG, "Message data payload: " + message.getData());
        // The count is broadcast first, so it advances even when notifications are off and the
        // method returns here.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this.getApplicationContext()).areNotificationsEnabled();
        if(!areNotificationsEnabled){
            return;
        }
        sendNotification(title , body ,text);
    }

    private void sendNotification(String title, String messageBody , String text) {
        Intent intent;
        // While a task of this package exists, a non-null userModel with a non-null ticket opens
        // PoemsMain, and any other case opens LoginActivityNewAuthen. The inbox jump is then
        // requested through the shared Resource flag.
        if(isAppRunning()){
            if(Resource.userModel != null){
                if(Resource.userModel.getTicket() != null){
                    intent = new Intent(this , PoemsMain.class);
                }else {
                    intent = new Intent(this , LoginActivityNewAuthen.class);
                }
            }else{
                intent = new Intent(this  , LoginActivityNewAuthen.class);
            }
            Resource.auto_redirect_to_inbox_page = true;
        }else{
            // With no running task, the splash screen opens and the inbox request travels as the
            // auto_redirect_inbox extra rather than through Resource.
            intent = new Intent(this ,  SplashActivitySingleAsync.class);
            intent.putExtra("auto_redirect_inbox" , true);
        }
        // Puts PoemsMain's declared parent chain before the chosen intent. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras on each message.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(PoemsMain.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent( 0,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The lights blink the bcg_push_icon colour 1000 ms on and 1000 ms off. The vibration
        // waits 1000 ms, vibrates 1000 ms, then pauses 1000 ms. On O and later the channel governs
        // these settings and the priority.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setLights(ContextCompat.getColor(getApplicationContext(), R.color.bcg_push_icon),1000,1000)
                        .setVibrate(new long[]{1000,1000,1000})
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX);
        // Both branches set the same small icon; only Lollipop and later also tint it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.poems_icon_notify);
            notificationBuilder.setColor(getResources().getColor(R.color.bcg_push_icon));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.poems_icon_notify);
        }
        try {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must exist before notify on O and later; repeating the call with the
            // same id does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH));
            }
            // Replace the notification's default content Intent with a direct activity intent
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            NotificationManager unusedManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // With the fixed id 0, each new message replaces the previous notification instead of
            // stacking beside it.
            notificationManager.notify(0, notificationBuilder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Scans the running tasks and returns true at the first one whose base activity belongs to
     * this package. An empty list gives false, which routes taps through the splash screen.
     */
    private boolean isAppRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> procInfos = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).baseActivity.getPackageName().equals(this.getPackageName())) {
                Log.d("Process", "processInfo.processName: " + procInfos.get(i).baseActivity.getPackageName());
                Log.d("Process", "packageName: " + this.getPackageName());
                Log.d("Activity", "This application is running!!!");
                return true;
            }
        }
        Log.d("Activity", "This application is not running!!!");
        return false;
    }
}
