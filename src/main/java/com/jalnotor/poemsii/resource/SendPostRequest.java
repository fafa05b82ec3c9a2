/*
 * Sends one form-encoded HTTP POST on an AsyncTask worker thread and returns the reply as a
 * String. The constructor stores the URL and two parallel arrays, doInBackground pairs them into a
 * JSONObject, and getPostDataString turns that into a "key=value&..." body. The first line of a
 * 200 response becomes the task result, while other status codes and any exception come back as
 * "false : <code>" or "Exception: <message>" strings instead of being thrown. onPostExecute is
 * empty, so a caller obtains the result through AsyncTask.get() or a subclass.
 */
package com.jalnotor.poemsii.resource;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

public class SendPostRequest extends AsyncTask<String, Void, String> {
    String aParam[];
    String aKey[];
    String sUrl;
    /**
     * aKey and aParam are matched by index and aKey.length sets how many pairs are sent, so a
     * shorter aParam raises ArrayIndexOutOfBoundsException, which comes back as an "Exception:
     * ..." result.
     */
    SendPostRequest(String sUrl, String aKey[], String aParam[]){
        this.sUrl = sUrl;
        this.aKey = aKey;
        this.aParam = aParam;
    }
    @Override
    protected void onPreExecute(){}

    /**
     * The arguments passed to execute are ignored; every input comes from the constructor.
     */
    @Override
    protected String doInBackground(String... arg0) {

        try{
            URL url = new URL(sUrl);

            JSONObject postDataParams = new JSONObject();
            for(int i=0; i<aKey.length;i++){
                // A repeated key keeps only its last value, and a null value leaves the key out,
                // because JSONObject.put with null removes the mapping.
                postDataParams.put(aKey[i], aParam[i]);
            }

            Log.e("params",postDataParams.toString());

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
            // 15-second limits on connecting and on reading; a timeout surfaces as the "Exception:
            // ..." result.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();

            int responseCode=conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                // Decoded with the platform default charset, which on Android is UTF-8.
                BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuffer sb = new StringBuffer("");
                String line;

                // Only the first line of the response is read
                while((line = in.readLine()) != null) {
                    sb.append(line);
                    break;
                }

                in.close();
                return sb.toString();

            }
            else {
                // For example, a 404 reply returns "false : 404".
                return new String("false : "+responseCode);
            }
            } finally {
                conn.disconnect();
            }
        }
        catch(Exception e){
            return new String("Exception: " + e.getMessage());
        }

    }

    @Override
    protected void onPostExecute(String result) {
        //this method will be running on UI thread

    }

    /**
     * Joins every key of params as URL-encoded key=value pairs separated by "&", in the
     * JSONObject's key iteration order. For {"q":"a b","n":"1&2"} the pairs are "q=a+b" and
     * "n=1%262": URLEncoder turns a space into "+" and "&" into "%26", so a value cannot split the
     * body.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

}
