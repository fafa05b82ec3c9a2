/*
 * Shows the current account's SBP investment plans and runs the actions on them. On start it
 * requests the plan list, using one endpoint if the user already has SBP and a registration
 * endpoint otherwise. showSBPPlan turns each returned plan into a row in loShowPlan and records
 * that plan's trading day in ignoreInvestDate. Adding a plan first checks the bank accounts, then
 * offers only the invest dates not yet taken and opens SbpAddEditPlan. Row actions arrive through
 * onReturnData, which stores the action name and plan for the confirm dialog and the request; a
 * successful pause, delete, resume or cancel clears the rows and fetches the list again.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.PopupListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.MultiBankModel;
import com.jalnotor.poemsii.model.SbpPlanModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.BottomListPopup;
import com.jalnotor.poemsii.util.SBPAction;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the plan list, and the PopupListener for both bottom popups; popup choices come
 * back through onPopupItemClick, keyed by each popup's tag.
 */
public class SbpShowPlan extends POEMSFragment implements PopupListener {
    ImageView imgActStockList;
    ImageView imgSbpStockList;
    FragmentManager fm;
    LinearLayout loShowPlan;
    LinearLayout loSbpContactEmail;
    LinearLayout loSbpContactPhone;
    private View SBPActionView;
    /**
     * Set in onReturnData: index 0 is the action name (such as "pause" or "edit") and index 1 is
     * the SbpPlanModel it applies to. getSBPPauseMsg, showConfirmDialog and buildActionSBPPlan
     * read it later, so it must be set before any of them runs.
     */
    private Object[] sbpPlanModelActionArrData;
    LinearLayout loBtnShowSbpStockList;
    LinearLayout loSbpAddNewPlan;
    TextView tvAddNewPlan;
    private BottomListPopup investDatePopup;
    private BottomListPopup pauseMonthPopup;
    private BottomListPopup acctPopup;
    /**
     * Trading days of the plans from the last successful plan response, one entry per plan. It
     * hides dates already in use from the add-plan choices and is passed on to SbpAddEditPlan.
     */
    private String[] ignoreInvestDate;
    /**
     * The invest days the add-plan flow works from. "26" is skipped both when building the choice
     * list and when counting taken dates.
     */
    String[] arrInvestDate = {"5", "20", "26", "28"};
    /**
     * Subtracted from arrInvestDate.length in checkIgnoreInvestDate, so with four days the add
     * button is hidden once three taken dates are counted.
     */
    int IGNORE_PLAN_NUM = 1;
    private LinearLayout parentLayout;
    /**
     * Months value sent with a pause request: "1", "6" or "99", depending on the pause popup row
     * chosen in onPopupItemClick.
     */
    private String iSuspendMonth = "";

    /**
     * Labels in the form "Date N th"; onPopupItemClick strips them back to the bare day number.
     */
    protected ArrayList<String> listInvestDateItem = new ArrayList<>();
    private ArrayList<String> listAccItems = new ArrayList<>();
    /**
     * Pause choices; onPopupItemClick and getSBPPauseMsg both index this list by the clicked row.
     */
    private ArrayList<String> listMonthForPause = new ArrayList<>();

    private LinearLayout loAccountDropdown;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Only inflates the layout; all view lookups and listeners are set up in
        // onActivityCreated.
        View v = inflater.inflate(R.layout.sbp_show_plan, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Taken before super runs; hideBackOnSBPHeader later uses it to find the header fragment.
        fm = getActivity().getSupportFragmentManager();
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so they are found anywhere in the activity's
        // view tree, not only in this fragment's layout.
        tvAddNewPlan = (TextView) getActivity().findViewById(R.id.tvAddNewPlan);
        // Inflated without being attached; it only serves as the parent layout passed to the
        // bottom list popups.
        parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.sbp, null);
        imgActStockList = (ImageView) getActivity().findViewById(R.id.imgActStockList);
        imgSbpStockList = (ImageView) getActivity().findViewById(R.id.imgSbpStockList);


