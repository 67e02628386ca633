/*
 * Mutable holder for a promo section: a list of cards, metadata, an image, a companion banner and
 * a play label that defaults to "Try to play". Instances come only from create(), since the
 * constructor is private.
 */
package ads.core;

import java.util.ArrayList;
import java.util.List;

import models.ImageData;

public class PromoSection extends AdSectionBase {

    private final List<AdCard> items = new ArrayList<>();

    private AdMetadata section;
    private ImageData image;
    private CompanionBanner companion;
    private String playText = "Try to play";

    public static PromoSection create() {
        return new PromoSection();
    }

    private PromoSection() {}

    public void addItem(AdCard item) {
        items.add(item);
    }

    public CompanionBanner getCompanion() {
        return companion;
    }

    public ImageData getImage() {
        return image;
    }

    public String getPlayText() {
        return playText;
    }

    public List<AdCard> getItems() {
        // Returns a fresh copy, so changes to the returned list do not reach items; use addItem to
        // append.
        return new ArrayList<>(items);
    }

    public AdMetadata getSection() {
        return section;
    }

    public void setCompanion(CompanionBanner companion) {
        this.companion = companion;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }

    public void setPlayText(String playText) {
        this.playText = playText;
    }

    public void setSection(AdMetadata section) {
        this.section = section;
    }
}
