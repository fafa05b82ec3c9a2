/*
 * Notifies a listener that the account type in use has changed.
 */
package com.jalnotor.poemsii.listener;

public interface IMoneymanagement {
    void updateAccount(String getAccountType);
}
