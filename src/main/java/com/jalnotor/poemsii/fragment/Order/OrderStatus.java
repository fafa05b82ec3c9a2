/*
 * Shows the current account's orders as a list grouped under date headers, and lets the user open
 * an order's detail, cancel marked orders, or amend an order through popups. Each server call goes
 * through callRequest with a RequestType, and the reply comes back in onRequestCompleted, which
 * routes it to the order-list, cancel-result, amend-result or amended-order-status handlers. An
 * amend runs in this order: the edit popup reports a button through onReturnData, then
 * checkSpread, then checkConfirmOrder, optionally the confirm popup, then EditAndSendNewOrder; the
 * AMENDORDER reply triggers a one-order status request, and that reply opens the edited-order
 * popup. The popup views and the popup anchor are static and are only assigned in
 * onActivityCreated. The static display methods must not run before that. The fields sOrderType
 * and bOrderEdit decide which rows are listed and whether the list is in cancel mode.
 */
package com.jalnotor.poemsii.fragment.Order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.OrderStatusWithSectionAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.ui.DialogConfirmAmend;
import com.jalnotor.poemsii.ui.DialogEditOrder;
import com.jalnotor.poemsii.ui.DialogEditedOrder;
import com.jalnotor.poemsii.util.SpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatus extends POEMSFragment {

    /**
     * Anchor view for every popup shown by this class. It is static so the static display methods
     * can reach it without an instance, and it is null until onActivityCreated assigns it.
     */
    private static RelativeLayout loParentOrderstatus;
    private OrderStatusWithSectionAdapter adapter;
    private FragmentManager fm;

    /**
     * Popup content views, created in onActivityCreated with this fragment as their return-data
     * listener, so their buttons end up in onReturnData.
     */
    static DialogEditOrder viewEditOrder;
    static DialogEditedOrder viewEditedOrder;
    static DialogConfirmAmend viewConfirmAmend;

    /**
     * A new PopupWindow is built each time one of these is shown, so each may still be null; the
     * hide helpers check for that before dismissing.
     */
    static PopupWindow puEditOrder, puEditedOrder, puConfirmAmend;

    /**
     * A separately inflated copy of the orderstatus layout, used only as the anchor for the
     * account-selection popup, not the view returned by onCreateView.
     */
    protected RelativeLayout parentLayout;
    private static final String TAG = "Order Statue";

    ListView lvOrderStatus;
    TextView tvOrderNoData, tvOrderBtnAccount, tvOrderBtnPortfolio;
    private TextView tvShowAccount;

    ProgressBar pgbOrder;
    private SwipeRefreshLayout pullToRefresh;

    /**
     * True while the list is in cancel mode. It is copied into every Item row, it switches the
     * bottom bar, and it blocks opening the detail screen.
     */
    boolean bOrderEdit = false;
    /**
     * Row filter: an empty string lists every order, "p" lists only statuses C, M, X, T and R, and
     * any other value lists only PO, PC, PX and O.
     */
    String sOrderType = "";

    ImageView imgBtnOrderDelete;
    RelativeLayout loOrderStatusEdit;
    LinearLayout loOrderStatusButton;

    /**
     * Dialog id passed to createDialog whenever a reply carries status -999 or -998.
     */
    private static final int DELETE_DIALOG = 0;

    public OrderStatus() {
    }

    /**
     * Lets the caller start the screen already in cancel mode with a given row filter.
     */
    public OrderStatus(boolean _bOrderEdit, String _sOrderType) {
        this.bOrderEdit = _bOrderEdit;
        this.sOrderType = _sOrderType;
    }

    public OrderStatus(String _sOrderType) {
        this.sOrderType = _sOrderType;
    }

    /**
     * Static, so it depends on viewEditOrder and loParentOrderstatus having been set by
     * onActivityCreated; before that both are null. The window is created non-focusable and then
     * made focusable, so the popup's fields can take input, and a touch outside closes it.
     */
    public static void displayPopupEditOrder(Context context, final OrderStatusWithSectionAdapter.Item item) {
        puEditOrder = new PopupWindow(viewEditOrder,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        puEditOrder.setOutsideTouchable(true);
        puEditOrder.setFocusable(true);

        // The item's data is loaded into the view before the window is shown, so the popup opens
        // already filled.
        viewEditOrder.setDataPopup(context, item);

        puEditOrder.showAtLocation(loParentOrderstatus, Gravity.CENTER, 0, 0);
    }

    /**
     * Opened from showAmendOrderStatus with the replaced order number, the new order number and a
     * readable status text.
     */
    public static void displayPopupEditedOrder(String _oldOrderNo, String _newOrderNo, String _status) {
        puEditedOrder = new PopupWindow(viewEditedOrder,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        puEditedOrder.setOutsideTouchable(true);
        puEditedOrder.setFocusable(true);

        viewEditedOrder.setDataPopup(_oldOrderNo, _newOrderNo, _status);

        puEditedOrder.showAtLocation(loParentOrderstatus, Gravity.CENTER, 0, 0);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; every view is looked up later in onActivityCreated through the
        // activity's findViewById, which also searches this inflated tree once it is attached.
        return inflater.inflate(R.layout.orderstatus, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The three dialog views are created first, because the listeners registered below and the
        // static popup methods use them.
        viewEditOrder = new DialogEditOrder(getActivity());
        viewEditedOrder = new DialogEditedOrder(getActivity());
        viewConfirmAmend = new DialogConfirmAmend(getActivity());

        viewEditOrder.setReturnDataListener(OrderStatus.this);
        viewEditedOrder.setReturnDataListener(OrderStatus.this);
        viewConfirmAmend.setReturnDataListener(OrderStatus.this);

        loParentOrderstatus = getActivity().findViewById(R.id.loParentOrderstatus);

        // The adapter is attached to the ListView only in showOrderData, and only when it ends up
        // holding rows.
        adapter = new OrderStatusWithSectionAdapter(getActivity());
        tvOrderNoData = getActivity().findViewById(R.id.tvOrderNoData);
        pgbOrder = getActivity().findViewById(R.id.pgbOrder);

        tvOrderBtnAccount = getActivity().findViewById(R.id.tvOrderBtnAccount);
        // puSelectAccount, viewSelectAccount and arrayAcclistAdapter are inherited from
        // POEMSFragment. viewSelectAccount is assigned further down in this method, before any
        // click can happen.
        tvOrderBtnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than four accounts the popup height is fixed at 800 pixels; with four
                // or fewer it wraps its content.
                puSelectAccount = new PopupWindow(viewSelectAccount, RelativeLayout.LayoutParams.MATCH_PARENT,
                        (arrayAcclistAdapter.getCount() > 4 ? 800 : RelativeLayout.LayoutParams.WRAP_CONTENT), true);
                puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
                puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        pullToRefresh = getActivity().findViewById(R.id.pullToRefresh);
        // The list is cleared and a new request is sent. The spinner stops at once and does not
        // wait for the reply, which later refills the list through onRequestCompleted.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clearRow();
                getOrderStatus();
                pullToRefresh.setRefreshing(false);
            }
        });

        lvOrderStatus = (ListView) getActivity().findViewById(R.id.lvOrderStatus);
        // A tap opens the detail screen only outside cancel mode and only on Item rows; Section
        // header rows are ignored.
        lvOrderStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, final View v, final int position, long id) {

                Log.d("orderstatus:", position + "");

                if (!bOrderEdit) {
                    OrderStatusWithSectionAdapter.OrderRow _row = adapter.getItem(position);
                    if (_row instanceof OrderStatusWithSectionAdapter.Item) {

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                        OrderStatusWithSectionAdapter.Item _item = (OrderStatusWithSectionAdapter.Item) _row;

                        String orderNo = _item.orderNo;
                        String sSendDate = _item.sSendDate;
                        String sEntryDate = _item.sEntryDate;
                        String symbol = _item.symbol;
                        String side = _item.side;
                        String nmrPrice = _item.nmrPrice;
                        String avgExecPrice = _item.avgExecPrice;
                        String nmrVol = _item.nmrVol;
                        String avgMatVol = _item.avgMatVol;
                        String sLastUpdTime = _item.sLastUpdTime;
                        String status = _item.status;
                        String cSpecialOrderType = _item.cSpecialOrderType;

                        // The header and body fragments are added on top of this screen. The
                        // back-stack entry "Order Status" makes Back remove both and return here.
                        transaction.add(R.id.head_content, new OrderStatusShowDetailHeader(sOrderType), "order_detail_header");
                        transaction.add(R.id.body_content, new OrderStatusShowDetail(orderNo, sSendDate, sEntryDate,
                                symbol, side, nmrPrice, avgExecPrice,
                                nmrVol, avgMatVol, sLastUpdTime,
                                status, cSpecialOrderType), "order_detail");
                        transaction.addToBackStack("Order Status");
                        transaction.commit();
                    }
                }
            }
        });

        loOrderStatusButton = (LinearLayout) getActivity().findViewById(R.id.loOrderStatusButton);
        loOrderStatusEdit = (RelativeLayout) getActivity().findViewById(R.id.loOrderStatusEdit);

        imgBtnOrderDelete = getActivity().findViewById(R.id.imgBtnOrderDelete);
        // Collects every Item whose cancel flag is set into one comma-separated list. Stock
        // entries take the form frontAccount:orderNo:sendDate; derivative entries are just
        // orderNo. Two marked derivative orders 101 and 102 give "101,102," before the trailing
        // comma is cut.
        imgBtnOrderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sOrderNo = "";
                OrderStatusWithSectionAdapter.Item item;
                for (int i = 0; i < adapter.getCount(); i++) {
                    OrderStatusWithSectionAdapter.OrderRow _row = adapter.getItem(i);

                    if (_row instanceof OrderStatusWithSectionAdapter.Item) {
                        item = (OrderStatusWithSectionAdapter.Item) _row;
                        if (item.cancel) {
                            if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                                sOrderNo += Resource.currentAccount.getsFrontAccount() + ":" + item.orderNo + ":" + item.sSendDate + ",";
                            } else {
                                sOrderNo += item.orderNo + ",";
                            }
                        }
                    }
                }

                // An empty list means nothing was marked, so a toast is shown instead of the PIN
                // dialog.
                if (!sOrderNo.equalsIgnoreCase("")) {
                    // Drops the trailing comma added after the last entry, so "101,102," becomes
                    // "101,102".
                    sOrderNo = sOrderNo.substring(0, sOrderNo.length() - 1);
                    // The cancel function name sent to the server depends on whether the current
                    // account is a stock account.
                    showCancelOrderDialog((Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) ? "STOCK_CANCELORDERS" : "DERIVATIVES_CANCELORDERS", sOrderNo);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "No order for cancel.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Applies the starting mode given by the constructor before the first reply arrives.
        manageShowBottomLayout(bOrderEdit);

        parentLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.orderstatus, null);
        viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
        // Tapping the popup's own background closes it.
        viewSelectAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (puSelectAccount.isShowing()) puSelectAccount.dismiss();
            }
        });
        tvShowAccount = viewSelectAccount.findViewById(R.id.tvShowAccount);
        // Both labels show the account that is current when the screen is created. A later account
        // switch updates only the button text.
        tvShowAccount.setText("User ID : " + Resource.currentAccount.getLoginName());
        tvOrderBtnAccount.setText(Resource.currentAccount.getsAcctTypeFullName());

        lvAccount = viewSelectAccount.findViewById(R.id.lvAccount);
        // Switching account changes Resource.currentAccount for the whole app, saves it as the
        // active account, clears the list, lets the header recompute its edit flag, and reloads
        // orders for the new account.
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // When the user has more than one customer code, the adapter entry is used as the
                // lookup key directly. Otherwise the key is built as "<custCode> : <entry>" from
                // the current account's customer code.
                Resource.currentAccount = Resource.userModel.getAcctModel((Resource.userModel.getListCustCodeCount() > 1
                        ? arrayAcclistAdapter.getItem(position)
                        : (Resource.currentAccount.getCustCode() + " : " + arrayAcclistAdapter.getItem(position))));

                /** save last active account name to shared preferences */
                SpUtil.setActiveAccount(getActivity(), Resource.currentAccount.getAccount());

                if (puSelectAccount.isShowing()) puSelectAccount.dismiss();
                tvOrderBtnAccount.setText(Resource.currentAccount.getsAcctTypeFullName());
                adapter.clearRow();
                adapter.notifyDataSetChanged();
                fm = getActivity().getSupportFragmentManager();
                // The header fragment may not be present, so it is null-checked here.
                // changeHeaderMode does not check it.
                OrderStatusHeader oHeader = (OrderStatusHeader) fm.findFragmentByTag("order_header");
                if(oHeader != null) oHeader.setEdtitOrderByInternetTradeFlag();
                getOrderStatus();
            }
        });

        createAccountListForTrade();
        // First load of the list. The reply arrives in onRequestCompleted as ORDERSTATUS.
        getOrderStatus();
        // The superclass call comes after all of this fragment's own setup.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    Handler handler = new Handler();

    @Override
    public void onRequestStart(RequestType requestType) {
        super.onRequestStart(requestType);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    /**
     * The failure toast is the request's message with "Failed" appended directly, with no space
     * between them.
     */
    @Override
    public void onRequestFailed(RequestType requestType) {
        Resource.showToast(Resource.requestMessage.getRequestMessage(requestType) + "Failed");
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String rc) {
        try {
            // Responses are routed by request type. A JSONException in this outer block ends
            // handling with the request-failed message.
            switch (requestType) {
                // The raw reply is kept in jsonArrOrder so showOrderWith can apply a new filter to
                // it without another request.
                case ORDERSTATUS:
                    jsonArrOrder= new JSONArray(rc);
                    showOrderData(jsonArrOrder);
                    break;
                // The cancel reply is an array whose first object holds status and msg. With
                // status 1, msg is itself a JSON array string of {ordNo, status} objects. For
                // example, entries 101 with Y and 102 with N produce "NO. 101 is cancelled" and
                // "NO. 102 not cancelled" on separate lines.
                case CANCEL_ORDER:
                    JSONArray jsonArray = new JSONArray(rc);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    final int status = jsonObject.getInt("status");
                    final String msg = jsonObject.getString("msg");
                    if (status == 1) {
                        try {
                            String _msg = "";
                            JSONArray jsonOrd = new JSONArray(msg);
                            for (int i = 0; i < jsonOrd.length(); i++) {
                                JSONObject jsonO = jsonOrd.getJSONObject(i);
                                _msg += "NO. " + jsonO.getString("ordNo") +
                                        (jsonO.getString("status").equalsIgnoreCase("Y") ? " is cancelled" : " not cancelled") + "\n";
                            }
                            showResultCancelOrder(_msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status == -999 || status == -998) {
                        createDialog(DELETE_DIALOG, msg);
                    } else {
                        showToast(msg);
                    }
                    break;
                case AMENDORDER:
                    showResultAmendOrder(rc);
                    break;
                case AMENDORDERSTATUS:
                    showAmendOrderStatus(rc);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onRequestFailed(requestType);
        }
    }

    /**
     * Exactly one of the two bottom bars is visible: the edit bar in cancel mode, the normal
     * button bar otherwise.
     */
    private void manageShowBottomLayout(boolean bOrderEdit) {
        if (bOrderEdit) {
            loOrderStatusEdit.setVisibility(View.VISIBLE);
            loOrderStatusButton.setVisibility(View.GONE);
        } else {
            loOrderStatusEdit.setVisibility(View.GONE);
            loOrderStatusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts from the given price, passes it through Resource.increaseSET ten times, and parses
     * the returned string back to a double each time. The result is the upper bound that
     * checkSpread compares against.
     */
    public double checkMaxSpread(Double defultValue) {
        double dMaxSpread = defultValue;
        for (int i = 0; i < 10; i++) {
            dMaxSpread = Double.parseDouble(Resource.increaseSET(dMaxSpread));
        }

        return dMaxSpread;
    }

    /**
     * Mirror of checkMaxSpread: ten passes through Resource.decreaseSET give the lower bound used
     * by checkSpread.
     */
    public double checkMinSpread(Double defultValue) {
        double dMinSpread = defultValue;
        for (int i = 0; i < 10; i++) {
            dMinSpread = Double.parseDouble(Resource.decreaseSET(dMinSpread));
        }

        return dMinSpread;
    }

    /**
     * Requests the full order list for the current account. Stock accounts use STOCK_GETORDERS
     * with an empty m; derivative accounts use DERIVATIVES_GETORDERS with an empty start order
     * number and status filter. Without a connection only a toast is shown, and any exception
     * while building the request is just logged.
     */
    private void getOrderStatus() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<>();
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    params.put("fn", "STOCK_GETORDERS");
                    params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                    params.put("m", "");
                } else {
                    params.put("fn", "DERIVATIVES_GETORDERS");
                    params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                    params.put("startOrdNo", "");
                    params.put("orderStatus", "");
                }
                // Adds the shared base values and ticket to the map before it is sent.
                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.ORDERSTATUS, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * The popups are only created when first shown, so each hide helper does nothing while its
     * window is null or already closed.
     */
    private void hideEditOrderPopup() {
        if (puEditOrder != null && puEditOrder.isShowing()) {
            puEditOrder.dismiss();
        }
    }

    private void hideConfirmPopup() {
        if (puConfirmAmend != null && puConfirmAmend.isShowing()) {
            puConfirmAmend.dismiss();
        }
    }

    private void hideEditedOrderPopup() {
        if (puEditedOrder != null && puEditedOrder.isShowing()) {
            puEditedOrder.dismiss();
        }
    }

    /**
     * Kept as a field because getCancelOrder reads the typed PIN from it after the dialog's OK
     * button is pressed.
     */
    EditText edPin;

    /**
     * Builds a single-line password field limited to 8 characters, pre-filled with the stored
     * trade password (empty when it is not kept). OK sends the cancel request; Cancel only closes
     * the dialog.
     */
    protected void showCancelOrderDialog(final String sFnCancel, final String sOrderCancel) {
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(10, 0, 10, 0);
        edPin = new EditText(getActivity());
        edPin.setSingleLine(true);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(8);
        edPin.setFilters(filters);
        edPin.setLayoutParams(lp1);
        edPin.setText(Resource.TradePasssword);
        edPin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edPin.setTransformationMethod(PasswordTransformationMethod.getInstance());

        new AlertDialog.Builder(getActivity())
                .setTitle("Please input PIN")
                .setView(edPin)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getCancelOrder(sFnCancel, sOrderCancel);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * These carry state across the two-step amend: oldOrderNo is set when the amend is sent,
     * newOrderNo when the AMENDORDER reply arrives, and showAmendOrderStatus shows both.
     */
    private String oldOrderNo;
    private String newOrderNo;

    /**
     * Builds and sends the amend request for the given item. The PIN is taken from the edit
     * dialog, and the current sCheck and warnFlag values are written into the map, so
     * alertWarningOrder can restore them right after this returns.
     */
    protected void EditAndSendNewOrder(OrderStatusWithSectionAdapter.Item orderStatus) {
        try {

            oldOrderNo = orderStatus.orderNo;

            HashMap<String, String> params = new HashMap<>();
            params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
            params.put("side", orderStatus.side);
            // A fresh random value is sent with each amend request.
            params.put("r", String.valueOf(Math.random()));
            if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                params.put("fn", "STOCK_AMENDORDER");
                params.put("pin", viewEditOrder.getPIN());
                // The symbol gets the NVDR suffix stored by SpUtil appended to it.
                params.put("sec", orderStatus.symbol + SpUtil.getNVDR(getActivity()));
                // Thousands separators are removed from volume and price, so "1,000" is sent as
                // "1000".
                params.put("vol", orderStatus.nmrVol.replace(",", ""));
                params.put("price", orderStatus.nmrPrice.replace(",", ""));
                params.put("chk", sCheck);
                params.put("confirm", "true");
            } else {
                params.put("fn", "DERIVATIVES_AMENDORDER");
                params.put("password", viewEditOrder.getPIN());
                params.put("series", orderStatus.symbol + SpUtil.getNVDR(getActivity()));
                params.put("OpnCls", "O");
                params.put("qty", orderStatus.nmrVol.replace(",", ""));
                params.put("pubQty", orderStatus.nmrVol.replace(",", ""));
                params.put("price", orderStatus.nmrPrice.replace(",", ""));
                // The derivative validity field comes from getLimitOption, which looks at the
                // stored validity and the price text.
                params.put("validity", getLimitOption(orderStatus.validity, orderStatus.nmrPrice));
                params.put("validityDate", orderStatus.validateDate);
                params.put("sendDate", "");
                params.put("warnFlag", warnFlag);
                params.put("StopSeries", orderStatus.stopSeries);
                params.put("StopPrice", orderStatus.stopPrice);
                params.put("StopCond", orderStatus.stopCond);
                params.put("ServiceType", orderStatus.serviceType);
            }
            // Both branches also send the original order number and, as original_senddate, the
            // item's validateDate.
            params.put("original_order", orderStatus.orderNo);
            params.put("original_senddate", orderStatus.validateDate);
            Resource.addBaseContentValueWithTicket(params);
            callRequest(params, RequestType.AMENDORDER, Resource.poemsEnv.getkGateWay_URL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "FAK" or "FOK" when the validity contains that text, in any case. Failing that, a
     * price containing "-" is returned upper-cased with every hyphen removed, so "ab-c" becomes
     * "ABC". Otherwise the result is "LIMIT". A null validity always gives "LIMIT" without the
     * price being read; otherwise price must not be null.
     */
    public String getLimitOption(String validity, String price) {
        String limitOP = "LIMIT";

        if (validity != null) {
            if (validity.toUpperCase().contains("FAK")) {
                limitOP = "FAK";
            } else if (validity.toUpperCase().contains("FOK")) {
                limitOP = "FOK";
            } else if (price.toUpperCase().contains("-")) {
                limitOP = price.toUpperCase().replace("-", "");
            }
        }

        return limitOP;
    }

    /**
     * Sent as "chk" on stock amends. It stays "true" except during the single resend made from the
     * warning dialog.
     */
    String sCheck = "true";

    /**
     * Requests one order's record after an amend; the reply arrives as AMENDORDERSTATUS. Stock
     * accounts pass the order number directly. Derivative accounts pass one less as startOrdNo, so
     * "5012" is sent as "5011". A non-numeric order number throws inside the try and is only
     * logged.
     */
    private void getOrderStatus(String ordNo) throws ExecutionException, InterruptedException {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                params.put("numRec", "1");
                if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                    params.put("fn", "STOCK_GETORDERS");
                    params.put("m", "");
                    params.put("ordNo", ordNo);
                } else {
                    params.put("fn", "DERIVATIVES_GETORDERS");
                    params.put("startOrdNo", (Integer.parseInt(ordNo) - 1) + "");
                    params.put("orderStatus", "");
                }
                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.AMENDORDERSTATUS, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Sent as "warnFlag" on derivative amends. Like sCheck, it is switched to "N" only for the
     * resend made from the warning dialog.
     */
    String warnFlag = "Y";

    /**
     * Shows the server's warning on the UI thread. Yes rebuilds the item from the edit dialog and
     * resends it with sCheck "false" and warnFlag "N". Both are restored right away, which is
     * enough because EditAndSendNewOrder has already copied them into the request map.
     */
    public void alertWarningOrder(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("Warning");
                builder.setMessage(msg)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sCheck = "false";
                                warnFlag = "N";
                                OrderStatusWithSectionAdapter.Item item = getItem();
                                EditAndSendNewOrder(item);
                                sCheck = "true";
                                warnFlag = "Y";
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        });
    }

    /**
     * Any exception while toggling the label is logged instead of being thrown.
     */
    protected void showNoData(boolean bShow) {
        try {
            if (bShow) {
                tvOrderNoData.setVisibility(View.VISIBLE);
            } else {
                tvOrderNoData.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Last ORDERSTATUS reply, reused by showOrderWith. It stays null until the first such reply
     * arrives.
     */
    protected JSONArray jsonArrOrder;

    /**
     * Parses the first object's status and msg. With status 1 and a non-empty msg, msg is a JSON
     * object whose "OrderStatus" array holds the orders. Rows are built in a local list and handed
     * to the adapter on the UI thread. Stock and derivative accounts read different field names
     * but apply the same sOrderType filter.
     */
    public void showOrderData(JSONArray jsonArray) {

        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            final int status = jsonObject.getInt("status");
            final String msg = jsonObject.getString("msg");
            if (status == 1) {
                final List<OrderStatusWithSectionAdapter.OrderRow> rows = new ArrayList<>();
                JSONArray _jsonArr;
                // The old rows are cleared before parsing; if msg is empty or has no
                // "OrderStatus", the list stays empty and no no-data label is shown.
                adapter.clearRow();

                if (!msg.equalsIgnoreCase("")) {
                    JSONObject jobj = new JSONObject(msg);
                    if (jobj.has("OrderStatus")) {
                        _jsonArr = jobj.getJSONArray("OrderStatus");
                        if (_jsonArr.length() != 0) {
                            if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {
                                JSONObject _jobj;
                                String sCurDate = "";
                                for (int i = 0; i < _jsonArr.length(); i++) {
                                    _jobj = _jsonArr.getJSONObject(i);
                                    // A header is considered only when the send date changes from
                                    // the previous order, so orders of one date must come in a
                                    // row. If a date shows up again later, it gets a second
                                    // header.
                                    if (sCurDate.compareToIgnoreCase(_jobj.getString("sSendDate2")) != 0) {
                                        boolean insHead = false;
                                        sCurDate = _jobj.getString("sSendDate2");
                                        // a date header is shown when any order of that date passes the filter
                                        for (int j = i; j < _jsonArr.length(); j++) {
                                            JSONObject _next = _jsonArr.getJSONObject(j);
                                            if (sOrderType.equalsIgnoreCase("")) {
                                                insHead = true;
                                            } else if (sOrderType.equalsIgnoreCase("p")) {
                                                if (sCurDate.compareToIgnoreCase(_next.getString("sSendDate2")) == 0 &&
                                                        (_next.getString("Status").equalsIgnoreCase("C") || _next.getString("Status").equalsIgnoreCase("M") || _next.getString("Status").equalsIgnoreCase("X") || _next.getString("Status").equalsIgnoreCase("T") || _next.getString("Status").equalsIgnoreCase("R"))) {
                                                    insHead = true;
                                                }
                                            } else {
                                                if (sCurDate.compareToIgnoreCase(_next.getString("sSendDate2")) == 0 &&
                                                        (_next.getString("Status").equalsIgnoreCase("PO") || _next.getString("Status").equalsIgnoreCase("PC") || _next.getString("Status").equalsIgnoreCase("PX") || _next.getString("Status").equalsIgnoreCase("O"))) {
                                                    insHead = true;
                                                }
                                            }
                                        }
                                        if (insHead) rows.add(new OrderStatusWithSectionAdapter.Section(sCurDate));
                                    }

                                    String orderNo = _jobj.getString("BrokerOrderId");
                                    // The "@XBKK" suffix is removed and a non-zero NVDR field adds
                                    // "-R", so "ABC@XBKK" with NVDR 1 becomes "ABC-R".
                                    String s1st = _jobj.getString("InstrumentId").replace("@XBKK", "");

                                    if (_jobj.getInt("NVDR") != 0) s1st += "-R";

                                    String c2nd = _jobj.getString("Side");
                                    String c5th = _jobj.getString("Price");
                                    String c6th = _jobj.getString("ExecutedValue");
                                    String c3rd = _jobj.getString("Volume");
                                    String c4th = _jobj.getString("Traded");
                                    String c7th = _jobj.getString("Status");
                                    String sSendDate = _jobj.getString("sSendDate");
                                    // The entry date goes through DateFormat (yyyyMMdd to
                                    // dd/MM/yyyy) and is joined with the entry time by a space.
                                    String sEntryDate = DateFormat(_jobj.getString("sEntryDate")) + " " + _jobj.getString("sEntryTime");
                                    String sSpecialOrderType = _jobj.getString("cSpecialOrderType");
                                    String sLastUpdTime = _jobj.getString("sLastUpdTime");
                                    // Every row starts with its cancel flag off and takes the
                                    // current edit mode. The status codes checked here are the
                                    // same ones used for the header scan above.
                                    if (sOrderType.equalsIgnoreCase("")) {
                                        rows.add(new OrderStatusWithSectionAdapter.Item(orderNo, bOrderEdit, s1st, c2nd, c5th, c6th, c3rd, c4th, c7th,
                                                sSendDate, sEntryDate, sLastUpdTime, sSpecialOrderType, false));
                                    } else if (sOrderType.equalsIgnoreCase("p")) { //PreviousOrders
                                        if (c7th.equalsIgnoreCase("C") || c7th.equalsIgnoreCase("M") || c7th.equalsIgnoreCase("X") || c7th.equalsIgnoreCase("T") || c7th.equalsIgnoreCase("R")) {
                                            rows.add(new OrderStatusWithSectionAdapter.Item(orderNo, bOrderEdit, s1st, c2nd, c5th, c6th, c3rd, c4th, c7th,
                                                    sSendDate, sEntryDate, sLastUpdTime, sSpecialOrderType, false));
                                        }
                                    } else { //Queue Order
                                        if (c7th.equalsIgnoreCase("PO") || c7th.equalsIgnoreCase("PC") || c7th.equalsIgnoreCase("PX") || c7th.equalsIgnoreCase("O")) {
                                            rows.add(new OrderStatusWithSectionAdapter.Item(orderNo, bOrderEdit, s1st, c2nd, c5th, c6th, c3rd, c4th, c7th,
                                                    sSendDate, sEntryDate, sLastUpdTime, sSpecialOrderType, false));
                                        }
                                    }

                                    // Each order still in status O subscribes to live StockInfo
                                    // for its symbol, including any "-R" suffix. This runs
                                    // whatever the filter is.
                                    if (c7th.equalsIgnoreCase("O")) MonitorQuote("Monitor", "SET", s1st);
                                }

                            } else {
                                String sCurDate = "";
                                for (int i = 0; i < _jsonArr.length(); i++) {
                                    JSONObject _jobj = _jsonArr.getJSONObject(i);

                                    if (sCurDate.compareToIgnoreCase(_jobj.getString("ValidityDate")) != 0) {
                                        sCurDate = _jobj.getString("ValidityDate");
                                        // Unlike the stock branch, a header is added on every
                                        // change of validity date without checking the filter, so
                                        // under "p" or the queue filter a header can appear with
                                        // no rows under it.
                                        rows.add(new OrderStatusWithSectionAdapter.Section(_jobj.getString("ValidityDate")));
                                    }

                                    String orderNo = _jobj.getString("OrdNo");
                                    String s1st = _jobj.getString("Series");
                                    // The side is shown as "B" only when the server sends "L"; any
                                    // other value is shown as "S".
                                    String c2nd = _jobj.getString("Side").toUpperCase();
                                    if (c2nd.equalsIgnoreCase("L")) c2nd = "B";
                                    else c2nd = "S";

                                    // Both branches of the condition read the same Price field, so
                                    // the result is always that price with its commas removed.
                                    String c5th = (_jobj.getString("Price").contains("M") ? _jobj.getString("Price") : _jobj.getString("Price")).replace(",", "");
                                    String c6th = _jobj.getString("AvgMatchedPrice");
                                    String c3rd = _jobj.getString("Qty");
                                    String c4th = _jobj.getString("MatchedQty");
                                    String c7th = _jobj.getString("Status");
                                    String sSendDate = _jobj.getString("ValidityDate");
                                    String sEntryDate = Resource.ConvertStringToDateTime(_jobj.getString("EntryDateTime"));
                                    String sLastUpdTime = (_jobj.getString("LastUpdateDate") + " " + _jobj.getString("LastUpdateTime"));
                                    if (sOrderType.equalsIgnoreCase("")) {
                                        rows.add(new OrderStatusWithSectionAdapter.Item(orderNo, bOrderEdit, s1st, c2nd, c5th, c6th, c3rd, c4th, c7th,
                                                sSendDate, sEntryDate, sLastUpdTime, "", false));
                                    } else if (sOrderType.equalsIgnoreCase("p")) { //PreviousOrders
                                        if (c7th.equalsIgnoreCase("C") || c7th.equalsIgnoreCase("M") || c7th.equalsIgnoreCase("X") || c7th.equalsIgnoreCase("T") || c7th.equalsIgnoreCase("R")) {
                                            rows.add(new OrderStatusWithSectionAdapter.Item(orderNo, bOrderEdit, s1st, c2nd, c5th, c6th, c3rd, c4th, c7th,
                                                    sSendDate, sEntryDate, sLastUpdTime, "", false));
                                        }
                                    } else { //Queue Order
                                        if (c7th.equalsIgnoreCase("PO") || c7th.equalsIgnoreCase("PC") || c7th.equalsIgnoreCase("PX") || (c7th.equalsIgnoreCase("O"))) {
                                            rows.add(new OrderStatusWithSectionAdapter.Item(orderNo, bOrderEdit, s1st, c2nd, c5th, c6th, c3rd, c4th, c7th,
                                                    sSendDate, sEntryDate, sLastUpdTime, "", false));
                                        }
                                    }

                                    // Derivative orders in status O subscribe to TFEXStockInfo for
                                    // their series.
                                    if (c7th.equalsIgnoreCase("O")) MonitorQuote("Monitor", "TFEX", s1st);
                                }
                            }

                            // The adapter is set on the ListView only when it has rows after
                            // setRows; otherwise the no-data label is shown.
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoData(false);
                                        adapter.setRows(rows);
                                        if (adapter.getCount() > 0) {
                                            lvOrderStatus.setAdapter(adapter);
                                        } else {
                                            showNoData(true);
                                        }
                                    }
                                });

                            } catch (Exception ex) {
                                Log.d("Show Order Status", ex.toString());
                            }
                        } else {
                            // An empty "OrderStatus" array shows the no-data label directly,
                            // without touching the adapter again.
                            showNoData(true);
                        }
                    }
                }
            } else if (status == -999 || status == -998) {
                createDialog(DELETE_DIALOG, msg);
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
            // Any parse failure leaves the list cleared or unchanged and shows the no-data label.
            e.printStackTrace();
            showNoData(true);
        }
    }

    /**
     * The action "Monitor" subscribes to StockInfo for one symbol on the equity client (market
     * "SET") or to TFEXStockInfo on the derivative client (any other market). Any other action
     * unsubscribes both the info and ticker channels, passing the market name instead of a symbol.
     */
    protected void MonitorQuote(final String sAction, String sMarket, String sSymbol) {
        if (sAction.equalsIgnoreCase("Monitor")) {
            if (sMarket.equalsIgnoreCase("SET")) {
                SignalRJSClientEquity.getInstant().sub("StockInfo", sSymbol);
            } else {
                SignalRJSClientDerivative.getInstant().sub("TFEXStockInfo", sSymbol);
            }
        } else {
            if (sMarket.equalsIgnoreCase("SET")) {
                SignalRJSClientEquity.getInstant().unsub("StockInfo", "SET");
                SignalRJSClientEquity.getInstant().unsub("StockTicker", "SET");
            } else {
                SignalRJSClientDerivative.getInstant().unsub("TFEXStockInfo", "TFEX");
                SignalRJSClientDerivative.getInstant().unsub("TFEXStockTicker", "TFEX");
            }
        }
    }

    /**
     * Result dialog built on the UI thread. Its OK button leaves cancel mode, reloads the list,
     * restores the normal bottom bar and tells the header about the mode.
     */
    private void showResultCancelOrder(final String sOrderCancel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("Cancel order");
                builder.setMessage(sOrderCancel)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                bOrderEdit = false;
                                getOrderStatus();
                                manageShowBottomLayout(bOrderEdit);
                                changeHeaderMode();
                            }
                        }).show();
            }
        });
    }

    /**
     * On status 1, msg is the new order number. It is stored, and then that single order's status
     * is requested. The trade password from the edit dialog is kept in Resource only when the
     * save-password setting is on; otherwise it is cleared. A malformed reply is ignored without
     * any message.
     */
    private void showResultAmendOrder(String rc) {
        try {
            JSONArray jsonArray = new JSONArray(rc);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            final int status = jsonObject.getInt("status");
            final String msg = jsonObject.getString("msg");
            if (status == 1) {
                //Keep trade password
                if (SpUtil.getSaveTradingPass(getActivity())) {
                    Resource.TradePasssword = viewEditOrder.getPIN();
                } else {
                    Resource.TradePasssword = "";
                }
                newOrderNo = msg;
                getOrderStatus(msg);
            } else if (status == -999 || status == -998) {
                createDialog(DELETE_DIALOG, msg);
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the first record of the one-order reply. The edited-order popup and the list
     * reload happen only while "Order Status" is the active menu. The status text counts matched
     * quantity from "Traded" for stock accounts and "MatchedQty" for derivative ones, and that
     * value must be a plain integer string.
     */
    private void showAmendOrderStatus(String rc) {
        try {
            JSONArray jsonArray = new JSONArray(rc);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                String msg = jsonObject.getString("msg");
                if (!msg.equalsIgnoreCase("")) {
                    JSONObject jobj = new JSONObject(msg);
                    if (jobj.has("OrderStatus")) {
                        JSONArray jsonItems = jobj.getJSONArray("OrderStatus");
                        JSONObject jsonItem;
                        jsonItem = jsonItems.getJSONObject(0);
                        if (Resource.activeMenu.equalsIgnoreCase("Order Status")) {
                            displayPopupEditedOrder(oldOrderNo, newOrderNo, getDescriptionFromStatus(jsonItem.getString("Status"),
                                    Integer.parseInt(jsonItem.getString(Resource.currentAccount.getIsStock().equalsIgnoreCase("1") ? "Traded" : "MatchedQty"))));
                            adapter.clearRow();
                            getOrderStatus();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Looks up the header by the tag "order_header" and uses it without a null check, so that
     * header fragment must be present.
     */
    private void changeHeaderMode() {
        fm = getActivity().getSupportFragmentManager();
        OrderStatusHeader headerFragment = (OrderStatusHeader) fm.findFragmentByTag("order_header");
        headerFragment.setHeaderMode(bOrderEdit);
    }

    /**
     * Pushes the new mode into every Item row already loaded and redraws them, then switches the
     * bottom bar. With no rows, only the field and the bar change.
     */
    public void changToDeleteMode(boolean bMode) {
        this.bOrderEdit = bMode;
        if (adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                OrderStatusWithSectionAdapter.OrderRow _row = adapter.getItem(i);
                if (_row instanceof OrderStatusWithSectionAdapter.Item) {
                    ((OrderStatusWithSectionAdapter.Item) _row).setMode(bOrderEdit);
                }
            }
            adapter.notifyDataSetChanged();
        }

        manageShowBottomLayout(this.bOrderEdit);
    }

    public boolean getEditMode() {
        return this.bOrderEdit;
    }

    /**
     * Clears the list and switches the filter. With bGetNewData false it refilters the cached
     * jsonArrOrder, which requires at least one earlier ORDERSTATUS reply; otherwise it sends a
     * new request.
     */
    public void showOrderWith(boolean bOrderEdit, String _sOrderType, boolean bGetNewData) {
        adapter.clearRow();
        adapter.notifyDataSetChanged();
        this.sOrderType = _sOrderType;
        if (bGetNewData) getOrderStatus();
        else showOrderData(jsonArrOrder);
    }

    /**
     * Rebuilds an Item from the values currently in the edit dialog, so any edited price or volume
     * is used. setDerivativeValue then adds its own values to it. Returns null when the dialog has
     * not been created.
     */
    private OrderStatusWithSectionAdapter.Item getItem() {
        if (viewEditOrder != null) {
            OrderStatusWithSectionAdapter.Item _temp = new OrderStatusWithSectionAdapter.Item
                    (viewEditOrder.getOrderNO(), viewEditOrder.getOrderEdit(), viewEditOrder.getSymbol(),
                            viewEditOrder.getSideCh(), viewEditOrder.getPrice(), viewEditOrder.getAvgExecPrice(),
                            viewEditOrder.getVolume(), viewEditOrder.getAvgMatVol(), viewEditOrder.getStatus(),
                            viewEditOrder.getSSendDate(), viewEditOrder.getSEntryDate(), viewEditOrder.getSLastUpdTime(),
                            viewEditOrder.getCSpecialOrderType(), false);

            return viewEditOrder.setDerivativeValue(_temp);
        }
        return null;
    }

    /**
     * Popup buttons are told apart by their view tag. Cancel closes the edit and confirm popups,
     * Amend closes the edit popup and starts the spread check, OK from the confirm popup sends the
     * amend, and the edited-order button closes the result popup.
     */
    @Override
    public void onReturnData(View view, View v, final Object[] data) {
        if (v.getTag().equals("AMEND_BTN_CANCEL")) {
            hideEditOrderPopup();
            hideConfirmPopup();
        } else if (v.getTag().equals("AMEND_BTN_AMEND")) {
            hideEditOrderPopup();
            checkSpread(getItem());
        } else if (v.getTag().equals("AMEND_BTN_OK")) {
            if (viewEditOrder != null) {
                OrderStatusWithSectionAdapter.Item _temp = getItem();
                EditAndSendNewOrder(_temp);
                hideConfirmPopup();
            }
        } else if (v.getTag().equals("AMEND_BTN_EDITED")) {
            hideEditedOrderPopup();
        }
    }

    /**
     * Sends the cancel list with the PIN read from edPin at call time, so showCancelOrderDialog
     * must have created edPin first. Any exception while sending is dropped silently.
     */
    public void getCancelOrder(String sFnCancel, String sOrderCancel) {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("fn", sFnCancel);
                params.put("orderList", sOrderCancel);
                params.put("password", edPin.getText().toString());
                params.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                params.put("r", String.valueOf(Math.random()));
                Resource.addBaseContentValueWithTicket(params);
                callRequest(params, RequestType.CANCEL_ORDER, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception e) {
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Stock accounts get a price-range check before the amend goes on; derivative accounts go
     * straight to checkConfirmOrder. The symbol must have an entry in Resource.hQuoteInfoModel.
     */
    private void checkSpread(final OrderStatusWithSectionAdapter.Item _temp) {
        if (Resource.currentAccount.getIsStock().equalsIgnoreCase("1")) {

            double dMinSpread = 0;
            double dMaxSpread = 0;
            double dPri = 0;

            try {
                // A price that cannot be parsed shows "Invalid Price" and is checked as 0.
                dPri = Double.parseDouble(_temp.nmrPrice.replace(",", ""));
            } catch (NumberFormatException e) {
                dPri = 0.0;
                Toast.makeText(getActivity(), "Invalid Price", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // The reference price is the first non-"0" value among last, prior and IPO price. The
            // range is built by running it through checkMinSpread and checkMaxSpread.
            if (!Resource.hQuoteInfoModel.get(_temp.symbol).getLast().equalsIgnoreCase("0")) {
                dMinSpread = checkMinSpread(Double.parseDouble(Resource.hQuoteInfoModel.get(_temp.symbol).getLast().replace(",", "")));
                dMaxSpread = checkMaxSpread(Double.parseDouble(Resource.hQuoteInfoModel.get(_temp.symbol).getLast().replace(",", "")));
            } else if (!Resource.hQuoteInfoModel.get(_temp.symbol).getPrior().equalsIgnoreCase("0")) {
                dMinSpread = checkMinSpread(Double.parseDouble(Resource.hQuoteInfoModel.get(_temp.symbol).getPrior().replace(",", "")));
                dMaxSpread = checkMaxSpread(Double.parseDouble(Resource.hQuoteInfoModel.get(_temp.symbol).getPrior().replace(",", "")));
            } else if (!Resource.hQuoteInfoModel.get(_temp.symbol).getsIPOPrice().equalsIgnoreCase("0")) {
                dMinSpread = checkMinSpread(Double.parseDouble(Resource.hQuoteInfoModel.get(_temp.symbol).getsIPOPrice().replace(",", "")));
                dMaxSpread = checkMaxSpread(Double.parseDouble(Resource.hQuoteInfoModel.get(_temp.symbol).getsIPOPrice().replace(",", "")));
            } else {
                // With no reference price at all, the lower bound is set to 0.01 and the upper
                // bound is built from it.
                dMinSpread = 0.01;
                dMaxSpread = checkMaxSpread(dMinSpread);
            }

            // The bounds are inclusive: a price equal to either bound goes on without a warning.
            // OK in the warning still lets the user continue with the amend.
            if (dPri < dMinSpread || dPri > dMaxSpread) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("Warning");
                builder.setMessage("Price at \"" + _temp.nmrPrice + "\" is over spread limit [" +
                        Resource.numberTfexFormat(String.valueOf(dMinSpread), Resource.hQuoteInfoModel.get(_temp.symbol).getsDecimalInPrice())
                        + " - " + Resource.numberTfexFormat(String.valueOf(dMaxSpread), Resource.hQuoteInfoModel.get(_temp.symbol).getsDecimalInPrice()) +
                        "].\n" +
                        "Please click \"Cancel\" to change price,or \"OK\" to confirm price")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                checkConfirmOrder(_temp);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else checkConfirmOrder(_temp);
        } else {
            checkConfirmOrder(_temp);
        }
    }

    /**
     * With the confirm-order setting on, the confirm popup is shown, and its OK comes back through
     * onReturnData as AMEND_BTN_OK. With the setting off, the edit popup is closed and the amend
     * is sent at once.
     */
    private void checkConfirmOrder(OrderStatusWithSectionAdapter.Item _temp) {
        if (SpUtil.getConfirmOrder(getActivity())) {
            showAmendDetail(_temp);
        } else {
            hideEditOrderPopup();
            EditAndSendNewOrder(_temp);
        }
    }

    /**
     * Built the same way as the other popups, with viewConfirmAmend as content and the static
     * parent as anchor.
     */
    protected void showAmendDetail(final OrderStatusWithSectionAdapter.Item _item) {
        puConfirmAmend = new PopupWindow(viewConfirmAmend,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        puConfirmAmend.setOutsideTouchable(true);
        puConfirmAmend.setFocusable(true);

        viewConfirmAmend.setDataPopup(_item);

        puConfirmAmend.showAtLocation(loParentOrderstatus, Gravity.CENTER, 0, 0);
    }

    /**
     * Turns yyyyMMdd into dd/MM/yyyy by fixed positions; the day is everything from the seventh
     * character on. Input shorter than six characters throws StringIndexOutOfBoundsException.
     */
    protected String DateFormat(String strDate) {
        String year = strDate.substring(0, 4);
        String month = strDate.substring(4, 6);
        String day = strDate.substring(6);
        return day + "/" + month + "/" + year;
    }

    /**
     * Maps a status code to text with exact, case-sensitive matches. O and X also check the
     * matched quantity: O with 0 is "On Queue" and with any other value "Partially Done"; X with 0
     * is "Withdrawn" and otherwise "Withdrawn Partially". Any code not listed, including T used in
     * the previous-orders filter, gives "Error".
     */
    public String getDescriptionFromStatus(String _Status, int _Qty) {
        String currentStatus;

        if (_Status.equals("A")) {
            currentStatus = "Need Approve";
        } else if (_Status.equals("C")) {
            currentStatus = "Cancelled by SET";
        } else if (_Status.equals("M")) {
            currentStatus = "Done";
        } else if (_Status.equals("MA")) {
            currentStatus = "Matched and Approved";
        } else if (_Status.equals("O")) {
            if (_Qty == 0) {
                currentStatus = "On Queue";
            } else {
                currentStatus = "Partially Done";
            }
        } else if (_Status.equals("OA")) {
            currentStatus = "Open and Approved";
        } else if (_Status.equals("PC")) {
            currentStatus = "Pending Change";
        } else if (_Status.equals("PO")) {
            currentStatus = "Received";
        } else if (_Status.equals("PX")) {
            currentStatus = "Pending Withdrawal";
        } else if (_Status.equals("R")) {
            currentStatus = "Rejected";
        } else if (_Status.equals("X")) {
            if (_Qty == 0) {
                currentStatus = "Withdrawn";
            } else {
                currentStatus = "Withdrawn Partially";
            }
        } else {
            currentStatus = "Error";
        }

        return currentStatus;
    }

    private DecimalFormat df = new DecimalFormat("#,##0.00");

}
