package com.my.target;

import models.ImageData;

/**
 * The companion banner (ads.core.CompanionBanner is its other name); e() gives its image.
 */
public class c_2 {
    public final ImageData image;

    public c_2(ImageData image) {
        this.image = image;
    }

    public ImageData e() {
        return image;
    }
}
