/*
 * Editable form for amending an open order. setDataPopup copies an order item into the fields: it
 * prefills the remaining volume, the price formatted to the symbol's decimals and, if saved, the
 * trading PIN, and it keeps the item's other attributes in private fields. The amend button checks
 * volume, price and PIN before reporting through ReturnDataListener. A caller then reads the
 * edited values through the getters and can copy the kept derivative attributes back onto an item
 * with setDerivativeValue.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.OrderStatusWithSectionAdapter;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.text.DecimalFormat;

public class DialogEditOrder extends LinearLayout implements View.OnClickListener{

    public ReturnDataListener listener;
    private Button btnConfirm, btnCancel;
    private TextView tvSymbolValue, tvSideValue, tvSideShotWord, tvOrderNoValue, tvCondition, tvStopPrice;
    OrderStatusWithSectionAdapter.Item _item;


    private EditText tvVolumeValue, tvPriceValue, tvPINValue;
    private boolean orderEdit, cancel;
    private String avgExecPrice, avgMatVol, status ;
    private String sSendDate, sEntryDate, sLastUpdTime, cSpecialOrderType, Validity, ValidateDate, stopSeries, stopCond,stopPrice, serviceType;

    private LinearLayout loCondition;
    private TextView tvStopSymbol;
    /**
     * Maps a stopCond index to its condition text; index 0 is blank.
     */
    String stopCondition[]={"", "Bid>=Stop price","Bid<=Stop price","Offer>=Stop price","Offer<=Stop price","Last>=Stop price","Last<=Stop price"};

    public DialogEditOrder(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_edit_order, this);
        initView();
    }

    public void setReturnDataListener(ReturnDataListener listener) {
        this.listener = listener;
    }
    /**
     * context is used only to read the saved-PIN preference. nmrVol and avgMatVol must be integer
     * strings, and item.symbol must be a key in Resource.hQuoteInfoModel, because the price is
     * always formatted with that symbol's decimals.
     */
    public void setDataPopup(Context context, OrderStatusWithSectionAdapter.Item item) {

        int iVolume = Integer.parseInt(item.nmrVol);
        int iMatchVolume = Integer.parseInt(item.avgMatVol);
        // iRemVol is parsed from avgMatVol as well, so the subtraction below runs whenever the
        // matched volume is non-zero. Volume 1000 with 300 matched prefills 700, while 0 matched
        // leaves 1000.
        int iRemVol = Integer.parseInt(item.avgMatVol);

        if (iRemVol != 0) {
            iVolume = iVolume - iMatchVolume;
        }

        // Stop details appear only when the series and condition are set and the stop price is
        // non-zero; otherwise the block is hidden and cleared.
        if(item.stopSeries!=null && item.stopCond!=null && Float.parseFloat(item.stopPrice)!=0){
            loCondition.setVisibility(VISIBLE);
            tvStopSymbol.setText(item.stopSeries);
            tvCondition.setText(stopCondition[Integer.parseInt(item.stopCond)]);
            tvStopPrice.setText(Resource.numberTfexFormat(item.stopPrice, Resource.hQuoteInfoModel.get(item.symbol).getsDecimalInPrice()));

        }else{
            clearCondition();
        }

        tvOrderNoValue.setText(item.orderNo);
        tvSymbolValue.setText(item.symbol);
        // Formatted with grouping and no decimals, e.g. 2500 becomes 2,500. getVolume later
        // returns this text, or whatever the user typed over it.
        tvVolumeValue.setText(numberFormat(String.valueOf(iVolume)));
        tvPriceValue.setText(Resource.numberTfexFormat(item.nmrPrice, Resource.hQuoteInfoModel.get(item.symbol).getsDecimalInPrice()));
        tvSideShotWord.setText(item.side);
        // The stored trading password is prefilled here, then blanked again unless the saved-PIN
        // preference is on.
        tvPINValue.setText(Resource.TradePasssword);

        if(!SpUtil.getSaveTradingPass(context)){
            tvPINValue.setText("");
        }

        // Attributes that are not shown on screen are kept here, so the getters and
        // setDerivativeValue can return them after editing.
        orderEdit = item.orderEdit;
        cancel = item.cancel;
        avgExecPrice = item.avgExecPrice;
        avgMatVol = item.avgMatVol;
        status = item.status;
        sSendDate = item.sSendDate;
        sEntryDate = item.sEntryDate;
        sLastUpdTime = item.sLastUpdTime;
        cSpecialOrderType = item.cSpecialOrderType;
        Validity = item.validity;
        ValidateDate = item.validateDate;
        stopSeries = item.stopSeries;
        stopCond   = item.stopCond;
        stopPrice	= item.stopPrice;
        serviceType = item.serviceType;

        // There is no default branch, so an unknown side code leaves tvSideValue with its previous
        // text, while tvSideShotWord still shows the raw code.
        switch (item.side){
            case "S":
                tvSideValue.setText("Sell");
                break;
            case "H":
                tvSideValue.setText("Short");
                break;
            case "B":
                tvSideValue.setText("Buy");
                break;
            case "C":
                tvSideValue.setText("Cover");
                break;
        }
    }
    private void initView() {
        tvOrderNoValue = (TextView) findViewById(R.id.tvOrderNoValue);
        tvSymbolValue = (TextView) findViewById(R.id.tvSymbolValue);
        tvSideValue = (TextView) findViewById(R.id.tvSideValue);
        tvSideShotWord = (TextView) findViewById(R.id.tvSideShotWord);
        tvVolumeValue = (EditText) findViewById(R.id.tvVolumeValue);
        tvPriceValue = (EditText) findViewById(R.id.tvPriceValue);
        tvPINValue = (EditText) findViewById(R.id.tvPINValue);

        loCondition            =   (LinearLayout)              findViewById(R.id.loCondition);
        tvStopSymbol           =   (TextView)                  findViewById(R.id.tvStopSymbol);
        tvCondition            =   (TextView)                  findViewById(R.id.tvCondition);
        tvStopPrice            =   (TextView)                  findViewById(R.id.tvStopPrice);

        btnCancel                 =       (Button)        findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnConfirm                 =       (Button)        findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
    }
    /**
     * Writes the service type, stop fields and validity kept by the last setDataPopup onto the
     * given item and returns that same item. Before any setDataPopup call, all of these are null.
     */
    public OrderStatusWithSectionAdapter.Item setDerivativeValue(OrderStatusWithSectionAdapter.Item item){
        item.serviceType =  serviceType;
        item.stopPrice   =  stopPrice;
        item.stopCond    =  stopCond;
        item.stopSeries  =  stopSeries;
        item.validity    =  Validity;
        item.validateDate=  ValidateDate;
        return item;
    }
    public String getOrderNO(){return tvOrderNoValue.getText().toString();}
    public String getSymbol(){
        return tvSymbolValue.getText().toString();
    }
    public String getSide(){
        return tvSideValue.getText().toString();
    }
    public String getSideCh(){
        return tvSideShotWord.getText().toString();
    }
    public String getVolume(){
        return tvVolumeValue.getText().toString();
    }
    public String getPrice(){
        return tvPriceValue.getText().toString();
    }
    public String getPIN(){return tvPINValue.getText().toString();}
    public boolean getOrderEdit(){return orderEdit;}
    public boolean getCancel(){return cancel;}
    public String getAvgExecPrice(){return avgExecPrice;}
    public String getAvgMatVol(){return avgMatVol;}
    public String getStatus(){return status;}
    public String getSSendDate(){return sSendDate;}
    public String getSEntryDate(){return sEntryDate;}
    public String getSLastUpdTime(){return sLastUpdTime;}
    public String getCSpecialOrderType(){return cSpecialOrderType;}
    public String getValidity(){return Validity;}
    public String getValidateDate(){return ValidateDate;}
    public void clearValue(){
        tvOrderNoValue.setText("");
        tvSymbolValue.setText("");
        tvSideValue.setText("");
        tvVolumeValue.setText("");
        tvPriceValue.setText("");
        tvPINValue.setText("");
    }
    @Override
    public void onClick(View v) {
        // Cancel is reported at once. Amend checks, in this order, that volume, price and PIN are
        // filled and that the PIN is 4 to 8 characters inclusive. The first failed check shows a
        // toast and nothing is reported: a 3-character PIN stops at the length check, while an
        // 8-character PIN passes.
        if(v.getTag().equals("AMEND_BTN_CANCEL")){
            if (listener != null) {
                listener.onReturnData(this, v, new Object[]{v.getTag(), false});
            }
        }else if(v.getTag().equals("AMEND_BTN_AMEND")){
            if(getVolume().trim().equals("") || getVolume()==null){
                Toast.makeText(getContext(), "Volume can't be null!", Toast.LENGTH_SHORT).show();
            }else if(getPrice().trim().equals("")){
                Toast.makeText(getContext(), "Price can't be null!", Toast.LENGTH_SHORT).show();
            }else if(getPIN().trim().equals("")){
                Toast.makeText(getContext(), "PIN can't be null!", Toast.LENGTH_SHORT).show();
            }else if(getPIN().length() < 4 || getPIN().length() > 8){
                Toast.makeText(getContext(), "PIN must more than 4 ch and less than 8 ch!", Toast.LENGTH_SHORT).show();
            }else {
                if (listener != null) {
                    listener.onReturnData(this, v, new Object[]{v.getTag(), false});
                }
            }
        }
    }

    /**
     * Values containing A, M or L, and a lone dash, are returned as they are. Others lose their
     * commas and are rounded to whole units with grouping, e.g. 1234.6 gives 1,235. A value that
     * cannot be parsed yields 0.
     */
    public static String numberFormat(String value){
        String result = "0";
        try {
            DecimalFormat formatNumber  = new DecimalFormat("#,##0");
            if(value.contains("A") || value.contains("M") || value.contains("L")){
                return value;
            }else if(value.equalsIgnoreCase("-")){
                return value;
            }else{
                result  = formatNumber.format(Double.parseDouble(value.replace(",", "")));
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Follows the same rules as numberFormat but keeps two decimals, e.g. 1234.5 gives 1,234.50.
     */
    public static String priceFormat(String value){
        String result = "0";
        try {
            DecimalFormat formatNumber  = new DecimalFormat("#,##0.00");
            if(value.contains("A") || value.contains("M") || value.contains("L")){
                return value;
            }else if(value.equalsIgnoreCase("-")){
                return value;
            }else{
                result  = formatNumber.format(Double.parseDouble(value.replace(",", "")));
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hides the stop block and empties its three fields.
     */
    private void clearCondition(){
        loCondition.setVisibility(GONE);
        tvStopSymbol.setText("");
        tvCondition.setText("");
        tvStopPrice.setText("");
    }
}
