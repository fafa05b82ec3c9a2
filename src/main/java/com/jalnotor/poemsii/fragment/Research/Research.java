/*
 * Shows research categories in three collapsible groups, daily, weekly and monthly, on one screen.
 * onCreateView binds each group's header panel, detail container, scroll view and active marker,
 * and wires header clicks to showSubResearch, which expands one group and collapses the other two.
 * Once the activity exists, getResearch sends one gateway request. Its reply reaches
 * onRequestCompleted, and ShowResearch adds one ResearchSubHeader fragment per list item into the
 * matching detail container, tagged with the type plus the item's list position. swapLanguage
 * later finds those fragments by the same tags to switch their text, and onResume restarts the app
 * when the gateway URL or token is missing.
 */
package com.jalnotor.poemsii.fragment.Research;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Research extends POEMSFragment {
    /**
     * Detail containers that receive the ResearchSubHeader fragments; ShowResearch uses their view
     * ids as the add targets, so each must carry an id in the layout.
     */
    LinearLayout DAILY_Detail_PANEL;
    LinearLayout WEEKLY_Detail_PANEL;
    LinearLayout MONTHLY_Detail_PANEL;

    /**
     * Header rows; showSubResearch rewrites their layout params each time so that the open group's
     * header stretches and the other two wrap their content.
     */
    LinearLayout DAILY_PANEL, WEEKLY_PANEL, MONTHLY_PANEL;

    ImageView imgDailyActive, imgWeeklyActive, imgMonthlyActive;

    ScrollView scDaily, scWeekly, scMonthly;

    TextView tvWeeklyHeader, tvDailyHeader, tvMonthlyHeader;

    /**
     * True when the saved research language is Thai; set once in onCreateView through
     * showResearchWithTh.
     */
    boolean showLanguageTh;

    public Research() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.research, container, false);// attachToRoot

        tvDailyHeader = (TextView) v.findViewById(R.id.tvDailyHeader);
        tvWeeklyHeader = (TextView) v.findViewById(R.id.tvWeeklyHeader);
        tvMonthlyHeader = (TextView) v.findViewById(R.id.tvMonthlyHeader);

        scDaily = (ScrollView) v.findViewById(R.id.DAILY_Detail_scroll);
        scWeekly = (ScrollView) v.findViewById(R.id.WEEKLY_Detail_scroll);
        scMonthly = (ScrollView) v.findViewById(R.id.MONTHLY_Detail_scroll);

        imgDailyActive = (ImageView) v.findViewById(R.id.imgDailyActive);
        imgWeeklyActive = (ImageView) v.findViewById(R.id.imgWeeklyActive);
        imgMonthlyActive = (ImageView) v.findViewById(R.id.imgMonthlyActive);

        DAILY_PANEL = (LinearLayout) v.findViewById(R.id.DAILY_PANEL);
        // Each header click passes its group constant to showSubResearch; the three listeners
        // differ only in that constant.
        DAILY_PANEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubResearch(Constant.RESEARCH_DAILY);
            }
        });
        WEEKLY_PANEL = (LinearLayout) v.findViewById(R.id.WEEKLY_PANEL);
        WEEKLY_PANEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubResearch(Constant.RESEARCH_WEEKLY);
            }
        });
        MONTHLY_PANEL = (LinearLayout) v.findViewById(R.id.MONTHLY_PANEL);
        MONTHLY_PANEL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSubResearch(Constant.RESEARCH_MONTHLY);
            }
        });

        DAILY_Detail_PANEL = (LinearLayout) v.findViewById(R.id.DAILY_Detail_PANEL);
        WEEKLY_Detail_PANEL = (LinearLayout) v.findViewById(R.id.WEEKLY_Detail_PANEL);
        MONTHLY_Detail_PANEL = (LinearLayout) v.findViewById(R.id.MONTHLY_Detail_PANEL);

        // A saved value other than th (case ignored) selects English. If reading or comparing the
        // saved value throws, the preference is reset to th and Thai is selected. A null value
        // would throw here, since equalsIgnoreCase is called on it.
        try {
            if (SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("th")) {
                showResearchWithTh(true);
            } else {
                showResearchWithTh(false);
            }
        } catch (Exception ex) {
            SpUtil.setResearchLanguage(getActivity(), "th");
            showResearchWithTh(true);
            ex.printStackTrace();
        }

        return v;
    }

    /**
     * Rebuilds the RelativeLayout rules of the weekly and monthly headers for the given group and
     * leaves the daily header's params alone. For daily, weekly sits just above monthly and
     * monthly is pinned to the bottom. For weekly, the weekly header also hangs below daily. For
     * monthly, weekly stacks below daily and monthly below weekly. Any other position changes
     * nothing.
     */
    protected void reAdjusLayout(final int position){
        switch(position){
            case Constant.RESEARCH_DAILY:
                RelativeLayout.LayoutParams lpWeeklyPanel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpWeeklyPanel.addRule(RelativeLayout.ABOVE, R.id.MONTHLY_PANEL);
                WEEKLY_PANEL.setLayoutParams(lpWeeklyPanel);

                RelativeLayout.LayoutParams lpMonthlyPanel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpMonthlyPanel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                MONTHLY_PANEL.setLayoutParams(lpMonthlyPanel);
            break;
            case Constant.RESEARCH_WEEKLY:
                RelativeLayout.LayoutParams lpDailyPanelCase1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpDailyPanelCase1.addRule(RelativeLayout.BELOW, R.id.DAILY_PANEL);
                lpDailyPanelCase1.addRule(RelativeLayout.ABOVE, R.id.MONTHLY_PANEL);
                WEEKLY_PANEL.setLayoutParams(lpDailyPanelCase1);

                RelativeLayout.LayoutParams lpMonthlyPanelCase1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpMonthlyPanelCase1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                MONTHLY_PANEL.setLayoutParams(lpMonthlyPanelCase1);
            break;
            case Constant.RESEARCH_MONTHLY:
                RelativeLayout.LayoutParams lpWeeklyPanelCase2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpWeeklyPanelCase2.addRule(RelativeLayout.BELOW, R.id.DAILY_PANEL);
                WEEKLY_PANEL.setLayoutParams(lpWeeklyPanelCase2);

                RelativeLayout.LayoutParams lpMonthlyPanelCase2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpMonthlyPanelCase2.addRule(RelativeLayout.BELOW, R.id.WEEKLY_PANEL);
                MONTHLY_PANEL.setLayoutParams(lpMonthlyPanelCase2);
            break;
        }
    }

    /**
     * Expands one group: its scroll view and active marker become VISIBLE and the other two become
     * GONE. Its header gets MATCH_PARENT height with weight 1 while the other two wrap content, so
     * the open header takes the space left over. An unknown position leaves the screen as it was.
     */
    protected void showSubResearch(int position){
        switch(position){
            case Constant.RESEARCH_DAILY:
                scDaily.setVisibility(View.VISIBLE);
                imgDailyActive.setVisibility(View.VISIBLE);

                scWeekly.setVisibility(View.GONE);
                imgWeeklyActive.setVisibility(View.GONE);

                scMonthly.setVisibility(View.GONE);
                imgMonthlyActive.setVisibility(View.GONE);

                // Params are rebuilt for all three headers on every call, because a header opened
                // earlier still holds weight 1 and would otherwise keep its stretched size.
                LinearLayout.LayoutParams lpDailyPanel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lpDailyPanel.weight = 1;
                DAILY_PANEL.setLayoutParams(lpDailyPanel);

                LinearLayout.LayoutParams lpWeeklyPanel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                WEEKLY_PANEL.setLayoutParams(lpWeeklyPanel);

                LinearLayout.LayoutParams lpMonthlyPanel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                MONTHLY_PANEL.setLayoutParams(lpMonthlyPanel);

                break;
            case Constant.RESEARCH_WEEKLY:
                scDaily.setVisibility(View.GONE);
                imgDailyActive.setVisibility(View.GONE);

                scWeekly.setVisibility(View.VISIBLE);
                imgWeeklyActive.setVisibility(View.VISIBLE);

                scMonthly.setVisibility(View.GONE);
                imgMonthlyActive.setVisibility(View.GONE);

                LinearLayout.LayoutParams lpDailyPanelCase1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                DAILY_PANEL.setLayoutParams(lpDailyPanelCase1);

                LinearLayout.LayoutParams lpWeeklyPanelCase1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lpWeeklyPanelCase1.weight = 1;
                WEEKLY_PANEL.setLayoutParams(lpWeeklyPanelCase1);

                LinearLayout.LayoutParams lpMonthlyPanelCase1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                MONTHLY_PANEL.setLayoutParams(lpMonthlyPanelCase1);
            break;
            case Constant.RESEARCH_MONTHLY:
                scDaily.setVisibility(View.GONE);
                imgDailyActive.setVisibility(View.GONE);

                scWeekly.setVisibility(View.GONE);
                imgWeeklyActive.setVisibility(View.GONE);

                scMonthly.setVisibility(View.VISIBLE);
                imgMonthlyActive.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lpDailyPanelCase2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                DAILY_PANEL.setLayoutParams(lpDailyPanelCase2);

                LinearLayout.LayoutParams lpWeeklyPanelCase2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                WEEKLY_PANEL.setLayoutParams(lpWeeklyPanelCase2);

                LinearLayout.LayoutParams lpMonthlyPanelCase2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lpMonthlyPanelCase2.weight = 1;
                MONTHLY_PANEL.setLayoutParams(lpMonthlyPanelCase2);
            break;

        }
    }

    /**
     * The research list is requested only here, after the host activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // draw daily, weekly, monthly
        getResearch();
    }

    @Override
    public void onResume() {
        // If either the gateway URL or the token is null, the app's own launch intent is started
        // with NEW_TASK and CLEAR_TOP, this activity finishes, and System.exit(2) ends the
        // process. As a result, super.onResume is reached only when both values are present.
        if ((Resource.poemsEnv.getkGateWay_URL() == null) || (Resource.poemsEnv.getToken() == null)) {
            Intent i = getActivity().getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
            System.exit(2);
        }
        super.onResume();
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
    public void onRequestCompleted(RequestType req, String response) {
        // Only RESEARCH replies are handled; other request types fall through the switch and are
        // ignored.
        switch (req) {
            case RESEARCH:
                try {
                    // A response that is not a JSON array, or that ShowResearch cannot parse, is
                    // logged and the panels stay empty.
                    JSONArray jsonObject = new JSONArray(response);
                    ShowResearch(jsonObject);
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestStart(RequestType req) {
        super.onRequestStart(req);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestFailed(RequestType req) {
        super.onRequestFailed(req);
    }

    /**
     * Builds the request as a string map in which fn names the gateway function, then passes the
     * map through Resource.addBaseContentValue before sending. callRequest tags the request
     * RESEARCH so the reply is routed to onRequestCompleted. Any exception while building or
     * sending is only logged, which leaves the groups empty.
     */
    private void getResearch(){
        try
        {
            HashMap<String, String> pRequest = new HashMap<String, String>();
            pRequest.put("fn", "POEMS_GETResearchType");
            Resource.addBaseContentValue(pRequest);
            callRequest(pRequest, RequestType.RESEARCH, Resource.poemsEnv.getkGateWay_URL());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Only element 0 is read, and only when its status is 1. An empty array or a missing key
     * throws JSONException, so items already committed stay and the rest are skipped. A reply
     * that comes after the screen has gone is dropped, and one that comes while it is stopped is
     * still shown.
     */
    public void ShowResearch(JSONArray pJSArray) throws JSONException
    {
        if (pJSArray != null && isAdded())
        {
            JSONObject pJSObj = pJSArray.getJSONObject(0);
            if (pJSObj.getInt("status") == 1)
            {
                JSONObject pMsg = pJSObj.getJSONObject("msg");
                JSONArray pResearchList = pMsg.getJSONArray("ResearchType");
                JSONObject ln;
                for(int i=0; i<pResearchList.length();i++){
                    ln = pResearchList.getJSONObject(i);
                    // Each list item becomes its own ResearchSubHeader; all six fields are read as
                    // strings, and Type alone decides the container.
                    ResearchSubHeader fResearchSubHeader = new ResearchSubHeader();
                    fResearchSubHeader.setName(ln.getString("Name"));
                    fResearchSubHeader.setFlag(ln.getString("Flag"));
                    fResearchSubHeader.setNumOfRec(ln.getString("NumOfRec"));
                    fResearchSubHeader.setTypeCode(ln.getString("TypeCode"));
                    fResearchSubHeader.setSector(ln.getString("Sector"));
                    fResearchSubHeader.setType(ln.getString("Type"));//Daily, Weekly, Monthly

                    // Each item gets its own transaction, committed with state loss allowed. The
                    // tag pairs the type with i, the item's place in the whole list, so a list of
                    // Daily, Weekly, Daily gives the tags Daily0, Weekly1, Daily2. An item whose
                    // Type matches none of the three commits an empty transaction and is not
                    // shown.
                    FragmentTransaction ftResearchSubHeader = getFragmentManager().beginTransaction();
                    if(fResearchSubHeader.getType().equalsIgnoreCase("Daily")){
                        // add places a new fragment next to any already in the container, so a
                        // second call to ShowResearch shows a second set.
                        ftResearchSubHeader.add(DAILY_Detail_PANEL.getId(), fResearchSubHeader, "Daily" + i);
                    } else if(fResearchSubHeader.getType().equalsIgnoreCase("Weekly")){
                        ftResearchSubHeader.add(WEEKLY_Detail_PANEL.getId(), fResearchSubHeader, "Weekly" + i);
                    } else if(fResearchSubHeader.getType().equalsIgnoreCase("Monthly")){
                        ftResearchSubHeader.add(MONTHLY_Detail_PANEL.getId(), fResearchSubHeader, "Monthly" + i);
                    }

                    ftResearchSubHeader.commitAllowingStateLoss();
                }

            }
        }
    }

    /**
     * Only stores the flag; no view is redrawn here.
     */
    public void showResearchWithTh(boolean mShowLanguageTh){
        this.showLanguageTh = mShowLanguageTh;
    }

    /**
     * Asks each tagged ResearchSubHeader to switch language. Each loop runs once per child view of
     * its container, and index keeps counting across all three loops. With two daily and three
     * weekly children, the tags tried are Daily0, Daily1, Weekly2, Weekly3, Weekly4. These match
     * ShowResearch's tags when the list holds all Daily items first, then Weekly, then Monthly. A
     * tag with no fragment returns null, which fails instanceof and is skipped; any other
     * exception is logged.
     */
    public void swapLanguage()
    {
        try
        {
            int index = 0;

            for (int i = 0; i < DAILY_Detail_PANEL.getChildCount(); i++)
            {
                Fragment fResearchSubHeader = getFragmentManager().findFragmentByTag("Daily" + String.valueOf(index));
                if(fResearchSubHeader instanceof ResearchSubHeader) ((ResearchSubHeader)fResearchSubHeader).swapLanguage();
                index++;
            }
            for (int i = 0; i < WEEKLY_Detail_PANEL.getChildCount(); i++)
            {
                Fragment fResearchSubHeader = getFragmentManager().findFragmentByTag("Weekly" + String.valueOf(index));
                if(fResearchSubHeader instanceof ResearchSubHeader) ((ResearchSubHeader)fResearchSubHeader).swapLanguage();
                index++;
            }
            for (int i = 0; i < MONTHLY_Detail_PANEL.getChildCount(); i++)
            {
                Fragment fResearchSubHeader = getFragmentManager().findFragmentByTag("Monthly" + String.valueOf(index));
                if(fResearchSubHeader instanceof ResearchSubHeader) ((ResearchSubHeader)fResearchSubHeader).swapLanguage();
                index++;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Joins the container id and position, so id 5 with index 2 gives android:linear_layout:5:2.
     * ShowResearch's tags follow a different pattern.
     */
    public String makeFragmentName(int viewId, long index){
        return "android:linear_layout:"+viewId+":"+index;
    }
}
