/*
 * Lists contact entries from the shared Resource.ContactList in a RecyclerView, each row showing
 * an icon loaded by Picasso, a title and display text. Tapping a row classifies its link with
 * Resource.getTypeContact. A URL opens a view intent, an email opens a send chooser prefilled with
 * user and device details, and a phone type opens the dialer. The list is read from that static
 * store on every bind and count, so it must be filled before the view lays out. A null list shows
 * zero rows and a toast.
 */
package com.jalnotor.poemsii.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.ContactModel;
import com.jalnotor.poemsii.resource.Resource;
import com.squareup.picasso.Picasso;

public class ContactSettingAdapter extends RecyclerView.Adapter<ContactSettingAdapter.ContactSettingHolder> {
    View itemview;
    Float  ENABLE_COLOR_ROW = 1.0F, PROCESSED_THREAD = 1.0F;
    final String EMAIL = "email";
    final String URL = "url";
    final String PHONE = "phone";
    final String ERR = "err";
    /**
     * Every phone-type contact dials this fixed hotline; the row's own link is not used for calls.
     */
    final String hotline_no = "020000000" ;
    final String fnc_tel_to_hotline = "tel:" + hotline_no ;

    Context Context;
    public ContactSettingAdapter(Context context) {
        Context = context;
    }

    public ContactSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_contact_setting_item, parent, false);
        return new ContactSettingHolder(view);
    }

    public void onBindViewHolder(final ContactSettingHolder holder, int position) {
        // Returns early when the shared list is empty, leaving the holder's views as they were.
        if(Resource.ContactList.size() == 0){
            return;
        }
        final ContactModel model = Resource.ContactList.get(position);
        // An icon load failure is printed and ignored, so the title and link text below are still
        // set. The placeholder shows until the image arrives.
        try {
            Picasso mPicasso = Picasso.with(this.Context);
            mPicasso.setIndicatorsEnabled(false);
            mPicasso.load(model.getIcon()).placeholder(R.drawable.defualt_image_menu_account).into(holder.Icon);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        holder.Title.setText(model.getTitle());
        holder.Contact_link.setText(model.getContact_display());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The link is classified again in each branch. A link that matches none of the
                // URL, email or phone types does nothing when tapped.
                if (Resource.getTypeContact(model.getContact_link()).equals(URL)) {
                    Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(model.getContact_link()));
                    ContactSettingAdapter.this.Context.startActivity(myIntent);
                } else if (Resource.getTypeContact(model.getContact_link()).equals(EMAIL)) {
                    // The mail text starts with three blank lines, then puts each of these on its
                    // own line: user id, a fixed version string joined to the build count, OS
                    // release, device model and web server address. It is sent as EXTRA_TEXT, not
                    // as a subject.
                    String subject = "\n\n\n" + Context.getResources().getString(R.string.username) + " " + Resource.getUserId(Context) + "\n " + Context.getResources().getString(R.string.client_version) + " 3.48.3" + Resource.sBuildCount + "\n " + Context.getResources().getString(R.string.android_version) + " " + Build.VERSION.RELEASE + "\n " + Context.getResources().getString(R.string.device_model) + " " + Build.MODEL + "\n " + Context.getResources().getString(R.string.web_server) + " " + Resource.poemsEnv.getWEB_IP();
                    // The contact link itself is the only recipient.
                    String[] recipients = {model.getContact_link()};
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.EMAIL", recipients);
                    intent.putExtra("android.intent.extra.TEXT", subject);
                    ContactSettingAdapter.this.Context.startActivity(Intent.createChooser(intent, "Send mail..."));
                } else if (Resource.getTypeContact(model.getContact_link()).equals(PHONE)) {
                    Intent call = new Intent("android.intent.action.DIAL", Uri.parse(fnc_tel_to_hotline));
                    ContactSettingAdapter.this.Context.startActivity(call);
                }
            }
        });
    }

    /**
     * Set once the not-found toast has been shown for a null list. It is cleared whenever the list
     * is present again, so a later null list shows the toast once more.
     */
    private boolean notFoundToastShown = false;

    public int getItemCount() {
        // A null list shows the not-found toast only once, because RecyclerView calls this often.
        if (Resource.ContactList != null) {
            notFoundToastShown = false;
            return Resource.ContactList.size();
        }
        if (!notFoundToastShown) {
            notFoundToastShown = true;
            Toast.makeText(Context, Context.getResources().getString(R.string.contact_us_file_not_found), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    /**
     * Shows a dialog that cannot be cancelled by back or outside taps; its OK button only closes
     * it.
     */
    public void createDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setNegativeButton(
                "OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    public class ContactSettingHolder extends RecyclerView.ViewHolder {
        private final ImageView Icon;
        private final TextView Title;
        private final TextView Contact_link;
        private final LinearLayout loContactSettingItem;

        /**
         * Besides caching the row's views, the constructor stores the row in the adapter-wide
         * itemview field. That field therefore holds the most recently created row.
         */
        public ContactSettingHolder(View itemView) {
            super(itemView);
            itemview = itemView;
            Icon = (ImageView) itemView.findViewById(R.id.ivLogoContact);
            Title = (TextView) itemView.findViewById(R.id.tvNameContact);
            Contact_link = (TextView) itemView.findViewById(R.id.tvDetailContact);
            loContactSettingItem = (LinearLayout) itemview.findViewById(R.id.loContactSettingItem);
        }
    }
}
