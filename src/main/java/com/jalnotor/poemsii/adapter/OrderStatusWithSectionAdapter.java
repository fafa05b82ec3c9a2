/*
 * Shows a list of orders grouped under date headers; tapping an order's edit icon fetches that
 * order's current status, which then decides between an edit popup and the smart-order screen.
 * Rows are OrderRow values handed in through setRows: Section rows use the header layout and show
 * their date, and Item rows use the order layout with symbol, side, prices, volumes and a status
 * label. getOrderStatus builds a request map, choosing its function name by whether the current
 * account is a stock account, and sends it asynchronously through Retrofit. The response body is
 * serialized with Gson and passed to onRequestCompleted, which parses it into a new Item. The
 * cancel toggle writes back into the Item objects of the list given to setRows, so that list also
 * carries the user's cancel choices.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.Repository.APIClient;
import com.jalnotor.poemsii.Repository.APIInterface;
import com.jalnotor.poemsii.activity.SmartOrderActivity;
import com.jalnotor.poemsii.fragment.Order.OrderStatus;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter is its own request listener, so the callbacks from getOrderStatus come back into it.
 */
public class OrderStatusWithSectionAdapter extends BaseAdapter implements OnRequestListener {

    private DecimalFormat df = new DecimalFormat("#,##0.00");

    private List<OrderRow> rows;
    /**
     * The Handler binds to the looper of the thread that constructs the adapter, and showToast
     * posts its toasts there.
     */
    Handler handler = new Handler();
    /**
     * Used to start the smart-order activity, open the edit popup and check connectivity.
     */
    Context context;

    /**
     * rows stays null until setRows is called, and getCount reports zero until then.
     */
    public OrderStatusWithSectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestEnd() {

    }

    /**
     * Called just before the request is enqueued; it does nothing here.
     */
    @Override
    public void onRequestStart(RequestType requestType) {

    }

    /**
     * The message is the request type's text with "Failed" appended directly, with no space. Both
     * Retrofit failures and JSON parse errors end up here.
     */
    @Override
    public void onRequestFailed(RequestType requestType) {
        Resource.showToast(Resource.requestMessage.getRequestMessage(requestType)+"Failed");

    }

