/*
 * Lists the research reports for one quote and opens a report's PDF when a row is tapped. The
 * constructor takes the symbol and full name from Resource.hQuoteInfoModel. onActivityCreated
 * creates the adapter and asks for the list without dates, and the search button clears the list
 * and asks again with the picked date range. Server replies come back through onRequestCompleted,
 * which parses the JSON and adds each report to the adapter. Tapping a row downloads that report
 * on a background thread into one fixed file while a progress dialog runs, then hands the file to
 * a PDF viewer. The shared download flag both stops the copy loop when the dialog is cancelled
 * and, once the loop ends, decides whether the file is opened.
 */
package com.jalnotor.poemsii.fragment.Research;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.ResearchQuoteSearchAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.model.ResearchModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResearchQuoteSearchList extends POEMSFragment {

    Context context;
    JSONObject jsResearchQuote;
    ListView lvQuoteResearch;
    TextView tvQuote,tvQuoteFullName;
    TextView tvFromDate, tvToDate;
    ImageView btnSearch;
    View view;

    /**
     * Symbol shown in the header, and sent as "symbol" when company info is requested.
     */
    private String Name;
    private String FullName;
    /**
     * Company names from the company info reply; they stay null until that reply arrives and
     * showFullName picks one of them by language.
     */
    String fullNameEng;
    String fullNameTh;


    /**
     * Date parts set by the date picker, with month and day padded to two digits; they stay null
     * until a date is picked, and then the requests send an empty date.
     */
    String fromYear, fromMonth, fromDate;
    String toYear, toMonth, toDate;
    String researchQuote;
    ResearchQuoteSearchAdapter adapter;

    /**
     * Shared between the row click that shows the dialog and the download thread callbacks that
     * update and dismiss it.
     */
    protected ProgressDialog dialog;
    protected static final int STATIC_INTEGER_VALUE = 0;
    /**
     * Written by the download thread and by the dialog's cancel listener on the UI thread; the
     * copy loop checks it for each chunk.
     */
    boolean download = false;

    private LinearLayout subResearchPanel;

    /**
     * Expects researchQuote to be a key in Resource.hQuoteInfoModel, because the lookup result is
     * used at once. The symbol and full name are captured here only once, for the header texts.
     */
    public ResearchQuoteSearchList(String researchQuote){
        super();
        this.researchQuote = researchQuote;
        QuoteInfoModel quoteInfo =  Resource.hQuoteInfoModel.get(researchQuote);

        this.Name = quoteInfo.getSymbol();
        this.FullName = quoteInfo.getFullName();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.research_list_quote_search, container, false);

        tvQuote = (TextView)view.findViewById(R.id.tvResearchQuote);
        tvQuote.setText(Name);
        tvQuoteFullName = (TextView)view.findViewById(R.id.tvResearchQuoteFullName);
        tvQuoteFullName.setText(this.FullName);


        tvFromDate = (TextView)view.findViewById(R.id.tvResearchFromDate);
        // Both date fields share showDatePicker, which tells them apart by comparing the clicked
        // view.
        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(view);
            }
        });

        tvToDate = (TextView)view.findViewById(R.id.tvResearchToDate);
        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(view);
            }
        });

        lvQuoteResearch = (ListView)view.findViewById(R.id.lvResarchQuote);
        lvQuoteResearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Without storage permission the tap does nothing.
                if (Resource.verifyStoragePermissions(getActivity())) {
                    final ResearchModel researchModel = adapter.getItem(i);
                    String path = Resource.context.getExternalFilesDir(null).getAbsolutePath();
                    File pdfDir = new File(path, "pdf");
                    // Creates the pdf folder before the thread writes into it; if the folder
                    // already exists, nothing changes.
                    pdfDir.mkdir();

                    File file = new File(pdfDir, "Research.pdf");
                    //Download pdf dialog
                    dialog = new ProgressDialog(getActivity());
                    // A cancellable dialog lets the user stop the download: the cancel listener
                    // below clears the flag, and the copy loop then stops.
                    dialog.setCancelable(true);
                    dialog.setMessage("Download in progress ...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setMax(100);
                    dialog.setProgress(0);
                    dialog.show();

                    new Thread(new Runnable() {
                        public void run() {
                            // Set before the copy starts, so the loop runs until the data ends,
                            // the user cancels, or an error occurs.
                            download = true;
                            String lang = SpUtil.getResearchLanguage(getActivity());
                            String linkUrl = "";
                            // The stored language chooses the link, ignoring letter case; anything
                            // other than "th" uses the English link.
                            if (lang.equalsIgnoreCase("th")) {
                                linkUrl = researchModel.getUrl_th();
                            } else {
                                linkUrl = researchModel.getUrl_en();
                            }

                            // Fall back to the other language's file when this one has none
                            if (linkUrl.equals("") || linkUrl.equals(null)) {
                                // The fallback matches only exact lowercase "en" or "th", so a
                                // value stored in another letter case keeps the empty link.
                                switch (lang) {
                                    case "en": {
                                        linkUrl = researchModel.getUrl_th();
                                        break;
                                    }
                                    case "th": {
                                        linkUrl = researchModel.getUrl_en();
                                        break;
                                    }
                                }
                            }


                            String DOWNLOAD_FILE_URL = linkUrl;
                            String fileName = "Research.pdf";
                            String path = Resource.context.getExternalFilesDir(null).getAbsolutePath();
                            // Builds the same pdf/Research.pdf path that showPdf opens, so each
                            // download overwrites the one shared file.
                            String fullFilePath = path + "/" + "pdf/" + fileName;

                            downloadFile(DOWNLOAD_FILE_URL, fullFilePath);

                        }
                    }).start();

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            download = false;
                        }
                    });

                }
            }
        });

        btnSearch = (ImageView)view.findViewById(R.id.btnResearchQuoteDate);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the old rows before the request so the results for the new date range
                // replace them instead of being added after them.
                adapter.clear();
                getResearchQuoteSearchWithDate();

            }
        });

        return view;
    }

    /**
     * Opens a picker at today's date. The callback shows the chosen date as day/month/year and
     * stores padded parts. For example, month index 2 and day 5 display as "5/3/<year>" and are
     * stored as month "03" and day "05". The request methods later join the parts as
     * year+month+day.
     */
    protected void showDatePicker(final View v){
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                 // The picker's month starts at zero, so one is added both for display and for
                 // storage.
                 String dateStr = day + "/" + (month + 1) + "/" + year;
                // Compares by identity against the two field views to decide whether the from or
                // the to date is set; any other view is ignored.
                if (v == tvFromDate) {
                    tvFromDate.setText(dateStr);
                    fromYear = year + "";

                    if ((month + 1) < 10){
                        fromMonth = "0"+(month+1);
                    }else{
                        fromMonth = (month+1)+"";
                    }
                    if (day < 10){
                        fromDate = "0"+day;
                    }else{
                        fromDate = day+"";
                    }
                } else if (v == tvToDate) {
                           tvToDate.setText(dateStr);
                            toYear = year + "";

                            if ((month + 1) < 10){
                                toMonth = "0"+(month+1);
                            }else{
                                toMonth = (month+1)+"";
                            }
                            if (day < 10){
                                toDate = "0"+day;
                            }else{
                                toDate = day+"";
                            }
                        }
                    }
                };

        // Create a new DatePickerDialog instance and show it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), callBack, mYear, mMonth, mDay);
        datePickerDialog.show();

    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        // The adapter is created here, after onCreateView has found the list view, and before the
        // first request, because ShowResearch and row taps both use it.
        adapter = new ResearchQuoteSearchAdapter(getActivity());
        lvQuoteResearch.setAdapter(adapter);
        // On this first load no dates have been picked, so both date parameters are sent empty.
        getResearchQuoteSearch();
        super.onActivityCreated(bundle);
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
    public void onRequestStart(RequestType type){
        super.onRequestStart(type);
    }

    @Override
    public void onRequestEnd(){
        super.onRequestEnd();
    }

    @Override
    public void onRequestFailed(RequestType type){
        super.onRequestFailed(type);
    }

    @Override
    public void onRequestCompleted(RequestType type, String response) {
        // Both list request types share ShowResearch. Company info updates the names and then the
        // header text. A JSON parse error is only printed, and the list and header stay as they
        // were.
        switch (type){
            case RESEARCH_GET_LIST:
                try {
                    JSONArray json = new JSONArray(response);

                    ShowResearch(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RESEARCH_COMPANY_INFO:
                try {
                    JSONArray json = new JSONArray(response);

                    showCompanyInfo(json);

                    showFullName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RESEARCH_GET_WITH_DATE:
                try {
                    JSONArray json = new JSONArray(response);

                    ShowResearch(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends the symbol to the gateway; the reply comes back through onRequestCompleted as
     * RESEARCH_COMPANY_INFO. Without internet it only shows a toast.
     */
    private void getCompanyInfo(){
        if(Resource.checkInternetPresent(getActivity())){
            try{
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fn", "POEMS_GETCOMPANYINFO");
                map.put("symbol", Name);
                Resource.addBaseContentValueWithTicket(map);
                this.callRequest(map, RequestType.RESEARCH_COMPANY_INFO, Resource.poemsEnv.getkGateWay_URL());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Goes through every entry in the reply; only entries with status 1 add names. Each company
     * record overwrites the names, so the last record read is the one kept.
     */
    private void showCompanyInfo(JSONArray json){
        try {
            for(int i=0;i<json.length();i++){
                JSONObject job = json.getJSONObject(i);

                int status = job.getInt("status");

                if(status==1){
                    JSONObject jMsg = job.getJSONObject("msg");
                    JSONArray jInfo = jMsg.getJSONArray("CompanyInfo");

                    for(int j=0;j<jInfo.length();j++){
                        JSONObject jCompList = jInfo.getJSONObject(j);
                        if(jCompList!=null){
                            fullNameEng = jCompList.getString("N_COMPANY_E");
                            fullNameTh = jCompList.getString("N_COMPANY_T");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads only the first element of the array. An empty array makes getJSONObject(0) throw, and
     * onRequestCompleted catches that. Nothing is added unless the status is 1.
     */
    public void ShowResearch(JSONArray json) throws JSONException {
        if(json!=null){
            JSONObject job = json.getJSONObject(0);

            int status = job.getInt("status");

            if(status==1){
                JSONObject jMsg = job.getJSONObject("msg");

                JSONArray jResearchList = jMsg.getJSONArray("ResearchComSET");

                for(int j=0;j<jResearchList.length();j++){
                    JSONObject jResearch = jResearchList.getJSONObject(j);
                    final ResearchModel researchTemp = new ResearchModel();

                    // getString throws when a key is missing, which stops the whole loop, so rows
                    // already posted stay and the later ones are dropped.
                    researchTemp.setIndate(jResearch.getString("indate"));
                    researchTemp.setCocode(jResearch.getString("cocode"));
                    researchTemp.setDetail(jResearch.getString("detail"));
                    researchTemp.setDetail_t(jResearch.getString("detail_t"));
                    researchTemp.setPrice(jResearch.getString("price"));
                    researchTemp.setRecommend(jResearch.getString("recommend"));
                    researchTemp.setLocation(jResearch.getString("location"));
                    researchTemp.setLocation_th(jResearch.getString("location_th"));
                    researchTemp.setUrl_en(jResearch.getString("url_en"));
                    researchTemp.setUrl_th(jResearch.getString("url_th"));
                    researchTemp.setsIndate(jResearch.getString("sInDate"));

                    // Each row takes its display language from the preference when it is parsed;
                    // swapLanguage updates this flag later.
                    researchTemp.setShowEng(SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("en"));

                    // new Handler() binds to the looper of the thread running this method. Each
                    // row is posted as its own add-and-notify task on that thread's queue.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            adapter.add(researchTemp);
                            adapter.notifyDataSetChanged();
                        }
                    };

                    handler.post(r);

                }
            }
        }
    }

    /**
     * Reads the content length with a HEAD request, then copies url.openStream() into the target
     * file in 1024-byte chunks while the flag stays true. On any IOException, including
     * FileNotFoundException, the flag is cleared first. hideProgressIndicator then shows a toast
     * instead of opening the file.
     */
    public void downloadFile(String fileUrl, String directory){
        try {

            URL url = new URL(fileUrl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("HEAD");
            // getContentLength returns -1 when the server sends no length, and
            // showProgressIndicator then skips its updates.
            int fileLength = c.getContentLength();
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            connection.connect();

            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(directory);

            byte data[] = new byte[1024];

            int count;

            long total = 0;

            // The flag is checked before each chunk is written, so a cancel stops the copy after
            // the current chunk; the flag is then false, so the file is not opened.
            while ((count = input.read(data)) != -1 && download == true) {
                total += count;
                // writing data to file
                output.write(data, 0, count);
                // showing the progress
                showProgressIndicator(total, fileLength);

            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            hideProgressIndicator();

        }catch (final FileNotFoundException e) {
            download = false;
            hideProgressIndicator();
        } catch (IOException e) {
            download = false;
            hideProgressIndicator();
        }

    }

    /**
     * Runs on the download thread after each chunk and posts a whole-number percentage to the
     * dialog, whose maximum is 100.
     */
    void showProgressIndicator(final long downloaded, final int fileLength){
        // Nothing is shown once the user has left the screen, or when the server gave no length.
        final Activity activity = getActivity();
        if (activity == null || fileLength <= 0) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, 51200 bytes of 204800 gives 5120000 / 204800 = 25.
                dialog.setProgress((int) (downloaded * 100 / fileLength));
            }
        });
    }

    /**
     * Called from the download thread. The dismiss is posted to the UI thread, while showPdf runs
     * on the calling thread. Once the user has left the screen, nothing is shown or opened.
     */
    void hideProgressIndicator(){
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
        // The flag is still true only when the loop reached the end of the stream without a cancel
        // or an error.
        if (download == true) {
            showPdf();
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"Can't find research file",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens the downloaded pdf/Research.pdf with any activity that handles application/pdf. Any
     * exception, including when no such activity exists, is logged, and the alert is posted to the
     * UI thread.
     */
    public void showPdf() {
        try{
            Resource.actAppActivity = false;
            File file = new File(Resource.context.getExternalFilesDir(null).getAbsolutePath(), "pdf");
            File objFile = new File(file, "Research.pdf");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            // From API 24, file URIs passed to other apps are rejected, so a FileProvider content
            // URI is built instead; the authority string must match the FileProvider declared for
            // the app.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri pdfUri = FileProvider.getUriForFile(getActivity(),
                        "com.jalnotor.poemsii.provider", objFile);
                intent.setDataAndType(pdfUri,
                        "application/pdf");
            } else {
                intent.setDataAndType(Uri.fromFile(objFile),
                        "application/pdf");
            }
            // The read grant lets the receiving viewer open the content URI without storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);
        }catch (Exception e){
            Log.d("Find default pdf reader exception", e.toString());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertToDownloadPDFReader();
                }
            });
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be cancelled and has only a positive button, so it closes through that
     * button, which opens a store page for a PDF reader.
     */
    public void alertToDownloadPDFReader(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your device do not have Acrobat reader." + "\n" + " " +
                "Please Click \"Yes\" to download Adobe Acrobat Reader or contact Center Call Center at 02 000 0000")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public LinearLayout getSubResearchLayout(){
        return subResearchPanel;
    }

    /**
     * Dates are sent as year+month+day strings, or empty when the parts are unset; "sector"
     * carries the quote this fragment was created for. The reply arrives as RESEARCH_GET_LIST.
     */
    public void getResearchQuoteSearch(){
        if(Resource.checkInternetPresent(getActivity())){
            try{
                String fDate = "";
                String tDate = "";
                if(fromYear!=null&&fromMonth!=null&&fromDate!=null){
                    fDate = fromYear+fromMonth+fromDate;
                }

                if(toYear!=null&&toDate!=null){
                    tDate = toYear+toMonth+toDate;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fn", "POEMS_GETResearchList");
                map.put("fromDate", fDate);
                map.put("toDate", tDate);
                map.put("sector", researchQuote);
                map.put("Flag", "D");
                map.put("numberOfRecord", "-1");
                map.put("page", "");
                Resource.addBaseContentValueWithTicket(map);
                this.callRequest(map, RequestType.RESEARCH_GET_LIST, Resource.poemsEnv.getkGateWay_URL());

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Resource.showToast("Please check your internet signal");
        }
    }

    public void getResearchQuoteSearchWithDate(){
        if(Resource.checkInternetPresent(getActivity())){
            try{
                String fDate = "";
                String tDate = "";
                // Unlike the first load, this request sends an empty "typecode" instead of "Flag"
                // and "page". The reply arrives as RESEARCH_GET_WITH_DATE and is shown by the same
                // ShowResearch.
                if(fromYear!=null&&fromMonth!=null&&fromDate!=null){
                    fDate = fromYear+fromMonth+fromDate;
                }

                if(toYear!=null&&toMonth!=null&&toDate!=null){
                    tDate = toYear+toMonth+toDate;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fn", "POEMS_GETResearchList");
                map.put("fromDate", fDate);
                map.put("toDate", tDate);
                map.put("sector", researchQuote);
                map.put("typecode", "");
                map.put("numberOfRecord", "-1");
                Resource.addBaseContentValueWithTicket(map);
                this.callRequest(map, RequestType.RESEARCH_GET_WITH_DATE, Resource.poemsEnv.getkGateWay_URL());

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Sets each row's display language from the current preference and redraws the list. It then
     * asks for company info so the header's full name also follows the language once the reply
     * arrives.
     */
    public void swapLanguage() {
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).setShowEng(SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("en"));
        }
        adapter.notifyDataSetChanged();
        getCompanyInfo();
    }

    /**
     * Posted to the UI thread because it may be called from request callbacks. An "en" preference
     * in any letter case shows the English name, and any other value shows the Thai name.
     */
    private void showFullName(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("en")){
                    tvQuoteFullName.setText(fullNameEng);
                }else{
                    tvQuoteFullName.setText(fullNameTh);
                }
            }
        });

    }
}
