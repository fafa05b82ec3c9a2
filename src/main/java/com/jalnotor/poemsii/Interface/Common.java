/*
 * Groups a nested listener whose single callback receives an OTP string.
 */
package com.jalnotor.poemsii.Interface;

public interface Common
{
    interface OTPListener
    {
        void onOTPReceived(String otp);
    }
}
