/*
 * Base trading fragment that fills a shared quote panel from realtime JSON pushes and loads and
 * shows portfolio and working-order figures for the selected symbol. onActivityCreated looks up
 * every view through the host activity, so it must run before updateQuoteInfo, clearTradeParam or
 * the show methods touch those fields. updateQuoteInfo uses a SET or a TFEX path, reads and writes
 * actQuoteInfoModel, and flashes each changed text through setText. Projected prices blink through
 * blinkProjectPrice and manageBlinkEffect, which keep one looping animator per layout in
 * blinkAnimators; onDestroy cancels them. getPortInfo and getOrderInfo send requests, and
 * showPortfolio and showOrderInfo render JSON into the same panel.
 */
package com.jalnotor.poemsii.fragment.Trade;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.DialogSETPrice;
import com.jalnotor.poemsii.ui.DialogSETVolume;
import com.jalnotor.poemsii.ui.DialogTFEXOption;
import com.jalnotor.poemsii.ui.DialogTFEXPrice;
import com.jalnotor.poemsii.ui.DialogTFEXPriceOption;
import com.jalnotor.poemsii.ui.DialogTFEXVolume;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for Trading
 */
class TradeParent extends BaseRealtimeFragment implements ReturnDataListener {
    // User account
    TextView tvShowAccount, tvOrdInfoLastUpdate, tvTfexCondition, tvTfexLimit;
    /**
     * acSymbol is bound in onActivityCreated and overwritten by R1 values in updateQuoteInfo, with
     * the same flash as the other quote views.
     */
    AutoCompleteTextView acSymbol, acSymbolOpt;
    EditText edTradePassword, edTradeVol, edTradePrice, edTradePriceOpt;
    String[] allSym, tfexSym;
    CheckBox chbTfexOption, cbSmartOrderDontShowAgain;

    // Quote Info
    LinearLayout loTradeQuoteInfo;
    /**
     * These views are written by updateQuoteInfo; the OpnOne, OpnTwo and Prior label views are
     * relabelled there according to the market mode string.
     */
    TextView tvTradeFlag, tvTradeFullName, tvTradeLastPrice, tvTradeChg, tvTradePerChg, tvTradePriorLb, tvTradePrior, tvTradePriorLB,tvTradeOpnOneLb,tvTradeOpnTwoLb,
            tvTradeOpnOne, tvTradeOpnTwo, tvTradeAvg, tvTradeHi, tvTradeLo;

    // Port
    protected String LQty;
    /**
     * Set alongside LQty from the sQty field of the same entry; both keep their last value when a
     * later response fails to parse.
     */
    protected String SQty;
    TextView tvPortAvailQ, tvPortCost, tvBuyLongLb, tvSellShortLb;
    LinearLayout loTradeContentPortInfoOrdWork, loLastGetPortOrdInfo;

    // Order
    TextView tvOrderBuy, tvOrderSell, tvOrderShort, tvOrderCover;

    // Trade Parent
    LinearLayout loTradeMktState, loInPordWorkingOrd, loTrdWorkingOrd, loWorkingOrdCH, loTradePrior,
            loTradeOpenOne, loTradeOpenTwo, loTradeInPortOrd, loBtnCondition, loStopCondition, loTradeInput, loTfexOption;
    ScrollView scvTrade;
    ViewFlipper vfTrade;
    ImageView imgBtnPrc, imgBtnVol, imgTradeShowHideInPortOrdWork;
    ImageView imgTradeTfexBack;
    TextView tvBtnAcctSelect, tvPortInfoLb, tvAvailQLb, tvTitle, tvSend, tvClear;
    DisplayMetrics dm;
    String actionTrade;

    // Select Pop-up
    PopupWindow puSelectSmartOrderType;
    View viewSelectSmartOrder;
    ListView lvSmartOrderType;

    // SET Set Pop-up
    protected String condition;
    TextView tvTradeEQCondition;
    /**
     * Six stop-condition labels, one for each comparison of bid, offer or last against the stop
     * price.
     */
    String[] stopCondition = {"Bid>=Stop price", "Bid<=Stop price", "Offer>=Stop price", "Offer<=Stop price", "Last>=Stop price", "Last<=Stop price"};
    /**
     * The same four labels are the keys of hTradingside, so a label from this array can be looked
     * up there once createTradingHashMap has run.
     */
    protected final String[] TradeAction = { "Buy", "Cover", "Short", "Sell"};
    /**
     * Null until createTradingHashMap runs; after that it maps each trade label to a one-letter
     * side code.
     */
    protected HashMap<String, String> hTradingside;
    protected HashMap<String, Integer> hStopCondition;
    PopupWindow puSetVol, puSetPrc;
    protected ArrayList<String> listSmartItem;
    String sLastPrice = "";
    protected boolean bOutOfSpread = false;

    // Account Pop-up
    View viewSelectAccount;

    // TFEX Pop-Up
    PopupWindow puTfexVol, puTfexPrc, puTfexPrcOpt, puTfexOpt;
    String sCheck = "true";

    protected boolean check;
    /**
     * Reset to "0.00" by clearTradeParam.
     */
    String tradePrice = "0.00";
    String warnFlag = "Y";
    double tfexSpread;
    double tfexOptionSpread = 0.01;

    protected QuoteInfoModel tfexConditionQuote;

    protected final static int DELETE_DIALOG = 0;

    //SET View
    protected DialogSETPrice viewSetPrice;
    protected DialogSETVolume viewSetVolume;

    //TFEX View
    protected DialogTFEXPrice viewTfexPrice;
    protected DialogTFEXPriceOption viewTfexPriceOpt;
    protected DialogTFEXVolume viewTfexVolume;
    protected DialogTFEXOption viewOption;

