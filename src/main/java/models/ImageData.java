package models;

import android.graphics.Bitmap;

/**
 * An image of an ad; its bitmap is null until the image loader has fetched it from url.
 */
public class ImageData {
    public final String url;
    public final int width;
    public final int height;
    public Bitmap bitmap;

    public ImageData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
