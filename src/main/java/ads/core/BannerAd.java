package ads.core;

/**
 * An interstitial result; its ad unit is null when the result carries none.
 */
public class BannerAd extends AdContainer {
    public static final int TYPE = 2;

    public final AdUnit adUnit;

    public BannerAd(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }
}
