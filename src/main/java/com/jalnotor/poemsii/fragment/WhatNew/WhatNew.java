/*
 * Fragment with two tabs that load a what's-new list or a research list into one shared adapter.
 * getWhatNew sends the request through callRequest, and the answer arrives in onRequestCompleted
 * under the request type picked from the fn value. onResume always reloads the what's-new tab. An
 * empty what's-new answer switches once to research. currentFn records which list was last
 * requested and decides what a tap does. A what's-new item opens a detail activity. A research
 * item is downloaded as a PDF on a background thread while a progress dialog runs, and is then
 * opened with an ACTION_VIEW intent. The download flag and downloadThread let a cancel, or a newer
 * download, stop an older one.
 */
package com.jalnotor.poemsii.fragment.WhatNew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.WhatNewDetail;
import com.jalnotor.poemsii.adapter.WhatNewsAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.WhatNewsModel;
import com.jalnotor.poemsii.resource.Resource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhatNew extends POEMSFragment {

    private TextView tvWhatNew, tvResearch;
    private ListView lvWhatNew;

    WhatNewsAdapter adapter;

    private ProgressBar pgb;
    /**
     * Allows the automatic switch to research only once per fragment instance. After that an empty
     * what's-new answer just hides its tab.
     */
    private boolean swapDefault = true;
    private ProgressDialog progressRequest;
    protected ProgressDialog dialog;

    /**
     * These strings are sent as the "fn" value. setBackground compares against the same literal as
     * FnWhatNew.
     */
    private String FnWhatNew = "POEMS_GETWHATSNEWLIST";
    private String FnResearch = "POEMS_GETRESEARCHLIST_LOGIN";
    /**
     * Null until the first getWhatNew call, which onResume makes, so the item click can read it.
     */
    String currentFn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.what_new, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no data and is filled only through add as responses are parsed.
        adapter = new WhatNewsAdapter(getActivity(), null);

        // The views are looked up through the activity, which works because the fragment's layout
        // has been attached by the time onActivityCreated runs.
        pgb = (ProgressBar) getActivity().findViewById(R.id.pgbWhatNewAndResource);

        tvWhatNew = (TextView) getActivity().findViewById(R.id.tvWhatNew);
        tvWhatNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWhatNewOrResearch(FnWhatNew);
            }
        });

        tvResearch = (TextView) getActivity().findViewById(R.id.tvResearch);
        tvResearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWhatNewOrResearch(FnResearch);
            }
        });

        lvWhatNew = (ListView) getActivity().findViewById(R.id.lvWhatNew);
        lvWhatNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Final so the download thread below can read the item's URL.
                final WhatNewsModel temp = adapter.getItem(position);

                // The list was cleared when currentFn was last set, so the items shown belong to
                // the list currently named there.
                if (currentFn.equalsIgnoreCase(FnWhatNew)) {
                    Intent intent = new Intent(getActivity(), WhatNewDetail.class);
                    intent.putExtra("url", temp.getUrl());
                    startActivity(intent);
                } else {

                    // On API 23 to 28 without the write permission this only asks for it and returns
                    // false. The tap does nothing, and the user has to tap again after granting.
                    if (verifyStoragePermissions()){

                        // mkdir returns false when the folder already exists. That result is
                        // ignored, so an existing folder is reused.
                        String path = Resource.context.getExternalFilesDir(null).getAbsolutePath();
                        File file = new File(path, "pdf");
                        file.mkdir();

                        // Dismissing the previous dialog keeps only one progress dialog on screen.
                        if (dialog != null) dialog.dismiss();
                        dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(true);
                        dialog.setMessage("Download in progress ...");
                        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        dialog.setMax(100);
                        dialog.setProgress(0);
                        dialog.show();
                        // Set before the thread starts, so the read loop can run. Cancelling the
                        // dialog sets it back to false and ends the loop.
                        download = true;
                        // Assigning a new thread makes any still-running older thread fail its
                        // identity check. The older thread then stops reading and leaves the
                        // dialog alone.
                        downloadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = temp.getUrl();
                                // Every research download writes to this same path, so each one
                                // overwrites the previous file.
                                String location = Resource.context.getExternalFilesDir(null).getAbsolutePath() + "/pdf/Research.pdf";
                                // start downloading new pdf
                                downloadFile(url, location);
                            }
                        });
                        downloadThread.start();
                        // setCancelable(true) lets the user cancel with back or by touching
                        // outside. Cancelling only clears the flag, and the thread notices it
                        // between reads.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                download = false;
                            }
                        });
                    }
                }
            }
        });
        lvWhatNew.setAdapter(adapter);
    }

    /**
     * The selected tab gets the white background and the other the gray one. Any fn other than the
     * what's-new string counts as research.
     */
    private void setBackground(String fn) {
        if (fn.equalsIgnoreCase("POEMS_GETWHATSNEWLIST")) {
            tvWhatNew.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_top_white));
            tvResearch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_top_gray));
        } else {
            tvResearch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_top_white));
            tvWhatNew.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_top_gray));
        }
    }

    /**
     * Clearing the adapter before sending means the response's items are added to an empty list.
     * Any exception is only printed, and the list stays empty.
     */
    private void getWhatNew(String fn) {
        try {
            currentFn = fn;
            if (adapter != null) adapter.clear();
            HashMap<String, String> content = new HashMap<>();
            content.put("fn", fn);

            Resource.addBaseContentValue(content);

            callRequest(content, (fn.equalsIgnoreCase(FnWhatNew)) ? RequestType.WHAT_NEW : RequestType.RESEARCH, Resource.poemsEnv.getkGateWay_URL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads what's new and resets the tab colours, even if
        // research was showing before.
        getWhatNew(FnWhatNew);
        setBackground(FnWhatNew);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestStart(RequestType requestType) {
        pgb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestEnd() {
        pgb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String response) {
        // Both cases expect a JSON array whose first object holds "status" and, when status is 1,
        // a "msg" object. Any other status leaves the list empty. A missing key throws
        // JSONException and stops parsing, and items added before that stay in the list.
        switch (requestType) {
            case WHAT_NEW: {
                try {
                    JSONArray root = new JSONArray(response);
                    JSONObject resultJSON = root.getJSONObject(0);
                    int code = resultJSON.getInt("status");

                    if (code == 1) {
                        JSONObject msg = resultJSON.getJSONObject("msg");
                        JSONArray whatsNew = msg.getJSONArray("WhatsNew");

                        // Example: on the first load an empty "WhatsNew" array hides the tab and
                        // calls getWhatNewOrResearch(FnResearch). That sets currentFn to research,
                        // so later taps download PDFs.
                        if (whatsNew.length() > 0) {
                            tvWhatNew.setVisibility(View.VISIBLE);

                            for (int i = 0; i < whatsNew.length(); i++) {
                                JSONObject node = whatsNew.getJSONObject(i);
                                WhatNewsModel model = new WhatNewsModel();
                                model.setNewsID(node.getString("WhatsNewId"));
                                model.setHeadLine(node.getString("Head"));
                                model.setBeginDate(node.getString("sBeginDate"));
                                model.setUrl(node.getString("url"));
                                adapter.add(model);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            tvWhatNew.setVisibility(View.GONE);
                            if (swapDefault) {
                                swapDefault = false;
                                getWhatNewOrResearch(FnResearch);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // malformed response is ignored
                }
            }
            break;

            case RESEARCH: {
                try {
                    JSONArray root = new JSONArray(response);
                    JSONObject resultJSON = root.getJSONObject(0);
                    int code = resultJSON.getInt("status");

                    if (code == 1) {
                        JSONObject msg = resultJSON.getJSONObject("msg");
                        JSONArray research = msg.getJSONArray("Research");

                        // Research entries carry only a title and a URL. The news ID and begin
                        // date of the model stay unset.
                        for (int i = 0; i < research.length(); i++) {
                            JSONObject node = research.getJSONObject(i);
                            WhatNewsModel model = new WhatNewsModel();
                            model.setHeadLine(node.getString("title"));
                            model.setUrl(node.getString("url"));
                            adapter.add(model);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // malformed response is ignored
                }
            }
            break;
        }
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        // "Failed" is appended directly to the message text, with no space added here.
        Resource.showToast(Resource.requestMessage.getRequestMessage(requestType) + "Failed");
    }

    /**
     * Runs on the download thread. A HEAD request gives the expected length, then the body is read
     * from openStream and written to location in 1024-byte chunks. Progress is reported after each
     * chunk. At the end hideProgressIndicator decides, from the download flag, whether to open the
     * file or show a toast.
     */
    public void downloadFile(String url, String location) {
        try {
            URL fileUrl = new URL(url);
            URLConnection urlConnection = null;
            HttpURLConnection status = null;

            status = (HttpURLConnection) fileUrl.openConnection();
            status.setRequestMethod("HEAD");
            // getContentLength returns -1 when the length is unknown. showProgressIndicator then
            // returns without moving the bar.
            int fileLength = status.getContentLength();
            urlConnection = fileUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            InputStream input = new BufferedInputStream(fileUrl.openStream());
            try {
                OutputStream output = new FileOutputStream(location);
                try {
                    byte data[] = new byte[1024];
                    int count;
                    long currentProgressValuePercent = 0;
                    // The loop stops at end of stream, or as soon as download turns false or a
                    // newer download starts.
                    while(((count = input.read(data) )!=-1) && download == true && Thread.currentThread() == downloadThread) {
                        output.write(data, 0, count);
                        // The variable counts bytes written so far. The percentage is worked out
                        // in showProgressIndicator.
                        currentProgressValuePercent += count;
                        showProgressIndicator(currentProgressValuePercent, fileLength);
                    }
                    output.flush();
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
            // A superseded thread returns here without touching the dialog, which now belongs to
            // the newer download.
            if (Thread.currentThread() != downloadThread) return;

            // This is reached on end of stream and on cancel alike. After a cancel the flag is
            // false, so the toast is shown instead of the PDF.
            hideProgressIndicator();


        } catch(FileNotFoundException e) {
            if (Thread.currentThread() != downloadThread) return;
            // Clearing the flag makes hideProgressIndicator show the toast rather than try to open
            // a partial or missing file.
            download = false;
            hideProgressIndicator();
        } catch (IOException e) {
            if (Thread.currentThread() != downloadThread) return;
            download = false;
            hideProgressIndicator();
        }
    }

    /**
     * Used by the tab clicks and by the empty-list switch: it colours the tabs first, then loads.
     */
    void getWhatNewOrResearch(String fn) {
        setBackground(fn);
        getWhatNew(fn);
    }

    // Methods for download research pdf file
    volatile boolean download = false;
    /**
     * Volatile because the UI thread writes these fields while the download thread reads them in
     * its loop condition.
     */
    private volatile Thread downloadThread;

    /**
     * Example: 51200 of 204800 bytes gives 51200 * 100 / 204800 = 25. Because total is a long, the
     * multiplication cannot overflow int. The dialog is updated on the UI thread, and nothing
     * happens once the fragment is detached.
     */
    void showProgressIndicator(final long total, final int fileLength) {
        final Activity activity = getActivity();
        if (activity == null || fileLength <= 0) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = (int) (total * 100 / fileLength);
                dialog.setProgress(count);
            }
        });
    }

    /**
     * Called from the download thread. The dismiss is posted to the UI thread, but showPdf runs
     * right here on the download thread. If the fragment is detached, it returns before anything
     * else happens.
     */
    void hideProgressIndicator() {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });

        if (download) {
            showPdf();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Can't find research file", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * From API 24 the file is shared through a content URI from FileProvider with this authority,
     * because passing a file URI to another app then throws. The read-grant flag lets the viewer
     * open that URI. Any failure, such as no app able to show PDFs, leads to the alert on the UI
     * thread.
     */
    public void showPdf() {
        try {
            Resource.actAppActivity = false;
            String path = Resource.context.getExternalFilesDir(null).getAbsolutePath();
            File file = new File(path, "pdf");
            file = new File(file, "Research.pdf");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri pdfUri = FileProvider.getUriForFile(getActivity(),
                        "com.jalnotor.poemsii.provider", file);
                intent.setDataAndType(pdfUri, "application/pdf");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {

            Log.d("Find default pdf reader exception", e.toString());
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertToDownloadPDFReader();
                }
            });
            e.printStackTrace();
        }
    }

    public void alertToDownloadPDFReader() {
        // The dialog cannot be dismissed except by its buttons. Yes opens the Google Play page in
        // a viewer, and No cancels.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your device no pdf reader.\n Please \"Yes\" download Adobe Acrobat " +
                "Reader or \"No\"").setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")));
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    // Verify storage permission
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, though only WRITE is checked.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Below API 23, permissions are granted at install. From API 23 to 28, only WRITE is checked,
     * but both are requested. From API 29 the app folder is used without a check.
     */
    @Override
    protected boolean verifyStoragePermissions() {
        // Check if we have write permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        int permission = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Returns false after only asking. The grant arrives later in a separate permission
        // callback, and this result does not wait for it.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return false;
        }
        return true;
    }

}
