package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the Umeng share SDK's UMImage (not served by any registry): an image to share, given by URL. */
public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
