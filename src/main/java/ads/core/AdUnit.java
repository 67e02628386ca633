package ads.core;

/**
 * A StaticAd, VideoAd or NativeAd; the slot type goes to the image loader with the slot id.
 */
public abstract class AdUnit {
    public int slotType;

    public int getSlotType() {
        return slotType;
    }
}
