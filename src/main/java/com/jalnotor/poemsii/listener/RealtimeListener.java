/*
 * Receives real-time JSON text together with a flag that tells the kind of update.
 */
package com.jalnotor.poemsii.listener;

public interface RealtimeListener {
    void realtimeUpdate(String realtimejson, String mFlag);
}
