/*
 * Ad container wrapping an optional ad slot and an enabled flag that starts as true; its type code
 * reports whether a slot is set.
 */
package ads.core;

public class AdSection extends AdContainer {

    public AdSlot ad;
    public boolean enabled = true;

    public static AdSection create() {
        return new AdSection();
    }

    // 1 when an ad slot is set, 0 otherwise
    @Override
    public int getType() {
        return ad == null ? 0 : 1;
    }


    public void setAd(AdSlot ad) {
        this.ad = ad;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AdSlot getAd() {
        return ad;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
