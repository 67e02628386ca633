/*
 * Holds the slot id of an ad request, fixed at construction.
 */
package ads.core;

public class AdRequestParams {
    public final int slotId;

    public AdRequestParams(int slotId) {
        this.slotId = slotId;
    }

    public int getSlotId() {
        return slotId;
    }
}
