/*
 * Shows one news story at a time out of a list handed over in the intent extras: parallel arrays
 * of story ids and headlines, their count and a starting index. The previous/next buttons and
 * horizontal swipes move the current index, refresh the headline and the position label, and post
 * a detail request through showNewDetail. The reply comes back in onRequestCompleted, which puts
 * the story text into the body view. Leaving by the back button or system back hands the current
 * index back to the caller. The header bar follows orientation while auto-rotate is on, and a long
 * press toggles it in landscape.
 */
package com.jalnotor.poemsii.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDetail extends PoemsBaseFragmentActivity implements OnRequestListener {

    TextView tvPrevius,tvNext, tvBack;

    TextView tvNewsHeader, tvNewDetailHeader, tvNewDetail;

    ScrollView scNewDetail;

    LinearLayout loNewDetail;

    RelativeLayout loHeader;


    /**
     * sNewsIdAll and sNewsHeaderAll are read at the same position iNum, so both must hold at least
     * iCount entries.
     */
    private String sNewsIdAll[];

    private String sNewsHeaderAll[];

    private int iNewId;

    /**
     * iNum is the index of the story on screen, kept inside 0..iCount-1 by every navigation
     * handler; sCount holds iCount as text for the position label.
     */
    private int iCount, iNum;

    private String sCount, sNum;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The system auto-rotate setting reads 1 when on, and 0 is the default when it is absent.
        // Only with auto-rotate on does the header hide in landscape and come back in portrait;
        // with rotation locked it keeps its state.
        int check = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        if (check == 1) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                loHeader.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                loHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Resource.actAppActivity = false;

        setContentView(R.layout.news_detail);

        // The caller must pass all four extras, and new_num, the starting index, must be below
        // new_count.
        iCount = getIntent().getExtras().getInt("new_count");

        iNum = getIntent().getExtras().getInt("new_num");

        sNewsIdAll = getIntent().getExtras().getStringArray("new_id_all");

        sNewsHeaderAll = getIntent().getExtras().getStringArray("new_header_all");

        sCount = String.valueOf(iCount);

        loHeader = (RelativeLayout) findViewById(R.id.loNewsDetailHeader);

        loNewDetail = (LinearLayout) findViewById(R.id.loNewDetail);
        // Toggles the header only when the orientation is landscape or undefined, so a long press
        // in portrait does nothing. Returning false leaves the long press unconsumed.
        loNewDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int mOrientation = NewDetail.this.getResources().getConfiguration().orientation;

                if ((mOrientation == Configuration.ORIENTATION_UNDEFINED)
                        || (mOrientation == Configuration.ORIENTATION_LANDSCAPE)) {

                    if (loHeader.getVisibility() == View.VISIBLE) {
                        loHeader.setVisibility(View.GONE);
                    } else {
                        loHeader.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        scNewDetail = (ScrollView) findViewById(R.id.scNewDetail);
        scNewDetail.setOnTouchListener(new OnSwipeTouchListener(Resource.context) {
            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
                // Swiping right goes to the previous story and stops at 0. At the first story the
                // index stays 0, the label stays "1/n" and the same story is fetched again.
                if ((iNum - 1) < 0) {
                    iNum = 0;
                } else {
                    iNum--;
                }
                tvNewsHeader.setText(sNewsHeaderAll[iNum]);
                tvNewDetailHeader.setText(showNewDetailHeader());
                showNewDetail();
            }

            @Override
            public void onSwipeLeft() {
                // Swiping left goes to the next story and stops at iCount-1. With iCount 5 and
                // iNum 4, the test 5 < 5 fails, so iNum stays 4 and the label reads "5/5".
                if ((iNum + 1) < iCount) {
                    iNum++;
                } else {
                    iNum = (iCount - 1);
                }
                tvNewsHeader.setText(sNewsHeaderAll[iNum]);
                tvNewDetailHeader.setText(showNewDetailHeader());
                showNewDetail();
            }

            @Override
            public void onSwipeBottom() {
            }
        });


        // These views are assigned after the swipe listener is set, but the listener reads them
        // only on a touch, which comes after onCreate has finished.
        tvNewsHeader = (TextView) findViewById(R.id.tvNewsHeader);

        tvNewDetailHeader = (TextView) findViewById(R.id.tvHeaderNewsDetail);

        tvNewDetailHeader.setText(showNewDetailHeader());

        tvNewDetail = (TextView) findViewById(R.id.tvShowNewsDetail);

        tvPrevius = (TextView) findViewById(R.id.tvPrevius);
        tvPrevius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same clamping as a right swipe.
                if ((iNum - 1) < 0) {
                    iNum = 0;
                } else {
                    iNum--;
                }
                tvNewsHeader.setText(sNewsHeaderAll[iNum]);
                tvNewDetailHeader.setText(showNewDetailHeader());
                showNewDetail();

            }
        });

        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same clamping as a left swipe.
                if ((iNum + 1) < iCount) {
                    iNum++;
                } else {
                    iNum = (iCount - 1);
                }
                tvNewsHeader.setText(sNewsHeaderAll[iNum]);
                tvNewDetailHeader.setText(showNewDetailHeader());
                showNewDetail();

            }
        });

        tvBack = (TextView) findViewById(R.id.tvBackNews);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back button and onBackPressed both return the current index as CURRENT_NEWS
                // under RESULT_CANCELED, so the caller learns which story was last shown.
                Intent i = new Intent();
                i.putExtra("CURRENT_NEWS", iNum);
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });

        // First display of the starting story; this also fires the first detail request.
        tvNewsHeader.setText(sNewsHeaderAll[iNum]);

        tvNewDetailHeader.setText(showNewDetailHeader());

        showNewDetail();

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("CURRENT_NEWS", iNum);
        setResult(RESULT_CANCELED, i);
        finish();
    }

    /**
     * Posts the language from SpUtil, the function name and the id at iNum, plus whatever
     * Resource.addBaseContentValue adds. The NEW_DETAIL reply lands in onRequestCompleted. If
     * building the request throws, the trace is printed and no request is sent.
     */
    protected void showNewDetail() {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("Language", SpUtil.getNewsLanguage(NewDetail.this));
            param.put("fn", "POEMS_GETNEWSDETAIL");
            param.put("newsID", sNewsIdAll[iNum]);
            Resource.addBaseContentValue(param);
            callPost(param, RequestType.NEW_DETAIL, Resource.poemsEnv.getkGateWay_URL());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String showNewDetailHeader() {
        // The label is 1-based: iNum 2 with sCount "7" gives "3/7".
        return ((iNum + 1) + "/" + sCount);
    }

    @Override
    public void onRequestStart(RequestType type) {
        Resource.showProgressRequest(Resource.requestMessage.getRequestMessage(type));
    }

    @Override
    public void onRequestEnd() {
        Resource.hideProgressRequest();
    }

    @Override
    public void onRequestCompleted(RequestType type, final String result) {
        switch (type) {

            case NEW_DETAIL:
                JSONArray jsonArray = null;
                try {
                    // Expects an array whose first object has status and msg.NEWS. Only status 1
                    // fills the view, and each Story is posted to the UI thread, so with several
                    // entries the last one wins. A JSONException leaves the previous text in
                    // place.
                    jsonArray = new JSONArray(result);
                    final JSONObject json = jsonArray.getJSONObject(0);
                    if (json.getInt("status") == 1) {
                        final JSONObject jMSG = json.getJSONObject("msg");
                        final JSONArray jArr = jMSG.getJSONArray("NEWS");
                        for (int i = 0; i < jArr.length(); i++) {
                            final JSONObject jNewsDetail = jArr.getJSONObject(i);
                            final String detail = jNewsDetail.getString("Story");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvNewDetail.setText(detail);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onRequestFailed(RequestType type) {
        // The request message and "Failed" are joined with no space between them.
        Resource.showToast(Resource.requestMessage.getRequestMessage(type) + "Failed");
    }
}
