package com.my.target;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.List;

import ads.core.HttpService;
import models.ImageData;

/**
 * The image loader: f(images) makes one for the list, c(slotId, slotType) names the request and
 * q(context) fetches and decodes, before it returns, every image that has no bitmap yet. An image
 * that fails keeps none and the rest go on.
 */
public class O_2 {
    public final List<ImageData> images;
    public int slotId;
    public int slotType;

    public O_2(List<ImageData> images) {
        this.images = images;
    }

    public static O_2 f(List<ImageData> images) {
        return new O_2(images);
    }

    public O_2 c(int slotId, int slotType) {
        this.slotId = slotId;
        this.slotType = slotType;
        return this;
    }

    public void q(Context context) {
        for (ImageData image : images) {
            if (image.getBitmap() != null) {
                continue;
            }
            byte[] bytes = HttpService.getInstance().download(image.getUrl(), null);
            if (bytes != null) {
                image.setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        }
    }
}
