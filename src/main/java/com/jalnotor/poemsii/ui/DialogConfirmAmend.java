/*
 * Read-only confirmation view for amending an order. setDataPopup fills the symbol, side, volume,
 * price, computed total and an optional stop condition from an order item, and the OK and Cancel
 * buttons report back through ReturnDataListener. The getters read the displayed text back, so
 * they return whatever setDataPopup or clearValue last wrote. The static helpers compute the total
 * and format numbers, taking each symbol's price decimals from Resource.hQuoteInfoModel.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.OrderStatusWithSectionAdapter;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.resource.Resource;

import java.text.DecimalFormat;

public class DialogConfirmAmend extends LinearLayout implements View.OnClickListener{

    public ReturnDataListener listener;
    private Button btnOK, btnCancel;
    private TextView tvSymbol, tvSide, tvVolume, tvPrice, tvTotal;
    OrderStatusWithSectionAdapter.Item _item;

    String OrderNo,SendDate;
    LinearLayout loCondition;
    private TextView tvStopSymbol, tvStopCondition, tvStopPrice;
    /**
     * Indexed by the numeric stopCond string: 1 to 6 pick a condition text, and 0 maps to an empty
     * string.
     */
    String stopCondition[]={"", "Bid>=Stop price","Bid<=Stop price","Offer>=Stop price","Offer<=Stop price","Last>=Stop price","Last<=Stop price"};

    public DialogConfirmAmend(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_confirm_amend, this);
        initView();
    }

    public void setReturnDataListener(ReturnDataListener listener) {
        this.listener = listener;
    }
    /**
     * Expects nmrVol and nmrPrice to be numeric strings. When stopSeries and stopCond are set,
     * stopPrice must parse as a number, and item.symbol must be a key in Resource.hQuoteInfoModel
     * for the stop price decimals.
     */
    public void setDataPopup(OrderStatusWithSectionAdapter.Item item) {

        OrderNo = item.orderNo;
        SendDate = item.sSendDate;

        // The stop block is shown only when the series and condition are both set and the stop
        // price parses to a non-zero number. Otherwise clearCondition hides it and blanks its
        // fields, so nothing from an earlier item stays visible.
        if(item.stopSeries!=null && item.stopCond!=null && Float.parseFloat(item.stopPrice)!=0){
            loCondition.setVisibility(VISIBLE);
            tvStopSymbol.setText(item.stopSeries);
            tvStopCondition.setText(stopCondition[Integer.parseInt(item.stopCond)]);
            tvStopPrice.setText(Resource.numberTfexFormat(item.stopPrice, Resource.hQuoteInfoModel.get(item.symbol).getsDecimalInPrice()));

        }else{
            clearCondition();
        }

        tvSymbol.setText(item.symbol);
        tvVolume.setText(item.nmrVol);
        tvPrice.setText(item.nmrPrice);
        tvTotal.setText(calTotalAmouunt(item.nmrVol, item.nmrPrice, item.symbol));

        // Single-letter side codes become words, and an unknown code is shown as it is.
        switch (item.side) {
            case "S":
                tvSide.setText("Sell");
                break;
            case "H":
                tvSide.setText("Short");
                break;
            case "B":
                tvSide.setText("Buy");
                break;
            case "C":
                tvSide.setText("Cover");
                break;
            default:
                tvSide.setText(item.side);
                break;
        }
    }
    private void initView() {
        tvSide = (TextView) findViewById(R.id.tvSide);
        tvSymbol = (TextView) findViewById(R.id.tvSymbol);
        tvVolume = (TextView) findViewById(R.id.tvVolume);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvTotal = (TextView) findViewById(R.id.tvTotalAmount);

        loCondition            =   (LinearLayout)              findViewById(R.id.loCondition);
        tvStopSymbol           =   (TextView)                  findViewById(R.id.tvStopSymbol);
        tvStopCondition        =   (TextView)                  findViewById(R.id.tvStopCondition);
        tvStopPrice            =   (TextView)                  findViewById(R.id.tvStopPrice);

        btnCancel                 =       (Button)        findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOK                     =       (Button)        findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
    }
    public String getSymbol(){
        return tvSymbol.getText().toString();
    }
    public String getSide(){
        return tvSide.getText().toString();
    }
    public String getVolume(){
        return tvVolume.getText().toString();
    }
    public String getPrice(){
        return tvPrice.getText().toString();
    }
    public String getTotal(){
        return tvTotal.getText().toString();
    }
    public String getOrderNo(){return OrderNo;}
    public String getSendDate(){return SendDate;}
    public void clearValue(){
        tvSymbol.setText("");
        tvSide.setText("");
        tvVolume.setText("");
        tvPrice.setText("");
        tvTotal.setText("");
    }
    /**
     * The buttons are told apart by their view tags from the inflated layout, and each one reports
     * an array of its tag and false. A tag matching neither is ignored, and so is any click while
     * no listener is set.
     */
    @Override
    public void onClick(View v) {
        if(v.getTag().equals("AMEND_BTN_CANCEL")){
            if (listener != null) {
                listener.onReturnData(this, v, new Object[]{v.getTag(), false});
            }
        }else if(v.getTag().equals("AMEND_BTN_OK")){
            if (listener != null) {
                listener.onReturnData(this, v, new Object[]{v.getTag(), false});
            }
        }
    }

    /**
     * billType is looked up in Resource.hQuoteInfoModel for the decimal count, so callers pass the
     * symbol. A price containing L, A, M or F in either case yields N/A. Otherwise commas are
     * stripped and volume is multiplied by price: qty 1,000 and price 12.50 give 12500.0 before
     * formatting. A value that cannot be parsed returns 0.
     */
    public static String calTotalAmouunt(String qty,String price,String billType){

        String nmrPrice = price;

        if(nmrPrice.toUpperCase().contains("L") || nmrPrice.toUpperCase().contains("A")
                || nmrPrice.toUpperCase().contains("M") || nmrPrice.toUpperCase().contains("F")){
            return "N/A";
        }else{
            try {
                double doublePrice = Double.parseDouble(nmrPrice.replace(",", ""));
                double doubleQty = Double.parseDouble(qty.replace(",", ""));
                double calResult = doubleQty * doublePrice;

                int digit = Resource.hQuoteInfoModel.get(billType).getsDecimalInPrice();
                String priceformat = Resource.numberTfexFormat(String.valueOf(calResult),digit);

                return priceformat;
            } catch (NumberFormatException ex) {
                return "0";
            }
        }
    }
    /**
     * Formats with grouping and two decimals, e.g. 1234.567 gives 1,234.57. If formatting throws,
     * the default dash is returned.
     */
    public static String numberFormat(Double value){
        String result = "-";

        try {
            DecimalFormat formatNumber  = new DecimalFormat("#,##0.00");
            result  = formatNumber.format(value);
        }catch (Exception e){
            e.printStackTrace();
        }


        return result;
    }
    /**
     * Strings containing A, M or L, and a lone dash, are returned unchanged. Other values lose
     * their commas and get two decimals, e.g. 1234.5 gives 1,234.50. A value that cannot be parsed
     * returns 0.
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

    private void clearCondition(){
        loCondition.setVisibility(GONE);
        tvStopSymbol.setText("");
        tvStopCondition.setText("");
        tvStopPrice.setText("");
    }
}
