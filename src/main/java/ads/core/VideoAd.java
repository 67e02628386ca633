/*
 * A video ad unit that holds candidate banner lists for portrait and landscape, plus the one
 * banner chosen for each, an end card and a companion banner. The lists are final and filled in
 * place. The select methods only store the given banner and do not look it up in the lists.
 */
package ads.core;

import java.util.ArrayList;
import java.util.List;

import models.ImageData;

public class VideoAd extends AdUnit {
    public final List<ImageData> portraitBanners = new ArrayList<>();
    public final List<ImageData> landscapeBanners = new ArrayList<>();
    public ImageData portraitBanner;
    public ImageData landscapeBanner;
    public ImageData endCard;
    public CompanionBanner companion;

    public List<ImageData> getPortraitBanners() {
        return portraitBanners;
    }

    public List<ImageData> getLandscapeBanners() {
        return landscapeBanners;
    }

    public void selectPortraitBanner(ImageData banner) {
        portraitBanner = banner;
    }

    public void selectLandscapeBanner(ImageData banner) {
        landscapeBanner = banner;
    }

    public ImageData getEndCard() {
        return endCard;
    }

    public CompanionBanner getCompanion() {
        return companion;
    }
}
