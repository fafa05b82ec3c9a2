/*
 * Runs a profile page in a WebView and decides what the page may ask of the app: which links stay
 * inside the view, image picking for file inputs, and camera access. profileManageMenuModel, which
 * this class reads but never assigns, supplies the link whose host counts as the page's own site.
 * The file chooser keeps the page's callback in a field until onActivityResult answers it. The
 * JavaScript bridge class turns page messages into KYC status changes, external links or a return
 * to the profile menu.
 */
package com.jalnotor.poemsii.fragment.ProfileManagment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.OtherHeader;
import com.jalnotor.poemsii.model.ProfileManageMenuModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the profile web pages: a WebView for the chosen menu entry, with the page's file
 * chooser and camera requests, and the "iOS" bridge the posted pages call back.
 */
public class ProfileWebviewBody extends Fragment {
    /**
     * This must be set before the page loads anything, because isTrustedHost reads its menu link
     * on every navigation and every permission request.
     */
    protected ProfileManageMenuModel profileManageMenuModel;
    protected WebView wv;
    /**
     * The page's pending file chooser callback. A new chooser request replaces it, and it is
     * cleared once it has been answered.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_webview_body, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wv = (WebView) getActivity().findViewById(R.id.wvProfileWebviewBody);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Pages are always fetched from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below means the WebView never loads a URL by itself. Web links to
                // the page's own host are loaded here, while other web links and all other schemes
                // go to an outside app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (isTrustedHost(Uri.parse(url))) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } else {
                    // A scheme with no app to open it is only logged.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits this class to calling the callback, which
                // onActivityResult does with either the picked image or null.
                mUploadMessageAboveL = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Camera permission is asked for by ProfileManagment before a page is opened; only pages of
                // the menu link's own host get the camera.
                if (isTrustedHost(request.getOrigin())
                        && Arrays.asList(request.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    // Only video capture is granted, even when the page asks for audio as well.
                    request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                } else {
                    request.deny();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessageAboveL != null) {
            Uri[] results = null;
            // A cancelled or empty pick delivers null. This still answers the page's request, so
            // the page can open the chooser again.
            if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                results = new Uri[]{intent.getData()};
            }
            mUploadMessageAboveL.onReceiveValue(results);
            mUploadMessageAboveL = null;
        }
    }

    private boolean isTrustedHost(Uri uri) {
        // Compares hosts only, ignoring case, scheme and port. A URI with no host never matches.
        return uri.getHost() != null && uri.getHost().equalsIgnoreCase(Uri.parse(profileManageMenuModel.getMenuLink()).getHost());
    }

    private void showProfileMenu() {
        // Bridge calls arrive off the main thread, so the fragment swap is posted to the main
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.head_content, new OtherHeader("Profile"), "other_header");
                ft.replace(R.id.body_content, new ProfileManagment(), "account_management");
                // The swap is not added to the back stack.
                ft.commit();
            }
        });
    }

    /**
     * Same messages as AccountManagementActivity's bridge; where that activity finishes, this
     * returns to the profile menu.
     */
    public class webEnhanceJsInterface {
        /**
         * The context is not kept.
         */
        public webEnhanceJsInterface(Context ctx) {
        }

        @JavascriptInterface
        public void sendToNative(Object sender, String message) {
            try {
                JSONObject jsonResult = new JSONObject(message);
                if (jsonResult.has("msg")) {
                    // eventaction 1 sets the KYC status to S and keeps the page open; 2 also sets
                    // it and returns to the menu; any other value does nothing. A msg without
                    // eventaction throws, and the exception is only logged.
                    switch (jsonResult.getJSONObject("msg").getInt("eventaction")) {
                        case 1:
                            Resource.kycModel.setKYCStatus("S");
                            break;
                        case 2:
                            Resource.kycModel.setKYCStatus("S");
                            showProfileMenu();
                            break;
                    }
                } else if (jsonResult.has("Event")) {
                    // The url is opened outside the app only for an Ok event, in any letter case,
                    // but every Event message returns to the menu.
                    if (jsonResult.getString("Event").equalsIgnoreCase("Ok")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonResult.getString("url"))));
                    }
                    showProfileMenu();
                } else {
                    showProfileMenu();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
