package com.jalnotor.poemsii.resource;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a research image from a URL into an ImageView, through Picasso's caches.
 */
public class ImageResearchLoader {
    private Context context;

    public ImageResearchLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }
}
