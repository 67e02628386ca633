package ads.core;

import com.my.target.c_2;

import models.ImageData;

public class StaticAd extends AdUnit {
    public c_2 mainBanner;
    public ImageData image;

    public c_2 getMainBanner() {
        return mainBanner;
    }

    public ImageData getImage() {
        return image;
    }
}