    /**
     * Result codes in two bands: warnings use -701 to -704 and the spread pair -851 and -852,
     * errors use -801, -802, -806 and -807.
     */
    public static final int WARNING_LAST_PRICE_LESS = -701;
    public static final int WARNING_LAST_PRICE_GREATER = -702;
    public static final int WARNING_INDEX_PRICE_LESS = -703;
    public static final int WARNING_INDEX_PRICE_GREATER = -704;
    public static final int ERROR_LAST_PRICE_LESS = -801;
    public static final int ERROR_LAST_PRICE_GREATER = -802;
    public static final int ERROR_INDEX_PRICE_LESS = -806;
    public static final int ERROR_INDEX_PRICE_GREATER = -807;
    public static final int WARNING_OVERSPREAD = -851;
    public static final int WARNING_UNDERSPREAD = -852;

    // Popup
    LinearLayout parentLayout;

    // Adapter
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> arraySmartOrderlistAdapter;

    FragmentManager fm;
    protected String blockCharacterSet = "-.";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The layout is inflated without attaching it to the container; the fragment host attaches
        // the returned view, and onActivityCreated then finds the child views by id.
        return inflater.inflate(R.layout.trade, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found through getActivity().findViewById, which searches the whole activity
        // hierarchy, including this fragment's attached view. The other methods here dereference
        // these fields directly, so they depend on this method having run.
        super.onActivityCreated(savedInstanceState);

        // Order Input
        acSymbol = (AutoCompleteTextView) getActivity().findViewById(R.id.acTradeSymbol);
        loTradeInput = (LinearLayout) getActivity().findViewById(R.id.loTradeInput);
        edTradePassword = (EditText) getActivity().findViewById(R.id.edTradePassword);

        // Quote Info
        loTradeQuoteInfo = (LinearLayout) getActivity().findViewById(R.id.loTradeQuoteInfo);
        tvTradeFlag = (TextView) getActivity().findViewById(R.id.tvTradeFlag);
        tvTradeFullName = (TextView) getActivity().findViewById(R.id.tvTradeFullName);
        tvTradeLastPrice = (TextView) getActivity().findViewById(R.id.tvTradeLast);
        tvTradeChg = (TextView) getActivity().findViewById(R.id.tvTradeChg);
        tvTradePerChg = (TextView) getActivity().findViewById(R.id.tvTradePerChg);
        tvTradePriorLb = (TextView) getActivity().findViewById(R.id.tvTradePriorLb);
        tvTradePrior = (TextView) getActivity().findViewById(R.id.tvTradePrior);
        tvTradeOpnOneLb = (TextView) getActivity().findViewById(R.id.tvTradeOpnOneLb);
        tvTradeOpnTwoLb = (TextView) getActivity().findViewById(R.id.tvTradeOpnTwoLb);
        tvTradeOpnOne = (TextView) getActivity().findViewById(R.id.tvTradeOpnOne);
        tvTradeOpnTwo = (TextView) getActivity().findViewById(R.id.tvTradeOpnTwo);
        tvTradeAvg = (TextView) getActivity().findViewById(R.id.tvTradeAvg);
        tvTradeHi = (TextView) getActivity().findViewById(R.id.tvTradeHi);
        tvTradeLo = (TextView) getActivity().findViewById(R.id.tvTradeLo);

        // Market State
        loTradeMktState = (LinearLayout) getActivity().findViewById(R.id.loTradeMktState);

        // Portfolio, Order, Working Order
        loTradeContentPortInfoOrdWork = (LinearLayout) getActivity().findViewById(R.id.loTradeContentPortInfoOrdWork);
        tvOrdInfoLastUpdate = (TextView) getActivity().findViewById(R.id.tvOrdInfoLastUpdate);
        loInPordWorkingOrd = (LinearLayout) getActivity().findViewById(R.id.loInPordWorkingOrd);
        loTrdWorkingOrd = (LinearLayout) getActivity().findViewById(R.id.loTrdWorkingOrd);
        tvPortAvailQ = (TextView) getActivity().findViewById(R.id.tradeAvail);
        tvBuyLongLb = (TextView) getActivity().findViewById(R.id.tvBuyLongLb);
        tvPortCost = (TextView) getActivity().findViewById(R.id.tradeCost);
        tvSellShortLb = (TextView) getActivity().findViewById(R.id.tvSellShortLb);
        tvOrderBuy = (TextView) getActivity().findViewById(R.id.tvOrdBuy);
        tvOrderSell = (TextView) getActivity().findViewById(R.id.tvOrdSell);
        loWorkingOrdCH = (LinearLayout) getActivity().findViewById(R.id.loWorkingOrdCH);
        tvOrderShort = (TextView) getActivity().findViewById(R.id.tvOrdShort);
        tvOrderCover = (TextView) getActivity().findViewById(R.id.tvOrdCover);
        loTradePrior = (LinearLayout) getActivity().findViewById(R.id.loTradePrior);
        loTradeOpenOne = (LinearLayout) getActivity().findViewById(R.id.loTradeOpenOne);
        loTradeOpenTwo = (LinearLayout) getActivity().findViewById(R.id.loTradeOpenTwo);
        // The background of this layout is recoloured from the change text in updateQuoteInfo.
        loBgTradeChg = (LinearLayout) getActivity().findViewById(R.id.loBgTradeChg);
        imgBtnVol = (ImageView) getActivity().findViewById(R.id.imgTradeShowVolumeDialog);
        imgBtnPrc = (ImageView) getActivity().findViewById(R.id.imgTradeShowPriceDialog);
        loBtnCondition = (LinearLayout) getActivity().findViewById(R.id.loCondition);
        loLastGetPortOrdInfo = (LinearLayout) getActivity().findViewById(R.id.loLastGetPortOrdInfo);
        loTradeInPortOrd = (LinearLayout) getActivity().findViewById(R.id.loTradeInPortOrd);

        // SET Input
        edTradeVol = (EditText) getActivity().findViewById(R.id.edTradeVol);
        edTradePrice = (EditText) getActivity().findViewById(R.id.edTradePrice);
        tvTradeEQCondition = (TextView) getActivity().findViewById(R.id.tvSmartOrder);

        // TFEX Input
        loTfexOption = (LinearLayout) getActivity().findViewById(R.id.loTfexOption);
        chbTfexOption = (CheckBox) getActivity().findViewById(R.id.chbTfexOption);
        vfTrade = (ViewFlipper) getActivity().findViewById(R.id.vfTrade);
        imgTradeTfexBack = (ImageView) getActivity().findViewById(R.id.imgBackToPrevInputTrade);
        imgTradeShowHideInPortOrdWork = (ImageView) getActivity().findViewById(R.id.imgTradeShowHideInPortOrdWork);
        tvTfexCondition = (TextView) getActivity().findViewById(R.id.tvTfexCondition);
        tvAvailQLb = (TextView) getActivity().findViewById(R.id.tvAvailQLb);
        tvPortInfoLb= (TextView) getActivity().findViewById(R.id.tvPortInfoLb);
        tvTfexLimit = (TextView) getActivity().findViewById(R.id.tvTfexShowLimit);
        edTradePriceOpt = (EditText)getActivity().findViewById(R.id.edOptionTradePrice);

        // Button Send / Clear
        tvSend = (TextView) getActivity().findViewById(R.id.tvTradeSend);
        tvClear = (TextView) getActivity().findViewById(R.id.tvTradeClear);
    }

