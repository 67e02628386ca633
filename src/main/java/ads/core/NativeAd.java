/*
 * Mutable record of a native ad unit's parts: several image fields that start null, an optional
 * companion banner, metadata, a required flag and a nested ad unit, all public and read through
 * getters. The video section and the card list are created with each object and are final, so
 * callers fill them in place. getCards hands out the live list.
 */
package ads.core;

import java.util.ArrayList;
import java.util.List;

import models.ImageData;

public class NativeAd extends AdUnit {
    public AdMetadata metadata;
    public boolean required;
    public ImageData icon;
    public ImageData image;
    public ImageData preview;
    public ImageData companion;
    public CompanionBanner banner;
    public final VideoSection videoSection = new VideoSection();
    public final List<NativeCard> cards = new ArrayList<>();
    public AdUnit adUnit;

    public AdMetadata getMetadata() {
        return metadata;
    }

    public boolean isRequired() {
        return required;
    }

    public ImageData getIcon() {
        return icon;
    }

    public ImageData getImage() {
        return image;
    }

    public ImageData getPreview() {
        return preview;
    }

    public ImageData getCompanion() {
        return companion;
    }

    public CompanionBanner getBanner() {
        return banner;
    }

    public VideoSection getVideoSection() {
        return videoSection;
    }

    public List<NativeCard> getCards() {
        return cards;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public static class VideoSection {
        public ImageData preview;

        public ImageData getPreview() {
            return preview;
        }
    }
}
