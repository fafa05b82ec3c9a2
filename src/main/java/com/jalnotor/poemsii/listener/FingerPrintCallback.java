/*
 * Callbacks through which fingerprint and two-factor login code asks its host to load the OTP
 * page, show dialogs, or start the next activity for a user.
 */
package com.jalnotor.poemsii.listener;

public interface FingerPrintCallback {
    public void callBackCheck2FA();

    public void LoadOtpUrl_callback(String username);

    public void CreateCustomWarningDialog_callback(int flag, String message);

    public void CreateDialog_callback(String message);

    public void CreateDialog_callback(String title, String message, String UnLockCode, int flag);

    public void ControlDialogLogin(String title, boolean flag);

    public void Start_activiry(String username);
}
