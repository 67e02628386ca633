/*
 * Abstract base that holds a publicly writable status, while each subclass supplies its own
 * integer type code.
 */
package ads.core;

public abstract class AdContainer {

    public AdStatus status;

    public abstract int getType();

    public void setStatus(AdStatus status) {
        this.status = status;
    }

    public AdStatus getStatus() {
        return status;
    }
}
