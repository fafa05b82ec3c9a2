/*
 * Drives the header bar above the price screen, which holds a back link to the screen that opened
 * it, a refresh button and a popup for adding the active quote to a watchlist. The add flow is a
 * chain of server requests whose replies all arrive in onRequestCompleted. Opening the popup loads
 * the SET list names, and that reply triggers loading the TFEX names. Tapping a list fetches its
 * contents, which are checked for capacity and then for duplicates before the quote is posted.
 * Fields carry the chosen market, list number and name from the tap to the later replies, and
 * Resource.currentWatchListList carries the fetched list from the capacity check to the duplicate
 * check.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.fragment.WatchList.WatchlistShowListQuote;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceHeader extends POEMSFragment {

    private TextView btnBack;

    LinearLayout loSetlist, loTfexlist;
    ListView lvSetWatchlist, lvTfexWatchlist;
    LinearLayout parentLayout;
    PopupWindow puSelectWatchlist;
    /**
     * Label of the screen that opened this header: an empty string hides the back link, and any
     * other value becomes its "Back to ..." text; it survives recreation through the saved-state
     * bundle.
     */
    private String callFrom;
    /**
     * Display names of the SET lists; a tapped row's position indexes this array, so it must keep
     * the same order as the adapter shown in lvSetWatchlist, and a successful name reply replaces
     * it.
     */
    String[] arrSetWatchList = {"List1", "List2", "List3", "List4", "List5"};
    /**
     * TFEX counterpart of arrSetWatchList, replaced by DerivateWatchListName and indexed by row
     * position in the same way.
     */
    String[] arrTfexWatchList = {"List1", "List2", "List3", "List4", "List5"};
    /**
     * Set on a list tap and read by the replies that follow it, so a second tap before those
     * replies arrive overwrites the pending choice.
     */
    String addToWatchListName;
    /**
     * Decides which endpoint addQuoteToWatchList posts to, and names the market in the add-failure
     * alert.
     */
    String addToMarket;

    /**
     * One-based list number sent to the server, e.g. the third row gives "3".
     */
    String addToNoList;
    FragmentManager fm;
    private View viewSelectWatchlist;
    private ImageView btnPriceRefresh, btnAddToWatchList, btnPriceRotatetion;
    /**
     * One adapter field serves both lists; each name reply builds a new one before setting it on
     * its own ListView.
     */
    ArrayAdapter<String> arrayAdapter;

    /**
     * Leaves callFrom null; it is filled only from the saved bundle in onCreateView.
     */
    public PriceHeader(){}

    public PriceHeader(String callFrom){
        this.callFrom = callFrom;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every view below is looked up in the activity rather than in this fragment's own
        // inflated view, so the header layout must already be attached when this runs.
        fm = getActivity().getSupportFragmentManager();

        this.btnBack = (TextView) getActivity().findViewById(R.id.tvPriceBackToPageCall);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    HideSoftInput();
                    btnBack.setVisibility(View.INVISIBLE);

                    //ผู้ใช้งานกดดูหน้าราคาจากหน้า top20
                    if(callFrom.equalsIgnoreCase("Top 20")){
                        // Resource.realtime is reassigned before the pop; any callFrom other than
                        // these two (compared ignoring case) leaves it unchanged.
                        Resource.realtime = "realtime_top20";
                    }
                    //ผู้ใช้งานกดดูหน้าราคาจากหน้า watchlist
                    else if(callFrom.equalsIgnoreCase("Watchlist")){
                        Resource.realtime = "realtime_watchlist";
                    }

                    // contains is case-sensitive, unlike the checks above, so "watchlist" in lower
                    // case sets the realtime mode but skips this step; the fragment tagged
                    // "watchlist_show" is re-initialised before it comes back into view.
                    if(callFrom.contains("Watchlist")){
                        WatchlistShowListQuote fragment = ((WatchlistShowListQuote)fm.findFragmentByTag("watchlist_show"));
                        fragment.init();
                    }

                    fm.popBackStack();

                } catch (Exception ex) {

                }
            }
        });

        this.btnPriceRefresh = (ImageView) getActivity().findViewById(R.id.btnPriceRefresh);
        this.btnPriceRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag follows the back link: "price_back" while it is visible, "Price"
                // otherwise; if no fragment holds that tag, the tap does nothing.
                Price fragment = ((Price)fm.findFragmentByTag(btnBack.getVisibility() == View.VISIBLE ? "price_back" : "Price"));
                if(fragment != null){
                    // The stock-info subscription of the quote's market is dropped before the
                    // price view is rebuilt; without a quote model nothing is unsubscribed.
                    if (actQuoteInfoModel != null) {
                        if (actQuoteInfoModel.getIsSET()) {
                            SignalRJSClientEquity.getInstant().unsub("StockInfo", "SET");
                        } else {
                            SignalRJSClientDerivative.getInstant().unsub("TFEXStockInfo", "TFEX");
                        }
                    }
                    fragment.initPriceView(Resource.MktStatus.getMarketState());
                    fragment.initViewPagePrice(true);
                }
            }
        });


        this.btnAddToWatchList = (ImageView) getActivity().findViewById(R.id.btnAddToWatchlist);
        this.btnAddToWatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are inflated anew on each tap, so the list references and listeners
                // below are rebound every time the popup opens.
                parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.price, null);
                viewSelectWatchlist = getActivity().getLayoutInflater().inflate(R.layout.popup_watchlist_underbar, null);

                // A tap on the popup's root, outside the lists, closes it.
                viewSelectWatchlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (puSelectWatchlist.isShowing())
                            puSelectWatchlist.dismiss();

                    }
                });

                lvSetWatchlist = (ListView) viewSelectWatchlist.findViewById(R.id.lvSetlist);
                lvTfexWatchlist = (ListView) viewSelectWatchlist.findViewById(R.id.lvTfexlist);

                loSetlist = (LinearLayout) viewSelectWatchlist.findViewById(R.id.loSetlist);
                loTfexlist = (LinearLayout) viewSelectWatchlist.findViewById(R.id.loTfexlist);

                lvSetWatchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // With no active quote the tap only shows a toast; the popup closes in
                        // both branches.
                        if (Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")) {
                            showToast("Please Select Quote!");
                        } else {

                            addToMarket = "SET";
                            // Row positions start at 0 while list numbers start at 1, so the first
                            // row sends "1".
                            addToNoList = String.valueOf(position + 1);
                            addToWatchListName = arrSetWatchList[position];
                            //check max watch list
                            //check dup in list
                            //addQuoteTOWatchList
                            getEquityListWatchList(String.valueOf(position + 1));
                        }
                        if (puSelectWatchlist.isShowing())
                            puSelectWatchlist.dismiss();
                    }
                });

                lvTfexWatchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (Resource.poemsEnv.getActiveQuote().equalsIgnoreCase("")) {
                            showToast("Please Select Quote!");
                        } else {
                            addToMarket = "TFEX";
                            addToNoList = String.valueOf(position + 1);
                            addToWatchListName = arrTfexWatchList[position];
                            //check max watch list
                            //check dup in list
                            //addQuoteTOWatchList
                            getDerivativeListWatchListName(String.valueOf(position + 1));
                        }
                        if (puSelectWatchlist.isShowing())
                            puSelectWatchlist.dismiss();
                    }
                });

                // Full size and focusable, so the popup takes touches and the back key while
                // shown.
                puSelectWatchlist = new PopupWindow(viewSelectWatchlist, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
                puSelectWatchlist.showAtLocation(parentLayout, Gravity.TOP | Gravity.RIGHT, 0, 0);

                // Both sections are reset to visible, then for a SET quote the TFEX section is
                // hidden when the quote has no entry in Resource.hUnderLyingList, and for a TFEX
                // quote the SET section is hidden under the same test; any other market keeps
                // both.
                loSetlist.setVisibility(View.VISIBLE);
                loTfexlist.setVisibility(View.VISIBLE);

                if (Resource.poemsEnv.getActiveMarket().equalsIgnoreCase("SET")) {
                    if (Resource.hUnderLyingList.get(Resource.poemsEnv.getActiveQuote()) == null)
                        loTfexlist.setVisibility(View.GONE);
                }

                if (Resource.poemsEnv.getActiveMarket().equalsIgnoreCase("TFEX")) {
                    if (Resource.hUnderLyingList.get(Resource.poemsEnv.getActiveQuote()) == null)
                        loSetlist.setVisibility(View.GONE);
                }

                // Starts the name chain; because the lists were just inflated, they stay empty
                // until the replies set their adapters.
                getEquityWatchListName();
            }
        });
        //---------------------------------------------------------------------------------
            if(callFrom.equalsIgnoreCase("")){
                this.btnBack.setVisibility(View.INVISIBLE);
            }else{
                this.btnBack.setVisibility(View.VISIBLE);
                // e.g. callFrom "Top 20" shows "Back to Top 20".
                this.btnBack.setText("Back to " + callFrom);
            }
    } //End OnActivityCreated

    /**
     * Uses the back link's window token, so btnBack must be attached to a window.
     */
    protected void HideSoftInput(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(btnBack.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restoring here matters because onCreateView runs before onActivityCreated, which reads
        // callFrom.
        if (savedInstanceState != null) {
            this.callFrom = savedInstanceState.getString("callFrom");
        }

        return inflater.inflate(R.layout.price_header, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("callFrom", callFrom);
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
    public void onRequestCompleted(RequestType requestType, String value) {

        try {
            switch (requestType) {

                case WATCHLIST_EQUITY:
                    // Derivative names are requested only after the equity reply arrives, so the
                    // two loads run one after the other; a failed equity request leaves the TFEX
                    // names unloaded.
                    EquityWatchListName(new JSONObject(value));
                    getDerivativeWatchListName();
                    break;
                case WATCHLIST_DERIVATIVE:
                    DerivateWatchListName(new JSONObject(value));
                    break;
                case WATCHLIST_EQUITY_LIST:
                // Both list replies share one handler; the market recorded at tap time later picks
                // the endpoint for the add.
                case WATCHLIST_DERIVATIVE_LIST:
                    checkQuoteInWatchlist(new JSONObject(value));
                    break;
                case WATCHLIST_ADD_QUOTE:
                    JSONObject jobj = new JSONObject(value);
                    int sts = jobj.getInt("Status");
                    // Only Status 1 gives feedback; any other status passes without a message.
                    if (sts == 1)
                        Resource.showToast("Success");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a malformed add-quote reply raises an alert; malformed name or list replies are
            // only logged.
            if (requestType == RequestType.WATCHLIST_ADD_QUOTE)
                showAlert("Add Quote", "To " + addToMarket + " not complete");
        }
    }

    public void hideBackButton(){
        if(btnBack != null)
            btnBack.setVisibility(View.INVISIBLE);
    }

    public String getCallFrom() {
        return callFrom;
    }

    /**
     * Reply comes back as WATCHLIST_EQUITY and is handled in EquityWatchListName; the ticket
     * fields are added to the body by addBaseContentValueWithTicket.
     */
    private void getEquityWatchListName() {
        try {
            HashMap<String, String> contentValue = new HashMap<String, String>();
            contentValue.put("UserID", Resource.userModel.getLogin());
            contentValue.put("UserType", Resource.userModel.getValid());
            contentValue.put("appSource", Resource.poemsEnv.getAppSource());

            Resource.addBaseContentValueWithTicket(contentValue);

            callRequest(contentValue, RequestType.WATCHLIST_EQUITY, Resource.poemsEnv.getZeusEquity_URL() + "/api/MarketEquity/GetWatchListName");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the symbols of one SET list, with iWatchList being the one-based list number.
     */
    private void getEquityListWatchList(String iWatchList) {
        try {
            HashMap<String, String> contentValue = new HashMap<String, String>();
            contentValue.put("UserID", Resource.userModel.getLogin());
            contentValue.put("UserType", Resource.userModel.getValid());
            contentValue.put("appSource", Resource.poemsEnv.getAppSource());
            contentValue.put("iWatchList", iWatchList);

            Resource.addBaseContentValueWithTicket(contentValue);

            callRequest(contentValue, RequestType.WATCHLIST_EQUITY_LIST, Resource.poemsEnv.getZeusEquity_URL() + "/api/MarketEquity/GetWatchList");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reply comes back as WATCHLIST_DERIVATIVE and fills the TFEX list.
     */
    private void getDerivativeWatchListName() {
        try {
            HashMap<String, String> contentValue = new HashMap<String, String>();
            contentValue.put("UserID", Resource.userModel.getLogin());
            contentValue.put("UserType", Resource.userModel.getValid());
            contentValue.put("appSource", Resource.poemsEnv.getAppSource());

            callRequest(contentValue, RequestType.WATCHLIST_DERIVATIVE, Resource.poemsEnv.getZeusDerivatives_URL() + "/api/MarketDerivatives/GetWatchListName");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * TFEX counterpart of getEquityListWatchList.
     */
    private void getDerivativeListWatchListName(String iWatchList) {
        try {
            HashMap<String, String> contentValue = new HashMap<String, String>();
            contentValue.put("UserID", Resource.userModel.getLogin());
            contentValue.put("UserType", Resource.userModel.getValid());
            contentValue.put("appSource", Resource.poemsEnv.getAppSource());
            contentValue.put("iWatchList", iWatchList);

            callRequest(contentValue, RequestType.WATCHLIST_DERIVATIVE_LIST, Resource.poemsEnv.getZeusDerivatives_URL() + "/api/MarketDerivatives/GetWatchList");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A reply without a "Value" key lands in the catch and shows the load-failure alert; otherwise
     * the capacity check runs first and the duplicate check only if it passes.
     */
    public void checkQuoteInWatchlist(JSONObject jobj) {

        String maxList = "";

        try {
            maxList = jobj.getString("Value");
            if (maxList != null) {
                if (checkMaxInList(maxList))
                    checkQuoteDupInList();
                else
                    showAlert("Add Quote", "You have reached the max watch lists");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showAlert("Add Quote", "Unable to load the watch list");
        }
    }

    /**
     * Posts the active quote to list addToNoList; a SET market uses the equity base and path, and
     * any other market uses the derivatives one. A failure while building the request is swallowed
     * without a message.
     */
    public void addQuoteToWatchList() {
        try {
            HashMap<String, String> contentValue = new HashMap<String, String>();
            contentValue.put("UserID", Resource.userModel.getLogin());
            contentValue.put("UserType", Resource.userModel.getValid());
            contentValue.put("appSource", Resource.poemsEnv.getAppSource());
            contentValue.put("iWatchList",  addToNoList);
            contentValue.put("Value", Resource.poemsEnv.getActiveQuote());


            Resource.addBaseContentValueWithTicket(contentValue);

            callRequest(contentValue, RequestType.WATCHLIST_ADD_QUOTE, (addToMarket.equalsIgnoreCase("SET") ? Resource.poemsEnv.getZeusEquity_URL() + "/api/MarketEquity/" :
                        Resource.poemsEnv.getZeusDerivatives_URL() + "/api/MarketDerivatives/") + "AddSymbolToWatchList");

        } catch (Exception ex) {
        }
    }

    /**
     * With Status 1 the names become the comma-split "Text", e.g. "Tech,Bank" gives two rows; any
     * other status shows the current array again. lvSetWatchlist must be set, so the popup must
     * have been opened before this reply.
     */
    public void EquityWatchListName(JSONObject jobj) throws JSONException {
        try {
            if (jobj != null) {

                int sts = jobj.getInt("Status");

                if (sts == 1) {

                    arrSetWatchList = jobj.getString("Text").split(",");

                    ArrayList<String> items = new ArrayList<String>();
                    for (int i = 0; i < arrSetWatchList.length; i++) {
                        items.add(arrSetWatchList[i]);
                    }

                    arrayAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, items);
                } else {
                    arrayAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, arrSetWatchList);
                }

                lvSetWatchlist.setAdapter(arrayAdapter);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same steps as EquityWatchListName for the TFEX names and lvTfexWatchlist.
     */
    public void DerivateWatchListName(JSONObject jobj) throws JSONException {
        try {
            if (jobj != null) {

                int sts = jobj.getInt("Status");

                if (sts == 1) {

                    arrTfexWatchList = jobj.getString("Text").split(",");

                    ArrayList<String> items = new ArrayList<String>();
                    for (int i = 0; i < arrTfexWatchList.length; i++) {
                        items.add(arrTfexWatchList[i]);
                    }

                    arrayAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, items);
                } else {
                    arrayAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, arrTfexWatchList);
                }

                lvTfexWatchlist.setAdapter(arrayAdapter);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Rebuilds Resource.currentWatchListList from the comma-separated symbols, e.g. "PTT,AOT"
     * gives 2 entries; an empty string still splits into one empty entry, so it counts as one.
     */
    public boolean checkMaxInList(String str) {
        boolean status = false;

        String[] currentSetList = str.split(",");

        Resource.currentWatchListList = new ArrayList<String>();
        for (int i = 0; i < currentSetList.length; i++) {
            Resource.currentWatchListList.add(currentSetList[i]);
        }

            // Strict less-than, so a list already holding Constant.WATCHLIST_ROW symbols is full.
            if (Resource.currentWatchListList.size() < Constant.WATCHLIST_ROW)
                status = true;


        return status;
    }

    public void checkQuoteDupInList() {
        boolean notFound = true;
        for (int i = 0; i < Resource.currentWatchListList.size(); i++) {
            if (Resource.currentWatchListList.get(i).replace("@XBKK", "").equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())) {
                notFound = false;
            }
        }

        if (notFound)
            addQuoteToWatchList();
        else
            showAlert("Add Quote", "Some duplicate companies were skipped");
    }

    /**
     * Modal alert that closes only through its OK button.
     */
    protected void showAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
