/*
 * Holds one validity flag, fixed at construction and read through isValid.
 */
package ads.core;

public class AdStatus {
    public final boolean valid;

    public AdStatus(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
