/*
 * A static ad unit with a main companion banner and one image, both public and null until set.
 */
package ads.core;

import models.ImageData;

public class StaticAd extends AdUnit {
    public CompanionBanner mainBanner;
    public ImageData image;

    public CompanionBanner getMainBanner() {
        return mainBanner;
    }

    public ImageData getImage() {
        return image;
    }
}