        loBtnShowSbpStockList = (LinearLayout) getActivity().findViewById(R.id.loBtnShowSbpStockList);
        loBtnShowSbpStockList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSBPStockList();
            }
        });
        // The email button opens a send chooser with the support address and a fixed subject
        // already filled in.
        loSbpContactEmail = getActivity().findViewById(R.id.loSbpContactEmail);
        loSbpContactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:"));
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "SBP Invest Plan");
                getActivity().startActivity(intent);
            }
        });
        // The phone button goes through call_action, which asks for the call permission first if
        // it has not been granted.
        loSbpContactPhone = getActivity().findViewById(R.id.loSbpContactPhone);
        loSbpContactPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call_action();
            }
        });
        // Adding a plan starts with a bank account check; the invest date popup opens only if that
        // check succeeds.
        tvAddNewPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBankAccountTypePWithCust();
            }
        });

        loShowPlan = getActivity().findViewById(R.id.loShowPlan);
        loSbpAddNewPlan = getActivity().findViewById(R.id.loSbpAddNewPlan);
        // Starts the plan request; the rows are built when the response reaches
        // onRequestCompleted.
        getSbpPlanByAccountService();
        hideBackOnSBPHeader();

    }

    /**
     * Toggles the stock list image and turns the arrow at once (duration 0): 270 degrees while the
     * image is shown, 90 while it is hidden.
     */
    private void showImageSBPStockList() {
        if (imgSbpStockList.getVisibility() == View.GONE) {
            imgSbpStockList.setVisibility(View.VISIBLE);
            imgActStockList.animate().rotation(270).setDuration(0);
        } else {
            imgSbpStockList.setVisibility(View.GONE);
            imgActStockList.animate().rotation(90).setDuration(0);
        }
    }

    /**
     * Asks the gateway for the account's bank accounts with the ticket-based base values. The
     * answer is handled under MM_GETBANKACCOUNT in onRequestCompleted; with no connection, only a
     * toast is shown.
     */
    private void getBankAccountTypePWithCust() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("fn", "MM_GETBANKACCOUNTTYPER");
                parameters.put("frontAccount", Resource.currentAccount.getsFrontAccount());
                Resource.addBaseContentValueWithTicket(parameters);
                callRequest(parameters, RequestType.MM_GETBANKACCOUNT, Resource.poemsEnv.getkGateWay_URL());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Turns off the back control on the SBP header fragment if that fragment is attached under its
     * tag.
     */
    private void hideBackOnSBPHeader() {
        SbpHeader sbpHeader = (SbpHeader) fm.findFragmentByTag(Constant.FRAGMENT_SBP_HEADER);
        if (sbpHeader != null) {
            sbpHeader.ShowBack(false);
        }
    }

    /**
     * Reloads the stock list image each time the fragment resumes; NO_STORE keeps Picasso from
     * writing the download to its disk cache.
     */
    @Override
    public void onResume() {
        super.onResume();
        Picasso picasso = Picasso.with(getActivity());
        picasso.setIndicatorsEnabled(false);
        picasso.load(Resource.poemsEnv.getSBP_Rec_URL()).networkPolicy(NetworkPolicy.NO_STORE).into(imgSbpStockList);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request code 1 matches the one call_action uses. When the permission is granted it calls
     * call_action again, which now passes the check and places the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();
                    call_action();
                } else {
                    Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * ACTION_CALL dials directly rather than opening the dialer, which is why the CALL_PHONE
     * permission must be held first.
     */
    private void call_action() {
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            // Phone Intent
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + "020000000"));
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onRequestStart(RequestType type) {
        // The progress text comes from the request type, so each request shows its own message.
        Resource.showProgressRequest(Resource.requestMessage.getRequestMessage(type));

    }

    @Override
    public void onRequestEnd() {
        Resource.hideProgressRequest();
    }

    /**
     * Handles every request this fragment makes. Plan list responses build rows, the bank account
     * response decides between the invest date popup and the ATS alert, and plan action responses
     * refresh the list.
     */
    @Override
    public void onRequestCompleted(RequestType type, String strResponse) {
        switch (type) {
            case SBP_NEW_REGIS_INFO:
            case SBP_PLAN_BY_ACCOUNT:
                showSBPPlan(strResponse);
                break;
            case MM_GETBANKACCOUNT:
                try {
                    // The bank account answer is a JSON array whose first object carries the
                    // status. Status 1 with a non-empty msg list means at least one usable
                    // account, so the invest date choices are shown; any other answer shows the
                    // ATS alert.
                    JSONArray jsonArray = new JSONArray(strResponse);
                    if (jsonArray.getJSONObject(0).getInt("status") == 1) {
                        MultiBankModel multiBankModel = new Gson().fromJson(jsonArray.get(0).toString(), MultiBankModel.class);
                        if (multiBankModel.getMsg().size() != 0) {
                            createInvestDateList();

                        } else {
                            showAlertNeedAts();
                        }

                    } else {
                        showAlertNeedAts();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SBP_PAUSE:
            case SBP_DELETE:
            case SBP_RESUME:
            case SBP_CANCEL_REQUEST:
                try {
                    // Only a "true" Success triggers the toast, row clear and refetch; on any
                    // other value the list stays as it is and nothing is shown.
                    JSONObject jsonObject = new JSONObject(strResponse);
                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                        showToast(jsonObject.getString("Message"));
                        // The rows are cleared before the refetch because showSBPPlan only appends
                        // rows and never removes old ones.
                        clearSBPShowPlan();
                        getSbpPlanByAccountService();
                    }
                } catch (JSONException e) {
                    Log.d("onRequestComplate", e.toString());
                }
                break;
        }
    }

    /**
     * The positive button opens the ATS information document; the negative button only closes the
     * dialog.
     */
    private void showAlertNeedAts() {
        new AlertDialog.Builder(getContext())
                .setTitle("Need bank account with ATS")
                .setMessage(getResources().getString(R.string.no_ats_warning))

                .setPositiveButton("More Info", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openOpenAts();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for a viewer that handles PDF for the ATS URL; NO_HISTORY keeps that viewer off the
     * back stack once the user leaves it.
     */
    private void openOpenAts() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(Resource.poemsEnv.getOpenATSURL()), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onRequestFailed(RequestType type) {
        Resource.showToast(Resource.requestMessage.getRequestMessage(type));
    }

    /**
     * Both popups report the clicked row as resId; -1 means nothing was chosen, so the popup is
     * only hidden.
     */
    @Override
    public void onPopupItemClick(String popupTag, int resId, String value) {
        if (popupTag.equalsIgnoreCase("INVEST_DATE")) {
            if (investDatePopup != null)
                investDatePopup.hide();
            if (resId != -1) {
                SbpPlanModel emptySbpPlanModel = new SbpPlanModel();
                // Turns the label back into the day number, for example "Date 20 th" becomes "date
                // 20 th", then " 20 th", then " 20 ", and finally "20" after trim.
                String iTradingDay = listInvestDateItem.get(resId).toLowerCase().replace("date", "").replace("th", "").trim();
                emptySbpPlanModel.setiTradingDay(iTradingDay);
                // A new plan starts as an empty model that carries only the chosen trading day,
                // opened in add mode.
                showAddEditPlan(emptySbpPlanModel, false);
            }
        } else if (popupTag.equalsIgnoreCase("PAUSE_SBP")) {
            if (pauseMonthPopup != null)
                pauseMonthPopup.hide();
            if (resId != -1) {
                // The row order matches createPauseMonthList: row 0 "1 Month" maps to 1, row 1 "6
                // Months" to 6, and row 2 "No limit" to 99.
                switch (resId) {
                    case 0:
                        iSuspendMonth = "1";
                        break;
                    case 1:
                        iSuspendMonth = "6";
                        break;
                    case 2:
                        iSuspendMonth = "99";
                        break;
                }
                // The pause message first has "X" replaced by the chosen label; getSBPPauseMsg
                // then fills in its other placeholders.
                showConfirmDialog(getResources().getString(R.string.confirm_condition), getResources().getString(R.string.cancel), getSBPPauseMsg(getResources().getString(R.string.sbp_pause_msg).replace("X", value), resId), getResources().getString(R.string.sbp_action_title));
            }
        }

    }

    /**
     * Builds the pause confirmation text from the plan stored in sbpPlanModelActionArrData[1],
     * which must already be set by onReturnData. "?" becomes the month count, "DD" the plan's
     * trading day, and "##" the plan's next trading date moved forward by that many months.
     */
    private String getSBPPauseMsg(String sBpPauseMsg, int resId) {
        String iTradingDay = ((SbpPlanModel) sbpPlanModelActionArrData[1]).getiTradingDay();
        String sNextTradingDate = ((SbpPlanModel) sbpPlanModelActionArrData[1]).getsNextTradingDate();
        // Reduces the label to a number: "1 Month" becomes "1", and "6 Months" becomes "6s" and
        // then "6". "No limit" has no match for either, so it stays as it is and is checked below.
        String monthToAdd = listMonthForPause.get(resId).replace(" Month", "").replace("s","");

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // With no limit there is no end date to compute, so the label itself goes into the
            // "##" placeholder.
            if (monthToAdd.equalsIgnoreCase("No limit")) {
                sNextTradingDate = monthToAdd;
            } else {
                Date d = sdf.parse(sNextTradingDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                // Calendar is lenient by default, so a month past December rolls into the next
                // year: November (index 10) plus 6 gives 16, which becomes May of the following
                // year.
                cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+Integer.parseInt(monthToAdd));
                Date newDate = cal.getTime();
                sNextTradingDate = sdf.format(newDate);
                System.out.println(newDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sBpPauseMsg.replace("?", monthToAdd).replace("DD", iTradingDay).replace("##", sNextTradingDate);
    }

    @Override
    public void onReturnData(View tag, View onFragmentReturnDataView, Object[] data) {
        super.onReturnData(tag, onFragmentReturnDataView, data);
        if (data != null) {
            SBPActionView = onFragmentReturnDataView;
            sbpPlanModelActionArrData = data;
            // "pause" first asks for a duration; delete, resume and cancel request go straight to
            // the confirm dialog, and "edit" opens the plan form in edit mode.
            if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("pause")) {
                createPauseMonthList();
            } else if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("delete")) {
                showConfirmDialog(getResources().getString(R.string.confirm_condition), getResources().getString(R.string.cancel), getResources().getString(R.string.sbp_del_msg), getResources().getString(R.string.sbp_action_title));
            } else if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("resume")) {
                showConfirmDialog(getResources().getString(R.string.confirm_condition), getResources().getString(R.string.cancel), getResources().getString(R.string.sbp_resume_msg), getResources().getString(R.string.sbp_action_title));
            } else if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("cancel request")) {
                showConfirmDialog(getResources().getString(R.string.confirm_condition), getResources().getString(R.string.cancel), getResources().getString(R.string.sbp_cancel_request_msg), getResources().getString(R.string.sbp_action_title));
            } else if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("edit")) {
                try {
                    showAddEditPlan((SbpPlanModel) sbpPlanModelActionArrData[1], true);
                } catch (Exception ignored) {
                    showAddEditPlan((SbpPlanModel) sbpPlanModelActionArrData[1], true);
                }

            }
        }
    }


    /**
     * Posted to the UI thread so the rows can be removed wherever the response callback runs.
     */
    private void clearSBPShowPlan() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (loShowPlan != null) {
                    loShowPlan.removeAllViews();
                }
            }
        });
    }

    /**
     * Replaces the SBP container content with the add/edit form. It passes the account type name,
     * the plan, the dates already taken and the edit flag.
     */
    private void showAddEditPlan(SbpPlanModel sbpPlanModel, boolean isEdit) {
        try {
            FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.loSbp, new SbpAddEditPlan(Resource.currentAccount.getsAcctTypeFullName(), sbpPlanModel, ignoreInvestDate, isEdit,false), Constant.FRAGMENT_SBP_ADD_EDIT_PLAN);
            trans.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the login, ticket, account and app source. The service path depends on isHaveSBP:
     * existing SBP users get their plans, others get the new registration plans. Both answers are
     * handled by showSBPPlan.
     */
    void getSbpPlanByAccountService() {
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("UserType", "U");
            parameters.put("UserID", Resource.userModel.getLogin());
            parameters.put("Ticket", Resource.userModel.getTicket());
            parameters.put("Account", Resource.currentAccount.getAccount());
            parameters.put("AppSource", Resource.poemsEnv.getAppSource());
            callRequest(parameters, RequestType.SBP_PLAN_BY_ACCOUNT, Resource.poemsEnv.getZeusSBP_URL() + "/api/SBP/" + (Resource.userModel.isHaveSBP() ? "GetSBPPlanByAccountService" : "GetSBPNewRegisPlanService"));
        } catch (Exception ex) {
            Log.d("Get Sbp plan by account", ex.toString());
        }
    }


    /**
     * Parses a response shaped as Success plus a Data array. Each array item becomes a
     * SbpPlanModel row in loShowPlan, and its trading day goes into ignoreInvestDate at the same
     * index. If Success is not "true", no rows are added and ignoreInvestDate keeps its previous
     * value.
     */
    public void showSBPPlan(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                ignoreInvestDate = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject child = jsonArray.getJSONObject(i);
                    SbpPlanModel sbpPlanModel = new SbpPlanModel();
                    // The stock list fields are optional and only set when present and non-empty;
                    // every other field is read with getString, so a missing key throws and stops
                    // the loop.
                    if (child.has("sStockList_JSON") && !child.getString("sStockList_JSON").isEmpty()) {
                        sbpPlanModel.setsStockList_JSON(child.getString("sStockList_JSON"));
                    }
                    if (child.has("sStockPendingList_JSON") && !child.getString("sStockPendingList_JSON").isEmpty()) {
                        sbpPlanModel.setsStockPendingList_JSON(child.getString("sStockPendingList_JSON"));
                    }
                    sbpPlanModel.setiAID(child.getString("iAID"));
                    sbpPlanModel.setsAcctNo(child.getString("sAcctNo"));
                    sbpPlanModel.setsStartDate(child.getString("sStartDate"));
                    sbpPlanModel.setsEndDate(child.getString("sEndDate"));
                    sbpPlanModel.setiPID(child.getString("iPID"));
                    sbpPlanModel.setsCode(child.getString("sCode"));
                    sbpPlanModel.setiTradingDay(child.getString("iTradingDay"));
                    sbpPlanModel.setsEffectiveDate(child.getString("sEffectiveDate"));
                    ignoreInvestDate[i] = child.getString("iTradingDay");
                    sbpPlanModel.setsNextTradingDate(child.getString("sNextTradingDate"));
                    sbpPlanModel.setsDeductDateForNextTradingDate(child.getString("sDeductDateForNextTradingDate"));
                    sbpPlanModel.setiRID(child.getString("iRID"));
                    sbpPlanModel.setiMaxStock(child.getString("iMaxStock"));
                    sbpPlanModel.setNmrInvestAmount(Resource.numberFormat(child.getString("nmrInvestAmount")));
                    // The status code is stored as its display word (for example "A" becomes
                    // "Active"), not as the raw code.
                    sbpPlanModel.setsStatus(getSBPStatus(child.getString("sStatus")));
                    sbpPlanModel.setsOwnerRequest(child.getString("sOwnerRequest"));
                    sbpPlanModel.setIsAllowToUpdate(child.getString("isAllowToUpdate"));
                    sbpPlanModel.setIsAllowToSuspend(child.getString("isAllowToSuspend"));
                    sbpPlanModel.setIsAllowToClose(child.getString("isAllowToClose"));
                    sbpPlanModel.setIsAllowToUnsuspend(child.getString("isAllowToUnsuspend"));
                    sbpPlanModel.setIsAllowToCancel(child.getString("isAllowToCancel"));
                    sbpPlanModel.setIsAllowToApprove(child.getString("isAllowToApprove"));
                    sbpPlanModel.setIsAllowToReturn(child.getString("isAllowToReturn"));
                    sbpPlanModel.setIsAllowToWithdraw(child.getString("isAllowToWithdraw"));
                    sbpPlanModel.setIsAllowToResend(child.getString("isAllowToResend"));
                    sbpPlanModel.setIsAllowToEffective(child.getString("isAllowToEffective"));
                    sbpPlanModel.setiAIPID(child.getString("iAIPID"));
                    sbpPlanModel.setiPID_New(child.getString("iPID_New"));
                    sbpPlanModel.setiTradingDay_New(child.getString("iTradingDay_New"));
                    sbpPlanModel.setiRID_New(child.getString("iRID_New"));
                    sbpPlanModel.setiMaxStock_New(child.getString("iMaxStock_New"));
                    sbpPlanModel.setNmrInvestAmount_New(child.getString("nmrInvestAmount_New"));
                    sbpPlanModel.setIsHasPending(child.getString("isHasPending"));
                    sbpPlanModel.setNmrComVAT(child.getString("nmrComVAT"));
                    sbpPlanModel.setNmrComVAT_New(child.getString("nmrComVAT_New"));

                    SBPShowPlanItem sbpShowPlanItem = new SBPShowPlanItem(getActivity(), sbpPlanModel, this);
                    sbpShowPlanItem.showData();
                    try {
                        loShowPlan.addView(sbpShowPlanItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // The add-plan button is shown or hidden only for users who already have SBP, based on
            // how many invest dates are taken.
            if (Resource.userModel.isHaveSBP()) {
                showHideAddNewPlan(checkIgnoreInvestDate());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the parameter map shared by all plan actions and adds the fields each action needs.
     * PAUSE also sends iSuspendMonth and iAIPID, and CANCEL_REQUEST sends iAIPID. Any exception
     * makes it return null.
     */
    private HashMap<String, String> buildActionSBPPlan(SBPAction sbpAction) {
        try {
            HashMap<String, String> parameters = new HashMap<>();
            Resource.addBaseContentValueWithTicket(parameters);
            parameters.put("UserType", "U");
            parameters.put("UserID", Resource.userModel.getLogin());
            parameters.put("Account", Resource.currentAccount.getAccount());
            parameters.put("sIP3", Resource.getIMEI());
            parameters.put("iAID", ((SbpPlanModel) sbpPlanModelActionArrData[1]).getiAID());
            parameters.put("AppSource", Resource.poemsEnv.getAppSource());
            switch (sbpAction) {
                case PAUSE:
                    parameters.put("iSuspendMonth", iSuspendMonth);
                    parameters.put("iAIPID", ((SbpPlanModel) sbpPlanModelActionArrData[1]).getiAIPID());
                    parameters.put("sRemark", "Pause by mobile Android");
                    break;
                case DELETE:
                    parameters.put("sRemark", "Delete by mobile Android");
                    break;
                case RESUME:
                    parameters.put("sRemark", "Unpause by mobile Android");
                    break;
                case CANCEL_REQUEST:
                    parameters.put("iAIPID", ((SbpPlanModel) sbpPlanModelActionArrData[1]).getiAIPID());
                    parameters.put("sRemark", "Cancel request by mobile Android");
                    break;
            }
            return parameters;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Sends the action parameters to the SBP API, with the service name appended to the base path;
     * the result returns to onRequestCompleted under the given request type.
     */
    private void actionSBPPlan(SBPAction sbpAction, RequestType requestType, String serviceName) {
        try {
            callRequest(buildActionSBPPlan(sbpAction), requestType, Resource.poemsEnv.getZeusSBP_URL() + "/api/SBP/" + serviceName);
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns false, hiding the add button, when the counted matches reach arrInvestDate.length
     * minus IGNORE_PLAN_NUM. For example, plans on days 5, 20 and 28 give a count of 3, which
     * equals 4 - 1, so no day is left to add. With no plan data it returns true.
     */
    private boolean checkIgnoreInvestDate() {
        boolean isShow = true;
        int countEq = 0;
        if (ignoreInvestDate != null && ignoreInvestDate.length != 0) {
            for (int i = 0; i < arrInvestDate.length; i++) {
                if (!arrInvestDate[i].equalsIgnoreCase("26"))
                    for (int a = 0; a < ignoreInvestDate.length; a++) {
                        if (arrInvestDate[i].equalsIgnoreCase(ignoreInvestDate[a]))
                            countEq++;
                    }
            }

            if (countEq == (arrInvestDate.length - IGNORE_PLAN_NUM)) {
                isShow = false;
            } else {
                isShow = true;
            }
        }
        return isShow;
    }

    private void showHideAddNewPlan(boolean isShow) {
        if (loSbpAddNewPlan != null) {
            if (isShow)
                loSbpAddNewPlan.setVisibility(View.VISIBLE);
            else
                loSbpAddNewPlan.setVisibility(View.GONE);
        }
    }


    /**
     * Maps the single-letter status codes to display words; any other code is returned unchanged.
     */
    private String getSBPStatus(String status) {
        if (status.equalsIgnoreCase("A"))
            return "Active";
        else if (status.equalsIgnoreCase("I"))
            return "Pause";
        else if (status.equalsIgnoreCase("C"))
            return "Close";
        else if (status.equalsIgnoreCase("P"))
            return "Pending";

        return status;
    }

    /**
     * Offers the invest days other than "26" that no current plan uses. For example, with one plan
     * on day 5 the choices are "Date 20 th" and "Date 28 th". A new popup is built on each call
     * and opened at once.
     */
    private void createInvestDateList() {
        listInvestDateItem.clear();
        if (ignoreInvestDate == null || ignoreInvestDate.length == 0) {
            for (int i = 0; i < arrInvestDate.length; i++) {
                if (!arrInvestDate[i].equalsIgnoreCase("26"))
                    listInvestDateItem.add("Date " + arrInvestDate[i] + " th");
            }
        } else {
            for (int i = 0; i < arrInvestDate.length; i++) {
                if (!arrInvestDate[i].equalsIgnoreCase("26")) {
                    boolean show = true;
                    for (int a = 0; a < ignoreInvestDate.length; a++) {
                        if (arrInvestDate[i].equalsIgnoreCase(ignoreInvestDate[a])) {
                            show = false;
                        }
                    }
                    if (show)
                        listInvestDateItem.add("Date " + arrInvestDate[i] + " th");
                }
            }
        }
        investDatePopup = new BottomListPopup("INVEST_DATE", getActivity(), parentLayout, getResources().getString(R.string.popup_show_sbp_invest_date), listInvestDateItem, this);
        investDatePopup.show();
    }

    /**
     * The row order here fixes the resId mapping in onPopupItemClick and the index used in
     * getSBPPauseMsg, so the three must change together.
     */
    private void createPauseMonthList() {
        listMonthForPause.clear();
        listMonthForPause.add("1 Month");
        listMonthForPause.add("6 Months");
        listMonthForPause.add("No limit");
        pauseMonthPopup = new BottomListPopup("PAUSE_SBP", getActivity(), parentLayout, getResources().getString(R.string.popup_show_sbp_pause_invest_date), listMonthForPause, this);
        pauseMonthPopup.show();
    }

    /**
     * Shows a non-cancelable custom dialog: the first button runs the request for the action
     * stored in sbpPlanModelActionArrData[0], and the second only closes the dialog.
     */
    protected void showConfirmDialog(String first, String second, String message, String title) {
        AlertDialog.Builder builder = null;

        // The layout is inflated from the app-wide context, while the rounded background and the
        // dialog itself use this fragment's activity and context.
        View layout = LayoutInflater.from(Resource.context).inflate(R.layout.custom_dialog, null);
        layout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_black));
        builder = new AlertDialog.Builder(getContext());
        final AlertDialog alertD = builder.create();

        TextView tvTitle = layout.findViewById(R.id.tvTitleDialog);
        tvTitle.setText(title);

        TextView tvMessage = layout.findViewById(R.id.tvMessage);
        tvMessage.setText(message);

        TextView tvFirst = layout.findViewById(R.id.tvFirst);
        tvFirst.setText(first);
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each action name maps to its SBPAction, request type and service name. Any other
                // name, such as "edit", only closes the dialog.
                if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("pause")) {
                    actionSBPPlan(SBPAction.PAUSE, RequestType.SBP_PAUSE, "SuspendSBPPlan");
                } else if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("delete")) {
                    actionSBPPlan(SBPAction.DELETE, RequestType.SBP_DELETE, "DeleteSBPPlan");
                } else if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("resume")) {
                    actionSBPPlan(SBPAction.RESUME, RequestType.SBP_RESUME, "UnSuspendSBPPlan");
                } else if (((String) sbpPlanModelActionArrData[0]).equalsIgnoreCase("cancel request")) {
                    actionSBPPlan(SBPAction.CANCEL_REQUEST, RequestType.SBP_CANCEL_REQUEST, "CancelSBPPlan");
                }
                alertD.dismiss();
            }
        });
        TextView tvSecond = layout.findViewById(R.id.tvSecond);
        tvSecond.setText(second);
        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertD.dismiss();
            }
        });
        // The custom layout is set after create() and before show(), so the dialog displays this
        // view instead of a standard message.
        alertD.setView(layout);
        alertD.setCancelable(false);
        alertD.show();
    }
}
