/*
 * Loads the bill payment web page into a WebView with a POST of account and environment
 * parameters, and lets the page call back into the app through a JavaScript bridge. The bridge
 * stores the page's response object in jsonObjMsg and, on a successful message, either saves a
 * Base64 barcode image as a JPEG or opens a PDF link in another app. SaveImage and PreviewPdf read
 * jsonObjMsg, so they only work after sendToNative has set it. Links with non-web schemes go to
 * other apps, and certificate errors stop the load after a dialog.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.model.BillPaymentSendtoNativeModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPayment extends POEMSFragment {
    private WebView wvBillPayment;
    /**
     * Event codes matched against the page's eventAction; any other code is ignored.
     */
    final int EVENT_SAVE_BARCODE_IMAGE = 2;
    final int EVENT_PREVIEW_PDF_FILE = 3;
    /**
     * Response object from the latest bridge call, shared with SaveImage and PreviewPdf.
     */
    JSONObject jsonObjMsg =null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_payment, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wvBillPayment = (WebView) getActivity().findViewById(R.id.wvBillPayment);

        byte[] postData = initialParam();
        String billPayment_URL = Resource.poemsEnv.getBillPayment_URL();

        wvBillPayment.postUrl(billPayment_URL,postData);
        wvBillPayment.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        wvBillPayment.getSettings().setJavaScriptEnabled(true);
        wvBillPayment.clearHistory();
        wvBillPayment.clearFormData();
        wvBillPayment.clearCache(true);
        wvBillPayment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvBillPayment.setBackgroundColor(0);

        // The bridge is exposed to page scripts under the global name "iOS"; only methods marked
        // @JavascriptInterface are callable from the page.
        wvBillPayment.addJavascriptInterface(new BillPaymentJsInterface(getActivity()), "iOS");
        wvBillPayment.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wvBillPayment.setWebViewClient(new WebViewClient (){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes other than http and https are sent to whatever app handles ACTION_VIEW,
                // with a logged warning if none does; web links load in this same view. Returning
                // true stops the WebView from loading the URL itself.
                if ( !url.startsWith("http:") && !url.startsWith("https:") ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w("BillPayment", "No app can open " + url, e);
                    }
                }else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Resource.context);
                int primaryError = error.getPrimaryError();
                String alertMsg = "";

                // The message is picked from the primary error, with a generic text for any other
                // code, then gets a note that the page cannot load securely.
                switch (primaryError){
                    case SslError.SSL_NOTYETVALID:
                        alertMsg = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_EXPIRED:
                        alertMsg = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        alertMsg = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        alertMsg = "The certificate authority is not trusted.";
                        break;
                    default:
                        alertMsg = "SSL Certificate.";
                        break;
                }

                alertMsg+=" The page cannot be loaded securely.";
                builder.setTitle("SSL Certificate");
                builder.setMessage(alertMsg);

                // Both buttons call handler.cancel(), so the load is aborted whichever is pressed;
                // the dialog offers no way to proceed.
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.cancel();
                            }
                        });

                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                handler.cancel();
                            }
                        });

                final AlertDialog dialog = builder.create();
                dialog.show();

            }

        });
    }

    /**
     * Builds the urlencoded form body postUrl expects, for example
     * LoginName=<name>&bFirst=true&lang=en&Source=Android&ThirdKey=<key>&AppSource=G; only the
     * login name and key are escaped, and the result is UTF-8 bytes.
     */
    private byte[]initialParam(){
        String params = "LoginName="+ Utils.urlEncode(Resource.currentAccount.getLoginName());
        params+="&bFirst="+String.valueOf(true);
        params+="&lang="+"en";
        params+="&Source="+"Android";
        params+="&ThirdKey="+Utils.urlEncode(Resource.poemsEnv.getThirdKey());
        params+="&AppSource="+"G";

        return EncodingUtils.getBytes(params, "UTF-8");
    }


    public String getCustCude() {
        return "";
    }

    public String getActAcctType() {
        return "";
    }

    //region JavaScript Interface

    public class BillPaymentJsInterface {
        private Context context;
        public BillPaymentJsInterface(Context context)
        {
            this.context = context;
        }
        @JavascriptInterface
        public void sendToNative(Object resID,String arg) throws JSONException {
            try {
                JSONObject jsonObject = new JSONObject(arg);
                jsonObjMsg = jsonObject.getJSONObject("respones");

                // Boolean.parseBoolean gives true only for "true" in any case; anything else,
                // including "1", shows the failure toast.
                Boolean success = Boolean.parseBoolean(jsonObjMsg.getString("success"));
                String eventAction = jsonObjMsg.getString("eventAction");

                if(success){
                    // eventAction must parse as an integer; a non-numeric value throws
                    // NumberFormatException and ends in the generic error toast.
                    switch (Integer.parseInt(eventAction)){
                        case EVENT_SAVE_BARCODE_IMAGE:
                            // Save barcode image to phone storage
                            if(verifyStoragePermissions()) {
                                // Saving happens only when verifyStoragePermissions returns true;
                                // otherwise this event does nothing.
                                SaveImage();
                            }

                            break;
                        case EVENT_PREVIEW_PDF_FILE:
                            // Preview pdf file with external app
                            PreviewPdf();
                            break;
                    }
                } else {
                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.bill_payment_saved_error_status_false), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            catch (Exception ex){
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.bill_payment_saved_error),Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }

        }
    }

    /**
     * Requires a "urlPDF" string in jsonObjMsg, since getString throws if it is absent; the URL
     * actually opened comes from the same object mapped through Gson into
     * BillPaymentSendtoNativeModel.
     */
    private void PreviewPdf(){
        try{
            //-- Preview pdf file with external app
            String pdfKey =jsonObjMsg.getString("urlPDF");
            Gson gson = new Gson();
            BillPaymentSendtoNativeModel billPaymentSendtoNativeModel = gson.fromJson(jsonObjMsg.toString(),BillPaymentSendtoNativeModel.class);
            String pdfUrl = billPaymentSendtoNativeModel.getUrlPDF();


            Uri pdfUri = Uri.parse(pdfUrl);

            Uri.Builder builder = pdfUri.buildUpon();
            // Adds the query parameter key=val before handing the URL to an external viewer; if no
            // app handles it, ActivityNotFoundException ends in the error toast.
            builder.appendQueryParameter("key", "val");
            pdfUri = Uri.parse(builder.build().toString());
            Intent intent = new Intent(Intent.ACTION_VIEW,pdfUri);
            startActivity(intent);
        }
        catch (Exception ex){
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.bill_payment_saved_error),Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }

    /**
     * Decodes the Base64 "imageData" string into a bitmap, writes it as a quality-100 JPEG in a
     * POEMS folder under the app's external files directory, then asks the media scanner to index
     * it. Any failure, including getExternalFilesDir returning null when storage is unavailable,
     * ends in the error toast.
     */
    private void SaveImage(){
        try {
            //-- Save barcode image to phone folder
            byte[] imageAsBytes = Base64.decode(jsonObjMsg.getString("imageData"), Base64.DEFAULT);
            ByteArrayInputStream imageStream = new ByteArrayInputStream(imageAsBytes);
            Bitmap bm = BitmapFactory.decodeStream(imageStream);

            Long unixTime = System.currentTimeMillis() / 1000;
            String path = Resource.context.getExternalFilesDir(null).getAbsolutePath()+"/POEMS";
            File filePath = new File(path);
            if(!filePath.exists()) {
                filePath = new File(path);
                filePath.mkdir();
            }

            // The name is the current time in whole seconds, so two saves within the same second
            // share a path and the later overwrites the earlier.
            path += "/"+unixTime.toString()+".jpg";
            File file = new File(path);
            // Opening the stream creates the file, so the existence check below finds it already
            // present.
            FileOutputStream out = new FileOutputStream(file);

            if(!file.exists()){
                file.createNewFile();
            }

            // If compress or flush throws, or the data decoded to a null bitmap, finally still
            // closes the stream and deletes the partial file before the exception reaches the
            // outer catch.
            boolean saved = false;
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                imageStream.close();
                bm.recycle();
                out.flush();
                saved = true;
            } finally {
                out.close();
                if (!saved) {
                    file.delete();
                }
            }
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.bill_payment_saved),Toast.LENGTH_LONG).show();

            // The broadcast lets media apps see the new file at the same path that was written.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);
            Log.v("INFO", path);
            mediaScanIntent.setData(Uri.fromFile(f));
            getContext().sendBroadcast(mediaScanIntent);
        }
        catch (Exception ex){
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.bill_payment_saved_error),Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    //endregion
}
