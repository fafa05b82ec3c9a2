package com.jalnotor.poemsii.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnotor.poemsii.Interface.Common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast and hands the 6-digit code found in the message to the
 * bound OTPListener. With no listener bound, or no code in the message, nothing happens.
 */
public class SMSListener extends BroadcastReceiver {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    private static Common.OTPListener mListener;

    public static void bindListener(Common.OTPListener listener) {
        mListener = listener;
    }

    public static void unbindListener() {
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (SMS_RETRIEVED_ACTION.equals(intent.getAction()) && extras != null && mListener != null) {
            String message = extras.getString(EXTRA_SMS_MESSAGE);
            if (message != null) {
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)").matcher(message);
                if (matcher.find()) {
                    mListener.onOTPReceived(matcher.group());
                }
            }
        }
    }
}
