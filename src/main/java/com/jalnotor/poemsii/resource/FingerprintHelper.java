/*
 * Wraps FingerprintManager authentication. startAuth begins a scan with this object as the
 * callback, stopListening cancels it through the stored signal, and a match is passed on to the
 * FingerPrintCallback set beforehand. Only the success callback is overridden.
 */
package com.jalnotor.poemsii.resource;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.jalnotor.poemsii.listener.FingerPrintCallback;

/**
 * Listens for a fingerprint and, once it matches, asks the login screen to sign in with the
 * stored fingerprint key ("msg_login").
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {
    private CancellationSignal cancellationSignal;
    private FingerPrintCallback fingerPrintCallback;

    public FingerprintHelper(Context context) {
    }

    public void setFingerPrintCallback(FingerPrintCallback fingerPrintCallback) {
        this.fingerPrintCallback = fingerPrintCallback;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // A fresh signal is made on each call, so stopListening cancels only the latest scan.
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // setFingerPrintCallback must run first; with a null callback this throws
        // NullPointerException.
        fingerPrintCallback.ControlDialogLogin("msg_login", false);
    }
}
