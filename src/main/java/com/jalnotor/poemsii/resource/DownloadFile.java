package com.jalnotor.poemsii.resource;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a PDF to a local file and then opens it with the device's PDF viewer.
 */
public class DownloadFile {

    /**
     * The download runs on its own thread; each call overwrites destPath. The viewer is started
     * on the UI thread once the file is complete. A failed download opens nothing.
     */
    public void executeForCache(final Activity activity, final String url, final String destPath) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final File file = new File(destPath);
                    file.getParentFile().mkdirs();
                    try (InputStream input = new BufferedInputStream(new URL(url).openStream());
                         OutputStream output = new FileOutputStream(file)) {
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            showPdf(activity, file);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showPdf(Activity activity, File file) {
        Resource.actAppActivity = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, "com.jalnotor.poemsii.provider", file), "application/pdf");
        // The read grant lets the viewer app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