    /**
     * Only ORDERSTATUS is handled. The response is a JSON array whose first element holds "status"
     * and "msg", and "msg" is itself JSON text that gets parsed a second time. Any JSONException
     * ends handling with the request failure toast.
     */
    @Override
    public void onRequestCompleted(RequestType requestType, String response) {

        JSONObject jobj = null;
        try {
            switch (requestType) {
                case ORDERSTATUS:
                    JSONArray js = new JSONArray(response);
                    // Only the first element of the array is read; any further elements are
                    // ignored.
                    jobj = js.getJSONObject(0);

                    // A missing or non-numeric "status" throws JSONException and leads to the
                    // failure toast.
                    int status = jobj.getInt("status");
                    String msg = jobj.getString("msg");

                    // Any status other than 1 ends handling with no popup, no screen and no toast.
                    if(status==1){
                        JSONObject jsonObject = new JSONObject(msg);
                        // Without an "OrderStatus" key, handling also ends silently.
                        if(jsonObject.has("OrderStatus")){
                            JSONArray history = jsonObject.getJSONArray("OrderStatus");
                            // Only the first history entry is used; an empty array throws
                            // JSONException and shows the failure toast.
                            JSONObject his = history.getJSONObject(0);

                            OrderStatusWithSectionAdapter.Item item = null;
                            // Stock and derivatives accounts return different field names, so each
                            // branch maps its own fields into the same Item shape.
                            if(Resource.currentAccount.getIsStock().equalsIgnoreCase("1")){
                                String orderNo = his.getString("BrokerOrderId");
                                // The exchange suffix is stripped from the instrument id; for
                                // example "PTT@XBKK" becomes "PTT".
                                String symbol = his.getString("InstrumentId").replace("@XBKK","");
                                int nvdrNo = his.getInt("NVDR");
                                // A non-zero NVDR value adds "-R", so "PTT" with NVDR 1 becomes
                                // "PTT-R".
                                if(nvdrNo != 0){
                                    symbol = symbol+"-R";
                                }
                                String side = his.getString("Side");
                                String price = his.getString("Price");
                                String averagePrice = his.getString("ExecutedValue");
                                String qty = his.getString("Volume");
                                String filledQty = his.getString("Traded");
                                String status2 = his.getString("Status");
                                String sSendDate = his.getString("sSendDate");
                                // The yyyyMMdd entry date is reordered by DateFormat, and the
                                // entry time is appended after a space.
                                String sEntryDate = DateFormat(his.getString("sEntryDate")) + " " + his.getString("sEntryTime");
                                String cSpecialOrderType = his.getString("cSpecialOrderType");
                                String sLastUpdTime = his.getString("sLastUpdTime");
                                // The order is marked editable with no cancel selection; the stock
                                // send date fills sSendDate.
                                item = new Item(orderNo, true,symbol, side, price, averagePrice, qty, filledQty, status2, sSendDate, sEntryDate, sLastUpdTime, cSpecialOrderType, false);
                                item.nmrVol = his.getString("Volume");
                                item.avgMatVol = his.getString("Traded");
                                item.status = his.getString("Status");
                                // For stock orders, validateDate holds the send date.
                                item.validateDate = his.getString("sSendDate");
                            }else{
                                String orderNo = his.getString("OrdNo");
                                String symbol = his.getString("Series");
                                String side = his.getString("Side");
                                // "L" in any case maps to "B"; every other value, including an
                                // unexpected one, maps to "S".
                                side = side.toUpperCase().equalsIgnoreCase("L")?"B":"S";

                                String price = his.getString("Price");
                                price = price.contains("M")?his.getString("Price"):his.getString("Price");
                                // Thousands separators are removed, so "1,234.50" becomes
                                // "1234.50".
                                price = price.replace(",","");

                                String averagePrice = his.getString("AvgMatchedPrice");
                                String qty = his.getString("Qty");
                                String filledQty = his.getString("MatchedQty");
                                String status2 = his.getString("Status");

                                String validityDate = his.getString("ValidityDate");
                                String sEntryDate = Resource.ConvertStringToDateTime(his.getString("EntryDateTime"));

                                // With an empty special order type, the status label never gets a
                                // "*" and the smart-order switch falls to its default.
                                String cSpecialOrderType = "";

                                // The last update date and time are joined with a single space.
                                String sLastUpdTime = his.getString("LastUpdateDate") + " " + his.getString("LastUpdateTime");
                                // Here the validity date is passed in the sSendDate slot, so for
                                // derivatives the "sendDate" extra sent later carries the validity
                                // date.
                                item = new OrderStatusWithSectionAdapter.Item(orderNo, true, symbol, side, price, averagePrice, qty, filledQty, status2, validityDate, sEntryDate, sLastUpdTime, cSpecialOrderType, false);
                                item.nmrVol = his.getString("Qty");
                                item.avgMatVol = his.getString("MatchedQty");
                                item.status = his.getString("Status");

                                // Only derivatives orders fill the validity and stop fields; for
                                // stock orders they stay null.
                                item.validity = his.getString("Validity");
                                item.validateDate = his.getString("ValidityDate");
                                item.stopSeries = his.getString("StopSeries");
                                item.stopPrice = his.getString("StopPrice");
                                item.stopCond = his.getString("StopCond");
                                item.serviceType = his.getString("ServiceType");
                            }

                            // Status "O" opens the edit popup and "A" opens the smart-order
                            // screen; any other status does nothing.
                            if(item.status.equalsIgnoreCase("O")){
                                OrderStatus.displayPopupEditOrder(context,item);
                            }else if(item.status.equalsIgnoreCase("A")){

                                String smartOrderType = "";
                                // "S" maps to "Cond. Order" and "T" to "Trailing Stop"; any other
                                // type sends an empty smartOrderType.
                                switch (item.cSpecialOrderType) {
                                    case "S":
                                        smartOrderType = "Cond. Order";
                                        break;
                                    case "T":
                                        smartOrderType = "Trailing Stop";
                                        break;
                                    default:
                                        break;
                                }
                                Intent intent = new Intent(context, SmartOrderActivity.class);
                                intent.putExtra("smartOrderType",smartOrderType);
                                intent.putExtra("from","orderStatus");
                                intent.putExtra("symbol", item.symbol);
                                intent.putExtra("orderNo", item.orderNo);
                                intent.putExtra("sendDate", item.sSendDate);
                                // The price extra is the submitted price (nmrPrice), not the
                                // average executed price.
                                intent.putExtra("price", item.nmrPrice);
                                intent.putExtra("volume", item.nmrVol);
                                context.startActivity(intent);
                            }
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            // The stack trace is logged before the same failure toast that transport errors show.
            e.printStackTrace();
            onRequestFailed(requestType);
        }
    }

    /**
     * The list is kept by reference, so clearRow empties the caller's list. Neither this method
     * nor clearRow notifies the view, so the caller has to call notifyDataSetChanged.
     */
    public void setRows(List<OrderRow> rows) {
        this.rows = rows;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types match the 0 and 1 returned by getItemViewType, so a recycled convertView
     * always has the layout that its cast below expects.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public OrderRow getItem(int position) {
        // This throws if rows is null, but getCount returns zero in that case, so the list never
        // asks.
        return rows.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Section ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.lv_order_item, parent, false);
            }

            // Rows alternate between the even and odd colors by position parity; header rows count
            // toward the parity.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
            } else {
                convertView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
            }

            final OrderStatusWithSectionAdapter.Item item = (OrderStatusWithSectionAdapter.Item) getItem(position);
            ToggleButton tgCancelOrder = (ToggleButton) convertView.findViewById(R.id.tgCancelOrder);
            ImageView ivEditOrder = (ImageView) convertView.findViewById(R.id.ivEditOrder);
            // When the account cannot trade over the internet, both controls become INVISIBLE,
            // which keeps their space in the row.
            if(Resource.currentAccount.getInternetTradable().equalsIgnoreCase("1")){
                ivEditOrder.setVisibility(View.VISIBLE);
                tgCancelOrder.setVisibility(View.VISIBLE);
                // The cancel toggle appears only for editable orders whose status is not M, X, C,
                // T or R. In that case the edit icon is removed, and it is otherwise visible only
                // for status "O".
                if (item.orderEdit && (!item.status.equalsIgnoreCase("M") && !item.status.equalsIgnoreCase("X") && !item.status.equalsIgnoreCase("C") && !item.status.equalsIgnoreCase("T") && !item.status.equalsIgnoreCase("R"))) {
                    // The toggle shows item.cancel on every bind; the recycled listener is
                    // detached first so it cannot write into another item.
                    tgCancelOrder.setOnCheckedChangeListener(null);
                    tgCancelOrder.setChecked(item.cancel);
                    tgCancelOrder.setVisibility(View.VISIBLE);
                    ivEditOrder.setVisibility(View.GONE);
                } else {
                    tgCancelOrder.setVisibility(View.GONE);
                    if(item.status.equalsIgnoreCase("O")){
                        ivEditOrder.setVisibility(View.VISIBLE);
                    }else{
                        ivEditOrder.setVisibility(View.INVISIBLE);
                    }
                }

                // A tap fetches the order's current status from the server instead of using the
                // row's possibly stale data.
                ivEditOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOrderStatus(item.orderNo);

                    }
                });

