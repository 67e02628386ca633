/*
 * Wraps one image, fixed at construction and read through getImage.
 */
package ads.core;

import models.ImageData;

public class NativeCard {
    public final ImageData image;

    public NativeCard(ImageData image) {
        this.image = image;
    }

    public ImageData getImage() {
        return image;
    }
}
