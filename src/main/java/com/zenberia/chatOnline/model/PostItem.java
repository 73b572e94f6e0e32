package com.zenberia.chatOnline.model;

import android.graphics.Bitmap;

/**
 * One feed item: its image URL, headline, description and post link, and the image once fetched.
 */
public final class PostItem {

    public String imageUrl;
    public String headline;
    public String description;
    public String url;
    public Bitmap image;

    public PostItem() {
    }

    public PostItem(String imageUrl, String headline, String description, String url) {
        this.imageUrl = imageUrl;
        this.headline = headline;
        this.description = description;
        this.url = url;
    }
}
