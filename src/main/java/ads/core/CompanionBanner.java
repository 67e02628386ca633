package ads.core;

import models.ImageData;

/**
 * The companion banner; com.my.target.c_2 is the same thing under the name its callers use.
 */
public class CompanionBanner extends com.my.target.c_2 {
    public CompanionBanner(ImageData image) {
        super(image);
    }
}
