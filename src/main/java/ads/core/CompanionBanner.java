package ads.core;

import models.ImageData;

/**
 * The companion banner; getImage() gives its image.
 */
public class CompanionBanner {
    public final ImageData image;

    public CompanionBanner(ImageData image) {
        this.image = image;
    }

    public ImageData getImage() {
        return image;
    }
}
