/*
 * Lets the user pick stocks for SBP from a list fetched from the server, up to
 * Constant.SBP_SELECT_LIMIT of them, and returns the picks as a JSON array. onCreate wires the
 * views and sends the request. onRequestCompleted builds the symbol maps, restores picks passed in
 * the "List" extra and fills the list. Tapping a list item appends to jsArrStockSelection and
 * hashSelectListModel and adds a row to loStockSelection; the row's remove control undoes all
 * three. refreshStockSelection rebuilds the list from the saved response minus the picked symbols,
 * so a stock is never offered while it is picked.
 */
package com.jalnotor.poemsii.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.SbpStockSelectionAdapter;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.SBP.SBPStockSelectInfoPopup;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.SbpStockSelectionModel;
import com.jalnotor.poemsii.resource.Resource;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class SBPSelectQuote extends PoemsBaseFragmentActivity {

    TextView tvStockSelectionBack,tvStockSelectionDone,tvISbpStockSelection;
    ScrollView scStockSelection;
    LinearLayout loStockSelection;
    private ListView lvStockSelection;
    SbpStockSelectionAdapter adapter;
    SBPStockSelectInfoPopup sbpStockSelectInfoPopup;
    /**
     * Every stock from the last successful response, keyed by symbol; used to match restored picks
     * to their full details.
     */
    HashMap<String,SbpStockSelectionModel> hashRecommentListModel;
    /**
     * Picks that currently have a row, keyed by symbol; ShowStockSelectionList leaves these
     * symbols out of the list and adjustScreen counts them.
     */
    HashMap<String,SbpStockSelectionModel> hashSelectListModel;
    /**
     * Starts empty and is replaced in onRequestCompleted from the caller's "List" extra, if
     * present. Each entry holds "Sec", "Amt" and "SecID".
     */
    JSONArray jsArrStockSelection = new JSONArray();
    /**
     * The parsed response, kept so refreshStockSelection can rebuild the list without another
     * request; it is null until the request completes.
     */
    JSONObject jsonStockRecomentList;
    /**
     * Maps symbol to iSecID; a tap reads it to fill the "SecID" field of the new pick.
     */
    HashMap<String,String> hashSecID;
    /**
     * Toast text shown when a tap would go past the limit.
     */
    String SBP_SELECT_LIMIT = "SBP can only have up to 20 stocks per investment date";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hashRecommentListModel = new HashMap<String,SbpStockSelectionModel>();
        hashSelectListModel = new HashMap<String,SbpStockSelectionModel>();
        setContentView(R.layout.sbp_select_stock_list);

        tvStockSelectionBack = (TextView)findViewById(R.id.tvSbpStockSelectionBack);
        tvStockSelectionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns no data, so nothing picked here is passed back.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });

        tvStockSelectionDone = (TextView)findViewById(R.id.tvStockSelectionDone);
        tvStockSelectionDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent step4 = new Intent();
                // The picks go back as JSON text, e.g. [{"Sec":"ABC","Amt":"0","SecID":"12"}];
                // picks made here always carry Amt "0", while restored entries keep the values
                // they arrived with.
                step4.putExtra("StockSelectionList", jsArrStockSelection.toString());
                setResult(RESULT_OK, step4);
                finish();
            }
        });

        tvISbpStockSelection = (TextView)findViewById(R.id.tvISbpStockSelection);
        tvISbpStockSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog is built on a later pass of the main loop, not inside the click
                // itself.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showStockSelectionInfo();
                    }
                });
            }
        });
        scStockSelection = (ScrollView)findViewById(R.id.scSbpStockSelection);
        loStockSelection = (LinearLayout)findViewById(R.id.loStockSelection);
        lvStockSelection = (ListView) findViewById(R.id.lvSbpShowStocklist);
        // Starts with no items; it is filled only after the response arrives, through
        // refreshStockSelection.
        adapter = new SbpStockSelectionAdapter(this,null);
        lvStockSelection.setAdapter(adapter);
        lvStockSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toast's text states the same limit of 20. With 20 picks a further tap
                // only shows the toast.
                if(jsArrStockSelection.length() < Constant.SBP_SELECT_LIMIT){
                    SbpStockSelectionModel tmp = adapter.getItem(position);
                    try {
                        // If the symbol has no entry in hashSecID, the null put leaves "SecID" out
                        // of this object, since org.json's put removes a key given a null value.
                        JSONObject tmpSelect = new JSONObject();
                        tmpSelect.put("Sec",tmp.getSymbol());
                        tmpSelect.put("Amt","0");
                        tmpSelect.put("SecID",hashSecID.get(tmp.getSymbol()));
                        jsArrStockSelection.put(tmpSelect);
                        hashSelectListModel.put(tmp.getSymbol(), tmp);
                    }catch (JSONException e){

                    }
                    // Adding the row also refreshes the list, which drops the tapped stock from
                    // it, so the same stock can't be picked twice.
                    showStockSelection(tmp);
                }else{
                    Resource.showToast(SBP_SELECT_LIMIT);
                }
            }
        });
        getSbpStockSelection();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Builds one row for a pick on the UI thread and appends it below the earlier rows, so rows
     * follow pick order. The row is tagged with the symbol, which the remove handler reads back.
     * Any exception while building is dropped, and then no row is added.
     */
    private void showStockSelection(final SbpStockSelectionModel temp){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LayoutInflater inflater = (LayoutInflater) getApplication()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View inflatedLayout = inflater.inflate(R.layout.lv_sbp_stock_selection, null, false);

                    inflatedLayout.setTag(temp.getSymbol());
                    TextView tvSymbol = (TextView) inflatedLayout.findViewById(R.id.tvStockSelectionSymbol);
                    tvSymbol.setText(temp.getSymbol());

                    TextView tvFullName = (TextView) inflatedLayout.findViewById(R.id.tvStockSelectionFullName);
                    tvFullName.setText(temp.getCompanyNameEN());

                    TextView tvDivYield = (TextView) inflatedLayout.findViewById(R.id.tvStockSelectionDivYield);
                    tvDivYield.setText(temp.getCurrentYearDividendYield());
                    // The color is chosen from the shown text by Resource.checkColorSBP.
                    tvDivYield.setTextColor(Resource.checkColorSBP(tvDivYield.getText().toString()));

                    TextView tvCapitalGain = (TextView) inflatedLayout.findViewById(R.id.tvStockSelectionCapitalGain);
                    tvCapitalGain.setText(temp.getCurrentYearPercentReturn());
                    tvCapitalGain.setTextColor(Resource.checkColorSBP(tvCapitalGain.getText().toString()));

                    ImageView imgTopPick = (ImageView)  inflatedLayout.findViewById(R.id.imgStockSelectionTopPick);
                    // The top-pick badge shows only for stocks flagged isRecommend; "N/A"
                    // placeholders always have it hidden.
                    if (temp.getIsRecommend()){
                        imgTopPick.setVisibility(View.VISIBLE);
                    }else{
                        imgTopPick.setVisibility(View.GONE);
                    }

                    LinearLayout loRemove = (LinearLayout) inflatedLayout.findViewById(R.id.loStockSelectionRemove);
                    loRemove.setTag(hashSelectListModel.size());
                    loRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // the parent row is tagged with the stock symbol
                            View tmpLay = (View)v.getParent();
                            // The symbol must leave hashSelectListModel before
                            // refreshStockSelection, so the rebuilt list offers the stock again
                            // and adjustScreen counts one pick fewer. The row is removed only
                            // after that.
                            hashSelectListModel.remove(tmpLay.getTag().toString());
                            removeSymbolFromArr(tmpLay.getTag().toString());
                            refreshStockSelection();
                            loStockSelection.removeView(tmpLay);
                        }
                    });
                    loRemove.setVisibility(View.VISIBLE);

                    loStockSelection.addView(inflatedLayout);
                    // hashSelectListModel already holds this pick when the row is built, so the
                    // refresh hides it from the list.
                    refreshStockSelection();
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Removes only the first entry whose "Sec" equals the symbol, ignoring case, then stops. A
     * malformed entry ends the scan silently, and nothing is removed after it.
     */
    private void removeSymbolFromArr(String Symbol){
        try {
            for (int i = 0; i < jsArrStockSelection.length(); i++) {
                JSONObject tmp = jsArrStockSelection.getJSONObject(i);
                if (tmp.getString("Sec").equalsIgnoreCase(Symbol)) {
                    jsArrStockSelection.remove(i);
                    return;
                }
            }
        }catch (JSONException e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * With more than five picks, the scroll view gets height MATCH_PARENT and weight 1, so it
     * takes the leftover space and scrolls. With five or fewer it wraps its rows. For example, the
     * sixth pick switches it to the weighted layout, and removing one pick switches it back.
     */
    private void adjustScreen(){
        if (hashSelectListModel.size() > 5){
            LinearLayout.LayoutParams scParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,1);
            scParam.weight = 1;
            scStockSelection.setLayoutParams(scParam);
        }else{
            LinearLayout.LayoutParams scParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            scStockSelection.setLayoutParams(scParam);
        }
    }

    /**
     * Clears the list and refills it from jsonStockRecomentList without the picked symbols, then
     * resizes the pick area. Every change to hashSelectListModel is followed by a call here.
     */
    private void refreshStockSelection(){
        try {
            adapter.clear();
            ShowStockSelectionList(jsonStockRecomentList);
        }catch (JSONException e){
            e.printStackTrace();
        }
        adjustScreen();
    }

    /**
     * When offline, only a toast is shown and the list stays empty. Otherwise it posts
     * "STOCK_GETTRADELIMIT", the current front account and the base ticket values, and the reply
     * is handled under SBP_STOCK_SELECTION.
     */
    private void getSbpStockSelection(){
        if(Resource.checkInternetPresent(this)) {
            try {
                HashMap<String, String> hashURLInfo = new HashMap<String, String>();
                hashURLInfo.put("fn", "STOCK_GETTRADELIMIT");
                hashURLInfo.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                Resource.addBaseContentValueWithTicket(hashURLInfo);
                callPost(hashURLInfo, RequestType.SBP_STOCK_SELECTION, Resource.poemsEnv.getZeusSBP_URL() + "/api/SBP/GetSBPStockListService");
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Resource.showToast("Please check your internet signal");
        }
    }

    @Override
    public void onRequestStart(RequestType requestType) {
        super.onRequestStart(requestType);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        super.onRequestFailed(requestType);
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String data) {
        switch (requestType){
            case SBP_STOCK_SELECTION:
                try {
                    jsonStockRecomentList = new JSONObject(data);
                    addRecomentListToHash(jsonStockRecomentList);
                    // Picks are restored only after the maps are built, because the lookup needs
                    // hashRecommentListModel. The extra replaces jsArrStockSelection whole, so its
                    // entries go back unchanged on Done unless they are removed.
                    if (getIntent().getStringExtra("List") != null) {
                        jsArrStockSelection = new JSONArray(getIntent().getStringExtra("List"));
                        if(jsArrStockSelection.length() > 0){
                            for (int i = 0; i < jsArrStockSelection.length(); i++) {
                                JSONObject tmp = jsArrStockSelection.getJSONObject(i);
                                SbpStockSelectionModel tmpSelect = hashRecommentListModel.get(tmp.getString("Sec"));
                                if (tmpSelect != null){
                                    hashSelectListModel.put(tmp.getString("Sec"),tmpSelect);
                                    showStockSelection(tmpSelect);
                                }else{
                                    // A symbol missing from the response gets a row showing "N/A".
                                    // It is not put in hashSelectListModel, so adjustScreen does
                                    // not count it.
                                    SbpStockSelectionModel stockSelectionModel = new SbpStockSelectionModel();
                                    stockSelectionModel.setSymbol(tmp.getString("Sec"));
                                    stockSelectionModel.setCompanyNameEN("N/A");
                                    stockSelectionModel.setCurrentYearPercentReturn("N/A");
                                    stockSelectionModel.setCurrentYearDividendYield("N/A");
                                    stockSelectionModel.setIsRecommend(false);
                                    showStockSelection(stockSelectionModel);
                                }
                            }
                        }
                    }
                    // Runs even when there is no extra, to fill the list the first time. If the
                    // response or the extra is malformed, the exception is swallowed and this
                    // refresh is skipped.
                    refreshStockSelection();
                }catch (JSONException e){

                }

                break;
        }
    }

    /**
     * "Data" is read before "Success" is checked, so a reply without "Data" ends parsing with
     * nothing stored. A symbol that repeats overwrites its earlier entry in both maps.
     */
    private void addRecomentListToHash(JSONObject data) throws JSONException{
        try {
            JSONArray getData = data.getJSONArray("Data");
            if (data.getBoolean("Success")) {
                // hashSecID is created only when "Success" is true; otherwise it keeps its earlier
                // value, which is null before the first success.
                hashSecID = new HashMap<String,String>();
                for(int i = 0; i < getData.length(); i++) {
                    SbpStockSelectionModel stockSelectionModel = new SbpStockSelectionModel();
                    JSONObject dataItem = getData.getJSONObject(i);
                    stockSelectionModel.setCompanyNameEN(dataItem.getString("CompanyNameEN"));
                    stockSelectionModel.setSymbol(dataItem.getString("Symbol"));
                    stockSelectionModel.setiSecID(dataItem.getString("iSecID"));
                    stockSelectionModel.setCurrentYearPercentReturn(dataItem.getString("CurrentYearPercentReturn"));
                    stockSelectionModel.setCurrentYearDividendYield(dataItem.getString("CurrentYearDividendYield"));
                    stockSelectionModel.setIsRecommend(dataItem.getBoolean("isRecommend"));
                    hashRecommentListModel.put(dataItem.getString("Symbol"),stockSelectionModel);
                    hashSecID.put(dataItem.getString("Symbol"),dataItem.getString("iSecID"));
                }
            }
        }catch (JSONException e){

        }
    }

    /**
     * Re-parses the "Data" array on every call instead of reusing hashRecommentListModel, so the
     * list keeps the server's order. These models get no iSecID; a tap takes SecID from hashSecID
     * instead.
     */
    private void ShowStockSelectionList(JSONObject data) throws JSONException{
        try {
            JSONArray getData = data.getJSONArray("Data");
            if (data.getBoolean("Success")) {
                for(int i = 0; i < getData.length(); i++) {
                    final SbpStockSelectionModel stockSelectionModel = new SbpStockSelectionModel();
                    JSONObject dataItem = getData.getJSONObject(i);
                    stockSelectionModel.setCompanyNameEN(dataItem.getString("CompanyNameEN"));
                    stockSelectionModel.setSymbol(dataItem.getString("Symbol"));
                    stockSelectionModel.setCurrentYearPercentReturn(dataItem.getString("CurrentYearPercentReturn"));
                    stockSelectionModel.setCurrentYearDividendYield(dataItem.getString("CurrentYearDividendYield"));
                    stockSelectionModel.setIsRecommend(dataItem.getBoolean("isRecommend"));
                    SbpStockSelectionModel tempSelection = hashSelectListModel.get(stockSelectionModel.getSymbol());
                    if(tempSelection == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.add(stockSelectionModel);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }catch (JSONException e){

        }
    }

    /**
     * Shows a cancelable dialog with no title whose only content is a zoomable PhotoView. Picasso
     * loads the image from SBP_Rec_URL into it in the background, so the dialog can appear before
     * the image does.
     */
    private void showStockSelectionInfo(){
        LinearLayout solLayout = new LinearLayout(this);
        solLayout.setOrientation(LinearLayout.VERTICAL);
        solLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        PhotoView srcImage = new PhotoView(this);
        srcImage.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        solLayout.addView(srcImage);

        Dialog cdPensionPlans = new Dialog(this);
        cdPensionPlans.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cdPensionPlans.setContentView(solLayout);
        cdPensionPlans.setCancelable(true);

        Picasso m_picasso = Picasso.with(getApplicationContext());
        m_picasso.setIndicatorsEnabled(false);
        m_picasso.load(Resource.poemsEnv.getSBP_Rec_URL()).into(srcImage);

        cdPensionPlans.show();
    }



}
