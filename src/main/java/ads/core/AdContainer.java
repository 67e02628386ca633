package ads.core;

/**
 * The status is null until setStatus is called; each subclass defines its own type codes.
 */
public abstract class AdContainer {

    public AdStatus slotAd;

    public abstract int getType();

    public void setStatus(AdStatus slotAd) {
        this.slotAd = slotAd;
    }

    public AdStatus getStatus() {
        return slotAd;
    }
}