    @Override
    public void onDestroy() {
        // Blink animators repeat forever and hold their layout, so each is cancelled before the
        // fragment goes away, and the map is emptied so no stale layout keys remain.
        for (ObjectAnimator anim : blinkAnimators.values()) {
            anim.cancel();
        }
        blinkAnimators.clear();
        super.onDestroy();
    }

    /**
     * Backing layout of the change figure; both SET and TFEX paths set its background from the
     * formatted change.
     */
    LinearLayout loBgTradeChg;

    /**
     * Holds at most one running animator per layout: manageBlinkEffect removes and cancels the old
     * entry before storing a new one.
     */
    private final HashMap<LinearLayout, ObjectAnimator> blinkAnimators = new HashMap<>();

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * delayed background resets in setText run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Quote state kept between pushes. dPrior, ceiling, floor and time are refreshed at the start
     * of each SET update, while sMarketMode changes only when a message carries R300, so an older
     * mode still drives the labels.
     */
    double dPrior = 0.00;
    String ceiling = "";
    String floor = "";
    String time = "00:00:00";
    String sMarketMode = "";
    double dPreOpen1 = 0.0;
    double dPreOpen2 = 0.0;
    double dOpen1 = 0.0;
    double dOpen2 = 0.0;
    double dPreClose = 0.0;
    double dClose = 0.0;