                // The listener is attached after setChecked, so setting the state during binding
                // does not trigger it. It writes only while the item is in edit mode.
                tgCancelOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (item.orderEdit) {
                            item.cancel = buttonView.isChecked();
                        }
                    }
                });
            }else{
                ivEditOrder.setVisibility(View.INVISIBLE);
                tgCancelOrder.setVisibility(View.INVISIBLE);
            }

            TextView symbol = (TextView) convertView.findViewById(R.id.tvOrderSymbol);
            symbol.setText(item.symbol);
            TextView side = (TextView) convertView.findViewById(R.id.tvOrderSide);
            side.setText(item.side);
            side.setTextColor(Resource.checkColorBS(item.side));
            TextView priceS = (TextView) convertView.findViewById(R.id.tvOrderPriceS);
            // The number of decimal places for prices comes from the quote info stored for the
            // item's symbol.
            priceS.setText(Resource.numberTfexFormat(item.nmrPrice, Resource.hQuoteInfoModel.get(item.symbol).getsDecimalInPrice()));
            TextView priceE = (TextView) convertView.findViewById(R.id.tvOrderPriceE);
            priceE.setText(Resource.numberTfexFormat(item.avgExecPrice, Resource.hQuoteInfoModel.get(item.symbol).getsDecimalInPrice()));
            TextView volS = (TextView) convertView.findViewById(R.id.tvOrderVolS);
            volS.setText(Resource.numberFormatWithOutDigit(item.nmrVol));
            TextView volE = (TextView) convertView.findViewById(R.id.tvOrderVolE);
            volE.setText(Resource.numberFormatWithOutDigit(item.avgMatVol));
            TextView status = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            // The label is the raw status code, marked for special orders by
            // showStatusNormalOrSmartOrder.
            status.setText(showStatusNormalOrSmartOrder(item.status, item.cSpecialOrderType));
        } else {
            if (convertView == null) {
                convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.lv_watchlist_search_section, parent, false);
            }

            // The header text is the date stored in the Section.
            Section section = (Section) getItem(position);

            TextView tvSection = (TextView) convertView.findViewById(R.id.tvWatchlistSection);
            tvSection.setText(section.sendDate);
        }
        return convertView;
    }


    public void clearRow(){
        if (rows != null) {
            rows.clear();
        }
    }

    /**
     * A non-empty special type appends the type and "*" to status "A" and only "*" to any other
     * status. For example, ("A","S") gives "AS*", ("O","T") gives "O*", and ("A","") gives "A".
     */
    private String showStatusNormalOrSmartOrder(String status, String cSpecialOrderType){
        String result = status;
        if(!cSpecialOrderType.equalsIgnoreCase("")){
            if(status.equalsIgnoreCase("A")){
                result = status+cSpecialOrderType+"*";
            }else{
                result = status+"*";
            }

        }else{
            result = status;
        }

        return result;

    }

    /**
     * Holds one order as the server's string values. orderEdit controls whether the cancel toggle
     * can appear and be written, and cancel records the user's toggle state.
     */
    public static final class Item extends OrderRow {

        public String orderNo, symbol, side, nmrPrice, avgExecPrice, nmrVol, avgMatVol, status, sSendDate, sEntryDate, sLastUpdTime, cSpecialOrderType, stopSeries, stopPrice, stopCond, validity, validateDate, serviceType;
        public boolean orderEdit,cancel;

        public Item(String orderNo, boolean orderEdit, String symbol, String side, String nmrPrice, String avgExecPrice, String nmrVol, String avgMatVol, String status, String sSendDate, String sEntryDate, String sLastUpdTime, String cSpecialOrderType, boolean cancel) {
            this.orderNo = orderNo;
            this.orderEdit = orderEdit;
            this.symbol = symbol;
            this.side = side;
            this.nmrPrice = nmrPrice;
            this.avgExecPrice = avgExecPrice;
            this.nmrVol = nmrVol;
            this.avgMatVol = avgMatVol;
            this.status = status;
            this.sSendDate = sSendDate;
            this.sEntryDate = sEntryDate;
            this.sLastUpdTime = sLastUpdTime;
            this.cSpecialOrderType = cSpecialOrderType;
            this.cancel = cancel;
        }

        /**
         * Switches whether getView may show the cancel toggle and whether its listener writes
         * cancel.
         */
        public void setMode(boolean editMode) {
            orderEdit = editMode;
        }

    }

    /**
     * Common base type that lets headers and orders share one list; getItemViewType tells them
     * apart with instanceof.
     */
    public static abstract class OrderRow {
    }

    public static final class Section extends OrderRow {
        public final String sendDate;

        /**
         * The argument becomes the header text that getView shows.
         */
        public Section(String firstChar) {
            this.sendDate = firstChar;
        }
    }

    private void getOrderStatus(String ordNo) {
        // When offline, only a toast is shown and no request is made.
        boolean net = Resource.checkInternetPresent(context);
        if (net) {
            try {
                HashMap<String, String> map = new HashMap<>();
                // The function name follows the account type, which matches the stock and
                // derivatives branches in onRequestCompleted.
                if(Resource.currentAccount.getIsStock().equalsIgnoreCase("1")){
                    map.put("fn", "STOCK_GETORDER");
                }else{
                    map.put("fn", "DERIVATIVES_GETORDER");
                }
                map.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                map.put("ordNo", ordNo);

                Resource.addBaseContentValueWithTicket(map);
                // The gateway path comes from Resource.poemsEnv and is sent with the parameter
                // map.
                Call<Object> request = APIClient.getClient("https://api.trading.example").create(APIInterface.class).AAAMap(map, Resource.poemsEnv.getkGateWay_URL());
                onRequestStart(RequestType.ORDERSTATUS);
                request.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Retrofit also calls onResponse for HTTP error codes. A null body becomes
                        // the text "null", which fails the JSONArray parse and shows the failure toast.
                        onRequestCompleted(RequestType.ORDERSTATUS, new Gson().toJson(response.body()));
                        // onRequestEnd runs after onRequestCompleted has finished, including any
                        // popup or activity start.
                        onRequestEnd();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        call.cancel();
                        onRequestFailed(RequestType.ORDERSTATUS);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Posting through the handler lets any thread call this.
     */
    protected void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The input needs at least six characters, or substring throws. The day is everything after
     * index 6, so an 8-digit input gives a two-digit day.
     */
    protected String DateFormat(final String date) {
        // Reorders a yyyyMMdd date into dd/MM/yyyy
        String sYear = "", sMon = "", sDay = "";

        sYear = date.substring(0, 4);
        sMon = date.substring(4, 6);
        sDay = date.substring(6);

        return sDay + "/" + sMon + "/" + sYear;
    }


}
