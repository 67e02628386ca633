package ads.core;

import com.my.target.c_2;

import java.util.ArrayList;
import java.util.List;

import models.ImageData;

public class VideoAd extends AdUnit {
    public final List<ImageData> portraitBanners = new ArrayList<>();
    public final List<ImageData> landscapeBanners = new ArrayList<>();
    public ImageData portraitBanner;
    public ImageData landscapeBanner;
    public ImageData endCard;
    public c_2 companion;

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

    public c_2 getCompanion() {
        return companion;
    }
}
