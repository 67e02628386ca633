package com.my.target;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.List;

import ads.core.HttpService;
import models.ImageData;

/**
 * The image loader: create(images) makes one for the list, setSlot(slotId, slotType) names the
 * request and load(context) fetches and decodes, before it returns, every image that has no bitmap
 * yet. An image that fails keeps none and the rest go on.
 */
public class ImageLoader {
    public final List<ImageData> images;
    public int slotId;
    public int slotType;

    public ImageLoader(List<ImageData> images) {
        this.images = images;
    }

    public static ImageLoader create(List<ImageData> images) {
        return new ImageLoader(images);
    }

    public ImageLoader setSlot(int slotId, int slotType) {
        this.slotId = slotId;
        this.slotType = slotType;
        return this;
    }

    public void load(Context context) {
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
