/*
 * Shows one RecyclerView row per inbox message type and lets the user switch its subscription and
 * its notification bell, posting each change to a notification service. onBindViewHolder draws the
 * row from the model and from the system notification switch. Its click listeners flip a flag in
 * the model and call updateInboxSettingDB. That method locks the row with processing and posts the
 * model's flags from a background thread. In onPostExecute it redraws the row through
 * setConfigSubscribe from the server's reply, stores the bell state in a static Resource flag and
 * unlocks the row with processed. Drawables and colors all come from the shared Resource.context,
 * not from the context passed in.
 */
package com.jalnotor.poemsii.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.InboxSettingModel;
import com.jalnotor.poemsii.resource.Resource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InboxSettingAdapter extends RecyclerView.Adapter<InboxSettingAdapter.InboxSettingHolder>{

    /**
     * Held by reference, not copied. Positions and the indexOf check in onPostExecute refer to the
     * caller's list, so the caller must notify the adapter whenever that list changes.
     */
    List<InboxSettingModel> InboxSettingList;
    /**
     * Overwritten by each InboxSettingHolder constructor, so it holds the view of the most
     * recently created row, not of any particular one.
     */
    View itemview;
    Context context;
    /**
     * Alpha levels on the 0 to 1 scale of View.setAlpha(float). disableAllWidget and
     * enableAllWidget use the ROW pair, and processing and processed use the THREAD pair while a
     * request runs.
     */
    Float DISABLE_COLOR_ROW = 0.5f;
    Float ENABLE_COLOR_ROW = 1.0f;
    Float PROCESSING_THREAD = 0.5f;
    Float PROCESSED_THREAD = 1.0f;

    final int BELL_OFF = -1;
    final int BELL_ON = 1;
    final int SUBSCRIBE = -2;
    final int UNSUBSCRIBE = 2;

    public InboxSettingAdapter(Context context, List<InboxSettingModel> setnotifyData){

        this.InboxSettingList = setnotifyData;
        this.context = context;
    }

    @Override
    public InboxSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_inbox_setting_item,parent,false);
        return new InboxSettingHolder(view);
    }

    @Override
    public void onBindViewHolder(InboxSettingHolder holder, int position) {

        // Bind setting data with will be show in RecycleView
        InboxSettingModel model = InboxSettingList.get(position);

        // Types other than MO, MS and N all get the right_benefit icon.
        Drawable icon;
        String inboxType=model.getInboxType();
        switch (inboxType){
            case "MO":
                icon = Resource.context.getDrawable(R.drawable.d3);
                break;
            case "MS":
                icon = Resource.context.getDrawable(R.drawable.d1);
                break;
            case "N":
                icon = Resource.context.getDrawable(R.drawable.inbox_news);
                break;
            default:
                icon = Resource.context.getDrawable(R.drawable.right_benefit);
                break;
        }

        holder.iconType.setImageDrawable(icon);
        holder.title.setText(model.getTitle());

        // The subscribe icon is drawn when system notifications are off or the model is
        // subscribed. setConfigSubscribe sets the whole row, since a recycled holder keeps the
        // last row's look: the unsubscribed case dims the row and hides the bell.
        if(!NotificationManagerCompat.from(Resource.context).areNotificationsEnabled() || model.getSubscribe()){
            holder.isSubscribe.setImageDrawable(Resource.context.getDrawable(R.drawable.subscribe));
            setConfigSubscribe(model, holder, true);
        }else{
            holder.isSubscribe.setImageDrawable(Resource.context.getDrawable(R.drawable.unsubscribe));
            setConfigSubscribe(model, holder,false);
        }

        holder.title.setText(model.getTitle());

        // With system notifications off the bell shows bell_off whatever the model says. This
        // matters because the bell listener decides what to toggle from the drawn icon.
        if (!NotificationManagerCompat.from(Resource.context).areNotificationsEnabled() || !model.getNotify()) {
            holder.bell.setImageDrawable(Resource.context.getDrawable(R.drawable.bell_off));
        } else if (model.getNotify()){
            holder.bell.setImageDrawable(Resource.context.getDrawable(R.drawable.bell_on));
        }

        //ใช้ AlertDialog ตรวจสอบสถานะ Noti
        AlertDialog.Builder builder = new AlertDialog.Builder(Resource.context);
        builder.setMessage("Please allow feature Notification in your device's setting")
                .setNegativeButton("OK", null)
                .create();

        //set on click event to update
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are captured before the toggle and handed to updateInboxSettingDB,
                // which restores them if the server does not confirm the change.
                boolean subscribed = model.getSubscribe(), notified = model.getNotify();
                // The choice follows the drawn icon, not the model. ConstantState is compared
                // because each getDrawable call returns a new Drawable, while drawables from one
                // resource share a state. Example: the row shows unsubscribe, so the model becomes
                // subscribed and the post carries ReceiveMessage=Y.
                if (holder.isSubscribe.getDrawable().getConstantState() == Resource.context.getDrawable(R.drawable.unsubscribe).getConstantState()){
                    model.setSubscribe(true);
                    updateInboxSettingDB(model, holder, subscribed, notified);
                }else{
                    model.setSubscribe(false);
                    updateInboxSettingDB(model, holder, subscribed, notified);
                }
            }
        });

        holder.bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With system notifications on, the bell acts only on a row drawn as subscribed.
                // setConfigSubscribe also hides and disables the bell on every other row.
                if(NotificationManagerCompat.from(Resource.context).areNotificationsEnabled()) {

                    if (holder.isSubscribe.getDrawable().getConstantState() == Resource.context.getDrawable(R.drawable.subscribe).getConstantState()) {
                        boolean subscribed = model.getSubscribe(), notified = model.getNotify();

                        // Toggles from the drawn icon: bell_on makes notify false, and any other
                        // icon makes it true.
                        if(holder.bell.getDrawable().getConstantState() == Resource.context.getDrawable(R.drawable.bell_on).getConstantState()){
                            model.setNotify(false);
                        }else{
                            model.setNotify(true);
                        }
                        updateInboxSettingDB(model, holder, subscribed, notified);
                    }
                }else{
                    builder.show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return InboxSettingList.size();
    }


    /**
     * Looks up the row's child views once per inflated layout, so each bind only sets values on
     * them.
     */
    public class InboxSettingHolder extends RecyclerView.ViewHolder {
        private final ImageView isSubscribe;
        private final ImageView iconType;
        private final TextView title;
        private final ImageView bell;
        private final ProgressBar progressbarInboxItem;
        private final LinearLayout loInboxSettingItem;


        public InboxSettingHolder(View itemView){
            super(itemView);
            itemview = itemView;

            isSubscribe = itemView.findViewById(R.id.ivIsSubscribe);
            iconType = itemView.findViewById(R.id.ivIconType);
            title = itemView.findViewById(R.id.tvTitleType);
            bell = itemView.findViewById(R.id.ivBell);
            progressbarInboxItem = itemView.findViewById(R.id.progressbarInboxItem);
            loInboxSettingItem = itemView.findViewById(R.id.loInboxSettingItem);

        }

    }

    /**
     * Draws a row as subscribed or not. The bell is shown and enabled only when subscribed;
     * otherwise the type icon is dimmed and the title greyed. Both branches set every property
     * because holders are recycled between rows.
     */
    protected void setConfigSubscribe(InboxSettingModel model, InboxSettingHolder holder, boolean subscribed) {

        int bellVisible;
        int res_id;
        int ALPHA;
        int res_id_color;

        if (subscribed) {
            bellVisible = View.VISIBLE;
            res_id = R.drawable.subscribe;
            ALPHA = 255;
            res_id_color = R.color.gray;

        } else {
            bellVisible = View.INVISIBLE;
            res_id = R.drawable.unsubscribe;
            ALPHA = 100;
            res_id_color = R.color.trans_gray;
        }

        holder.bell.setEnabled(subscribed);
        // This is ImageView.setAlpha(int) on a 0 to 255 scale, separate from the 0 to 1 View alpha
        // that processing and processed set. 255 is opaque and 100 is about 39 percent.
        holder.iconType.setAlpha(ALPHA);
        holder.title.setTextColor(ContextCompat.getColor(Resource.context, res_id_color));
        holder.bell.setVisibility(bellVisible);
        holder.isSubscribe.setImageDrawable(Resource.context.getDrawable(res_id));

    }

    /**
     * Posts the model's current subscribe and notify flags. The row is locked for the whole
     * request, so a second tap cannot start a parallel update. subscribed and notified are the
     * flags before the tap: the model takes them back when the server does not store the change.
     */
    protected void updateInboxSettingDB(InboxSettingModel model, final InboxSettingHolder holder, final boolean subscribed, final boolean notified) {

        // onPreExecute and onPostExecute run on the main thread around doInBackground. Only the
        // network call leaves the UI thread, and every view change stays on it.
        AsyncTask<String, Integer, String> updateSubscribe = new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {
                try {
                    processing(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... str_Url) {
                String outputstring = null;
                try {
                    URL url = new URL(Resource.poemsEnv.getZeusNotification_URL()
                            + "/api/Notification/" + SET_ACCOUNT_SETTING);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Accept", "*/*");
                    // The Authorization header is added only when Resource holds encoded
                    // credentials; otherwise the post goes out without it.
                    if (Resource.userpasssBase64Auth != null)
                        urlConnection.setRequestProperty("Authorization", Resource.userpasssBase64Auth);
                    urlConnection.setRequestMethod("POST");

                    HashMap<String, String> map = new HashMap<String, String>();

                    // UserID and CustomerUserID both carry the login. The flags below are read
                    // from the model after the click listener changed them, so the body holds the
                    // new state.
                    map.put("UserID", Resource.userModel.getLogin());
                    map.put("CustomerUserID", Resource.userModel.getLogin());
                    map.put("UserType", Resource.userModel.getValid());
                    map.put("AppSource", Resource.poemsEnv.getAppSource());
                    map.put("MessageTypeCode", model.getInboxType());
                    // Booleans are sent as Y or N, the same letters the reply's Data fields are
                    // compared with.
                    map.put("ReceiveMessage", model.getSubscribe() ? "Y" : "N");
                    map.put("ReceiveNotification", model.getNotify() ? "Y" : "N");

                    // The map passes through Resource.addBaseContentValueWithTicket before
                    // encoding, so any entries it adds go out in the same body.
                    Resource.addBaseContentValueWithTicket(map);
                    OutputStream os = urlConnection.getOutputStream();
                    OutputStreamWriter wr = new OutputStreamWriter(os);
                    // getQuery encodes the map as a form body to match the Content-Type set above.
                    wr.write(getQuery(map));
                    wr.flush();

                    // Only a 200 response is read. Any other code, or any exception, yields null.
                    // new JSONObject(null) then throws in onPostExecute: the icons are left as
                    // drawn, and the model takes back the flags from before the tap.
                    if (urlConnection.getResponseCode() == 200) {
                        InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                        // get result json
                        outputstring = convertInputStreamToString(inputStream);

                    } else {
                        urlConnection.disconnect();
                        return null;
                    }


                } catch (Exception e) {
                    Log.d("", e.toString());
                }

                return outputstring;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                boolean stored = false;
                try {
                    JSONObject objResult = new JSONObject(result);

                    // The cast needs Success to be a JSON boolean. A string such as "true" throws
                    // ClassCastException and counts as a failure.
                    if ((boolean) objResult.get("Success")) {
                        // stored is set before Data is read. Once Success is true, the model keeps
                        // the tapped flags even if reading Data then fails.
                        stored = true;

                        JSONObject objData = objResult.getJSONObject("Data");

                        String settingNotify = objData.get("ReceiveNotification").toString();
                        String settingSubscribe = objData.get("ReceiveMessage").toString();
                        String inboxType = objData.get("MessageTypeCode").toString();

                        // Icons are redrawn from the values the server echoes back, not from the
                        // local model, and only while the holder still shows this row: a holder
                        // rebound to another row during the request keeps that row's look.
                        boolean shown = holder.getAdapterPosition() == InboxSettingList.indexOf(model);
                        if (settingSubscribe.equals("Y")) {
                            if (shown) setConfigSubscribe(model, holder, true );
                        } else {
                            if (shown) setConfigSubscribe(model, holder, false );
                        }

                        if (settingNotify.equals("Y")) {
                            if (shown) holder.bell.setImageDrawable(Resource.context.getDrawable(R.drawable.bell_on));
                            // The static per-type flag is updated whether or not the holder still
                            // shows this row.
                            setStatusNotify(model, true);
                        } else {
                            if (shown) holder.bell.setImageDrawable(Resource.context.getDrawable(R.drawable.bell_off));
                            setStatusNotify(model, false);
                        }

                        processed(holder); }

                } catch (Exception e) {
                }
                // Covers Success false and every parse failure, not only a null reply.
                if (!stored) {
                    model.setSubscribe(subscribed);
                    model.setNotify(notified);
                }

                // Unlocks the row on every path, including failures, so it never stays disabled
                // after a reply or an error.
                processed(holder);

            }

        };

        updateSubscribe.execute("");
    }

    /**
     * Maps the inbox type to one static Resource flag. MO and MS each have their own; every other
     * type, N included, shares NNotify.
     */
    private void setStatusNotify(InboxSettingModel model, boolean set){

        String inboxType=model.getInboxType();
        switch (inboxType){
            case "MO":
                Resource.MONotify=set;
                break;
            case "MS":
                Resource.MSNotify=set;
                break;
            default:
                Resource.NNotify=set;
                break;
        }
    }


    /**
     * Locks the row for a request: it disables the row, the subscribe icon and the bell, fades
     * each to 0.5 and shows the spinner. processed restores each of these.
     */
    protected void processing(InboxSettingHolder holder) {

        holder.itemView.setEnabled(false);
        holder.isSubscribe.setEnabled(false);
        holder.bell.setEnabled(false);

        holder.isSubscribe.setAlpha(PROCESSING_THREAD);
        holder.bell.setAlpha(PROCESSING_THREAD);
        holder.itemView.setAlpha(PROCESSING_THREAD);
        holder.iconType.setAlpha(PROCESSING_THREAD);
        holder.title.setAlpha(PROCESSING_THREAD);
        holder.loInboxSettingItem.setAlpha(PROCESSING_THREAD);

        // Bind Progress bar
        holder.progressbarInboxItem.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables every view that processing changed, restores full alpha and hides the spinner
     * with GONE so it takes no space.
     */
    protected void processed(InboxSettingHolder holder) {

        holder.itemView.setEnabled(true);
        holder.isSubscribe.setEnabled(true);
        holder.bell.setEnabled(true);

        holder.isSubscribe.setAlpha(PROCESSED_THREAD);
        holder.bell.setAlpha(PROCESSED_THREAD);
        holder.itemView.setAlpha(PROCESSED_THREAD);
        holder.iconType.setAlpha(PROCESSED_THREAD);
        holder.title.setAlpha(PROCESSED_THREAD);
        holder.loInboxSettingItem.setAlpha(PROCESSED_THREAD);

        // Bind Progress bar
        holder.progressbarInboxItem.setVisibility(View.GONE);
    }

    /**
     * Restores enabled state and full alpha like processed, but leaves loInboxSettingItem, the
     * spinner and the icons as they are.
     */
    protected void enableAllWidget(InboxSettingHolder holder) {
        holder.itemView.setEnabled(true);
        holder.isSubscribe.setEnabled(true);
        holder.bell.setEnabled(true);

        holder.isSubscribe.setAlpha(ENABLE_COLOR_ROW);
        holder.bell.setAlpha(ENABLE_COLOR_ROW);
        holder.itemView.setAlpha(ENABLE_COLOR_ROW);
        holder.iconType.setAlpha(ENABLE_COLOR_ROW);
        holder.title.setAlpha(ENABLE_COLOR_ROW);
    }

    /**
     * Fades the row to 0.5 and forces the unsubscribe and bell_off icons. Because the row click
     * reads the icon, a tap on the row once it is re-enabled subscribes.
     */
    protected void disableAllWidget(InboxSettingHolder holder) {
        holder.itemView.setEnabled(false);
        holder.isSubscribe.setEnabled(false);
        holder.bell.setEnabled(false);

        holder.isSubscribe.setAlpha(DISABLE_COLOR_ROW);
        holder.bell.setAlpha(DISABLE_COLOR_ROW);
        holder.itemView.setAlpha(DISABLE_COLOR_ROW);
        holder.iconType.setAlpha(DISABLE_COLOR_ROW);
        holder.title.setAlpha(DISABLE_COLOR_ROW);

        holder.isSubscribe.setImageDrawable(Resource.context.getDrawable(R.drawable.unsubscribe));
        holder.bell.setImageDrawable(Resource.context.getDrawable(R.drawable.bell_off));
    }

    /**
     * Copies the stream byte by byte until read returns -1, then decodes the bytes with the
     * platform default charset.
     */
    protected String convertInputStreamToString(InputStream is) throws IOException {
        BufferedInputStream buf = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int data = buf.read();
        while (data != -1) {
            baos.write((byte) data);
            data = buf.read();
        }
        return baos.toString();
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded as
     * UTF-8, and pairs are joined with &. Example: ReceiveMessage Y and MessageTypeCode MO give
     * ReceiveMessage=Y&MessageTypeCode=MO, in HashMap iteration order, which the form format does
     * not depend on. An empty map gives an empty string.
     */
    protected String getQuery(HashMap<String, String> map) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String key : map.keySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // A null value makes URLEncoder throw. doInBackground catches it, so no body is
            // written and the tap is rolled back.
            result.append(URLEncoder.encode(map.get(key), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * An instance field, so it is set when the adapter is built, before any request reads it.
     */
    private final String SET_ACCOUNT_SETTING = "SetAccountSetting";
}
