/*
 * Shows the user's inbox notification settings in a RecyclerView, with a grey separator under each
 * row. onActivityCreated wires the list, adapter and separator, then calls getNotificationSetting,
 * which posts a GET_INBOX request to the notification service. The reply comes back through
 * onRequestCompleted. showInboxSetting parses it into the static InboxTitleSetting, and setData
 * copies those entries into the list the adapter displays. onResume shows a hint view only while
 * notifications are disabled for the app.
 */
package com.jalnotor.poemsii.fragment.Inbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.InboxSettingAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.InboxSettingModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxSetting extends POEMSFragment {
    /**
     * This is the instance handed to the adapter in onActivityCreated. setData clears and refills
     * this same instance rather than replacing it, then notifies the adapter.
     */
    List<InboxSettingModel> list = new ArrayList<>();
    private RecyclerView recyclerViewInboxSetting;
    private TextView notifySetting,notifyDeviceSetting;
    InboxSettingAdapter adapter;
    /**
     * Null until showInboxSetting gets a successful response. Being static, it outlives this
     * fragment and holds the last parsed settings.
     */
    public static ArrayList<InboxSettingModel> InboxTitleSetting = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_setting, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, so the inflated layout must already be in the
        // activity's hierarchy when this runs.
        recyclerViewInboxSetting = (RecyclerView)getActivity().findViewById(R.id.recyerviewInboxSetting);
        notifyDeviceSetting = (TextView)getActivity().findViewById(R.id.notifyDeviceSetting);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new InboxSettingAdapter(getActivity(),list);
        recyclerViewInboxSetting.setLayoutManager(linearLayoutManager);
        recyclerViewInboxSetting.setItemAnimator(new DefaultItemAnimator());
        // The separator is 1.5 dp of grey, converted to pixels inside SeparatorDecoration.
        SeparatorDecoration decoration = new SeparatorDecoration(getActivity(), Color.GRAY	, 1.5f);
        recyclerViewInboxSetting.addItemDecoration(decoration);
        recyclerViewInboxSetting.setAdapter(adapter);

        // The request starts only after the adapter is attached, so the notifyDataSetChanged call
        // in setData has an adapter to refresh.
        getNotificationSetting();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so a change made in system settings while the fragment was
        // paused shows up. The hint is hidden when notifications are enabled and visible
        // otherwise.
        if (NotificationManagerCompat.from(Resource.context).areNotificationsEnabled()){
            notifyDeviceSetting.setVisibility(View.GONE);
        }else{
            notifyDeviceSetting.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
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
    public void onRequestCompleted(RequestType requestType, String responseText) {
        // Only GET_INBOX is handled. A reply that is not valid JSON is passed to onRequestFailed.
        switch (requestType) {
            case GET_INBOX:
                try {
                    JSONObject response = new JSONObject(responseText);
                    showInboxSetting(response);
                }catch (JSONException e) {
                    e.printStackTrace();
                    onRequestFailed(requestType);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends nothing when offline and shows a toast instead. The user's login fills both UserID and
     * CustomerUserID. LastMessageID comes from shared preferences, and Resource adds the base
     * values and ticket before the call.
     */
    public void getNotificationSetting() {
        if (Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("LastMessageID", String.valueOf(SpUtil.getLastMsgIDInbox(getActivity())));
                parameter.put("AppSource", Resource.poemsEnv.getAppSource());

                parameter.put("UserID", Resource.userModel.getLogin());
                parameter.put("UserType", Resource.userModel.getValid());
                parameter.put("CustomerUserID", Resource.userModel.getLogin());

                Resource.addBaseContentValueWithTicket(parameter);
                // The reply arrives later in onRequestCompleted, tagged GET_INBOX.
                callRequest(parameter, RequestType.GET_INBOX,Resource.poemsEnv.getZeusNotification_URL() + "/api/Notification/GetAccountSetting");

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Resource.showToast("Please check your internet signal");
        }
    }
    /**
     * When Success is false nothing changes and the displayed list keeps its old rows. A missing
     * key throws JSONException, which is routed to onRequestFailed. InboxTitleSetting is replaced
     * before parsing, so a failure mid-loop leaves it partly filled while the displayed list stays
     * unchanged, because setData is not reached.
     */
    public void showInboxSetting(JSONObject response){
        try {
            // Check response is success
             if((boolean) response.get("Success")) {
                 InboxTitleSetting = new ArrayList<InboxSettingModel>();
                 JSONArray data = response.getJSONArray("Data");

                 for (int i = 0; i < data.length(); i++) {

                     JSONObject jsonObject = data.getJSONObject(i);

                     // A flag is true only when the value equals "Y". For example,
                     // ReceiveNotification "Y" with ReceiveMessage "N" gives notify true and
                     // subscribe false.
                     InboxTitleSetting.add(new InboxSettingModel(jsonObject.get("MessageTypeCode").toString(),
                                                                 jsonObject.get("MessageTypeName").toString(),
                                                                           jsonObject.get("ReceiveNotification").equals("Y") ? true : false,
                                                                           jsonObject.get("ReceiveMessage").equals("Y") ? true : false));

                 }
                 setData();
            }

        }catch (JSONException e){
            e.printStackTrace();
            onRequestFailed(RequestType.GET_INBOX);
        }
    }
    /**
     * Builds a new model for each entry, so rows in list are separate objects from those in
     * InboxTitleSetting. It expects InboxTitleSetting to be non-null.
     */
    public void setData(){
        list.clear();
        for(int i = 0; i < InboxTitleSetting.size(); i++) {
            InboxSettingModel model = new InboxSettingModel(InboxTitleSetting.get(i).getInboxType(),
                                                                       InboxTitleSetting.get(i).getTitle(),
                                                                       InboxTitleSetting.get(i).getNotify(),
                                                                       InboxTitleSetting.get(i).getSubscribe());
            list.add(model);//Add each setting into main list
        }
        adapter.notifyDataSetChanged();

    }
    /**
     * Leaves a gap below each item equal to the paint's stroke width, then draws a line of that
     * width in the gap.
     */
    public class SeparatorDecoration extends RecyclerView.ItemDecoration {
        private final Paint mPaint;

        public SeparatorDecoration(@NonNull Context context, @ColorInt int color,@FloatRange(from = 0, fromInclusive = false) float heightDp) {
            mPaint = new Paint();
            mPaint.setColor(color);
            // Converts dp to pixels for the current screen. At a density of 2.0, 1.5 dp becomes
            // 3.0 px.
            mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics()));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            if (position < state.getItemCount()) {
                // The gap is the stroke width truncated to whole pixels, so 3.0 px gives 3.
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
            } else {
                outRect.setEmpty();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            float mHalfStrokeWidth = mPaint.getStrokeWidth() / 2;
            int childCount = parent.getChildCount();
            for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
                final View view = parent.getChildAt(layoutPos);

                int adapterPos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

                if (adapterPos < state.getItemCount()) {
                    // The line is drawn half a stroke below the item's bottom edge to sit in the
                    // reserved gap. With a 3 px stroke, the half (1.5) truncates to 1, so the line
                    // runs at bottom + 1.
                    int bottom = view.getBottom() + (int) mHalfStrokeWidth;
                    c.drawLine(view.getLeft(), bottom, view.getRight(), bottom, mPaint);

                }
            }
        }
    }

}
