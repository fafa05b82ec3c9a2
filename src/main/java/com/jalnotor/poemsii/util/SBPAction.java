package com.jalnotor.poemsii.util;

/**
 * Actions on a savings plan; each has the matching SBP_* RequestType.
 */
public enum SBPAction {
    PAUSE, DELETE, RESUME, CANCEL_REQUEST
}
