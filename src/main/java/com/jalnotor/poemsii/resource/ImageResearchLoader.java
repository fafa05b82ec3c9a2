package com.jalnotor.poemsii.resource;

import android.content.Context;

/**
 * Loads a research image from a URL into an ImageView, as ImageLoader does.
 */
public class ImageResearchLoader extends ImageLoader {

    public ImageResearchLoader(Context context) {
        super(context);
    }
}
