/*
 * Fragment that inflates a layout holding a WebView. Once the host activity exists, it loads the
 * environment's announcement address into that WebView with scripts and DOM storage turned on.
 */
package com.jalnotor.poemsii.fragment.Announcement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

/**
 * Shows the announcement page named by the environment's Announcement_URL in a WebView.
 */
public class Announcement extends Fragment {
    private WebView wvAnnouncement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.announcement, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WebView is found through the activity, which needs the fragment's view already
        // attached, so this lookup happens in onActivityCreated. The search covers the whole
        // activity.
        wvAnnouncement = (WebView) getActivity().findViewById(R.id.wvAnnouncement);
        wvAnnouncement.getSettings().setJavaScriptEnabled(true);
        wvAnnouncement.getSettings().setDomStorageEnabled(true);
        wvAnnouncement.setWebViewClient(new WebViewClient());
        wvAnnouncement.loadUrl(Resource.poemsEnv.getAnnouncement_URL());
    }
}
