/*
 * Reports a popup item click as an action string, a flag, and a tag.
 */
package com.jalnotor.poemsii.listener;

public interface PopupListener {
    public void onPopupItemClick(String itemAction, int flag,String tag);
}
