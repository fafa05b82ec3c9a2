package com.jalnotor.poemsii.fragment.SBP;

import android.widget.PopupWindow;

/**
 * Info popup of the stock selection screen.
 */
public class SBPStockSelectInfoPopup extends PopupWindow {
}
