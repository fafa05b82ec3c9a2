package com.jalnotor.poemsii;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content for the TabHost tabs. Each tab shows an empty view; the screens themselves are
 * fragments placed in the activity's own containers.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
    private Context mContext;

    public DummyTabContent(Context context) {
        mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(mContext);
    }
}