    @Override
    public void updateQuoteInfo(String input) throws Exception{
        JSONObject jsonObject = new JSONObject(input);
        String sysCode = jsonObject.getString("s");
        String key = jsonObject.getString("k");
        JSONArray jFids = jsonObject.getJSONArray("fids");

        // Passed to changeFormat so a zero percentage is shown in the same "(x%)" format as a real
        // one.
        Double zeroChange = 0.0;

        // In the SET path, prior, ceiling and floor come from actQuoteInfoModel before the fields
        // are read. Time is reset so the change figure is recomputed only when this message itself
        // carries R18.
        if(sysCode.equalsIgnoreCase("SET")){
            dPrior = Double.parseDouble(actQuoteInfoModel.getPrior());
            ceiling = actQuoteInfoModel.getCeiling();
            floor = actQuoteInfoModel.getFloor();
            time = "00:00:00";
            // Pushes for any other symbol are dropped here, so a late message for a previous
            // symbol cannot overwrite the panel.
            if(key.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())){
                for(int i = 0; i < jFids.length(); i++){
                    JSONObject getObject = jFids.getJSONObject(i);
                    String fid = getObject.getString("i");
                    if(fid.equalsIgnoreCase("R1")){
                        // setText flashes the view only when the text really changes, so a
                        // repeated value shows no highlight.
                        setText(acSymbol, getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R8")){
                        tvTradeFlag.setVisibility(View.VISIBLE);
                        tvTradeFlag.setText(getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R18")){
                        time = getObject.getString("v");
                    }
                    else if(fid.equalsIgnoreCase("R15")){
                        // The R15 value is parsed as a double, then formatted before display. Its
                        // displayed text is read back later to compute the change.
                        setText(tvTradeLastPrice, Resource.numberFormat(Double.valueOf(getObject.getDouble("v"))));
                        getObject.getDouble("v");
                        Log.d("FID_LAST_PRICE : ", getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R10")){
                        tvTradePrior.setText(Resource.numberFormat(getObject.getString("v")));
                    }
                    else if(fid.equalsIgnoreCase("R300")){
                        // Stored in the field rather than applied here; the label logic after the
                        // loop reads it, even when this message did not carry R300.
                        sMarketMode = getObject.getString("v");
                        Log.d("Mkt Status : ", sMarketMode);
                    }
                    else if(fid.equalsIgnoreCase("R50")){
                        // R50, R56, R52, R58, R54 and R12 are only written into actQuoteInfoModel.
                        // The display blocks after the loop read the model, so a value from an
                        // earlier push is still shown when this push omits it.
                        actQuoteInfoModel.setsProjectOpenPrice1(getObject.getString("v"));
                        Log.d("FID_PROJ_OPEN_1_PRICE : ", getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R56")){
                        actQuoteInfoModel.setsOpenPrice1(getObject.getString("v"));
                        Log.d("FID_OPEN_1_PRICE : ", getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R52")){
                        actQuoteInfoModel.setsProjectOpenPrice2(getObject.getString("v"));
                        Log.d("FID_PROJ_OPEN_2_PRICE : ", getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R58")){
                        actQuoteInfoModel.setsOpenPrice2(getObject.getString("v"));
                        Log.d("FID_OPEN_2_PRICE : ", getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R54")){
                        actQuoteInfoModel.setsProjectClosePrice(getObject.getString("v"));
                        Log.d("FID_PROJ_CLOSE_PRICE : ", getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R12")){
                        actQuoteInfoModel.setsClosePrice(getObject.getString("v"));
                        Log.d("FID_CLOSE_PRICE : ", getObject.getString("v"));
                    }
                    else if(fid.equalsIgnoreCase("R20")){
                        setText(tvTradeAvg, Resource.numberFormat(getObject.getString("v")));
                        // Colour comes from checkColor with prior, ceiling and floor, applied to
                        // the text just formatted rather than to the raw value.
                        tvTradeAvg.setTextColor(Resource.checkColor(Resource.context, String.valueOf(dPrior), ceiling, floor, tvTradeAvg.getText().toString()));
                    }
                    else if(fid.equalsIgnoreCase("R13")){
                        setText(tvTradeHi, Resource.numberFormat(getObject.getString("v")));
                        tvTradeHi.setTextColor(Resource.checkColor(Resource.context, String.valueOf(dPrior), ceiling, floor, tvTradeHi.getText().toString()));
                    }
                    else if(fid.equalsIgnoreCase("R14")){
                        setText(tvTradeLo, Resource.numberFormat(getObject.getString("v")));
                        tvTradeLo.setTextColor(Resource.checkColor(Resource.context, String.valueOf(dPrior), ceiling, floor, tvTradeLo.getText().toString()));
                    }
                    else if(fid.equalsIgnoreCase("R2")){
                        setText(tvTradeFullName, getObject.getString("v"));
                    }
                }

                // Blinking is stopped and hidden on all three price rows before the blocks below,
                // which start it again only where a projected price still applies.
                clearBlink(loTradePrior);
                clearBlink(loTradeOpenOne);
                clearBlink(loTradeOpenTwo);

                // Priority is actual close, then projected close with blinking, then the prior.
                // Each row has its own try, so a value that cannot be parsed only skips that row.
                // Example: close "0" and projected "25.50" show 25.50 in black with the row
                // blinking.
                try {
                    if(Double.parseDouble(actQuoteInfoModel.getsClosePrice()) > 0){
                        setText(tvTradePrior, Resource.numberFormat(actQuoteInfoModel.getsClosePrice()));
                        tvTradePrior.setTextColor(Resource.checkColor(Resource.context, String.valueOf(dPrior), ceiling, floor, tvTradePrior.getText().toString()));
                    }else if( Double.parseDouble(actQuoteInfoModel.getsProjectClosePrice()) > 0){
                        setText(tvTradePrior, Resource.numberFormat(actQuoteInfoModel.getsProjectClosePrice()));
                        tvTradePrior.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        blinkProjectPrice(true, loTradePrior,tvTradePrior);
                    }else{
                        setText(tvTradePrior, Resource.numberFormat(Double.valueOf(dPrior)));
                        tvTradePrior.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }catch (Exception e){
                    Log.d("Update Prior Close price : ", e.toString());
                }

                try{
                    // Without an else, when neither open 1 nor projected open 1 is positive the
                    // view keeps whatever text it had.
                    if(Double.parseDouble(actQuoteInfoModel.getsOpenPrice1()) > 0 ) {
                        setText(tvTradeOpnOne, Resource.numberFormat(actQuoteInfoModel.getsOpenPrice1()));
                        tvTradeOpnOne.setTextColor(Resource.checkColor(Resource.context, String.valueOf(dPrior), ceiling, floor, tvTradeOpnOne.getText().toString()));
                    }else if(Double.parseDouble(actQuoteInfoModel.getsProjectOpenPrice1()) > 0 ){
                        setText(tvTradeOpnOne, Resource.numberFormat(actQuoteInfoModel.getsProjectOpenPrice1()));
                        tvTradeOpnOne.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        blinkProjectPrice(true, loTradeOpenOne, tvTradeOpnOne);
                    }
                }catch (Exception e){
                    Log.d("Update Open price 1 : ", e.toString());
                }

                try{
                    if(Double.parseDouble(actQuoteInfoModel.getsOpenPrice2()) > 0 ) {
                        setText(tvTradeOpnTwo, Resource.numberFormat(actQuoteInfoModel.getsOpenPrice2()));
                        tvTradeOpnTwo.setTextColor(Resource.checkColor(Resource.context, String.valueOf(dPrior), ceiling, floor, tvTradeOpnTwo.getText().toString()));
                    }else if( Double.parseDouble(actQuoteInfoModel.getsProjectOpenPrice2()) > 0 ){
                        setText(tvTradeOpnTwo, Resource.numberFormat(actQuoteInfoModel.getsProjectOpenPrice2()));
                        tvTradeOpnTwo.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        blinkProjectPrice(true, loTradeOpenTwo, tvTradeOpnTwo);
                    }
                }catch (Exception e){
                    Log.d("Update Open price 2 : ", e.toString());
                }

                try{
                    // Pre-Close can come from this quote's mode or from the global market status;
                    // the close-type modes switch the label to "Close", and any other mode shows
                    // "Prior".
                    if(sMarketMode.equalsIgnoreCase("Pre-Close") || Resource.MktStatus.getStatus().equalsIgnoreCase("Pre-Close")) {
                        tvTradePrior.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        tvTradePriorLb.setText("Proj. Close");
                    }else if(sMarketMode.equalsIgnoreCase("AfterMarket") || sMarketMode.equalsIgnoreCase("OffHour") || sMarketMode.equalsIgnoreCase("Closed") || sMarketMode.equalsIgnoreCase("Closed2")){
                        tvTradePriorLb.setText("Close");
                    }else{
                        tvTradePriorLb.setText("Prior");
                    }
                    // During Pre-Open1 blinking is started again after the price block;
                    // manageBlinkEffect cancels the earlier animator first, so only one runs per
                    // row.
                    if(sMarketMode.equalsIgnoreCase("Pre-Open1")) {
                        tvTradeOpnOneLb.setText("Proj. Open 1");
                        blinkProjectPrice(true, loTradeOpenOne, tvTradeOpnOne);
                    } else if(sMarketMode.equalsIgnoreCase("Open1")){
                        tvTradeOpnOneLb.setText("Open 1");
                    }
                    if(sMarketMode.equalsIgnoreCase("Pre-Open2")) {
                        tvTradeOpnTwoLb.setText("Proj. Open 2");
                        blinkProjectPrice(true, loTradeOpenTwo, tvTradeOpnTwo);
                    } else if(sMarketMode.equalsIgnoreCase("Open2")){
                        tvTradeOpnTwoLb.setText("Open 2");
                    }
                }catch (Exception e){
                    Log.d("Update Label Open price : ", e.toString());
                }

                // The change is recomputed only when this message carried a non-default R18 time.
                // The last price is parsed back from its displayed text with commas removed, so a
                // blank or non-numeric text makes parseDouble throw out of the method.
                if(!time.equalsIgnoreCase("00:00:00")) {
                    double lastPriceTrade = Double.parseDouble(tvTradeLastPrice.getText().toString().replace(",", ""));

                    if(Double.parseDouble(actQuoteInfoModel.getPrior()) != 0.00)
                    {
                        // Example: last 10.50 and prior 10.00 give a change of 0.50.
                        double chgValue = lastPriceTrade - Double.parseDouble(actQuoteInfoModel.getPrior());
                        setText(tvTradeChg, Resource.changeFormat(chgValue));

                        // The background is picked from the formatted change text, so the sign
                        // shown to the user decides the colour.
                        loBgTradeChg.setBackground(Resource.checkColor(Resource.context, tvTradeChg.getText().toString()));

                        if(chgValue != 0) {
                            // Last price minus the change gives back the prior, so the percentage
                            // is change over prior times 100: 10.50 − 0.50 = 10.00, and 0.50 /
                            // 10.00 × 100 = 5, shown as "(5.00%)" if changeFormat uses two
                            // decimals. A zero change skips the division and shows zero percent.
                            Double PerChg =lastPriceTrade + (chgValue * -1);
                            if(PerChg != 0){
                                setText(tvTradePerChg, String.format("(" + "%s" + ")", Resource.changeFormat(chgValue / PerChg * 100)  + "%"));
                            }
                            else{
                                setText(tvTradePerChg, String.format("(" + "%s" + ")", Resource.changeFormat(zeroChange)  + "%"));
                            }
                        }
                        else{
                            setText(tvTradePerChg, String.format("(" + "%s" + ")", Resource.changeFormat(zeroChange)  + "%"));
                        }
                    }
                    else{
                        // With a zero prior no percentage can be computed, so "-" is shown and the
                        // change text keeps its previous value.
                        tvTradePerChg.setText("-");
                    }


                }
            }
        }
        else if(sysCode.equalsIgnoreCase("TFEX")) {
            // In the TFEX path these locals shadow the ceiling and floor fields, so a TFEX update
            // leaves the SET values stored in the fields untouched.
            double priorClose = Double.parseDouble(actQuoteInfoModel.getPrior());
            String ceiling = actQuoteInfoModel.getCeiling();
            String floor = actQuoteInfoModel.getFloor();

            if(key.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())) {
                // Processed only when the active model is not a SET quote; a SET model receiving a
                // TFEX-coded push changes nothing.
                if(!actQuoteInfoModel.getIsSET()) {
                    // Local default; as in the SET path, the change block below runs only when
                    // this message carries R18.
                    String TfexTime = "00:00:00";
                    for (int i = 0; i < jFids.length(); i++) {
                        JSONObject getObject = jFids.getJSONObject(i);
                        String fid = getObject.getString("i");
                        if (fid.equalsIgnoreCase("R1")) {
                            setText(acSymbol, getObject.getString("v"));
                        }
                        else if(fid.equalsIgnoreCase("R4")){
                            setText(tvTradeFullName, getObject.getString("v"));
                        }
                        else if (fid.equalsIgnoreCase("R18")) {
                            TfexTime = getObject.getString("v");
                        }
                        else if (fid.equalsIgnoreCase("R15")) {
                            // Price decimals come from the hQuoteInfoModel entry of the active
                            // quote, so that entry must exist or the lookup throws.
                            setText(tvTradeLastPrice, Resource.numberTfexFormat(getObject.getString("v").replace(",",""), Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote()).getsDecimalInPrice()));
                        }
                        else if (fid.equalsIgnoreCase("R10")) {
                            // Each R10 push also switches the prior label to the settlement
                            // string.
                            tvTradePriorLb.setText(getResources().getString(R.string.p_settle));
                            setText(tvTradePrior, Resource.numberTfexFormat(getObject.getString("v").replace(",",""), Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote()).getsDecimalInPrice()));
                        }

                        else if(fid.equalsIgnoreCase("R56")){
                            // In the TFEX path R56 and R58 are displayed straight away instead of
                            // being stored in the model first.
                            setText(tvTradeOpnOne, Resource.numberFormat(getObject.getString("v")));
                            tvTradeOpnOne.setTextColor(Resource.checkColor(Resource.context, Double.toString(priorClose), ceiling, floor, tvTradeOpnOne.getText().toString()));
                        }
                        else if(fid.equalsIgnoreCase("R58")){
                            setText(tvTradeOpnTwo, Resource.numberFormat(getObject.getString("v")));
                            tvTradeOpnTwo.setTextColor(Resource.checkColor(Resource.context, Double.toString(priorClose), ceiling, floor, tvTradeOpnTwo.getText().toString()));
                        }
                        else if (fid.equalsIgnoreCase("R20")) {
                            setText(tvTradeAvg, Resource.numberFormat(getObject.getString("v")));
                            tvTradeAvg.setTextColor(Resource.checkColor(Resource.context, Double.toString(priorClose), ceiling, floor, tvTradeAvg.getText().toString()));
                        }

                        else if(fid.equalsIgnoreCase("R13")){
                            setText(tvTradeHi, Resource.numberFormat(getObject.getString("v")));
                            tvTradeHi.setTextColor(Resource.checkColor(Resource.context, Double.toString(priorClose), ceiling, floor, tvTradeHi.getText().toString()));
                        }
                        else if(fid.equalsIgnoreCase("R14")){
                            setText(tvTradeLo, Resource.numberFormat(getObject.getString("v")));
                            tvTradeLo.setTextColor(Resource.checkColor(Resource.context, Double.toString(priorClose), ceiling, floor, tvTradeLo.getText().toString()));
                        }
                    }
                    // Same change and percentage rules as the SET path, but the change uses the
                    // TFEX decimal count while the percentage still uses changeFormat.
                    if (!TfexTime.equalsIgnoreCase("00:00:00")) {
                        double lastPriceTrade = Double.parseDouble(tvTradeLastPrice.getText().toString().replace(",", ""));
                        if(priorClose != 0) {
                            double chgTradeValue = lastPriceTrade - priorClose;
                            setText(tvTradeChg, Resource.changeTfexFormat(chgTradeValue, Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote()).getsDecimalInPrice()));
                            loBgTradeChg.setBackground(Resource.checkColor(Resource.context, tvTradeChg.getText().toString()));

                            if(chgTradeValue != 0) {
                                Double PerChg =lastPriceTrade + (chgTradeValue * -1);
                                if(PerChg != 0){
                                    setText(tvTradePerChg, String.format("(" + "%s" + ")", Resource.changeFormat(chgTradeValue / PerChg * 100)  + "%"));
                                }
                                else{
                                    setText(tvTradePerChg, String.format("(" + "%s" + ")", Resource.changeFormat(zeroChange)  + "%"));
                                }
                            }
                            else{
                                setText(tvTradePerChg, String.format("(" + "%s" + ")", Resource.changeFormat(zeroChange)  + "%"));
                            }
                        }
                        else {
                            tvTradePerChg.setText("-");
                        }
                    }
                }
            }
        }
    }

    /**
     * The comparison ignores case. On a real change the text is set, the background turns orange,
     * and a reset to transparent is posted after Constant.BLINK_TIME. Rapid changes each post
     * their own reset, so an earlier reset can clear a later highlight early.
     */
    private void setText(final TextView tvActive, String text){
        if(!tvActive.getText().toString().equalsIgnoreCase(text)){
            tvActive.setText(text);
            tvActive.setBackgroundColor(Color.parseColor("#FCA300"));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvActive.setBackgroundColor(Color.TRANSPARENT);
                }
            }, Constant.BLINK_TIME);
        }
    }

    /**
     * Maps each label of TradeAction to its side code: Buy B, Cover C, Short H, Sell S. The map is
     * rebuilt on every call.
     */
    protected void createTradingHashMap(){
        hTradingside = new HashMap<>();
        hTradingside.put("Buy", "B");
        hTradingside.put("Cover", "C");
        hTradingside.put("Short", "H");
        hTradingside.put("Sell", "S");
    }

    /**
     * Resets the order input. The trading password is blanked unless the saved-password preference
     * is on, in which case Resource.TradePasssword is restored. viewSetPrice and viewTfexPrice
     * must already exist, since clear is called on both.
     */
    protected void clearTradeParam(){
        tradePrice = "0.00";

        if(!SpUtil.getSaveTradingPass(getActivity())) {
            edTradePassword.setText("");
        }
        else {
            edTradePassword.setText(Resource.TradePasssword);
        }

        edTradeVol.setText("");
        edTradePrice.setText("");

        chbTfexOption.setChecked(false);
        tvTfexLimit.setText("");

        // Clear SET param
        tvTradeEQCondition.setText("Condition");

        // Clear TFEX param
        edTradePriceOpt.setText("");
        acSymbolOpt.setText("");

        // Clear SET's popup
        viewSetPrice.clear();

        // Clear TFEX's popup
        viewTfexPrice.clear();
    }

    /**
     * Requests the position for the active instrument: SET quotes send the symbol to the equity
     * endpoint, others send the series to the derivatives endpoint, and both use PORTFOLIO_EQUITY.
     * With no connection only a toast is shown; exceptions while building the request are printed
     * and no request is sent.
     */
    protected void getPortInfo() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> contentValues = new HashMap<>();

                contentValues.put("Symbol", actQuoteInfoModel.isSet() ? actQuoteInfoModel.getSymbol() : actQuoteInfoModel.getSeries());
                contentValues.put("UserID", Resource.userModel.getLogin());
                contentValues.put("UserType", Resource.userModel.getValid());
                contentValues.put("AccountNumber", Resource.currentAccount.getsFrontAccount());
                contentValues.put("appSource", Resource.poemsEnv.getAppSource());

                Resource.addBaseContentValueWithTicket(contentValues);

                callRequest(contentValues, RequestType.PORTFOLIO_EQUITY,
                        (actQuoteInfoModel.isSet()
                                ? Resource.poemsEnv.getZeusEquity_URL() + "/api/Order/TicketGetPosition"
                                : Resource.poemsEnv.getZeusDerivatives_URL() + "/api/OrderDerivative/TicketGetPosition"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * TrustNo is "0" when the NVDR preference is empty and "2" otherwise. The account's IsStock
     * flag picks between the stock and derivatives order functions, each with its own extra empty
     * parameters, and both go to the gateway URL.
     */
    protected void getOrderInfo() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> contentValues = new HashMap<>();

                contentValues.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                contentValues.put("Symbol", actQuoteInfoModel.getSymbol());
                contentValues.put("TrustNo", SpUtil.getNVDR(Resource.context).isEmpty() ? "0" : "2");

                // Assign the value by IsStock
                if(Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    contentValues.put("fn", "STOCK_GETORDERS");
                    contentValues.put("m", "");
                }
                else {
                    contentValues.put("fn", "DERIVATIVES_GETORDERS");
                    contentValues.put("startOrdNo", "");
                    contentValues.put("orderStatus", "");
                }

                Resource.addBaseContentValueWithTicket(contentValues);

                callRequest(contentValues, RequestType.ORDERSTATUS_SYMBOL, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Labels are set first, so they update even if parsing below fails. Values change only when
     * Status is 1; another status leaves the previous figures. Any exception, such as a missing
     * entry, resets quantity and cost to "-".
     */
    protected void showPortfolio(JSONObject json) {
        try {
            String NVDR = SpUtil.getNVDR(Resource.context);
            tvPortInfoLb.setText(getResources().getString(R.string.inport) + String.format(" %s", NVDR));

            tvBuyLongLb.setText(String.format("%s",actQuoteInfoModel.isSet()  ? getResources().getString(R.string.working_buy): getResources().getString(R.string.working_long)));
            tvSellShortLb.setText(String.format("%s",actQuoteInfoModel.isSet()  ? getResources().getString(R.string.working_sell): getResources().getString(R.string.working_short)));

            JSONObject jObject = json;
            if(jObject.getInt("Status") == 1) {
                JSONArray array = jObject.getJSONArray("Value");

                if (actQuoteInfoModel.isSet()) {

                    // For Buy or Sell, entry 0 is used when the NVDR preference is empty and entry
                    // 1 otherwise. Example: NVDR "" shows entry 0's OnHand and AvgPrice.
                    if (actionTrade.equalsIgnoreCase("Buy") || actionTrade.equalsIgnoreCase("sell")) {
                        JSONObject jObjSell = array.getJSONObject(0);
                        JSONObject jObjBuyLong = array.getJSONObject(1);

                        tvAvailQLb.setText(getResources().getString(R.string.availq));

                        String Avggetsell = Resource.numberFormat(jObjSell.getString("AvgPrice"));
                        String Avggetbuy = Resource.numberFormat(jObjBuyLong.getString("AvgPrice"));

                        String availgetsell = Resource.numberFormatWithOutDigit(jObjSell.getString("OnHand"));
                        String availgetbuy = Resource.numberFormatWithOutDigit(jObjBuyLong.getString("OnHand"));

                        tvPortAvailQ.setText(NVDR.isEmpty() ? availgetsell : availgetbuy);
                        tvPortCost.setText(NVDR.isEmpty() ? Avggetsell : Avggetbuy);

                    } else {
                        tvAvailQLb.setText(getString(R.string.availq));
                        JSONObject jObjAvailQ = null;

                        // Cover reads entry 3 and any other action reads entry 2. optJSONObject
                        // returns null for a missing index, and the following getString then
                        // throws into the catch.
                        if(actionTrade.equalsIgnoreCase("Cover")) {
                            jObjAvailQ = array.optJSONObject(3);

                            String getavilQ = Resource.numberFormatWithOutDigit(jObjAvailQ.getString("OnHand"));

                            tvPortAvailQ.setText(getavilQ);
                            tvPortCost.setText(Resource.numberFormat(jObjAvailQ.getString("AvgPrice")));
                        }
                        else {
                            jObjAvailQ = array.optJSONObject(2);

                            String getavilQ = Resource.numberFormatWithOutDigit(jObjAvailQ.getString("OnHand"));

                            tvPortAvailQ.setText(getavilQ);
                            tvPortCost.setText(Resource.numberFormat(jObjAvailQ.getString("AvgPrice")));
                        }
                    }
                }
                else {
                    // For derivatives, long and short quantities from the first entry are stored
                    // in LQty and SQty and shown as "long | short", for example "100 | 20".
                    String getLQty = Resource.numberFormatWithOutDigit(array.getJSONObject(0).getString("LQty"));
                    LQty = getLQty;

                    String getSQty = Resource.numberFormatWithOutDigit(array.getJSONObject(0).getString("sQty"));
                    SQty = getSQty;

                    String status = getLQty + " | " + getSQty;

                    tvPortAvailQ.setText(status);
                    tvPortCost.setText(Resource.numberFormat(array.getJSONObject(0).getString("nmrAvgCost")));

                    tvAvailQLb.setText(String.format("%s", getResources().getString(R.string.long_short)));
                }

            }
        } catch (Exception e) {
            clearPortAvailQ();
        }
    }

    /**
     * Stops any blink on the layout and hides it with alpha 0; the layout keeps the gray_blink end
     * colour but is invisible.
     */
    protected void clearBlink(LinearLayout l){
        manageBlinkEffect(false, l, getResources().getColor(R.color.gray), getResources().getColor(R.color.gray_blink));
        l.setAlpha(0);
    }

    protected void clearPortAvailQ() {
        // Clear port-folio
        tvPortAvailQ.setText("-");
        tvPortCost.setText("-");
    }

    protected void clearOrderInfo(){
        // Clear order info
        tvOrderBuy.setText("-");
        tvOrderSell.setText("-");
        tvOrderShort.setText("-");
        tvOrderCover.setText("-");
    }

    /**
     * The short/cover row is shown only for a SET quote on an account allowed to short. Only the
     * first array element is read, and figures update only when its status is 1. Stock accounts
     * fill all four counts from B, S, H and C, while derivatives fill buy from L and sell from S
     * and leave the other two as they were. Any exception resets all four to "-".
     */
    protected void showOrderInfo(JSONArray jsonArray) {
        try {
            if(Resource.currentAccount.getCanShort().equalsIgnoreCase("1") &&  actQuoteInfoModel.isSet()){
                loWorkingOrdCH.setVisibility(View.VISIBLE);
            }
            else {
                loWorkingOrdCH.setVisibility(View.GONE);
            }
            // Call only first array
            JSONObject getObject = jsonArray.getJSONObject(0);

            // Success
            if (getObject.getInt("status") == 1) {
                // Get JSONObject in "msg"
                JSONObject o = getObject.getJSONObject("msg");

                tvOrdInfoLastUpdate.setText(o.getString("Time"));

                if(Resource.currentAccount.getIsStock().equalsIgnoreCase("1")){
                    // Set a value
                    tvOrderBuy.setText(Resource.numberFormatWithOutDigit(o.getString("B")));
                    tvOrderSell.setText(Resource.numberFormatWithOutDigit(o.getString("S")));
                    tvOrderShort.setText(Resource.numberFormatWithOutDigit(o.getString("H")));
                    tvOrderCover.setText(Resource.numberFormatWithOutDigit(o.getString("C")));
                }
                else {
                    // Set a value
                    tvOrderBuy.setText(Resource.numberFormatWithOutDigit(o.getString("L")));
                    tvOrderSell.setText(Resource.numberFormatWithOutDigit(o.getString("S")));
                }
            }
        } catch (Exception e) {
            clearOrderInfo();
        }
    }

    /**
     * Empty text counts as 0, which hides the row. Otherwise the blink colour compares prior with
     * the projected price: prior 10.00 and projected 10.20 give the up colour, 9.80 the down
     * colour, and an equal price gray_blink. actQuoteInfoModel.getPrior must parse, or the
     * exception goes to the caller's try block.
     */
    private void blinkProjectPrice(boolean blink, LinearLayout ll, TextView tvProjPrice) {
        if(blink) {
            String pPrice = tvProjPrice.getText().toString().equalsIgnoreCase("") ? "0" : tvProjPrice.getText().toString().replace(",", "") ;

            if (Double.parseDouble(pPrice) != 0) {
                double prior = Double.parseDouble(actQuoteInfoModel.getPrior());
                double pProjPrice = Double.parseDouble(pPrice);

                if (prior > pProjPrice) {
                    manageBlinkEffect(blink, ll, getResources().getColor(R.color.gray), getResources().getColor(R.color.down));
                } else if (prior < pProjPrice) {
                    manageBlinkEffect(blink, ll, getResources().getColor(R.color.gray), getResources().getColor(R.color.up));
                } else {
                    manageBlinkEffect(blink, ll, getResources().getColor(R.color.gray), getResources().getColor(R.color.gray_blink));
                }

                ll.setAlpha(1);
            } else {
                manageBlinkEffect(blink, ll, getResources().getColor(R.color.gray), getResources().getColor(R.color.gray_blink));
                ll.setAlpha(0);
            }
        }else{
            manageBlinkEffect(blink, ll, getResources().getColor(R.color.gray), getResources().getColor(R.color.gray_blink));
            ll.setAlpha(0);
        }
    }

    /**
     * ofInt on "backgroundColor" drives setBackgroundColor through white, then colorFrom, then
     * colorTo. When blinking, it swings back and forth every 500 ms with ARGB interpolation,
     * forever, and is stored so it can be cancelled later. When not blinking, it is never stored
     * and jumps straight to colorTo.
     */
    private void manageBlinkEffect(Boolean blink, LinearLayout linearLayout, int colorFrom, int colorTo) {

        ObjectAnimator previousAnim = blinkAnimators.remove(linearLayout);
        if (previousAnim != null) {
            previousAnim.cancel();
        }

        ObjectAnimator colorAnim = ObjectAnimator.ofInt(linearLayout, "backgroundColor", Color.WHITE, colorFrom, colorTo);

        if (blink) {
            colorAnim.setDuration(500);
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.setRepeatMode(ValueAnimator.REVERSE);
            colorAnim.setRepeatCount(Animation.INFINITE);
            blinkAnimators.put(linearLayout, colorAnim);
            colorAnim.start();
        } else {
            // Any earlier animator for this layout was cancelled above; this ends the one created in this call.
            colorAnim.end();
        }
    }

}
